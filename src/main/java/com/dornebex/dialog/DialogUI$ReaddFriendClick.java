/*
 * Closes ui.mDialogPending and sends a re-add for ui.mFriendId through AlbusMainActivity's
 * new-friend interface.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;

	class DialogUI$ReaddFriendClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ReaddFriendClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialogPending.dismiss();			
			// Other hosts get only the dismissal.
			if(context instanceof AlbusMainActivity)
			{	
				UIIface.FriendActivityEvent friendIface=((AlbusMainActivity)context).getNewFriendIface();
				// When getNewFriendIface returns null, no re-add is sent, although the dialog has
				// already closed.
				if(friendIface!=null)
				{
					friendIface.readdFriend(ui.mFriendId);
				}								
			}			
		}
	}
