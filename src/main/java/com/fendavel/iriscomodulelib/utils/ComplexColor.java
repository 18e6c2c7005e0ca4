/*
 * Parses a JSON color description into a type, a main ARGB color, an optional center string and a
 * list of gradient stops, then turns them into an Android Drawable on request. The constructor
 * fills the fields once, and getDrawableColor reads them to build a solid ColorDrawable or a
 * linear or radial GradientDrawable. When there are no stops, it falls back to a solid fill. The
 * radial case also reads the screen width through the RGColorMap singleton.
 */
package com.fendavel.iriscomodulelib.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fendavel.iriscomodulelib.module.RGColorMap;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplexColor {

    /**
     * Each constant carries the 1-based code used in the JSON "type" field, which is one more than
     * its ordinal.
     */
    private enum ComplexColorType {
        PLAIN(1), VERTICAL_GRADIENT(2), HORIZONAL_GRADIENT(3), RADIAL_GRADIENT(4);

        private final int value;

        ComplexColorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ComplexColorType colorType;
    private int hexColor;
    private String center;
    private ArrayList<Integer> gradients;

    public ComplexColor(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            // A missing "type" gives optInt 0, so type becomes -1 and falls through to PLAIN, as
            // does any code above 4.
            int type = obj.optInt("type") - 1;
            if (type >= 0 && type < ComplexColorType.values().length) {
                colorType = ComplexColorType.values()[type];
            } else {
                colorType = ComplexColorType.PLAIN;
            }

            // getString throws when "color" is absent, and the outer catch then skips center and
            // gradients, leaving both null.
            String hexString = obj.getString("color");
            if (hexString != null) {
                hexString = hexString.replaceAll("(?i)0X", "");
                hexString = hexString.replaceAll("#", "");
                // Move a trailing alpha byte to the front
                if (hexString.length() == 8) {
                    hexString = hexString.substring(hexString.length() - 2, hexString.length()) + hexString.substring(0, hexString.length() - 2);
                }
                // Example: "#FF0000" becomes FF0000 = 16711680, and minus 16777216 that is -65536,
                // i.e. 0xFFFF0000, opaque red. "FF000080" is reordered to 80FF0000, and the int
                // cast keeps those bits. On a parse failure hexColor stays 0.
                try {
                    // A six-digit color wraps around to a fully opaque one
                    hexColor = (int) Long.parseLong(hexString, 16) - (hexString.length() == 8 ? 0 : 16777216);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // optString and optJSONArray return null when a key is missing, so parsing goes on
            // and the field stays null.
            center = obj.optString("center", null);
            JSONArray jsonArray = obj.optJSONArray("gradients");
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                gradients = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    String hexCode = jsonArray.getString(index);
                    // Gradient entries drop their first two characters whatever they are, and an
                    // eight-digit result is read as already alpha-first with no reordering.
                    // Entries of two characters or fewer are skipped.
                    if ((hexCode != null) && (hexCode.length() > 2)) {
                        hexCode = hexCode.substring(2);
                        try {
                            int gradientColorCode = (int) Long.parseLong(hexCode, 16) - (hexCode.length() == 8 ? 0 : 16777216);
                            gradients.add(gradientColorCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When colorType is null, as after a null JSON object, no branch matches and null is returned.
     */
    public Drawable getDrawableColor() {
        GradientDrawable drawable = null;
        int plainColor = hexColor;
        if (((colorType == ComplexColorType.HORIZONAL_GRADIENT) || (colorType == ComplexColorType.VERTICAL_GRADIENT))) {
            int[] colors;

            // The array holds the main color plus each gradient stop.
            if (gradients == null || gradients.isEmpty()) {
                return new ColorDrawable(plainColor);
            } else if (gradients.size() == 1) {
                colors = new int[2];
            } else if (gradients.size() == 2) {
                colors = new int[3];
            } else {
                colors = new int[gradients.size() + 1];
            }

            int i = 0;
            // The main color is the first stop of a linear gradient, so stops [B, C] give the
            // array [main, B, C].
            colors[i] = plainColor;
            for (int gradient : gradients) {
                i++;
                colors[i] = gradient;
            }

            GradientDrawable.Orientation gradientOrientation = (colorType == ComplexColorType.HORIZONAL_GRADIENT) ?
                	GradientDrawable.Orientation.LEFT_RIGHT : 
                	GradientDrawable.Orientation.TOP_BOTTOM;
            drawable = new GradientDrawable(gradientOrientation, colors);
            drawable.setCornerRadius(0f);
        } else if (colorType == ComplexColorType.PLAIN) {
        	return new ColorDrawable(plainColor);
        } else if (colorType == ComplexColorType.RADIAL_GRADIENT) {
            int[] colors;
            if (gradients == null || gradients.isEmpty()) {
                return new ColorDrawable(plainColor);
            } else if (gradients.size() == 1) {
                colors = new int[2];
            } else {
                colors = new int[gradients.size() + 1];
            }

            // Radial order is reversed: the stops fill the array first and the main color lands in
            // the last slot, giving e.g. [B, C, main].
            int i = 0;
            for (int gradient : gradients) {
                colors[i] = gradient;
                i++;
            }
            colors[i] = plainColor;
            float x = 0;
            float y = 0;
            // center is read as "x,y", e.g. "0.5,0.5". Anything without exactly two comma parts,
            // or with a part that is not a float, leaves the center at 0,0.
            String[] xy = (center != null) ? center.split(",") : new String[0];
            if (xy.length == 2) {
                try {
                    x = Float.parseFloat(xy[0]);
                    y = Float.parseFloat(xy[1]);
                } catch (NumberFormatException e) {
                    x = 0;
                    y = 0;
                }
            }

            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is the screen width divided by 2.4, so a 1080-pixel-wide display gives
            // 450 pixels.
            drawable.setGradientRadius(RGColorMap.getInstance().getContext().getResources().getDisplayMetrics().widthPixels / 2.4f);
            drawable.setGradientCenter(x, y);
        }
        return drawable;
    }

    public ComplexColorType getColorType() {
        return colorType;
    }

    public void setColorType(ComplexColorType colorType) {
        this.colorType = colorType;
    }

    /**
     * Returns the 1-based JSON code of the current type.
     */
    public int getColorTypeValue() {
        return colorType.getValue();
    }

    public int getHexColor() {
        return hexColor;
    }

    public void setHexColor(int hexColor) {
        this.hexColor = hexColor;
    }

    /**
     * The list is shared by reference, so changes made through it affect the next getDrawableColor
     * call.
     */
    public ArrayList<Integer> getGradients() {
        return gradients;
    }

    public void setGradients(ArrayList<Integer> gradients) {
        this.gradients = gradients;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }
}
