/*
 * Click handler that toasts Blocked, closes DialogUI's dialog, hands the block to whichever host
 * activity it runs in, and finally closes the pending dialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.bradera.util.Log;

class BlockPromoteListener implements View.OnClickListener {

	final DialogUI dialogUI;
	final Context context;
	
	BlockPromoteListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		
		Toast.makeText(v.getContext(), "Blocked", Toast.LENGTH_SHORT).show();
		dialogUI.mDialog.dismiss();
		
		Log.d(DialogUI.TAG,"fragmenta "+dialogUI.mDialogPending);
		// ChatGroupConvActivity and ProfileFriendActivity get different block methods, both with
		// position 0. For any other context no block method is called, though both dialogs are
		// still dismissed.
		if (context instanceof ChatGroupConvActivity) {
			((ChatGroupConvActivity) context).blockPendingfriendFromWhoIsLike(dialogUI.mFriendId, dialogUI.mName, dialogUI.mSequence, 0);
		} else if (context instanceof ProfileFriendActivity) {
			((ProfileFriendActivity) context).blockPromoteFriendOnComment(dialogUI.mFriendId, dialogUI.mName, dialogUI.mSequence, 0);
		}
		dialogUI.mDialogPending.dismiss();
	}	
}
