/*
 * Tints an ImageView's image with the design's image colour at construction: all three
 * constructors end in setStyle, which logs at debug level and then asks the DesignController to
 * colour the view.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.fendavel.irisco.ui.DesignController;

public class GeneralImageView extends ImageView {

	 private static final String TAG = "GeneralImageView";
	
	 public GeneralImageView(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralImageView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralImageView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 Log.d(TAG, "setStyle() to image ");
		 // If the context yields no controller, the view keeps its untinted image.
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setImageColor(this);
		 }
	 }
}
