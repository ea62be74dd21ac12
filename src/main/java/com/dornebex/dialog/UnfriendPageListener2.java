/*
 * Click handler that closes DialogUI's dialog and unfriends the person in DialogUI directly, with
 * no further dialog shown.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;

class UnfriendPageListener2 implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final int idPage;
	final Context context;
	
	UnfriendPageListener2 (DialogUI dialogUI, int idPage, Context context) {
		this.dialogUI = dialogUI;
		this.idPage = idPage;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		// Page 11 routes to AlbusMainActivity.unfriend and every other page id to
		// CategoryActivity.unfriend, both with mFriendId and mName.
		if (idPage == 11) {
			((AlbusMainActivity) context).unfriend(dialogUI.mFriendId, dialogUI.mName);
		}
		else {
			((CategoryActivity) context).unfriend(dialogUI.mFriendId, dialogUI.mName);
		}
	}
}
