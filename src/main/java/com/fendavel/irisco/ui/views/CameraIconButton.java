/*
 * Applies the shared design's colours to a plain Button at construction: each of the three
 * constructors, whether called from code or by layout inflation with attributes and a default
 * style, finishes by calling setStyle.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class CameraIconButton extends Button {

	 private static final String TAG = "CameraIconButton";
	
	 public CameraIconButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public CameraIconButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public CameraIconButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 Log.d(TAG, "setStyle() to image ");
		 // The controller is looked up from this view's context; when none is returned, the button
		 // keeps its stock look.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setButtonImageColor(this);
		 }
	 }
}
