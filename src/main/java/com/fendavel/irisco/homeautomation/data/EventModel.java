package com.fendavel.irisco.homeautomation.data;

import com.fendavel.irisco.registrationtest.HASceneEvent;

/**
 * One row of the rule event picker: the event and whether it is checked.
 */
public class EventModel {

    private HASceneEvent.EVENT name;
    private boolean selected;

    public EventModel(HASceneEvent.EVENT name) {
        this.name = name;
    }

    public HASceneEvent.EVENT getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
