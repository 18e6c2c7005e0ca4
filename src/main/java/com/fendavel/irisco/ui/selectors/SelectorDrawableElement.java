package com.fendavel.irisco.ui.selectors;

import android.graphics.drawable.Drawable;

/**
 * One entry of a drawable selector: a state id (see SelectorGenerator) and the drawable shown in
 * it.
 */
public class SelectorDrawableElement {

    private final int stateId;
    private final Drawable drawable;

    public SelectorDrawableElement(int stateId, Drawable drawable) {
        this.stateId = stateId;
        this.drawable = drawable;
    }

    public int getStateId() {
        return stateId;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
