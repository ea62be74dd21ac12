/*
 * Measures the emoticon panel once, after a global layout pass. It stores the height on the owner
 * and then hides the panel.
 */
package com.dornebex.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;
import com.bradera.util.Utils;

class EmoPanelHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private final ChatsBottomBarView owner;
	
	EmoPanelHeightListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		// The listener removes itself straight away so the measurement happens only once; before
		// Jelly Bean the older, deprecated removal method is used.
		if(Utils.hasJellyBean()){
			this.owner.mRlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			this.owner.mRlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		// The height is read before the panel is set to GONE, because a GONE view is laid out with
		// no height.
		this.owner.mPanelEmotHeight = this.owner.mRlPanelEmoji.getHeight();
		this.owner.mRlPanelEmoji.setVisibility(View.GONE);
		
		Log.d(ChatsBottomBarView.TAG, "height = " + this.owner.mPanelEmotHeight);
	}

}
