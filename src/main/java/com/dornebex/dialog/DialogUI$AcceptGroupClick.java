/*
 * Accepts a group invitation from a dialog button after closing ui.mDialogPending. MenuActivity
 * receives the whole Group and the row position, while AlbusMainActivity receives only
 * group.getGroupID() through its new-friend interface.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.NewFriendActivity;
import com.dornebex.util.UIIface;
import com.bradera.model.Group;

	class DialogUI$AcceptGroupClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		final Group group;
		final int position;
		DialogUI$AcceptGroupClick(DialogUI ui,Context context,Group group,int position)
		{
			this.ui=ui;
			this.context=context;
			this.group=group;
			this.position=position;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialogPending.dismiss();			
			// MenuActivity is checked before the NewFriendActivity exclusion. A NewFriendActivity
			// that is not a MenuActivity only dismisses.
			if(context instanceof MenuActivity)
			{
				((MenuActivity)context).acceptGroup(group,position);
			}
			else if(!(context instanceof NewFriendActivity))
			{	
				if(context instanceof AlbusMainActivity)
				{
					UIIface.FriendActivityEvent friendIface=((AlbusMainActivity)context).getNewFriendIface();
					// With no new-friend interface available, the accept is not sent.
					if(friendIface!=null)
					{
						friendIface.acceptGroup(group.getGroupID());
					}					
				}				
			}			
		}
	}
