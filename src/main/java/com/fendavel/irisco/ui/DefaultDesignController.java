/*
 * Supplies the default look of the app by resolving colors and drawables from app resources and
 * applying them to views, action bars, buttons and drawables. Most setters read a resource through
 * the inherited context, pass it to helpers in DesignController and return the helper's success
 * flag. A few set properties directly and report true. Multi-state looks are built as lists of
 * SelectorColorElement or SelectorDrawableElement entries, which SelectorGenerator turns into a
 * ColorStateList or a selector drawable. Getters expose the same resource colors so other code can
 * draw with them.
 */
package com.fendavel.irisco.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.selectors.SelectorColorElement;
import com.fendavel.irisco.ui.selectors.SelectorDrawableElement;
import com.fendavel.irisco.ui.selectors.SelectorGenerator;
import com.fendavel.irisco.ui.views.CircularImageButton;
import com.fendavel.irisco.ui.views.MainButton;
import com.fendavel.irisco.ui.views.SecondaryButton;
import com.fendavel.irisco.ui.views.SquareButton;
import com.fendavel.irisco.ui.views.SwitchButton;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import java.util.ArrayList;
import java.util.List;

public class DefaultDesignController extends DesignController {

    private static final String TAG = "DefaultDesignController";

    public DefaultDesignController(Context context) {
        super(context);
    }

    @Override
    public boolean setImageLogo(ImageView imageView) {
        // Uses the splash screen drawable as the logo, resolved through the view's own resources.
        Drawable drawable = imageView.getResources().getDrawable(R.drawable.risco_splashscreen);
        return setDrawableToView(drawable, imageView);
    }

    @Override
    public boolean setScreenBackground(View view) {
        // Screen and welcome backgrounds share the screen_background color.
        return setBackgroundColor(view.getResources().getColor(R.color.screen_background), view);
    }

    @Override
    public boolean setActionBarBackgroundDrawable(ActionBar actionBar) {
        // Passes the color resource id itself, not a resolved color, and reports true whatever the
        // helper does.
        setActionBarBackgroundColorDrawable(R.color.navigation_bar, actionBar);
        return true;
    }


    @Override
    public boolean setActionBarIcon(ActionBar actionBar) {
        final float defaultRatio = 0.5f;
        // The icon is named by resource name with a fixed ratio of 0.5 for the helper, and the
        // result is always reported as true.
        setActionBarIcon("risco_small_logo", defaultRatio, actionBar);
        return true;
    }

    @Override
    public boolean setMenuBackground(View view) {
        return setBackgroundColor(view.getResources().getColor(R.color.menu_background), view);
    }

    @Override
    public boolean setNavigationBarItemBackground(View view) {

        // Keys 2 and 3 share the selected color and key 1 the plain menu background; the entries
        // reach the selector generator in the order they are added.
        int pressed = context.getResources().getColor(R.color.menu_selected_element);
        int unPressed = context.getResources().getColor(R.color.menu_background);

        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, pressed));
        colors.add(new SelectorColorElement(3, pressed));
        colors.add(new SelectorColorElement(1, unPressed));

        return setSelectorBackground(view, colors);
    }

    @Override
    public boolean setActionBarTitleTextColor(ActionBar actionBar, FragmentActivity activity) {
        return setActionBarTitleTextColor(
                context.getResources().getColor(R.color.general_text), actionBar, activity);
    }

    @Override
    public boolean setActionBarHamburgerIconColor(int homeAsUpIndicatorId) {
        // Applies the icon color through the helper but returns false in every case.
        setActionBarHamburgerIconColor(context.getResources().getColor(R.color.icons_color), homeAsUpIndicatorId);
        return false;
    }

    @Override
    public boolean setActionBarMenuIconColor(MenuItem item, int drawableResId) {
        return setActionBarMenuIconColor(context.getResources().getColor(R.color.icons_color), item, drawableResId);
    }

    @Override
    public void setGlobalGroupsButtonIconColor(Drawable drawable) {
        // A null drawable is ignored rather than passed to the color helper.
        if (drawable == null) {
            return;
        }

        changeDrawableColor(drawable, context.getResources().getColor(R.color.icons_color));
    }


    @Override
    public boolean setNavigationBarImageColor(ImageView imageView) {
        // Navigation bar images get the same icon tint as setImageColor gives.
        return setImageColor(imageView);
    }

    @Override
    public boolean setAlertViewBackground(View view) {
        return setBackgroundColor(view.getResources().getColor(R.color.alert_dialog_background), view);
    }

    @Override
    public boolean setDialogTitleBackground(View view) {
        return setBackgroundColor(view.getResources().getColor(R.color.menu_selected_element), view);
    }

    @Override
    public boolean setMainButtonBackground(MainButton mainButton) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.new_main_button_background);
        return setBackground(drawable, mainButton);
    }

    /**
     * Overload for a plain Button that applies the same background as the MainButton version; as
     * an overload, it is chosen by the argument's declared type.
     */
    public boolean setMainButtonBackground(Button button) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.new_main_button_background);
        return setBackground(drawable, button);
    }

    @Override
    public boolean setMainButtonTextColor(MainButton mainButton) {
        // Main button text is always white, matching the white tint that
        // setMainButtonDrawableColor gives its drawables.
        mainButton.setTextColor(context.getResources().getColor(R.color.white));
        return true;
    }

    public boolean setMainButtonTextColor(Button button) {
        button.setTextColor(context.getResources().getColor(R.color.white));
        return true;
    }

    @Override
    public void setMainButtonDrawableColor(Drawable drawable) {
        // SRC_IN keeps the drawable's alpha shape and replaces its color with white, changing the
        // passed drawable in place.
        drawable.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean setSecondaryButtonTextColor(SecondaryButton secondaryButton) {
        // Both entries resolve to general_text, so the text looks the same in either listed state.
        int text = context.getResources().getColor(R.color.general_text);
        int secondaryText = context.getResources().getColor(R.color.general_text);

        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, text));
        colors.add(new SelectorColorElement(1, secondaryText));
        secondaryButton.setTextColor(SelectorGenerator.createColorStateList(colors));
        return true;
    }

    @Override
    public boolean setSwitchButtonColors(SwitchButton switchButton) {
        // Passes the switch drawable together with the off-state color to the inherited helper.
        return setSwitchBackground(switchButton, context.getResources().getDrawable
                (R.drawable.switch_background), context.getResources().getColor(R.color.switch_off));
    }

    @Override
    public boolean setScannerFrameColor(View view) {
        return setBackgroundColor(context.getResources().getColor(R.color.riscostyle_background_dark), view);
    }

    @Override
    public boolean setAddNotificationTextColor(TextView textView) {

        textView.setTextColor(context.getResources().getColor(R.color.add_notification_text));
        return true;
    }

    @Override
    public boolean setAlarmRedColor(TextView textView) {
        textView.setBackgroundColor(context.getResources().getColor(R.color.alarm_red));
        return true;
    }

    @Override
    public boolean setEditTextBackground(EditText editText) {
        Drawable disabled = context.getResources().getDrawable(R.drawable.newdesigntheme_textfield_disabled_holo_light);
        Drawable enabled = context.getResources().getDrawable(R.drawable.newdesigntheme_textfield_default_holo_light);

        List<SelectorDrawableElement> drawables = new ArrayList<>();
        // Of the seven entries, only key 10 maps to the disabled field drawable; every other key
        // uses the enabled one.
        drawables.add(new SelectorDrawableElement(9, enabled));
        drawables.add(new SelectorDrawableElement(10, disabled));
        drawables.add(new SelectorDrawableElement(11, enabled));
        drawables.add(new SelectorDrawableElement(12, enabled));
        drawables.add(new SelectorDrawableElement(5, enabled));
        drawables.add(new SelectorDrawableElement(13, enabled));
        drawables.add(new SelectorDrawableElement(8, enabled));

        return setBackground(SelectorGenerator.createDrawableSelector(drawables), editText);
    }

    @Override
    public boolean setGlobalGroupsToolBarBackground(View view) {
        view.setBackgroundColor(context.getResources().getColor(R.color.navigation_bar));
        return true;
    }

    @Override
    public boolean setScannerInnerFrameColor(BarCodeScannerFragment fragment) {
        // The frame color goes to the scanner fragment's own setter rather than to a view
        // background.
        fragment.setFrameColor(context.getResources().getColor(R.color.scanner_inner_frame_color));
        return true;
    }

    @Override
    public boolean setSpinnerBackground(Spinner spinner) {
        return setBackground(context.getResources().getDrawable(R.drawable.apptheme_spinner_background_holo_light), spinner);
    }

    @Override
    public boolean setTabViewBackgroundColor(View view) {
        // A null view yields false instead of an exception; setImageColor and the table setters
        // below follow the same rule.
        if (view == null) {
            return false;
        }

        // Only the color is set here, with no alpha forced, unlike the section header setter.
        view.setBackgroundColor(context.getResources().getColor(R.color.tab_view));

        return true;
    }

    @Override
    public boolean setHintTextColor(EditText editText) {
        editText.setHintTextColor(context.getResources().getColor(R.color.hint_color));
        return true;
    }

    @Override
    public boolean setLockTextColor(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.lock_color));
        return true;
    }

    @Override
    public boolean setWellcomBackground(View view) {
        return setBackgroundColor(context.getResources().getColor(R.color.screen_background), view);
    }

    @Override
    public boolean setSecuritySquareBackgroundColor(View view) {
        return setBackgroundColor(context.getResources().getColor(R.color.square_background), view);
    }

    @Override
    public boolean setImageColor(ImageView imageView) {
        if (imageView == null) {
            return false;
        }

        // setIconColor tints the drawable in place and returns it, or returns null when the view
        // has no drawable, which yields false. The tinted drawable is then set on the view again.
        Drawable drawable = setIconColor(imageView.getDrawable());
        if (drawable == null) {
            return false;
        }

        imageView.setImageDrawable(drawable);
        return true;
    }

    @Override
    public Drawable setIconColor(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Returns the same instance it was given, so callers may chain the call or ignore the
        // return.
        drawable.setColorFilter(context.getResources().getColor(R.color.icons_color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    public boolean setTableSectionHeaderBackgroundColor(View view) {
        if (view == null) {
            return false;
        }

        view.setBackgroundColor(context.getResources().getColor(R.color.table_section_header));
        // Forces the background drawable to full opacity (alpha 255) after the color is set, so
        // this drawable's alpha never leaves the header translucent.
        view.getBackground().setAlpha(255);

        return true;
    }

    @Override
    public boolean setTableSeparatorColor(View view) {
        if (view == null) {
            return false;
        }

        view.setBackgroundColor(context.getResources().getColor(R.color.notifications_table_seperator));
        return true;
    }

    @Override
    public int getListSeparatorColor() {
        // Logs at debug level on each call, then returns the same separator color that
        // setTableSeparatorColor and getListSeparator use.
        Log.d(TAG, "getListSeparatorColor()");
        return context.getResources().getColor(R.color.notifications_table_seperator);
    }

    @Override
    public Drawable getListSeparator() {
        // Builds a new ColorDrawable on each call, so callers never share one separator drawable
        // instance.
        return new ColorDrawable(context.getResources().getColor(R.color.notifications_table_seperator));
    }

    @Override
    public Drawable setSelectedTabColor(Drawable tabSelected) {
        tabSelected.setColorFilter(context.getResources().getColor(R.color.tab_selected_color), PorterDuff.Mode.SRC_IN);
        return tabSelected;
    }

    @Override
    public int getGlobalGroupsColor() {
        // Tied to getGeneralTextColor, so a subclass that overrides the general text color changes
        // this one too.
        return getGeneralTextColor();
    }

    @Override
    public int getGrayedOutTextColor() {
        return context.getResources().getColor(R.color.grayed_out_text);
    }

    @Override
    public int getGeneralTextColor() {
        return context.getResources().getColor(R.color.general_text);
    }

    @Override
    public boolean setProgressBarIcon(ProgressBar progressBar) {
        // Replaces the indeterminate animation drawable with the central circle image.
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.risco_central_circle));
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean setMainPageButtonColors(Button button) {
        // Uses the button's current minimum height; the lint suppression covers getMinHeight,
        // which needs API level 16.
        return setMainPageButtonColors(button, button.getMinHeight());
    }

    @Override
    public boolean setMainPageButtonColors(Button button, int minHight) {


        int start = context.getResources().getColor(R.color.main_page_button_gradiant_start_color);
        int end = context.getResources().getColor(R.color.main_page_button_gradiant_end_color);

        int border = context.getResources().getColor(R.color.el_button_border);
        button.setTextColor(context.getResources().getColor(R.color.white));


        // The resting drawable is built from the end color then the start color, and the one for
        // key 2 from the end color twice, which gives a flat fill. Both share the border color and
        // the given minimum height, and the text is set to white.
        GradientDrawable gradientDrawable = createDrawableForManePageButton(button, end, start, border,minHight);
        GradientDrawable colorDrawable = createDrawableForManePageButton(button, end, end, border,minHight);

        List<SelectorDrawableElement> drawables = new ArrayList<>();
        drawables.add(new SelectorDrawableElement(2, colorDrawable));
        drawables.add(new SelectorDrawableElement(1, gradientDrawable));

        return setBackground(SelectorGenerator.createDrawableSelector(drawables), button);
    }

    @Override
    public boolean setMainPageSystemStatusBackground(View view, RGSystem.SystemStatusCode code) {
        // The drawable is chosen per system status by getSystemStatusBackgroundResource.
        return setBackground(context.getResources().getDrawable(getSystemStatusBackgroundResource(code)), view);
    }

    private int getSystemStatusBackgroundResource(RGSystem.SystemStatusCode code) {
        // Disarmed, unknown and not-ready all map to the green background, and any constant not
        // listed falls through to the same green default after the switch. code must not be null,
        // since switching on a null enum throws NullPointerException.
        switch (code) {
            case DISARMED:
            case UNKNOWN:
            case NOT_READY:
                return R.drawable.el_system_status_backgroud_disram_green;
            case ARMED:
                return R.drawable.el_system_status_backgroud_arm_red;
            case PARTIAL_ARMED:
                return R.drawable.el_system_status_backgroud_partial_yellow;
            case PERIMETER_ARM:
                return R.drawable.el_system_status_backgroud_perimeter_blue;
        }

        return R.drawable.el_system_status_backgroud_disram_green;
    }

    @Override
    public int getScannerTextColor() {
        return context.getResources().getColor(R.color.general_text);
    }

    @Override
    public boolean setFlashButtonBackground(ToggleButton toggleButton) {
        // Sets the background directly with View.setBackground, which needs API level 16, instead
        // of going through the inherited helper.
        toggleButton.setBackground(context.getResources().getDrawable(R.drawable.riscostyle_flsah_off_button_background));
        return true;
    }

    @Override
    public boolean setSquareButtonBackground(SquareButton squareButton) {
        // The background is applied but false is returned regardless of the helper's result;
        // setCircularImageButtonBackground below does the same.
        setBackground(context.getResources().getDrawable(R.drawable.automation_pulse_selector), squareButton);
        return false;
    }

    @Override
    public boolean setCircularImageButtonBackground(CircularImageButton circularImageButton) {
        setBackground(context.getResources().getDrawable(R.drawable.circular_button_selector), circularImageButton);
        return false;
    }

    @Override
    public boolean setProgressBarColor(ProgressBar progressBar) {
        return true;
    }
}
