/*
 * Sets a TextView's text colour from the shared DesignController at construction, by calling
 * setStyle at the end of each constructor.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendavel.irisco.ui.DesignController;

public class GeneralTextView extends TextView {

	 public GeneralTextView(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralTextView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralTextView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // In the layout editor preview edit mode is on, so styling stops here and the
		 // DesignController is not looked up.
		 if (isInEditMode()) {
			return;
		 }
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setGeneralTextColor(this);
		 }
	 }
}
