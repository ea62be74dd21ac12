/*
 * Carries the arguments of one category or friend-category action and exposes the scheduling hooks
 * of IDropableRunnable, so a scheduler can read its age and count how often it has been scheduled.
 * The constructor stores all state, setRestAPI can supply a REST client afterwards, and run
 * dispatches on the action type.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.util.List;

public class CategoryBackupExecutor implements IDropableRunnable, Runnable {
    public CatfishService mService = null;
    private String mServer = null;
    private final String mUserpin;
    private ICatfishClientInterface mIfclient = null;
    private ICatfishUIBinder mIBinder = null;
    private CatfishRESTAPI catfishRestAPI;
    /**
     * Returned by getAge; nothing in this class changes it from 0.
     */
    private long mLiveAge = 0;
    /**
     * Raised by one on each incraseScheduleNum call and read back through getScheduleNum; it
     * starts at 0 for a new executor.
     */
    public int mScheduleNum = 0;
    private List mCategoryKeys = null;
    private List mFriendKeys = null;
    /**
     * One of the four ACTION_ constants below; it stays -1 until the constructor assigns it.
     */
    private int mActionType = -1;

    public final static int ACTION_DELETE_CATEGORYS = 3;
    public final static int ACTION_ADD_CATEGORYS = 1;
    public final static int ACTION_DELETE_FRIENDS_CATEGORY = 4;
    public final static int ACTION_ADD_FRIENDS_CATEGORY = 2;

    public final static String TAG = CategoryBackupExecutor.class.getSimpleName();

    public CategoryBackupExecutor(ICatfishUIBinder binder, CatfishService catfishService, String server, ICatfishClientInterface ifclient, String userpin, List categoryKeys, List friendkeys, int actionType) {

        mService = catfishService;
        mServer = (CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "203.0.113.10") + ":8000";
        mUserpin = userpin;
        mIfclient = ifclient;
        mIBinder = binder;
        mCategoryKeys = categoryKeys;
        mFriendKeys = friendkeys;
        mActionType = actionType;

    }

    @Override
    public long getAge() {
        return mLiveAge;
    }

    @Override
    public void incraseScheduleNum() {
        mScheduleNum++;
    }

    @Override
    public int getScheduleNum() {
        return mScheduleNum;
    }

    @Override
    public void dropRunnable() {
        
    }

    @Override
    public void run() {

        CatfishRESTAPI.CatfishResult result = null;

        switch (mActionType) {

            case ACTION_DELETE_CATEGORYS:
            case ACTION_ADD_CATEGORYS:
            case ACTION_DELETE_FRIENDS_CATEGORY:
            case ACTION_ADD_FRIENDS_CATEGORY:
                break;
            // Any value other than 1 to 4 only logs here; the method then goes on to the
            // null-result check.
            default:
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");


        }
        // cleaningup is called only on a non-null result; a null result is logged and the method
        // returns.
        if (result == null) {
            Log.d(TAG, "----RESULT is NULL---");
            return;
        }
        result.cleaningup();


    }

    @Override
    public void setRestAPI(CatfishRESTAPI aRestAPI) {
        catfishRestAPI = aRestAPI;

    }
}
