/*
 * Click handler that logs the choice, closes DialogUI's dialog and has AlbusDialog show dialog 7
 * for unfriending the person in DialogUI, using the fragment manager of the activity hosting the
 * given page.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;
import com.bradera.util.Log;

class UnfriendListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final int idPage;
	final Context context;
	
	UnfriendListener (DialogUI dialogUI, int idPage, Context context) {
		this.dialogUI = dialogUI;
		this.idPage = idPage;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		Log.d(DialogUI.TAG, "select unfriend");
		dialogUI.mDialog.dismiss();
		// The page id goes into the bundle under "id" and also picks the fragment manager below;
		// name and friend id come from mName and mFriendId.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 7);
		bundle.putString("name", dialogUI.mName);
		bundle.putString("friendid", dialogUI.mFriendId);
		bundle.putInt("id", idPage);
		// page 11 is hosted by AlbusMainActivity, any other page by CategoryActivity
		if (idPage == 11) {
			AlbusDialog.showDialog(7, 
					dialogUI, context, 
					bundle, 
					((AlbusMainActivity)context).getSupportFragmentManager());
		} else {
			AlbusDialog.showDialog(7, 
					dialogUI, context, 
					bundle, 
					((CategoryActivity)context).getSupportFragmentManager());
		}
	}
}
