/*
 * Runs the panel-up animation. At the start it reports to the owner's emojiPanelAnimation, turns
 * on the panel's drawing cache and shows the emoticon panel; if the keyboard was open, the show is
 * delayed by 300 ms. At the end it clears the animation, reports that it finished and turns the
 * cache off again.
 */
package com.dornebex.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.bradera.util.Log;

class PanelUpAnimationListener implements Animation.AnimationListener {
	
	/**
	 * Package visible so that PanelUpShowRunnable can reach the owner's panel.
	 */
	final ChatsBottomBarView owner;
	
	PanelUpAnimationListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.mRlRoot.clearAnimation();
		this.owner.emojiPanelAnimation.onPanelUpFinished(this.owner.mEtMessage);
		this.owner.mRlPanelEmoji.setDrawingCacheEnabled(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.owner.emojiPanelAnimation.onPanelUp(this.owner.mEtMessage);
		this.owner.mRlPanelEmoji.setDrawingCacheEnabled(true);
		Log.d(ChatsBottomBarView.TAG, "is keyboard open=" + this.owner.mIsKeyoboardOpen);
		// The keyboard flag is cleared here. A Handler made on the thread that starts the
		// animation posts the panel's show 300 ms later; when the keyboard is closed, the panel is
		// shown at once.
		if(this.owner.mIsKeyoboardOpen) {
			this.owner.mIsKeyoboardOpen = false;
			Handler handler = new Handler();
			handler.postDelayed(new PanelUpShowRunnable(this), 300);
		} else {
			this.owner.mRlPanelEmoji.setVisibility(View.VISIBLE);
		}
	}

}
