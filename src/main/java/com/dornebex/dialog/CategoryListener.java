/*
 * Click handler for a category entry: it closes the given dialog fragment and has AlbusDialog show
 * dialog 50 for the chosen category and friend, using the fragment manager of the hosting
 * CategoryActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.CategoryActivity;

class CategoryListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	/**
	 * The fragment that owns this button; it is dismissed instead of DialogUI's mDialog.
	 */
	final DialogFragment dialog;
	final int idCategory;
	final String friendId;
	final Context context;
	
	CategoryListener (DialogUI dialogUI, DialogFragment dialog, int idCategory, String friendId, Context context) {
		this.dialogUI = dialogUI;
		this.dialog = dialog;
		this.idCategory = idCategory;
		this.friendId = friendId;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Category id and friend id are fixed at construction, while the name is read from
		// DialogUI at click time.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 50);
		bundle.putInt("category_id", idCategory);
		bundle.putString("friendid", friendId);
		bundle.putString("name", dialogUI.mName);
		AlbusDialog.showDialog(50, 
				dialogUI, context, 
				bundle, 
				((CategoryActivity)context).getSupportFragmentManager());
	}
}
