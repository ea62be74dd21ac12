/*
 * Click handler that asks the hosting AlbusMainActivity to delete chats and only afterwards closes
 * DialogUI's dialog; the context must be an AlbusMainActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class DeleteChatsListener implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	DeleteChatsListener (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	@Override 
	public void onClick(View v) {
		((AlbusMainActivity) context).deleteChats();
		dialogUI.mDialog.dismiss();
		
	}
	
}
