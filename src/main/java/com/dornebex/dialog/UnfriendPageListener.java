/*
 * Click handler that logs the choice, closes DialogUI's dialog and has AlbusDialog show dialog 7
 * for the friend in DialogUI, with the page id, through the host activity's fragment manager.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;
import com.bradera.util.Log;

class UnfriendPageListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final int idPage;
	final Context context;
	
	UnfriendPageListener (DialogUI dialogUI, int idPage, Context context) {
		this.dialogUI = dialogUI;
		this.idPage = idPage;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		Log.d(DialogUI.TAG, "select unfriend");
		dialogUI.mDialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 7);
		bundle.putString("name", dialogUI.mName);
		bundle.putString("friendid", dialogUI.mFriendId);
		bundle.putInt("id", idPage);
		// Page 11 means the context is an AlbusMainActivity. Any other value, such as 12, casts
		// context to CategoryActivity, which throws if it is not one.
		if (idPage == 11) {
			AlbusDialog.showDialog(7, dialogUI, context, bundle, ((AlbusMainActivity)context).getSupportFragmentManager());
		}
		else {
			AlbusDialog.showDialog(7, dialogUI, context, bundle, ((CategoryActivity)context).getSupportFragmentManager());
		}
	}
}
