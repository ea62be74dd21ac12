/*
 * Holds the metadata of one sticker or sticker package in public fields, and recycles instances
 * through a static free list of at most 50 objects. Callers get instances from obtain, share one
 * by taking getRefCopy, and give each reference back with recycle. Only the release that brings
 * the count to zero wipes the fields with cleaningup and links the object into the pool through
 * next. Pool links are guarded by sPoolSync and the reference count by sRefCountSync.
 */
package com.bradera.sticker;

public class StickerMessageObject {
	public StickerMessageObject() {
		stickerStatus = StickerService.StickerStatus.NOT_EXTRACTED;
		stickerFont = "";
	}
	
	/**
	 * Pops the pool head if there is one. recycle left its count at 0, so the increment makes it
	 * 1, the same start a new object gets from its field initializer. A pooled object comes back
	 * with stickerStatus and stickerFont null rather than the constructor's NOT_EXTRACTED and
	 * empty string.
	 */
	public static StickerMessageObject obtain() {
		synchronized (sPoolSync) {
			if (sPool != null) {
				StickerMessageObject m = sPool;
				sPool = sPool.next;
				m.next = null;
				sPoolSize--;
				
				m.mObjectRefCount++;
				return m;
			}
		}
		return new StickerMessageObject();
	}
	
	public static StickerMessageObject obtain(String stickerId) {
		StickerMessageObject obj = StickerMessageObject.obtain();
		obj.stickerId = stickerId;
		return  obj;
	}
	
	/**
	 * Resets every field to null, zero or false, including stickerStatus, so code that reuses an
	 * object must set the status again.
	 */
	public void cleaningup() {
		stickerPackageId = null;
		stickerPackageName = null;
		stickerPackagePublisher = null;
		stickerPackageDescription = null;
		stickerPackageType = 0;
		stickerPackagePrice = 0;
		stickerCount = 0;
		stickerPackageIconId = null;
		stickerIds = null;
		stickerFrameSize = null;
		stickerObjects = null;
		stickerPackageVersion = 0;
		stickerId = null;
		stickerName = null;
		stickerDescription = null;
		stickerFormatType = 0;
		stickerType = 0;
		stickerFrameCount = 0;
		stickerPermanent = false;
		stickerBitmapWidth = 0;
		stickerBitmapHeight = 0;
		stickerFrameDuration = null;
		stickerFrameDurationArrayStr = null;
		stickerFrameIndex = null;
		stickerFrameIndexArrayStr = null;
		stickerLoopCount = 0;
		stickerStatus = null;
		stickerFont = null;
		stickerFontSize = 0;
		stickerFontType = 0;
		timestamp = 0L;
	}
	
	/**
	 * Returns this same instance, not a copy, and each call adds one more recycle needed before
	 * the object is cleared. Example: obtain gives a count of 1 and getRefCopy makes it 2. The
	 * first recycle drops it to 1 and returns; the second reaches 0 and pools the object.
	 */
	public StickerMessageObject getRefCopy() {
		synchronized (sRefCountSync) {
			mObjectRefCount++;
			return this;
		}
	}
	
	public void recycle() {
		synchronized (sRefCountSync) {
			if(mObjectRefCount > 0) {
				mObjectRefCount--;
			}
			if(mObjectRefCount > 0) {
				return;
			}
			mObjectRefCount = 0;
		}
		
		// Once the count is zero the object is wiped. It is pushed on the pool head if the pool
		// holds fewer than 50; otherwise it is left for garbage collection.
		cleaningup();
		synchronized (sPoolSync) {
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				sPool = this;
				sPoolSize++;
			}
		}
	}
	
	public String stickerPackageId;
	public String stickerPackageName;
	public String stickerPackagePublisher;
	public String stickerPackageDescription;
	public int stickerPackageType;
	public int stickerPackagePrice;
	public int stickerCount;
	public String stickerPackageIconId;
	public String[] stickerIds;
	public int[][] stickerFrameSize;
	public StickerMessageObject[] stickerObjects;
	public int stickerPackageVersion;
	
	public String stickerId;
	public String stickerName;
	public String stickerDescription;
	public int stickerFormatType;
	public int stickerType;
	public int stickerFrameCount;
	public boolean stickerPermanent;
	public int stickerBitmapWidth;
	public int stickerBitmapHeight;
	public int[] stickerFrameDuration;
	public String stickerFrameDurationArrayStr;
	public int [] stickerFrameIndex;
	public String stickerFrameIndexArrayStr;
	public int stickerLoopCount;
	public StickerService.StickerStatus stickerStatus;
	public String stickerFont;
	public int stickerFontSize;
	public int stickerFontType;
	public long timestamp;
	
	/**
	 * Link to the following object while this one sits in the pool; obtain sets it back to null.
	 */
	StickerMessageObject next;

	// for sticker object pool
	private static final Object sPoolSync = new Object();
	private static final Object sRefCountSync = new Object();
	private static StickerMessageObject sPool;
	private static int sPoolSize = 0;
	private int mObjectRefCount = 1;
	private static final int MAX_POOL_SIZE = 50;
}
