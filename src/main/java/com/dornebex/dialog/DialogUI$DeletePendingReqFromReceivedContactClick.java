/*
 * Closes the confirmation dialog ui.mDialog and asks the hosting CustomActionBarPageActivity to
 * delete pending request ui.mId. It then also closes ui.mDialogPending.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.CustomActionBarPageActivity;

	class DialogUI$DeletePendingReqFromReceivedContactClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$DeletePendingReqFromReceivedContactClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{			
			ui.mDialog.dismiss();
			((CustomActionBarPageActivity)context).deletePendingReqFromReceivedContact(ui.mId);
			// Both dialogs close: the confirmation first, and the pending-request dialog only
			// after the delete call returns.
			ui.mDialogPending.dismiss();			
		}
	}
