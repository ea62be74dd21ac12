/*
 * When the dialog is cancelled, for example with the back key, this calls the owner's
 * closeDialogBroacast; the dialog argument is not used.
 */
package com.dornebex.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private final ChatsBottomBarView owner;
	
	DialogCancelListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.closeDialogBroacast();
	}

}
