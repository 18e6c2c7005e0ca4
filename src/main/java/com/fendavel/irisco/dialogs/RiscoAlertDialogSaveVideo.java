/*
 * Asks the user to pick one of two labelled options with radio buttons, with optional message
 * text. The positive button passes this dialog and the chosen index (0 or 1) to the
 * DialogInterface.OnClickListener given at construction, and does not dismiss by itself. The
 * negative button dismisses, unless a separate negative listener has been set. The radio buttons
 * are looked up in onCreate, so getChoice works only after the dialog has been created.
 */
package com.fendavel.irisco.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendavel.irisco.R;

public class RiscoAlertDialogSaveVideo extends AlertDialog {

    private String mTitle, mMessage, mLabelChoiceOne, mLabelChoiceTwo;
    private RadioButton mRadioButtonOne, mRadioButtonTwo;
    private DialogInterface.OnClickListener mDialogInterfaceClickListener;
    private View.OnClickListener mClickListenerNegative;
    private View.OnClickListener mClickListenerPositive;

    protected RiscoAlertDialogSaveVideo(Context context) {
        super(context);
    }

    public RiscoAlertDialogSaveVideo(Context context, String title, String message, String labelChoiceOne, String labelChoiceTwo,
                                     DialogInterface.OnClickListener clickListener) {
        super(context);
        mTitle = title;
        mMessage = message;
        mLabelChoiceOne = labelChoiceOne;
        mLabelChoiceTwo = labelChoiceTwo;
        mDialogInterfaceClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risco_alert_dialog_savevideo);

        TextView title = (TextView) findViewById(R.id.textViewTitleAlertDialogChoice);
        TextView message = (TextView) findViewById(R.id.textViewMessageAlertDialogChoice);
        mRadioButtonOne = (RadioButton) findViewById(R.id.radioButtonOneAlertDialogChoice);
        mRadioButtonTwo = (RadioButton) findViewById(R.id.radioButtonTwoAlertDialogChoice);
        Button positiveButton = (Button) findViewById(R.id.buttonPositiveAlertDialogChoice);
        Button negativeButton = (Button) findViewById(R.id.buttonNegativeAlertDialogChoice);

        title.setText(mTitle);
        message.setText(mMessage);
        // A null message hides the message view, so it takes no space.
        if (mMessage == null) {
            message.setVisibility(View.GONE);
        }
        mRadioButtonOne.setText(mLabelChoiceOne);
        mRadioButtonTwo.setText(mLabelChoiceTwo);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, the click is ignored and the dialog stays open.
                if (mDialogInterfaceClickListener == null) {
                    return;
                }
                mDialogInterfaceClickListener.onClick(RiscoAlertDialogSaveVideo.this, getChoice());
            }
        });

        // With no negative listener set, the negative button simply dismisses.
        if (mClickListenerNegative == null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RiscoAlertDialogSaveVideo.this.dismiss();
                }
            });
        } else {
            negativeButton.setOnClickListener(mClickListenerNegative);
        }

    }

    public int getChoice() {
        // Returns 1 whenever the first option is not checked, including when neither option is
        // checked.
        if (mRadioButtonOne.isChecked()) {
            return 0;
        } else {
            return 1;
        }
    }

}
