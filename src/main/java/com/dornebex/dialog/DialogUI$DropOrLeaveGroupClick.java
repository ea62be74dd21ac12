package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileBroadcastActivity;
import com.dornebex.activity.ProfileGroupActivity;

	/**
	 * Drops or leaves a group, chosen by ui.mType, with the host class chosen by ui.mPage.
	 */
	class DialogUI$DropOrLeaveGroupClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$DropOrLeaveGroupClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// Type 0 drops, type 1 leaves, and any other type leaves on pages 20 or 71. Unlisted
			// pages do nothing.
			if(ui.mType==0)
			{
				if(ui.mPage==2)
				{
					((ChatGroupConvActivity)context).dropGroup();									
				}
				else if(ui.mPage==7)
				{
					((ProfileGroupActivity)context).dropGroup();									
				}							
			}
			else if(ui.mType==1)
			{
				if(ui.mPage==2)
				{
					((ChatGroupConvActivity)context).leaveGroup();									
				}
				else if(ui.mPage==7)
				{
					((ProfileGroupActivity)context).leaveGroup();									
				}
			}
			else
			{
				if(ui.mPage==20)
				{
					((ChatGroupConvActivity)context).leaveGroup();									
				}
				else if(ui.mPage==71)
				{
					((ProfileBroadcastActivity)context).leaveGroup();									
				}										
			}			
		}
	}
