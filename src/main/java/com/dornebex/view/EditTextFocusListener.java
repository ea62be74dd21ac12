/*
 * Keeps the owner's keyboard flag in step with focus on the message box. When the box gains focus,
 * any open emoticon or sticker panel is hidden, so the panel and the keyboard are not shown
 * together.
 */
package com.dornebex.view;

import android.view.View;

class EditTextFocusListener implements View.OnFocusChangeListener {
	
	private final ChatsBottomBarView owner;
	
	EditTextFocusListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        int id = this.owner.mEtMessage.getId();
        // Only focus changes on the message box itself are handled, matched by view id.
        if(v.getId() == id) {
        	if(hasFocus) {
        		this.owner.mIsKeyoboardOpen = true;
        		if(this.owner.mIsEmotPanelOpen || this.owner.mIsStickerPanelOpen) {
        			this.owner.mRlPanelEmoji.setVisibility(View.GONE);
        			this.owner.mIsEmotPanelOpen = false;
        			this.owner.mIsStickerPanelOpen = false;
        			if(this.owner.mIsAlreadyTrySticker) {
        				this.owner.mLlStickerNotif.setVisibility(View.GONE);
        			}
        			// The static panel state is shared by every bottom bar instance; it is reset
        			// to zero before the emoji icon is refreshed.
        			ChatsBottomBarView.currentPanelAndKeyboard = 0;
        			this.owner.changeEmojiIconBasedOnPrev();
        		}
				// The owner's listener hears only about gaining focus; losing focus just clears
				// the keyboard flag.
				this.owner.emojiPanelComponentListener.onEditTextFocusChanged(hasFocus);
        	} else {
        		this.owner.mIsKeyoboardOpen = false;
        	}
        }
	}

}
