/*
 * Click handler that logs the choice, closes DialogUI's dialog, and asks the hosting
 * AlbusMainActivity to open its own category dialog through callCategoryDialog, with no bundle
 * built here.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.util.Log;

class MoveToCategoryCallListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	MoveToCategoryCallListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		Log.d(DialogUI.TAG, "select move to category");
		dialogUI.mDialog.dismiss();
		((AlbusMainActivity)context).callCategoryDialog();
	}
}
