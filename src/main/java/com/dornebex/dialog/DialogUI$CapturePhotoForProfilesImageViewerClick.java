/*
 * Closes ui.mDialog and then starts camera capture in the hosting ProfilesImageViewerActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ProfilesImageViewerActivity;

	class DialogUI$CapturePhotoForProfilesImageViewerClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$CapturePhotoForProfilesImageViewerClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// The dialog closes before capturePhotoCam runs. The context must be a
			// ProfilesImageViewerActivity, or the cast throws.
			ui.mDialog.dismiss();
			((ProfilesImageViewerActivity)context).capturePhotoCam();		
		}
	}
