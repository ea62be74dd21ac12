/*
 * Posted 400 ms after the delayed panel-up animation starts with the keyboard open; it then makes
 * the owner's emoticon panel visible.
 */
package com.dornebex.view;

import android.view.View;

class PanelUpDelayedRunnable implements Runnable {
	
	private final PanelUpDelayedAnimationListener parent;
	
	PanelUpDelayedRunnable(PanelUpDelayedAnimationListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.owner.mRlPanelEmoji.setVisibility(View.VISIBLE);
	}

}
