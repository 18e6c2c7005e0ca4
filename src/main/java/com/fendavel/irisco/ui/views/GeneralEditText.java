/*
 * Styles an EditText from the shared DesignController at construction: it sets the background,
 * then the text and hint colours, then tints any icons the layout placed around the field.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fendavel.irisco.ui.DesignController;

public class GeneralEditText extends EditText {

	 public GeneralEditText(Context context) {
	     super(context);
	     setStyle();
	 }

	 public GeneralEditText(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public GeneralEditText(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){
			 design.setEditTextBackground(this);
			 design.setGeneralTextColor(this);
			 design.setHintTextColor(this);
			 // getCompoundDrawables gives four slots (left, top, right, bottom); each slot is
			 // handed to setIconColor so layout-defined icons match the design's icon colour.
			 Drawable[] compoundDrawables = getCompoundDrawables();
			 for(int i = 0; i<compoundDrawables.length; i++){
				 design.setIconColor(compoundDrawables[i]);
			 }
		 }
	 }
}
