/*
 * Closes ui.mDialog and then asks the hosting RegisterSettingProfileActivity to pick a photo from
 * a file.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.RegisterSettingProfileActivity;

	class DialogUI$ChoosePhotoForRegisterSettingProfileClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ChoosePhotoForRegisterSettingProfileClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// The dismissal comes first. The context must be a RegisterSettingProfileActivity, or
			// the cast throws.
			ui.mDialog.dismiss();
			((RegisterSettingProfileActivity)context).choosePhotoByFile();		
		}
	}
