/*
 * Closes the DialogFragment given to the constructor and then opens ChatGroupConvActivity for the
 * current friend. It takes name and friendid from DialogUI when tapped, and launches from the
 * constructor's context.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.util.Log;

	class DialogUI$DismissAndStartFriendChatClick implements View.OnClickListener
	{
		final DialogUI ui;
		final DialogFragment dialog;
		final Context context;
		DialogUI$DismissAndStartFriendChatClick(DialogUI ui,DialogFragment dialog,Context context)
		{
			this.ui=ui;
			this.dialog=dialog;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{			
			// The dialog closed here is the one passed in, not ui.mDialog or ui.mDialogPending.
			dialog.dismiss();
			Intent intent=new Intent(context,ChatGroupConvActivity.class);
			// Same page and identity values as DialogUI$StartFriendChatClick uses.
			intent.putExtra("page",AlbusModelObject.PAGE_CHAT);
			intent.putExtra("identity",62);
			intent.putExtra("name",ui.mName);
			intent.putExtra("friendid",ui.mFriendId);
			// Logs the friend id under DialogUI.TAG just before the launch.
			Log.d(DialogUI.TAG,"friendid:"+ui.mFriendId);
			context.startActivity(intent);			
		}
	}
