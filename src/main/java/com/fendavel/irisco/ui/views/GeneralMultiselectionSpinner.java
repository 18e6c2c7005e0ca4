/*
 * Wraps MultiSelectionSpinner so that every instance, whether built in code or inflated with
 * attributes, receives the design's spinner style right after the parent constructor finishes.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.views.MultiSelectionSpinner;

public class GeneralMultiselectionSpinner extends MultiSelectionSpinner {

	 public GeneralMultiselectionSpinner(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralMultiselectionSpinner(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralMultiselectionSpinner(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // The same setSpinnerStyle call is used for the single-choice GeneralSpinner, so both
		 // spinner kinds share one look.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){		
			 design.setSpinnerStyle(this);
		 }
	 }
}
