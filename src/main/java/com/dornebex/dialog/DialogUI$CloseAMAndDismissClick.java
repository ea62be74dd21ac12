/*
 * Calls closeAM on the hosting SharedExpandActivity and then closes ui.mDialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.SharedExpandActivity;

	class DialogUI$CloseAMAndDismissClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$CloseAMAndDismissClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			((SharedExpandActivity)context).closeAM();
			// The dismissal comes after closeAM, so an exception there leaves the dialog open.
			ui.mDialog.dismiss();
		}
	}
