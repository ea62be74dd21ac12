/*
 * Click handler that shows a short Blocked toast, closes DialogUI's dialog, asks the MenuActivity
 * to block the pending friend at position 0, then closes the pending dialog too.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dornebex.activity.MenuActivity;
import com.bradera.util.Log;

class BlockPendingLikeListener implements View.OnClickListener {

	final DialogUI dialogUI;
	final Context context;
	
	BlockPendingLikeListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		
		Toast.makeText(v.getContext(), "Blocked", Toast.LENGTH_SHORT).show();
		dialogUI.mDialog.dismiss();
		
		// mDialogPending is dismissed after the block call, so both it and mDialog must be
		// non-null when this runs.
		Log.d(DialogUI.TAG,"fragmenta "+dialogUI.mDialogPending);
		((MenuActivity) context).blockPendingfriendFromWhoIsLike(dialogUI.mFriendId, dialogUI.mName, dialogUI.mSequence, 0);
		dialogUI.mDialogPending.dismiss();
	}	
}
