/*
 * Asks the server for the slink of the executor's object once its chunks are downloaded, and on
 * success posts VoiceBcastDLUpdateDB to the database thread. It reads and writes the executor's
 * fields directly. On failure it picks a fresh server host into outer.mServer and reschedules
 * itself; on any other result it only logs.
 */
package com.bradera.service;

import com.bradera.util.Log;

class GetSlinkFromServer implements IDropableRunnable, Runnable
{
    final StatusDataBcastDLoadExecutor outer;
    private boolean mIsSent;
    private long mAge = 0;

    private boolean send = true;

    public int scheduleNum = 0;

    @Override
    public void dropRunnable() {
        //do nothing
    }

    @Override
    public long getAge() {
        return mAge;
    }

    @Override
    public int getScheduleNum() {
        return scheduleNum;
    }

    @Override
    public void incraseScheduleNum() {
        scheduleNum += 1;
    }

    private CatfishRESTAPI catfishRestAPI = null;

    @Override
    public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
        this.catfishRestAPI = catfishRestAPI;
    }

    GetSlinkFromServer(StatusDataBcastDLoadExecutor action)
    {
        outer = action;
        // Creation time, reported by getAge.
        mAge = System.currentTimeMillis();
    }
    @Override
    public void run() {
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.getSlink(outer.mServer, outer.mUserpin, outer.mSenderpin, outer.mObjSequence);
        if (result.hasSuccess()){
            Log.e("StatusDataBcastDLoadExecutor","slink content:" + outer.mSlink+ " from result:"+result.slink);
            // VoiceBcastDLUpdateDB takes slink from outer.mSlink, the value parsed in the
            // executor's constructor.
            outer.mService.postRunnableToDbThread(new VoiceBcastDLUpdateDB(outer));
        } else if (result.hasFailure()) {
            Log.d("StatusDataBcastDLoadExecutor", "----STATCOMM: FAILURE !!!: Re Schedule");
            // Replacing outer.mServer before rescheduling makes the retry talk to the newly chosen
            // host.
            outer.mServer = CatfishService.getServerHost();
            outer.mService.scheduleRunnableToService(this, 2);
        } else {
            Log.e("StatusDataBcastDLoadExecutor", "----STATCOMM: ERROR: DROP");
        }
        // Reached on all three branches, since none of them returns early.
        result.cleaningup();
    }
}
