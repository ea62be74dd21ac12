/*
 * Click handler that closes DialogUI's dialog and has AlbusDialog show dialog 45 for moving the
 * friend in DialogUI, using the fragment manager of whichever activity hosts the given page.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;
import com.bradera.util.Log;

class MoveToCategoryListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final int idPage;
	final Context context;
	
	MoveToCategoryListener (DialogUI dialogUI, int idPage, Context context) {
		this.dialogUI = dialogUI;
		this.idPage = idPage;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		Log.d(DialogUI.TAG, "select move to category");
		dialogUI.mDialog.dismiss();
		// The bundle carries dialog 45, the friend id from mFriendId and the page id under "id".
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 45);
		bundle.putString("friendid", dialogUI.mFriendId);
		bundle.putInt("id", idPage);
		// page 11 is hosted by AlbusMainActivity, any other page by CategoryActivity
		if (idPage == 11) {

			AlbusDialog.showDialog(45, 
					dialogUI, context, 
					bundle, 
					((AlbusMainActivity)context).getSupportFragmentManager());
		} else {
			
			AlbusDialog.showDialog(45, 
					dialogUI, context, 
					bundle, 
					((CategoryActivity)context).getSupportFragmentManager());
		}
	}
}
