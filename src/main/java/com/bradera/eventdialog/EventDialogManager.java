/*
 * Fetches server-defined event dialogs, stores them in local storage and makes sure each one's
 * picture is on disk before it is marked ready to show. A regular check (action 0) asks the shared
 * EventHelper which channel's interval has run out, and that channel's callback posts a new
 * EventDialogManager with a fetch action. A successful fetch passes the result to InsertEvent on
 * the DB handler, which parses the JSON and stores the event. It then either marks the event ready
 * at once, when its picture file already exists, or posts DialogPictureDownloader, which downloads
 * the picture and then posts EventReadyMarker. Per-channel last-check times and a version-lock
 * flag are kept in SharedPreferences.
 */
package com.bradera.eventdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.UiThread;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.FileUrlCache;
import com.bradera.model.EventDialogModel;
import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.media.UrlImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One runnable per action: the action code given to the constructor decides whether run()
 * schedules channel checks or fetches a single event. It implements IDropableRunnable so the
 * service scheduler can set its REST API and track its schedule count.
 */
public class EventDialogManager implements IDropableRunnable, Runnable {

    /**
     * Action codes are consecutive, from 0 (regular check) to 5 (debug fetch), and they double as
     * the datatype carried to InsertEvent and getEventData.
     */
    public static final int ACTION_REGULAR_CHECK = 0;
    public static final int ACTION_SERVER_GET_UPDATE_PS = ACTION_REGULAR_CHECK + 1;
    public static final int ACTION_SERVER_GET_GLOBAL_EVENT_CH1 = ACTION_SERVER_GET_UPDATE_PS + 1;
    public static final int ACTION_SERVER_GET_GLOBAL_EVENT_CH2 = ACTION_SERVER_GET_GLOBAL_EVENT_CH1 + 1;
    public static final int ACTION_SERVER_GET_GLOBAL_EVENT_CH3 = ACTION_SERVER_GET_GLOBAL_EVENT_CH2 + 1;
    public static final int ACTION_FETCH_DEBUG_EVENT = ACTION_SERVER_GET_GLOBAL_EVENT_CH3 + 1;


    /**
     * Default action; run() logs it as undefined and returns without any server call.
     */
    public static final int ACTION_UNKNOWN = -1;

    // Event identifier
    public static final String LOCK_PROCESS = "lock_event_mandatory";
    public static final String ID_EVENT_OPEN_PLAY_STORE = "com.bradera.eventdialog.open_play_store";
    public static final String ID_EVENT_SET_USERNAME = "com.bradera.eventdialog.event_set_username";


    /**
     * Storage namespace key passed to every storageGetDataByKey call in run(); the data name and
     * key below pick the entry inside it.
     */
    private static final String NIC_KEY_STORAGE = "NICEVENT01";
    public static final String EVENT_DATANAME_UPDATE_PS = "event_update_ps";
    public static final String EVENT_DATANAME_GLOBAL_EVENT = "event_global_event";
    public static final String EVENT_DATANAME_DEBUG_EVENT = "event_debug_event";
    /**
     * Channel keys are sent with a language suffix added by getKeyWithLocalization, for example
     * "global_event_ch1.en".
     */
    private static final String GLOBAL_EVENT_KEY_STORAGE_CH1 = "global_event_ch1";
    private static final String GLOBAL_EVENT_KEY_STORAGE_CH2 = "global_event_ch2";
    private static final String GLOBAL_EVENT_KEY_STORAGE_CH3 = "global_event_ch3";
    /**
     * Sent as is, with no language suffix, so the debug event is the same for every locale.
     */
    private static final String DEBUG_EVENT_KEY_STORAGE_CH1 = "debug_event_ch1";

    public static final String TAG = EventDialogManager.class.getSimpleName();
    /**
     * Limit on failure retries; the counter lives on the instance, so a rescheduled instance keeps
     * its count.
     */
    private static final int MAX_TRIES = 20;
    public static final String GET_AVAILABLE_EVENT = "com.bradera.db.GET_EVENT_DIALOG";

    CatfishService mService = null;
    private CatfishRESTAPI mCatfishRestAPI;
    private String mServer = null;
    ICatfishClientInterface mIfclient = null;

    /**
     * Stays 0 in the shown code and is reported to the scheduler through getAge().
     */
    private long mLiveAge = 0;
    private int mScheduleNum = 0;
    private int mTries = 0;
    /**
     * Read twice in run(): once to choose the request and once to choose how to handle the
     * success.
     */
    private int mActionType = ACTION_UNKNOWN;
    private CatfishMessageObject mMessage = null;
    /**
     * Shared by every instance, so the interval table lives in one place; each regular check
     * replaces its listener with one bound to the current instance's service and client.
     */
    private static EventHelper mEventHelper;

    /**
     * The message object is stored but not read in run(); server is the host that the REST call
     * goes to and may be replaced on retry.
     */
    public EventDialogManager(CatfishService service, String server, ICatfishClientInterface ifclient, CatfishMessageObject obj,int action)
    {
        mService = service;
        mServer = server;
        mMessage = obj;
        mIfclient = ifclient;
        mActionType = action;


        Log.d(TAG,TAG + ", " + mActionType);
    }

    @Override
    public void setRestAPI(CatfishRESTAPI api) {
        mCatfishRestAPI = api;
    }

    @Override
    public void dropRunnable() {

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

        // The app version as a string, used both as the lookup key for the update event and in the
        // existence check.
        String version = "" + CatfishService.getCatfishVersion();

        // A regular check does no network work itself; at most one channel callback fires and
        // posts a fresh manager that does the fetch.
        if(mActionType == ACTION_REGULAR_CHECK)
        {
            // The listener is set before doCheckEvent because doCheckEvent calls it without a null
            // check.
            getEventHelperInstance().setOnEventCheck(new EventHelper.OnEventCheck() {
                @Override
                public void onEvent_CH0_UpdatePS() {

                    Log.d(TAG,"___ onEvent_CH0_UpdatePS");
                    // Each callback builds a new manager with the registration server and posts it
                    // to the service handler with argument 1; CH1 to CH3 below do the same with
                    // their own action codes.
                    EventDialogManager eventUpdatePs = new EventDialogManager(mService,CatfishService.getRegistrationServer(),mIfclient,null,ACTION_SERVER_GET_UPDATE_PS);
                    mService.postToServiceHandler(eventUpdatePs,1);

                }

                @Override
                public void onEvent_CH1_Rare() {
                    Log.d(TAG,"___ onEvent_CH1_Rare");
                    EventDialogManager eventUpdatePs = new EventDialogManager(mService,CatfishService.getRegistrationServer(),mIfclient,null,ACTION_SERVER_GET_GLOBAL_EVENT_CH1);
                    mService.postToServiceHandler(eventUpdatePs,1);
                }

                @Override
                public void onEvent_CH2_Rare() {
                    Log.d(TAG,"___ onEvent_CH2_Rare");
                    EventDialogManager eventUpdatePs = new EventDialogManager(mService,CatfishService.getRegistrationServer(),mIfclient,null,ACTION_SERVER_GET_GLOBAL_EVENT_CH2);
                    mService.postToServiceHandler(eventUpdatePs,1);
                }

                @Override
                public void onEvent_CH3_Often() {
                    Log.d(TAG,"___ onEvent_CH3_Often");
                    EventDialogManager eventUpdatePs = new EventDialogManager(mService,CatfishService.getRegistrationServer(),mIfclient,null,ACTION_SERVER_GET_GLOBAL_EVENT_CH3);
                    mService.postToServiceHandler(eventUpdatePs,1);
                }
            });

            // Persists the new check time for whichever channel fires, so the next regular check
            // moves on to the next overdue channel.
            getEventHelperInstance().doCheckEvent();

            return;
        }

        Log.d(TAG,"___ Start Action Now");

        // Stays null only if the REST call returns null; the UPDATE_PS early return and the
        // default case leave before it is read.
        CatfishRESTAPI.CatfishResult result = null;

        switch(mActionType)
        {
            case ACTION_SERVER_GET_UPDATE_PS:
                Log.d(TAG,"ACTION_SERVER_GET_UPDATE_PS");

                CatfishGeneralStorage cs = new CatfishGeneralStorage(mService);
                // Skips the network call when an open-play-store event already exists for the
                // current app version, so the update prompt is fetched once per version.
                boolean isEventExist = cs.isEventWithVersionExists(EventDialogManager.ID_EVENT_OPEN_PLAY_STORE,version);
                if(!isEventExist) {
                    Log.d(TAG, "Event not exist fetch from server");
                    // The key is the version plus a language suffix; for example version 57 on an
                    // Arabic device asks for "57.ar".
                    result = mCatfishRestAPI.storageGetDataByKey("/v1.0/profile/datastorage_get_data_bykey", mServer, NIC_KEY_STORAGE, EVENT_DATANAME_UPDATE_PS, getKeyWithLocalization(version));
                } else {

                    Log.d(TAG,"Event exist, RETURN");
                    return;
                }

                break;

            case ACTION_SERVER_GET_GLOBAL_EVENT_CH1:

                Log.d(TAG,"ACTION_SERVER_GET_GLOBAL_EVENT_CH1");
                result = mCatfishRestAPI.storageGetDataByKey("/v1.0/profile/datastorage_get_data_bykey", mServer, NIC_KEY_STORAGE, EVENT_DATANAME_GLOBAL_EVENT, getKeyWithLocalization(GLOBAL_EVENT_KEY_STORAGE_CH1));
                break;

            case ACTION_SERVER_GET_GLOBAL_EVENT_CH2:

                Log.d(TAG,"ACTION_SERVER_GET_GLOBAL_EVENT_CH2");
                result = mCatfishRestAPI.storageGetDataByKey("/v1.0/profile/datastorage_get_data_bykey", mServer, NIC_KEY_STORAGE, EVENT_DATANAME_GLOBAL_EVENT, getKeyWithLocalization(GLOBAL_EVENT_KEY_STORAGE_CH2));
                break;

            case ACTION_SERVER_GET_GLOBAL_EVENT_CH3:

                Log.d(TAG,"ACTION_SERVER_GET_GLOBAL_EVENT_CH3");
                result = mCatfishRestAPI.storageGetDataByKey("/v1.0/profile/datastorage_get_data_bykey", mServer, NIC_KEY_STORAGE, EVENT_DATANAME_GLOBAL_EVENT, getKeyWithLocalization(GLOBAL_EVENT_KEY_STORAGE_CH3));
                break;

            case ACTION_FETCH_DEBUG_EVENT:
                Log.d(TAG,"ACTION_FETCH_DEBUG_EVENT");
                result = mCatfishRestAPI.storageGetDataByKey("/v1.0/profile/datastorage_get_data_bykey", mServer, NIC_KEY_STORAGE, EVENT_DATANAME_DEBUG_EVENT, DEBUG_EVENT_KEY_STORAGE_CH1);
                break;

            default:
                Log.d(TAG,"!!!!!!!!!!!!!!!!!!! Action undefined");
                return;

        }

        // A null result is logged and abandoned with no retry and no cleanup call.
        if (result == null) {
            Log.d(TAG,"ERROR!!!!!");
            return;
        } else {

            // Every fetch action goes to doInsertEvent; the default case cannot be reached here
            // because an unknown action already returned above.
            if (result.hasSuccess()) {

                switch (mActionType) {


                    case ACTION_SERVER_GET_UPDATE_PS:
                    case ACTION_SERVER_GET_GLOBAL_EVENT_CH1:
                    case ACTION_SERVER_GET_GLOBAL_EVENT_CH2:
                    case ACTION_SERVER_GET_GLOBAL_EVENT_CH3:
                    case ACTION_FETCH_DEBUG_EVENT:
                        doInsertEvent(result,mActionType);
                        break;

                    default:
                        Log.d(TAG,"!!!!!!!!!!!!!!!!!!! Action undefined");
                        return;

                }
            } else if (result.hasSomeError()) {
                // Neither this branch nor the not-found branch retries; the channel's check time
                // was already saved, so it is asked again only after its interval passes.
                Log.d(TAG, "----SOME ERROR--- :" + mActionType);
            } else if (result.hasNotFound()) {
                Log.d(TAG,"----NOTFOUND insert data with CODE---");
            } else if (result.hasFailure()) {
                // Only a failure result is retried, and it goes through the registration server
                // again.
                Log.d(TAG, "----FAIL---");

                // mTries goes up on each failure, and retries stop once it is past MAX_TRIES.
                if (mTries <= MAX_TRIES) {
                    mTries++;
                    mServer = CatfishService.getRegistrationServer();
                    // The same instance is rescheduled, so mActionType and mTries carry over to
                    // the next run.
                    mService.scheduleRunnableToService(this,0);
                }

            } else {
                Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");
            }

        }

        // Reached for every non-null result, including the retry branch, since rescheduling does
        // not run the fetch inline.
        result.cleaningup();

    }

    /**
     * Copies the result's user pin, data, count and action code into a pooled message and hands
     * its ref copy to InsertEvent on the DB handler, so parsing and storing run off this thread.
     */
    private void doInsertEvent(CatfishRESTAPI.CatfishResult result, int catfishType) {

        CatfishMessageObject msg = CatfishMessageObject.obtain();
        msg.userpin = result.userpin;
        msg.data = result.data;
        msg.datasize = result.count;
        msg.datatype = catfishType;
        mService.postToDBHandler(new InsertEvent(mService,msg.getRefCopy(),mIfclient));

    }

    /**
     * Picks a suffix from the default locale language: "ar" gives ".ar", both "id" and the legacy
     * Java code "in" give ".id", and any other language gives ".en". For example
     * "global_event_ch2" on an Indonesian device becomes "global_event_ch2.id".
     */
    private String getKeyWithLocalization(String caption) {

        String result = "";

        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("ar")) {
            result = caption + "." + "ar";
        } else if (lang.equals("id") || lang.equals("in")) {
            result = caption + "." + "id";
        } else {
            result = caption + "." + "en";
        }

        return result;

    }


    /**
     * Removes one kind of suffix, checked in the order .ar, .id, then .en, and removes every
     * occurrence of it; for example "57.ar" becomes "57". A string with none of them comes back
     * unchanged.
     */
    private static String removeLocalizationfromKey(String caption) {

        String result = caption;

        if (result.contains(".ar")) {
            result = result.replace(".ar", "");
        } else if (result.contains(".id")) {
            result = result.replace(".id", "");
        } else {
            result = result.replace(".en", "");
        }

        return result;

    }


    /**
     * Builds a model from whichever event_* fields are present; missing fields keep the model's
     * defaults. On a JSONException the partly filled model is still returned, never null.
     */
    static EventDialogModel getEventData(JSONObject obj, int sequenceType){
        JSONObject model = obj;
        EventDialogModel data = null;

        try {
            data = new EventDialogModel();

            if(model.has("event_id")) {
                data.setID(model.getString("event_id"));
            }

            if(model.has("event_title")) {
                data.setTitle(model.getString("event_title"));
            }

            if(model.has("event_description")) {
                data.setDescription(model.getString("event_description"));
            }

            if(model.has("event_footer")) {
                data.setFooter(model.getString("event_footer"));
            }

            if(model.has("event_version")) {

                // The server's version string with its language suffix removed is used only for
                // the update-PS event.
                String v = removeLocalizationfromKey(model.getString("event_version"));

                // Global and debug events are stamped with the current app version instead of the
                // server's, so the stored version always matches the running app.
                switch(sequenceType)
                {
                    default:
                        data.setVersion(v);
                        break;

                    case EventDialogManager.ACTION_SERVER_GET_GLOBAL_EVENT_CH1:
                    case EventDialogManager.ACTION_SERVER_GET_GLOBAL_EVENT_CH2:
                    case EventDialogManager.ACTION_SERVER_GET_GLOBAL_EVENT_CH3:
                    case EventDialogManager.ACTION_FETCH_DEBUG_EVENT:
                        data.setVersion(""+ CatfishService.getCatfishVersion());
                        break;

                }

            }

            if(model.has("event_slink")) {
                data.setSlink(model.getString("event_slink"));
            }

            if(model.has("event_dialog_color")) {
                data.setColorBase(model.getString("event_dialog_color"));
            }

            if(model.has("event_dialog_closable")) {
                // Closable and close-button flags arrive as integers; any value above 0 means
                // true.
                data.setCancelable(model.getInt("event_dialog_closable")>0);
            }

            if(model.has("event_use_close_button")) {
                data.setUseCloseButton(model.getInt("event_use_close_button")>0);
            }

            if(model.has("event_dialog_button")) {
                data.setActionButtonText(model.getString("event_dialog_button"));
            }

            if(model.has("event_dialog_pic_path")) {
                data.setPicturePath(model.getString("event_dialog_pic_path"));
            }



        } catch (JSONException e){
            e.printStackTrace();
        }

        return data;
    }


    /**
     * Saves the time in milliseconds under "EventDialogManager_<idx>", where idx is a
     * CheckSequence ordinal; commit() writes at once.
     */
    static void saveLastchekTime(long time,int idx) {

        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man",Context.MODE_PRIVATE);
        sp.edit().putLong(TAG +"_"+idx,time).commit();
    }

    /**
     * Returns 0 for a channel never checked, which makes its elapsed time huge, so it fires on the
     * first check.
     */
    static long getLastchekTime(int idx) {

        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man",Context.MODE_PRIVATE);
        return sp.getLong(TAG +"_"+idx,0);
    }

    /**
     * Stored under "EventDialogManager_locked" in the same preferences file as the check times.
     */
    public static void markVersionLocked(boolean locked) {

        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man",Context.MODE_PRIVATE);
        sp.edit().putBoolean(TAG +"_locked",locked).commit();
    }

    /**
     * False until markVersionLocked(true) has been called.
     */
    public static boolean getVersionLocked() {

        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man",Context.MODE_PRIVATE);
        return sp.getBoolean(TAG+"_locked",false);
    }



    /**
     * Created lazily on first use; this is not synchronized.
     */
    private static EventHelper getEventHelperInstance() {

        if(mEventHelper == null) {
            mEventHelper = new EventHelper();
        }
        return mEventHelper;
    }


    /**
     * Posts the debug fetch directly, with no interval check, so the debug event can be fetched on
     * demand.
     */
    @UiThread
    public static void ui_fetch_debug_event(CatfishService service, ICatfishClientInterface ifclient) {
        EventDialogManager eventDebug = new EventDialogManager(service, CatfishService.getRegistrationServer(),ifclient,null,ACTION_FETCH_DEBUG_EVENT);
        service.postToServiceHandler(eventDebug);
    }


    /**
     * Downloads an event's picture into a file cache keyed by event id and slink, then posts
     * EventReadyMarker to the DB handler so the event becomes showable.
     */
    public static class DialogPictureDownloader implements IDropableRunnable, Runnable {

        private CatfishService mService = null;
        private EventDialogModel mData = null;
        private FileUrlCache mFileCache;
        /**
         * Chosen by InsertEvent: true unless a test server is set.
         */
        private boolean mbUseHttps = true;
        private ICatfishClientInterface mClient = null;

        public DialogPictureDownloader(CatfishService service, EventDialogModel data, boolean useHttps, ICatfishClientInterface ifclient) {

            mData = data;
            mService = service;
            mbUseHttps = useHttps;
            mClient = ifclient;
        }


        /**
         * Returns the decoded cached file, or null when it cannot be opened or read; a missing
         * file is not logged, so a cache miss falls through to the download quietly.
         */
        private Bitmap decodeFile(File f){
            try {
                //decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();
                // This first pass reads only the image dimensions, which are logged.
                o.inJustDecodeBounds = true;
                FileInputStream fis = new FileInputStream(f);
                try {
                    BitmapFactory.decodeStream(fis, null, o);
                } finally {
                    fis.close();
                }

                int height_tmp = o.outWidth, width_tmp = o.outHeight;

                Log.d(EventDialogManager.TAG, "omar width = " + o.outWidth);
                Log.d(EventDialogManager.TAG, "omar height = " + o.outHeight);

                while(true){
                    if(height_tmp/2 < 360 || width_tmp/2 < 360)
                        break;
                    height_tmp/=2;
                    width_tmp/=2;
                }

                //decode at full size
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // The second pass decodes the full image as ARGB_8888 with quality preferred over
                // speed.
                o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                o2.inDither = true;
                o2.inPreferQualityOverSpeed = true;

                fis = new FileInputStream(f);
                try {
                    return BitmapFactory.decodeStream(fis, null, o2);
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                Log.e(EventDialogManager.TAG, e.getMessage(), e);
            }
            return null;
        }

        /**
         * The return value is ignored by run(); what counts is the side effect of writing the
         * cache file and posting EventReadyMarker after a download.
         */
        private Bitmap getBitmap(final String url)
        {
            // The same file serves as the cache lookup and as the download target, so a later call
            // finds the picture already there.
            File f= mFileCache.getFile(url);

            //from SD cache
            Bitmap b = decodeFile(f);
            if(b!=null)
                return b;

            //from web
            try {
                URL	url1 = new URL(url);
                Log.d(EventDialogManager.TAG, "DialogPictureDownloader START:"+mData.getID() +" " + mData.getSlink());
                if (mbUseHttps) {

                    HttpsURLConnection c = (HttpsURLConnection) url1.openConnection();
                    // the platform's trust store, or the server's own certificate (as UrlImageLoader)
                    UrlImageLoader.trustAllHosts(c);
                    c.getHostnameVerifier();
                    c.setHostnameVerifier(UrlImageLoader.DO_NOT_VERIFY);
                    // 30-second connect and read limits keep a stalled download from holding the
                    // service handler indefinitely.
                    c.setConnectTimeout(30000);
                    c.setReadTimeout(30000);
                    c.setInstanceFollowRedirects(true);
                    InputStream is = c.getInputStream(); // Throws FileNotFoundException

                    // The response body is copied into the cache file, overwriting anything there.
                    OutputStream os = new FileOutputStream(f);
                    FileUtils.CopyStream(is, os);
                    os.close();
                } else {
                    HttpURLConnection c = (HttpURLConnection) url1.openConnection();
                    c.setConnectTimeout(30000);
                    c.setReadTimeout(30000);
                    c.setInstanceFollowRedirects(true);
                    InputStream is = c.getInputStream();

                    OutputStream os = new FileOutputStream(f);
                    FileUtils.CopyStream(is, os);
                    os.close();
                }

                Log.d(EventDialogManager.TAG, "DialogPictureDownloader END:" + mData.getID() + " " + mData.getSlink());

                // notify to db thread
                EventReadyMarker worker = new EventReadyMarker(mService,mData,mClient);
                // Reached only after the copy finished; any exception skips this, so the event
                // stays not ready until a later insert retries the download.
                mService.postToDBHandler(worker);

            } catch (Exception ex){
                ex.printStackTrace();
                Log.d(EventDialogManager.TAG, "error photoloader = " + ex.getMessage());

            }
            // A successful download also returns null here, since the new file is not decoded.
            return null;
        }

        @Override
        public void setRestAPI(CatfishRESTAPI api) {

        }

        @Override
        public void dropRunnable() {

        }

        /**
         * The downloader reports age and schedule count as 0 and ignores the API and drop calls.
         */
        @Override
        public long getAge() {
            return 0;
        }

        @Override
        public int getScheduleNum() {
            return 0;
        }

        @Override
        public void incraseScheduleNum() {

        }


        /**
         * The cache is built here and not in the constructor, so getBitmap relies on run() being
         * its only caller.
         */
        @Override
        public void run() {
            Log.d(EventDialogManager.TAG, "DialogPictureDownloader:"+mData.getID() +" " + mData.getSlink());

            String tag = mData.getID();
            mFileCache = new FileUrlCache(mService,tag, mData.getSlink());
            String pictUrl = (CatfishService.SERVER_TEST != null ? "http://" : "https://") + CatfishService.getStickerStorageHost() + ":12200/dlfizzlink?fl=" + mData.getSlink() + "&user=a";
            getBitmap(pictUrl);

        }

        private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {

            SSLSocketFactory factory = connection.getSSLSocketFactory();

            try {
                // Create a trust manager that does not validate certificate chains
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new java.security.SecureRandom());
                connection.setSSLSocketFactory(sc.getSocketFactory());

            } catch (Exception e) {
                Log.e(EventDialogManager.TAG, e.getMessage(), e);
            }

            return factory;
        }

        // accept every host name without verifying it
        private final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        /**
         * Trust every server - don't check for any certificate
         */
        private final static TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[] {};
            }

            public void checkClientTrusted(final X509Certificate[] chain,
                                           final String authType) {
            }

            public void checkServerTrusted(final X509Certificate[] chain,
                                           final String authType) {
            }
        } };
    }


    /**
     * Holds the per-channel intervals and decides which channel, if any, is due on each check.
     */
    public static class EventHelper {

        /**
         * COUNT is not a channel; its ordinal (4) sizes the interval array and bounds the check
         * loop, so a new channel must be added before it.
         */
        public enum CheckSequence {

            CHECK_0_UPDATE_PS,
            CHECK_1_RARE,
            CHECK_2_RARE,
            CHECK_3_OFTEN,
            COUNT

        }

        /**
         * One callback per channel; doCheckEvent calls at most one of them per call.
         */
        public interface OnEventCheck {

            public void onEvent_CH0_UpdatePS();
            public void onEvent_CH1_Rare();
            public void onEvent_CH2_Rare();
            public void onEvent_CH3_Often();

        }

        /**
         * Minimum seconds between checks, indexed by CheckSequence ordinal.
         */
        private long[] mSecToCompare = null;
        private OnEventCheck mOnEventCheck = null;

        public EventHelper() {

                mSecToCompare = new long[CheckSequence.COUNT.ordinal()];

                for(int s=0;s<CheckSequence.COUNT.ordinal();s++) {

                }

                // 24 hours for the update check, 12 hours for each rare channel and 6 hours for
                // the often channel.
                mSecToCompare[CheckSequence.CHECK_0_UPDATE_PS.ordinal()] = 24 * 60 * 60;

                mSecToCompare[CheckSequence.CHECK_1_RARE.ordinal()] = 12 * 60 * 60;
                mSecToCompare[CheckSequence.CHECK_2_RARE.ordinal()] = 12 * 60 * 60;
                mSecToCompare[CheckSequence.CHECK_3_OFTEN.ordinal()] = 6 * 60 * 60;

        }

        /**
         * Must be set before doCheckEvent, which calls it without a null check.
         */
        public void setOnEventCheck(OnEventCheck listener) {
            mOnEventCheck = listener;
        }

        /**
         * Goes through the channels in order 0 to 3 and fires only the first overdue one, so lower
         * indices take priority. For example, with CH0 checked 2 hours ago and CH1 checked 13
         * hours ago, CH0 is skipped (7,200 ≤ 86,400) and CH1 fires (46,800 > 43,200).
         */
        @SuppressLint("SimpleDateFormat")
        public void doCheckEvent() {

            // The formatted time is used only in the log line.
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
            Date resultdate = new Date(System.currentTimeMillis());

            long current = System.currentTimeMillis();
            Log.d(EventDialogManager.TAG,"doCheckEvent EventDialog:" +current +" " +sdf.format(resultdate));

            for (int idx = 0; idx < CheckSequence.COUNT.ordinal(); idx++) {
                long last = EventDialogManager.getLastchekTime(idx);
                long seccompare = mSecToCompare[idx];
                // Stored times are in milliseconds, so the difference is divided by 1000 to
                // compare it with intervals in seconds.
                long timediff = (current - last)/1000;

                // A strict comparison: a channel fires only once more than its full interval has
                // passed.
                if (timediff > seccompare) {
                    Log.d(EventDialogManager.TAG,"passed:"+ idx +", update seq");
                    // The time is saved before the callback, so a failed or pending fetch does not
                    // make the channel fire again on the next check.
                    EventDialogManager.saveLastchekTime(current, idx);

                    if (idx == CheckSequence.CHECK_0_UPDATE_PS.ordinal()) {
                        mOnEventCheck.onEvent_CH0_UpdatePS();
                        break;
                    } else if (idx == CheckSequence.CHECK_1_RARE.ordinal()) {
                        mOnEventCheck.onEvent_CH1_Rare();
                        break;
                    } else if (idx == CheckSequence.CHECK_2_RARE.ordinal()) {
                        mOnEventCheck.onEvent_CH2_Rare();
                        break;
                    } else if (idx == CheckSequence.CHECK_3_OFTEN.ordinal()) {
                        mOnEventCheck.onEvent_CH3_Often();
                        break;
                    }
                }
            }

        }

    }


    /**
     * Last step of the chain: it marks the event ready in storage and then notifies the client on
     * the main handler.
     */
    public static class EventReadyMarker implements Runnable {

        private CatfishService mService = null;
        private EventDialogModel mData = null;
        private ICatfishClientInterface mClient = null;

        public EventReadyMarker(CatfishService service, EventDialogModel data,ICatfishClientInterface mIfclient) {

            mData = data;
            mService = service;
            mClient = mIfclient;
        }

        @Override
        public void run() {

            CatfishGeneralStorage cs = new CatfishGeneralStorage(mService);
            // The result is only logged; the client gets a success response even when marking
            // fails.
            boolean rc = cs.markEventReadyToShow(mData);
            Log.d(EventDialogManager.TAG, EventDialogManager.TAG + ", " + "EventReadyMarker:" + mData.getID() +" " + rc);

            // Built with true and posted to the main handler so the client callback runs on the UI
            // thread.
            CUISimpleResponse response = new CUISimpleResponse(mClient,true);
            mService.postToMainHandler(response);

        }

    }


    /**
     * Runs on the DB handler: it parses the fetched JSON into a model, replaces any stored event
     * with the same identity, then either marks it ready or starts the picture download.
     */
    static class InsertEvent implements Runnable {


        private ICatfishClientInterface mClient = null;
        private CatfishService mService = null;
        private CatfishMessageObject mMsg = null;

        public InsertEvent(CatfishService service, CatfishMessageObject msg, ICatfishClientInterface mIfclient) {
            mMsg = msg;
            mService = service;
            mClient = mIfclient;
        }

        public void run() {

            Log.d(EventDialogManager.TAG, EventDialogManager.TAG + ", " + "Event Start insert detail:" + mMsg.userpin + " " + mMsg.data);


            CatfishGeneralStorage cs = new CatfishGeneralStorage(mService);

            JSONObject obj = null;

            try {
                // Invalid JSON is printed and leaves obj null, and the return below then ends the
                // insert with nothing stored.
                obj = new JSONObject(mMsg.data);
            } catch (JSONException jsonerror) {
                jsonerror.printStackTrace();
            }

            if (obj == null) return;
            Log.d(EventDialogManager.TAG,EventDialogManager.TAG +", JSON nya:" + obj.toString());

            // The message datatype is the action code, which decides how the event version is set.
            EventDialogModel eventData = EventDialogManager.getEventData(obj,mMsg.datatype);

            Log.d(EventDialogManager.TAG, EventDialogManager.TAG + " Datanya:" + eventData.getID() + " " + eventData.getTitle());

            // Insert, replacing an existing event
            boolean insertRC = cs.storeSingleEventReplaceExisting(eventData);
            // After a failed store the picture is neither checked nor downloaded.
            if (!insertRC) {
                Log.e(EventDialogManager.TAG, "Insert error:" + eventData.getID());
            } else {

                Log.d(EventDialogManager.TAG, "Success insert:" + eventData.getID());

                String name = eventData.getID();

                // Check picture if already exist mark it as ready to show

                String newdir = CatfishPhotoStorage.getStickerStorageDir(mService);
                // For an event with id "e1" and slink "p9" the path is "<sticker dir>/e1/p9.png".
                String newfile = newdir + "/" + name + "/" + eventData.getSlink() + ".png";

                // When the picture is already on disk the download is skipped and the event is
                // marked ready right away.
                if(Utils.isFileExist(newfile)) {

                    EventReadyMarker worker = new EventReadyMarker(mService,eventData,mClient);
                    mService.postToDBHandler(worker);
                } else { // not exist, download

                    // https unless the server setting points at a test server (plain HTTP, as the picture's URL)
                    DialogPictureDownloader pictWorker = new DialogPictureDownloader(mService,eventData,CatfishService.SERVER_TEST == null,mClient);
                    // The download runs on the service handler, not the DB handler, and its own
                    // EventReadyMarker comes back to the DB handler when it finishes.
                    mService.postToServiceHandler(pictWorker);
                }

            }
        }
    }

}
