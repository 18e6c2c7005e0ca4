package com.fendavel.irisco;

/**
 * Implemented by the activities that host fragments; the fragments report actions such as
 * "open_detectors_screen" or "multi_panel_interaction" through it.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(String action);
}
