/*
 * Applies the design's main-page button colours to a Button during construction, through setStyle
 * called at the end of all three constructors.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class MainPageButton extends Button {

	 public MainPageButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public MainPageButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public MainPageButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // A single controller call sets the colours; if no controller is returned, the button
		 // keeps its default colours.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){	
			 design.setMainPageButtonColors(this);
		 }
	 }
}
