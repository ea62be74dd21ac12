package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;

	/**
	 * Sets mHideWeb, then reuses the shared ui.mIntent with page 29.
	 */
	class DialogUI$HideWebClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HideWebClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			ui.mHideWeb=true;
			ui.mIntent.putExtra("page",29);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
