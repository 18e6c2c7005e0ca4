/*
 * Holds a quick button's icon resource id and on/off flag, and turns the flag into a circular
 * background drawable. Both constructors fetch the design controller once from the activity held
 * by ConstantsRisco. getBackgroundDrawable then uses that controller, the current activity and the
 * RGColorMap singleton to choose between bundled drawable resources and a newly built oval painted
 * with a color from the map.
 */
package com.fendavel.irisco.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.utils.ComplexColor;

public class QuickButtonDisplay {
    public QuickButtonDisplay() {
        // The controller is read once here, so a controller change after construction is not seen
        // by getBackgroundDrawable.
        designController = DesignController.getInstance(ConstantsRisco.getActivity());
    }

    public QuickButtonDisplay(int iconResourceId, boolean isOn) {
        this.iconResourceId = iconResourceId;
        this.isOn = isOn;
        designController = DesignController.getInstance(ConstantsRisco.getActivity());
    }

    private int iconResourceId;
    private boolean isOn;

    private DesignController designController;

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public Drawable getBackgroundDrawable() {
        Activity activity = ConstantsRisco.getActivity();
        // With no activity, no controller or the default design, the button uses the two bundled
        // resources: ha_ellipse_on when on and xml_circle_black when off.
        if (activity == null || designController == null || designController instanceof DefaultDesignController) {
            if (isOn) {
                return ContextCompat.getDrawable(activity, R.drawable.ha_ellipse_on);
            } else {
                return ContextCompat.getDrawable(activity, R.drawable.xml_circle_black);
            }
        } else {
            if (isOn) {
                // Custom designs get a new oval on every call, painted with the map's highlighted
                // color when on. A missing map entry falls back to the bundled resource below.
                ComplexColor heighlinghtedColor = RGColorMap.getInstance().getColor("squareButtonHeighlightedColor");
                if (heighlinghtedColor != null) {
                    ShapeDrawable circle = new ShapeDrawable(new OvalShape());

                    int colorString = heighlinghtedColor.getHexColor();
                    DesignController.setColor(circle, colorString);

                    return circle;
                }
                return ContextCompat.getDrawable(activity, R.drawable.ha_ellipse_on);
            } else {
                // The off state is painted with the map's switch color, with the same fallback to
                // the bundled black circle.
                ComplexColor heighlinghtedColor = RGColorMap.getInstance().getColor("switchColor");
                if (heighlinghtedColor != null) {
                    ShapeDrawable circle = new ShapeDrawable(new OvalShape());

                    int colorString = heighlinghtedColor.getHexColor();
                    DesignController.setColor(circle, colorString);

                    return circle;
                }
                return ContextCompat.getDrawable(activity, R.drawable.xml_circle_black);
            }

        }
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }
}
