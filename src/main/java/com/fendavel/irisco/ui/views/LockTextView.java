/*
 * Gives a TextView the design's lock text colour at construction, through setStyle called from
 * every constructor.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendavel.irisco.ui.DesignController;

public class LockTextView extends TextView {

	 public LockTextView(Context context) {
	     super(context);
	     setStyle();
	 }

	 public LockTextView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public LockTextView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		// A null controller leaves the inflated text colour in place.
		DesignController design = DesignController.getInstance(getContext());
		if(design != null){
			design.setLockTextColor(this);
		}
	 }
}
