/*
 * Click handler that closes the given dialog fragment and starts ChatGroupConvActivity on the chat
 * page for the person held in DialogUI.
 */
package com.dornebex.dialog;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.util.AlbusModelObject;

class StartChatListener implements View.OnClickListener {

	final DialogUI dialogUI;
	final DialogFragment dialog;
	
	StartChatListener (DialogUI dialogUI, DialogFragment dialog) {
		this.dialogUI = dialogUI;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// opens a conversation with someone who is not yet a friend
		Intent intent = new Intent(dialogUI.mContext, ChatGroupConvActivity.class);
		// Extras: the chat page, identity 62, the name and friend id from DialogUI's mName and
		// mId, and notfriend set to true. mContext starts the activity.
		intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
		intent.putExtra("identity", 62);
		intent.putExtra("name", dialogUI.mName);
		intent.putExtra("friendid", dialogUI.mId);
		intent.putExtra("notfriend", true);
		dialogUI.mContext.startActivity(intent);
	}
}
