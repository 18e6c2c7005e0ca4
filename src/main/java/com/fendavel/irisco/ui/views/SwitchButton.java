/*
 * Applies the design's switch colours to a Switch once it is built, through setStyle called at the
 * end of every constructor.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.fendavel.irisco.ui.DesignController;

public class SwitchButton extends Switch {

	 public SwitchButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public SwitchButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // If no controller is available, the switch keeps the platform colours.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){	
			 design.setSwitchButtonColors(this);
		 }
	 }
}
