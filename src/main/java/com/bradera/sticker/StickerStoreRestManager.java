/*
 * Fetches the sticker store listing on the service handler and hands the result back on the main
 * handler. GetStickerStoreList builds a manager and posts it to the service handler. setRestAPI
 * must supply the REST client before run executes, since run calls it directly. On success, run
 * wraps the returned item list in a SuccessResponse, posts it to the main handler, then calls
 * cleaningup on the result. When the call reports no success, nothing is posted.
 */
package com.bradera.sticker;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.util.ArrayList;

public class StickerStoreRestManager implements IDropableRunnable, Runnable {
    private static String TAG = "StickerStoreRestManager";

    /**
     * Raised by incraseScheduleNum and read back through getScheduleNum; being public, other code
     * can also change it directly.
     */
    public int scheduleNum = 0;
    private String mNic = null;
    private String mServer = "store.example:8005";

    private CatfishResult      result = null;
    private CatfishRESTAPI mCatfishRestApi = null;
    
    private CatfishService mService = null;

    private ICatfishClientInterface mClient = null;

    private long mAge;
    
    public StickerStoreRestManager(CatfishService service, ICatfishClientInterface client, String nic) {
        this.mService = service;
        this.mClient = client;
        this.mNic = nic;
    }
    
    public static void GetStickerStoreList(CatfishService service, ICatfishClientInterface client, String nic)
    {
        StickerStoreRestManager manager= new StickerStoreRestManager(service, client, nic);
        Log.d(TAG, "StickerStore REST Manager");
        service.postToServiceHandler(manager);
    }

    @Override
    public long getAge() {
        return mAge;
    }

    @Override
    public void dropRunnable() {
        // nothing to do
    }

    @Override
    public void incraseScheduleNum() {
        ++scheduleNum;
    }

    @Override
    public int getScheduleNum() {
        return scheduleNum;
    }

    @Override
    public void run() {
    // The host is the service's static sticker storage host with a fixed port appended. The result
    // is kept in a field so cleaningup can be called on it after the list has been handed off.
    result = mCatfishRestApi.getStickerStoreList(CatfishService.getStickerStorageHost() + ":12200", mNic);
    
    if(result.hasSuccess() )
    {
        mService.postToMainHandler(new SuccessResponse(mClient, result.listStickerStoreItem));
        result.cleaningup();
    }
    }
    
    @Override
    public void setRestAPI(CatfishRESTAPI mCatfishRestApi)
    {
        this.mCatfishRestApi = mCatfishRestApi;
    }

    /**
     * Calls onError only when a client was given and its isFinish returns true; the second
     * constructor argument is not kept.
     */
    public static class FailedResponse implements Runnable {
        private ICatfishClientInterface mClient = null;

        public FailedResponse(ICatfishClientInterface client, Object object)
        {
            mClient = client;
        }

        @Override
        public void run() {
            if (mClient != null && mClient.isFinish())
            {
                mClient.onError();
            }
        }
    }

    public static class SuccessResponse implements Runnable {
        private ICatfishClientInterface mClient = null;
        private ArrayList mObject = null;

        public SuccessResponse(ICatfishClientInterface client, ArrayList object)
        {
            mClient = client;
            mObject = object;
        }

        @Override
        public void run() {
            // Runs on the main handler and forwards the list as received; the client must be
            // non-null here, since no check is made.
            mClient.onObjectResponse(5, mObject, 1);
        }
    }
}
