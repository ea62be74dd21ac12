package com.bradera.util;

import android.os.SystemClock;

import com.bradera.sticker.IStickerClientInterface;

/**
 * A frame animation of a sticker. It knows the code of the sticker it shows and the client that
 * asked for it, and plays its frames the number of times setLoopNumber gives (once by default).
 */
public class AnimationDrawable extends android.graphics.drawable.AnimationDrawable {
	private final String mCode;
	private final IStickerClientInterface mClient;
	private int mLoopNumber = 1;
	private int mLoopsLeft = 1;

	private final Runnable mRestart = new Runnable() {
		@Override
		public void run() {
			AnimationDrawable.super.stop();
			AnimationDrawable.super.start();
		}
	};

	/**
	 * @param code the sticker shown
	 * @param client the client that asked for the sticker, or null
	 * @param animation whether the animation starts playing as soon as the drawable is shown
	 */
	public AnimationDrawable(String code, IStickerClientInterface client, boolean animation) {
		mCode = code;
		mClient = client;
		setOneShot(true);
		if (animation) {
			setVisible(true, true);
		}
	}

	public String getCode() {
		return mCode;
	}

	public IStickerClientInterface getStickerClientInterface() {
		return mClient;
	}

	public void setLoopNumber(int loopNumber) {
		mLoopNumber = Math.max(1, loopNumber);
		mLoopsLeft = mLoopNumber;
	}

	@Override
	public void start() {
		if (!isRunning()) {
			mLoopsLeft = mLoopNumber;
		}
		super.start();
	}

	/** When the last frame comes up and loops are left, the animation starts over after it. */
	@Override
	public boolean selectDrawable(int index) {
		boolean changed = super.selectDrawable(index);
		int last = getNumberOfFrames() - 1;
		if (index == last && last > 0 && isRunning()) {
			mLoopsLeft--;
			if (mLoopsLeft > 0) {
				scheduleSelf(mRestart, SystemClock.uptimeMillis() + getDuration(last));
			}
		}
		return changed;
	}
}
