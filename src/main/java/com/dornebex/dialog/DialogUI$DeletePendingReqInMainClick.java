/*
 * Closes ui.mDialog, sends a pending-request delete for ui.mFriendId through AlbusMainActivity's
 * new-friend interface, and then closes ui.mDialogPending.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;

	class DialogUI$DeletePendingReqInMainClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$DeletePendingReqInMainClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{			
			ui.mDialog.dismiss();
			// Hosts other than AlbusMainActivity skip the delete, but both dialogs still close.
			if(context instanceof AlbusMainActivity)
			{	
				UIIface.FriendActivityEvent friendIface=((AlbusMainActivity)context).getNewFriendIface();
				// A null interface also skips the delete, and the last dismissal still runs.
				if(friendIface!=null)
				{
					friendIface.deletePendingReq(ui.mFriendId);
				}				
			}		
			ui.mDialogPending.dismiss();	
		}
	}
