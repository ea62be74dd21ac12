/*
 * Passes each click to the owning bottom bar's closeEmoIfKeyboardOpen and keeps no state of its
 * own.
 */
package com.dornebex.view;

import android.view.View;

class CloseEmoClickListener implements View.OnClickListener {
	
	private final ChatsBottomBarView owner;
	
	CloseEmoClickListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.closeEmoIfKeyboardOpen();
	}

}
