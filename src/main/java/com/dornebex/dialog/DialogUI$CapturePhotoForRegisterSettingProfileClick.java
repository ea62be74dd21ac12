/*
 * Closes ui.mDialog and then starts camera capture in the hosting RegisterSettingProfileActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.RegisterSettingProfileActivity;

	class DialogUI$CapturePhotoForRegisterSettingProfileClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$CapturePhotoForRegisterSettingProfileClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// The dialog closes before capturePhotoCam runs. The context must be a
			// RegisterSettingProfileActivity, or the cast throws.
			ui.mDialog.dismiss();
			((RegisterSettingProfileActivity)context).capturePhotoCam();		
		}
	}
