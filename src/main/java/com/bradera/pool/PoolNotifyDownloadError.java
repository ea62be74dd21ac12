/*
 * ERROR and NOTFOUND delete the conversation entry for the downloader's topic and sequence;
 * CANCELED and any unknown code do nothing.
 */
package com.bradera.pool;

class PoolNotifyDownloadError implements Runnable {
	final PoolLimitedDownloadExecutor downloader;
	
	private int mErrorType;
	
	public static final int CANCELED = 100;
	public static final int ERROR = 200;
	public static final int NOTFOUND = 300;

	public PoolNotifyDownloadError(final PoolLimitedDownloadExecutor downloader, int errortype) {
		this.downloader = downloader;
		this.mErrorType = errortype;
	}
	
	@Override
	public void run() {
		switch (mErrorType) {
		case CANCELED:
			
			break;
		case ERROR:
		case NOTFOUND:
			new PoolDataStorage(downloader.mService)
					.deleteSingleDiscussConverence(
							downloader.mTopic_key, downloader.mSequence);
			break;
		default:
			break;
		}
	}
}
