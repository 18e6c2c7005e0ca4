/*
 * Colours a plain View used as a table separator line, setting its colour from the shared
 * DesignController when it is constructed.
 */
package com.fendavel.irisco.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fendavel.irisco.ui.DesignController;

public class TableSeparatorView extends View {

	 private static final String TAG = "TableSeparatorView";

	 public TableSeparatorView(Context context) {
	     super(context);
	     setStyle();
	 }

	 public TableSeparatorView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	     setStyle();
	 }

	 public TableSeparatorView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	     setStyle();
	 }

	 private void setStyle() {
		 // setStyle runs after super in each constructor; without a controller the separator keeps
		 // whatever background the layout gave it.
		 DesignController design = DesignController.getInstance(getContext());
	 	 if(design != null){
	 		design.setTableSeparatorColor(this);
	 	 }
	 }
}
