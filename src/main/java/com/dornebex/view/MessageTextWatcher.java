/*
 * Reacts to each edit of the message box. It reapplies text formatting, updates the owner's send
 * state, and sends typing and typing-done signals when the context is a group conversation
 * activity. It also sets the send button when a dialog is shown and the box becomes empty. Typing
 * state lives in the owner's mIsWriting flag, so the done signal goes out only after a start was
 * recorded.
 */
package com.dornebex.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.imagespan.TextFormatter;
import com.bradera.util.Log;

class MessageTextWatcher implements TextWatcher {
	
	private final ChatsBottomBarView owner;
	
	MessageTextWatcher(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable arg) {
		String s = this.owner.mEtMessage.getText().toString();
		Log.d(ChatsBottomBarView.TAG, ">>> afterTextChanged: try to apply text format");
		TextFormatter.tryApplyFormatOnTheFly(arg, TextFormatter.tryAddAllFormat(arg, 287), 287);
		// textChanges gets true when no dialog is shown and false while one is.
		if(!this.owner.mIsDialogShown) {
			this.owner.textChanges(true);
		} else {
			this.owner.textChanges(false);
		}
		
		// Typing starts only when the text is exactly one character long and no typing is
		// recorded. For example, typing "h" into an empty box sends one signal, but pasting
		// several characters into an empty box sends none.
		if(!this.owner.mIsWriting && arg.length() == 1) {
			Log.d(ChatsBottomBarView.TAG, "~~~~~ Send Typing to : " + this.owner.mUserId);
			this.owner.mIsWriting = true;
			if(this.owner.mContext instanceof ChatGroupConvActivity) {
				((ChatGroupConvActivity) this.owner.mContext).sendTypingSignal();
			}
		} else if(arg.length() == 0) {
			
			// Clearing a box with no recorded typing sends nothing. The flag changes even when the
			// context is not a group conversation activity; only the signal is skipped then.
			if(this.owner.mIsWriting) {
				Log.d(ChatsBottomBarView.TAG, "~~~~~ Typing Done to : " + this.owner.mUserId);
				this.owner.mIsWriting = false;
				if(this.owner.mContext instanceof ChatGroupConvActivity) {
					((ChatGroupConvActivity) this.owner.mContext).sendTypingDoneSignal();
				}
			}
			
			// While a dialog is shown and the box is empty, helper types 2 to 5, 8 and 9 keep the
			// send button enabled with one image; every other type disables it with another image.
			if(this.owner.mIsDialogShown) {
				switch (this.owner.mCurrentTypeHelper) {
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 8 :
					case 9 :
						this.owner.mIbSend.setImageResource(2131232203);
						this.owner.mIbSend.setEnabled(true);
						break;
					default:
						this.owner.mIbSend.setImageResource(2131232202);
						this.owner.mIbSend.setEnabled(false);
						break;
				}
			}
		}
		// The optional text listener gets the string that was read at the start of this call.
		if(this.owner.mTextChangedIface != null) {
			this.owner.mTextChangedIface.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
