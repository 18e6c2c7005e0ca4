/*
 * Sets a secondary Button's text colour from the shared DesignController at construction; only the
 * text colour is changed, not the background.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class SecondaryButton extends Button {

	 public SecondaryButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public SecondaryButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public SecondaryButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // When getInstance returns null the button keeps the text colour from its layout or
		 // theme.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){	
		 	design.setSecondaryButtonTextColor(this);
		 }
	 }
}
