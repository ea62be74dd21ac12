/*
 * Collects sticker packages on the owner. Each update adds one package to the end of
 * mStickerPackages and passes it to addBuiltInStickerPackage, while a ready call replaces the
 * whole array. There is no duplicate check, so a package that arrives twice is stored twice.
 */
package com.dornebex.view;

import com.bradera.sticker.IStickerPackageClientInterface;
import com.bradera.sticker.StickerMessageObject;
import com.bradera.util.Utils;

import java.util.Arrays;

class StickerPackageListener implements IStickerPackageClientInterface {

	private final ChatsBottomBarView owner;
	
	StickerPackageListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStickerPackageUpdate(StickerMessageObject pkg) {
		// For the first package, a one-slot array is created.
		if(this.owner.mStickerPackages == null) {
			this.owner.mStickerPackages = new StickerMessageObject[1];
			this.owner.mStickerPackages[0] = pkg;
		} else {
			// Arrays.copyOf needs Gingerbread or later; older platforms copy with System.arraycopy
			// instead. Both give the old items followed by pkg: for example, a 2-slot array
			// becomes 3 slots with pkg at index 2.
			if(Utils.hasGingerbread()){
				this.owner.mStickerPackages = Arrays.copyOf(this.owner.mStickerPackages, this.owner.mStickerPackages.length+1);
				this.owner.mStickerPackages[this.owner.mStickerPackages.length-1] = pkg;
			} else {
				StickerMessageObject[] new_mStickerPackages = new StickerMessageObject[this.owner.mStickerPackages.length+1];
				System.arraycopy(this.owner.mStickerPackages, 0, new_mStickerPackages, 0, this.owner.mStickerPackages.length);
				this.owner.mStickerPackages = null;
				this.owner.mStickerPackages = new_mStickerPackages;
				this.owner.mStickerPackages[this.owner.mStickerPackages.length-1] = pkg;
			}
		}
		// Runs for every update, including the first package.
		this.owner.addBuiltInStickerPackage(pkg);
	}
	
	@Override
	public void onStickerPackageReady(StickerMessageObject[] pkgs) {
		// The given array replaces the current one instead of being merged with it, so packages
		// added earlier are no longer held in mStickerPackages.
		this.owner.mStickerPackages = pkgs;
	}

	@Override
	public void onStickerPackageWaiting(int pos) {
		
	}

}
