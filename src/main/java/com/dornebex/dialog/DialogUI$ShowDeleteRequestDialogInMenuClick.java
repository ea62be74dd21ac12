package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.MenuActivity;

	/**
	 * Opens dialog kind 64 through AlbusDialog.showDialog with ui.mId as "id", using
	 * MenuActivity's support fragment manager.
	 */
	class DialogUI$ShowDeleteRequestDialogInMenuClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;

		DialogUI$ShowDeleteRequestDialogInMenuClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			Bundle arg=new Bundle();
			// The value 64 appears both here and as showDialog's first argument, so the two must
			// change together.
			arg.putInt("dialog",64);
			arg.putString("id",ui.mId);
			// The context must be a MenuActivity, or the cast throws.
			AlbusDialog.showDialog(64,ui,context,arg,((MenuActivity)context).getSupportFragmentManager());
		}
	}
