/*
 * Opens dialog kind 12 through AlbusDialog.showDialog, passing ui.mFriendId as "friendid", but
 * only when the host is an AlbusMainActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.NewFriendActivity;

	class DialogUI$ShowDeleteRequestDialogInMainClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ShowDeleteRequestDialogInMainClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			Bundle arg=new Bundle();
			// The value 12 appears both here and as showDialog's first argument, so the two must
			// change together.
			arg.putInt("dialog",12);
			arg.putString("friendid",ui.mFriendId);
			// Any other host builds the Bundle and then shows nothing.
			if(!(context instanceof NewFriendActivity))
			{
				if(context instanceof AlbusMainActivity)
				{
					AlbusDialog.showDialog(12,ui,context,arg,((AlbusMainActivity)context).getSupportFragmentManager());
				}			
			}			
		}
	}
