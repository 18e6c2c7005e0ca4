/*
 * Colours a Button and the icon on its right from the shared DesignController at construction.
 * Each of the three constructors calls setStyle, which logs at debug level and then styles the
 * button before tinting its drawable.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class GlobalGroupsButton extends Button {

	 private static final String TAG = "CameraIconButton";
	
	 public GlobalGroupsButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GlobalGroupsButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GlobalGroupsButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 Log.d(TAG, "setStyle() to image ");
		 DesignController design = DesignController.getInstance(getContext());
		 if (design != null) {
			 // The button colour is applied first; the drawable is read afterwards from
			 // getCompoundDrawables, a four-slot array of left, top, right and bottom.
			 design.setGlobalGroupsButtonColor(this);
			 Drawable[] compoundDrawables = getCompoundDrawables();
			 // index 2 is the right-hand drawable
			 design.setGlobalGroupsButtonIconColor(compoundDrawables[2]);
		 }
	 }	 
}
