/*
 * Calls the same owner closeDialogBroacast as DialogCancelListener, so a close click and a cancel
 * both end the dialog the same way.
 */
package com.dornebex.view;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
	
	private final ChatsBottomBarView owner;
	
	DialogCloseClickListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.closeDialogBroacast();
	}

}
