/*
 * Click handler for a ProfileFriendActivity screen that shows an AlertDialogFragment of dialog
 * type 61, carrying the friend's name and id taken from DialogUI.
 */
package com.dornebex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dornebex.activity.ProfileFriendActivity;

class BlockFriendProfileListener implements View.OnClickListener {

	final DialogUI dialogUI;
	
	BlockFriendProfileListener (DialogUI dialogUI) {
		this.dialogUI = dialogUI;
	}
	
	@Override
	public void onClick(View v) {
		// Sequence and position are always zero here, so only name and friendid vary with the
		// selected friend.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 61);
		bundle.putString("name", dialogUI.mName);
		bundle.putString("friendid", dialogUI.mId);
		bundle.putLong("sequence", 0);
		bundle.putInt("position", 0);
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(bundle);
		// Context and dialog interface come from DialogUI, and mContext must be a
		// ProfileFriendActivity or the cast below throws ClassCastException.
		newFragment.setContext(dialogUI.mContext);

		newFragment.setInterface(dialogUI.getDialogInterface());
		FragmentManager manager = ((ProfileFriendActivity) dialogUI.mContext).getSupportFragmentManager();
		newFragment.show(manager,"BLOCK FRIEND");

	}
}
