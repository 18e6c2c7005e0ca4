/*
 * Holds one app-wide RiscoAlertDialog at a time and builds loading, system-not-ready, error and
 * success dialogs on the activity's UI thread. Each show method posts a Runnable that first calls
 * dismissDialog, so a new dialog replaces the previous one instead of stacking on it. initialize
 * must run once before getInstance returns a usable object. The shared alertDialog field is
 * assigned inside those Runnables and cleared by dismissDialog.
 */
package com.fendavel.irisco.dialogs;

import android.app.Activity;

import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPZone;
import com.fendavel.irisco.R;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

public class DialogManager {


    /**
     * Set by initialize; getInstance returns null until then.
     */
    private static DialogManager MANAGER = null;
    private RiscoAlertDialog alertDialog;

    public static void initialize(){
        MANAGER = new DialogManager();
    }

    public static DialogManager getInstance(){
        return MANAGER;
    }

    /**
     * Calling initialize a second time throws IllegalStateException, because MANAGER is already
     * set when the constructor runs.
     */
    private DialogManager(){
        if (MANAGER != null)
            throw new IllegalStateException("Instance of DialogManager already exists");
    }

    /**
     * A null or empty title falls back to the generic loading text.
     */
    public void showLoadingDialog(final Activity activity, final String title) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissDialog();
                String tmpTitle;
                if (title == null || title.equals(""))
                    tmpTitle = activity.getString(R.string.loading);
                else
                    tmpTitle = title;
                alertDialog = new RiscoAlertDialog(activity, tmpTitle, true);
                alertDialog.show();
            }

        });
    }

    /**
     * Chooses the text by open-zone count. None (or null) shows a general message with OK, exactly
     * one names that zone and offers Bypass, and two or more show a generic message with a
     * detector-status button. The last constructor argument is true whenever at least one zone is
     * open, and the caller's listener is attached to the dialog.
     */
    public void showSystemNotReadyDialog(final Activity activity, final ArrayList<TCPZone> openZones,
                                         final RiscoAlertDialog.OnButtonPressedListener argsCallback){
        String bodyText;
        String buttonStr;
        final String title = activity.getString(R.string.system_is_not_ready);

        if(openZones == null || openZones.size() == 0){
            bodyText = activity.getString(R.string.system_not_ready_general_message);
            buttonStr = activity.getString(R.string.ok);
        }else if(openZones.size() == 1){
            bodyText = activity.getString(R.string.bypass_message_on_arm, openZones.get(0).Name);
            buttonStr = activity.getString(R.string.bypass);
        }else{
            bodyText = activity.getString(R.string.multiple_zones_open_message);
            buttonStr = activity.getString(R.string.detectors_status);
        }

        final String alertBody = bodyText;
        final String alertButton = buttonStr;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                alertDialog = new RiscoAlertDialog(activity, title, alertBody, alertButton, !(openZones == null || openZones.size() == 0));
                alertDialog.setButtonListener(argsCallback);
                alertDialog.show();
            }
        });

    }

    /**
     * Does nothing when no dialog is held. If dismiss throws, the exception is printed and the
     * reference is kept, so a later call tries again.
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the error code to text with GeneralMethods, then continues as the string overload.
     */
    public void showErrorDialog(final Activity activity, final TASError.TASErrorCode error, final String errorTitle) {
     String errorMessage = GeneralMethods.stringFromTASError(activity, error);
        showErrorDialog(activity, errorMessage, errorTitle);
    }

    /**
     * Does nothing for a null activity. An empty message becomes the panel-offline text when the
     * panel is offline, or the unknown-error text otherwise. Connection-reset errors and
     * authentication failures (no challenge, or HTTP 401) get fixed messages, and an unknown-error
     * message while offline becomes the panel-offline text. Anything else is shown as given.
     */
    public void showErrorDialog(final Activity activity, final String errorMessage, final String errorTitle) {
        LogDebug.i("DialogManager", "showErrorDialog, errorMessage=" + errorMessage + ", errorTitle=" + errorTitle + ", isPanelOnline=" + RGSystem.getInstance().isPanelOnline());

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    String tmpTitle;
                    if (errorTitle == null || errorTitle.equals(""))
                        tmpTitle = activity.getString(R.string.general_error);
                    else
                        tmpTitle = errorTitle;

                    String tmpMessage;
                    if(errorMessage == null || errorMessage.equals("")){
                        if(!RGSystem.getInstance().isPanelOnline()){
                            tmpMessage = activity.getString(R.string.panel_offline_error);
                        }else{
                            tmpMessage = activity.getString(R.string.unknown_error_message);
                        }
                    }else{
                        if(errorMessage.indexOf("ECONNRESET") >= 0){
                            tmpMessage = activity.getString(R.string.econnreset_error_message);
                        }else if(errorMessage.contains("No authentication challenges found") || errorMessage.contains("HTTP request failed, HTTP status: 401")){
                            tmpMessage = activity.getString(R.string.please_re_login_to_verify_your_password);
                        }else if(errorMessage.equalsIgnoreCase(activity.getString(R.string.unknown_error_message)) && !RGSystem.getInstance().isPanelOnline()){
                            tmpMessage = activity.getResources().getString(R.string.panel_offline_error);
                        }else{
                            tmpMessage = errorMessage;
                        }
                    }

                    String alertButton = activity.getString(R.string.ok);

                    alertDialog = new RiscoAlertDialog(activity, tmpTitle, tmpMessage, alertButton, false);

                    // The new dialog is stored even when the activity is finishing, so
                    // dismissDialog can still clear it; it is just not shown.
                    if(!activity.isFinishing()) {
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Unlike the error path, a null title or message becomes an empty string and no fallback text
     * is substituted. This is the only call here that uses the six-argument constructor with a
     * trailing true.
     */
    public void showSuccessDialog(final Activity activity, final String message, final String title) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    String tmpTitle;
                    if (title == null )
                        tmpTitle = "";
                    else
                        tmpTitle = title;

                    String tmpMessage;
                    if(message == null ){
                         tmpMessage = "";
                    }else{
                            tmpMessage = message;
                    }

                    String alertButton = activity.getString(R.string.ok);

                    alertDialog = new RiscoAlertDialog(activity, tmpTitle, tmpMessage, alertButton, false, true );

                    if(!activity.isFinishing()) {
                        alertDialog.show();
                    }
                }
            });
        }
    }

}
