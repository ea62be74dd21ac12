/*
 * Click handler that asks the hosting MenuActivity to add the person whose id DialogUI holds in
 * mId, then closes DialogUI's dialog.
 */
package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.MenuActivity;

class AddFriendListener implements View.OnClickListener {

	final DialogUI dialogUI;
		
	AddFriendListener (DialogUI dialogUI) {
		this.dialogUI = dialogUI;
	}
	
	@Override
	public void onClick(View v) {
		((MenuActivity)dialogUI.mContext).addFriend(dialogUI.mId);
		dialogUI.mDialog.dismiss();
	}
}
