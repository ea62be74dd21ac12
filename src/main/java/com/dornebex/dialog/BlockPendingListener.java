/*
 * Click handler that closes DialogUI's dialog, asks the MenuActivity to block the pending friend
 * at list position pos, then closes the pending dialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.MenuActivity;

class BlockPendingListener implements View.OnClickListener {

	final DialogUI dialogUI;
	final Context context;
	/**
	 * Passed unchanged to blockPendingfriend as the position argument.
	 */
	final int pos;
	
	BlockPendingListener (DialogUI dialogUI, Context context, int pos) {
		this.dialogUI = dialogUI;
		this.context = context;
		this.pos = pos;
	}
	
	@Override
	public void onClick(View v) {
		
		dialogUI.mDialog.dismiss();
		
		((MenuActivity) context).blockPendingfriend(dialogUI.mFriendId, dialogUI.mName, dialogUI.mSequence, pos);
		
		dialogUI.mDialogPending.dismiss();
	}
	
}
