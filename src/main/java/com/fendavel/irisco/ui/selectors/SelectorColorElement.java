package com.fendavel.irisco.ui.selectors;

/**
 * One entry of a color selector: a state id (see SelectorGenerator) and the color shown in it.
 */
public class SelectorColorElement {

    private final int stateId;
    private final int color;

    public SelectorColorElement(int stateId, int color) {
        this.stateId = stateId;
        this.color = color;
    }

    public int getStateId() {
        return stateId;
    }

    public int getColor() {
        return color;
    }
}
