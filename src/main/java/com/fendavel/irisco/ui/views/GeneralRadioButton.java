/*
 * Colours a RadioButton's text from the shared DesignController as soon as it is constructed,
 * through one setStyle called from each constructor.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fendavel.irisco.ui.DesignController;

public class GeneralRadioButton extends RadioButton {

	 public GeneralRadioButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralRadioButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralRadioButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // The layout editor preview reports edit mode; returning here keeps the DesignController
		 // out of that tool.
		 if (isInEditMode()) {
			 return;
		 }
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setGeneralTextColor(this);
		 }
	 }
}
