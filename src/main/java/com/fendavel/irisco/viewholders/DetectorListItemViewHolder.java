/*
 * Binds one row of the detector list. The row shows either a zone with a status icon or, on the
 * camera screen, a zone or camera with a stills or video icon. populateFrom picks the path from
 * the view model. The zone path checks the bypass, SOS-type, camera and triggered flags in a fixed
 * priority order and stops at the first match. Each icon also gets a content description equal to
 * its drawable name.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.TZoneType;
import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.viewmodels.DetectorItemViewModel;

import lannetor.base.RecyclerViewHolderBase;

public class DetectorListItemViewHolder extends RecyclerViewHolderBase<DetectorItemViewModel> {


    private TextView detectorName;
    private LinearLayout mLinearLayout;

    private ImageView detectorImage;

    /**
     * This is the item view from the constructor, not the view passed to initView; populateCamera
     * uses it to get the context.
     */
    private View view;

    public DetectorListItemViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    @Override
    public void populateFrom(DetectorItemViewModel model) {
        if (model.isCameraScreen()) {
            populateCamera(model.getItem());
        } else  {
            // Off the camera screen the item must be a TCPZone, as this cast requires. Only this
            // path sets the row layout's content description.
            populateDetector((TCPZone) model.getItem());
            mLinearLayout.setContentDescription(model.getHeaderText());
        }
    }

    @Override
    public  void initView(View view) {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.zoneListItemLayout);
        detectorImage = (ImageView) view.findViewById(R.id.detectorImage);
        detectorName = (TextView) view.findViewById(R.id.detectorName);


    }

    private void populateDetector(TCPZone zone) {
        detectorName.setText(zone.Name);


        boolean isBypass = zone.Status.code == TZStatus.TZStatusCode.Bypass;
        boolean isTriggered = zone.Status.code == TZStatus.TZStatusCode.On;
        boolean hasCamera = false;
        boolean isSOS = false;
        // A zone of any of these seven types counts as SOS, whatever its status.
        if (zone.ZoneType.code == TZoneType.TZoneTypeCode.GAS || zone.ZoneType.code == TZoneType.TZoneTypeCode.FLOOT ||
                zone.ZoneType.code == TZoneType.TZoneTypeCode.Fire || zone.ZoneType.code == TZoneType.TZoneTypeCode.ENVIRONMENTAL ||
                zone.ZoneType.code == TZoneType.TZoneTypeCode.PanicZone || zone.ZoneType.code == TZoneType.TZoneTypeCode.Emergency
                || zone.ZoneType.code == TZoneType.TZoneTypeCode.TwentyFourHours) {
            isSOS = true;
        }

        // A zone counts as having a camera when its PirCam reference is set.
        if (zone.PirCam != null) {
            hasCamera = true;
        }


        // Order decides the icon. A bypassed gas zone with a camera shows
        // detector_camera_bypassed, because this check comes first. A triggered fire zone shows
        // detector_sos, because SOS is checked before triggered.
        if (isBypass && hasCamera) {
            detectorImage.setImageResource(R.drawable.detector_camera_bypassed);
            detectorImage.setContentDescription("detector_camera_bypassed");
            return;
        }
        // An SOS zone shows detector_sos whether or not it is bypassed, unless it is bypassed and
        // also has a camera.
        if (isBypass && isSOS) {
            detectorImage.setImageResource(R.drawable.detector_sos);
            detectorImage.setContentDescription("detector_sos");
            return;
        }

        if (isSOS) {
            detectorImage.setImageResource(R.drawable.detector_sos);
            detectorImage.setContentDescription("detector_sos");
            return;
        }

        if (isBypass) {
            detectorImage.setImageResource(R.drawable.detector_bypassed);
            detectorImage.setContentDescription("detector_bypassed");
            return;
        }

        // A camera zone reaches this point only when it is not bypassed and not SOS, so red means
        // triggered and green means idle.
        if (isTriggered && hasCamera) {
            detectorImage.setImageResource(R.drawable.detector_camera_red);
            detectorImage.setContentDescription("detector_camera_red");
            return;
        }

        if (hasCamera) {
            detectorImage.setImageResource(R.drawable.detector_camera_green);
            detectorImage.setContentDescription("detector_camera_green");
            return;
        }

        if (isTriggered) {
            detectorImage.setImageResource(R.drawable.detector_red);
            detectorImage.setContentDescription("detector_red");
            return;
        }
        // Fallback: a zone that is not bypassed, not SOS, has no camera and is not triggered.
        detectorImage.setImageResource(R.drawable.detector_green);
        detectorImage.setContentDescription("detector_green");
    }

    private void populateCamera(Object item) {
        // On the camera screen a TCPZone gets the stills icon, and any other item is cast to
        // TCPCamera and gets the video icon.
        if (item instanceof TCPZone) {
            TCPZone zone = (TCPZone) item;
            detectorName.setText("\u200e" + zone.Name);
            detectorImage.setImageResource(R.drawable.cameras_stills_icon);
            detectorImage.setContentDescription("cameras_stills_icon");
        } else {
            TCPCamera camera = (TCPCamera) item;
            detectorName.setText("\u200e" + camera.Name);
            detectorImage.setImageResource(R.drawable.cameras_video_icon);
            detectorImage.setContentDescription("cameras_video_icon");

        }

        // Here the controller is fetched on each bind, and it tints whichever icon was just set.
        DesignController designController =  DesignController.getInstance(view.getContext());
        if (designController != null){
            designController.setImageColor(detectorImage);
        }
    }

}
