package com.fendavel.irisco.homeautomation.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.homeautomation.SeekArc.SeekArc;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.Locale;

/**
 * Sets a thermostat's setpoint on an arc. The device comes in argument "DEVICE"; each release of
 * the arc sends the new setpoint to the server.
 */
public class ThermostatFragment extends Fragment {

    private static final String TAG = "ThermostatFragment";
    private static final int ARC_SIZE_DP = 250;

    private RiscoProtoBuffer.Device device;
    private TextView textViewTemperature;
    /**
     * Default range when the device reports no setpoint property, as in DeviceFragment.
     */
    private int minTemp = 0, maxTemp = 30, temperature = 0;

    public ThermostatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        device = (RiscoProtoBuffer.Device) getArguments().getSerializable(HAManager.DEVICE);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // pad with action bar height
        root.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);

        float density = getResources().getDisplayMetrics().density;
        SeekArc seekArc = new SeekArc(getActivity());
        int arcSize = (int) (ARC_SIZE_DP * density);
        root.addView(seekArc, new LinearLayout.LayoutParams(arcSize, arcSize));

        textViewTemperature = new TextView(getActivity());
        textViewTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textViewTemperature.setGravity(Gravity.CENTER);
        root.addView(textViewTemperature, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        DesignController designController = DesignController.getInstance(getActivity());
        if (designController != null) {
            designController.setScreenBackground(root);
            designController.setGeneralTextColor(textViewTemperature);
        }

        HAManager haManager = RGSystem.getInstance().getHaManager();
        RiscoProtoBuffer.Function function = haManager.getFunction(device, HAManager.FUNC_THERMOSTAT_SETPOINT);
        if (function != null) {
            RiscoProtoBuffer.Property property = haManager.getProperty(function, 1);
            if (property != null) {
                minTemp = (int) property.getValueMin();
                maxTemp = (int) property.getValueMax();
                temperature = (int) property.getValue();
            }
        }
        // The arc runs from 0 to max - min, so the progress is the setpoint relative to minTemp.
        seekArc.setMax(maxTemp - minTemp);
        seekArc.setProgress(temperature - minTemp);
        showTemperature();

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                temperature = minTemp + progress;
                showTemperature();
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                sendSetpoint(temperature);
            }
        });

        return root;
    }

    private void showTemperature() {
        textViewTemperature.setText(String.format(Locale.getDefault(), "%d°C", temperature));
    }

    /**
     * Posts the setpoint as property 1 of THERMOSTAT_SETPOINT. As for the other device requests,
     * only an empty reply counts as success, and the cached device is then updated.
     */
    private void sendSetpoint(int value) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();
        final RiscoProtoBuffer.DeviceArray deviceArray = haManager.buildDeviceArray(1, value,
                HAManager.FUNC_THERMOSTAT_SETPOINT, device.getUid(), device.getStatus());

        haManager.makeStringRequest(getActivity(), Request.Method.POST, "device/", deviceArray.toByteArray(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogDebug.i(TAG, "sendSetpoint, onResponse, response=" + response);
                        if ("".equals(response)) {
                            haManager.updateData(deviceArray);
                        } else if (isAdded()) {
                            DialogManager.getInstance().showErrorDialog(getActivity(),
                                    getString(R.string.restricted_operation), getString(R.string.general_error));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogDebug.i(TAG, "sendSetpoint, onErrorResponse, error=" + error);
                        // The reply may come after the user has left this screen.
                        if (!isAdded()) {
                            return;
                        }
                        String errorString;
                        if (error != null && error.getCause() != null) {
                            errorString = error.getCause().getMessage();
                        } else {
                            errorString = getString(R.string.general_error);
                        }
                        DialogManager.getInstance().showErrorDialog(getActivity(), errorString,
                                getString(R.string.connection_error));
                    }
                });
    }
}
