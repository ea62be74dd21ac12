/*
 * Click handler that logs the choice, closes DialogUI's dialog and has AlbusDialog show dialog 27
 * for the friend in DialogUI, through the fragment manager of the hosting AlbusMainActivity.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.util.Log;

class BlockListener2 implements View.OnClickListener {
	
	final DialogUI dialogUI;
	final Context context;
	
	BlockListener2 (DialogUI dialogUI, Context context) {
		this.dialogUI = dialogUI;
		this.context = context;
	}
	
	
	@Override
	public void onClick(View v) {
		Log.d(DialogUI.TAG, "select block");           	
		dialogUI.mDialog.dismiss();
		// The bundle repeats 27 under "dialog" and carries mName and mFriendId, not mId.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog", 27);
		bundle.putString("name", dialogUI.mName);
		bundle.putString("friendid", dialogUI.mFriendId);
		AlbusDialog.showDialog(27, dialogUI, context, bundle, ((AlbusMainActivity)context).getSupportFragmentManager());
	}
}
