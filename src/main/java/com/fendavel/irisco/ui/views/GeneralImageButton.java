/*
 * Tints an ImageButton's image with the design's image colour as soon as it is constructed, by
 * calling setStyle from every constructor and logging each call at debug level.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import com.fendavel.irisco.ui.DesignController;

public class GeneralImageButton extends ImageButton {

	 private static final String TAG = "GeneralImageView";
	
	 public GeneralImageButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralImageButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralImageButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 Log.d(TAG, "setStyle() to image ");
		 // With a null controller nothing is tinted and the image keeps its source colours; the
		 // debug line above is still written.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setImageColor(this);
		 }
	 }
}
