package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.CreateGroupActivity;

	/**
	 * Closes the dialog, then starts camera capture. The host must be a CreateGroupActivity.
	 */
	class DialogUI$CapturePhotoForCreateGroupClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$CapturePhotoForCreateGroupClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			ui.mDialog.dismiss();
			((CreateGroupActivity)context).capturePhotoCam();		
		}
	}
