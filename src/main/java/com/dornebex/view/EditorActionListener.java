/*
 * Sends the message box text when the soft keyboard's Send action fires, by passing it to the
 * owner's panel listener.
 */
package com.dornebex.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bradera.util.Log;

class EditorActionListener implements TextView.OnEditorActionListener {
	
	private final ChatsBottomBarView owner;
	
	EditorActionListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.d(ChatsBottomBarView.TAG, "... onEditorAction : " + actionId);
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String s = this.owner.mEtMessage.getText().toString();
			// Empty text is not sent, but the Send action is still consumed.
			if(s != null && !s.isEmpty()) {
				this.owner.emojiPanelComponentListener.onBtnSendPressed(s);
				Log.d(ChatsBottomBarView.TAG, "... useEnterAsSend IME:"+s);
			}
			// Returning true stops default handling of Send; any other action returns false and
			// keeps its default behaviour.
			return true;
		}
		return false;
	}

}
