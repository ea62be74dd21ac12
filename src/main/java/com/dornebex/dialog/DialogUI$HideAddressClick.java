package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;

	/**
	 * Sets mHideAddress, then reuses the shared ui.mIntent with page 28.
	 */
	class DialogUI$HideAddressClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HideAddressClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			ui.mHideAddress=true;
			ui.mIntent.putExtra("page",28);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
