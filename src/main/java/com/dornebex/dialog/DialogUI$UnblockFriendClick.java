/*
 * Closes ui.mDialog and asks the hosting MenuActivity to unblock ui.mFriendId.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.SettingsMenuActivity;

	class DialogUI$UnblockFriendClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$UnblockFriendClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialog.dismiss();
			// A SettingsMenuActivity host only dismisses. Any other host must be a MenuActivity,
			// or the cast throws after the dialog has closed.
			if(!(context instanceof SettingsMenuActivity))
			{
				((MenuActivity)context).unblock(ui.mFriendId);
			}			
		}
	}
