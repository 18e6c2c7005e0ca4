package com.fendavel.irisco.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.fendavel.irisco.model.QuickButtonItem;

/**
 * Edit, rearrange and display actions of one camera's quick-button pager, called by its pages and
 * buttons.
 */
public interface QuickButtonsEditListener {

    /**
     * Shows or hides the edit bar on the pager and on every attached page.
     */
    void setQuickButtonsEditMode(boolean isEditMode);

    /**
     * Starts or ends dragging a button. initialButton is the dragged button and must be non-null
     * when starting; quickButtonPosition is its slot on the current page.
     */
    void setQuickButtonsRearrangeMode(boolean isRearrangeMode, QuickButtonItem initialButton, int quickButtonPosition);

    boolean getQuickButtonsRearrangeMode();

    /**
     * Opens the list of buttons that can be added.
     */
    void showQuickButtonsSelectionFragment();

    void showQuickButtonsAddView(boolean show);

    void showQuickButtonsLoadingView(boolean show);

    /**
     * Rebuilds the pages after the user's buttons changed.
     */
    void notifyDataSetChanged();

    /**
     * Moves back one page when quickButtonPosition is the current page.
     */
    void showPreviousPage(int quickButtonPosition);

    /**
     * Forwards a touch on the button in slot buttonPosition while rearranging.
     */
    void onTouchQuickButtons(View view, MotionEvent event, int buttonPosition);

    /**
     * Shows a short message over the buttons.
     */
    void displayMessage(String message);
}
