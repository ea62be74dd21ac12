/*
 * Sends the message box text when a hardware Enter key goes down, by passing it to the owner's
 * panel listener.
 */
package com.dornebex.view;

import android.view.KeyEvent;
import android.view.View;

import com.bradera.util.Log;

class EnterKeyListener implements View.OnKeyListener {
	
	private final ChatsBottomBarView owner;
	
	EnterKeyListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// -1 is only the action value logged when no event is given.
		int action = -1;
		if(event!=null) 
			action = event.getAction();
		Log.d(ChatsBottomBarView.TAG, "... OnKeyListener onKey : "+keyCode+" "+action);
	    // Enter is consumed on key down even when the text is empty, and nothing is sent then;
	    // every other key returns false and gets default handling.
	    if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER) {
	    	String s = this.owner.mEtMessage.getText().toString();
			if(s != null && !s.isEmpty()) {
				this.owner.emojiPanelComponentListener.onBtnSendPressed(s);
				Log.d(ChatsBottomBarView.TAG, "... useEnterAsSend KEY:"+s);
			}
	    	return true;
	    }
	    return false;
	}

}
