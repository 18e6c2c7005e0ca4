/*
 * Extends the styled multi-selection spinner so that a tap opens an AlertDialog listing the
 * partitions through AlertDialogAdapterPartitions instead of the parent's picker. Styling is
 * applied during construction, and selection state lives in the inherited items and selected
 * fields.
 */
package com.fendavel.irisco.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.AlertDialogAdapterPartitions;
import com.fendavel.irisco.ui.DesignController;

public class GeneralMultiselectionSpinnerPartitions extends GeneralMultiselectionSpinner{

	 public GeneralMultiselectionSpinnerPartitions(Context context) {
		 super(context);
		 setStyle();
	 }

	 public GeneralMultiselectionSpinnerPartitions(Context context, AttributeSet attrs) {
		 super(context, attrs);
	     setStyle();
	 }

	 public GeneralMultiselectionSpinnerPartitions(Context context, AttributeSet attrs, int defStyle) {
	 	super(context, attrs, defStyle);	
	 	setStyle();
	 }

	 /**
	  * This private setStyle does not override the parent's; the parent constructor runs its own
	  * copy first, and this one then applies setSpinnerStyle a second time.
	  */
	 private void setStyle() {
		 DesignController design = DesignController.getInstance(getContext());
		 if(design != null){		
			 design.setSpinnerStyle(this);
		 }
	 }
	 
	 @Override
	 public boolean performClick() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		 // The adapter receives the inherited items and selected fields directly, so the dialog
		 // rows reflect the spinner's current selection state.
		 AlertDialogAdapterPartitions adp = new AlertDialogAdapterPartitions(this.getContext(), items, selected);
		 // Because the listener is null, the builder adds no row click handler of its own.
		 builder.setAdapter(adp, null);
		 builder.setPositiveButton(R.string.ok,
		         new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		                 // cancel rather than dismiss is used so that the OK press also fires the
		                 // cancel listener registered below.
		                 dialog.cancel();
		             }
		         });
		 // This view is the cancel listener, so both OK and a back or outside tap end in its
		 // onCancel handling.
		 builder.setOnCancelListener(this);
		 builder.create().show(); 
		 // Returning true tells the framework the click was handled.
		 return true;
	 }
}
