/*
 * Rejects a group invitation after closing ui.mDialogPending. Here ui.mFriendId holds the group
 * id: it builds a new Group for MenuActivity, together with the row position, and goes straight to
 * declineGroup for AlbusMainActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.NewFriendActivity;
import com.dornebex.util.UIIface;
import com.bradera.model.Group;

	class DialogUI$RejectGroupClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		final int position;
		DialogUI$RejectGroupClick(DialogUI ui,Context context,int position)
		{
			this.ui=ui;
			this.context=context;
			this.position=position;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialogPending.dismiss();
			// MenuActivity is checked first. A NewFriendActivity that is not a MenuActivity gets
			// only the dismissal.
			if(context instanceof MenuActivity)
			{
				((MenuActivity)context).rejectGroup(new Group(ui.mFriendId),position);
			}
			else if(!(context instanceof NewFriendActivity))
			{				
				if(context instanceof AlbusMainActivity)
				{
					UIIface.FriendActivityEvent friendIface=((AlbusMainActivity)context).getNewFriendIface();
					// With no new-friend interface available, the decline is not sent.
					if(friendIface!=null)
					{
						friendIface.declineGroup(ui.mFriendId);
					}
				}
			}
		}		
	}
