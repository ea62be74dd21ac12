/*
 * Click handler that has AlbusDialog show a dialog for the person in DialogUI, passing name, id
 * and dialog type 73 in the bundle, while DialogUI's own dialog stays open.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.CustomActionBarPageActivity;

class ShowFriendDialogListener implements View.OnClickListener {

	final DialogUI dialogUI;
	final Context context;
	
	ShowFriendDialogListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("name", dialogUI.mName);
		bundle.putString("id", dialogUI.mId);
		bundle.putInt("dialog", 73);
					
		// showDialog receives 200 as its id and mContext as its context, while the fragment
		// manager comes from context, which must be a CustomActionBarPageActivity.
		AlbusDialog.showDialog(200, dialogUI, dialogUI.mContext, bundle, ((CustomActionBarPageActivity)context).getSupportFragmentManager());
	}
}
