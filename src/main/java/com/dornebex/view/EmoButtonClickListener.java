/*
 * Each click on the emoticon button is logged and then passed to the owner's showHideEmotPanel.
 */
package com.dornebex.view;

import android.view.View;

import com.bradera.util.Log;

class EmoButtonClickListener implements View.OnClickListener {
	
	private final ChatsBottomBarView owner;
	
	EmoButtonClickListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Log.d(ChatsBottomBarView.TAG, "on button emo click - update status");
		this.owner.showHideEmotPanel();
	}

}
