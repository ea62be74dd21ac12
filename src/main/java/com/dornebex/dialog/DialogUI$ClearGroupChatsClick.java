/*
 * Closes ui.mDialog and then tells the hosting ChatGroupConvActivity to clear the group's chats.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

	class DialogUI$ClearGroupChatsClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ClearGroupChatsClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// The dialog is already closed when clearGroupChats runs. The context must be a
			// ChatGroupConvActivity, or the cast throws.
			ui.mDialog.dismiss();
			((ChatGroupConvActivity)context).clearGroupChats();
		}
	}
