/*
 * Click handler that closes DialogUI's dialog and then asks the hosting ProfileGroupActivity to
 * take a photo with the camera through capturePhotoCam.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ProfileGroupActivity;

class CaptureGroupPhotoListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	CaptureGroupPhotoListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
		
	}
	@Override 
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		((ProfileGroupActivity)context).capturePhotoCam();
	}
}
