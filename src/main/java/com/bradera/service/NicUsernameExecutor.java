/*
 * Runs one nickname or username request against a REST server, chosen by the action type given at
 * construction, and reports the outcome to the client through the service's main handler. run()
 * reads the account email, session and phone number from the service, hashes the stored user key
 * with SHA-1, and calls the REST method for the action. It then branches on whether the result
 * reports success, an error, not-found or failure. A successful username lookup for a friend is
 * handed to the nested UpdateFriendNicName, which the database handler runs to update the friend
 * tables and profile cache.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.crypto.CryptoV2;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Scheduled by the service as an IDropableRunnable, which reads its age and schedule count;
 * dropRunnable is empty, so dropping this runnable posts nothing to the client.
 */
public class NicUsernameExecutor implements IDropableRunnable, Runnable {
    public final static String TAG = NicUsernameExecutor.class.getSimpleName();
    public final static int RESPONSE_SUCCESS = 0;
    public final static int RESPONSE_USERNAME_FOUND = 1;
    /**
     * Sent as the CUIObjectResponse code when setting a username fails with dataType 9.
     */
    public final static int RESPONSE_BAD_WORD = 9;

    /**
     * Any value other than the five below, including this one, makes run log and return without
     * replying to the client.
     */
    public final static int ACTION_TYPE_UNKNOWN = -1;
    public final static int ACTION_TYPE_SET_USERNAME = 0;
    public final static int ACTION_TYPE_GET_USERNAME = 1;
    public final static int ACTION_TYPE_GET_NIC = 2;
    public final static int ACTION_TYPE_CHECK_ID = 3;
    public final static int ACTION_TYPE_SET_USERNAME_WITH_PHONE_NUMBER = 4;


    /**
     * Assigned only by setRestAPI, which must be called before run, because run dereferences it as
     * soon as the credential needed by the action is non-empty.
     */
    private CatfishRESTAPI mCatfishRestAPI;

    private CatfishService mService = null;
    /**
     * Replaced by the registration server when a result reports failure, just before this runnable
     * schedules itself again.
     */
    private String mServer = null;
    private ICatfishClientInterface mIfclient = null;
    /**
     * Returned by getAge; nothing in this class changes it from 0.
     */
    private long mLiveAge = 0;
    private static final int MAX_TRIES = 10;
    private int mScheduleNum = 0;
    private int mTries = 0;
    private int mActionType = ACTION_TYPE_UNKNOWN;
    private CatfishMessageObject mMessage = null;

    @Override
    public void setRestAPI(CatfishRESTAPI restAPI) {
        mCatfishRestAPI = restAPI;
    }

    /**
     * msg must not be null, because the log line below reads its fields at once.
     */
    public NicUsernameExecutor(CatfishService svc, String server, ICatfishClientInterface ai, CatfishMessageObject msg, int actType) {
        mService = svc;
        mServer = server;
        mMessage = msg;
        mIfclient = ai;
        mActionType = actType;
        Log.d(TAG, TAG + ":" + mMessage.userpin + " " + mMessage.username + " " + mMessage.recipient + " " + mMessage.recipientname + " " +
                mActionType);
    }

    /**
     * Plain success or failure flag for the client, used for errors that carry no specific code.
     */
    private void doClientResponse(boolean success) {
        mService.postToMainHandler(new CUISimpleResponse(mIfclient, success));
    }

    /**
     * Builds a message keyed by the recipient PIN with the username the server returned, and posts
     * a ref copy to the database handler, which applies it through UpdateFriendNicName.
     */
    private void doUpdateFriendNicName(CatfishRESTAPI.CatfishResult result) {
        CatfishMessageObject umsg = CatfishMessageObject.obtain();
        umsg.userpin = mMessage.recipient;
        umsg.username = result.username;
        mService.postToDBHandler(new UpdateFriendNicName(mIfclient, mService, umsg.getRefCopy()));
    }

    @Override
    public long getAge() {
        return mLiveAge;
    }

    @Override
    public int getScheduleNum() {
        return mScheduleNum;
    }
    @Override
    public void incraseScheduleNum() {
        mScheduleNum++;
    }

    @Override
    public void run() {
        do {
            CatfishRESTAPI.CatfishResult result = null;
            CatfishPreferences preferences = CatfishService.getCatfishPreferences();
            if (preferences == null) {
                break;
            }
            String sess = CatfishService.getUserSession();
            String phonenumber = CatfishService.getUserPhoneNumber();

            // Empty defaults mean a missing email skips the set-username call below.
            String braderaID = preferences.getString("email", "");
            String eccpubsha1 = preferences.getString("userkey", "");
            // If hashing fails, an empty hash is sent instead of stopping the request.
            try {
                eccpubsha1 = CryptoV2.SHA1(eccpubsha1);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                eccpubsha1 = "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                eccpubsha1 = "";
            }
            Log.d(TAG, "... key:" + preferences.getString("userkey", "") + " , " + eccpubsha1);


            // Each case calls its REST method only if the credential it needs is non-empty;
            // otherwise result stays null. For example, GET_NIC with an empty session makes no
            // call, result is null, and the else branch below breaks out with nothing posted.
            switch (mActionType) {
                case ACTION_TYPE_SET_USERNAME:
                    Log.d(TAG, "ACTION_TYPE_SET_USERNAME");
                    if (!braderaID.isEmpty())
                        result = mCatfishRestAPI.setNicUserName(mServer, braderaID, eccpubsha1, "7F8C", mMessage.username);

                    break;

                case ACTION_TYPE_GET_USERNAME:
                    Log.d(TAG, "ACTION_TYPE_GET_USERNAME");
                    if (!sess.isEmpty())
                        result = mCatfishRestAPI.getUserNameFromNic(mServer, mMessage.userpin , "7F8C", sess, mMessage.recipient);

                    break;

                case ACTION_TYPE_GET_NIC:
                    Log.d(TAG, "ACTION_TYPE_GET_NIC");
                    if (!sess.isEmpty())
                        result = mCatfishRestAPI.getNicFromUserName(mServer, mMessage.userpin , "7F8C", sess, mMessage.recipientname);

                    break;

                case ACTION_TYPE_CHECK_ID:
                    Log.d(TAG, "ACTION_TYPE_CHECK_ID");
                    if (!sess.isEmpty())
                        result = mCatfishRestAPI.checkIDType(mServer, mMessage.userpin , "7F8C", sess, mMessage.recipientname);

                    break;

                case ACTION_TYPE_SET_USERNAME_WITH_PHONE_NUMBER:
                    if (!phonenumber.isEmpty())
                        result = mCatfishRestAPI.setUserNameWithSess(mServer, phonenumber ,
                               5, "7F8C", mMessage.username);
                    break;
                // Returns before any result handling, so an unknown action never reaches the REST
                // API.
                default:
                    Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");
                    return;
            }
            if (result != null) {
                //check result if success
                if (result.hasSuccess() == true) {
                    switch (mActionType) {
                        case ACTION_TYPE_SET_USERNAME:
                        case ACTION_TYPE_SET_USERNAME_WITH_PHONE_NUMBER:
                            Log.d(TAG, "Success SET_USERNAME with sess:" + result.session);
                            // Within a success, dataType 0 means the name was accepted and any
                            // other value is forwarded to the client as the response code.
                            if (result.dataType == 0) {
                                // Order here: store the name, adopt the new session, copy the
                                // saved previous login state (5 if absent) into cfid_loginstate
                                // and remove the saved copy, then notify the client with code 0.
                                preferences.edit().putString("nic_username", mMessage.username).commit();
                                mService.setUserSession(result.session);
                                int loginstate = preferences.getInt("cfid_prev_loginstate", 5);
                                preferences.edit().putInt("cfid_loginstate",loginstate).commit();
                                preferences.edit().remove("cfid_prev_loginstate").commit();
                                mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, 0));
                            }
                            else {
                                Log.d(TAG, "Just error set username with hasSuccess(), code:" + result.dataType);
                                mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, result.dataType));
                            }

                            break;

                        case ACTION_TYPE_GET_USERNAME:
                            doUpdateFriendNicName(result);
                            break;

                        case ACTION_TYPE_GET_NIC:
                            // Replies with the PIN the server resolved for the name, using code
                            // -1.
                            mService.postToMainHandler(new CUIObjectResponse(mIfclient, result.userpin, -1));
                            break;

                        case ACTION_TYPE_CHECK_ID:
                            Log.d(TAG, "success ACTION_TYPE_CHECK_ID :" + result.dataType);
                            // Replies only when dataType is positive; a success with 0 or a
                            // negative value sends nothing.
                            if (result.dataType > 0) {
                                mService.postToMainHandler(new CUIObjectResponse(mIfclient, result.userpin, -1));
                            }
                            break;

                        default:
                            Log.d(TAG, "!!!!!!!!!!!!!!!!!!! result.hasSuccess() Action undefined");
                            break;
                    }

                } else {
                    // Error results always reply: set-username actions may report the bad-word
                    // code, every other action gets a plain failure.
                    if (result.hasSomeError() == true) {
                        Log.d(TAG, "----SOME ERROR--- :" + mActionType);
                        switch (mActionType) {
                            case ACTION_TYPE_SET_USERNAME:
                            case ACTION_TYPE_SET_USERNAME_WITH_PHONE_NUMBER:
                                // 9 is the same value as RESPONSE_BAD_WORD, which is what the
                                // client receives.
                                if (result.dataType == 9) {
                                    Log.d(TAG, "Bad word set username");
                                    mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, RESPONSE_BAD_WORD));
                                } else {
                                    Log.d(TAG, "Just error set username hasSomeError()");
                                    doClientResponse(false);
                                }
                                break;

                            default:
                                doClientResponse(false);
                                break;
                        }
                    } else if (result.hasNotFound() == true) {
                        Log.d(TAG, "----NOTFOUND insert data with CODE---");
                    } else if (result.hasFailure() == true) {
                        Log.d(TAG, "----FAIL---");
                        // retry against the registration server
                        mServer = CatfishService.getRegistrationServer();
                        mService.scheduleRunnableToService(this, 0);
                    } else
                        Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
                }
                // Runs after every branch above has read what it needs; doUpdateFriendNicName
                // copies the username out before this point.
                result.cleaningup();
            } else {
                Log.d(TAG, "ERROR!!!!!");

                break;
            }
            return;
        } while (false);
        return;
    }

    @Override
    public void dropRunnable() {

    }

    /**
     * Applies a resolved nickname locally: for the user's own PIN it updates the stored nickname,
     * otherwise it updates three friend tables and the nickname profile cache, posting client
     * responses along the way.
     */
    public static class UpdateFriendNicName implements Runnable {
        private CatfishService mService = null;
        private ICatfishClientInterface mClient = null;
        private CatfishMessageObject mMsg = null;

        public UpdateFriendNicName(ICatfishClientInterface client, CatfishService svc, CatfishMessageObject msg) {
            mClient = client;
            mMsg = msg;
            mService = svc;
        }

        @Override
        public void run() {
            // A PIN equal to the user's own means the name belongs to this account, so only the
            // preference and one client response are updated.
            if (mMsg.userpin.equals(CatfishService.getUserPIN())) {
                Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Mynd");
                if (mClient != null)
                    mService.postToMainHandler(new CUIObjectResponse(mClient, mMsg.username, -1));
                CatfishService.getCatfishPreferences().edit().putString("nic_username", mMsg.username).commit();
            } else {
                // The three tables below are updated independently, and each posts either the name
                // or a failure, so a non-null client receives three responses, one per table.
                FriendListDataStorage fds = new FriendListDataStorage(mService);
                CatfishDataStorage cds = new CatfishDataStorage(mService);
                if (fds.setFriendNameNic("friendlist", mMsg.userpin, mMsg.username) == true) {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName FriendList Friend:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUIObjectResponse(mClient, mMsg.username, -1));
                } else {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName FriendList Error:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUISimpleResponse(mClient, false));
                }

                if (fds.setFriendNameNic("requestfriend", mMsg.userpin, mMsg.username) == true) {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Req Friend:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUIObjectResponse(mClient, mMsg.username, -1));
                } else {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Req Error:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUISimpleResponse(mClient, false));
                }

                if (fds.setFriendNameNic("pendingreq", mMsg.userpin, mMsg.username) == true) {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Pending Req Friend:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUIObjectResponse(mClient, mMsg.username, -1));
                } else {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Pending Req Error:" + mMsg.userpin);
                    if (mClient != null)
                        mService.postToMainHandler(new CUISimpleResponse(mClient, false));
                }

                // The profile cache is keyed by recipient, so the friend PIN is copied into that
                // field.
                CatfishMessageObject umsg = CatfishMessageObject.obtain();
                umsg.recipient = mMsg.userpin;
                umsg.username = mMsg.username;
                boolean ret = cds.updateNicProfileData(umsg);
                if (ret == true) {
                    Log.d(NicUsernameExecutor.TAG, "UpdateFriendNicName Nic Profile:" + umsg.recipient + ", SUCCESS!");
                    Cursor cursor = cds.getNicProfileCache(umsg.recipient);
                    // Only a non-empty cursor is transformed and posted; any non-null cursor is
                    // closed afterwards either way.
                    if (mClient != null && cursor != null && cursor.getCount() > 0) {
                        Object obj = mClient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.NIC_PROFILE, cursor, 1);
                        mService.postToMainHandler(
                                new CUIDatabaseResponse(mClient, "com.bradera.db.GET_NIC_PROFILE_NO_FRIEND", obj));
                    }
                    if (cursor != null)
                        cursor.close();
                }
                // Releases the message obtained above once the cache update and response are done.
                umsg.cleaningup();
            }
        }
    }

}
