/*
 * Closes ui.mDialog and then asks the hosting ProfilesImageViewerActivity to pick a photo from a
 * file.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ProfilesImageViewerActivity;

	class DialogUI$ChoosePhotoForProfilesImageViewerClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$ChoosePhotoForProfilesImageViewerClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			// The dismissal comes first. The context must be a ProfilesImageViewerActivity, or the
			// cast throws.
			ui.mDialog.dismiss();			
			((ProfilesImageViewerActivity)context).choosePhotoByFile();		
		}
	}
