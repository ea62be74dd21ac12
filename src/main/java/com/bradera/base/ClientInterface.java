/*
 * Relays results and events from the background service to the app's screens, and turns database
 * cursors into model objects on request. Results arrive in three forms: integer action codes in
 * onObjectResponse, service-action strings with a cursor or an already parsed object in the
 * onDatabaseResponse family, and DatabaseRequestOP values in transfromDBCursor, which parses
 * through CursorParser and returns the result instead of delivering it. Cursor ownership differs
 * by entry point: the cursor-taking onDatabaseResponse variants and onDatabaseRecordResponse close
 * what they receive, while transfromDBCursor leaves its cursor open. Some responses also write
 * shared state, such as CatfishPreferences flags, the Bradera friend helper and the recent-friends
 * store. The registration-style handlers read an int status as an ordinal of
 * Constant.RegistrationResult.
 */
package com.bradera.base;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.bradera.model.Channel;
import com.bradera.model.Fizzlink;
import com.bradera.model.Group;
import com.bradera.model.LinkPreview;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.CatfishUIBinder.ServiceERRORCode;
import com.bradera.service.FrequentContactManager;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickernewDatabaseExecutor.StickernewDatabaseAction;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges service events to the UI. Data responses go to the single mCallback, chosen by its
 * instanceof type. Push-style events go to mBraderaInterface as Signal values, and network changes
 * go to mBraderaNetwork. Most entry points drop the event when mBradera is null or finished, so
 * nothing reaches a screen that has ended.
 */
public class ClientInterface implements ICatfishClientInterface {

    /**
     * Tag on every trace line below, so all relay traffic from this class can be filtered together
     * in the log.
     */
    private static final String TAG = "ClientInterface";

    /**
     * Lifecycle owner whose isFinish() gates most entry points; onDeviceIdNPinRegistered also
     * reads its registration state. Only the constructors assign it, so it stays the same object
     * for the life of this relay.
     */
    private Bradera mBradera = null;
    /**
     * Target for Signal pushes. Many methods test it against an IBradera sub-interface and skip
     * the event without a call when it implements none of them, so the target's type decides which
     * events it hears.
     */
    private IBradera mBraderaInterface = null;
    /**
     * Target for request responses. Besides the constructors and setBraderaCallback, only the
     * status-comment branch of onDatabaseResponse(Cursor) writes it, clearing it to null after one
     * delivery.
     */
    private Callback mCallback = null;
    /**
     * Set only through setBraderaNetworkInterface, never by a constructor, and read only by
     * onNetworkHasChange.
     */
    private IBraderaNetwork mBraderaNetwork = null;

    /**
     * mCallback and mBraderaInterface are single slots. Setting one replaces the previous target,
     * and responses still in flight then go to the new one.
     */
    public ClientInterface(Bradera bradera) {
        // Both targets start null, so the methods that null-check them drop responses and signals
        // until setBraderaCallback or setBraderaInterface supplies one.
        mBradera = bradera;
    }

    /**
     * mBraderaInterface stays null here, so every signal method that checks it returns early until
     * setBraderaInterface is called.
     */
    public ClientInterface(Bradera bradera, Callback callback) {
        mBradera = bradera;
        mCallback = callback;
    }

    /**
     * mCallback stays null here, so the response methods that check it drop results until
     * setBraderaCallback installs one.
     */
    public ClientInterface(Bradera bradera, IBradera braderaInterface) {
        mBradera = bradera;
        mBraderaInterface = braderaInterface;
    }

    /**
     * Passing null turns off response delivery for every method that null-checks mCallback; the
     * next response then only logs.
     */
    public void setBraderaCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Passing null stops signal delivery from every method that null-checks the interface before
     * signalling.
     */
    public void setBraderaInterface(IBradera braderaInterface) {
        mBraderaInterface = braderaInterface;
    }

    /**
     * Independent of the other two targets; replacing it affects only network-change events.
     */
    public void setBraderaNetworkInterface(IBraderaNetwork braderaNetwork) {
        mBraderaNetwork = braderaNetwork;
    }

    /**
     * Routes a service result by its integer actionCode. Each case casts the response to the type
     * its callback expects and calls onData only when mCallback has the matching interface, so a
     * callback of another type is skipped without an error. After the switch, onSuccess runs for
     * every action code, including unknown codes and the cases with no body, so here onSuccess
     * follows onData, the reverse of most database handlers in this class.
     */
    @Override
    public void onObjectResponse(int actionCode, Object response, int requestID) {

        Log.d(TAG, " ---ClientInterface: onObjectResponse: " + actionCode + " " + requestID + "--- ");

        // The owner check comes first; when it fails, neither onData nor the trailing onSuccess
        // runs, even if a callback is installed.
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        switch (actionCode) {
            // Action -1 passes the object on uncast, so a FetchObjectCallback receives whatever
            // type the service sent.
            case -1:
                if (mCallback instanceof Callback.FetchObjectCallback) {
                    ( (Callback.FetchObjectCallback) mCallback ).onData(response);
                }
                break;

            case 0:
                if (mCallback instanceof Callback.FetchStringObjectCallback) {
                    // Unlike the List cases below, this casts without an instanceof test, so for
                    // action 0 the response has to be a String already.
                    String result = (String) response;
                    ( (Callback.FetchStringObjectCallback) mCallback ).onData(result);
                }
                break;

            case 1:
                if (mCallback instanceof Callback.FetchIntegerObjectCallback) {
                    Integer result = (Integer) response;
                    ( (Callback.FetchIntegerObjectCallback) mCallback ).onData(result);
                }
                break;

            case 2:
                if (mCallback instanceof Callback.FetchLongObjectCallback) {
                    Long result = (Long) response;
                    ((Callback.FetchLongObjectCallback) mCallback).onData(result);
                }
                break;

            case 3:
                if (mCallback instanceof Callback.FetchSyncCallback) {
                    // The instanceof List guard means a null or non-list response skips onData but
                    // still reaches the trailing onSuccess, so the callback sees success with no
                    // data.
                    if (response instanceof List) {
                        List syncs = (List) response;
                        ( (Callback.FetchSyncCallback) mCallback ).onData(syncs);
                    }
                }
                break;

            // Action 4 has no handler body; only the trailing onSuccess reaches the callback.
            case 4:
                break;

            case 5:
                if (mCallback instanceof Callback.FetchStickerStoreCallback) {
                    if (response instanceof List) {
                        List list = (List) response;
                        ( (Callback.FetchStickerStoreCallback) mCallback ).onData(list);
                    }
                }
                break;

            case 6:
                if (mCallback instanceof Callback.FetchStickerInstallCallback) {
                    if (response instanceof List) {
                        List list = (List) response;
                        ( (Callback.FetchStickerInstallCallback) mCallback ).onData(list);
                    }
                }
                break;

            case 7:
                if (mCallback instanceof Callback.FetchStickerGetReceiveCallback) {
                    // Actions 7 and 10 both carry a StickerDataInstall but go to different
                    // callback types, so the installed callback's type, not the payload, decides
                    // which handler gets the object.
                    if (response instanceof StickerDataInstall) {
                        StickerDataInstall res = (StickerDataInstall) response;
                        ( (Callback.FetchStickerGetReceiveCallback) mCallback ).onData(res);
                    }
                }
                break;

            case 8:
                if (mCallback instanceof Callback.FetchInstalledStickerCallback) {
                    if (response instanceof List) {
                        List list = (List) response;
                        ( (Callback.FetchInstalledStickerCallback) mCallback ).onData(list);
                    }
                }
                break;

            case 9:
                if (mCallback instanceof Callback.FetchListStickerItemCallback) {
                    if (response instanceof List) {
                        List list = (List) response;
                        ( (Callback.FetchListStickerItemCallback) mCallback ).onData(list);
                    }
                }
                break;

            case 10:
                if (mCallback instanceof Callback.FetchStickerResPathCallback) {
                    if (response instanceof StickerDataInstall) {
                        StickerDataInstall res = (StickerDataInstall) response;
                        ( (Callback.FetchStickerResPathCallback) mCallback ).onData(res);
                    }
                }
                break;

            case 11: //get user fizzlink
                // The response is JSON text; parseFizzlinkFromJson turns it into Fizzlink objects
                // and never throws, so malformed JSON gives the callback an empty or partial list
                // rather than an error.
                if (mCallback instanceof Callback.FizzlinkUploadedList) {
                    List<Fizzlink> items = parseFizzlinkFromJson((String) response);
                    ((Callback.FizzlinkUploadedList) mCallback).onData(items);
                }
                break;

            case 14:    //info shortlink
                Log.d(TAG, "ALDER in object response");
                if (mCallback instanceof Callback.FetchInfoFromShortlink) {
                    Log.d(TAG, "ALDER in object response callback");
                    // The CatfishResult is cast directly and only its longUrl and typeLink fields
                    // are passed on to the callback.
                    CatfishResult result = (CatfishResult) response;
                    ( (Callback.FetchInfoFromShortlink) mCallback ).onData(result.longUrl, result.typeLink);
                }
                break;

            case 15:    //get shorturl
                Log.d(TAG, "ALDER in object response");
                if (mCallback instanceof Callback.FetchShortedLink) {
                    Log.d(TAG, "ALDER in object response callback");
                    String result = (String) response;
                    ( (Callback.FetchShortedLink) mCallback ).onData(result);
                }
                break;

            case 16:
                if (mCallback instanceof Callback.FetchAllChannelCallback) {
                    List listChannelType = (List)response;
                    ((Callback.FetchAllChannelCallback) mCallback).onData(listChannelType);
                }
                break;

            case 17:
                if (mCallback instanceof Callback.FetchSubscribedChannelCallback) {
                    // The JSON array is joined into one underscore-separated string of keys: for
                    // [{"key":"a"},{"key":"b"}] data becomes "a_b", and for an empty array it is
                    // null.
                    String data = parseSubsChannelFromJson((String) response);

                    CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
                    catfishPreferences.getString("cfid_subscribed_ch", "");
                    Log.d(TAG, "birchsubscribe iSUBS ==> " + data);
                    // A null or empty join leaves the stored cfid_subscribed_ch value as it was,
                    // while the callback below still receives the null or empty string.
                    if (data != null && data.length() > 0) {
                        catfishPreferences.edit().putString("cfid_subscribed_ch", data).commit();
                    }
                    ((Callback.FetchSubscribedChannelCallback) mCallback).onData(data);
                }
                break;

            case 18:
                if (mCallback instanceof Callback.FetchSubscriptionCallback) {
                    String data = (String) response;
                    ((Callback.FetchSubscriptionCallback) mCallback).onData(data);
                }
                break;

            // Action 19 only logs; the callback gets nothing but the trailing onSuccess.
            case 19:
                Log.d(TAG, ">> CatfishService.GET_MEDIA_FOLDER");
                break;

            case 20:
                if (mCallback instanceof Callback.FetchProfileChannelCallback) {
                    Channel data = (Channel) response;
                    ((Callback.FetchProfileChannelCallback) mCallback).onData(data);

                    Log.d(TAG, "Get Channel Profile");
                }
                break;

            // Action 99 is handled exactly as action 3: the same FetchSyncCallback type, the same
            // List guard.
            case 99:
                if (mCallback instanceof Callback.FetchSyncCallback) {
                    if (response instanceof List) {
                        List syncs = (List) response;
                        ( (Callback.FetchSyncCallback) mCallback ).onData(syncs);
                    }
                }
                break;

            default:
                break;
        }
        // Runs after the switch even when no case matched the callback's type, so a callback of
        // any type sees onSuccess once for every object response it receives.
        mCallback.onSuccess();

    }

    /**
     * Each array element has to be a JSON object; the first element that is not makes
     * getJSONObject throw, which ends parsing and returns the items added so far. Invalid JSON at
     * the top level yields an empty list, so the result is never null.
     */
    private List<Fizzlink> parseFizzlinkFromJson(String json) {
        ArrayList<Fizzlink> fizzlinkData = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(json);
            int itemCount = jArray.length();
            for(int i=0; i<itemCount; i++) {

                JSONObject obj = jArray.getJSONObject(i);
                Fizzlink dataJson = getSingleFizzFromJson(obj);
                if(dataJson != null) fizzlinkData.add(dataJson);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fizzlinkData;
    }

    /**
     * Builds one Fizzlink from an entry whose "key" is the link and whose "value" is itself JSON
     * stored as a string. Every field is optional and a missing one keeps the Fizzlink default. A
     * parse error partway through keeps the fields already set, and the object is returned in all
     * cases.
     */
    private Fizzlink getSingleFizzFromJson(JSONObject obj) {

        Fizzlink dataJson = new Fizzlink();
        try {
            if(obj.has("key")) dataJson.setLink(obj.getString("key"));
            if(obj.has("value")) {

                // The value is JSON text, not a nested object, so it is parsed a second time; for
                // example a value of "{\"timestamp\":5}" sets the timestamp to 5.
                JSONObject value = new JSONObject(obj.getString("value"));
                if(value.has("datafilepath")) dataJson.setFilePath(value.getString("datafilepath"));
                if(value.has("objectsequence")) dataJson.setSequence(value.getLong("objectsequence"));
                if(value.has("message")) dataJson.setMessage(value.getString("message"));
                if(value.has("timestamp")) dataJson.setTimeStamp(value.getLong("timestamp"));
                // datasize is read as a long and narrowed to int by the cast, so a size above
                // Integer.MAX_VALUE wraps to a negative number.
                if(value.has("datasize")) dataJson.setDataSize((int) value.getLong("datasize"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJson;
    }

    // Joins the "key" values of the JSON array with "_"; null when the array is empty
    private String parseSubsChannelFromJson(String json) {
        String result = null;

        try {
            JSONArray jArray = new JSONArray(json);
            int itemCount = jArray.length();
            // result starts as null and becomes "" only for a non-empty array; that is what makes
            // an empty array return null instead of an empty string.
            if(itemCount > 0) {
                result = "";
            }

            String divider = "";
            for(int i=0; i<itemCount; i++) {

                JSONObject obj = jArray.getJSONObject(i);
                String dataJson = null;

                if(obj.has("key")) dataJson = obj.getString("key");
                // The divider is set after every element, even one without a key. Keys a, none, c
                // give "a_c", but a keyless first element makes the next key start with "_": none,
                // b gives "_b".
                if(dataJson != null) result = result + divider + dataJson;

                divider = "_";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * actionCode is only logged; the first two payloads go to a FetchObjectDoubleCallback and
     * response2 is not passed on. Unlike onObjectResponse, no onSuccess follows.
     */
    @Override
    public void onObjectResponseDouble(int actionCode, Object response, Object response1, Object response2) {

        Log.d(TAG, " ---ClientInterface: onObjectResponseDouble: " + actionCode + " --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        if (mCallback instanceof Callback.FetchObjectDoubleCallback) {
            ( (Callback.FetchObjectDoubleCallback) mCallback ).onData(response, response1);
        }
    }

    /**
     * Same shape as the double variant: only the first three of the four payloads reach a
     * FetchObjectTripleCallback, and no onSuccess follows.
     */
    @Override
    public void onObjectResponseTriple(int actionCode, Object response, Object response1, Object response2, Object response3) {

        Log.d(TAG, " ---ClientInterface: onObjectResponseTriple: " + actionCode + " --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        if (mCallback instanceof Callback.FetchObjectTripleCallback) {
            ( (Callback.FetchObjectTripleCallback) mCallback ).onData(response, response1, response2);
        }
    }

    /**
     * Only logs; it changes neither mBradera nor the targets, so isFinish keeps reporting the
     * owner's own state.
     */
    @Override
    public void finish() {
        Log.d(TAG, " ---ClientInterface: finish --- ");
    }

    @Override
    public boolean isFinish() {
        Log.d(TAG, " ---ClientInterface: isFinish --- ");
        // There is no null guard here, so mBradera must be set whenever the service asks.
        return mBradera.isFinish();
    }

    /**
     * Runs a recent-updates query for the service synchronously and returns the parsed list, or
     * null for any other op. Neither the owner nor the callback is checked. Both read branches
     * first delete invalid rows so the parsed cursor excludes them, and mode is used only as the
     * row limit. For DELETE_ALL_RECENTUPDATES the return is a status marker: an empty list when
     * the delete succeeded, null when it failed.
     */
    @Override
    public Object dispatchDBRequest(CatfishService service, DatabaseRequestOP op, int mode) {
        Log.d(TAG, " ---ClientInterface: dispatchDBRequest:" + op + "--- ");

        Cursor c;
        List updates = null;

        switch (op) {
            case GET_ALL_RECENTUPDATES:
                // A new CatfishDataStorage is built from the service passed in for each request.
                CatfishDataStorage dataStorage =  new CatfishDataStorage(service);
                dataStorage.deleteInvalidRecentUpdates();
                c = dataStorage.getAllRecentUpdates();
                updates =  CursorParser.parseUpdates(c);
                // The cursor is closed here once parsed; callers get only the list, never the
                // cursor.
                if (c != null) {
                    c.close();
                }

                break;
            case GET_ALL_RECENTUPDATES_WITH_LIMIT:
                CatfishDataStorage dataStorage2 =  new CatfishDataStorage(service);
                dataStorage2.deleteInvalidRecentUpdates();
                // mode is passed through unchanged as the number of rows to fetch.
                c = dataStorage2.getAllRecentUpdatesWithLimit(mode);
                updates =  CursorParser.parseUpdates(c);
                if (c != null) {
                    c.close();
                }
                break;

            case DELETE_ALL_RECENTUPDATES:
                CatfishDataStorage dataStorage3 =  new CatfishDataStorage(service);
                boolean deleted = dataStorage3.deleteAllRecentUpdates();
                // An empty list means success to the caller; a failed delete leaves updates null.
                if(deleted) updates = new ArrayList();
                break;

            default:
                break;
        }

        return updates;
    }

    /**
     * Only checks the owner; no target is told that the service is starting.
     */
    @Override
    public void starting() {
        Log.d(TAG, " ---ClientInterface: starting --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

    }

    /**
     * The tag is discarded, and getTagAction returns null on every call.
     */
    @Override
    public void setTagAction(String tagAction) {

    }

    @Override
    public String getTagAction() {
        return null;
    }

    /**
     * Handles raw cursors from the service by action string. This method owns the cursor: every
     * path closes it, either before an early return or at the end, including actions it does not
     * know. Most cases call onSuccess before parsing and delivering, so a callback of the wrong
     * type still gets onSuccess without data.
     */
    @Override
    public void onDatabaseResponse(String serviceAction, Cursor c, int queryLimit) {

        Log.d(TAG, " ---ClientInterface: onDatabaseResponse(Cursor)[" + serviceAction + "] ---  " + mBradera.isFinish());

        // When the owner is gone the cursor is still closed before returning, so a late response
        // does not leave it open.
        if (mBradera == null || mBradera.isFinish()) {
            if (c != null) {
                c.close();
            }
            return;
        }

        switch (serviceAction) {
            case "com.bradera.db.FRIENDREQLIST":
                // Each case repeats this null check so it can close the cursor itself; a return
                // skips the shared close at the end of the method.
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                // One action feeds two callback types: UserFetchFriendsRequestCallback gets parsed
                // users, while AcceptFriendCallback gets only the row count.
                if (mCallback instanceof Callback.UserFetchFriendsRequestCallback) {
                    ( (Callback.UserFetchFriendsRequestCallback) mCallback ).onData(CursorParser.parseUsersReceiveReq(c));
                } else if (mCallback instanceof Callback.AcceptFriendCallback) {
                    ( (Callback.AcceptFriendCallback) mCallback ).onData(c.getCount());
                }
                break;

            case "com.bradera.db.PENDINGREQLIST":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchPendingRequestCallback) {
                    ( (Callback.UserFetchPendingRequestCallback) mCallback ).onData(CursorParser.parseUsersReq(c));
                }
                break;

            case "com.bradera.db.DELETE_PENDINGREQ":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserDeletePendingRequestCallback) {
                    ( (Callback.UserDeletePendingRequestCallback) mCallback ).onData(CursorParser.parseUsersReq(c));
                }
                break;

            case "com.bradera.db.GET_ALL_CONTACTS_KEY":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchContactListCallback) {
                    Log.d(TAG, "parse contacts cursor : " + c.getCount());
                    ( (Callback.UserFetchContactListCallback) mCallback ).onData(CursorParser.parseUsers(c));
                }
                break;

            // These three actions only acknowledge: the callback gets onSuccess and the cursor is
            // closed at the end without being parsed.
            case "com.bradera.db.ADMIN_STATUS":
            case "com.bradera.db_ADDFRIEND":
            case "com.bradera.db.GET_CONVERSATION":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                break;

            case "com.bradera.db.GET_BLACKLISTNIC":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchBlackListCallback) {
                    ( (Callback.UserFetchBlackListCallback) mCallback ).onData(CursorParser.parseUsersBlack(c));
                }
                break;

            case "com.bradera.db.GET_STATCOMM_CONVERSATION_KEY":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                Log.d(TAG, "request status comment" + c.getCount());
                if (mCallback instanceof Callback.FetchStatusComment) {
                    ( (Callback.FetchStatusComment) mCallback ).onData(CursorParser.parseStatusComments(c));
                }
                // Clearing mCallback after one delivery makes this a one-shot request: later
                // responses are dropped by the null checks until setBraderaCallback installs a
                // callback again. The cursor is still closed at the end.
                mCallback = null;
                break;

            case "com.bradera.db.ALL_UPLOADED_FIZZLINK":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FizzlinkUploadedList) {
                    Callback.FizzlinkUploadedList fizzlinkList = (Callback.FizzlinkUploadedList) mCallback;
                    Log.d(TAG, "get fizzlink data");
                    fizzlinkList.onData(CursorParser.parseFizzlinks(c));
                }
                break;

            case "com.bradera.db.GET_SLINKCHACE":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FizzlinkDownloadDetails) {

                    Callback.FizzlinkDownloadDetails fizzlinkDetails = (Callback.FizzlinkDownloadDetails) mCallback;
                    Log.d(TAG, "cursor:"+c.getCount());

                    Fizzlink f;
                    // An empty cursor still yields a Fizzlink, flagged with setNoData(true), so
                    // the callback always receives an object and the flag marks the empty case.
                    if (c.getCount() <= 0) {
                        f = new Fizzlink();
                        f.setNoData(true);
                    } else {
                        f = CursorParser.parseFizzlinkDetail(c);
                    }

                    fizzlinkDetails.onData(f);
                }
                break;

            case "com.bradera.db.GROUP_CONTACT_LIST":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                // GROUP_CONTACT_LIST and USER_CATEGORIES use the same parseCategories call but
                // reach different callback types.
                if (mCallback instanceof Callback.FetchCategoryCallback) {
                    Callback.FetchCategoryCallback fetchCallback = (Callback.FetchCategoryCallback) mCallback;
                    Log.d(TAG, "get category data");
                    fetchCallback.onData(CursorParser.parseCategories(c));
                }
                break;

            case "com.bradera.db.USER_CATEGORIES":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchUserCategoriesCallback) {
                    Callback.FetchUserCategoriesCallback fetchUCategoryCallback = (Callback.FetchUserCategoriesCallback) mCallback;
                    Log.d(TAG, "get category data");
                    fetchUCategoryCallback.onData(CursorParser.parseCategories(c));
                }
                break;

            case "com.bradera.pool.db.DISCUSSCOUNT":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                // For this action the count arrives in queryLimit, not in the cursor; the cursor
                // is never read and is closed at the end.
                Log.d(TAG, "GET_DISCUSS_MESSAGE_CONVERSATION_COUNT:" + queryLimit);

                mCallback.onSuccess();
                if (mCallback instanceof Callback.GroupMessageCountCallback) {

                    ( (Callback.GroupMessageCountCallback) mCallback ).onData(queryLimit);
                }

                break;

            case "com.bradera.db.GET_ALL_RECENTUPDATES_BYNAME_KEY":
            case "com.bradera.db.GET_ALL_RECENTUPDATES_UPTO_ID_KEY":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                Log.d(TAG, "GET_ALL_RECENTUPDATES_BYNAME_KEY - column count:"+c.getColumnCount() );
                // The cursor is closed right after parsing, before the callbacks run, so only the
                // parsed list is handed on.
                List dbUpdates = CursorParser.parseUpdates(c);
                if(c!= null) c.close();

                mCallback.onSuccess();
                // Only UpdatesFetchRecentNews receives the list; any other callback type gets just
                // onSuccess.
                if (mCallback instanceof Callback.UpdatesFetchRecentNews)
                    ( (Callback.UpdatesFetchRecentNews) mCallback ).onData(dbUpdates);
                break;

            case "com.bradera.pool.db.CONFERENCE_MEMBER":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                // Members are flagged as friends when Bradera.matchFriendData finds their id.
                // Members that do not match keep whatever flag the parser set.
                List<User> UserPoolList = CursorParser.parseUsersNoMedia(c);
                for (int i = 0; i < UserPoolList.size(); i++) {
                    User friend = Bradera.matchFriendData(UserPoolList.get(i).getId());
                    if (friend != null) {

                        UserPoolList.get(i).setIsFriend(true);
                    }
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchGroupMembersCallback)
                    ( (Callback.UserFetchGroupMembersCallback) mCallback ).onData(UserPoolList);
                break;

            case "com.bradera.db.GET_FRIEND_KEY":
                if (mCallback == null) {
                    if (c != null) c.close();
                    return;
                }
                // Any type other than FetchMultiUserCallback gets onSuccess and then onError.
                List users = CursorParser.parseUsersBroadcast(c);
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchMultiUserCallback) {
                    ( (Callback.FetchMultiUserCallback) mCallback ).onData(users);
                } else {
                    mCallback.onError();
                }
                break;

            // For broadcast membership edits the cursor carries nothing that is read: it is closed
            // at once and set to null so the final close skips it. queryLimit carries the result,
            // so 1 gives onSuccess and 0 or below gives onError.
            case "com.bradera.broadcast.db.ADD_MEMBER":
            case "com.bradera.broadcast.db.REMOVE_MEMBER":
                if (c != null) {
                    c.close();
                    c = null;
                }
                Log.d(TAG, "REMOVE_BROADCAST_MEMBER - " + queryLimit);
                if (mCallback == null) {
                    return;
                }
                if (queryLimit > 0) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError();
                }
                break;

            default:
                break;
        }
        // The shared close for every case that breaks out of the switch, including unknown action
        // strings.
        if (c != null) {
            c.close();
        }

    }

    /**
     * Unlike the cursor variant, this one has no mBradera check, so responses are delivered even
     * after mBradera has finished; only a missing callback stops them. Most cases call onSuccess
     * before onData.
     */
    @Override
    public void onDatabaseResponse(String serviceAction, Object object, int queryLimit) {

        Log.d(TAG, " ---ClientInterface: DatabaseResponse(Object):" + serviceAction + "---:" + queryLimit);

        if (mCallback == null) {
            return;
        }
        // list is reused across cases; each case that needs a list casts object itself.
        List list = null;
        switch (serviceAction) {
            case "com.bradera.gallery.db.SINGLE_MESAGE":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchSingleMessageCallback) {
                    ( (Callback.FetchSingleMessageCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.USER_PROFILE":
                User user = (User) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchProfileCallback) {
                    Log.d(TAG, "Get User Profile-Callback UserFetchProfileCallback");
                    ((Callback.UserFetchProfileCallback) mCallback).onData(user);
                }
                break;

            case "com.bradera.db.GET_HISTORY_CALL":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchHistoryCallCallback) {
                    ( (Callback.FetchHistoryCallCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.GET_CONVERSATION":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchMessagesCallback) {
                    ( (Callback.PrivateFetchMessagesCallback) mCallback ).onData(list, queryLimit);
                }
                break;

            case "com.bradera.db.GET_CHANNEL_MESSAGE":
                list = (List) object;
                // Channel messages are reversed in place, so the List instance the service passed
                // in changes order before the callback sees it.
                Collections.reverse(list);

                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchChannelMessagesCallback) {
                    ( (Callback.PrivateFetchChannelMessagesCallback) mCallback ).onData( list, queryLimit);
                }
                break;

            case "com.bradera.db.GET_CONVERSATION_WITHLIMIT":
                list = (List) object;
                // Unlike GET_CONVERSATION, the limited result is reversed in place before
                // delivery; for example [3,2,1] becomes [1,2,3].
                Collections.reverse(list);
                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchMessagesCallback) {
                    ( (Callback.PrivateFetchMessagesCallback) mCallback ).onData(list, queryLimit);
                }
                break;

            case "com.bradera.db.GET_MUSIC_CONVERSATION":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchMusicCallback) {
                    ( (Callback.PrivateFetchMusicCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.GET_CONVERSATION_COUNT":
                // The count arrives boxed and is unboxed by the cast; the callback gets it after
                // onSuccess.
                int countConv = (int) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchMessagesCountCallback) {
                    ( (Callback.PrivateFetchMessagesCountCallback) mCallback ).onData(countConv);
                }
                break;

            case "com.bradera.db.GET_ALL_RECENTUPDATES_KEY":
            case "com.bradera.db.GET_ALL_RECENTUPDATES_WITHLIMIT_KEY":
                list = (List) object;


                // A null list is reported as an error and nothing else runs; an empty list still
                // counts as success.
                if (list == null) {
                    mCallback.onError();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UpdatesFetchRecentNews)
                    ( (Callback.UpdatesFetchRecentNews) mCallback ).onData(list);
                break;

            case "com.bradera.db.DELETE_ALL_RECENTUPDATES_KEY":
                list = (List) object;
                // Reads the same marker that dispatchDBRequest builds for a delete: any non-null
                // list, empty included, maps to onSuccess and null maps to onError.
                if(list == null){
                    mCallback.onError();
                    return;
                } else {
                    mCallback.onSuccess();
                }

                break;

            case "com.bradera.pool.db.TOPIC":
                // onSuccess runs before the type check, so callbacks of other types still see
                // success, and the list is cast only for UserFetchGroupsCallback.
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchGroupsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_TOPIC_CONVERSATION_KEY UserFetchGroupsCallback");
                    list = (List) object;
                    ( (Callback.UserFetchGroupsCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.GET_FRIEND_KEY":
                // Only FetchSingleSuggestionCallback receives the user; a null user makes that
                // callback get onSuccess and then onError. Callback types that reach the final
                // else also get onSuccess followed by onError.
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchSingleSuggestionCallback) {
                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_FRIEND_KEY UserFetchFriendsCallback");
                    User singleFriend = (User) object;
                    if (singleFriend == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.FetchSingleSuggestionCallback) mCallback).onData(singleFriend);
                } else if (mCallback instanceof Callback.FetchMultiUserCallback) {
                } else {
                    mCallback.onError();
                    return;
                }
                break;

            case "com.bradera.db.FRIENDLIST":
                // Six callback types share the friend list, tested in order, so a callback
                // implementing several of these interfaces receives only the first match. Each
                // gets onSuccess first, then onError when the list is null, else the list. A
                // callback matching none gets only onSuccess.
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchFriendsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY UserFetchFriendsCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.UserFetchFriendsCallback) mCallback).onData(list);
                } else if (mCallback instanceof Callback.PrivateFetchActiveFriendsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY PrivateFetchActiveFriendsCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.PrivateFetchActiveFriendsCallback) mCallback).onData(list);
                } else if (mCallback instanceof Callback.UserFetchOfficalsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY UserFetchOfficalsCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.UserFetchOfficalsCallback) mCallback).onData(list);
                } else if (mCallback instanceof Callback.PrivateFetchActiveConvFriendsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY PrivateFetchActiveConvFriendsCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.PrivateFetchActiveConvFriendsCallback) mCallback).onData(list);
                } else if (mCallback instanceof Callback.UserFetchActiveOfficalsCallback) {

                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY UserFetchActiveOfficalsCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.UserFetchActiveOfficalsCallback) mCallback).onData(list);
                } else if (mCallback instanceof Callback.UserFetchBroadcastChatCallback) {
                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_ALL_FRIENDLIST_KEY UserFetchBroadcastChatCallback");
                    list = (List) object;
                    if (list == null) {
                        mCallback.onError();
                        return;
                    }
                    ((Callback.UserFetchBroadcastChatCallback) mCallback).onData(list);
                }
                break;

            case "com.bradera.pool.db.ACTIVE_TOPIC":

                // onSuccess precedes the null test, so a null list yields onSuccess and then
                // onError.
                mCallback.onSuccess();
                list = (List) object;
                if (list == null) {
                    mCallback.onError();
                    return;
                }
                ( (Callback.UserFetchActiveGroupsCallback) mCallback ).onData(list);
                break;

            case "com.bradera.db.USER_LIKE_LIST":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchStatusLike) {
                    Callback.UserFetchStatusLike fetchLikeCallback = (Callback.UserFetchStatusLike) mCallback;
                    Log.d(TAG, "get who like data");
                    fetchLikeCallback.onData(list);
                }
                break;

            case "com.bradera.pool.db.POOL_LIKE_LIST":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchGroupMessageLikesCallback)
                    ( (Callback.FetchGroupMessageLikesCallback) mCallback ).onData(list);
                break;

            case "com.bradera.pool.db.DISCUSS":
                Log.d(TAG, "GET_DISCUSS_MESSAGE_CONVERSATION_KEY");
                // After the callback, the same response also raises GROUP_MESSAGE on
                // mBraderaInterface, so the signal target is told about new group messages whether
                // or not a callback took the data.
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchGroupMessagesCallback) {
                    ( (Callback.FetchGroupMessagesCallback) mCallback ).onData(list);
                }
                Log.d(TAG, "GET_DISCUSS_MESSAGE_CONVERSATION_KEY: on signal prepare");
                if (mBraderaInterface != null) {
                    Log.d(TAG, "GET_DISCUSS_MESSAGE_CONVERSATION_KEY: on signal");
                    mBraderaInterface.onSignalEvent(Signal.GROUP_MESSAGE);
                }
                break;

            case "com.bradera.pool.db.DISCUSSWITHLIMIT":
                list = (List) object;
                // Reversed in place like the other limited queries; a GROUP_MESSAGE_WITH_LIMIT
                // signal then follows the callback.
                Collections.reverse(list);
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchGroupMessagesWithLimitCallback) {
                    ( (Callback.FetchGroupMessagesWithLimitCallback) mCallback ).onData(list);
                }
                Log.d(TAG, "on signal prepare");
                if (mBraderaInterface != null) {
                    Log.d(TAG, "on signal");
                    mBraderaInterface.onSignalEvent(Signal.GROUP_MESSAGE_WITH_LIMIT);
                }
                break;

            case "com.bradera.db.GET_NIC_PROFILE":
                // Three actions feed NicProfileCallback through different methods, onDataFriend,
                // onDataNotFriend and onDataNotFriendCache, so the action string alone decides
                // which method the profile lands in.
                User friendUser = (User) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.NicProfileCallback) {
                    ( (Callback.NicProfileCallback) mCallback ).onDataFriend(friendUser);
                }
                break;

            case "com.bradera.db.GET_NIC_PROFILE_NO_FRIEND":
                User notFriendUser = (User) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.NicProfileCallback) {
                    ( (Callback.NicProfileCallback) mCallback ).onDataNotFriend(notFriendUser);
                }
                break;

            case "com.bradera.pool.db.CONFERENCE_MEMBER":
                // In this variant the members are delivered as received; no friend matching
                // against Bradera.matchFriendData is done here.
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchGroupMembersCallback)
                    ( (Callback.UserFetchGroupMembersCallback) mCallback ).onData(list);
                break;

            case "com.bradera.db.GET_NIC_CACHE":
                User cachedUser = (User) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.NicProfileCallback) {
                    ( (Callback.NicProfileCallback) mCallback ).onDataNotFriendCache(cachedUser);
                }
                break;

            case "com.bradera.db.GET_GROUP_KEY":

                Group objGroup = (Group) object;
                Log.d(TAG, "~~~ GET_GROUP_KEY:" + objGroup.getName() + " " + objGroup.getType());

                // Here onSuccess is sent only together with data: a callback of another type gets
                // onError alone. The group's own id is passed as the second argument.
                if (mCallback instanceof Callback.FetchGroupCallback) {
                    mCallback.onSuccess();
                    ( (Callback.FetchGroupCallback) mCallback ).onData(objGroup, objGroup.getGroupID());
                } else {
                    mCallback.onError();
                    return;
                }
                break;

            case "com.bradera.db.GET_EVENT_DIALOG":

                List events = (List) object;
                // Same pattern as GET_GROUP_KEY: success and data only for the matching type,
                // onError alone otherwise.
                if (mCallback instanceof Callback.FetchEventDialogCallback) {
                    mCallback.onSuccess();
                    ( (Callback.FetchEventDialogCallback) mCallback ).onData(events);
                } else {
                    mCallback.onError();
                    return;
                }
                break;

            case "com.bradera.db.GET_EXTERNAL_CONTACT":
                if (mCallback == null) {
                    return;
                }

                mCallback.onSuccess();
                // Both the callback type and the payload type are checked, so a non-list object
                // yields only onSuccess.
                if (mCallback instanceof Callback.FetchSyncCallback && object instanceof List)
                    ( (Callback.FetchSyncCallback) mCallback ).onData((List) object);
                break;

            case "com.bradera.db.LINK_PREVIEW_DATA":
                LinkPreview prev = (LinkPreview) object;
                // A callback of another type gets no call at all for this action, neither
                // onSuccess nor onError.
                if (mCallback instanceof Callback.FetchLinkPreviewCallback) {
                    mCallback.onSuccess();
                    ( (Callback.FetchLinkPreviewCallback) mCallback ).onData(prev);
                }

                break;

            case "com.bradera.db.NIC_MESAGE_CONV":
                list = (List) object;
                mCallback.onSuccess();
                if (mCallback instanceof Callback.PrivateFetchNicMessagesCallback) {
                    ( (Callback.PrivateFetchNicMessagesCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.FRIEND_NIC_MESAGE":
                // PrivateFetchActiveConvSuggestionsCallback is tested first, so a callback
                // implementing both suggestion interfaces gets only that one; either way onSuccess
                // has already run.
                mCallback.onSuccess();

                if (mCallback instanceof Callback.PrivateFetchActiveConvSuggestionsCallback) {
                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_FRIEND_NIC_MESSAGE PrivateFetchActiveConvSuggestionsCallback");
                    list = (List) object;
                    ( (Callback.PrivateFetchActiveConvSuggestionsCallback) mCallback ).onData(list);
                } else if (mCallback instanceof Callback.PrivateFetchSuggestionsCallback) {
                    Log.d(serviceAction, "onDatabaseResponse, CatfishService.GET_FRIEND_NIC_MESSAGE PrivateFetchSuggestionsCallback");
                    list = (List) object;
                    ( (Callback.PrivateFetchSuggestionsCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.db.GET_IS_NIC_BLACKLIST":
                // The Boolean is the answer itself: true maps to onSuccess and false to onError,
                // with no data call. IS_NIC_ON_PENDING_REQ below works the same way.
                boolean ok = (Boolean) object;
                if (ok) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError();
                }

                break;

            case "com.bradera.db.IS_NIC_ON_PENDING_REQ":
                boolean isPending = (Boolean) object;
                if (isPending) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError();
                }
                break;

            case "com.bradera.db.GET_SAVED_FIZZLINK_DATA":
                // The count goes only to a FetchObjectCallback, boxed as an Integer; zero or less
                // calls that callback's onError and stops, so 3 gives onData(3) and 0 gives
                // onError. No onSuccess is sent on either path.
                int totalLink = (int) object;

                if (mCallback instanceof Callback.FetchObjectCallback) {
                Log.d("ALDER", "CALLBACK BENAR");
                    if (totalLink <= 0) {
                        Log.d("ALDER", "ON ERROR CALLBACK");
                        ((Callback.FetchObjectCallback) mCallback).onError();
                        return;
                    }
                Log.d("ALDER", "ON DATA CALLBACK");
                    ((Callback.FetchObjectCallback) mCallback).onData(totalLink);
                }
                break;

            case "com.bradera.db.GET_FRIEND_NOT_ON_CATEGORY":
                list = (List) object;
                // onSuccess is sent before the type check; only UserFetchFriendsCallback receives
                // the friends outside any category.
                mCallback.onSuccess();
                if (mCallback instanceof Callback.UserFetchFriendsCallback) {
                    ( (Callback.UserFetchFriendsCallback) mCallback ).onData(list);
                }
                break;

            case "com.bradera.channel.db.CHANNEL":
                List channelList = (List)object;
                // The channel list is passed on unchanged, after onSuccess, to a
                // FetchAllChannelCallback.
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchAllChannelCallback) {
                    ((Callback.FetchAllChannelCallback) mCallback).onData(channelList);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Parses a cursor into the model object for the given op and returns it, or null for unknown
     * ops and when no callback is installed. It never closes the cursor, so the caller keeps
     * ownership. Several ops also update shared state while parsing: the friend helper on Bradera
     * and the recent-friends store.
     */
    @Override
    public Object transfromDBCursor(DatabaseRequestOP op, Cursor c, int queryLimit) {

        Log.d(TAG, " ---ClientInterface: transfromDBCursor(Cursor):" + op + "--- ");

        Object object = null;
        // With no callback the cursor is not parsed at all, so the shared-state updates in the
        // branches below are skipped as well.
        if (mCallback == null)
            return null;

        switch (op) {
            case GET_MY_PROFILE:
                User user = CursorParser.parseUserJson(c);
                object = user;
                break;

            case GET_CHANNEL_MESSAGES:
            // These eleven ops share parseMessages, so each of their cursors has to have the
            // message row layout that parser reads.
            case GET_CONVERSATION:
            case SEND_CONV_MESSAGE:
            case GET_POOL_DISCUSS:
            case UPDATEPOOLSTATUSTOSENT:
            case CLEAR_CONFERENCE:
            case AFTERSENDLONGMESSAGE:
            case DOWNLOAD_CONFERENCE_DATA:
            case PROMOTE_FRIEND_IN_CONFERENCE:
            case SEND_POOL_RESPONSE:
            case GET_NIC_MESSAGE_CONV:
                List chats = CursorParser.parseMessages(c);
                object = chats;
                break;

            case GET_MUSIC:
                List dbMusics = CursorParser.parseMusics(c);
                object = dbMusics;
                break;

            case GET_HISTORY_CALL:
                List historyCalls = CursorParser.parseHistoryCalls(c);
                object = historyCalls;
                break;

            case GET_ALL_TOPICS:
                List<Group> groups = CursorParser.parseGroups(c);
                object = groups;
                break;

            case GET_FRIEND_NOT_ON_CATEGORY:
            case GET_ALL_FRIENDLIST:
                List<User> friendList = CursorParser.parseUsersNoMedia(c);
                object = friendList;
                // The parsed list is also handed to Bradera.setFriendListHelper. Reads for
                // GET_FRIEND_NOT_ON_CATEGORY share this branch and so update that shared state
                // too.
                Bradera.setFriendListHelper(friendList);

                break;

            case GET_ALL_ACTIVE_FRIENDLIST:
                List<User> activeFriend = CursorParser.parseUsersNoMedia(c);
                object = activeFriend;
                // object was just assigned from the parser, so the recent-friends save runs
                // whenever parseUsersNoMedia returns a list, using a new FrequentContactManager
                // each time.
                if(object != null){
                    FrequentContactManager frequentContactManager = new FrequentContactManager();
                    frequentContactManager.saveRecentFriends(activeFriend);
                }

                break;

            case GET_ALL_ACTIVE_TOPICS:
                // This parser also receives queryLimit, unlike most ops here, which do not use it.
                List activeGroups = CursorParser.parseActiveConversations(c, queryLimit);
                object = activeGroups;
                break;

            case GET_ALL_BROADCAST_CHAT:
                List broadcastChat = CursorParser.parseUsersBroadcast(c);
                object = broadcastChat;

                break;

            case GET_ALL_OFFICIALS:
                List broadcastUsers = CursorParser.parseUsersOfficial(c);
                object = broadcastUsers;

                break;

            case GET_SINGLE_OFFICIAL:
                object = CursorParser.parseSingleUserOfficial(c);
                break;

            case GET_CONFERENCE_MEMBER:
                List<User> dbMembers = CursorParser.parseUsersNoMedia(c);
                // Ids that Bradera.matchFriendData finds are marked as friends; other members keep
                // the flag the parser gave them.
                for (int i = 0; i < dbMembers.size(); i++) {
                    User friend = Bradera.matchFriendData(dbMembers.get(i).getId());
                    if (friend != null) {
                        dbMembers.get(i).setIsFriend(true);
                    }
                }
                object = dbMembers;
                break;

            case GET_USER_LIKE_LIST:
                List<User> statusLikes = CursorParser.parseStatusLikes(c);
                // A liker is flagged as a friend when the id is the current user's own PIN or a
                // known friend, so the user's own like is also marked as a friend entry.
                for (int i = 0; i < statusLikes.size(); i++) {
                    String id = statusLikes.get(i).getId();
                    if (id.equals(CatfishService.getUserPIN()) || Bradera.matchFriendData(id) != null) {
                        statusLikes.get(i).setIsFriend(true);
                    }
                }
                object = statusLikes;
                break;

            case GET_POOL_LIKE_LIST:
                List<User> poolLikes = CursorParser.parseUsersLikeConference(c);
                // The same friend rule as the status likes, applied to the likes on a group
                // message.
                for (int i = 0; i < poolLikes.size(); i++) {
                    String id = poolLikes.get(i).getId();
                    if (id.equals(CatfishService.getUserPIN()) || Bradera.matchFriendData(id) != null) {
                        poolLikes.get(i).setIsFriend(true);
                    }
                }
                object = poolLikes;
                break;

            case NIC_PROFILE:
                // queryLimit picks the result shape here rather than a row count: 0 gives a User,
                // 1 gives the value from parseNicLink, and any other value leaves the result null.
                switch (queryLimit) {
                    case 0:
                        User user1 = CursorParser.parseUserNoMedia(c);
                        object = user1;

                        break;

                    case 1:
                        object = CursorParser.parseNicLink(c);
                        break;
                }
                break;

            case GET_SINGLE_TOPICS:
                Group group = CursorParser.parseGroup(c);
                object = group;
                break;

            case EVENT_DIALOG_GET_AVAILABLE:
                List events = CursorParser.parseEventDialogs(c);
                object = events;
                break;

            case GET_CONTACT_TO_SYNC:
                object = CursorParser.parseListUserExternal(c);
                break;

            case GET_EXTERNAL_PHONE_CONTACT:
            // Phone contacts and friend nic messages share the external-contact parser.
            case GET_FRIEND_NIC_MESSAGE:
                List externalContacts = CursorParser.parseExternalContacts(c);
                object = externalContacts;
                break;

            case GET_LINK_PREVIEW_FROM_UPDATES_DATA:
                LinkPreview prev = CursorParser.parseLinkPreviewData(c);
                object = prev;
                break;

            case GET_ALL_CHANNEL:
                List channelData = CursorParser.parseListChannel(c);
                object = channelData;
                break;

            default:
                break;
        }

        return object;
    }

    /**
     * The two-cursor variant parses nothing and returns null on every call; its cursors are
     * neither read nor closed.
     */
    @Override
    public Object transfromDBCursor(DatabaseRequestOP op, Cursor c1, Cursor c2, int queryLimit1, int queryLimit2) {
        Log.d(TAG, " ---ClientInterface: transfromDBCursor(Cursor):" + op + "---");
        return null;
    }

    /**
     * Sticker queries follow the same contract as the cursor transform above: null when no
     * callback is installed or the action is unknown, and the cursor is left open for the caller.
     */
    @Override
    public Object transfromDBCursor(StickernewDatabaseAction op, Cursor c, int queryLimit) {
        Object object = null;
        if (mCallback == null)
            return null;

        switch (op) {
            case GET_ALL_PACKAGE:
                List pkgs = CursorParser.parseStickerPackages(c);
                object = pkgs;
                break;

            case GET_STICKERS_DATA:
                List items = CursorParser.parseStickerData(c);
                object = items;
                break;

            case GET_STICKER_PATH:
                object = CursorParser.parseSingleSticker(c);
                break;

            default:
                break;
        }

        return object;
    }

    /**
     * The flag goes straight to onData; no onSuccess or onError accompanies it.
     */
    @Override
    public void onData(Boolean data) {
        Log.d(TAG, " ---ClientInterface: onData " + data + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mCallback == null) {
            return ;
        }

        ((Callback.FetchConnectedCallback) mCallback).onData(data);

        return ;
    }

    /**
     * Guarded by instanceof, and, like onData(Boolean), it sends no onSuccess with the count.
     */
    @Override
    public void onDataCount(int count) {
        Log.d(TAG, " ---ClientInterface: onDataCount:" + count + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mCallback == null) {
            return ;
        }

        if (mCallback instanceof Callback.GetCountCallback) {
            ((Callback.GetCountCallback) mCallback).onData(count);
        }
    }

    /**
     * Relays a service-level error to whatever callback is installed, whatever its type, with no
     * detail about the cause.
     */
    @Override
    public void onError() {
        Log.d(TAG, " ---ClientInterface: onError --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mCallback == null) {
            return ;
        }

        Log.d(TAG, "ClientInterface error");
        mCallback.onError();

        return ;
    }

    /**
     * Plain success relay; onSuccess is declared on the base Callback type, so any installed
     * callback accepts it.
     */
    @Override
    public void onSuccess() {
        Log.d(TAG, " ---ClientInterface: onSuccess --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mCallback == null) {
            return ;
        }

        mCallback.onSuccess();

        return ;
    }

    /**
     * Raises FRIEND_ADDED with no payload; which friend was added is not passed on.
     */
    @Override
    public void onNewFriendAdded() {
        Log.d(TAG, " ---ClientInterface: onNewFriendAdded --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        mBraderaInterface.onSignalEvent(Signal.FRIEND_ADDED);

    }

    /**
     * Only checks the owner; target and success are not forwarded to any target.
     */
    @Override
    public void onPhoneRegistered(String target, boolean success) {
        Log.d(TAG, " ---ClientInterface: onPhoneRegistered --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        return ;
    }


    /**
     * The return value comes from the handler when the interface implements
     * IBraderaEventPhoneCall; every other path, including a finished owner, returns false.
     */
    @Override
    public boolean onPhoneCallStateChanged(int state, String phone) {
        Log.d(TAG, " ---ClientInterface: onPhoneCallStateChanged--- :" + state + " " + phone);

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaEventPhoneCall) {
            return ( (IBradera.IBraderaEventPhoneCall) mBraderaInterface ).onPhoneCallStateChanged(state, phone);
        }

        return false;
    }



    /**
     * Returns false on every path; the phone value is only logged.
     */
    @Override
    public boolean onVoiceChatReceived(String phone) {
        Log.d(TAG, " ---ClientInterface: onVoiceChatReceived:" + phone + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        return false;
    }

    /**
     * Returns false on every path without notifying any target.
     */
    @Override
    public boolean onImageFileReceived() {
        Log.d(TAG, " ---ClientInterface: onImageFileReceived --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        return false;
    }

    /**
     * Only the owner check runs; no target is notified of the status change.
     */
    @Override
    public void onFriendUpdateStatus() {
        Log.d(TAG, " ---ClientInterface: onFriendUpdateStatus --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Only the owner check runs; no target hears about the received music file.
     */
    @Override
    public void onMusicFileReceived() {
        Log.d(TAG, " ---ClientInterface: onMusicFileReceived --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

    }

    /**
     * Only the owner check runs; success is not passed on.
     */
    @Override
    public void onPingServerResponse(boolean success) {
        Log.d(TAG, " ---ClientInterface: onPingServerResponse --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Two-cursor counterpart of onDatabaseResponse: it owns both cursors and closes each on every
     * path, and onSuccess comes before the data call. total1 and total2 are not read.
     */
    @Override
    public void onDatabaseResponseDouble(String serviceAction, Cursor cc1, Cursor cc2, int total1, int total2) {
        Log.d(TAG, " ---ClientInterface: onDatabaseResponseDouble(Cursor):" + serviceAction + "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            if (cc1 != null) cc1.close();
            if (cc2 != null) cc2.close();
            return;
        }

        switch (serviceAction) {

            case "com.bradera.db.CHILD_GROUP_CONTACT_LIST":
                if (mCallback == null) {
                    if (cc1 != null) cc1.close();
                    if (cc2 != null) cc2.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchUserCategoryCallback) {
                    Callback.FetchUserCategoryCallback fetchUCategoryCallback = (Callback.FetchUserCategoryCallback) mCallback;
                    // cc1 is parsed as the friends list and cc2 as the category members; the
                    // result keeps the members whose id also appears among the friends, in cc2
                    // order. With members [a,b,c] and friends [c,a] the callback gets [a,c]. The
                    // inner break stops at the first match, so duplicate friend ids do not add a
                    // member twice, and the cost grows with members times friends.
                    Log.d(TAG, "get category friends data count = "+cc1.getCount());

                    List<User> users  = CursorParser.parseUsersCategory(cc2);

                    List<User> friends = CursorParser.parseUsersNoMedia(cc1);
                    List<User> childFriend = new ArrayList<>();
                    for(User childContact : users ){
                        for(User friend : friends ){
                            if(friend.getId().compareTo(childContact.getId()) == 0){
                                childFriend.add(childContact);
                                Log.d(TAG,"name:"+childContact.getName());
                                break;
                            }
                        }
                    }
                    fetchUCategoryCallback.onData(childFriend);
                }
                break;
            case "com.bradera.db.NOTIFICATIONLIST":
                if (mCallback == null) {
                    if (cc1 != null) cc1.close();
                    if (cc2 != null) cc2.close();
                    return;
                }
                mCallback.onSuccess();
                if (mCallback instanceof Callback.FetchNotificationCallback) {
                    Callback.FetchNotificationCallback fetchNotifiCallback = (Callback.FetchNotificationCallback) mCallback;
                    // Here cc2 holds friend requests and cc1 groups, the reverse of the category
                    // case above. Friend entries are added first, then group entries; this list is
                    // not sorted by timestamp.
                    List<User> users = CursorParser.parseUsersReceiveReq(cc2);
                    List<Group> groups = CursorParser.parseGroups(cc1);
                    Log.d(TAG,"friendscount:"+users.size()+" groupcount:"+groups.size());
                    List<Notification> notifications = new ArrayList<>();
                    for(User user : users){
                        Notification notification = new Notification(user.getId(),user.getName(),Constant.FriendsType.FRIEND);
                        Map<String,String> params= new HashMap<>();
                        // Friend notifications carry only the status in params; a null status is
                        // stored as a null map value.
                        params.put("status",user.getStatus());
                        notification.setParams(params);
                        notification.setNicName(user.getNicName());
                        notification.setTimestamp(user.getTimestamp());
                        notifications.add(notification);
                        Log.d(TAG,"ALDERCLIENTINTERFACE userTimestamp " +user.getName()+" "+user.getTimestamp());
                    }
                    for(Group group : groups){
                        Notification notification = new Notification(group.getGroupID(),group.getName(), Constant.FriendsType.GROUP);
                        Map<String,String> params= new HashMap<>();
                        // Each group param is added only when it is non-null and non-empty, so a
                        // group with no invitor or images gets an empty map rather than entries
                        // holding empty strings.
                        if(group.getInvitor() != null  && !group.getInvitor().isEmpty())
                            params.put("invitor",group.getInvitor());
                        if(group.getImageThumbURI() != null  && !group.getImageThumbURI().isEmpty()){
                            params.put("imageThumbURI",group.getImageThumbURI());
                        }
                        if(group.getImagePath()!= null && !group.getImagePath().isEmpty())
                            params.put("imagePath",group.getImagePath());
                        notification.setParams(params);
                        notification.setTimestamp(group.getTimestamp());
                        notifications.add(notification);
                        Log.d(TAG,"ALDERCLIENTINTERFACE groupTimestamp "+group.getName()+" "+group.getTimestamp());
                    }
                    fetchNotifiCallback.onData(notifications);
                }
                break;
            default:
                break;

        }
        // Reached by every case that breaks, so both cursors are closed even for unknown actions.
        if (cc1 != null) cc1.close();
        if (cc2 != null) cc2.close();

    }

    /**
     * Returns the interface's own answer to USER_FRIEND_REQUEST, or false when there is no owner
     * or interface.
     */
    @Override
    public boolean onNewFriendRequest() {
        Log.d(TAG, " ---ClientInterface: onNewFriendRequest --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }
        return mBraderaInterface.onSignalEvent(Signal.USER_FRIEND_REQUEST);

    }

    /**
     * The two interface checks are independent: an interface implementing both gets both calls for
     * a status comment, each with its own User built from s. result is true when either call was
     * made. messageType is compared with the ordinal of MessageType.STATUSCOMMENT, so it must use
     * that enum's numbering.
     */
    @Override
    public boolean onHasNewMessage(String s, int messageType, String related) {
        Log.d(TAG, " ---ClientInterface: onHasNewMessage: " + s + " " + messageType + " " + related + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        boolean result = false;

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            Log.d(TAG, " ---ClientInterface: onHasNewMessage OK");

            User user = new User(s);
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.CHAT_MESSAGE, user, messageType, related);

            result = true;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaHasStatusComment) {

            if(messageType == MessageType.STATUSCOMMENT.ordinal()) {
                Log.d(TAG, " ---ClientInterface: onHasStatusComment OK");
                User user = new User(s);
                ((IBradera.IBraderaHasStatusComment) mBraderaInterface).onSignalEventStatusComment(Signal.STATUS_COMMENT_MESSAGE, user, messageType, related);
                result = true;
            }

        }

        return result;
    }

    /**
     * Returns true whenever the owner and interface exist, even when the interface does not take
     * new messages. The User is built from related, and an empty string is sent as the related
     * value.
     */
    @Override
    public boolean onHasOfficialMessage(int messageType, String related) {
        Log.d(TAG, " ---ClientInterface: onHasOfficialMessage:" + messageType + " " + related + "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            User user = new User(related);
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessageOfficial(Signal.NIC_MESSAGE, user, messageType, "");

        }
        return true;
    }

    /**
     * Same as the official variant but through onSignalEventNewMessage, with the same NIC_MESSAGE
     * signal and an empty related value.
     */
    @Override
    public boolean onHasNewNicMessage(int messageType, String related) {
        Log.d(TAG, " ---ClientInterface: onHasNewNicMessage:" + messageType + " " + related + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            User user = new User(related);
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.NIC_MESSAGE, user, messageType, "");

        }
        return true;
    }

    /**
     * The signal carries an empty-id User and type 0, so the payload names no particular message;
     * messageType is only logged.
     */
    @Override
    public void onDeliveryStatusUpdate(int messageType) {
        Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- ");

        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- Catfish null or finish");
            return;
        }

        if (mBraderaInterface == null) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- interface null");
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- on IBraderaNewMessage");
            User user = new User("");
            ((IBradera.IBraderaNewMessage) mBraderaInterface).onSignalEventNewMessage(Signal.CHAT_DELIVERY_UPDATE, user, 0, "");

        }
    }

    @Override
    public void onHasPoolDiscusUpdate() {
        Log.d(TAG, " ---ClientInterface: onHasPoolDiscusUpdate---");
        // There is no mBradera check here, so the signal is sent even after mBradera has finished.
        if (mBraderaInterface != null) {
            Log.d(TAG, "on signal");
            mBraderaInterface.onSignalEvent(Signal.GROUP_MESSAGE);
        }

    }

    /**
     * The null-interface branch only logs and does not return, so the callback still gets
     * onSuccess, and the instanceof check below then fails for a null interface.
     */
    @Override
    public void onBCASTResponse() {
        Log.d(TAG, " ---ClientInterface: onBCASTResponse --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            Log.d(TAG,"catfizinterface:"+mBraderaInterface);
        }
        if(mCallback != null){
            Log.d(TAG,"callback:"+mCallback);
            mCallback.onSuccess();
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            Log.d(TAG, " ---ClientInterface: onBCASTResponse --- on IBraderaNewMessage");
            User user = new User("");
            ((IBradera.IBraderaNewMessage) mBraderaInterface).onSignalEventNewMessage(Signal.CHAT_BROADCAST, user, 0, "");

        }
    }

    @Override
    public void onDeviceIdNPinRegistered(boolean success) {
        Log.d(TAG, " ---ClientInterface: onDeviceIdNPinRegistered --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        // Each check reads the registration state on its own. A new registration always signals
        // ACCOUNT_REGISTERED. A restore signals ACCOUNT_RESTORED only once the Bradera registration
        // state is COMPLETE.
        if(CatfishService.getRegistrationState() == CatfishService.RegistrationState.NEW_REGISTER) {

            mBraderaInterface.onSignalEvent(Signal.ACCOUNT_REGISTERED);
        }

        if(CatfishService.getRegistrationState() == CatfishService.RegistrationState.RESTORE_REGISTER && mBradera.getRegistrationState() == Constant.RegistrationState.COMPLETE) {

            mBraderaInterface.onSignalEvent(Signal.ACCOUNT_RESTORED);
        }
    }

    @Override
    public void onBlacklistNameReady() {
        Log.d(TAG, " ---ClientInterface: onBlacklistNameReady--- ");

        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG,"mcatfiz null");
            return;
        }

        if (mBraderaInterface == null) {
            Log.d(TAG,"mBraderaInterface null");
            return;
        }

        // The cast below has no type check, so a non-null mBraderaInterface must be an
        // IBraderaBlacklist when this event arrives.
        Log.d(TAG,"on black list name ready - not return");

        ((IBradera.IBraderaBlacklist) mBraderaInterface).onSignalNameReady();
    }

    /**
     * Registration events reach the interface only when it implements IBraderaRegistration;
     * otherwise they are dropped.
     */
    @Override
    public void onSignalRegistrationComplete() {
        Log.d(TAG, " ---ClientInterface: onSignalRegistrationComplete--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaRegistration) {

            ((IBradera.IBraderaRegistration) mBraderaInterface).onSignalRegistrationComplete();

        }

    }

    /**
     * Same relay rule as onSignalRegistrationComplete, for the error event.
     */
    @Override
    public void onSignalRegistrationError() {
        Log.d(TAG, " ---ClientInterface: onSignalRegistrationError--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaRegistration) {

            ((IBradera.IBraderaRegistration) mBraderaInterface).onSignalRegistrationError();

        }

    }

    /**
     * Same relay rule as the other registration events, for the login-required event.
     */
    @Override
    public void onSignalUserNeedToLogin() {
        Log.d(TAG, " ---ClientInterface: onSignalUserNeedToLogin--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaRegistration) {

            ((IBradera.IBraderaRegistration) mBraderaInterface).onSignalUserNeedToLogin();

        }

    }

    /**
     * status is used as an ordinal of Constant.RegistrationResult, so it has to lie between 0 and
     * the enum size minus one; a value outside that range throws ArrayIndexOutOfBoundsException.
     * Only REGISTRATION_SUCCESS stores the activation flag and reports success; every other result
     * reports an error.
     */
    @Override
    public void onUserEmailActivated(int status, String detail) {
        Log.d(TAG, " ---ClientInterface: onUserEmailActivated: " + status + " " + detail + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        Constant.RegistrationResult statusVal = Constant.RegistrationResult.values()[status];
        switch (statusVal) {
            case REGISTRATION_SUCCESS:
                CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
                // The flag is committed before onSuccess runs, so the callback already finds
                // email_activation set to true.
                catfishPreferences.edit().putBoolean("email_activation", true).commit();
                mCallback.onSuccess();
                break;

            default:
                mCallback.onError();
                break;
        }
    }

    /**
     * Requires a RegistrationCallback and reports onError for any other type, before the status is
     * decoded. REGISTRATION_ALREADY_REGISTERED stores the same email_register flag as success but
     * calls onAlreadyRegistered instead of onSuccess.
     */
    @Override
    public void onEmailRegistered(int status, String detail) {

        Log.d(TAG, " ---ClientInterface: onEmailRegistered: " + status + " " + detail + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        if (!(mCallback instanceof Callback.RegistrationCallback)) {
            Log.e(TAG, "REGISTRATION ERROR: Expect RegistrationCallback class");
            mCallback.onError();
            return;
        }
        Constant.RegistrationResult ret = Constant.RegistrationResult.values()[status];
        switch (ret) {
            case REGISTRATION_SUCCESS:
                CatfishService.getCatfishPreferences().edit().putBoolean("email_register", true).commit();
                mCallback.onSuccess();
                break;
            case REGISTRATION_ALREADY_REGISTERED:
                CatfishService.getCatfishPreferences().edit().putBoolean("email_register", true).commit();
                ((Callback.RegistrationCallback) mCallback).onAlreadyRegistered();
                break;
            default:
                Log.e(TAG, "REGISTRATION ERROR: Server send code: " + ret.toString());
                mCallback.onError();
                break;
        }

    }


    /**
     * Success always sets email_register; email_activation is also set, but only when
     * activation_status is exactly 1, so 0 or 2 leave it as it was. infocontent is only logged.
     */
    @Override
    public void onEmailRegCheck(int status, String infocontent, int activation_status) {

        Log.d(TAG, " ---ClientInterface: onEmailRegCheck: " + status + " " + infocontent + " " + activation_status + "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        Constant.RegistrationResult ret = Constant.RegistrationResult.values()[status];
        switch (ret) {
            case REGISTRATION_SUCCESS:
                CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
                catfishPreferences.edit().putBoolean("email_register", true).commit();
                if(activation_status == 1){
                    catfishPreferences.edit().putBoolean("email_activation", true).commit();
                }
                mCallback.onSuccess();
                break;
            default:
                mCallback.onError();
                break;
        }

    }

    /**
     * Progress and the completed flag go to the handler only when the interface implements
     * IBraderaRegistration.
     */
    @Override
    public void onRestoreDataProgress(int progress, boolean completed) {
        Log.d(TAG, " ---ClientInterface: onRestoreDataProgress--- :" + progress + " " + completed);
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
        if (mBraderaInterface == null) {
            return;
        }
        if (mBraderaInterface instanceof IBradera.IBraderaRegistration) {
            ( (IBradera.IBraderaRegistration) mBraderaInterface ).onSignalProgressRestore(progress, completed);

        }
    }

    /**
     * Only checks the owner; the restored data string is not passed on.
     */
    @Override
    public void onRestoreFromServer(String data) {
        Log.d(TAG, " ---ClientInterface: onRestoreFromServer --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Sends null rather than a Signal value as the signal for this event.
     */
    @Override
    public void onSignalHasContactToSync() {
        Log.d(TAG, " ---ClientInterface: onSignalHasContactToSync--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }
        mBraderaInterface.onSignalEvent(null);
    }

    @Override
    public void onSignalHasSuggestionContact() {
        Log.d(TAG, " ---ClientInterface: onSignalHasSuggestionContact--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }
        // Raises SUGGESTION_CONTACT with no payload.
        mBraderaInterface.onSignalEvent(Signal.SUGGESTION_CONTACT);
    }

    @Override
    public void onSignalUserNeedToUpgrade(String newVersionName) {
        Log.d(TAG, " ---ClientInterface: onSignalUserNeedToUpgrade:" + newVersionName + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaRegistration) {

            ( (IBradera.IBraderaRegistration) mBraderaInterface ).onSignalUserNeedToUpgrade(newVersionName);

        }
    }

    /**
     * The only path to mBraderaNetwork; it is still gated by the owner check.
     */
    @Override
    public void onNetworkHasChange() {
        Log.d(TAG, " ---ClientInterface: onNetworkHasChange --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaNetwork == null) {
            return;
        }

        mBraderaNetwork.onNetworkHasChange();

    }

    @Override
    public void onNewGroupInvitation() {
        // Raises GROUP_NEW_INVITATION with no details of the group.
        Log.d(TAG, " ---ClientInterface: onNewGroupInvitation --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        mBraderaInterface.onSignalEvent(Signal.GROUP_NEW_INVITATION);

    }

    /**
     * The topic name reaches only an IBraderaGroupMemberUpdate handler, paired with
     * GROUP_MEMBER_UPDATED.
     */
    @Override
    public void onTopicMemberUpdated(String topicName) {
        Log.d(TAG, " ---ClientInterface: onTopicMemberUpdated:" + topicName + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaGroupMemberUpdate) {
            ( (IBradera.IBraderaGroupMemberUpdate) mBraderaInterface ).onSignalEventGroupMemberUpdated(Signal.GROUP_MEMBER_UPDATED, topicName);
        }

        return ;
    }

    /**
     * The signal and the callback are independent: a missing interface skips GROUP_TOPIC_DELETED
     * but the callback is still notified. poolTopicName is not passed on.
     */
    @Override
    public void onPoolTopicDeleted(String poolTopicName) {
        Log.d(TAG, " ---ClientInterface: onPoolTopicDeleted --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mBraderaInterface != null) {
            mBraderaInterface.onSignalEvent(Signal.GROUP_TOPIC_DELETED);

        }

        ((Callback.OnGroupDeleted)mCallback).onSuccess();
        return ;
    }

    /**
     * Builds a placeholder Group holding only the deleted name as its id; returns true whenever
     * the owner and interface exist, even if the interface does not handle group deletion.
     */
    @Override
    public boolean onHasGroupDelete(String deletedGroupName) {
        Log.d(TAG, " ---ClientInterface: onHasGroupDelete:" + deletedGroupName + "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaGroupDelete) {
            Group tempGroup = new Group();
            tempGroup.setGroupID(deletedGroupName);
            ( (IBradera.IBraderaGroupDelete) mBraderaInterface ).onSignalEventGroupDelete(Signal.GROUP_DELETED, tempGroup);
        }

        return true;
    }

    @Override
    public void onHasLastTimeStamp(Cursor cursor) {
        Log.d(TAG, " ---ClientInterface: onHasLastTimeStamp --- ");

        // The cursor is closed only when mBradera is null or finished. While the client is active,
        // this returns and leaves the cursor as it came.
        if (mBradera != null && !mBradera.isFinish()) {
            return;
        }

        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Only the owner check runs; no target is notified.
     */
    @Override
    public void onHasFriendUserActivityUpdate() {
        Log.d(TAG, " ---ClientInterface: onHasFriendUserActivityUpdate --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Only the owner check runs; no target is notified of the new friend.
     */
    @Override
    public void onHasNewFriend() {
        Log.d(TAG, " ---ClientInterface: onHasNewFriend --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Returns the handler's answer when the interface implements IBraderaEventCall, otherwise
     * false.
     */
    @Override
    public boolean onUpdateCallState(String pin, int state) {
        Log.d(TAG, " ---ClientInterface: onUpdateCallState--- :" + pin + " " + state);

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaEventCall) {
            return ( (IBradera.IBraderaEventCall) mBraderaInterface ).onUpdateCallState(pin, state);
        }

        return false;
    }

    /**
     * Same rule as onUpdateCallState, for incoming voice calls: the handler's answer, or false.
     */
    @Override
    public boolean onIncomingVoiceCall(String pin, String nickname, String related) {
        Log.d(TAG, " ---ClientInterface: onIncomingVoiceCall--- :" + pin + " " + nickname + " " + related);

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaEventCall) {
            return ( (IBradera.IBraderaEventCall) mBraderaInterface ).onVoiceIncomingCall(pin, nickname, related);
        }

        return false;
    }

    /**
     * name is only logged; INVITATION_DECLINE is raised without it.
     */
    @Override
    public void onInvitationDecline(String name) {
        Log.d(TAG, " ---ClientInterface: onInvitationDecline--- :" + name);

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        mBraderaInterface.onSignalEvent(Signal.INVITATION_DECLINE);

        return;
    }

    /**
     * The group variant passes s on with GROUP_DELIVERY_UPDATE; i is not read.
     */
    @Override
    public void onDeliveryStatusUpdate(int i, String s) {
        Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- ");

        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- Catfish null or finish");
            return;
        }

        if (mBraderaInterface == null) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- interface null");
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessageGroup) {
            Log.d(TAG, " ---ClientInterface: onDeliveryStatusUpdate --- on IBraderaNewMessage");
            new User("");
            ((IBradera.IBraderaNewMessageGroup) mBraderaInterface).onSignalEventNewMessageGroup(Signal.GROUP_DELIVERY_UPDATE, s);

        }
    }

    @Override
    public void onUpdateVersion(String newVersion, String id) {
        Log.d(TAG, " ---ClientInterface: onUpdateVersion --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * The topic is forwarded with GROUP_MESSAGE, the same signal onHasPoolDiscusUpdate sends with
     * no topic.
     */
    @Override
    public void onHasNewPoolDiscuss(String topic) {
        Log.d(TAG, " ---ClientInterface: onHasNewPoolDiscuss: topic_key ---");
        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if (mBraderaInterface == null) {
            return ;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessageGroup) {

            ( (IBradera.IBraderaNewMessageGroup) mBraderaInterface ).onSignalEventNewMessageGroup(Signal.GROUP_MESSAGE, topic);

        }
    }

    /**
     * Only checks the owner; key is not passed on.
     */
    @Override
    public void onHasObjectMessage(String key)
    {
        Log.d(TAG, " ---ClientInterface: onHasObjectMessage --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        return ;
    }

    /**
     * Returns false on every path, including after the notification is sent.
     */
    @Override
    public boolean onHasCommentOnStatus() {
        Log.d(TAG, " ---ClientInterface: onHasCommentOnStatus --- ");

        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG, " ---ClientInterface: onHasCommentOnStatus mBradera null or mBradera finish --- ");
            return false;
        }

        if (mBraderaInterface == null) {
            Log.d(TAG, " ---ClientInterface: onHasCommentOnStatus mBraderaInterface null --- ");
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNotification) {
            ((IBradera.IBraderaNotification) mBraderaInterface).onSignalNotification(Signal.STATUS_COMMENT_MESSAGE);
        }
        return false;
    }

    /**
     * Returns true once STATUS_COMMENT_RESPONSE is sent, with no type check on the interface.
     */
    @Override
    public boolean onHasResponseOnStatus() {
        Log.d(TAG, " ---ClientInterface: onHasResponseOnStatus --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }
        mBraderaInterface.onSignalEvent(Signal.STATUS_COMMENT_RESPONSE);
        return true;

    }

    /**
     * Returns true once the signal is sent; the neutral response sends STATUS_COMMENT_MESSAGE, the
     * same signal onHasCommentOnStatus uses.
     */
    @Override
    public boolean onHasResponseNetralOnStatus() {
        Log.d(TAG, " ---ClientInterface: onHasResponseNetralOnStatus --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }
        mBraderaInterface.onSignalEvent(Signal.STATUS_COMMENT_MESSAGE);
        return true;

    }

    @Override
    public void onHasProgressUploadDownNUpload(Map map, Map map1) {
        Log.d(TAG, " ---ClientInterface: onHasProgressUploadDownNUpload --- ");

        // There is no mBradera check here, so progress reaches the interface and the callback even
        // after mBradera has finished. An interface implementing both progress types gets both
        // calls.
        if (mBraderaInterface != null) {
            if (mBraderaInterface instanceof IBradera.IBraderaUpdateProgress) {
                Log.d(TAG, " ---IBraderaUpdateProgress: onHasProgressUploadDownNUpload --- ");
                ((IBradera.IBraderaUpdateProgress) mBraderaInterface).onSignalUpdateProgress(Signal.CHAT_PROGRESS_UPDATE, map, map1);
            }
            if (mBraderaInterface instanceof IBradera.IBraderaUploadDownloadProgress) {
                Log.d(TAG, " ---IBraderaUploadDownloadProgress: onHasProgressUploadDownNUpload --- ");
                ((IBradera.IBraderaUploadDownloadProgress) mBraderaInterface).onHasProgressUploadDownNUpload(map, map1);
            }
        }

        // onSuccess precedes each progress report, so a callback sees one success per progress
        // event, whatever its type.
        if (mCallback != null) {
            mCallback.onSuccess();
            if (mCallback instanceof Callback.ProgressUploadDownload) {
                Log.d(TAG, " ---ProgressUploadDownload: onHasProgressUploadDownNUpload --- ");
                ((Callback.ProgressUploadDownload) mCallback).onHasProgressUploadDownNUpload(map, map1);
            }
        }
    }

    /**
     * Per-key progress; as in the map variant, both progress interfaces are called when
     * implemented, but this one checks the owner first and does not reach mCallback.
     */
    @Override
    public void onUpdateProgressDownloadNUpload(String key, int progress, int status) {
        Log.d(TAG, " ---ClientInterface: onUpdateProgressDownloadNUpload --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaUpdateProgress) {
            Log.d(TAG, "IBraderaUpdateProgress:" + status);
            ((IBradera.IBraderaUpdateProgress) mBraderaInterface).onSignalUpdateProgress(Signal.CHAT_PROGRESS_UPDATE, key, progress, status);
        }
        if (mBraderaInterface instanceof IBradera.IBraderaUploadDownloadProgress) {
            Log.d(TAG, "IBraderaUploadDownloadProgress:" + status);
            ((IBradera.IBraderaUploadDownloadProgress) mBraderaInterface).onUpdateProgressDownloadNUpload(key, progress, status);
        }
    }

    /**
     * Type and key go only to an IBraderaUpdates handler.
     */
    @Override
    public void onUpdatesIncoming(int type, String key) {
        Log.d(TAG, " ---ClientInterface: onUpdatesIncoming:" + type + " " + key + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaUpdates) {
            ((IBradera.IBraderaUpdates) mBraderaInterface).onSignalEventNewUpdates(type, key);
        }
    }

    /**
     * Only the owner check runs; the value is not passed on.
     */
    @Override
    public void onUpdateProgresbar(int en) {
        Log.d(TAG, " ---ClientInterface: onUpdateProgresbar --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Only the owner check runs; no target is notified.
     */
    @Override
    public void onRegisterDeviceId() {
        Log.d(TAG, " ---ClientInterface: onRegisterDeviceId --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Only the owner check runs; success is not passed on.
     */
    @Override
    public void onRequestFriendSent(boolean success) {

        Log.d(TAG, " ---ClientInterface: onRequestFriendSent --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only the owner check runs; none of the four lists is passed on.
     */
    @Override
    public void onRepoDownloadList(ArrayList list, ArrayList list1, ArrayList list2, ArrayList list3) {
        Log.d(TAG, " ---ClientInterface: onRepoDownloadList --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only the owner check runs; the preview image and index are not passed on.
     */
    @Override
    public void onRepoDownloadPreview(Drawable drawable, int index) {
        Log.d(TAG, " ---ClientInterface: onRepoDownloadPreview --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only the owner check runs; status and detail are only logged.
     */
    @Override
    public void onUpdateNicEmail(int status, String detail) {
        Log.d(TAG, " ---ClientInterface: onUpdateNicEmail: " + status + " " + detail + "--- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

    }

    /**
     * Only the owner check runs; no target is notified.
     */
    @Override
    public void onSvgDownloadfinish() {
        Log.d(TAG, " ---ClientInterface: onSvgDownloadfinish --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * Only the owner check runs; no target is notified.
     */
    @Override
    public void onUploadStartSending() {
        Log.d(TAG, " ---ClientInterface: onUploadStartSending --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }


    }

    /**
     * On success the profile_complete flag is written once, skipping the write when it is already
     * true, and then onSuccess runs; a failure writes nothing and calls onError.
     */
    @Override
    public void onStatusResponse(boolean success) {
        Log.d(TAG, " ---ClientInterface: onStatusResponse --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }
        if (success) {

            CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
            if (!catfishPreferences.getBoolean("profile_complete", false)) {
                catfishPreferences.edit().putBoolean("profile_complete", true).commit();
            }
            mCallback.onSuccess();
        } else {
            mCallback.onError();
        }

    }

    /**
     * Sends onSuccess first, then the new like count as data.
     */
    @Override
    public void onStatusLikeResult(int LikeCount) {
        Log.d(TAG, " ---ClientInterface: onStatusLikeResult --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        mCallback.onSuccess();
        ((Callback.OnSendLikeCallback)mCallback).onData(LikeCount);

    }

    /**
     * Raises CHAT_BLITZ with an empty-id User; result is true only when the interface takes new
     * messages.
     */
    @Override
    public boolean onPingReceived() {
        Log.d(TAG, " ---ClientInterface: onPingReceived --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        boolean result = false;

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {

            User user = new User("");
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.CHAT_BLITZ, user, 0, "");

            result = true;
        }

        return result;
    }

    /**
     * The thumbnail status goes only to a StreamHasThumbnailCallback, with no onSuccess.
     */
    @Override
    public void onStreamHasThumbnail(String streamId, int thumbstatus) {
        Log.d(TAG, " ---ClientInterface: onStreamHasThumbnail:" + streamId +" "+thumbstatus+ "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG, " ---ClientInterface: onStreamHasThumbnail: catfish  null/finish");
           return;
        }
        if(mCallback == null){
            Log.d(TAG, " ---ClientInterface: onStreamHasThumbnail: callback null");
            return;
        }

        if(mCallback instanceof Callback.StreamHasThumbnailCallback){
            Log.d(TAG, " ---ClientInterface: onStreamHasThumbnail: set callback");
            ((Callback.StreamHasThumbnailCallback)mCallback).onStreamHasThumbnail(streamId,thumbstatus);
        }
    }

    /**
     * The typing state rides on a User built from s, sent with type 0 and an empty related value.
     */
    @Override
    public void onFriendIsTyping(String s, boolean isTyping) {
        Log.d(TAG, " ---ClientInterface: onFriendIsTyping --- ");

        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return ;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {

            User user = new User(s);
            user.setIsTyping(isTyping);
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.CHAT_TYPING, user, 0, "");

        }

        return ;
    }

    /**
     * A null username or status leaves that User field unset instead of writing null;
     * statusSequence is always set. dataValid is not read.
     */
    @Override
    public void onFriendProfileUpdate(String pin, String username, String status, long statusSequence, boolean dataValid) {
        Log.d(TAG, " ---ClientInterface: onFriendProfileUpdate:" + pin + "," + username + "," + status + ", " + statusSequence+ "--- ");


        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return ;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {

            User user = new User(pin);
            if(username != null) user.setName(username);
            if(status != null) user.setStatus(status);
            user.setStatusSequence(statusSequence);

            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.FRIEND_PROFILE_UPDATE, user, 0, "");

        }

    }

    /**
     * Same as onFriendProfileUpdate except for the signal, FRIEND_PROFILE_UPDATE_MAINVIEW.
     */
    @Override
    public void onMainViewFriendProfileUpdate(String pin, String username, String status, long statusSequence, boolean dataValid) {
        Log.d(TAG, " ---ClientInterface: onMainViewFriendProfileUpdate:" + pin + "," + username + "," + status + ", " + statusSequence+ "--- ");


        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mBraderaInterface == null) {
            return ;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {

            User user = new User(pin);
            if(username != null) user.setName(username);
            if(status != null) user.setStatus(status);
            user.setStatusSequence(statusSequence);

            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.FRIEND_PROFILE_UPDATE_MAINVIEW, user, 0, "");

        }

    }

    /**
     * Only checks the owner; nic is not passed on.
     */
    @Override
    public void onDeletedByFriend(String nic) {
        Log.d(TAG, " ---ClientInterface: onDeletedByFriend --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
        return ;
    }

    /**
     * Only checks the owner; pin, status and code are only logged.
     */
    @Override
    public void onFifUserVerified(String pin, int status, int code) {
        Log.d(TAG, " ---ClientInterface: onFifUserVerified: " + pin + " " + status + " " + code + "--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only checks the owner; link and path are not passed on.
     */
    @Override
    public void onFizzlinkThumbReady(String link, String path) {
        Log.d(TAG, " ---ClientInterface: onFizzlinkThumbReady --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only checks the owner; the alias is not passed on.
     */
    @Override
    public void onGetFriendAlias(String pin, String alias) {
        Log.d(TAG, " ---ClientInterface: onGetFriendAlias --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * status is not read, so any alias result is reported to the callback as success.
     */
    @Override
    public void onSetFriendAlias(String pin, String alias, int status) {
        Log.d(TAG, " ---ClientInterface: onSetFriendAlias --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
        mCallback.onSuccess();
    }

    /**
     * An all-empty result, both strings null, count 0 and items null, is treated as an error; if
     * any one is present it is success, and only a FizzlinkInfo callback gets the values.
     */
    @Override
    public void onGetSlinkInfoResult(String s, String s1, int count, String[] items) {
        Log.d(TAG, " ---ClientInterface: onGetSlinkInfoResult --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback == null) {
            return;
        }

        if (s == null && s1 == null && count == 0 && items == null) {
            mCallback.onError();
            return;
        }

        mCallback.onSuccess();
        if (mCallback instanceof Callback.FizzlinkInfo) {
            ((Callback.FizzlinkInfo) mCallback).onData(s, s1, count, items);
        }
    }

    /**
     * Only checks the owner; the theme table is not passed on.
     */
    @Override
    public void onGetThemeList(String[][] themes) {
        Log.d(TAG, " ---ClientInterface: onGetThemeList --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Only checks the owner; the profile values are not passed on.
     */
    @Override
    public void onGetUserProfileResult(boolean success, String s, String s1, String s2) {
        Log.d(TAG, " ---ClientInterface: onGetUserProfileResult --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }
    }

    /**
     * Any error code for any action becomes a plain onError; serviceAction and code are not passed
     * on.
     */
    @Override
    public void onResponseError(String serviceAction, ServiceERRORCode code) {
        Log.d(TAG, " ---ClientInterface: onResponseError --- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if (mCallback != null) {
            mCallback.onError();
        }
    }

    /**
     * Same ordinal decoding as the email methods: only REGISTRATION_SUCCESS is success, any other
     * valid ordinal is an error.
     */
    @Override
    public void onResetPassword(int i, String str)
    {
        Log.d(TAG, " ---ClientInterface: onResetPassword: "+i+" "+str+"--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return;
        }

        if(mCallback == null){
            return ;
        }

        Constant.RegistrationResult ret = Constant.RegistrationResult.values()[i];
        switch(ret){
            case REGISTRATION_SUCCESS:
                mCallback.onSuccess();
                break;
            default:
                mCallback.onError();
                break;

        }

        return;
    }

    /**
     * Same ordinal decoding and success rule as onResetPassword.
     */
    @Override
    public void onResetPasswordActivation(int i, String str)
    {
        Log.d(TAG, " ---ClientInterface: onResetPasswordActivation: "+i+" "+str+"--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if(mCallback == null){
            return ;
        }

        Constant.RegistrationResult ret = Constant.RegistrationResult.values()[i];
        switch(ret){
            case REGISTRATION_SUCCESS:
                mCallback.onSuccess();
                break;
            default:
                mCallback.onError();
                break;

        }
        return ;
    }

    /**
     * Same ordinal decoding and success rule as onResetPassword.
     */
    @Override
    public void onResendActivation(int i, String str)
    {
        Log.d(TAG, " ---ClientInterface: onResendActivation: "+i+" "+str+"--- ");
        if (mBradera == null || mBradera.isFinish()) {
            return ;
        }

        if(mCallback == null){
            return ;
        }

        Constant.RegistrationResult ret = Constant.RegistrationResult.values()[i];
        switch(ret){
            case REGISTRATION_SUCCESS:
                mCallback.onSuccess();
                break;
            default:
                mCallback.onError();
                break;

        }
        return ;
    }

    /**
     * Returns true whenever the owner and interface exist; the file size is sent in the
     * message-type slot of the P2P_MESSAGE signal.
     */
    @Override
    public boolean onDataFileReceived(String pin, int size)
    {
        Log.d(TAG, " ---ClientInterface: onDataFileReceived --- :"+pin+" "+size);


        if (mBradera == null || mBradera.isFinish()) {
            return false;
        }

        if (mBraderaInterface == null) {
            return false;
        }

        if (mBraderaInterface instanceof IBradera.IBraderaNewMessage) {
            User user = new User(pin);
            ( (IBradera.IBraderaNewMessage) mBraderaInterface ).onSignalEventNewMessage(Signal.P2P_MESSAGE, user, size, "");
        }

        return true;
    }

    @Override
    public void onDatabaseRecordResponse(String serviceAction, Cursor cursor, String key, int queryLimit) {

        Log.d(TAG, " ---ClientInterface: onDatabaseRecordResponse(Cursor):" + serviceAction + " " + key + "--- ");

        // This variant has no mBradera check. The cursor is closed on every path except the
        // null-cursor one, where there is nothing to close.
        if (mCallback == null) {
            if(cursor!= null) cursor.close();
            return;
        }

        // A null cursor is reported as an error before any action is looked at.
        if(cursor == null){
            mCallback.onError();
            return;
        }
        switch (serviceAction) {
            case "com.bradera.db.GET_GROUP_KEY":
                if(mCallback instanceof Callback.FetchGroupCallback) {
                    ((Callback.FetchGroupCallback) mCallback).onData(CursorParser.parseGroup(cursor), key);
                }else{
                    mCallback.onError();
                }
                break;

            case "com.bradera.db.GET_FRIEND_KEY":
                // FetchFriendCallback gets a user parsed without media plus the key;
                // FetchSingleSuggestionCallback gets the row parsed as an external contact and no
                // key.
                if(mCallback instanceof Callback.FetchFriendCallback) {
                    Log.d(TAG, " ---CatfishService.GET_FRIEND_KEY Callback.FetchFriendCallback--- ");
                    ( (Callback.FetchFriendCallback) mCallback ).onData(CursorParser.parseUserNoMedia(cursor), key);
                }else if(mCallback instanceof Callback.FetchSingleSuggestionCallback) {
                    Log.d(TAG, " ---CatfishService.GET_FRIEND_KEY Callback.FetchSingleSuggestionCallback--- ");

                    ((Callback.FetchSingleSuggestionCallback) mCallback).onData(CursorParser.parseExternalContact(cursor));
                }else if(mCallback instanceof Callback.FetchSingleSuggestionCallback) {

                }else{
                    Log.e(TAG, "Invalid Callback: Callback.FetchFriendCallback expected");
                    mCallback.onError();
                }
                break;

            // Unknown actions close the cursor themselves and return, skipping the shared close
            // below.
            default:
                cursor.close();
                mCallback.onError();
                return;
        }
        cursor.close();

    }

    /**
     * These three NIC methods have no owner check, so they deliver even after mBradera has
     * finished; each sends onSuccess first, even when the profile was not found.
     */
    @Override
    public void onNicProfileNotFound() {
        Log.d(TAG, " ---ClientInterface: onNicProfileNotFound--- ");

        if (mCallback == null) {
            return;
        }
        mCallback.onSuccess();
        if (mCallback instanceof Callback.NicProfileCallback) {
            ( (Callback.NicProfileCallback) mCallback ).onNicProfileNotfound();
        }
    }

    /**
     * Builds a User from only the username and status in the message; other fields keep their
     * defaults, and it is delivered as a non-friend profile.
     */
    @Override
    public void onNicProfile(CatfishMessageObject mes) {
        Log.d(TAG, " ---ClientInterface: onNicProfile--- ");

        if (mCallback == null) {
            return;
        }
        mCallback.onSuccess();
        if (mCallback instanceof Callback.NicProfileCallback) {
            User user = new User();
            user.setName(mes.username);
            user.setStatus(mes.userstatus);
            ( (Callback.NicProfileCallback) mCallback ).onDataNotFriend(user);
        }
    }

    /**
     * Picture completion is reported as onSuccess, plus onPictureSuccess for a NicProfileCallback.
     */
    @Override
    public void onNicPictureComplete() {
        Log.d(TAG, " ---ClientInterface: onNicPictureComplete--- ");

        if (mCallback == null) {
            return;
        }
        mCallback.onSuccess();
        if (mCallback instanceof Callback.NicProfileCallback) {
            ( (Callback.NicProfileCallback) mCallback ).onPictureSuccess();
        }
    }


    /**
     * onSuccess runs before the type check, so every callback type sees it; only IsGroupMute
     * receives the mute flag.
     */
    @Override
    public void onIsMute(boolean isMute) {
        Log.d(TAG, " ---ClientInterface: onIsMute --- :" + isMute);

        if (mBradera == null || mBradera.isFinish()) {
            Log.d(TAG,  " ---onIsMute mcatfiz finish or null--- ");
            return;
        }
        mCallback.onSuccess();
        if (mCallback instanceof Callback.IsGroupMute) {
            Log.d(TAG, " ---onIsMute set callback--- ");
            ((Callback.IsGroupMute) mCallback).onGroupMute(isMute);
        }
    }


}
