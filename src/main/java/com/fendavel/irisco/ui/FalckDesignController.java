/*
 * Extends the default design and overrides only the methods that carry a color, replacing their
 * colors with fixed brand constants. Everything not overridden keeps DefaultDesignController's
 * behaviour. Bar content (title, hamburger, menu icons) goes through base-class helpers that take
 * an explicit color, and backgrounds, tabs and icons use the brand color. Nothing is looked up at
 * runtime and no override falls back to another design, so each result is whatever the base helper
 * returns for these constants.
 */
package com.fendavel.irisco.ui;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.selectors.SelectorColorElement;
import com.fendavel.irisco.ui.views.MainButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand design: the default design with the bars, tabs, main buttons and icons in the brand
 * color, and white text and icons on the bars. Logos are the packaged ones.
 */
public class FalckDesignController extends DefaultDesignController {

    /**
     * Brand color, and the darker shade shown while pressed.
     */
    private static final int BRAND_COLOR = 0xFFD32F2F;
    /**
     * Used only for the state-2 entry of the main button selector; every other entry here uses
     * BRAND_COLOR.
     */
    private static final int BRAND_COLOR_PRESSED = 0xFFB71C1C;
    /**
     * One value shared by the title text, the hamburger icon and the menu icons, so all content
     * drawn on the bar matches.
     */
    private static final int BAR_CONTENT_COLOR = Color.WHITE;

    public FalckDesignController(Context context) {
        super(context);
    }

    @Override
    public boolean setActionBarBackgroundDrawable(ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(BRAND_COLOR));
        // Always reports success; actionBar is dereferenced without a null check, so callers must
        // pass a real bar.
        return true;
    }

    @Override
    public boolean setActionBarTitleTextColor(ActionBar actionBar, FragmentActivity activity) {
        // Delegates to the base overload that takes an explicit color, the same pattern the
        // hamburger and menu icon methods below follow.
        return setActionBarTitleTextColor(BAR_CONTENT_COLOR, actionBar, activity);
    }

    @Override
    public boolean setActionBarHamburgerIconColor(int homeAsUpIndicatorId) {
        return setActionBarHamburgerIconColor(BAR_CONTENT_COLOR, homeAsUpIndicatorId);
    }

    @Override
    public boolean setActionBarMenuIconColor(MenuItem item, int drawableResId) {
        return setActionBarMenuIconColor(BAR_CONTENT_COLOR, item, drawableResId);
    }

    @Override
    public boolean setTabViewBackgroundColor(View view) {
        return setBackgroundColor(BRAND_COLOR, view);
    }

    @Override
    public Drawable setSelectedTabColor(Drawable tabSelected) {
        return changeDrawableColor(tabSelected, BRAND_COLOR);
    }

    @Override
    public boolean setDialogTitleBackground(View view) {
        return setBackgroundColor(BRAND_COLOR, view);
    }

    @Override
    public boolean setGlobalGroupsToolBarBackground(View view) {
        return setBackgroundColor(BRAND_COLOR, view);
    }

    @Override
    public boolean setNavigationBarItemBackground(View view) {
        List<SelectorColorElement> colors = new ArrayList<>();
        // Entries 2 and 3 both get the brand color. Only entry 1 keeps the app's menu_background
        // resource color, read from resources on each call.
        colors.add(new SelectorColorElement(2, BRAND_COLOR));
        colors.add(new SelectorColorElement(3, BRAND_COLOR));
        colors.add(new SelectorColorElement(1, context.getResources().getColor(R.color.menu_background)));
        return setSelectorBackground(view, colors);
    }

    @Override
    public boolean setMainButtonBackground(MainButton mainButton) {
        List<SelectorColorElement> colors = new ArrayList<>();
        colors.add(new SelectorColorElement(2, BRAND_COLOR_PRESSED));
        colors.add(new SelectorColorElement(1, BRAND_COLOR));
        // The radius is half of dpToPx(MAIN_BUTTON_CORNERS_DP), while the circular button in the
        // downloaded design uses the full value.
        return setSelectorBackground(mainButton, colors, dpToPx(Dimentions.MAIN_BUTTON_CORNERS_DP) / 2);
    }

    /**
     * Every icon takes the brand color.
     */
    @Override
    public Drawable setIconColor(Drawable drawable) {
        // Tab selection and icons share one color, so changing BRAND_COLOR recolors both along
        // with every bar and button background.
        return changeDrawableColor(drawable, BRAND_COLOR);
    }
}
