package com.bradera.service;

import com.bradera.util.Log;

/**
 * One-shot delivery of slink info to the client; null name and path with size 0 mean failure.
 */
class StickerSlinkFileInfoDownloadExecutor$SlinkInfoResponseExecutor implements Runnable {

	final StickerSlinkFileInfoDownloadExecutor owner;
	private String mDataName = null;
	private String mDataPath = null;
	private int    mDataSize = 0;
	private String mDataInfo[] = null;
	private ICatfishClientInterface mClient;
	
	public StickerSlinkFileInfoDownloadExecutor$SlinkInfoResponseExecutor(StickerSlinkFileInfoDownloadExecutor owner, ICatfishClientInterface client, String dataName, String dataPath, int dataSize, String info[]) {
		this.owner = owner;
		mDataName = dataName;
		mDataPath = dataPath;
		mDataSize = dataSize;
		mDataInfo = info;
		mClient = client;
	}
	
	@Override
	public void run() {
		if (mClient == null)
			return;

		// A finished client receives nothing.
		if (mClient.isFinish()) 
			return;
		
		Log.d("SlinkFileInfoDownloadExecutor", "dataname:" + mDataName + ", size:"  + mDataSize);
		mClient.onGetSlinkInfoResult(mDataName, mDataPath, mDataSize, mDataInfo);
		// Clearing the client makes a second run return early, so the result is delivered at most
		// once.
		mClient = null;
	} 
	
}
