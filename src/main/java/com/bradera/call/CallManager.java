/*
 * Runs call-history database work off the UI thread. Each static ui_ method runs on the UI thread
 * and fills a CatfishMessageObject, or passes none. It wraps that in a CallManager carrying an
 * action code and posts it to the service's DB handler. run() then picks a private worker by that
 * code. Results the client needs go back through postToMainHandler as response objects. Insert
 * actions write the call event to general storage first, and only if that succeeds do they save
 * the message and update the friend list.
 */
package com.bradera.call;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.support.annotation.UiThread;

import com.bradera.consts.GPMessage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

public class CallManager implements Runnable {

    public static final String TAG = CallManager.class.getSimpleName();

    public static final int ACT_NONE = 0;
    public static final int ACT_ON_VOICE_CALL = 1;
    public static final int ACT_ON_VIDEO_CALL = 2;

    /**
     * Action codes stored by the constructor and read only by run(). ACTION_TYPE_UNKNOWN, or any
     * other value that is not listed, falls to the default branch and does nothing.
     */
    public static final int ACTION_TYPE_UNKNOWN = -1;
    public static final int ACTION_UI_GET_CALL_HISTORY = 0;
    public static final int ACTION_UI_DELETE_SINGLE_CALL_HISTORY = 1;
    public static final int ACTION_UI_DELETE_SINGLE_USER_CALL_HISTORY = 2;
    public static final int ACTION_UI_DELETE_ALL_CALL_HISTORY = 3;
    public static final int ACTION_UI_VOICE_CALL_FRIEND = 4;
    public static final int ACTION_UI_VOICE_CALL_FRIEND_HANG_DONE = 5;
    public static final int ACTION_UI_VOICE_INCOMING_CALL = 6;
    public static final int ACTION_UI_VOICE_INCOMING_CALL_DONE = 7;
    public static final int ACTION_UI_VOICE_MAKE_ACTIVE_FRIEND_UP = 8;

    private CatfishService mService = null;
    private ICatfishClientInterface mClient = null; // response

    /**
     * Null for the get-history and delete-all actions, which never read it; every other action
     * reads fields set by its ui_ method.
     */
    private CatfishMessageObject mMsg = null;
    private int mAction = ACTION_TYPE_UNKNOWN;
    //--------------------------------------------------------------------------------------------------------------------------------
    // Non-UI methods
    //--------------------------------------------------------------------------------------------------------------------------------


    public CallManager(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg, int action) {
        // Only stores its arguments; no storage work happens until run() executes on the DB
        // handler thread.
        mClient = client;
        mMsg = msg;

        mService = service;
        mAction = action;

        Log.d(TAG, "~~~~~ CallManager:"+mAction);
    }

    //--------------------------------------------------------------------------------------------------------------------------------

    private void do_delete_all_history_entry() {
        Log.d(TAG, "do_delete_all_history_entry");

        // Unlike the single delete, this posts no response, so the client gets no callback when it
        // finishes.
        CatfishGeneralStorage generalStorage = new CatfishGeneralStorage(mService);
        generalStorage.deleteAllHistoryCall();
    }

    private void do_delete_single_history_entry() {

        Log.d(TAG, "do_delete_single_history_entry");

        boolean bDeleted;

        CatfishGeneralStorage generalStorage = new CatfishGeneralStorage(mService);

        // Both delete actions share this method, so the timestamp picks the branch rather than
        // mAction. A positive value removes one entry, and zero or a negative value removes every
        // entry for mMsg.recipient.
        if (mMsg.timestamp > 0) {
            bDeleted = generalStorage.deleteSingleHistoryCall(mMsg.timestamp);
        } else {
            bDeleted = generalStorage.deleteSingleUserHistoryCall(mMsg.recipient);
        }

        if (bDeleted) {
            // A response is posted whether or not the delete succeeded, so the client always hears
            // back on the main handler.
            mService.postToMainHandler(new CUISimpleResponse(mClient, true));
        } else {
            mService.postToMainHandler(new CUISimpleResponse(mClient, false));
        }
    }

    private void do_history_get_entry() {
        Log.d(TAG, "do_history_get_entry");

        CatfishGeneralStorage generalStorage = new CatfishGeneralStorage(mService);

        Cursor c = generalStorage.getHistoryCall();

        // A null cursor or an empty one posts nothing, so the client gets no callback when there
        // is no history.
        if (c != null) {

            if (c.getCount() > 0) {
                Object transObj = mClient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_HISTORY_CALL, c, 0);
                mService.postToMainHandler(new CUIDatabaseResponse(mClient, "com.bradera.db.GET_HISTORY_CALL", transObj));
            } else {
                Log.d(TAG, "do_history_get_entry NO ENTRY FOUND");
            }
            // The cursor is closed on this thread before the posted response runs on the main
            // handler. The transformed object must not depend on the cursor staying open.
            c.close();
        } else {
            Log.d(TAG, "do_history_get_entry NO ENTRY FOUND");
        }
    }

    private void do_history_insert_call_event() {

        Log.d(TAG, "do_history_insert_call_event");

        // The event timestamp is reused as its sequence value.
        mMsg.sequence = mMsg.timestamp;
        mMsg.messagetype = CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE;

        // The key always puts the local user's PIN first. With local PIN A, an outgoing call to B
        // and an incoming call from B both yield "A:B", so both directions land in one
        // conversation.
        if (mMsg.senderpin.equals(CatfishService.getUserPIN())) {
            mMsg.conversation_key = mMsg.senderpin + ":" + mMsg.recipient;
        } else {
            mMsg.conversation_key = CatfishService.getUserPIN() + ":" + mMsg.senderpin;
        }

        CatfishGeneralStorage generalStorage = new CatfishGeneralStorage(mService);
        boolean b = generalStorage.callInsertUpdateNewCallEvent(mMsg);
        // When the insert fails, nothing is saved to message storage and the friend list is left
        // untouched.
        if (b) {

            CatfishDataStorage catfishDataStorage = new CatfishDataStorage(mService);
            catfishDataStorage.saveSingleGeneralPurposeMessage(mMsg);

            FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mService);
            String listKey;
            // listKey is the other party's PIN: the recipient for calls placed by the local user,
            // and the sender for calls received.
            if (mMsg.senderpin.equals(CatfishService.getUserPIN())) {
                listKey = mMsg.recipient;
            } else {
                listKey = mMsg.senderpin;
            }
            friendListDataStorage.updateLastChatActivity(listKey, mMsg.timestamp);

            // set last message

            friendListDataStorage.setLastMessage(listKey, mMsg.timestamp, null, mMsg.datatype, CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal(), null, mMsg.data_sequence);

            // Only a missed incoming call marks the friend entry unread; the other three call
            // types leave unread status as it was.
            if (mMsg.datatype == GPMessage.GPMessageType.SUB_VOICE_CALL_MISSED_IN.ordinal()) {
                Log.d(TAG, "do_history_insert_call_event add UNREAD");
                friendListDataStorage.setUnReadMessageStatus(listKey, 1, 0L);
            }
        } else {
            Log.d(TAG, ">>> INSERT CALL HISTORY FAIL!!!!!");
        }
    }

    /**
     * Touches only the friend list and writes no history entry. It uses senderpin as the friend
     * key, which ui_callMakeFriendActivityUp fills with the friend's PIN.
     */
    private void do_make_activity_friend_up() {
        Log.d(TAG, "do_make_activity_friend_up:" + mMsg.senderpin + " " + mMsg.timestamp);

        FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mService);

        friendListDataStorage.updateLastChatActivity(mMsg.senderpin, mMsg.timestamp);

        friendListDataStorage.setLastMessage(mMsg.senderpin, mMsg.timestamp, null, mMsg.datatype, CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal(), null, mMsg.data_sequence);
    }


    //--------------------------------------------------------------------------------------------------------------------------------
    // UI methods
    //--------------------------------------------------------------------------------------------------------------------------------

    @UiThread
    public static void ui_getCallHistory(CatfishService service, ICatfishClientInterface client) {
        // Passes no message object, since the get-history worker reads only storage and the
        // client.
        service.postToDBHandler(new CallManager(client, service, null, ACTION_UI_GET_CALL_HISTORY));
    }

    @UiThread
    public static void ui_callHistoryDeleteSingle(CatfishService service, ICatfishClientInterface client, String userPIN,
                                                  long timestamp) {

        CatfishMessageObject callHistoryEntry = CatfishMessageObject.obtain();
        callHistoryEntry.recipient = userPIN;
        callHistoryEntry.timestamp = timestamp;
        // Both recipient and timestamp are set, so a positive timestamp deletes that one entry and
        // otherwise falls back to all of the user's entries.
        service.postToDBHandler(new CallManager(client, service, callHistoryEntry, ACTION_UI_DELETE_SINGLE_CALL_HISTORY));
    }

    @UiThread
    public static void ui_callHistoryDeleteSingleUser(CatfishService service, ICatfishClientInterface client, String userPIN) {

        CatfishMessageObject callHistoryEntry = CatfishMessageObject.obtain();
        callHistoryEntry.recipient = userPIN;
        // Sets no timestamp, so the delete branch in the worker depends on the timestamp left on
        // the obtained object.
        service.postToDBHandler(new CallManager(client, service, callHistoryEntry, ACTION_UI_DELETE_SINGLE_USER_CALL_HISTORY));
    }

    @UiThread
    public static void ui_callHistoryDeleteAll(CatfishService service, ICatfishClientInterface icci) {
        service.postToDBHandler(new CallManager(icci, service, null, ACTION_UI_DELETE_ALL_CALL_HISTORY));
    }

    @UiThread
    public static void ui_callHistoryMakeCall(CatfishService service, ICatfishClientInterface client,
                                              String recipient, String callid, long timestamp, String recipientName) {

        // Insert SUB_VOICE_CALL_MISSED_OUT here

        CatfishMessageObject callEventEntry = CatfishMessageObject.obtain();
        // The local user is the sender here, so the worker keys the conversation and friend entry
        // on the recipient; sendername carries the recipient's name.
        callEventEntry.recipient = recipient;
        callEventEntry.senderpin = CatfishService.getUserPIN();
        callEventEntry.sendername = recipientName;
        callEventEntry.timestamp = timestamp;
        callEventEntry.data = callid;
        callEventEntry.datatype = GPMessage.GPMessageType.SUB_VOICE_CALL_MISSED_OUT.ordinal();
        service.postToDBHandler(new CallManager(client, service, callEventEntry, ACTION_UI_VOICE_CALL_FRIEND));
    }

    @UiThread
    public static void ui_callHistoryMakeCallHangDone(CatfishService service, ICatfishClientInterface client,
                                                      String recipient, String callid, long timestamp, long seqnumber) {

        // Insert SUB_VOICE_CALL_OUT here

        CatfishMessageObject callEventEntry = CatfishMessageObject.obtain();
        // Records the completed outgoing call with the sequence number supplied by the caller,
        // which the worker passes on as data_sequence in setLastMessage.
        callEventEntry.recipient = recipient;
        callEventEntry.senderpin = CatfishService.getUserPIN();
        callEventEntry.timestamp = timestamp;
        callEventEntry.data = callid;
        callEventEntry.data_sequence = seqnumber;
        callEventEntry.datatype = GPMessage.GPMessageType.SUB_VOICE_CALL_OUT.ordinal();
        service.postToDBHandler(new CallManager(client, service, callEventEntry, ACTION_UI_VOICE_CALL_FRIEND_HANG_DONE));
    }

    @UiThread
    public static void ui_callHistoryIncomingCall(CatfishService service, ICatfishClientInterface client,
                                                  String senderpin, String callid, long timestamp) {

        CatfishMessageObject callEventEntry = CatfishMessageObject.obtain();
        // The local user is the recipient and the caller is the sender, so the worker takes the
        // else branch when building the conversation key. A missed incoming type also triggers the
        // unread mark.
        callEventEntry.recipient = CatfishService.getUserPIN();
        callEventEntry.senderpin = senderpin;
        callEventEntry.timestamp = timestamp;
        callEventEntry.data = callid;
        callEventEntry.datatype = GPMessage.GPMessageType.SUB_VOICE_CALL_MISSED_IN.ordinal();

        service.postToDBHandler(new CallManager(client, service, callEventEntry, ACTION_UI_VOICE_INCOMING_CALL));
    }

    @UiThread
    public static void ui_callHistoryIncomingCallDone(CatfishService service, ICatfishClientInterface client,
                                                      String senderpin, String callid, long timestamp, long seqNumber) {

        CatfishMessageObject callEventEntry = CatfishMessageObject.obtain();
        // Same shape as the incoming-call entry, but with the answered type and a sequence number,
        // so no unread mark is set.
        callEventEntry.recipient = CatfishService.getUserPIN();
        callEventEntry.senderpin = senderpin;
        callEventEntry.timestamp = timestamp;
        callEventEntry.data = callid;
        callEventEntry.data_sequence = seqNumber;
        callEventEntry.datatype = GPMessage.GPMessageType.SUB_VOICE_CALL_IN.ordinal();
        service.postToDBHandler(new CallManager(client, service, callEventEntry, ACTION_UI_VOICE_INCOMING_CALL_DONE));
    }

    @UiThread
    public static void ui_callMakeFriendActivityUp(CatfishService service, ICatfishClientInterface client,
                                                   String userPIN, String callid,  long timestamp) {

        // No recipient or data_sequence is set; the friend-activity worker reads only senderpin,
        // timestamp, datatype and data_sequence.
        CatfishMessageObject callEventEntry = CatfishMessageObject.obtain();
        callEventEntry.senderpin = userPIN;
        callEventEntry.timestamp = timestamp;
        callEventEntry.datatype = GPMessage.GPMessageType.VOICE_CALL.ordinal();
        service.postToDBHandler(new CallManager(client, service, callEventEntry, ACTION_UI_VOICE_MAKE_ACTIVE_FRIEND_UP));
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void run() {
        // A SQLiteException from any worker is caught and dropped, so the client receives no
        // response for that request and the handler keeps running. Other exceptions are not caught
        // here.
        try {
            switch (mAction) {
                case ACTION_UI_GET_CALL_HISTORY: {
                    do_history_get_entry();
                }
                break;

                case ACTION_UI_DELETE_SINGLE_CALL_HISTORY:
                case ACTION_UI_DELETE_SINGLE_USER_CALL_HISTORY: {
                    do_delete_single_history_entry();
                }
                break;

                case ACTION_UI_DELETE_ALL_CALL_HISTORY: {
                    do_delete_all_history_entry();
                }
                break;

                // All four call-event actions share one insert path; they differ only in the
                // fields and datatype set by their ui_ methods.
                case ACTION_UI_VOICE_CALL_FRIEND:
                case ACTION_UI_VOICE_CALL_FRIEND_HANG_DONE:
                case ACTION_UI_VOICE_INCOMING_CALL:
                case ACTION_UI_VOICE_INCOMING_CALL_DONE:
                    do_history_insert_call_event();
                    break;
                case ACTION_UI_VOICE_MAKE_ACTIVE_FRIEND_UP:
                    do_make_activity_friend_up();
                    break;
                default:
                    break;
            }
        } catch (SQLiteException se) {

        }
    }

}
