package com.bradera.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.backup.SuperBackup;
import com.bradera.backup.SuperBackupActivator;
import com.bradera.base.FizzPlayer;
import com.bradera.consts.SettingValues;
import com.bradera.intents.BroadcastIntents;
import com.bradera.intents.CatfishIntents;
import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.media.RingtonePlayer;
import com.bradera.notification.NotifManager;
import com.bradera.pool.PoolDataDeleteExecutor;
import com.bradera.pool.PoolDataStorage;
import com.bradera.pool.PoolServiceExecutor;
import com.bradera.service.uidbexec.CUIDBSetDeleteExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.ProfilePhotoPendingList;
import com.bradera.util.Utils;
import com.net.telephony.TelephonyStub;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The app's background service. It holds the user session and the server settings, keeps the push
 * channel open, fetches new messages when the push channel signals them, and runs the executors
 * of the UI binder on its own threads: three service queues (0 control, 1 light requests, 2 data
 * transfer), a database queue with a high-priority twin, a long-message queue and the push thread.
 * Started with CLIENTSERVICE (and by the network, GCM and boot activators and its own alarms),
 * bound with UISERVICE, which hands out a CatfishUIBinder.
 */
public class CatfishService extends Service {

	private static final String TAG = "CatfishService";

	/**
	 * The one setting that points every server at a test machine. With it set, the client speaks
	 * plain HTTP and the settings come from SERVER_TEST:8080 (rewritten to :8001 by the client).
	 */
	public static String SERVER_TEST = System.getProperty("bradera.server");

	/** Repository key of the server settings on the settings server. */
	private static final String SERVER_SETTING_REPO = "com.bradera.setting";

	public static String OFFICIAL_NAME = null;
	public static String OFFICIAL_MESSAGE = null;

	//=====================
	// SERVICE STATE
	//=====================
	static CatfishService mServiceInstance = null;
	static CatfishPreferences mCatfishPreferences = null;
	static int mCatfishVersion = 0;
	static String mUniqeCFID1 = null;

	static CatfishMainHandler mHandler_MainThread = null;
	static ProgressBarMainHandler mProgressbar_MainThread = null;
	CatfishMainHandlerDispatcher mMainHandler_Dispatcher = null;

	static HashMap<String, ICatfishClientInterface> mClientCallBacks = new HashMap<String, ICatfishClientInterface>();
	static HashMap<String, Integer> mMapProgress = null;
	static HashMap<String, Integer> mMapState = null;
	static NotifManager mNM = null;
	static ArrayList<String> mFriendOnTypingList = new ArrayList<String>();
	static ArrayList<String> mContactSelection = new ArrayList<String>();
	static long mCommentStatusFetchTime = 0L;
	static PowerManager.WakeLock mDimScreenOnWakeLock = null;
	static Drawable mStoredDrawable = null;
	static String mUserPhotoPath = null;
	static RegistrationState mRegistrationState = RegistrationState.UNDEFINED;

	boolean mIsOnPhoneCall = false;
	/** Set by the voice call: 1 while the user is in a call of the app, 0 otherwise. */
	private int mUserCallActivity = 0;

	private CatfishUIBinder mUIBinder = null;
	private ProfilePhotoPendingList mProfilePhotoPendingList = new ProfilePhotoPendingList();
	private final HashMap<Long, IP2PDropableRunnable> mWaitP2PSender = new HashMap<Long, IP2PDropableRunnable>();
	private final HashMap<Long, IP2PDropableRunnable> mWaitP2PReceiver = new HashMap<Long, IP2PDropableRunnable>();

	//=====================
	// THREADS
	//=====================
	private final HandlerThread[] mServiceThreads = new HandlerThread[3];
	private final Handler[] mServiceHandlers = new Handler[3];
	private final CatfishRESTAPI[] mRestAPIs = new CatfishRESTAPI[3];
	private HandlerThread mDBThread = null;
	private Handler mDBHandler = null;
	private HandlerThread mDBHighPrioThread = null;
	private Handler mDBHighPrioHandler = null;
	private HandlerThread mLongMessageThread = null;
	private Handler mLongMessageHandler = null;
	private HandlerThread mLocalStorageThread = null;
	private Handler mLocalStorageHandler = null;
	private HandlerThread mPushThread = null;
	private Handler mPushHandler = null;
	private CatfishPushExecutor mPushExecutor = null;

	private static boolean mGetMessagesLock = false;
	private static boolean mGetMessagesPending = false;

	private final ArrayList<android.content.BroadcastReceiver> mLocalReceivers = new ArrayList<android.content.BroadcastReceiver>();
	private android.content.BroadcastReceiver mInvalidDeviceReceiver = null;
	private PhoneCallStateListener mPhoneCallStateListener = null;

	//=====================
	// SERVER SETTINGS
	//=====================
	private static final Random mRandom = new Random();
	private static String[] mHostName = new String[] {
			SettingValues.svrhostname, SettingValues.svrhostname_2, SettingValues.svrhostname_3, SettingValues.svrhostname_4,
			SettingValues.svrhostname_5, SettingValues.svrhostname_6, SettingValues.svrhostname_7, SettingValues.svrhostname_8,
			SettingValues.svrhostname_9, SettingValues.svrhostname_10 };
	private static String[] mHostPort = new String[] {
			"" + SettingValues.svrport, "" + SettingValues.svrport_2, "" + SettingValues.svrport_3, "" + SettingValues.svrport_4,
			"" + SettingValues.svrport_5, "" + SettingValues.svrport_6, "" + SettingValues.svrport_7, "" + SettingValues.svrport_8,
			"" + SettingValues.svrport_9, "" + SettingValues.svrport_10 };
	private static String[] mPushName = new String[] {
			SettingValues.pushhostname, SettingValues.pushhostname2, SettingValues.pushhostname3, SettingValues.pushhostname4,
			SettingValues.pushhostname5, SettingValues.pushhostname6, SettingValues.pushhostname7, SettingValues.pushhostname8,
			SettingValues.pushhostname9, SettingValues.pushhostname10 };
	private static int[] mPushPort = new int[] {
			SettingValues.pushport, SettingValues.pushport2, SettingValues.pushport3, SettingValues.pushport4,
			SettingValues.pushport5, SettingValues.pushport6, SettingValues.pushport7, SettingValues.pushport8,
			SettingValues.pushport9, SettingValues.pushport10 };
	private static String[] mStreamHostName = new String[] { SettingValues.streamhostname };
	private static String[] mStreamPort = new String[] { "" + SettingValues.streamport };
	private static String[] mRegistrationHostName = new String[] { SettingValues.reghostname };
	private static String[] mRegistrationPort = new String[] { "" + SettingValues.regport };
	private static String[] mVoiceCallHostName = new String[] { SettingValues.vchostname };
	private static String[] mVoiceCallPort = new String[] { "" + SettingValues.vcport };
	private static String[] mChannelHostName = new String[] { SettingValues.channelhostname };
	private static String[] mChannelPort = new String[] { "" + SettingValues.channelport };
	private static String[] mStickerHostName = new String[] { SettingValues.stickerhostname };
	private static String[] mStickerPort = new String[] { "" + SettingValues.stickerport };

	private static String mCurrentServerHost = null;
	private static int mPushIndex = 0;

	/** A default address names this machine when SERVER_TEST is set. */
	private static String testOr(String hostname) {
		return (SERVER_TEST != null) ? SERVER_TEST : hostname;
	}

	private static String pick(String[] names, String[] ports) {
		int i = mRandom.nextInt(names.length);
		return testOr(names[i]) + ":" + ports[i];
	}

	public synchronized void setServerSetting(String[] hostName, String[] hostPort, String[] pushName, int[] pushPort) {
		if (hostName.length > 0) {
			mHostName = hostName;
			mHostPort = hostPort;
			mCurrentServerHost = null;
		}
		if (pushName.length > 0) {
			mPushName = pushName;
			mPushPort = pushPort;
			mPushIndex = 0;
		}
	}

	public synchronized void setStreamServerSetting(String[] hostName, String[] port) {
		if (hostName.length > 0) {
			mStreamHostName = hostName;
			mStreamPort = port;
		}
	}

	public synchronized void setRegistrationServerSetting(String[] hostName, String[] port) {
		if (hostName.length > 0) {
			mRegistrationHostName = hostName;
			mRegistrationPort = port;
		}
	}

	public synchronized void setVoiceCallServerSetting(String[] hostName, String[] port) {
		if (hostName.length > 0) {
			mVoiceCallHostName = hostName;
			mVoiceCallPort = port;
		}
	}

	public synchronized void setStickerStorageServer(String[] hostName, String[] port) {
		if (hostName.length > 0) {
			mStickerHostName = hostName;
			mStickerPort = port;
		}
	}

	public synchronized void setChannelServerSetting(String[] hostName, String[] port) {
		if (hostName.length > 0) {
			mChannelHostName = hostName;
			mChannelPort = port;
		}
	}

	/**
	 * Picks a server from the list (each server is listed once per unit of its weight) and makes
	 * it the current one. Callers ask for it after a failure, so a retry may go to another server.
	 */
	public static String getServerHost() {
		mCurrentServerHost = pick(mHostName, mHostPort);
		return mCurrentServerHost;
	}

	public static String getCurrentServerHost() {
		if (mCurrentServerHost == null)
			return getServerHost();
		return mCurrentServerHost;
	}

	public static String getRegistrationServer() {
		return pick(mRegistrationHostName, mRegistrationPort);
	}

	public static String getStreamingServer() {
		return pick(mStreamHostName, mStreamPort);
	}

	/** The streaming servers serve https under the same address. */
	public static String getStreamingDomainServer() {
		return getStreamingServer();
	}

	public static String getChannelServer() {
		return pick(mChannelHostName, mChannelPort);
	}

	/** Host alone: its callers add the port of the service they want. */
	public static String getStickerStorageHost() {
		return testOr(mStickerHostName[mRandom.nextInt(mStickerHostName.length)]);
	}

	public static String getStickerStorageServer() {
		return pick(mStickerHostName, mStickerPort);
	}

	/** "host:port", parsed by the call code. */
	public static String getVoiceCallServer() {
		return pick(mVoiceCallHostName, mVoiceCallPort);
	}

	public static String getPushHost() {
		return testOr(mPushName[mPushIndex % mPushName.length]);
	}

	public static int getPushPort() {
		return mPushPort[mPushIndex % mPushPort.length];
	}

	public static long getPushChannelDelay() {
		return SettingValues.pushchannel_delay;
	}

	//=====================
	// USER SESSION
	//=====================
	public static CatfishService getServiceInstance() {
		return mServiceInstance;
	}

	public static CatfishService getMe() {
		return mServiceInstance;
	}

	public static CatfishPreferences getCatfishPreferences() {
		return mCatfishPreferences;
	}

	public static int getCatfishVersion() {
		return mCatfishVersion;
	}

	private static String getUserString(String key) {
		if (mCatfishPreferences == null)
			return null;
		return mCatfishPreferences.getString(key, null);
	}

	public static String getUserPIN() {
		return getUserString("userpin");
	}

	/** Empty, not null, while no session is stored: its callers test it with isEmpty(). */
	public static String getUserSession() {
		String session = getUserString("session_key");
		return session == null ? "" : session;
	}

	/** Empty, not null, while no phone number is stored: its callers test it with isEmpty(). */
	public static String getUserPhoneNumber() {
		String phone = getUserString("phone_number");
		return phone == null ? "" : phone;
	}

	public String getLongPIN() {
		return getUserString("longpin");
	}

	/** The user PIN is also kept in the service's own file, which a logout leaves in place. */
	public void setUserPIN(String userpin) {
		getCatfishPreferences().edit().putString("userpin", userpin).commit();
		if (userpin != null)
			getSharedPreferences("com.bradera.secure", 0).edit().putString("cfid", userpin).commit();
		activatePushChannel(0);
	}

	public String getCatfishIDFromSecurePref() {
		return getSharedPreferences("com.bradera.secure", 0).getString("cfid", null);
	}

	public void setLongPIN(String longpin) {
		getCatfishPreferences().edit().putString("longpin", longpin).commit();
	}

	public void setUserSession(String session) {
		getCatfishPreferences().edit().putString("session_key", session).commit();
	}

	public void setUserPhoneNumber(String phone) {
		getCatfishPreferences().edit().putString("phone_number", phone).commit();
	}

	public void setUserKey(String userkey) {
		getCatfishPreferences().edit().putString("userkey", userkey).commit();
	}

	public void setUserProfile(String username, String userstatus, long statusSequence) {
		getCatfishPreferences().edit()
			.putString("username", username)
			.putString("userstatus", userstatus)
			.putLong("userstatus_seq", statusSequence)
			.commit();
	}

	public static String getUserPhotoPath() {
		return mUserPhotoPath;
	}

	public static void setUserPhotoPath(String path) {
		mUserPhotoPath = path;
	}

	public static RegistrationState getRegistrationState() {
		return mRegistrationState;
	}

	public static void setRegistrationState(RegistrationState state) {
		mRegistrationState = state;
	}

	public static void setCommentStatusFetchTime(long time) {
		mCommentStatusFetchTime = time;
	}

	/** A sequence is "owner:sequence" with a number after the colon. */
	public static boolean isValidIDSequence(String idSequence) {
		if (idSequence == null)
			return false;
		String[] parts = idSequence.split(":");
		if (parts.length != 2 || parts[0].length() == 0)
			return false;
		try {
			Long.parseLong(parts[1]);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * The device ID: ANDROID_ID where the device has one, else an ID made once by
	 * CatfishUniqueID and kept in the service's preferences.
	 */
	public static String getUniqueIDFromDevice(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0)
			return id;
		SharedPreferences prefs = context.getSharedPreferences("com.bradera.pref", 0);
		id = prefs.getString("cfid_deviceid", null);
		if (id == null) {
			id = new CatfishUniqueID().generateUniqueID();
			prefs.edit().putString("cfid_deviceid", id).commit();
		}
		return id;
	}

	public String getDeviceId_2() {
		return mUniqeCFID1;
	}

	public ProfilePhotoPendingList getProfilePhotoPendingList() {
		return mProfilePhotoPendingList;
	}

	public NotifManager getNM() {
		return mNM;
	}

	public PowerManager.WakeLock getDimScreenOnWakeLock() {
		return mDimScreenOnWakeLock;
	}

	public Drawable getStoredDrawable() {
		return mStoredDrawable;
	}

	public void setStoredDrawable(Drawable drawable) {
		mStoredDrawable = drawable;
	}

	public static void resetStoredDrawable() {
		mStoredDrawable = null;
	}

	/** A group photo downloads by itself unless the data setting of the current network is "No media" (2). */
	public boolean isAttachAutoDownload() {
		android.net.NetworkInfo ni = ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean wifi = ni != null && ni.getType() == android.net.ConnectivityManager.TYPE_WIFI;
		return getCatfishPreferences().getInt(wifi ? "enable_autodl_wifi" : "enable_autodl_mobile_data", 0) < 2;
	}

	public void setUserCallActivity(int activity) {
		mUserCallActivity = activity;
	}

	public boolean isOnPhoneCall() {
		return mIsOnPhoneCall;
	}

	//=====================
	// LIFE CYCLE
	//=====================
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mServiceInstance = this;
		mCatfishPreferences = new CatfishPreferences(this);
		try {
			mCatfishVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			mCatfishVersion = 0;
		}
		mUniqeCFID1 = getUniqueIDFromDevice(this);
		// The photo and cache files live on shared storage; its mount state is read from here on.
		CatfishPhotoStorage.startWatchingPhotoStorage(this);
		OFFICIAL_NAME = getString(getResources().getIdentifier("official_name", "string", "com.bradera"));
		OFFICIAL_MESSAGE = getString(getResources().getIdentifier("official_message", "string", "com.bradera"));

		mHandler_MainThread = new CatfishMainHandler(this);
		mMainHandler_Dispatcher = new CatfishMainHandlerDispatcher(this);
		mProgressbar_MainThread = new ProgressBarMainHandler();

		for (int i = 0; i < mServiceThreads.length; i++) {
			mServiceThreads[i] = new HandlerThread("CatfishServiceThread" + i, Process.THREAD_PRIORITY_BACKGROUND);
			mServiceThreads[i].start();
			mServiceHandlers[i] = new Handler(mServiceThreads[i].getLooper());
			mRestAPIs[i] = new CatfishRESTAPI();
		}
		mDBThread = new HandlerThread("CatfishDBThread", Process.THREAD_PRIORITY_BACKGROUND);
		mDBThread.start();
		mDBHandler = new Handler(mDBThread.getLooper());
		mDBHighPrioThread = new HandlerThread("CatfishDBHighPrioThread");
		mDBHighPrioThread.start();
		mDBHighPrioHandler = new Handler(mDBHighPrioThread.getLooper());
		mLongMessageThread = new HandlerThread("CatfishLongMessageThread", Process.THREAD_PRIORITY_BACKGROUND);
		mLongMessageThread.start();
		mLongMessageHandler = new Handler(mLongMessageThread.getLooper());
		mLocalStorageThread = new HandlerThread("CatfishLocalStorageThread", Process.THREAD_PRIORITY_BACKGROUND);
		mLocalStorageThread.start();
		mLocalStorageHandler = new Handler(mLocalStorageThread.getLooper());
		LocalStorageWorker.init();
		mPushThread = new HandlerThread("CatfishPushThread");
		mPushThread.start();
		mPushHandler = new Handler(mPushThread.getLooper());
		mPushExecutor = new CatfishPushExecutor();

		mNM = new NotifManager(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mDimScreenOnWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bradera:dimscreen");

		registerReceivers();

		// server settings first, on the control queue, then the user's own work behind them
		SettingDownloadExecutor settingExecutor = new SettingDownloadExecutor(this, getServerHost(), SERVER_SETTING_REPO);
		postToServiceHandler(settingExecutor);

		scheduleHousekeeping();
		scheduleSuperBackup();
		if (getUserPIN() != null) {
			activatePushChannel(0);
			getMessagesNow();
		}
	}

	private void registerReceivers() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		registerLocal(lbm, new CatfishService$UploadChatProgressReceiver(this), BroadcastIntents.ACTION_UPLOAD_CHAT);
		registerLocal(lbm, new CatfishService$UploadStatusProgressReceiver(this), BroadcastIntents.ACTION_UPLOAD_STATUS);
		registerLocal(lbm, new CatfishService$DownloadStatusProgressReceiver(this), BroadcastIntents.ACTION_DOWNLOAD_STATUS);
		registerLocal(lbm, new CatfishService$DownloadChatProgressReceiver(this), BroadcastIntents.ACTION_DOWNLOAD_CHAT);
		registerLocal(lbm, new CatfishService$DownloadPoolProgressReceiver(this), BroadcastIntents.ACTION_DOWNLOAD_POOL);
		registerLocal(lbm, new CatfishService$UploadPoolProgressReceiver(this), BroadcastIntents.ACTION_UPLOAD_POOL);
		registerLocal(lbm, new CatfishService$UploadFizzlinkProgressReceiver(this), BroadcastIntents.ACTION_UPLOAD_FIZZLINK);
		registerLocal(lbm, new CatfishService$DownloadFizzlinkProgressReceiver(this), BroadcastIntents.ACTION_DOWNLOAD_FIZZLINK);
		IntentFilter typing = new IntentFilter(BroadcastIntents.ACTION_USER_ONTYPING);
		typing.addAction(BroadcastIntents.ACTION_USER_ONTYPING_DONE);
		CatfishService$TypingReceiver typingReceiver = new CatfishService$TypingReceiver(this);
		lbm.registerReceiver(typingReceiver, typing);
		mLocalReceivers.add(typingReceiver);

		mInvalidDeviceReceiver = new CatfishService$InvalidDeviceReceiver(this);
		registerReceiver(mInvalidDeviceReceiver, new IntentFilter(BroadcastIntents.ACTION_INVALID_DEVICE));

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			mPhoneCallStateListener = new PhoneCallStateListener(this);
			tm.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void registerLocal(LocalBroadcastManager lbm, android.content.BroadcastReceiver receiver, String action) {
		lbm.registerReceiver(receiver, new IntentFilter(action));
		mLocalReceivers.add(receiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = (intent != null) ? intent.getAction() : null;
		Log.d(TAG, "onStartCommand: " + action);
		if (action == null)
			return START_STICKY;

		if (action.equals("com.bradera.service.CLIENTSERVICE")
				|| action.equals("com.bradera.START_AT_BOOT_SERVICE")
				|| action.equals("com.bradera.START_AT_GCM_SERVICE")) {
			activatePushChannel(0);
			getMessagesNow();
		} else if (action.equals("com.bradera.net.NETWORK_WIFI_WAKEUP")
				|| action.equals("com.bradera.net.NETWORK_MOBILE_WAKEUP")) {
			signalMain(MessageSignalType.NETWORK_HAS_CHANGE);
			if (mPushExecutor.restartPUSHChannel() == false)
				activatePushChannel(0);
			getMessagesNow();
		} else if (action.equals("com.bradera.net.NO_NETWORK")
				|| action.equals("com.bradera.net.NO_CONNECTED_NETWORK")) {
			signalMain(MessageSignalType.NETWORK_HAS_CHANGE);
		} else if (action.equals("com.bradera.alarm.ALARM_WAKEUP")
				|| action.equals("com.bradera.alarm.CATFISH_SCHEDULED_GETMESSAGES")
				|| action.equals("com.bradera.alarm.CATFISH_FETCHING_ALARM")) {
			getMessagesNow();
		} else if (action.equals("com.bradera.alarm.PUSHALARM_WAKEUP")
				|| action.equals("com.bradera.alarm.CATFISH_RADIOSTATE_WAKEUP")) {
			activatePushChannel(0);
		} else if (action.equals("com.bradera.alarm.CATFISH_HOUSEKEEPING")) {
			postToDBHandler(new DBAndFilesCleanup(this, 100));
			mProfilePhotoPendingList.executePendingByService(this);
			scheduleHousekeeping();
		} else if (action.equals("com.bradera.alarm.CATFISH_SCHEDULED_SVCRUNNABLE")) {
			postToDBHandler(new DBAndFilesCleanup(this, 0));
		} else if (action.equals("com.bradera.alarm.CATFISH_DIMSCREENOFF_ALARM")) {
			if (mDimScreenOnWakeLock.isHeld())
				mDimScreenOnWakeLock.release();
		} else if (action.equals("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP")) {
			wakeupP2PWaits(mWaitP2PSender);
			wakeupP2PWaits(mWaitP2PReceiver);
		} else if (action.equals("com.bradera.alarm.CATFISH_SHORT_RECURRENT")) {
			expireOnTyping();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind: " + intent.getAction());
		if ("com.bradera.service.UISERVICE".equals(intent.getAction())) {
			if (mUIBinder == null)
				mUIBinder = new CatfishUIBinder(this);
			return mUIBinder;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		mGetMessagesLock = false;
		mPushExecutor.abortPUSHChannel();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		for (android.content.BroadcastReceiver r : mLocalReceivers)
			lbm.unregisterReceiver(r);
		mLocalReceivers.clear();
		if (mInvalidDeviceReceiver != null)
			unregisterReceiver(mInvalidDeviceReceiver);
		if (mPhoneCallStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_NONE);
		for (HandlerThread t : mServiceThreads)
			t.quit();
		mDBThread.quit();
		mDBHighPrioThread.quit();
		mLongMessageThread.quit();
		mLocalStorageThread.quit();
		mPushThread.quit();
		if (mDimScreenOnWakeLock.isHeld())
			mDimScreenOnWakeLock.release();
		mNM.destroy();
		CatfishPhotoStorage.stopWatchingPhotoStorage(this);
		mHandler_MainThread.removeCallbacksAndMessages(null);
		mHandler_MainThread = null;
		mProgressbar_MainThread = null;
		mServiceInstance = null;
		super.onDestroy();
	}

	//=====================
	// QUEUES
	//=====================
	private Handler serviceHandler(int queue) {
		if (queue < 0 || queue >= mServiceHandlers.length)
			queue = 0;
		return mServiceHandlers[queue];
	}

	public void postToServiceHandler(Runnable r) {
		postToServiceHandler(r, 0);
	}

	/** An IDropableRunnable gets the REST client of the queue it runs on. */
	public void postToServiceHandler(Runnable r, int queue) {
		if (queue < 0 || queue >= mServiceHandlers.length)
			queue = 0;
		if (r instanceof IDropableRunnable)
			((IDropableRunnable) r).setRestAPI(mRestAPIs[queue]);
		mServiceHandlers[queue].post(r);
	}

	public void postRunnableToService(Runnable r) {
		postToServiceHandler(r, 0);
	}

	public void postRunnableToService(Runnable r, int queue) {
		postToServiceHandler(r, queue);
	}

	public void scheduleRunnableToService(IDropableRunnable r) {
		scheduleRunnableToService(r, 0);
	}

	/**
	 * Runs the runnable again on its queue after a delay that grows with its tries, up to the
	 * regular delay; one older than the maximum rescheduling age is dropped instead (an age of 0:
	 * the runnable keeps none, as AuthManagerV3 and EventDialogManager's give).
	 */
	public void scheduleRunnableToService(IDropableRunnable r, int queue) {
		r.incraseScheduleNum();
		if (r.getAge() > 0 && System.currentTimeMillis() - r.getAge() > SettingValues.maxreschedulingage) {
			Log.d(TAG, "scheduleRunnableToService: too old: DROP");
			r.dropRunnable();
			return;
		}
		if (queue < 0 || queue >= mServiceHandlers.length)
			queue = 0;
		r.setRestAPI(mRestAPIs[queue]);
		long delay = Math.min(1000L * r.getScheduleNum(), SettingValues.regulardelay);
		mServiceHandlers[queue].postDelayed(r, delay);
	}

	public void rescheduleUIBinderExecutor(IDropableRunnable r) {
		scheduleRunnableToService(r, 0);
	}

	public void postToDBHandler(Runnable r) {
		mDBHandler.post(r);
	}

	public void postRunnableToDbThread(Runnable r) {
		mDBHandler.post(r);
	}

	public void postHighPrioToDBHandler(Runnable r) {
		mDBHighPrioHandler.post(r);
	}

	public void postToLongMessageHandler(Runnable r) {
		mLongMessageHandler.post(r);
	}

	public void postRunnableToLongMessageThread(Runnable r) {
		mLongMessageHandler.post(r);
	}

	public void postToLocalStorageWorker(Runnable r) {
		mLocalStorageHandler.post(r);
	}

	public void postDelayedToLocalStorageWorker(Runnable r, long delayMillis) {
		mLocalStorageHandler.postDelayed(r, delayMillis);
	}

	public static void postToMainHandler(Runnable r) {
		if (mHandler_MainThread != null)
			mHandler_MainThread.post(r);
	}

	//=====================
	// P2P WAITS
	//=====================
	public void putWaitP2PSender(long channelId, IP2PDropableRunnable r) {
		synchronized (mWaitP2PSender) {
			mWaitP2PSender.put(channelId, r);
		}
		scheduleAlarm("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP", SettingValues.regulardelay);
	}

	public IP2PDropableRunnable getWaitP2PSender(long channelId) {
		synchronized (mWaitP2PSender) {
			return mWaitP2PSender.remove(channelId);
		}
	}

	public void cancelWaitP2PSender(long channelId) {
		synchronized (mWaitP2PSender) {
			mWaitP2PSender.remove(channelId);
		}
	}

	public void putWaitP2PReceiver(long channelId, IP2PDropableRunnable r) {
		synchronized (mWaitP2PReceiver) {
			mWaitP2PReceiver.put(channelId, r);
		}
		scheduleAlarm("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP", SettingValues.regulardelay);
	}

	public IP2PDropableRunnable getWaitP2PReceiver(long channelId) {
		synchronized (mWaitP2PReceiver) {
			return mWaitP2PReceiver.remove(channelId);
		}
	}

	public void cancelWaitP2PReceiver(long channelId) {
		synchronized (mWaitP2PReceiver) {
			mWaitP2PReceiver.remove(channelId);
		}
	}

	/**
	 * A parked runnable that waited longer than the P2P maximum is dropped; one that is not in a
	 * deep wait (waiting for the other end's signal) tries again on the transfer queue.
	 */
	private void wakeupP2PWaits(HashMap<Long, IP2PDropableRunnable> waits) {
		boolean more = false;
		synchronized (waits) {
			Iterator<Map.Entry<Long, IP2PDropableRunnable>> it = waits.entrySet().iterator();
			while (it.hasNext()) {
				IP2PDropableRunnable r = it.next().getValue();
				if (System.currentTimeMillis() - r.getAge() > SettingValues.p2prunnable_maxwait) {
					it.remove();
					r.dropRunnable();
				} else if (!r.isInDeepWait()) {
					it.remove();
					postToServiceHandler((Runnable) r, 2);
				} else {
					more = true;
				}
			}
		}
		if (more)
			scheduleAlarm("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP", SettingValues.regulardelay);
	}

	//=====================
	// ALARMS
	//=====================
	private void scheduleAlarm(String action, long delay) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(this, 0, CatfishIntents.newIntent(this, action),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
	}

	private void scheduleHousekeeping() {
		scheduleAlarm("com.bradera.alarm.CATFISH_HOUSEKEEPING", SettingValues.housekeeping_delay);
		scheduleAlarm("com.bradera.alarm.CATFISH_SCHEDULED_SVCRUNNABLE", SettingValues.countactivity_decrease_time);
	}

	/** The scheduled backup: SuperBackupActivator runs it every hour and backs up at its hour. */
	private void scheduleSuperBackup() {
		Intent activator = new Intent(SuperBackup.ACTIVATOR);
		activator.setClass(this, SuperBackupActivator.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, activator,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, pi);
	}

	void scheduleGetMessages() {
		scheduleAlarm("com.bradera.alarm.CATFISH_SCHEDULED_GETMESSAGES", SettingValues.sleepdelay);
	}

	void scheduleWakeupAlarm() {
		scheduleAlarm("com.bradera.alarm.ALARM_WAKEUP", SettingValues.sleepdelay);
	}

	/** Typing marks expire: the short recurrent alarm clears them while any is shown. */
	void shortRecurrentTimer() {
		scheduleAlarm("com.bradera.alarm.CATFISH_SHORT_RECURRENT", 10000);
	}

	private void expireOnTyping() {
		ArrayList<String> typing = new ArrayList<String>(mFriendOnTypingList);
		for (String friendpin : typing) {
			mHandler_MainThread.sendMessage(mHandler_MainThread.obtainMessage(MessageSignalType.ONTYPING_DONE_SIGNAL.ordinal(), friendpin));
		}
	}

	public void dimScreenOn() {
		if (!mDimScreenOnWakeLock.isHeld())
			mDimScreenOnWakeLock.acquire();
		scheduleAlarm("com.bradera.alarm.CATFISH_DIMSCREENOFF_ALARM", 5000);
	}

	//=====================
	// PUSH CHANNEL AND MESSAGES
	//=====================
	public static void activatePushChannel(long delay) {
		CatfishService service = mServiceInstance;
		if (service == null)
			return;
		if (CatfishServiceConnState.isPushExecutorPosted() || CatfishServiceConnState.isPushExecutorRunning())
			return;
		CatfishServiceConnState.setExecutorPosted(true);
		service.mPushExecutor.resetPUSHChannel();
		service.mPushHandler.postDelayed(service.mPushExecutor, delay);
	}

	/** After a failed connection: the next push server, tried after the push channel delay. */
	public static void schedulePushChannel() {
		CatfishService service = mServiceInstance;
		if (service == null)
			return;
		mPushIndex++;
		service.scheduleAlarm("com.bradera.alarm.PUSHALARM_WAKEUP", getPushChannelDelay());
	}

	public static void pushSignalToGetMessages() {
		signalMain(MessageSignalType.GET_MESSAGES_NOW);
	}

	public static void pushSignalToGetControlMessages() {
		signalMain(MessageSignalType.GET_MESSAGES_NOW);
	}

	public static void pushSignalToGetLowPrio() {
		signalMain(MessageSignalType.GET_MESSAGES_NOW);
	}

	public static void pushSignalToGetStatusComment() {
		signalMain(MessageSignalType.GET_STATUS_COMMENT_NOW);
	}

	/** Each group the user takes part in fetches its own mailbox from its stored counter. */
	public static void pushSignalToGetConference() {
		final CatfishService service = mServiceInstance;
		if (service == null)
			return;
		service.postToDBHandler(new Runnable() {
			@Override
			public void run() {
				service.getConferenceMessages();
			}
		});
	}

	private void getConferenceMessages() {
		Cursor c = new PoolDataStorage(this).getAcceptedTopic();
		if (c == null)
			return;
		boolean again = false;
		while (c.moveToNext()) {
			String topickey = c.getString(c.getColumnIndex(PoolDataStorage.TOPIC_KEY));
			if (topickey == null)
				continue;
			if (ObjectLockManager.isLockKeyLocked(topickey)) {
				again = true;
				continue;
			}
			ObjectLockManager.acquireLockKey(topickey, topickey);
			CatfishMessageObject msg = CatfishMessageObject.obtain();
			msg.object_owner = topickey.split(":")[0];
			msg.object_sequence = Long.parseLong(topickey.split(":")[1]);
			msg.rdcounter = c.getLong(c.getColumnIndex(PoolDataStorage.RDCOUNTER));
			postToServiceHandler(new PoolServiceExecutor(getCurrentServerHost(), PoolServiceExecutor.ACTIONSERVICE_GETMESSAGE,
					this, getUserPIN(), msg));
		}
		c.close();
		// a fetch in flight may have been answered before this signal's message: ask again after it
		if (again)
			mDBHandler.postDelayed(this::getConferenceMessages, 500);
	}

	/**
	 * Fetches the mailbox unless a fetch is running; a signal that comes meanwhile fetches again
	 * once that one is done.
	 */
	void getMessagesNow() {
		String userpin = getUserPIN();
		if (userpin == null)
			return;
		synchronized (CatfishService.class) {
			if (mGetMessagesLock) {
				mGetMessagesPending = true;
				return;
			}
			mGetMessagesLock = true;
			mGetMessagesPending = false;
		}
		postToServiceHandler(new CatfishServiceExecutor(this, getCurrentServerHost(), userpin));
	}

	public static void releaseGetMessagesLock() {
		boolean again;
		synchronized (CatfishService.class) {
			mGetMessagesLock = false;
			again = mGetMessagesPending;
			mGetMessagesPending = false;
		}
		if (again)
			signalMain(MessageSignalType.GET_MESSAGES_NOW);
	}

	/** Done with the mailbox: with sched the next fetch is scheduled, else only the wakeup alarm. */
	public void signalGetMessagesDone(boolean sched) {
		signalMain(sched ? MessageSignalType.GETMESSAGECONTROL_DONE : MessageSignalType.GETMESSAGE_DONE_NOSCHED);
		releaseGetMessagesLock();
	}

	void releaseAllLocks() {
		if (mDimScreenOnWakeLock.isHeld())
			mDimScreenOnWakeLock.release();
	}

	//=====================
	// CLIENT CALLBACKS
	//=====================
	public void bindCallBackToAction(String action, ICatfishClientInterface client) {
		synchronized (mClientCallBacks) {
			mClientCallBacks.put(action, client);
		}
	}

	public void unBindCallBackToAction(String action, ICatfishClientInterface client) {
		synchronized (mClientCallBacks) {
			if (mClientCallBacks.get(action) == client)
				mClientCallBacks.remove(action);
		}
	}

	public ICatfishClientInterface getCallBack(String action) {
		synchronized (mClientCallBacks) {
			return mClientCallBacks.get(action);
		}
	}

	/**
	 * Hands the client the progress and state maps of the transfers (the progress handler's own, which it keeps up to
	 * date and clears as each ends): the screens' adapters keep them by reference.
	 */
	public void requestAllProgressUploadDownload(final ICatfishClientInterface client) {
		postToMainHandler(new Runnable() {
			@Override
			public void run() {
				if (mMapProgress == null) mMapProgress = new HashMap<String, Integer>();
				if (mMapState == null) mMapState = new HashMap<String, Integer>();
				if (!client.isFinish()) client.onHasProgressUploadDownNUpload(mMapProgress, mMapState);
			}
		});
	}

	/** The intent a notification of the action opens: the app's main screen with that action. */
	public Intent getActionIntent(String action) {
		Class activityClass = Utils.getApplicationActivityClass(this, "mainActivity");
		if (activityClass == null)
			return null;
		Intent intent = new Intent(this, activityClass);
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/** A screen opened from a notification: that notification and its collected lines go. */
	public void handleNotification(Intent intent) {
		int id = intent.getIntExtra("notification_id", 0);
		if (id != 0)
			mNM.cancel(id);
		String action = intent.getAction();
		if ("com.bradera.action.HASNEWMESSAGE".equals(action))
			mNM.resetArrayForNotifChat();
		else if ("com.bradera.action.NEWMESSAGEPOOLRECEIVE".equals(action))
			mNM.resetArrayForNotifPool();
	}

	public void cancelNotification(int notifType) {
		mNM.cancel(notifType);
	}

	/** An incoming call with no screen to take it: the call screen opens on its own. */
	void launchActivityCall(String uri, String name, String nic) {
		Class activityClass = Utils.getApplicationActivityClass(this, "callActivity");
		if (activityClass == null)
			return;
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("call_type", 1);
		intent.putExtra("friendid", nic);
		intent.putExtra("name", name);
		intent.putExtra("sessuri", uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	List<ApplicationInfo> getApplicationList(Context context) {
		return context.getPackageManager().getInstalledApplications(0);
	}

	CharSequence applicationLabel(Context context, ApplicationInfo info) {
		return context.getPackageManager().getApplicationLabel(info);
	}

	void tryPauseFizzPlayer() {
		if (FizzPlayer.hasInst())
			FizzPlayer.getInst().pausePlayer();
	}

	/** A phone call ringing during a voice call of the app is ended through the phone service. */
	void tryRejectPhoneCall() {
		if (mUserCallActivity == 0)
			return;
		try {
			Class serviceManager = Class.forName("android.os.ServiceManager");
			IBinder phone = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, "phone");
			if (phone != null)
				TelephonyStub.asInterface(phone).endCall();
		} catch (Exception e) {
			Log.e(TAG, "tryRejectPhoneCall: " + e.toString());
		}
	}

	//=====================
	// SIGNALS TO THE MAIN THREAD
	//=====================
	private static void signalMain(MessageSignalType type) {
		if (mHandler_MainThread != null)
			mHandler_MainThread.sendEmptyMessage(type.ordinal());
	}

	private static void signalMain(MessageSignalType type, Object obj) {
		if (mHandler_MainThread != null)
			mHandler_MainThread.sendMessage(mHandler_MainThread.obtainMessage(type.ordinal(), obj));
	}

	private static void signalMain(MessageSignalType type, Bundle data) {
		if (mHandler_MainThread == null)
			return;
		Message msg = mHandler_MainThread.obtainMessage(type.ordinal());
		msg.setData(data);
		mHandler_MainThread.sendMessage(msg);
	}

	public static void signalToast(String toast) {
		signalMain(MessageSignalType.TOAST_SIGNAL, toast);
	}

	/** Bundle: message key to its MessageType ordinal (and key + "owner"); count is for the log. */
	public void signalHasNewMessage(int count, Bundle messages) {
		Log.d(TAG, "signalHasNewMessage: " + count);
		signalMain(MessageSignalType.HASNEWMESSAGE, messages);
	}

	/** The messages of this channel (an official) were stored. */
	public void signalHasOfficialMessage(String channelpin) {
		signalMain(MessageSignalType.HASOFFICIALMESSAGE, channelpin);
	}

	public void signalFriendHasStatusComment(Bundle messages) {
		signalMain(MessageSignalType.FRIEND_HAS_STATUSCOMMENT, messages);
	}

	public void signalHasNewFriend(Bundle friend) {
		signalMain(MessageSignalType.HASNEWFRIEND, friend);
	}

	public void signalHasNewFriendRequest() {
		signalMain(MessageSignalType.HASNEWFRIENDREQUEST);
	}

	public void signalHasNewNicMessage() {
		signalMain(MessageSignalType.HASNEWNICMESSAGE);
	}

	public void signalHasPing() {
		signalMain(MessageSignalType.HASPING);
	}

	public void signalFriendOnTyping(String friendpin, boolean typing) {
		signalMain(typing ? MessageSignalType.ONTYPING_SIGNAL : MessageSignalType.ONTYPING_DONE_SIGNAL, friendpin);
	}

	public void signalDeletedByFriend(String friendpin) {
		Bundle data = new Bundle();
		data.putString("friendpin", friendpin);
		signalMain(MessageSignalType.DELETED_BY_FRIEND, data);
	}

	public void signalHasFriendProfileUpdate(String friendpin) {
		Bundle data = new Bundle();
		data.putString("friendpin", friendpin);
		data.putBoolean("friendphoto", true);
		signalMain(MessageSignalType.FRIEND_PROFILE_UPDATE, data);
	}

	public void signalHasFriendNameUpdate(String friendpin, String friendname) {
		Bundle data = new Bundle();
		data.putString("friendpin", friendpin);
		data.putString("friendname", friendname);
		signalMain(MessageSignalType.HASFRIENDNAMEUPDATE, data);
	}

	public void signalDeliveryStatusUpdated(int status) {
		if (mHandler_MainThread != null)
			mHandler_MainThread.sendMessage(mHandler_MainThread.obtainMessage(MessageSignalType.DELIVERYSTATUS_UPDATED.ordinal(), status, 0));
	}

	public void signalDeliveryStatusUpdated(int status, String topickey) {
		if (mHandler_MainThread == null)
			return;
		Message msg = mHandler_MainThread.obtainMessage(MessageSignalType.DELIVERYSTATUS_UPDATED.ordinal(), status, 0);
		Bundle data = new Bundle();
		data.putString("topickey", topickey);
		msg.setData(data);
		mHandler_MainThread.sendMessage(msg);
	}

	public void signalUploadStartSending() {
		signalMain(MessageSignalType.UPLOAD_START_SENDING);
	}

	public void signalImageFileReceived(String path, String mimetype) {
		signalMain(MessageSignalType.IMAGE_FILE_RECEIVED, path);
	}

	public void signalVoiceChatReceived(String senderpin) {
		Bundle data = new Bundle();
		data.putString("senderpin", senderpin);
		signalMain(MessageSignalType.VOICE_CHAT_RECEIVED, data);
	}

	public void signalDataFileReceived(String senderpin, int type) {
		Bundle data = new Bundle();
		data.putString("senderpin", senderpin);
		data.putInt("type", type);
		signalMain(MessageSignalType.DATAFILE_RECEIVED, data);
	}

	public void signalHasBCASTResponse() {
		signalMain(MessageSignalType.HASBCASTRESPONSE);
	}

	public void signalHasCommentonStatus() {
		signalMain(MessageSignalType.HASCOMMENT_ONSTATUS);
	}

	public void signalHasContactToSync(boolean has) {
		if (has)
			signalMain(MessageSignalType.HASCONTACTTOSYNC);
	}

	public void signalHasSuggestionContact(boolean has) {
		if (has)
			signalMain(MessageSignalType.HAS_SUGGESTION_CONTACT);
	}

	public void signalHasTopicNeedToNotif(String sender, String title, String topicKey) {
		signalMain(MessageSignalType.HAS_TOPIC_NEED_TO_NOTIF, new String[] { sender, title, topicKey });
	}

	public void signalNewPoolMessageReceived(String topickey) {
		Bundle data = new Bundle();
		data.putString("topickey", topickey);
		data.putBoolean("mute", new PoolDataStorage(this).isMute(topickey));
		signalMain(MessageSignalType.NEW_POOL_MESSAGE_RECEIVE, data);
	}

	public void signalResponsePoolMessageReceived(String topickey) {
		Bundle data = new Bundle();
		data.putString("topickey", topickey);
		signalMain(MessageSignalType.RESPONSE_POOL_MESSAGE_RECEIVE, data);
	}

	/** A group invitation came: the topics with the invitations, for the group list or the notification. */
	public void signalNewTopicReceive(Cursor topics) {
		signalMain(MessageSignalType.NEW_TOPIC_RECEIVE, topics);
	}

	public void signalNewTopicMessageUpdated(Cursor topics) {
		signalMain(MessageSignalType.NEW_TOPIC_MSGUPDATED, topics);
	}

	public void signalTopicMemberUpdated(String topickey) {
		signalMain(MessageSignalType.TOPIC_MEMBER_UPDATED, topickey);
	}

	public void signalUpdatesIncoming(int updateType, String updateKey) {
		Bundle data = new Bundle();
		data.putInt("updateType", updateType);
		data.putString("updateKey", updateKey);
		signalMain(MessageSignalType.UPDATES_INCOMING, data);
	}

	public void signalDeviceIdNPinRegistered(boolean registered) {
		signalMain(MessageSignalType.DEVICEIDREGISTERED, Boolean.valueOf(registered));
	}

	public void signalProgressRestore(int progress, boolean flag) {
		Bundle data = new Bundle();
		data.putInt("progress", progress);
		data.putBoolean("flag", flag);
		signalMain(MessageSignalType.RESTORE_DATA_PROGRESS, data);
	}

	public void signalUIRegistrationComplete() {
		signalMain(MessageSignalType.UI_REGISTER_COMPLETE);
	}

	public void signalUIRegistrationError() {
		signalMain(MessageSignalType.UI_REGISTER_ERROR);
	}

	public void signalUIToLogin() {
		signalMain(MessageSignalType.UI_TO_LOGIN);
	}

	public void signalUIToUpgrade(String oldpin) {
		signalMain(MessageSignalType.UI_TO_UPGRADE, oldpin);
	}

	public static void signalFizzlinkUpload(Cursor cursor) {
		signalMain(MessageSignalType.FIZZLINKUPLOAD_SIGNAL, cursor);
	}

	public void signalUpdateCallState(String sendernic, BraderaCallState state) {
		Bundle data = new Bundle();
		data.putString("sendernic", sendernic);
		data.putInt("call_state", state.ordinal());
		signalMain(MessageSignalType.UPDATE_CALL_STATE, data);
	}

	/** A VOICE_CALL message came in: the call screen takes its session URI, the caller's name and pin. */
	public void signalIncomingVoiceCall(String sessuri, String sendername, String sendernic) {
		Bundle data = new Bundle();
		data.putString("sessuri", sessuri);
		data.putString("sendername", sendername);
		data.putString("sendernic", sendernic);
		signalMain(MessageSignalType.INCOMING_VOICE_CALL, data);
	}

	void signalPhoneCallEvent(int state, String number) {
		Bundle data = new Bundle();
		data.putInt("state", state);
		data.putString("number", number);
		signalMain(MessageSignalType.PHONE_CALL_EVENT, data);
	}

	/**
	 * Holder for ad data.
	 */
	public static class AdsHelper {
	
		/**
		 * Plain mutable holder. Numbers start at 0 and strings start as null.
		 */
		public int ads_id = 0;
		public int ads_pos = 0;
		public int ads_expcount = 0;
		public long ads_img_size = 0;
	
		public String ads_img_path;
		public String ads_img_url;
		public String ads_uri;
	}

	/**
	 * Holder for app data.
	 */
	public static class AppsHelper {
		/**
		 * Plain mutable holder. Numbers start at 0 and strings start as null.
		 */
		public int apps_id = 0;
		public int priv = 0;
		public int apps_type = 0;
		public String name;
		public String packagename;
		public String icon_path;
		public String icon_url;
		public String ps_url;
	}

	public enum BraderaCallNotifActionState {
			/**
			 * Declaration order fixes ordinal(). Append new states rather than inserting them.
			 */
			NONE, HANGUP, ANSWER, REJECT, CALLBACK, MESSAGE
		}

	public enum BraderaCallState {
			/**
			 * Declaration order fixes ordinal(). Append new states rather than inserting them.
			 */
			NONE, WAITING, CALLING, ONGOINGCALL, LINE_IS_BUSY, INCOMINGCALL, MISSEDCALL, HANG_DONE
		}

	public enum BraderaMediaplayerState {
		/**
		 * Declaration order fixes ordinal(). Append new states rather than inserting them.
		 */
		PLAY_NEXT, PLAY_PREVIOUS, STOP, PAUSE, PLAY
	}

	/**
	 * MessageSignalType is the type of signal when new message received to device
	 *
	 */
	enum MessageSignalType {
		/**
		 * UNDEFINED is first, so its ordinal is 0. Appending keeps existing ordinals, while inserting
		 * shifts every later one.
		 */
		UNDEFINED, GETMESSAGECONTROL_DONE, GETMESSAGE_DONE_NOSCHED, HASNEWMESSAGE, HASPING, HASNEWFRIENDREQUEST, HASNEWFRIEND,
		NEWFRIENDADDED, GET_MESSAGES_NOW, GET_STATUS_COMMENT_NOW, HASFRIENDSTATUSUPDATE, DELETED_BY_FRIEND, DELIVERYSTATUS_UPDATED, FRIEND_PROFILE_UPDATE,
		HASFRIENDNAMEUPDATE, IMAGE_FILE_RECEIVED, MUSIC_FILE_RECEIVED, UPLOAD_START_SENDING, HASNEWGROUPINVITATION, HASBCASTRESPONSE, VOICE_CHAT_RECEIVED,
		DATAFILE_RECEIVED, HASCOMMENT_ONSTATUS, NEW_TOPIC_RECEIVE, NEW_TOPIC_MSGUPDATED, NEW_POOL_MESSAGE_RECEIVE, RESPONSE_POOL_MESSAGE_RECEIVE, 
		POOL_TOPIC_DELETED, TOPIC_MEMBER_UPDATED, HASRESPONSE_ONCOMENT, HASRESPONSENETRAL_ONCOMENT, SERVER_MESSAGE_RECEIVED, TOAST_SIGNAL, 
		DEVICEIDREGISTERED, REGISTERDEVICEID, RESTOREFROMSERVER, HAS_TOPIC_NEED_TO_NOTIF, ONTYPING_SIGNAL, ONTYPING_DONE_SIGNAL, HASNEWNICMESSAGE,
		HASUSERACTIVITYUPDATE, UPDATE_PROGRESS_UPLOAD_DOWNLOAD, FIZZLINKUPLOAD_SIGNAL, FIZZLINKDOWNLOAD_SIGNAL, NICMSGRECIPIENTNAMEREADY, 
		HASNEWOBJECTCOMMENT, BLACKLIST_NIC_NAME_READY, HASNEWTHEME, SENDING_ONTYPING_SIGNAL, SENDING_ONTYPING_DONE_SIGNAL, UPDATES_INCOMING,
		UI_REGISTER_ERROR, UI_REGISTER_COMPLETE, UI_TO_LOGIN, UI_TO_REGISTER, UI_TO_UPGRADE, HASOFFICIALMESSAGE, HASCONTACTTOSYNC, 
		HAS_SUGGESTION_CONTACT, HAS_DECLINE_INVITATION, FRIEND_HAS_STATUSCOMMENT, RESTORE_DATA_PROGRESS, INCOMING_VOICE_CALL, 
		UPDATE_CALL_STATE, HANG_DONE_CALL, PHONE_CALL_EVENT, NETWORK_HAS_CHANGE
	}

	public enum NotifDownload {
		/**
		 * Declaration order fixes ordinal(). Append new values rather than inserting them.
		 */
		ON_CHAT, ON_GROUP, ON_FIZZLINK
	}

	public enum RegistrationState {
		/**
		 * Declaration order fixes ordinal(). Append new states rather than inserting them.
		 */
		UNDEFINED, NEW_REGISTER, RESTORE_REGISTER 
	}

	public enum UpdateRecent {
		/**
		 * Declaration order fixes ordinal(). Append new values rather than inserting them.
		 */
		PHOTOUPDT, STATUSUPDT, USERNAMEUPDT, ACCEPTFRIEND, SELFPHOTOUPDT, SELFSTATUSUPDT, SELFUSERNAMEUPDT,
		POOLPHOTOUPDT, POOLDESCUPDT, POOLTITLEUPDT
	}

	/**
	 * CatfishMainHandler object is message handler for send information through inter thread (except Progressbar message queue)
	 * this Handler class is assigned for MainLooper in Android OS. With this Handler, we can send message to main thread from non ui-thread
	 * Basically this CatfishMainHandler is message dispatcher only, message will be processed into mMainHandler_Dispatcher
	 */
	static class CatfishMainHandler extends Handler {
	
		/**
		 * The weak reference lets messages still queued on the main looper avoid keeping the service
		 * reachable. Such messages are dropped once it is gone.
		 */
		private WeakReference mCatfishServiceRef = null;
	
		public CatfishMainHandler(CatfishService catfishServiceInstance) {
			// Bound to the main looper, so dispatch runs on the UI thread whichever thread sent the
			// message.
			super(Looper.getMainLooper());
			mCatfishServiceRef = new WeakReference(catfishServiceInstance);
		}
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCatfishServiceRef==null) {
				Log.e("CatfishService", "FATAL ERROR: Main Handler not initialize properly");
				return;
			}
		
			CatfishService serviceInstance = (CatfishService)mCatfishServiceRef.get();
			if (serviceInstance==null) {
				Log.d("CatfishService", "Service is already destroyed");
				return;
			}
		
			// Runs the dispatcher inline, on this thread.
			serviceInstance.mMainHandler_Dispatcher.handleMessage(msg);
		}
	}

	/**
	 * Routes service signals to the client callback registered under each action string. A callback is
	 * used only when it is non-null and not finished. Where a callback returns a boolean, true means
	 * it consumed the event; otherwise the service falls back to its own notification, sound or
	 * vibration.
	 */
	static class CatfishMainHandlerDispatcher  {
		private static final String TAG = "CatfishService";
		final CatfishService catfishService;
		CatfishMainHandlerDispatcher(CatfishService catfishService)
		{
			this.catfishService = catfishService;
		}

		public void handleMessage(Message msg) {
			Log.d(TAG,"CatfishMainHandlerDispatcher:"+msg.what);
			// msg.what must be a valid ordinal of MessageSignalType; any other value
			// throws ArrayIndexOutOfBoundsException before any case runs, so senders and the enum
			// order must stay in step.
			switch(MessageSignalType.values()[msg.what])
			{
				case NETWORK_HAS_CHANGE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NETWORK_HAS_CHANGE");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onNetworkHasChange();
					break;
				}
				case HASNEWMESSAGE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWMESSAGE");
					boolean isProcessed = false;
					Bundle bundle   = msg.getData();
					// The bundle holds one int entry per message key, giving its
					// CatfishRESTAPI.MessageType ordinal, plus a String entry under key + "owner". For
					// example "k1" -> 3 and "k1owner" -> "p".
					for (String key : bundle.keySet())
					{
						// Any key containing "owner" anywhere is treated as an owner entry and
						// skipped, so real message keys must not contain that text.
						if ( key.contains("owner") )
							continue;
					
						if ( clientCallback != null && !clientCallback.isFinish())
						{
							isProcessed = clientCallback.onHasNewMessage( key, bundle.getInt(key), bundle.getString(key+"owner") );
						}
					
						if ( ! isProcessed )
						{
							// Status, broadcast-status, share-link and like types never post the
							// new-message notification when unconsumed; they only play the
							// friend-status sound.
							if ( bundle.getInt(key) != CatfishRESTAPI.MessageType.STATUSCOMMENT.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.BCASTIMAGESTATUS.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.STATUSLIKE.ordinal()
							  && bundle.getInt(key) != CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS.ordinal()
							  )
							{
								// The string is looked up by name in the "com.bradera" package. If it
								// is missing, getIdentifier returns 0 and getString throws
								// Resources.NotFoundException.
								int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
				    			CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
				    					catfishService.getString(resid), true);
							}
							else
							{
								RingtonePlayer.playFriendStatus(catfishService.getApplicationContext());
							}
						}
					}
					break;
				}
				case FRIEND_HAS_STATUSCOMMENT:
				{
					Log.d(TAG,">> signal:FRIEND_HAS_STATUSCOMMENT");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FRIENDHASSTATUSCOMMENT");
					Bundle bundle   = msg.getData();
					for (String key : bundle.keySet())
					{
						if ( key.contains("owner") )
							continue;
					
						if ( clientCallback != null && !clientCallback.isFinish())
						{
							clientCallback.onHasNewMessage( key, bundle.getInt(key), bundle.getString(key+"owner") );
						}
					}
					break;
				}
				case HASNEWTHEME:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWTHEME");
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						String[][] packagesName = new String[2][]; 
						List<ApplicationInfo> packages;
						List<String> applications 	= new ArrayList<String>();
						List<String> listAppName 	= new ArrayList<String>();
						List<String> listAppPackage  	= new ArrayList<String>();
					
						packages = catfishService.getApplicationList(catfishService.getApplicationContext());
						int packageSize = packages.size();
						Log.d("size",String.valueOf(packageSize));
						// Only installed packages whose name contains "com.bradera.theme" are
						// collected.
						for ( int i = 0; i <packageSize ; i++)
						{
							String appPackage = packages.get(i).packageName;
							if( appPackage.contains("com.bradera.theme") )
							{
								String appName = catfishService.applicationLabel(catfishService.getApplicationContext(), packages.get(i)).toString();
								Log.d("appPackage",appPackage);
								listAppName.add(appName);
								listAppPackage.add(appPackage);
							}
						}
						int appNameSize = listAppName.size();
						// Row 0 holds labels and row 1 holds package names, paired by index. With no
						// theme installed, both rows are empty arrays, never null.
						packagesName[0] = new String[appNameSize];
						packagesName[1] = new String[listAppPackage.size()];
			        
						packagesName[0] = listAppName.toArray(packagesName[0]);
						packagesName[1] = listAppPackage.toArray(packagesName[1]);
					
						clientCallback.onGetThemeList(packagesName);
					}
					break;
				}
				case GETMESSAGECONTROL_DONE:
					//schedule next
					catfishService.scheduleGetMessages();
				break;
				case GETMESSAGE_DONE_NOSCHED:
					// This path arms only the wakeup alarm and schedules no fetch. It then releases
					// all locks the service holds.
					catfishService.scheduleWakeupAlarm();
					catfishService.releaseAllLocks();
				break;
				case HASPING:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASPING");
					// Vibration is the default. A live callback suppresses it by returning true.
					boolean lehVibrate = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						lehVibrate = !clientCallback.onPingReceived();
					if ( lehVibrate )
					{
						RingtonePlayer.vibrate(catfishService.getApplicationContext());
					}
					break;
				}
				case HASNEWFRIENDREQUEST:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWFRIEND");
					boolean letVibrate = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						letVibrate = !clientCallback.onNewFriendRequest();
				
					// The notification is posted only when no live callback exists or the callback
					// returns false.
					if ( letVibrate )
					{
						Log.d(TAG,"hasnewfriendrequest-obj:"+msg.obj);
			    		int friendsReqSize = CatfishService.mNM.getFriendReqList().size();
		    			String friendRequest_str = "new_friend_inv";
		    			int friendReq = catfishService.getResources().getIdentifier(friendRequest_str, "string", "com.bradera");
		    			int res_plural = catfishService.getResources().getIdentifier("plural", "string", "com.bradera");
		    			int res_reqTitle = catfishService.getResources().getIdentifier("friend_inv_title", "string", "com.bradera");
		    			String notifText = "";
			    		// The plural suffix is appended only for counts above 1. For example, 3 gives
			    		// "3 " + new_friend_inv + plural; both 0 and 1 use the singular text.
			    		if( friendsReqSize > 1)
			    		{
			    			notifText = friendsReqSize+" "+catfishService.getString(friendReq)+catfishService.getString(res_plural);
			    		}
			    		else
			    		{
			    			notifText = friendsReqSize+" "+catfishService.getString(friendReq);
			    		}
			    		String notifTitle = catfishService.getString(res_reqTitle);
			    		// Notify user
			    		int res_newfriendreq_ticker = catfishService.getResources().getIdentifier("newfriendrequestticker", "string", "com.bradera");
					    CatfishService.mNM.notifyUserNowV2("com.bradera.action.HASFRIENDREQUEST", NotifManager.FRIENDREQUEST_NOTIFICATION_ID, 
					    		catfishService.getString(res_newfriendreq_ticker), notifTitle, notifText, true, true);
					}
					break;
				}
				case HASNEWFRIEND:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWFRIEND");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onNewFriendAdded();
					Bundle data = msg.getData();
				
					int res_ticker = catfishService.getResources().getIdentifier("newfriendticker", "string", "com.bradera");
					String ticker_str = catfishService.getResources().getString(res_ticker);
					String frndPin = data.getString("friendname");
					// The title prefers the friend's name and falls back to the pin. It is null if
					// neither is present.
					if ( frndPin == null )
						frndPin = data.getString("friendpin");
				
					String notifText = "";
					int is_now_friend = catfishService.getResources().getIdentifier("is_now_friend", "string", "com.bradera");
	    			notifText = catfishService.getString(is_now_friend);
				
					// Posted on every signal, even after a live callback has been told of the new
					// friend.
					CatfishService.mNM.notifyUserNowV2("com.bradera.action.HASNEWFRIEND", NotifManager.NEWFRIEND_NOTIFICATION_ID, 
							ticker_str, frndPin, notifText, true,true);
					break;
				}
				case NEWFRIENDADDED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_NEWFRIENDADDED");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onNewFriendAdded();
					break;
				}
				case GET_STATUS_COMMENT_NOW:
				{
					// The fetch time is loaded from preferences only while the in-memory value is 0.
					// Long.decode accepts decimal, "0x" hex and leading-zero octal text. A parse or
					// type failure stores 0, so the load is tried again on the next signal.
					if ( CatfishService.mCommentStatusFetchTime == 0L )
					{
						try
						{
							CatfishService.setCommentStatusFetchTime(Long.decode(PreferenceManager.getDefaultSharedPreferences(catfishService)
									.getString("status_receive_time", "0")));
						}
						catch (Exception e)
						{
							CatfishService.setCommentStatusFetchTime(0L);
						}
					}
					catfishService.getMessagesNow();
					break;
				}
				case GET_MESSAGES_NOW:
					// Unlike the status-comment case, this fetches without first loading the status
					// fetch time.
					catfishService.getMessagesNow();
				break;
				case DELETED_BY_FRIEND:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DELETEBYFRD");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDeletedByFriend(msg.getData().getString("friendpin"));
					break;
				}
				case DELIVERYSTATUS_UPDATED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DELIVERYSTATUS_UPDATED");
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						// Only BCASTSENT carries a topic key; a missing key is passed as "".
						if ( msg.arg1 == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal() )
						{
							Bundle bundle = msg.getData();
							clientCallback.onDeliveryStatusUpdate(msg.arg1, bundle.getString("topickey", ""));
						}
						else
							clientCallback.onDeliveryStatusUpdate(msg.arg1);
					}
					break;
				}
				case UPDATE_PROGRESS_UPLOAD_DOWNLOAD:
				{
					String[] progressInfo = (String[])msg.obj;
					// obj must be a String[3] of {key, progress, action tag}. Any other shape or a
					// null array drops the update. The progress element must parse as an int, or
					// parseInt throws NumberFormatException.
					if ( progressInfo != null && progressInfo.length == 3 )
					{
						String progressKey = progressInfo[0];
						int progress = Integer.parseInt(progressInfo[1]);
						String tagAction = progressInfo[2];
						if ( CatfishService.mClientCallBacks != null )
						{
							// This looks up the callback by the action tag carried in the progress
							// info, not by a fixed action string, so any registered tag can receive
							// progress.
							ICatfishClientInterface clientCallback = CatfishService.mClientCallBacks.get(tagAction);
							if ( clientCallback != null && !clientCallback.isFinish())
								clientCallback.onUpdateProgressDownloadNUpload(""+progressKey, progress, 1);
						}
					}
					break;
				}
				case HASFRIENDSTATUSUPDATE:
				case HASFRIENDNAMEUPDATE:
				case FRIEND_PROFILE_UPDATE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_FRDPFI_UPDATE");
					ICatfishClientInterface mainViewCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_MAINVIEW_FRDPFI_UPDATE");
					Bundle data = msg.getData();
					// The main-view callback is notified before the profile callback. A missing
					// sequence defaults to 0 and a missing photo flag to false.
					if ( mainViewCallback != null && !mainViewCallback.isFinish())
					{
						mainViewCallback.onMainViewFriendProfileUpdate(data.getString("friendpin"),
								data.getString("friendname"), data.getString("friendstatus"),
								data.getLong("friendstatusseq", 0L), data.getBoolean("friendphoto", false));
					}
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						clientCallback.onFriendProfileUpdate(data.getString("friendpin"),
								data.getString("friendname"), data.getString("friendstatus"),
								data.getLong("friendstatusseq", 0L), data.getBoolean("friendphoto", false));
					}
					break;
				}
				case HASUSERACTIVITYUPDATE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASUSERACTIVITYUPDATE");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onHasFriendUserActivityUpdate();
					break;
				}
				case UPLOAD_START_SENDING:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_UPLOAD_START_SENDING");
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Log.d(TAG,"Invoke Image file sending Notification callback");
						clientCallback.onUploadStartSending();
					}
					break;
				}
				case IMAGE_FILE_RECEIVED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_IMAGEFILE_RECEIVED");
					boolean notifyUser = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						notifyUser = !clientCallback.onImageFileReceived();
				
					if ( notifyUser )
					{
						int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
						CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
								catfishService.getString(resid), true);
					}
					break;
				}
				case VOICE_CHAT_RECEIVED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_VOICECHAT_RECEIVED");
					Bundle data = msg.getData();
					boolean notifyUser = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						notifyUser = !clientCallback.onVoiceChatReceived(data.getString("senderpin"));
				
					if ( notifyUser )
					{
						int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
						CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
								catfishService.getString(resid), true);
					}
					break;
				}
				case DATAFILE_RECEIVED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_DATAFILE_RECEIVED");
					Bundle data = msg.getData();
					boolean isConsumed = false;
					if ( clientCallback != null && !clientCallback.isFinish())
						isConsumed = clientCallback.onDataFileReceived(data.getString("senderpin"), data.getInt("type"));
				
					// the pool callback, when active, decides on its own
					ICatfishClientInterface poolCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_POOL_DATAFILE_RECEIVED");
					// Runs after the first callback and overwrites its result, so the notification is
					// posted only if the pool callback, when live, also returns false.
					if ( poolCallback != null && !poolCallback.isFinish())
						isConsumed = poolCallback.onDataFileReceived(data.getString("senderpin"), data.getInt("type"));
				
					if ( !isConsumed )
					{
						int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
						CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
								catfishService.getString(resid), true);
					}
					Log.d(TAG,"DATAFILE_RECEIVED POOL unhadled");
					break;
				}
				case HASNEWOBJECTCOMMENT:
				{
					Log.d(TAG,"has new object comment client calback");
					// When a live callback takes the comment, the ringtone plays as well. With no live
					// callback, the event is only logged and dropped.
					String tagObjectComment = (String)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWOBJECTCOMMENT");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						clientCallback.onHasObjectMessage(tagObjectComment);
						RingtonePlayer.play(catfishService);
					}
					else
						send = false;
				
					if ( !send )
						Log.e(TAG,"ignore");
					//clear
					msg.obj = null;
					break;
				}
				case HASNEWNICMESSAGE:
				{
					Log.d(TAG,"has new nic client calback");
					boolean isConsumed = false;
				
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWNICMESSAGE");
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						isConsumed = true;
						// The callback gets the NIC_MESSAGE type and the user's own PIN. No sound is
						// played here, unlike the official-message case.
						clientCallback.onHasNewNicMessage(CatfishRESTAPI.MessageType.NIC_MESSAGE.ordinal(),CatfishService.getUserPIN());
					}
				
					if ( !isConsumed )
					{
		    			Log.d(TAG,"notify user nic message with:"+CatfishService.mNM.getNicMsgNotificationJSON());
		    			// The notification is posted only when the pending NIC notification JSON is
		    			// non-null and non-empty; otherwise nothing audible happens.
		    			if ( CatfishService.mNM.getNicMsgNotificationJSON() != null && !CatfishService.mNM.getNicMsgNotificationJSON().isEmpty() )
		    			{
		    				RingtonePlayer.play(catfishService);
			    			int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
			    			// Notify user
						    CatfishService.mNM.compatNotifyNicMessage("com.bradera.action.HASNEWNICMESSAGE", 
						    		catfishService.getString(resid), true);
		    			}
					}
					break;
				}
				case HASOFFICIALMESSAGE:
				{
					Log.d(TAG,"has new official client calback");
				
					// Official messages share the HASNEWNICMESSAGE callback slot and the NIC_MESSAGE
					// type ordinal with NIC messages.
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWNICMESSAGE");
					String postInfo = (String)msg.obj;
					Log.d(TAG,"notify new official msg:"+postInfo);
					boolean isConsumed = false;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						isConsumed = true;
						clientCallback.onHasOfficialMessage(CatfishRESTAPI.MessageType.NIC_MESSAGE.ordinal(),postInfo);
						RingtonePlayer.play(catfishService);
					}
				
					if ( !isConsumed )
					{
		    			int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
		    			// Notify user
					    CatfishService.mNM.compatNewNotifyOfficialMessage(postInfo,"com.bradera.action.HASNEWNICMESSAGE", 
					    		catfishService.getString(resid), true);
					}
					//clear
					msg.obj = null;
					break;
				}
				case NICMSGRECIPIENTNAMEREADY:
				{
					Log.e(TAG,"has nic msg recipient name ready client calback");
					Cursor result = (Cursor)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NICMSGRECIPIENTNAMEREADY");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDatabaseResponse("com.bradera.db.NIC_MESAGE", result, 0);
					else
						send = false;
				
					// The cursor is closed only when no live callback took it, so each cursor is
					// released exactly once on either path.
					if ( !send && result != null )
					{
						//if not sent , clean up
						result.close();
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case BLACKLIST_NIC_NAME_READY:
				{
					Log.e(TAG,"has  recipient name ready client calback");
					Cursor result = (Cursor)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.BLACKLISTNICNAMEREADY");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Log.d(TAG,"client interface tag action getcallback: "+clientCallback.getTagAction());
						// The cursor is not passed to the callback here; the callback is only told
						// that names are ready.
						clientCallback.onBlacklistNameReady();
					}
					else
						send = false;
				
					if ( !send && result != null )
					{
						//if not sent , clean up
						result.close();
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case UPDATES_INCOMING:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASUPDATES");
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Bundle bundle = msg.getData();
						String link   = bundle.getString("updateKey");
						clientCallback.onUpdatesIncoming(bundle.getInt("updateType"),link);
					}
					break;
				}
				case ONTYPING_DONE_SIGNAL:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASONTYPINGSIGNAL");
					Log.d(TAG,"ONTYPING_DONE_SIGNAL");
				
					String friendpin = (String)msg.obj;
					// A null pin drops the signal before the typing list is touched.
					if ( friendpin == null )
					{
						Log.e(TAG,"ONTYPING_DONE_SIGNAL has NULL friendpin");
						break;
					}
				
					// Removes the pin so the typing list tracks only friends still typing.
					if( CatfishService.mFriendOnTypingList.contains(friendpin))
						CatfishService.mFriendOnTypingList.remove(friendpin);
				
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
							clientCallback.onFriendIsTyping(friendpin, false);
						else
							Log.d(TAG,"ONTYPING_DONE_SIGNAL: UNHANDLED");
					}
					else
						Log.e(TAG,"ONTYPING_DONE_SIGNAL: UNHANDLED");
					break;
				}
				case ONTYPING_SIGNAL:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASONTYPINGSIGNAL");
					Log.d(TAG,"ONTYPING_SIGNAL");
				
					String friendpin = (String)msg.obj;
					if ( friendpin == null )
					{
						Log.e(TAG,"ONTYPING_SIGNAL has NULL friendpin");
						break;
					}
				
					//update and also schedule next timer
					if( !CatfishService.mFriendOnTypingList.contains(friendpin))
					{
						CatfishService.mFriendOnTypingList.add(friendpin);
						catfishService.shortRecurrentTimer();
					}
				
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
							clientCallback.onFriendIsTyping(friendpin, true);
						else
							Log.d(TAG,"ONTYPING_SIGNAL: UNHANDLED");
					}
					else
						Log.e(TAG,"ONTYPING_SIGNAL: UNHANDLED");
					break;
				}
				case SENDING_ONTYPING_DONE_SIGNAL:
				case SENDING_ONTYPING_SIGNAL:
				{
					UserOnTypingExecutor executor = (UserOnTypingExecutor)msg.obj;
					// The typing executor is posted to the service handler rather than run here on the
					// dispatcher.
					catfishService.postToServiceHandler(executor,1);
					break;
				}
				case NEW_TOPIC_RECEIVE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWTOPICRECEIVE");
					Cursor result = (Cursor)msg.obj;
				
					Log.d(TAG,"---NEW_TOPIC_RECEIVE: New Topic diterima ----");
					boolean send = true;
					if ( clientCallback != null )
					{
						Log.d(TAG,"---NEW_TOPIC_RECEIVE: Client Interface FOUND ----");
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"---NEW_TOPIC_RECEIVE: Invoke onDatabaseResponse ----");
							// The callback receives the cursor wrapped by transfromDBCursor, and
							// ownership passes with it. The raw cursor is closed below only when not
							// delivered.
							clientCallback.onDatabaseResponse("com.bradera.pool.db.TOPIC", 
									clientCallback.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_TOPICS, result, 0), 
								0);
							clientCallback.onNewGroupInvitation();
						}
						else
						{
							send = false;
						}
					}
					else
						send = false;
				
					if ( !send )
					{
						if ( result != null )
						{
							//if not sent , clean up
							Log.d(TAG,"cursor:"+result.getCount());
							if ( result != null )
								result.close();
						}
			    		// With no live callback, a pool invitation notification is posted with the
			    		// pending invitation count. For example, 2 invitations give "2 " +
			    		// new_group_inv + plural, and 1 gives "1 " + new_group_inv.
			    		int friendsReqSize = CatfishService.mNM.getGroupInvitationList().size();
		    			String friendRequest_str = "new_group_inv";
		    			int friendReq = catfishService.getResources().getIdentifier(friendRequest_str, "string", "com.bradera");
		    			int res_plural = catfishService.getResources().getIdentifier("plural", "string", "com.bradera");
		    			int res_reqTitle = catfishService.getResources().getIdentifier("group_inv_title", "string", "com.bradera");
	    			
		    			String notifText = "";
			    		if( friendsReqSize > 1)
			    		{
			    			notifText = friendsReqSize+" "+catfishService.getString(friendReq)+catfishService.getString(res_plural);
			    		}
			    		else
			    		{
			    			notifText = friendsReqSize+" "+catfishService.getString(friendReq);
			    		}
			    		String notifTitle = catfishService.getString(res_reqTitle);
			    		// Notify user
			    		int res_newfriendreq_ticker = catfishService.getResources().getIdentifier("new_conference_notif", "string", "com.bradera");
					    CatfishService.mNM.notifyUserNowV2("com.bradera.action.NEWTOPICRECEIVE", 
					    		NotifManager.POOL_INVITATION_NOTIFICATION_ID, 
					    		catfishService.getString(res_newfriendreq_ticker), notifTitle, notifText, true, true);
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case NEW_TOPIC_MSGUPDATED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWTOPICRECEIVE");
					Cursor result = (Cursor)msg.obj;
				
					Log.d(TAG,"--- NEW TOPIC MESSAGE UPDATED----");
					boolean send = true;
					if ( clientCallback != null )
					{
						Log.d(TAG,"---NEW TOPIC MESSAGE UPDATED: Client Interface FOUND ----");
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"---NEW TOPIC MESSAGE UPDATED: Invoke onDatabaseResponse ----");
							clientCallback.onDatabaseResponse("com.bradera.pool.db.TOPIC", 
									clientCallback.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_TOPICS, result, 0), 
								0);
						}
						else
							send = false;
					}
					else
						send = false;
				
					if ( !send )
					{
						//if not sent , clean up
						if ( result != null )
							result.close();
					}
					break;
				}
				case NEW_POOL_MESSAGE_RECEIVE:
				{
					Bundle bundle = msg.getData();
					if (bundle == null )
						break;
				
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWMESSAGEPOOLRECEIVE");
				
					boolean send = true;
					// Mute (the group's flag) silences the group: when a callback is live, the ringtone is
					// skipped; with no live callback, no notification is posted.
					boolean isMute = bundle.getBoolean("mute",false);
				
					String topickey = bundle.getString("topickey");
					// A missing topic key drops the whole signal, with no callback and no
					// notification.
					if ( topickey == null )
						break;
				
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						clientCallback.onHasNewPoolDiscuss(topickey);
						if ( !isMute )
							RingtonePlayer.playPool(catfishService.getApplicationContext());
					}
					else
						send = false;
				
					if ( !send )
					{
						int res_pool = catfishService.getResources().getIdentifier("new_conference_msg_notif", "string", "com.bradera");
						CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.NEWMESSAGEPOOLRECEIVE", 
								NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID,
								catfishService.getString(res_pool),!isMute);
					}
					break;
				}
				case RESPONSE_POOL_MESSAGE_RECEIVE:
				{
					Bundle bundle = msg.getData();
					if (bundle == null )
						break;
				
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.RESPONSEPOOLMESSAGERECEIVE");
				
					boolean isMute = bundle.getBoolean("mute",false);
				
					String topickey = bundle.getString("topickey");
					if ( topickey == null )
						break;
				
					Log.d(TAG,"--- MESSAGE IN GROUP UPDATED----");
				
					// There is no background fallback here; without a live callback the update is
					// dropped.
					if ( clientCallback != null )
					{
						Log.d(TAG,"---MESSAGE IN GROUP UPDATED: Client Interface FOUND ----");
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"---MESSAGE IN GROUP UPDATED: Invoke onDatabaseResponse ----");
							clientCallback.onHasPoolDiscusUpdate();
						
							if ( !isMute )
								RingtonePlayer.playPool(catfishService.getApplicationContext());
						}
					}
					break;
				}
				case POOL_TOPIC_DELETED:
				{
					// obj must be a String[] with at least two elements. Element 0 is also handed to
					// the delete executor run on the db thread. The notification and the delete are
					// queued before any callback runs.
					CatfishService.mNM.notifPoolTopicDeleted(((String[])msg.obj)[0], ((String[])msg.obj)[1]);
				
					CUIDBSetDeleteExecutor kewl = new CUIDBSetDeleteExecutor(null,((String[])msg.obj)[0]);
					catfishService.postRunnableToDbThread(kewl);
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASGROUP_DELETE");
				
					Bundle data = msg.getData();
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						clientCallback.onVoiceChatReceived(data.getString("senderpin"));
					}
				
					break;
				}
				case TOPIC_MEMBER_UPDATED:
				{
					String sender = (String)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.TOPICMEMBERUPDATED");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onTopicMemberUpdated(sender);
					//clean up the result
					msg.obj = null;
					break;
				}
				case HAS_TOPIC_NEED_TO_NOTIF:
				{
					// obj must be a String[] with at least three elements.
					CatfishService.mNM.hotifHasTopic(((String[])msg.obj)[0], ((String[])msg.obj)[1], ((String[])msg.obj)[2]);
				
					break;
				}
				case HASCOMMENT_ONSTATUS:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASCOMMENT_ONSTATUS");
					boolean send = false;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						send = clientCallback.onHasCommentOnStatus();
						Log.d(TAG,"HAS COMMENT ON STATUS HANDLED");
					}
				
					// Runs when no live callback handled the comment. Vibration and screen dimming
					// each depend on their own preference, default off.
					if ( !send )
					{
						//play ringtone here
						CatfishPreferences prefs = CatfishService.getCatfishPreferences();
						if ( prefs.getBoolean("enable_status_vibrate", false) )
						{
							CatfishService.mNM.vibrateNotif();
						}
					
						if ( prefs.getBoolean("enable_dim_status", false) )
						{
							catfishService.dimScreenOn();
						}
						else
						{
							// release() on an unheld reference-counted wake lock throws, so it is
							// released only when held.
							if ( CatfishService.mDimScreenOnWakeLock.isHeld() )
								CatfishService.mDimScreenOnWakeLock.release();
						}
					
						// commit() writes synchronously, so the flag is stored before the ringtone
						// starts.
						prefs.edit().putBoolean("has_statuscomment", true).commit();
						
						Log.d(TAG,"HAS COMMENT ON STATUS HANDLED: PLAY RINGTONE");
						RingtonePlayer.playMyStatus(catfishService.getApplicationContext());
					}
					break;
				}
				case HASRESPONSE_ONCOMENT:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASRESPONSE_ONCOMENT");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onHasResponseOnStatus();
				
					break;
				}
				case HASRESPONSENETRAL_ONCOMENT:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASRESPONSENETRAL_ONCOMENT");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onHasResponseNetralOnStatus();
				
					break;
				}
			
				case HASBCASTRESPONSE:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_BCASTRESPONSE");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onBCASTResponse();
				
					break;
				}
				case HASCONTACTTOSYNC:
				{
					Log.d(TAG,"~~~ HAS_PHONE_CONTACT_TO_SYNC ~~~");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.SYNCFROMCONTACT");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onSignalHasContactToSync();
					break;
				}
				case HAS_SUGGESTION_CONTACT:
				{
					Log.d(TAG,"~~~ HAS_SUGGESTION_CONTACT ~~~");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.SUGGESTIONCONTACT");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onSignalHasSuggestionContact();
					break;
				}
				case HAS_DECLINE_INVITATION:
				{
					Log.d(TAG,"~~~ HAS_DECLINE_INVITATION ~~~");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.INVITATION_DECLINE");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onInvitationDecline((String)msg.obj);
					break;
				}
				case TOAST_SIGNAL:
				{
					String toastMsg = (String)msg.obj;
					Toast.makeText(catfishService, toastMsg, Toast.LENGTH_SHORT).show();
					break;
				}
				case REGISTERDEVICEID:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.REGISTERDEVICEID");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onRegisterDeviceId();
					break;
				}
				case DEVICEIDREGISTERED:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DEVICEIDREGISTERED");
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDeviceIdNPinRegistered((Boolean)msg.obj);
					break;
				}
				case RESTOREFROMSERVER:
				{
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.RESTOREFROMSERVER");
					String restoreData = (String)msg.obj;
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onRestoreFromServer(restoreData);
					break;
				}
				case SERVER_MESSAGE_RECEIVED:
				{
					Cursor result = (Cursor)msg.obj;
				
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWSERVERMESSAGERECEIVED");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDatabaseResponse("com.bradera.pool.db.SERVER_MESSAGE", result, 0);
					else
						send = false;
				
					if ( !send )
					{
						//if not sent , clean up
						if ( result != null )
							result.close();
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case FIZZLINKUPLOAD_SIGNAL:
				{
					Log.e(TAG,"has fizzlink client calback");
					Cursor result = (Cursor)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FIZZLINKUPLOAD");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDatabaseResponse("com.bradera.db.FIZZLINK_UPLOAD", result, 0);
					else
						send = false;
				
					if ( !send )
					{
						if ( result != null )
						{
							//if not sent , clean up
							result.close();
						}
					
						Log.e(TAG,"fizzlink update not handled");
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case FIZZLINKDOWNLOAD_SIGNAL:
				{
					Log.e(TAG,"has fizzlink client calback");
					Cursor result = (Cursor)msg.obj;
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FIZZLINKDOWNLOAD");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
						clientCallback.onDatabaseResponse("com.bradera.db.FIZZLINK_DOWNLOAD", result, 0);
					else
						send = false;
				
					if ( !send )
					{
						if ( result != null )
						{
							//if not sent , clean up
							result.close();
						}
						Log.e(TAG,"fizzlink update not handled");
					}
					//clean up the result
					msg.obj = null;
					break;
				}
				case INCOMING_VOICE_CALL:
				{
					Bundle bundle = msg.getData();

					String uri     = bundle.getString("sessuri");
					String name    = bundle.getString("sendername");
					String nic    = bundle.getString("sendernic");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.INCOMING_VOICE_CALL");
					boolean send = true;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Log.d(TAG,"signal INCOMING_VOICE_CALL:"+uri);
						// The callback takes (nic, name, uri) but launchActivityCall takes (uri, name,
						// nic); keep the argument orders distinct when editing either.
						send = clientCallback.onIncomingVoiceCall(nic, name,uri);
					}
					else
						send = false;
				
					// With no live callback, or one that returns false, the call screen is launched
					// directly from the service.
					if ( !send )
					{
						Log.d(TAG,"INCOMING_VOICE_CALL: UNHANDLED (Background):"+uri);
						catfishService.launchActivityCall(uri, name,nic);
					}
					break;
				}
				case UPDATE_CALL_STATE:
				{
					Bundle bundle = msg.getData();

					String sendernic    = bundle.getString("sendernic");
					int state = bundle.getInt("call_state");
					Log.d(TAG,"UPDATE_CALL_STATE");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UPDATE_CALL_STATE");
					boolean send = false;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Log.d(TAG,"signal UPDATE_CALL_STATE:"+sendernic);
						send = clientCallback.onUpdateCallState(sendernic, state);
					}
					else
						send = false;
				
					// Unhandled call-state updates are only logged; there is no fallback.
					if ( !send )
					{
						Log.d(TAG,"UPDATE_CALL_STATE: UNHANDLED (Background):"+sendernic);
					}
					break;
				}
				case HANG_DONE_CALL:
				{
					Bundle bundle = msg.getData();

					String sendernic    = bundle.getString("sendernic");
					int action = bundle.getInt("action_type");
					// Sent as a broadcast rather than through a callback, so any receiver registered
					// for this action gets it. A missing action_type is sent as 0.
					Intent dbResponse 	= new Intent("com.bradera.intents.action.HANG_DONE_CALL");
					dbResponse.putExtra("sendernic", sendernic);
					dbResponse.putExtra("action_type"  ,action);
					catfishService.sendBroadcast(dbResponse);
					break;
				}
				case PHONE_CALL_EVENT:
				{
					Bundle bundle = msg.getData();

					String number    = bundle.getString("number");
					int state = bundle.getInt("state");
					Log.d(TAG,"PHONE_CALL_EVENT");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.PHONE_CALL_LISTENER");
					boolean send = false;
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						Log.d(TAG,"signal PHONE_CALL_EVENT:"+state+" "+number);
						send = clientCallback.onPhoneCallStateChanged(state, number);
					}
					else
						send = false;
				
					// Unhandled phone-call events are only logged; there is no fallback.
					if ( !send )
					{
						Log.d(TAG,"PHONE_CALL_EVENT: UNHANDLED (Background):"+state+" "+number);
					}
					break;
				}
				case RESTORE_DATA_PROGRESS:
				{
					// The registration signals below all share the UIREGISTRATION callback slot. A
					// finished callback is skipped without logging; only a missing one is logged.
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
						{
							Bundle bundle = msg.getData();

							boolean flag	  		    = bundle.getBoolean("flag");
							int progress	  		    = bundle.getInt("progress");
							Log.d(TAG,"signal Restore Progress:"+flag+" "+progress);
							clientCallback.onRestoreDataProgress(progress,flag);
						}
					}
					else
					{
						Log.d(TAG,"RESTORE_DATA_PROGRESS: UNHANDLED");
					}
					break;
				}
				case UI_REGISTER_ERROR:
				{
					Log.d(TAG,"UI_REGISTER_ERROR");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"signal onRegistrationError");
							clientCallback.onSignalRegistrationError();
						}
					}
					else
					{
						Log.d(TAG,"UI_REGISTER_ERROR: UNHANDLED");
					}
					break;
				}
				case UI_REGISTER_COMPLETE:
				{
					Log.d(TAG,"UI_REGISTER_COMPLETE");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"signal onRegistrationComplete");
							clientCallback.onSignalRegistrationComplete();
						}
					}
					else
					{
						Log.d(TAG,"UI_REGISTER_COMPLETE: UNHANDLED");
					}
					break;
				}
				case UI_TO_LOGIN:
				{
					Log.d(TAG,"UI_TO_LOGIN");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"signal onUserNeedToLogin");
							clientCallback.onSignalUserNeedToLogin();
						}
					}
					else
					{
						Log.d(TAG,"UI_TO_LOGIN: UNHANDLED");
					}
					break;
				}
			
				case UI_TO_UPGRADE:
				{
					Log.d(TAG,"UI_TO_UPGRADE");
					ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
					if ( clientCallback != null )
					{
						if ( !clientCallback.isFinish())
						{
							Log.d(TAG,"signal onUserNeedToRegister");
							clientCallback.onSignalUserNeedToUpgrade((String)msg.obj);
						}
					}
					else
					{
						Log.d(TAG,"UI_TO_UPGRADE: UNHANDLED");
					}
					break;
				}
				// Signals without a case are ignored.
				default:
					break;
			}
		}
	}

	/**
	 * Executor for perform database cleanup and files cleanup
	 */
	static class DBAndFilesCleanup implements Runnable {

		final CatfishService service;
		private int op = 0;
	
		public DBAndFilesCleanup(CatfishService service, int setOp) {
			this.service = service;
			op = setOp;
		}
	
		/**
		 * Column 0 holds a plain file path, and null paths are skipped. A failure on one row is
		 * swallowed so the remaining rows are still processed. The cursor is closed on return, so
		 * callers must not reuse it.
		 */
		public void deleteDataFiles(Cursor c, int c_count) {
			c.moveToFirst();
			for(int i=0; i<c_count; i++) {
				try {
					if (c.getString(0)!=null) {
						File f = new File(c.getString(0));
						if (f.exists())
							f.delete();
					}
				}
				catch (Exception e) {}

				c.moveToNext();
			}
			c.close();
		}
	
		/**
		 * Delete out-of-date voice files from storage.
		 * 
		 * @param c
		 * @param c_count
		 */
		public void deleteVoiceFiles(Cursor c, int c_count) {
			c.moveToFirst();
			for(int i=0; i<c_count; i++) {
				try {
					if (c.getString(0)!=null) {
						File f = new File(c.getString(0));
						if (f.exists())
							f.delete();
					}
				}
				catch (Exception e) {}

				c.moveToNext();
			}
			c.close();
		}
	
		/**
		 * Delete out-of-date image files from storage.
		 * 
		 * @param c
		 * @param c_count
		 */
		public void deleteImageFiles(Cursor c, int c_count) {
			c.moveToFirst();
			for(int i=0; i<c_count; i++) {
				try {
					if (c.getString(0)!=null) {
						File f = new File(c.getString(0));
						if (f.exists())
							f.delete();
					}
				}
				catch (Exception e) {}

				c.moveToNext();
			}
			c.close();
		}
	
		public void deleteImageThumbs(Cursor c, int c_count) {
			// thumbnails are stored as file URIs
			c.moveToFirst();
			for(int i=0; i<c_count; i++) {
				try {
					if (c.getString(0)!=null) {
						// Column 0 is parsed as a URI. new File(URI) throws unless it is an absolute
						// file: URI, and such rows are silently skipped.
						URI f_uri = new URI(c.getString(0));
						File f = new File(f_uri);
						if (f.exists())
							f.delete();
					}
				}
				catch (Exception e) {}

				c.moveToNext();
			}
			c.close();
		}
	
	
		@Override
		public void run() {
		
			CatfishDataStorage catfishDataStorage =
					new CatfishDataStorage(service);
			FriendListDataStorage friendListDataStorage = 
					new FriendListDataStorage(service);
		
			// Only op 100 runs the full out-of-date cleanup. Every other value just decreases the
			// activity counters.
			if (op != 100) {
					friendListDataStorage.decreaseAllCountActivity(); //reset activity counter in every friendslist
			}
			else {
				// One timestamp is shared by every query and update below, so all steps apply the same
				// cutoff.
				long now_ms = System.currentTimeMillis();
				// cleanup out-of-date files (image thumbs, voice, image, data) and chat data, update activity counts
			
				Cursor c = catfishDataStorage.getOutOfDateImageThumbsInChat(now_ms);
				// A null cursor counts as 0, and its delete step is skipped.
				int c_count = 0;
				if (c!=null)
					c_count = c.getCount();
			
				Cursor cv = catfishDataStorage.getOutOfDateVoiceFileInChat(now_ms);
				int cv_count = 0;
				if (cv!=null)
					cv_count = cv.getCount();
			
				Cursor cimg = catfishDataStorage.getOutOfDateImagefileInChat(now_ms);
				int cimg_count = 0;
				if (cimg!=null)
					cimg_count = cimg.getCount();
			
				Cursor cdata = catfishDataStorage.getOutOfDatedataFileInChat(now_ms);
				int cdata_count = 0;
				if (cdata!=null)
					cdata_count = cdata.getCount();
			
				// Paths are read from cursors obtained before the chat rows are deleted further down.
				if (c_count>0) 
					deleteImageThumbs(c, c_count);
			
				if (cv_count>0)
					deleteVoiceFiles(cv, cv_count);
	
				if (cimg_count>0)
					deleteImageFiles(cimg, cimg_count);
			
				if (cdata_count>0)
					deleteDataFiles(cdata, cdata_count);
			
				friendListDataStorage.updateActivityCountAll(now_ms);
			
				catfishDataStorage.deleteChatConversationAllOutofDate(now_ms);
				friendListDataStorage.recheckActiveChatOutOfDate(now_ms);
			
				PoolDataStorage poolDataStorage =
						new PoolDataStorage(service);
				Cursor cv_pool = poolDataStorage.getExpiredDiscussConference();
				Log.d("CatfishService", "CFSVC_DB_CHECKOUTOFDATE:"+c_count+" "+cv_count+" "+cimg_count+" "+cdata_count);
				if (cv_pool!=null) {
					Log.d("CatfishService", "CFSVC_DB_CHECKOUTOFDATE POOL PROCEED!!!!");
					cv_pool.getCount();
					// The cursor is handed to the executor on the DB handler and is not closed here.
					service.postToDBHandler(new PoolDataDeleteExecutor(cv_pool));
					poolDataStorage.dropExpiredDiscussConference();
					poolDataStorage.recheckActiveGroupOutOfDate(now_ms);
				}
			}
		}

	}

	static class PhoneCallStateListener extends PhoneStateListener {

		final CatfishService service;

		public PhoneCallStateListener(CatfishService service) {
			this.service = service;
		}

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
	
				Log.d("CatfishService", "... >> onCallStateChanged: "+state+" "+incomingNumber);
				// implementation of call state transitions
				boolean send_ = true;
				// Only OFFHOOK and RINGING are forwarded to signalPhoneCallEvent. IDLE and any other
				// state just clear mIsOnPhoneCall.
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.d("CatfishService", "CALL_STATE_IDLE");
					CatfishService.getServiceInstance().mIsOnPhoneCall = false;
					send_ = false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.d("CatfishService", "CALL_STATE_OFFHOOK");
					CatfishService.getServiceInstance().tryPauseFizzPlayer();
					CatfishService.getServiceInstance().mIsOnPhoneCall = true;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.d("CatfishService", "RING..RING..from: "+incomingNumber);
					// A ringing call is first rejected, then the player is paused, and the device is
					// still flagged as on a call.
					CatfishService.getServiceInstance().tryRejectPhoneCall();
					CatfishService.getServiceInstance().tryPauseFizzPlayer();
					CatfishService.getServiceInstance().mIsOnPhoneCall = true;
					break;
				default:
					CatfishService.getServiceInstance().mIsOnPhoneCall = false;
					send_ = false;
				}
			
				if (send_)
					CatfishService.getServiceInstance().signalPhoneCallEvent(state, incomingNumber);
			}
		}

		/**
		 * ProgressBarMainHandler object is message handler for send progress bar update through inter thread
		 * this Handler class is assigned for MainLooper in Android OS. With this Handler, we can send message to main thread from non ui-thread
		 */
		static class ProgressBarMainHandler extends Handler {
		
			public ProgressBarMainHandler() 
			{
				// Bound to the main looper, so the static maps below are only touched from the UI
				// thread.
				super(Looper.getMainLooper());
			}
			
			@Override
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
			
			
				int progress;
				String id; /* record id */
				String pgbAction;
				int progState;
				Bundle b;
				ICatfishClientInterface cb;
				String id_str;
			
				// Codes 1, 2, 3, 5, 6, 7 and 8 are keyed by the long "sequence". Code 4 is keyed by
				// the "idrecord" string. Any other code is ignored.
				switch (msg.what) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 8: {
				
					/*
					 * update progress bar for upload/download progress.
					 * 
					 * mMapProgress contains progress of a transfer task
					 * mMapState contains state of a transfer task
					 * key String is sequence
					 */
					b = msg.getData();
					progress = b.getInt("progress");
					long sequence = b.getLong("sequence");
					pgbAction = b.getString("pgbaction");
					progState = b.getInt("progress_state");
					// The key is the decimal text of the sequence, for example 42 becomes "42".
					id_str = ""+sequence;
	
					// The maps are created lazily on the first progress message.
					if (CatfishService.mMapProgress==null)
						CatfishService.mMapProgress = new HashMap<String, Integer>();
				
					if (CatfishService.mMapState==null)
						CatfishService.mMapState = new HashMap<String, Integer>();
				
			
					// State 1 means the transfer is in progress, so its latest state and progress are
					// stored. Any other state ends tracking and removes both entries. Removing an
					// absent key is harmless.
					if (progState==1) {
						///////////////////////////////////////////////////////
						// add the key and its progress
					
						CatfishService.mMapState.put(id_str, progState);
						CatfishService.mMapProgress.put(id_str, progress);
						Log.d("CatfishService", "save key state "+id_str+" state :"+progState);
					
					}	
					else {
					
						if (CatfishService.mMapProgress.containsKey(id_str))
							CatfishService.mMapProgress.remove(id_str);
					
						if (CatfishService.mMapState.containsKey(id_str)) {
							Log.d("CatfishService", "remove key state "+id_str+" state :"+progState);
						
							CatfishService.mMapState.remove(id_str);
						
						}
					
					}
				
					// broadcast the progress status to UI if the client is still active
					Log.d("CatfishService","transmission download upload progress to client : "+id_str+" state :"+progState+" progress :"+progress);
					// The maps are already updated at this point. The UI is skipped when no callback
					// is registered for pgbaction, or when that client has finished.
					if (CatfishService.mClientCallBacks==null) return;
					if (!CatfishService.mClientCallBacks.containsKey(pgbAction)) return;
					cb = CatfishService.mClientCallBacks.get(pgbAction);
					if (cb==null)return;
					if (cb.isFinish())
						return;
					cb.onUpdateProgressDownloadNUpload(id_str, progress, progState);
	
				}
				break;
				case 4: {
				
					/*
					 * update progress bar for download progress inside a chat.
					 * 
					 * mMapProgress contains download progress of download task
					 * mMapState contains download state of a download task
					 * key String is the record id
					 */
					b = msg.getData();
					progress = b.getInt("progress");
					id = b.getString("idrecord");
					pgbAction = b.getString("pgbaction");
					progState = b.getInt("progress_state");
					// If "idrecord" is missing, the concatenation yields the key "null".
					id_str = ""+id;
	
					if (CatfishService.mMapProgress==null)
						CatfishService.mMapProgress = new HashMap<String, Integer>();
				
					if (CatfishService.mMapState==null)
						CatfishService.mMapState = new HashMap<String, Integer>();
				
					if (CatfishService.mMapProgress!=null && CatfishService.mMapProgress.containsKey(id_str)) {
						int progressOld = CatfishService.mMapProgress.get(id_str).intValue();
					
						// While in progress, a value lower than the stored one is dropped. With 60
						// stored, 40 is ignored and 70 is saved. Values over 100 always pass this
						// check.
						if (progressOld>progress && progress<=100 && progState==1)			// ignore stale progress updates
							return;
					}
				
					// Same rule as the sequence-keyed group: state 1 records, and any other state
					// clears the key.
					if (progState==1) {
					
						///////////////////////////////////////////////////////
						// add the key and its progress
					
						CatfishService.mMapState.put(id_str, progState);
						if (progState==1) {
							CatfishService.mMapProgress.put(id_str, progress);
							Log.d("CatfishService", "progress upload chat berubah menjadi : "+progress);
						}
					}
					else {
						if (CatfishService.mMapProgress!=null &&
								CatfishService.mMapProgress.containsKey(id_str))
							CatfishService.mMapProgress.remove(id_str);
						if (CatfishService.mMapState!=null &&
								CatfishService.mMapState.containsKey(id_str))
							CatfishService.mMapState.remove(id_str);
					}
				
					// broadcast the progress status to UI if the client is still active
					if (CatfishService.mClientCallBacks==null) return;
					if (!CatfishService.mClientCallBacks.containsKey(pgbAction)) return;
					cb = CatfishService.mClientCallBacks.get(pgbAction);
					if (cb==null)return;
					if (cb.isFinish())
						return;
					Log.d("CatfishService","transmission the download status to UI Client");
					cb.onUpdateProgressDownloadNUpload(id_str, progress, progState);
				}
				break;
				}
	    	};
    	
		}
}
