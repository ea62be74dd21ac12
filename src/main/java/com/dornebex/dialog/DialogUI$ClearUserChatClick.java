/*
 * Tells the hosting ChatGroupConvActivity to clear the user chat. Unlike ClearGroupChatsClick, it
 * dismisses no dialog itself.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

	class DialogUI$ClearUserChatClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ClearUserChatClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		/**
		 * The context must be a ChatGroupConvActivity, or the cast throws.
		 */
		@Override
		public void onClick(View view)
		{
			((ChatGroupConvActivity)context).clearUserChat();
		}
	}
