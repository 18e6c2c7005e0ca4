/*
 * Colours a CheckBox's text from the shared DesignController once the view is built, by calling
 * setStyle from each of the three constructors.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.fendavel.irisco.ui.DesignController;

public class GeneralCheckbox extends CheckBox {

	 public GeneralCheckbox(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralCheckbox(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralCheckbox(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		// In the layout editor preview isInEditMode is true, and styling is skipped there so the
		// DesignController lookup never runs in that tool.
		if (isInEditMode()) {
			return;
		 }
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setGeneralTextColor(this);
		 }
	 }
}
