/*
 * Gives an ImageButton the design's circular background at construction, through one setStyle call
 * shared by all three constructors.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.fendavel.irisco.ui.DesignController;

public class CircularImageButton extends ImageButton {

	 public CircularImageButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public CircularImageButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public CircularImageButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // setStyle runs after super, so the controller works on a view whose layout attributes
		 // are already applied; a null controller leaves the button as inflated.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setCircularImageButtonBackground(this);
		 }
	 }
}
