/*
 * Opens dialog kind 8 through AlbusDialog.showDialog. Its Bundle carries the current friend's
 * name, id and sequence plus the row position. It uses the host activity's support fragment
 * manager and leaves the current dialog open.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.NewFriendActivity;

	class DialogUI$ShowBlockNewFriendDialogClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		final int position;
		/**
		 * The constructor takes position before context, an order the accept and decline handlers
		 * do not use.
		 */
		DialogUI$ShowBlockNewFriendDialogClick(DialogUI ui,int position,Context context)
		{
			this.ui=ui;
			this.position=position;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{		
			Bundle arg=new Bundle();
			// The value 8 is passed twice, as the "dialog" argument and as showDialog's first
			// argument, so the two must change together.
			arg.putInt("dialog",8);
			arg.putString("name",ui.mName);
			arg.putString("friendid",ui.mFriendId);
			arg.putLong("sequence",ui.mSequence);
			// The row position from the constructor is carried into the new dialog's arguments.
			arg.putInt("position",position);
			// NewFriendActivity hosts, and hosts that are neither MenuActivity nor
			// AlbusMainActivity, show nothing.
			if(!(context instanceof NewFriendActivity))
			{
				if(context instanceof MenuActivity)
				{
					AlbusDialog.showDialog(8,ui,context,arg,((MenuActivity)context).getSupportFragmentManager());
				}
				else if(context instanceof AlbusMainActivity)
				{
					AlbusDialog.showDialog(8,ui,context,arg,((AlbusMainActivity)context).getSupportFragmentManager());
				}			
			}			
		}
	}
