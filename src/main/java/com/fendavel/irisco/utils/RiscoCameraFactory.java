/*
 * Builds the camera wrapper that matches a camera's Type as stored in RGSystem. Type 21 gets a
 * RiscoDahuaCamera and type 22 a RiscoDahuaP2PCamera. Both are built from the camera's own ID plus
 * the caller's activity, screen type, surface and listener.
 */
package com.fendavel.irisco.utils;

import android.app.Activity;
import android.view.SurfaceView;

import com.eltanix.wurequest.client.TCPCamera;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.views.RiscoCamViewListener;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class RiscoCameraFactory {
    public static RiscoCamera getRiscoCamera(int cameraId, Activity context,
                                             CameraFragment.CameraScreenType cameraScreen,
                                             SurfaceView surfaceView,
                                             RiscoCamViewListener riscoCamViewListener) {

        TCPCamera tcpCamera = RGSystem.getInstance().getIPCamera(cameraId);

        if(tcpCamera.Type == ConstantsRisco.CAMERA_TYPE_DAHUA) {
            return new RiscoDahuaCamera(context, tcpCamera.ID, cameraScreen, surfaceView, riscoCamViewListener);
        }
        else if(tcpCamera.Type == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P) {
            return new RiscoDahuaP2PCamera(context, tcpCamera.ID, cameraScreen, surfaceView, riscoCamViewListener);
        }

        // Every other type, including 19 and 20, yields null, so callers must check the result.
        return null;
    }
}
