/*
 * Click handler for a MenuActivity screen that, instead of blocking at once, shows an
 * AlertDialogFragment of dialog type 60 carrying the friend's name and id taken from DialogUI.
 */
package com.dornebex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dornebex.activity.MenuActivity;

class BlockFriendMenuListener implements View.OnClickListener {
	final DialogUI dialogUI;
	
	BlockFriendMenuListener (DialogUI dialogUI) {
		this.dialogUI = dialogUI;
	}

	@Override
	public void onClick(View v) {

		// Sequence and position are fixed at zero, and name and friendid come from DialogUI's
		// mName and mId.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 60);
		bundle.putString("name", dialogUI.mName);
		bundle.putString("friendid", dialogUI.mId);
		bundle.putLong("sequence", 0);
		bundle.putInt("position", 0);
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(bundle);
		// The fragment shares DialogUI's context and dialog interface, and mContext must be a
		// MenuActivity for the manager cast below.
		newFragment.setContext(dialogUI.mContext);
		newFragment.setInterface(dialogUI.getDialogInterface());
		FragmentManager manager = ((MenuActivity) dialogUI.mContext).getSupportFragmentManager();
		newFragment.show(manager,"BLOCK FRIEND");
	}
}
