/*
 * Handles the accept-friend button by closing ui.mDialogPending and then sending the acceptance to
 * whichever activity hosts the dialog. MenuActivity gets the friend id, name, sequence and row
 * position from DialogUI, while AlbusMainActivity forwards only the friend id through its
 * new-friend interface.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.NewFriendActivity;
import com.dornebex.util.UIIface;

	class DialogUI$AcceptFriendClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		final int position;
		DialogUI$AcceptFriendClick(DialogUI ui,Context context,int position)
		{
			this.ui=ui;
			this.context=context;
			this.position=position;
		}

		@Override
		public void onClick(View view)
		{			
			ui.mDialogPending.dismiss();			
			// A NewFriendActivity host, or any host that is neither checked type, gets only the
			// dismissal and no accept call.
			if(!(context instanceof NewFriendActivity))
			{	
				if(context instanceof MenuActivity)
				{
					((MenuActivity)context).acceptFriend(ui.mFriendId,ui.mName,ui.mSequence,position);					
				}
				else if(context instanceof AlbusMainActivity)
				{
					UIIface.FriendActivityEvent friendIface=((AlbusMainActivity)context).getNewFriendIface();
					// getNewFriendIface can return null, and then nothing is sent.
					if(friendIface!=null)
					{
						friendIface.acceptFriend(ui.mFriendId);
					}					
				}				
			}			
		}
	}
