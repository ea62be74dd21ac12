/*
 * Click handler that closes DialogUI's dialog and then asks the hosting ProfileGroupActivity to
 * pick a photo from a file through choosePhotoByFile.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ProfileGroupActivity;

class ChooseGroupPhotoListener implements View.OnClickListener {
	
	final DialogUI dialogUI;	
	final Context context;
	
	ChooseGroupPhotoListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;		
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		((ProfileGroupActivity)context).choosePhotoByFile();
	}
}
