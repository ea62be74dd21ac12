/*
 * Asks the ChatGroupConvActivity held in ui.mContext to add ui.mId as a friend, passing false, and
 * then closes ui.mDialog.
 */
package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

	class DialogUI$AddFriendInGroupConvClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$AddFriendInGroupConvClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			((ChatGroupConvActivity)ui.mContext).addFriend(ui.mId,false);	
			// The dismissal runs after addFriend, so an exception there leaves the dialog open.
			ui.mDialog.dismiss();
		}
	}
