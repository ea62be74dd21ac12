/*
 * Click handler that asks the hosting AlbusMainActivity to delete groups, passing DialogUI's mType
 * as read at click time, then closes DialogUI's dialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class DeleteGroupsListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	DeleteGroupsListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		((AlbusMainActivity) context).deleteGroups(dialogUI.mType);
		dialogUI.mDialog.dismiss();
	}
}
