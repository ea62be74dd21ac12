/*
 * Treats a back key press from the chat text box as closing the emoticon state, by passing false
 * to the owner's onKeyboardEmoShowState.
 */
package com.dornebex.view;

import com.bradera.util.Log;

class BackKeyListener implements ChatEditText.onKeyboardEvent {
	
	private final ChatsBottomBarView owner;
	
	BackKeyListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBackKeyKeyboard() {
		Log.d(ChatsBottomBarView.TAG, "BackKey @Keyboard Yeah:" + this.owner.mCurrentTypeHelper);
		this.owner.onKeyboardEmoShowState(false);
	}

}
