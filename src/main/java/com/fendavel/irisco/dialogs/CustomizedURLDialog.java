/*
 * Shows a non-cancelable dialog that chooses between the default server URL and a user-entered
 * one, both held by RGSystem. A toggle, either a ToggleButton or a Switch depending on what the
 * layout supplies, sets the mode: on enables the URL field and the scan button, and off resets the
 * field to the bundled default string. OK writes the field text back through RGSystem.setElasURL,
 * Scan hands control to the caller's listener and closes, and Cancel just closes.
 */
package com.fendavel.irisco.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class CustomizedURLDialog  extends AlertDialog implements CompoundButton.OnCheckedChangeListener {

    public final static String TAG = "CustomizedURLDialog";

    /**
     * Supplied by the caller and invoked from the scan button without a null check.
     */
    private onScanClickListener scanClickListener = null;
    /**
     * Kept as fields because onCheckedChanged enables and disables them after onCreate has run.
     */
    private EditText urlEditText = null;
    private Button scanButton = null;

    public interface onScanClickListener {
        void onScanButtonClick();
    }


    public CustomizedURLDialog(final Activity context, final onScanClickListener scanClickListener) {
        super(context);

        this.scanClickListener = scanClickListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customized_url_dialog);

        setCancelable(false);

        final Button positiveButton = (Button) findViewById(R.id.alertPositiveButton);
        scanButton = (Button) findViewById(R.id.scanButton);
        final Button negativeButton = (Button) findViewById(R.id.alertNegativeButton);
        final View deviceStatusButton = findViewById(R.id.deviceOnOffButton);
        urlEditText = (EditText) findViewById(R.id.customizedUrlText);

        // The toggle starts on exactly when a non-default URL is in use, and the field and scan
        // button start enabled to match.
        final boolean isDefaultUrl = RGSystem.getInstance().isElasUrlDefault();
        // Any view that is not a ToggleButton is cast to Switch, so the layout must supply one of
        // these two types.
        if(deviceStatusButton instanceof ToggleButton){
            ToggleButton button = (ToggleButton) deviceStatusButton;
            button.setChecked(!isDefaultUrl);
            button.setOnCheckedChangeListener(this);
        }else{
            Switch button = (Switch) deviceStatusButton;
            button.setChecked(!isDefaultUrl);
            button.setSwitchTextAppearance(getContext(), R.style.iRisco_Switch_TextStyle);
            button.setOnCheckedChangeListener(this);
        }

        urlEditText.setText(RGSystem.getInstance().getElasURL());


        urlEditText.setEnabled(!isDefaultUrl);

        // Below API 16 the scan button is hidden, but its enabled state is still set below.
        if(Build.VERSION.SDK_INT < 16){
            scanButton.setVisibility(View.GONE);
        }

        scanButton.setEnabled(!isDefaultUrl);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever is in the field, including the default string restored when the
                // toggle was turned off.
                RGSystem.getInstance().setElasURL(urlEditText.getText().toString());
                dismiss();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and the dialog closes whatever the scan flow
                // does.
                scanClickListener.onScanButtonClick();
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();

        // Allow the soft keyboard to show for the URL field
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        View alertView = findViewById(R.id.linearLayoutCustomizedUr);
        View titleView = findViewById(R.id.relativeLayoutCustomizedUrTitle);
        // Theming is skipped when no design controller is returned.
        DesignController designController = DesignController.getInstance(getContext());
        if (designController != null) {
            designController.setAlertViewBackground(alertView);
            designController.setDialogTitleBackground(titleView);
        }
    }

    /* OnCheckedChangeListener:onCheckedChanged
    *
    *   -true  = a user specified url is used; url field and scan button are enabled
    *   -false = the default url is restored; url field and scan button are disabled
    * */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean customUrlEnabled) {
        urlEditText.setEnabled(customUrlEnabled);
        scanButton.setEnabled(customUrlEnabled);
        // Turning the toggle off overwrites any typed text, while turning it on keeps the current
        // text for editing.
        if(!customUrlEnabled) {
            urlEditText.setText(getContext().getString(R.string.elas_url));
        }
    }

}
