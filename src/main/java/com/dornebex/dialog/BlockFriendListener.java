/*
 * Click handler that first closes DialogUI's dialog and then asks the hosting AlbusMainActivity to
 * block the friend, passing the friend id and name held by DialogUI.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class BlockFriendListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	BlockFriendListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}	
	
	@Override
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		((AlbusMainActivity) context).blockfriend(dialogUI.mFriendId, dialogUI.mName);
	}
	
}
