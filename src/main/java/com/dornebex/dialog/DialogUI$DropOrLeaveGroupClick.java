/*
 * Drops or leaves a group or broadcast on the host activity. ui.mType picks the action, and
 * ui.mPage picks the activity class the context is cast to. No dialog is dismissed here.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileBroadcastActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.util.AlbusModelObject;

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
			// mType 0 drops, 1 leaves, and any other value leaves a broadcast. For example, mType
			// 1 with PAGE_PROFILE_GROUP calls ProfileGroupActivity.leaveGroup.
			if(ui.mType==0)
			{
				if(ui.mPage==AlbusModelObject.PAGE_GROUP)
				{
					((ChatGroupConvActivity)context).dropGroup();									
				}
				else if(ui.mPage==AlbusModelObject.PAGE_PROFILE_GROUP)
				{
					((ProfileGroupActivity)context).dropGroup();									
				}							
			}
			else if(ui.mType==1)
			{
				// A page that matches neither branch does nothing.
				if(ui.mPage==AlbusModelObject.PAGE_GROUP)
				{
					((ChatGroupConvActivity)context).leaveGroup();									
				}
				else if(ui.mPage==AlbusModelObject.PAGE_PROFILE_GROUP)
				{
					((ProfileGroupActivity)context).leaveGroup();									
				}
			}
			else
			{
				// In the chat screen a broadcast is left through ChatGroupConvActivity.leaveGroup,
				// the same call used for groups. Pages other than the two broadcast ones do
				// nothing.
				if(ui.mPage==AlbusModelObject.PAGE_BROADCAST)
				{
					((ChatGroupConvActivity)context).leaveGroup();									
				}
				else if(ui.mPage==AlbusModelObject.PAGE_PROFILE_BROADCAST)
				{
					((ProfileBroadcastActivity)context).leaveGroup();									
				}										
			}			
		}
	}
