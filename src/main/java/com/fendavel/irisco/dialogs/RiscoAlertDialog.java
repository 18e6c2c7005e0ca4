/*
 * Shows the app's custom alert in one of several modes chosen by the constructor. The modes are: a
 * message with a positive and an optional negative button, a loading indicator with only a title,
 * an alarm alert with a red animated header, or a success alert. onCreate reads the mode flags,
 * shows, hides and restyles views of one layout, then applies DesignController backgrounds. Button
 * clicks dismiss the dialog and, when a listener is set, report which button was pressed. The
 * dialog cannot be cancelled by a back press or an outside touch.
 */
package com.fendavel.irisco.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class RiscoAlertDialog extends AlertDialog implements View.OnClickListener {

    private OnButtonPressedListener buttonListener;
    private String title;
    private String body;
    private String positiveText;
    private boolean withNegativeButton;
    private boolean isLoadingDialog;
    /**
     * Set only by the body-only constructor; the other constructors leave it false.
     */
    private boolean isAlarmDialog;
    private boolean isSuccessDialog;

    /**
     * Button tags compared in onClick.
     */
    private final int POSITIVE_TAG = 50431;
    private final int NEGATIVE_TAG = 50430;

    /**
     * Alarm mode: a fixed title and "yes" text, with a negative button.
     */
    public RiscoAlertDialog(Context context, String body) {
        super(context);
        this.title = context.getString(R.string.alarm_activated);
        this.body = body;
        this.positiveText = context.getString(R.string.yes);
        this.withNegativeButton = true;
        this.isLoadingDialog = false;
        this.isAlarmDialog = true;
        this.isSuccessDialog = false;
    }

    public RiscoAlertDialog(Context context, String title, String body, String positiveText, boolean withNegativeButton) {
        super(context);
        this.title = title;
        this.body = body;
        this.positiveText = positiveText;
        this.withNegativeButton = withNegativeButton;
        this.isLoadingDialog = false;
        this.isSuccessDialog = false;
    }

    public RiscoAlertDialog(Context context, String title, String body, String positiveText, boolean withNegativeButton, boolean isSuccessDialog) {
        super(context);
        this.title = title;
        this.body = body;
        this.positiveText = positiveText;
        this.withNegativeButton = withNegativeButton;
        this.isLoadingDialog = false;
        this.isSuccessDialog = isSuccessDialog;
    }

    /**
     * When isLoadingDialog is true, no body or positive text is needed, since the loading branch
     * hides both views.
     */
    public RiscoAlertDialog(Context context, String title, boolean isLoadingDialog) {
        super(context);
        this.title = title;
        this.isLoadingDialog = isLoadingDialog;
        this.isSuccessDialog = false;
    }

    protected RiscoAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risco_alert_dialog);
        setCancelable(false);

        TextView title = (TextView) findViewById(R.id.alertTitle);
        TextView body = (TextView) findViewById(R.id.alertBody);
        Button positiveButton = (Button) findViewById(R.id.alertPositiveButton);
        Button negativeButton = (Button) findViewById(R.id.alertNegativeButton);
        ImageView loadingImage = (ImageView) findViewById(R.id.alertLoadingImage);
        ProgressBar spinner = (ProgressBar) findViewById(R.id.progressBarLoading);

        title.setText(this.title);

        // Loading mode leaves only the title and a progress indicator; the negative button is
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (isLoadingDialog) {
            //error image - not visible
            ImageView errorImage = (ImageView) findViewById(R.id.alertErrorImage);
            errorImage.setVisibility(View.GONE);

            //negative button - not visible, still has space
            negativeButton.setVisibility(View.INVISIBLE);

            //positive button and body
            positiveButton.setVisibility(View.GONE);
            body.setVisibility(View.GONE);

            //progress and spinner
            if (RGSystem.getInstance().isUnifiedDesign() ||
                    RGSystem.getInstance().isMyelasDesign()) {
                // Unified and Myelas designs use the ProgressBar, tinted by DesignController;
                // other designs spin loadingImage instead.
                spinner.setVisibility(View.VISIBLE);
                DesignController designController = DesignController.getInstance(getContext());
                if (designController != null) {
                    designController.setProgressBarColor(spinner);
                }
            } else {
                loadingImage.setVisibility(View.VISIBLE);
                // One full turn around the image centre (0.5 of its own width and height) every
                // 1000 ms, at constant speed, repeating without end.
                RotateAnimation rotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(1000);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatCount(Animation.INFINITE);
                loadingImage.startAnimation(rotateAnim);
            }

            //center title
            LayoutParams lp = (LayoutParams) title.getLayoutParams();
            // The title fills its parent with no left margin and centred text, since no body or
            // buttons share the space.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(lp);

            setCancelable(false);
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.INVISIBLE);

            body.setText(this.body);

            positiveButton.setText(this.positiveText);
            positiveButton.setTag(POSITIVE_TAG);
            positiveButton.setOnClickListener(this);
            // Without a negative button, it is made INVISIBLE, keeping its space, and gets no tag
            // or listener.
            if (!withNegativeButton) {
                negativeButton.setVisibility(View.INVISIBLE);
            } else {
                negativeButton.setTag(NEGATIVE_TAG);
                negativeButton.setOnClickListener(this);
            }
        }
        // Alarm styling is applied on top of whichever branch ran above; with the body-only
        // constructor, that is the button branch.
        if (isAlarmDialog) {
            //error image - not visible
            ImageView errorImage = (ImageView) findViewById(R.id.alertErrorImage);
            errorImage.setVisibility(View.GONE);

            //top view
            View topView = findViewById(R.id.alertTopView);
            // Red header with an animation; because of this header, the DesignController title
            // background is skipped below for alarm dialogs.
            topView.setBackgroundColor(getContext().getResources().getColor(R.color.alarm_red));
            topView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_alarm_text_view));

            //center title
            LayoutParams lp = (LayoutParams) title.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(lp);
        }
        // Success styling hides the error image and centres the title in the same way.
        if (isSuccessDialog) {
            //error image - not visible
            ImageView errorImage = (ImageView) findViewById(R.id.alertErrorImage);
            errorImage.setVisibility(View.GONE);

            LayoutParams lp = (LayoutParams) title.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.leftMargin = 0;
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(lp);
        }

        View mainView = findViewById(R.id.alertView);
        View topView = findViewById(R.id.alertTopView);
        DesignController designController = DesignController.getInstance(
                getContext());
        // DesignController may be null, in which case the layout's own backgrounds stay.
        if (designController != null) {
            designController.setAlertViewBackground(mainView);

            if (!isAlarmDialog) designController.setDialogTitleBackground(topView);
        }
    }

    public void setButtonListener(OnButtonPressedListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Integer tags go to the button branches only when a listener is set, and an unknown
        // Integer tag then does nothing. Any other click, including any click while no listener is
        // set, just dismisses.
        if (tag instanceof Integer && buttonListener != null) {
            int tagValue = (Integer) tag;
            if (tagValue == NEGATIVE_TAG) {
                this.dismiss();
                if (buttonListener != null) {
                    buttonListener.onNegativeButtonPressed();
                }
            } else if (tagValue == POSITIVE_TAG) {
                this.dismiss();
                if (buttonListener != null) {
                    buttonListener.onPositiveButtonPressed();
                }
            }
        } else {
            this.dismiss();
        }
    }

    public interface OnButtonPressedListener {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }
}
