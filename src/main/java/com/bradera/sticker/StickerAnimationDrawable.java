/*
 * Wraps an animation built from a name, client and animation flag, and answers sticker information
 * queries from the attached StickerMessageObject. Each package getter returns "Unknown" when no
 * metadata was supplied, so a null meta is allowed at construction.
 */
package com.bradera.sticker;

import android.graphics.drawable.Drawable;

import com.bradera.util.AnimationDrawable;

public class StickerAnimationDrawable extends AnimationDrawable implements IStickerInfoProvider {

	private static final String TAG = "StickerAnimationDrawable";
	
    private StickerMessageObject mMeta = null;
    
	public StickerAnimationDrawable(String name, IStickerClientInterface client, StickerMessageObject meta, boolean animation) {
		super(name, client, animation);
		mMeta = meta;
	}

	@Override
	public Drawable getFirstFrame() {
		// The first frame is frame index 0 of the underlying animation.
		return super.getFrame(0);
	}

	@Override
	public int getNumberOfFrames() {
		return super.getNumberOfFrames();
	}
	
	@Override
	public String getProviderID() {
		// The provider ID is the class's TAG constant, "StickerAnimationDrawable", so every
		// instance reports the same ID.
		return String.valueOf(TAG);
	}

	@Override
	public String getStickerPackageDescription() {
		return (mMeta == null ? "Unknown" : mMeta.stickerPackageDescription);
	}

	@Override
	public String getStickerPackageID() {
		return (mMeta == null ? "Unknown" : mMeta.stickerPackageId);
	}

	@Override
	public String getStickerPackageName() {
		return (mMeta == null ? "Unknown" : mMeta.stickerPackageName);
	}

	@Override
	public String getStickerPackagePriceInfo() {
		
		if (mMeta == null)
			return "Unknown";
				
		// The stored price is used as an ordinal into StickerPackageType.values(), so 0 selects
		// the first declared constant; a value outside the enum's range throws before the switch
		// runs.
		switch (StickerService.StickerPackageType.values()[mMeta.stickerPackagePrice]) {
			case FREE:			return "Free";
			case BUILT_IN:	return "Builtin Free";
			case PAID:			return "Paid";
			default: 				return "Unknown";
		}
	}

	@Override
	public String getStickerPackagePublisher() {
		return (mMeta == null ? "Unknown" : mMeta.stickerPackagePublisher);
	}

}
