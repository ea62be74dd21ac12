/*
 * Holds the bottom bar that the voice player runnables reach through their parent.
 */
package com.dornebex.view;

class VoicePlayerListener {

	final ChatsBottomBarView owner;

	VoicePlayerListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

}
