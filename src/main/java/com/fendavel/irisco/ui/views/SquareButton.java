/*
 * Gives a Button the design's square background at construction by calling setStyle from each of
 * the three constructors.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class SquareButton extends Button {

	 public SquareButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public SquareButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public SquareButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // Requires getInstance to return a controller for this context, since the result is used
		 // straight away with no check.
		 DesignController.getInstance(getContext()).setSquareButtonBackground(this);
	 }
}
