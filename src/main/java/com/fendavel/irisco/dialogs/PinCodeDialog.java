/*
 * Asks for a PIN in a translucent dialog that cannot be cancelled, and reports the outcome through
 * OnPINCodeEnterListener. OK compares the typed text with the PIN held by RGSystem. A match
 * records the entry time, dismisses the dialog, then calls onCorrectPINCodeEntered; a mismatch
 * shows a RiscoAlertDialog and leaves this dialog open. Cancel dismisses and calls
 * onPINCodeCancel. The buttons do nothing until setPinCodeListener has been called.
 */
package com.fendavel.irisco.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendavel.irisco.R;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class PinCodeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText pinCodeTextField;
    private OnPINCodeEnterListener pinCodeListener;

    public PinCodeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_code_dialog);
        Button pinCodeOkButton = (Button) findViewById(R.id.pinCodeOkButton);
        Button pinCodeCancelButton = (Button) findViewById(R.id.pinCodeCancelButton);
        pinCodeTextField = (EditText) findViewById(R.id.pinCodeTextField);
        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on the PIN field when the dialog
        // appears.
        pinCodeTextField.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        pinCodeOkButton.setTag(DONE_TAG);
        pinCodeOkButton.setOnClickListener(this);
        pinCodeCancelButton.setTag(CANCEL_TAG);
        pinCodeCancelButton.setOnClickListener(this);

        // Back presses and outside touches do not close it; only the two buttons do.
        setCancelable(false);
    }

    public void setPinCodeListener(OnPINCodeEnterListener pinCodeListener) {
        this.pinCodeListener = pinCodeListener;
    }

    /**
     * Distinct tag values set on the buttons in onCreate and compared in onClick.
     */
    private final int DONE_TAG = 50431;
    private final int CANCEL_TAG = 50430;

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // With no listener set, clicks are ignored and the dialog stays open.
        if (tag instanceof Integer && pinCodeListener != null) {
            int tagValue = (Integer) tag;
            if (tagValue == DONE_TAG) {
                if (checkIfPinCodeIsCorrect()) {
                    RGSystem.getInstance().updatePINCodeEnterTime();
                    this.dismiss();
                    pinCodeListener.onCorrectPINCodeEntered();
                } else {
                    String title = context.getString(R.string.general_error);
                    String body = context.getString(R.string.enter_correct_pincode);
                    String positiveText = context.getString(R.string.ok);
                    RiscoAlertDialog riscoAlertDialog = new RiscoAlertDialog(context, title, body, positiveText, false);
                    riscoAlertDialog.show();
                }
            } else if (tagValue == CANCEL_TAG) {
                this.dismiss();
                pinCodeListener.onPINCodeCancel();
            }
        }
    }

    private boolean checkIfPinCodeIsCorrect() {
        String originalPinCode = RGSystem.getInstance().getPinCode();
        String enteredPINCode = pinCodeTextField.getText().toString();
        // Plain string comparison; a null stored PIN never matches, because equals returns false
        // for null.
        if (enteredPINCode.equals(originalPinCode))
            return true;
        else
            return false;
    }

    public interface OnPINCodeEnterListener {
        void onCorrectPINCodeEntered();

        void onPINCodeCancel();
    }
}
