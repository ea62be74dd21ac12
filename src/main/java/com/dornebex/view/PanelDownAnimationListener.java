/*
 * Links the panel-down animation to the owner. At the start it reports to emojiPanelAnimation; at
 * the end it clears the root's animation, hides the emoticon panel and reports that the animation
 * finished.
 */
package com.dornebex.view;

import android.view.View;
import android.view.animation.Animation;

class PanelDownAnimationListener implements Animation.AnimationListener {
	
	private final ChatsBottomBarView owner;
	
	PanelDownAnimationListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.mRlRoot.clearAnimation();
		// The panel is hidden only after the animation ends, so it stays visible while the
		// animation runs.
		this.owner.mRlPanelEmoji.setVisibility(View.GONE);
		this.owner.emojiPanelAnimation.onPanelDownFinished();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.owner.emojiPanelAnimation.onPanelDown();
	}


}
