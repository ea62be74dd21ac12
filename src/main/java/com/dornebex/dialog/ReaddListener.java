/*
 * Click handler that passes DialogUI's mId to actionReadd on the hosting
 * CustomActionBarPageActivity, then closes DialogUI's dialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.CustomActionBarPageActivity;

class ReaddListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	ReaddListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		((CustomActionBarPageActivity) context).actionReadd(dialogUI.mId);
		dialogUI.mDialog.dismiss();
	}
	
}
