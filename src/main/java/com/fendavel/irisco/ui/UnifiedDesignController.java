/*
 * Styles views from a downloaded design whose colors are read from the RGColorMap singleton by
 * string key. Each method either resolves a single color with a resource fallback (getDesignColor)
 * or checks whether the design defines the needed keys and, if not, hands the whole call to a
 * DefaultDesignController held in defaults. Background setters chain the two with ||, so the
 * default is consulted only when the design's version returns false. A block of methods at the end
 * always uses the default design, and several getters route through those delegates.
 */
package com.fendavel.irisco.ui;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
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
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Design downloaded from the server: colors come from RGColorMap by key and logos from the stored
 * design images. Whatever the design does not define falls back to the default design's resources.
 */
public class UnifiedDesignController extends DesignController {

    /**
     * These strings must match the color map's keys character for character, as they stand. A key
     * that does not match is treated as absent, and every lookup for it takes the fallback path.
     */
    private static final String SCREEN_BACKGROUND_COLOR = "screenBackgroundColor";
    private static final String NAVIGATION_BAR_COLOR = "navigationBarColor";
    private static final String TABLE_SECTION_HEADER_COLOR = "tableSectionHeaderColor";
    private static final String NAVIGATION_BAR_ICON_COLOR = "navigationBarIconColor";
    private static final String ICON_COLOR = "iconColor";
    private static final String MAIN_BUTTON_COLOR = "mainButtonColor";
    private static final String MAIN_BUTTON_HIGHLIGHTED_COLOR = "mainButtonHighlightedColor";
    private static final String MAIN_BUTTON_FONT_COLOR = "mainButtonFontColor";
    private static final String SQUARE_BUTTON_HIGHLIGHTED_COLOR = "squareButtonHeighlightedColor";
    private static final String SWITCH_COLOR = "switchColor";
    private static final String TAB_SEPARATOR_COLOR = "tabSeperatorColor";

    /**
     * Stored design images (StoredImageFetcher names), the same names as the packaged drawables.
     */
    private static final String ACTION_BAR_ICON_IMAGE = "risco_small_logo";
    private static final String LOGO_IMAGE = "risco_splashscreen";
    /**
     * Passed to the base setActionBarIcon helper together with the stored icon name.
     */
    private static final float ACTION_BAR_ICON_RATIO = 0.5f;

    /**
     * Built once per instance from the same context and used for every fallback. Methods that
     * delegate here return the default design's result unchanged.
     */
    private final DesignController defaults;

    public UnifiedDesignController(Context context) {
        // super runs first because getDesignColor and the resource lookups below read the
        // inherited context field.
        super(context);
        defaults = new DefaultDesignController(context);
        // Loads the colour map unless it is loaded: the packaged one in the coloured design, the
        // downloaded one otherwise (reloaded again when a download ends).
        RGColorMap.getInstance().getColors();
    }

    /**
     * The design's color for key, or the given app color resource when the design lacks it.
     */
    private int getDesignColor(String key, int defaultColorResId) {
        // The resource color is resolved before the lookup, on every call, so the resource must
        // exist even when the design defines the key.
        return getColor(key, context.getResources().getColor(defaultColorResId));
    }

    private static boolean hasDesignColor(String key) {
        // Only tests presence. Methods that need a complete palette call this first and delegate
        // wholesale to defaults when it is false, instead of mixing design and resource colors.
        return RGColorMap.getInstance().getColor(key) != null;
    }

    /**
     * Sets the design's color for key (plain or gradient) as the view's background. Returns false
     * only when the design lacks the color, so the caller can fall back to the default design.
     */
    private static boolean setDesignBackground(String key, View view) {
        Drawable drawable = getDrawableFromComplexColor(key);
        // A null drawable means the design has no usable color for key; the view is left untouched
        // in that case.
        if (drawable == null) {
            return false;
        }
        setBackground(drawable, view);
        return true;
    }

    @Override
    public boolean setImageLogo(ImageView imageView) {
        // Short-circuits, so the default logo is set only when the stored design image could not
        // be applied.
        return setImageToView(LOGO_IMAGE, imageView) || defaults.setImageLogo(imageView);
    }

    @Override
    public boolean setActionBarIcon(ActionBar actionBar) {
        // No fallback to defaults here; whatever the base helper returns is the result.
        return setActionBarIcon(ACTION_BAR_ICON_IMAGE, ACTION_BAR_ICON_RATIO, actionBar);
    }

    @Override
    public boolean setActionBarBackgroundDrawable(ActionBar actionBar) {
        // Same lookup as setDesignBackground, written inline because an ActionBar is not a View.
        Drawable drawable = getDrawableFromComplexColor(NAVIGATION_BAR_COLOR);
        if (drawable == null) {
            return defaults.setActionBarBackgroundDrawable(actionBar);
        }
        actionBar.setBackgroundDrawable(drawable);
        return true;
    }

    @Override
    public boolean setActionBarTitleTextColor(ActionBar actionBar, FragmentActivity activity) {
        // Title text shares the bar icon key but falls back to general_text, while the hamburger
        // and menu icons fall back to icons_color.
        return setActionBarTitleTextColor(getDesignColor(NAVIGATION_BAR_ICON_COLOR, R.color.general_text),
                actionBar, activity);
    }

    @Override
    public boolean setActionBarHamburgerIconColor(int homeAsUpIndicatorId) {
        return setActionBarHamburgerIconColor(getDesignColor(NAVIGATION_BAR_ICON_COLOR, R.color.icons_color),
                homeAsUpIndicatorId);
    }

    @Override
    public boolean setActionBarMenuIconColor(MenuItem item, int drawableResId) {
        return setActionBarMenuIconColor(getDesignColor(NAVIGATION_BAR_ICON_COLOR, R.color.icons_color), item, drawableResId);
    }

    @Override
    public boolean setTabViewBackgroundColor(View view) {
        // Returns false for a null view before either branch, so defaults never sees a null here.
        if (view == null) {
            return false;
        }
        return setDesignBackground(TABLE_SECTION_HEADER_COLOR, view) || defaults.setTabViewBackgroundColor(view);
    }

    @Override
    public Drawable setSelectedTabColor(Drawable tabSelected) {
        // The selected tab is tinted with the main button color, not a tab-specific key.
        return changeDrawableColor(tabSelected, getDesignColor(MAIN_BUTTON_COLOR, R.color.tab_selected_color));
    }

    @Override
    public boolean setMenuBackground(View view) {
        return setDesignBackground(NAVIGATION_BAR_COLOR, view) || defaults.setMenuBackground(view);
    }

    @Override
    public boolean setNavigationBarItemBackground(View view) {
        // Pressed and unpressed are resolved independently. A design defining only
        // navigationBarColor gets its own bar color for entry 1 and the menu_selected_element
        // resource for entries 2 and 3.
        int pressed = getDesignColor(MAIN_BUTTON_HIGHLIGHTED_COLOR, R.color.menu_selected_element);
        int unPressed = getDesignColor(NAVIGATION_BAR_COLOR, R.color.menu_background);

        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, pressed));
        colors.add(new SelectorColorElement(3, pressed));
        colors.add(new SelectorColorElement(1, unPressed));
        return setSelectorBackground(view, colors);
    }

    @Override
    public boolean setNavigationBarImageColor(ImageView imageView) {
        // Returns false, without tinting, when there is no view or no drawable. Otherwise it
        // always returns true and discards the result of changeDrawableColor.
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        changeDrawableColor(imageView.getDrawable(), getDesignColor(NAVIGATION_BAR_ICON_COLOR, R.color.icons_color));
        return true;
    }

    @Override
    public boolean setScreenBackground(View view) {
        // The screen, alert, welcome and security square backgrounds share
        // SCREEN_BACKGROUND_COLOR, but each falls back to its own default method, so their
        // defaults may differ.
        return setDesignBackground(SCREEN_BACKGROUND_COLOR, view) || defaults.setScreenBackground(view);
    }

    @Override
    public boolean setAlertViewBackground(View view) {
        return setDesignBackground(SCREEN_BACKGROUND_COLOR, view) || defaults.setAlertViewBackground(view);
    }

    @Override
    public boolean setWellcomBackground(View view) {
        return setDesignBackground(SCREEN_BACKGROUND_COLOR, view) || defaults.setWellcomBackground(view);
    }

    @Override
    public boolean setSecuritySquareBackgroundColor(View view) {
        return setDesignBackground(SCREEN_BACKGROUND_COLOR, view) || defaults.setSecuritySquareBackgroundColor(view);
    }

    @Override
    public boolean setDialogTitleBackground(View view) {
        // The dialog title, global groups toolbar and scanner frame reuse the navigation bar
        // color, so one design key drives all of them and the bar itself.
        return setDesignBackground(NAVIGATION_BAR_COLOR, view) || defaults.setDialogTitleBackground(view);
    }

    @Override
    public boolean setGlobalGroupsToolBarBackground(View view) {
        return setDesignBackground(NAVIGATION_BAR_COLOR, view) || defaults.setGlobalGroupsToolBarBackground(view);
    }

    @Override
    public boolean setScannerFrameColor(View view) {
        return setDesignBackground(NAVIGATION_BAR_COLOR, view) || defaults.setScannerFrameColor(view);
    }

    @Override
    public boolean setTableSectionHeaderBackgroundColor(View view) {
        // Same null guard and fallback pattern as setTabViewBackgroundColor, with the same key.
        if (view == null) {
            return false;
        }
        return setDesignBackground(TABLE_SECTION_HEADER_COLOR, view) || defaults.setTableSectionHeaderBackgroundColor(view);
    }

    @Override
    public boolean setTableSeparatorColor(View view) {
        if (view == null) {
            return false;
        }
        // A plain color is set here, unlike setDesignBackground, so a gradient defined for the key
        // would not apply.
        view.setBackgroundColor(getListSeparatorColor());
        return true;
    }

    @Override
    public int getListSeparatorColor() {
        // The fallback resource keeps its own spelling and is resolved on every call.
        return getDesignColor(TAB_SEPARATOR_COLOR, R.color.notifications_table_seperator);
    }

    /**
     * The main button in the design's colors, highlighted while pressed, with rounded corners.
     */
    @Override
    public boolean setMainButtonBackground(MainButton mainButton) {
        // The whole method falls back when mainButtonColor is missing, even if the highlighted
        // color is defined. If only mainButtonColor is defined, the highlight falls back to normal
        // and the pressed state looks the same as normal.
        if (!hasDesignColor(MAIN_BUTTON_COLOR)) {
            return defaults.setMainButtonBackground(mainButton);
        }
        int normal = getColor(MAIN_BUTTON_COLOR, 0);
        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, getColor(MAIN_BUTTON_HIGHLIGHTED_COLOR, normal)));
        colors.add(new SelectorColorElement(1, normal));
        return setSelectorBackground(mainButton, colors, dpToPx(Dimentions.MAIN_BUTTON_CORNERS_DP) / 2);
    }

    @Override
    public boolean setMainButtonTextColor(MainButton mainButton) {
        // Always returns true, since getDesignColor always yields a color.
        mainButton.setTextColor(getDesignColor(MAIN_BUTTON_FONT_COLOR, R.color.white));
        return true;
    }

    @Override
    public void setMainButtonDrawableColor(Drawable drawable) {
        changeDrawableColor(drawable, getDesignColor(MAIN_BUTTON_FONT_COLOR, R.color.white));
    }

    @Override
    public boolean setMainPageButtonColors(Button button) {
        // Uses the button's current minimum height, so the button must already be configured
        // before styling.
        return setMainPageButtonColors(button, button.getMinHeight());
    }

    @Override
    public boolean setMainPageButtonColors(Button button, int minHight) {
        // Same all-or-nothing check as setMainButtonBackground.
        if (!hasDesignColor(MAIN_BUTTON_COLOR)) {
            return defaults.setMainPageButtonColors(button, minHight);
        }
        int normal = getColor(MAIN_BUTTON_COLOR, 0);
        int highlighted = getColor(MAIN_BUTTON_HIGHLIGHTED_COLOR, normal);
        button.setTextColor(getDesignColor(MAIN_BUTTON_FONT_COLOR, R.color.white));

        // Each state drawable passes one color for all three color arguments, so neither state has
        // a gradient.
        GradientDrawable normalDrawable = createDrawableForManePageButton(button, normal, normal, normal, minHight);
        GradientDrawable pressedDrawable = createDrawableForManePageButton(button, highlighted, highlighted, highlighted, minHight);

        List<SelectorDrawableElement> drawables = new ArrayList<>();
        // Entries are added pressed first and normal second, the same order every selector in this
        // class uses.
        drawables.add(new SelectorDrawableElement(2, pressedDrawable));
        drawables.add(new SelectorDrawableElement(1, normalDrawable));
        return setBackground(SelectorGenerator.createDrawableSelector(drawables), button);
    }

    /**
     * Text in the main button color, highlighted while pressed.
     */
    @Override
    public boolean setSecondaryButtonTextColor(SecondaryButton secondaryButton) {
        // There is no presence check here: with neither key defined, both states resolve to
        // general_text, so pressing shows no change.
        int normal = getDesignColor(MAIN_BUTTON_COLOR, R.color.general_text);

        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, getColor(MAIN_BUTTON_HIGHLIGHTED_COLOR, normal)));
        colors.add(new SelectorColorElement(1, normal));
        secondaryButton.setTextColor(SelectorGenerator.createColorStateList(colors));
        return true;
    }

    @Override
    public boolean setAddNotificationTextColor(TextView textView) {
        // Falls back to add_notification_text, a different resource from the secondary button's
        // general_text.
        textView.setTextColor(getDesignColor(MAIN_BUTTON_COLOR, R.color.add_notification_text));
        return true;
    }

    /**
     * A round button in the main button colors, highlighted while pressed.
     */
    @Override
    public boolean setCircularImageButtonBackground(CircularImageButton circularImageButton) {
        // Falls back wholesale like the main button; only the corner radius differs.
        if (!hasDesignColor(MAIN_BUTTON_COLOR)) {
            return defaults.setCircularImageButtonBackground(circularImageButton);
        }
        int normal = getColor(MAIN_BUTTON_COLOR, 0);
        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, getColor(MAIN_BUTTON_HIGHLIGHTED_COLOR, normal)));
        colors.add(new SelectorColorElement(1, normal));
        // A 40 dp corner radius keeps buttons of up to 80 dp fully round.
        return setSelectorBackground(circularImageButton, colors, dpToPx(Dimentions.MAIN_BUTTON_CORNERS_DP));
    }

    /**
     * The design's switch color, and its square button highlight while pressed.
     */
    @Override
    public boolean setSquareButtonBackground(SquareButton squareButton) {
        // Both keys are required, because the two selector entries come from different keys and
        // mixing in a resource color is avoided.
        if (!hasDesignColor(SQUARE_BUTTON_HIGHLIGHTED_COLOR) || !hasDesignColor(SWITCH_COLOR)) {
            return defaults.setSquareButtonBackground(squareButton);
        }
        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, getColor(SQUARE_BUTTON_HIGHLIGHTED_COLOR, 0)));
        colors.add(new SelectorColorElement(1, getColor(SWITCH_COLOR, 0)));
        return setSelectorBackground(squareButton, colors);
    }

    @Override
    public boolean setSwitchButtonColors(SwitchButton switchButton) {
        // The switch drawable is loaded fresh from resources on each call, and only the color
        // comes from the design.
        return setSwitchBackground(switchButton, context.getResources().getDrawable(R.drawable.switch_background),
                getDesignColor(SWITCH_COLOR, R.color.switch_off));
    }

    @Override
    public boolean setScannerInnerFrameColor(BarCodeScannerFragment fragment) {
        // Always returns true; the scanner frame gets the main button color, falling back to
        // scanner_inner_frame_color.
        fragment.setFrameColor(getDesignColor(MAIN_BUTTON_COLOR, R.color.scanner_inner_frame_color));
        return true;
    }

    @Override
    public boolean setProgressBarColor(ProgressBar progressBar) {
        // Goes through the base setColor helper with ICON_COLOR directly, not through
        // getDesignColor. It returns true regardless of that helper's outcome.
        setColor(progressBar.getIndeterminateDrawable(), ICON_COLOR, -1);
        return true;
    }

    @Override
    public boolean setImageColor(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Drawable drawable = setIconColor(imageView.getDrawable());
        // If setIconColor yields null, the view keeps its current image and false is returned.
        if (drawable == null) {
            return false;
        }
        imageView.setImageDrawable(drawable);
        return true;
    }

    @Override
    public Drawable setIconColor(Drawable drawable) {
        // Every tinted icon falls back to icons_color. setImageColor,
        // setGlobalGroupsButtonIconColor and callers all get this same color.
        return changeDrawableColor(drawable, getDesignColor(ICON_COLOR, R.color.icons_color));
    }

    @Override
    public void setGlobalGroupsButtonIconColor(Drawable drawable) {
        setIconColor(drawable);
    }

    @Override
    public int getGlobalGroupsColor() {
        // getGeneralTextColor below delegates to defaults, so this is always the default design's
        // general text color, whatever the downloaded palette holds.
        return getGeneralTextColor();
    }

    // The design defines no colors for the following; they keep the default design's.

    @Override
    public boolean setLockTextColor(TextView textView) {
        // Every method from here to the end ignores the color map and returns the default design's
        // result unchanged.
        return defaults.setLockTextColor(textView);
    }

    @Override
    public boolean setAlarmRedColor(TextView textView) {
        return defaults.setAlarmRedColor(textView);
    }

    @Override
    public boolean setEditTextBackground(EditText editText) {
        return defaults.setEditTextBackground(editText);
    }

    @Override
    public boolean setSpinnerBackground(Spinner spinner) {
        return defaults.setSpinnerBackground(spinner);
    }

    @Override
    public boolean setFlashButtonBackground(ToggleButton toggleButton) {
        return defaults.setFlashButtonBackground(toggleButton);
    }

    @Override
    public boolean setProgressBarIcon(ProgressBar progressBar) {
        return defaults.setProgressBarIcon(progressBar);
    }

    @Override
    public boolean setMainPageSystemStatusBackground(View view, RGSystem.SystemStatusCode code) {
        return defaults.setMainPageSystemStatusBackground(view, code);
    }

    @Override
    public boolean setHintTextColor(EditText editText) {
        return defaults.setHintTextColor(editText);
    }

    @Override
    public int getGeneralTextColor() {
        return defaults.getGeneralTextColor();
    }

    @Override
    public int getGrayedOutTextColor() {
        return defaults.getGrayedOutTextColor();
    }

    @Override
    public int getScannerTextColor() {
        return defaults.getScannerTextColor();
    }
}
