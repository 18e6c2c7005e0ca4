package com.fendavel.irisco.ui.selectors;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.List;

/**
 * Builds state lists from selector elements. Entries are added in list order, and a state list
 * uses the first entry whose states match, so the default entry (id 1 or 8) must come last.
 *
 * State ids:
 * 1 default, 2 pressed, 3 selected, 4 checked, 5 enabled, 6 disabled, 7 activated, 8 default,
 * 9 window unfocused and enabled, 10 window unfocused and disabled, 11 enabled and focused,
 * 12 enabled and activated, 13 focused. Ids 5 and 8 to 13 are the text-field states.
 */
public class SelectorGenerator {

    private static final int[][] STATES = {
            {},                                                                    // 0 unused
            {},                                                                    // 1 default
            {android.R.attr.state_pressed},                                        // 2 pressed
            {android.R.attr.state_selected},                                       // 3 selected
            {android.R.attr.state_checked},                                        // 4 checked
            {android.R.attr.state_enabled},                                        // 5 enabled
            {-android.R.attr.state_enabled},                                       // 6 disabled
            {android.R.attr.state_activated},                                      // 7 activated
            {},                                                                    // 8 default
            {-android.R.attr.state_window_focused, android.R.attr.state_enabled},  // 9
            {-android.R.attr.state_window_focused, -android.R.attr.state_enabled}, // 10
            {android.R.attr.state_enabled, android.R.attr.state_focused},          // 11
            {android.R.attr.state_enabled, android.R.attr.state_activated},        // 12
            {android.R.attr.state_focused}                                         // 13 focused
    };

    /**
     * Unknown ids give the empty state set, which matches every state.
     */
    private static int[] getStates(int stateId) {
        if (stateId < 0 || stateId >= STATES.length) {
            return STATES[0];
        }
        return STATES[stateId];
    }

    /**
     * A plain color for each state.
     */
    public static StateListDrawable createSelector(List<SelectorColorElement> elements) {
        StateListDrawable selector = new StateListDrawable();
        for (SelectorColorElement element : elements) {
            selector.addState(getStates(element.getStateId()), new ColorDrawable(element.getColor()));
        }
        return selector;
    }

    /**
     * A rounded rectangle of the element's color for each state, with the given corner radius in
     * pixels.
     */
    public static StateListDrawable createSelector(List<SelectorColorElement> elements, int cornersPixels) {
        StateListDrawable selector = new StateListDrawable();
        for (SelectorColorElement element : elements) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(element.getColor());
            shape.setCornerRadius(cornersPixels);
            selector.addState(getStates(element.getStateId()), shape);
        }
        return selector;
    }

    public static StateListDrawable createDrawableSelector(List<SelectorDrawableElement> elements) {
        StateListDrawable selector = new StateListDrawable();
        for (SelectorDrawableElement element : elements) {
            selector.addState(getStates(element.getStateId()), element.getDrawable());
        }
        return selector;
    }

    public static ColorStateList createColorStateList(List<SelectorColorElement> elements) {
        int size = elements.size();
        int[][] states = new int[size][];
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            states[i] = getStates(elements.get(i).getStateId());
            colors[i] = elements.get(i).getColor();
        }
        return new ColorStateList(states, colors);
    }
}
