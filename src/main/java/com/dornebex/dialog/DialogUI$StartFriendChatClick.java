/*
 * Launches the one-to-one chat screen from ui.mContext with page, identity, name and friendid
 * extras. The name and friend id are read from DialogUI when tapped, not when the listener is
 * built.
 */
package com.dornebex.dialog;

import android.content.Intent;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.util.AlbusModelObject;

	/**
	 * Opens ChatGroupConvActivity for the friend using ui.mContext; unlike DialogUI$DismissAndStartFriendChatClick, it closes
	 * no dialog first.
	 */
	class DialogUI$StartFriendChatClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$StartFriendChatClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{			
			// The intent is built from ui.mContext rather than a context captured by the
			// constructor, so that field must be set by tap time.
			Intent intent=new Intent(ui.mContext,ChatGroupConvActivity.class);
			intent.putExtra("page",AlbusModelObject.PAGE_CHAT);
			// The identity value 62 matches the one sent by
			// DialogUI$DismissAndStartFriendChatClick.
			intent.putExtra("identity",62);
			intent.putExtra("name",ui.mName);
			intent.putExtra("friendid",ui.mFriendId);
			ui.mContext.startActivity(intent);			
		}
	}
