/*
 * Asks the server for the slink of the downloader's message and stores it on the downloader. On
 * success it posts PoolNotifyDownloadPending, which saves the pending record if the slink is
 * non-empty and otherwise posts this task again. A failure re-reads the server host and
 * reschedules with no retry limit; any other result only logs. setRestAPI must be called before
 * run.
 */
package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

class GetSlinkFromServer implements IDropableRunnable, Runnable {

	private CatfishRESTAPI catfishRestAPI = null;

	private long mAge;

	public int scheduleNum;

	final PoolLimitedDownloadExecutor downloader;
	private boolean send;
	private boolean mIsSent;

    private int mDataType;

	public GetSlinkFromServer(final PoolLimitedDownloadExecutor downloader, int datatype) {
		this.downloader = downloader;
		this.mAge = System.currentTimeMillis();

		this.send = true;
		this.mIsSent = false;
		
		this.scheduleNum = 0;

        mDataType = datatype;
	}

	public void dropRunnable()
    {

	}

	public long getAge()
    {
		return this.mAge;
	}

	public int getScheduleNum()
    {
		return this.scheduleNum;
	}

	public void incraseScheduleNum()
    {
		++this.scheduleNum;
	}

	public void run()
    {
		// PoolLimitedDownloadExecutor.mServer is static, the same field that is assigned through
		// downloader.mServer below, so the refreshed host is used on the next attempt.
		CatfishRESTAPI.CatfishResult sresult = catfishRestAPI.getSlink(PoolLimitedDownloadExecutor.mServer, PoolLimitedDownloadExecutor.mUserpin,
                downloader.mSenderpin, downloader.mSequence);

        if ( sresult.hasSuccess() ) {
			downloader.mSlink = sresult.slink;

            downloader.mService.postToDBHandler(new PoolNotifyDownloadPending(downloader, mDataType));

            Log.d(PoolLimitedDownloadExecutor.TAG, "----GetSlinkFromServer: SUCCESS !!!: " + downloader.mSlink);

        } else if ( sresult.hasFailure() ) {
            Log.d(PoolLimitedDownloadExecutor.TAG, "----GetSlinkFromServer: FAILURE !!!: Re Schedule");

            downloader.mServer = CatfishService.getServerHost();
            downloader.mService.scheduleRunnableToService(GetSlinkFromServer.this, 2);
        } else {
            Log.e(PoolLimitedDownloadExecutor.TAG, "----GetSlinkFromServer: ERROR: DROP");
        }

		sresult.cleaningup();
	}

	public void setRestAPI(final CatfishRESTAPI api) {
		this.catfishRestAPI = api;
	}

}
