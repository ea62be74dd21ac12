/*
 * Click handler that closes DialogUI's dialog and then ends the action mode of the hosting
 * ChatGroupConvActivity, which the context must be.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

class FinishActionModeListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	FinishActionModeListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialogUI.mDialog.dismiss();
		((ChatGroupConvActivity) context).finishActionMode();
	}
	
}
