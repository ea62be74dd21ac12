package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;

	/**
	 * Sets mHideNote, then reuses the shared ui.mIntent with page 30.
	 */
	class DialogUI$HideNoteClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HideNoteClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			ui.mHideNote=true;
			ui.mIntent.putExtra("page",30);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
