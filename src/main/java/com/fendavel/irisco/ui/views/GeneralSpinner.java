/*
 * Applies the design's spinner style to a standard Spinner at construction, with all three
 * constructors ending in setStyle.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.fendavel.irisco.ui.DesignController;

public class GeneralSpinner extends Spinner {

	 public GeneralSpinner(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralSpinner(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralSpinner(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // With no controller for this context, the spinner keeps the platform look.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){		
			 design.setSpinnerStyle(this);
		 }
	 }
}
