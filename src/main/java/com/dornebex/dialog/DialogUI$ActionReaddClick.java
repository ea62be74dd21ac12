/*
 * Closes ui.mDialogPending and asks the hosting MenuActivity to re-add the entry whose id is
 * ui.mId.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.MenuActivity;

	class DialogUI$ActionReaddClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ActionReaddClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;	
		}

		@Override
		public void onClick(View view)
		{
			// The context must be a MenuActivity, or the cast below throws after the dialog has
			// already closed.
			ui.mDialogPending.dismiss();
			((MenuActivity)context).actionReadd(ui.mId);	
		}
	}
