/*
 * Click handler that closes DialogUI's dialog and then lets the host activity choose a photo from
 * a file.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;

class ChoosePhotoListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	ChoosePhotoListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		// A ProfileActivity handles the choice itself, and every other context is cast to
		// ProfilesImageViewerActivity, which throws if it is neither.
		if (context instanceof ProfileActivity) {
			((ProfileActivity)context).choosePhotoByFile();
		} else {
			((ProfilesImageViewerActivity)context).choosePhotoByFile();	
		}
	}

	
}
