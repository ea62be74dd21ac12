/*
 * Same panel-up handling as PanelUpAnimationListener, but with a 400 ms delay. At the start it
 * reports to emojiPanelAnimation, turns on the drawing cache and shows the emoticon panel, waiting
 * first if the keyboard was open. At the end it clears the root animation, reports the finish and
 * turns the cache off.
 */
package com.dornebex.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.bradera.util.Log;

class PanelUpDelayedAnimationListener implements Animation.AnimationListener {
	
	/**
	 * Package visible so that PanelUpDelayedRunnable can reach the owner's panel.
	 */
	final ChatsBottomBarView owner;
	
	PanelUpDelayedAnimationListener(ChatsBottomBarView owner) {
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
		// When the keyboard was open, its flag is cleared and the panel is shown 400 ms later
		// through a Handler on the current thread. Otherwise the panel becomes visible
		// immediately.
		if(this.owner.mIsKeyoboardOpen) {
			this.owner.mIsKeyoboardOpen = false;
			Handler handler = new Handler();
			handler.postDelayed(new PanelUpDelayedRunnable(this), 400);
		} else {
			this.owner.mRlPanelEmoji.setVisibility(View.VISIBLE);
		}
	}
}
