/*
 * Posted 300 ms after a panel-up animation starts with the keyboard open; it then shows the
 * owner's emoticon panel.
 */
package com.dornebex.view;

import android.view.View;

class PanelUpShowRunnable implements Runnable {
	
	private final PanelUpAnimationListener parent;
	
	PanelUpShowRunnable(PanelUpAnimationListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.owner.mRlPanelEmoji.setVisibility(View.VISIBLE);
	}

}
