/*
 * Closes ui.mDialog on tap and does nothing else.
 */
package com.dornebex.dialog;

import android.view.View;

	class DialogUI$DismissClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$DismissClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialog.dismiss();
		}
	}
