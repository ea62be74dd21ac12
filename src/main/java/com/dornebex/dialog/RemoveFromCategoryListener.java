/*
 * Click handler that closes the given dialog fragment and asks the hosting CategoryActivity to
 * drop the friend with the stored id through removeFrom.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.CategoryActivity;

class RemoveFromCategoryListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	/**
	 * The fragment dismissed on click; it is this one, not DialogUI's mDialog.
	 */
	final DialogFragment dialog;
	final Context context;
	final String friendId;
	
	RemoveFromCategoryListener (DialogUI dialogUI, DialogFragment dialog, Context context, String friendId) {
		this.dialogUI = dialogUI;
		this.dialog = dialog;
		this.context = context;
		this.friendId = friendId;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		((CategoryActivity)context).removeFrom(friendId);
	}
}
