/*
 * Closes ui.mDialog, asks the hosting MenuActivity to delete pending request ui.mId, and then
 * closes ui.mDialogPending.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.MenuActivity;

	class DialogUI$DeletePendingReqInMenuClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$DeletePendingReqInMenuClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{			
			// The context must be a MenuActivity. Otherwise the cast throws after the first
			// dismissal, and ui.mDialogPending stays open.
			ui.mDialog.dismiss();
			((MenuActivity)context).deletePendingReq(ui.mId);
			ui.mDialogPending.dismiss();			
		}
	}
