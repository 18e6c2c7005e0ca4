/*
 * Styles the main call-to-action Button from the shared DesignController at construction: it sets
 * the background and text colour, then tints one icon from the absolute drawables and, on API 17
 * and later, one from the relative (start/end) drawables.
 */
package com.fendavel.irisco.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.fendavel.irisco.ui.DesignController;

public class MainButton extends Button {

	 public MainButton(Context context) {
	     super(context);
	     setStyle();
	 }

	 public MainButton(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public MainButton(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 /**
	  * The lint suppression covers getCompoundDrawablesRelative, which is guarded by the SDK check
	  * below.
	  */
	 @SuppressLint("NewApi") 
	 private void setStyle() {
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){	
			 design.setMainButtonBackground(this);
			 design.setMainButtonTextColor(this);
			 Drawable[] compoundDrawables = getCompoundDrawables();
			 // Absolute drawables are tinted first; relative ones are handled separately because
			 // icons set as start or end may not be visible through the absolute array.
			 setDrawableColor(design, compoundDrawables);
			 // relative drawables exist only from API 17
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				 Drawable[] compoundDrawablesRelative = this.getCompoundDrawablesRelative();
				 setDrawableColor(design, compoundDrawablesRelative);
			 }
		 }
	 }
	 
	 // tints only the first drawable present
	 private void setDrawableColor(DesignController design, Drawable[] compoundDrawables){		 		 
		 // Example: for [null, icon, null, null] index 0 is skipped, the top icon is tinted, and
		 // the loop stops, so a right-hand icon after it would stay untinted.
		 for (int i = 0; i < compoundDrawables.length; i++) {
			 Drawable compoundDrawable = compoundDrawables[i];
			 if (compoundDrawable != null) {
				 design.setMainButtonDrawableColor(compoundDrawable);
				 break;
			 }
		 }		 
	 }
}
