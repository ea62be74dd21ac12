/*
 * Runs one voice call at a time as a singleton: an outgoing call through VoiceDialCall or an
 * incoming one through VoiceDialReceive. It relays the call engine's callbacks to a UI event sink,
 * a sound player, a notification helper and a lifecycle listener. Context, own ID, token and
 * callee data must be set before makeCall or makeDialReceive, because makeDialObject builds the
 * dial object from them. Each callback updates mState, and the moment of connection stamps
 * mTimeStampDuration, which makeCallHistory reads to choose between clearing the notification and
 * posting a missed call. Disconnect and error paths end in destroyInstance, which tears everything
 * down and clears the static singleton.
 */
package com.bradera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bradera.fizzvoicecall.SenderConfig;
import com.bradera.fizzvoicecall.VoiceDialCall;
import com.bradera.fizzvoicecall.VoiceDialReceive;
import com.bradera.util.Log;

public class FizzCall {

  /**
   * After makeDialObject at most one of these two is non-null, chosen by the call type; both are
   * destroyed and nulled before a new one is built.
   */
  private VoiceDialCall mVoiceDialCall;
  private VoiceDialReceive mVoiceDialReceive;
  private Context mContext = null;

  /**
   * Optional notification helper; every use below is null-checked, so calls work without one.
   */
  NotifCall mNotifCall = null;

  /**
   * Holds a BraderaCallState ordinal. reConnect() indexes values() with it, so setState() must get
   * an in-range ordinal.
   */
  private int mState = BraderaCallState.NONE.ordinal();
  /**
   * Starts at -1, the value of VOICE_UNDEFINED; makeDialObject sets it to the call type and
   * destroyInstance resets it.
   */
  private int mCurrentInstanceType = -1;

  /**
   * Receives call progress callbacks; addUIEvent replaces it and removeUIEvent clears it only for
   * the same object.
   */
  UICallEvent mUIEvent = null;
  UIMPlayer mUIMPlayer = null;

  /**
   * Only recorded here: setLoudSpeaker stores the flag and nothing in this class routes audio by
   * it.
   */
  private boolean mSpeakerMode = false;
  private boolean mMuteMode = false;

  FizzCallListener mListener = null;

  String mCallerName = null;
  private String mToken = null;
  private String mMyID = null;

  /**
   * Wall-clock milliseconds when the call connected, or 0 if it never did. Example: connected at
   * 1000 and ended at 61000 gives a logged duration of 60000 in makeCallHistory.
   */
  long mTimeStampDuration = 0;
  /**
   * Set when the dial object is created; in this class it is only written to the log.
   */
  private long mActiveTime = 0;

  /**
   * Static so the static isUserOnGoingCall can compare against it without an instance;
   * destroyInstance nulls it through setCalleeData.
   */
  static String mCallerId;
  static FizzCall mFizzCall = null;

  static final String TAG = FizzCall.class.getSimpleName();

  /**
   * Tears down the current call: it clears callee data, notifies the listener, destroys both dial
   * objects, plays the disconnect sound and releases the player, then drops the static singleton.
   * The next getInstance builds a new object whose context, token, ID and notification helper are
   * unset, so they must be supplied again.
   */
  void destroyInstance() {
    Log.d(TAG, "@@@ destroyInstance");

    setCalleeData(null, null);
    setUserCallActivity(0);

    if (mListener != null) {
      mListener.onFizzCallDestroy();
    }
    mTimeStampDuration = 0;
    mActiveTime = 0;

    if (mVoiceDialCall != null) {
      Log.d(TAG, "@@@ destroyInstance VOICE_CALLING");
      mVoiceDialCall.destroy();
    }
    mVoiceDialCall = null;

    if (mVoiceDialReceive != null) {
      Log.d(TAG, "@@@ destroyInstance VOICE_INCOMING_CALL");
      mVoiceDialReceive.destroy();
    }
    mVoiceDialReceive = null;

    // The disconnect sound is requested and the headset receiver unregistered before destroy(),
    // since the player reference is dropped just below.
    if (mUIMPlayer != null) {
      Log.d(TAG, "fizzcall play disconnect sound");
      mUIMPlayer.makeDisconnectSound();
      mUIMPlayer.unregHeadsetReceiver();
      mUIMPlayer.destroy();
    }
    mCurrentInstanceType = -1;
    setState(BraderaCallState.NONE.ordinal());

    mUIEvent = null;
    mUIMPlayer = null;
    // Once this is null, hasInstance returns false and isUserOnGoingCall reports no call.
    mFizzCall = null;
    mListener = null;
  }

  /**
   * Reads a class name from the app's manifest meta-data under the given key and loads it. Returns
   * null if the package lookup fails or no class by that name can be loaded.
   */
  public static Class getApplicationActivityClass(Context context, String applicationMetaDataKey) {
    try {
      Log.d(TAG, " --- getApplicationActivityClass: --- " + context.getPackageName());
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      String activityClassName = info.metaData.getString(applicationMetaDataKey);
      Log.d(TAG, " --- getApplicationActivityClass Class Name : --- " + activityClassName);
      return Class.forName(activityClassName);
    } catch (PackageManager.NameNotFoundException e) {
      Log.d(TAG, " --- getApplicationActivityClass error 1 --- " + e.getMessage());
    } catch (ClassNotFoundException cnfe) {
      Log.d(TAG, " --- getApplicationActivityClass error 2 --- " + cnfe.getMessage());
    }
    return null;
  }

  /**
   * Reads an int from the manifest meta-data under the given key and resolves it as a color
   * resource ID through the app resources.
   */
  public static int getApplicationResourcesColor(Context context, String applicationMetaDataKey) {
    int result = 0;
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      result = info.metaData.getInt(applicationMetaDataKey);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    Log.d(TAG, " --- getApplicationResourcesColor = --- " + result);
    return context.getResources().getColor(result);
  }

  private Context getContext() {
    return mContext;
  }

  /**
   * Creates the singleton on first use and again after destroyInstance has cleared it.
   */
  public static FizzCall getInstance() {
    if (mFizzCall == null) {
      Log.d(TAG, "@@@ getInstance instance");
      mFizzCall = new FizzCall();
    } else {
      Log.d(TAG, "@@@ already has mFizzCall instance:" + mFizzCall);
    }
    return mFizzCall;
  }

  public static boolean hasInstance() {
    return (mFizzCall != null);
  }

  public static boolean hasLollipop() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
  }

  public static boolean hasOreo() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
  }

  /**
   * True only while a singleton exists and the static caller ID equals talkKey: with caller "abc",
   * the key "abc" gives true and "xyz" or null gives false.
   */
  public static boolean isUserOnGoingCall(String talkKey) {

    if (mFizzCall == null) {
      return false;
    }

    if (mCallerId != null) {
      return mCallerId.equals(talkKey);
    }

    return false;
  }


  /**
   * Settles the notification at call end. If the call ever connected, the call notification is
   * removed. If it never connected and the call was incoming, the incoming notification is
   * replaced by a missed-call one; an unanswered outgoing call leaves notifications alone here. It
   * reads the call type and timestamp, so it must run before destroyInstance resets them.
   */
  final void makeCallHistory() {

    long ts = System.currentTimeMillis();
    long duration = ts - mTimeStampDuration;

    Log.d(TAG, ">>>>>>>>> finish call:" + isConvHappen() + " " + mActiveTime + " " + mTimeStampDuration + " " + ts + " " + duration);
    if (isConvHappen()) {
      if (getInstance().getCurrentType() == FizzCall.VOICE_CALLING) {
      } else if (getInstance().getCurrentType() == FizzCall.VOICE_INCOMING_CALL) {
      }

      if (mNotifCall != null)
        mNotifCall.removeNotifCall();

    } else {
      Log.d(TAG, "!!!!!! CONV NEVER HAPPEN");

      if (getCurrentType() == FizzCall.VOICE_CALLING) {
        // Outgoing End Call
      } else if (getCurrentType() == FizzCall.VOICE_INCOMING_CALL) {

        if (mNotifCall != null)
          mNotifCall.removeNotifCall();

        // Posted after the removal so the missed-call entry takes the incoming one's place, with
        // the MISSEDCALL ordinal as the state.
        if (mNotifCall != null)
          mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.MISSEDCALL.ordinal());
      }

    }
  }

  /**
   * Records the call type and marks the user as on a voice call, destroys any earlier dial object,
   * then builds the one matching the type. It needs setContext to have been called, and it passes
   * mMyID and mToken as they stand at this moment.
   */
  private void makeDialObject(int type) {
    mCurrentInstanceType = type;
    setUserCallActivity(ACT_ON_VOICE_CALL);


    if (mVoiceDialCall != null) {
      mVoiceDialCall.destroy();
    }
    mVoiceDialCall = null;

    if (mVoiceDialReceive != null) {
      mVoiceDialReceive.destroy();
    }
    mVoiceDialReceive = null;

    mActiveTime = System.currentTimeMillis();
    if (type == FizzCall.VOICE_CALLING) {
      Log.d(TAG, "@@@ makeDialObject VOICE_CALLING");
      if (mVoiceDialCall == null) {
        mVoiceDialCall = new VoiceDialCall(getContext().getApplicationContext(), mMyID, mToken, 0, 0);
      }
    } else if (type == FizzCall.VOICE_INCOMING_CALL) {
      Log.d(TAG, "@@@ makeDialObject VOICE_INCOMING_CALL");
      if (mVoiceDialReceive == null) {
        mVoiceDialReceive = new VoiceDialReceive(getContext().getApplicationContext(), mMyID);
      }
    } else {
      Log.d(TAG, "@@@ makeDialObject NOT DEFINED Call Object");
    }
  }

  /*================================================================================================================================================
   *  MAIN API
   *================================================================================================================================================
   */

  // incoming call
  public void acceptCall() {

    // Acts only during an incoming call whose receiver exists; the ring is stopped before the call
    // is accepted.
    if (getCurrentType() == FizzCall.VOICE_INCOMING_CALL) {
      if (mVoiceDialReceive != null) {
        Log.d(TAG, "<<<<< ACCEPT CALL");
        if (mUIMPlayer != null) {
          mUIMPlayer.stopRingSound();
        }
        mVoiceDialReceive.acceptCall();
      }
    }
  }

  /**
   * Replaces any earlier UI sink without telling it; callbacks go only to the newest one.
   */
  public void addUIEvent(UICallEvent ui) {
    Log.d(TAG, "@@@ addUIEvent: " + ui + " at FizzCall instance: " + mFizzCall + " at " + this);
    mUIEvent = null;
    mUIEvent = ui;
  }

  public void callIncomingNotif() {
    if (mNotifCall != null)
      mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.INCOMINGCALL.ordinal());
  }


  public String getCallerID() {
    return mCallerId;
  }

  public String getCallerName() {
    return mCallerName;
  }

  public int getCurrentType() {
    return mCurrentInstanceType;
  }

  public int getState() {
    return mState;
  }

  public long getTimeStampDuration() {
    return mTimeStampDuration;
  }

  public int getUserCallActivity() {
    return msUserCallActivity;
  }

  /**
   * When a dial object exists, this method only asks it to disconnect and does not tear down
   * itself; destroyInstance runs from the disconnect handlers registered in makeCall and
   * makeDialReceive. With no dial object, it tears down at once.
   */
  public void hangDoneCall() {
    Log.d(TAG, "XXX hangDoneCall:" + getCurrentType());

    if (mVoiceDialCall != null)
      mVoiceDialCall.disconnectCall();


    if (mVoiceDialReceive != null)
      mVoiceDialReceive.disconnectCall();

    if (mVoiceDialCall == null && mVoiceDialReceive == null) {
      destroyInstance();
    }
  }

  /**
   * True once a connect callback has stamped the timestamp; destroyInstance resets it to 0.
   */
  public boolean isConvHappen() {
    return (mTimeStampDuration > 0);
  }

  public boolean isMuteMode() {
    return mMuteMode;
  }

  public boolean isSpeakerMode() {
    return mSpeakerMode;
  }

  /**
   * Builds the outgoing dial object and registers the headset receiver. It then wires the listener
   * below, applies the saved data quality, and dials. The listener is set before dialCall so
   * callbacks raised by the dial reach it.
   */
  public void makeCall(final String hashId) {

    makeDialObject(VOICE_CALLING);
    if (mUIMPlayer != null) {
      mUIMPlayer.regHeadsetReceiver();
    }

    VoiceDialCall.OnDialCallListener mDialCallListener = new VoiceDialCall.OnDialCallListener() {

      @Override
      public void onCallConnected() {
        Log.d(TAG, ">>>>> onCallConnected");
        if (mUIMPlayer != null) {
          // The waiting tone stops at connection, and the timestamp stamped next is what later
          // marks the call as answered.
          mUIMPlayer.stopCallSound();
        }
        setState(BraderaCallState.ONGOINGCALL.ordinal());
        mTimeStampDuration = System.currentTimeMillis();

        if (mNotifCall != null)
          mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.ONGOINGCALL.ordinal());

        if (mUIEvent != null) {
          mUIEvent.onGoingCall();
        }
      }

      @Override
      public void onCallDisconnected() {
        Log.d(TAG, ">>>>> onCallDisconnected: event:" + mUIEvent + " at FizzCall instance: " + mFizzCall + " at " + this);
        // HANG_DONE is set and makeCallHistory runs before destroyInstance; makeCallHistory calls
        // getInstance(), so running it after the singleton is cleared would build a fresh empty
        // instance.
        setState(BraderaCallState.HANG_DONE.ordinal());

        makeCallHistory();

        if (mNotifCall != null)
          mNotifCall.removeNotifCall();

        if (mUIEvent != null) {
          mUIEvent.onHangDoneCall();
        }
        destroyInstance();
      }

      @Override
      public void onCallWait() {
        Log.d(TAG, ">>>>> onCallWait");
        // play calling wait sound

        if (mUIMPlayer != null) {
          mUIMPlayer.makeCallWaitSound();
        }

        setState(BraderaCallState.CALLING.ordinal());

        if (mNotifCall != null)
          mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.CALLING.ordinal());

        if (mUIEvent != null) {
          mUIEvent.onCalling();
        }
      }

      @Override
      public void onDialCallError(int code) {
        Log.d(TAG, ">>>>> onDialCallError:" + code);
        setState(BraderaCallState.HANG_DONE.ordinal());

        makeCallHistory();

        if (mNotifCall != null)
          mNotifCall.removeNotifCall();

        if (mUIEvent != null) {
          mUIEvent.onError(code);
        }
        destroyInstance();

      }

      @Override
      public void onDialWait(String status) {
        Log.d(TAG, ">>>>> onDialWait:" + status);

        if (mListener != null) {
          mListener.onFizzCallStart();
        }

        // play dialwait sound
        if (mUIMPlayer != null) {
          mUIMPlayer.makeDialWaitSound();
        }

        setState(BraderaCallState.WAITING.ordinal());

        if (mNotifCall != null)
          mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.WAITING.ordinal());

        if (mUIEvent != null) {
          mUIEvent.onWaiting(status);
        }
      }

    };


    // Quality preference: a missing value reads as 0, the low setting, which keeps the dial
    // object's defaults. The value 1 switches to a 64000 bps sender config with bandwidth 4. Any
    // other stored value also keeps the defaults.
    SharedPreferences prefs = getContext().getSharedPreferences(FizzCall.COMMON_PREFERENCE_NAME, Context.MODE_PRIVATE);
    int dataUsage = 0;
    if (prefs != null) {
      dataUsage = prefs.getInt(FizzCall.VOICE_CALL_DATA_QUALITY, 0);
    }
    switch (dataUsage) {
      case FizzCall.VOICE_DATA_QUALITY_LOW:
        Log.d(TAG, "****** use normal low data");
        break;
      case FizzCall.VOICE_DATA_QUALITY_HIGH:
        Log.d(TAG, "****** use high data");
        SenderConfig config = new SenderConfig();
        config.setBitRateBps(64000);
        config.setBandWidth(4);
        mVoiceDialCall.setConfigs(config, null);
        break;
    }


    mVoiceDialCall.setOnDialCallListener(mDialCallListener);
    mVoiceDialCall.dialCall(hashId);
  }

  /**
   * Mirrors makeCall for an incoming call: it builds the receiver, wires its listener, applies the
   * same quality preference and accepts the dial for hashId.
   */
  public void makeDialReceive(String hashId) {

    makeDialObject(VOICE_INCOMING_CALL);
    if (mUIMPlayer != null) {
      mUIMPlayer.regHeadsetReceiver();
    }
    VoiceDialReceive.OnDialReceiveListener mDialReceiveListener = new VoiceDialReceive.OnDialReceiveListener() {

      @Override
      public void onDialReceiveConnected() {
        Log.d(TAG, "<<<<< onDialReceiveConnected");

        setState(BraderaCallState.ONGOINGCALL.ordinal());
        mTimeStampDuration = System.currentTimeMillis();

        if (mNotifCall != null)
          mNotifCall.callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.ONGOINGCALL.ordinal());

        if (mUIEvent != null) {
          mUIEvent.onGoingCall();
        }
      }

      @Override
      public void onDialReceiveDisconnected() {
        Log.d(TAG, "<<<<< onDialReceiveDisconnected");

        // Unlike the outgoing path, this does not remove the notification directly.
        // makeCallHistory removes it if the call connected, or swaps in a missed-call one if it
        // never did.
        setState(BraderaCallState.HANG_DONE.ordinal());

        makeCallHistory();

        if (mUIEvent != null) {
          mUIEvent.onHangDoneCall();
        }

        destroyInstance();
      }

      @Override
      public void onDialReceiveError(int code) {
        Log.d(TAG, "<<<<< onDialReceiveError:" + code);

        setState(BraderaCallState.HANG_DONE.ordinal());

        makeCallHistory();

        if (mNotifCall != null)
          mNotifCall.removeNotifCall();

        if (mUIEvent != null) {
          mUIEvent.onError(code);
        }

        destroyInstance();
      }

      // Only starts the ring and updates state and UI; the incoming notification is posted
      // separately through callIncomingNotif.
      @Override
      public void onIncomingCall(String status) {
        Log.d(TAG, "<<<<< onIncomingCall:" + status);

        if (mListener != null) {
          mListener.onFizzCallStart();
        }

        // play ringsound
        if (mUIMPlayer != null) {
          Log.d(TAG, "<<<<< make RingSound:");
          mUIMPlayer.makeRingSound();
        } else {
          Log.d(TAG, "<<<<< mUIMPlayer == null");
        }

        setState(BraderaCallState.INCOMINGCALL.ordinal());

        if (mUIEvent != null) {
          mUIEvent.onIncomingCall(status);
        }

      }

    };


    SharedPreferences prefs = getContext().getSharedPreferences(FizzCall.COMMON_PREFERENCE_NAME, Context.MODE_PRIVATE);
    int dataUsage = 0;
    if (prefs != null) {
      dataUsage = prefs.getInt(FizzCall.VOICE_CALL_DATA_QUALITY, 0);
    }
    switch (dataUsage) {
      case FizzCall.VOICE_DATA_QUALITY_LOW:
        Log.d(TAG, "****** use normal low data");
        break;
      case FizzCall.VOICE_DATA_QUALITY_HIGH:
        Log.d(TAG, "****** use high data");
        SenderConfig config = new SenderConfig();
        config.setBitRateBps(64000);
        config.setBandWidth(4);
        mVoiceDialReceive.setConfigs(config, null);
        break;
    }

    mVoiceDialReceive.setOnDialReceiveListener(mDialReceiveListener);
    mVoiceDialReceive.acceptDial(hashId);
  }


  /**
   * Headset and noisy-audio events are forwarded only when a UI sink is registered; otherwise they
   * are dropped.
   */
  public void onAudioBecomeNoisy() {
    if (mUIEvent != null) {
      mUIEvent.onAudioBecomeNoisy();
    }
  }

  public void onPlugHeadset() {
    if (mUIEvent != null) {
      mUIEvent.onHeadSetPlug();
    }
  }

  public void onUnplugHeadset() {
    if (mUIEvent != null) {
      mUIEvent.onHeadSetUnPlug();
    }
  }


  /**
   * Attempts a reconnect only in the ONGOINGCALL state, delegating to whichever dial object
   * exists. Any other state, or no dial object, returns false.
   */
  public boolean reConnect() {

    boolean res = false;
    switch (BraderaCallState.values()[mState]) {
      case ONGOINGCALL:
        Log.d(TAG, "@@ reconnect at state: ONGOINGCALL");
        if (mVoiceDialCall != null) {
          res = mVoiceDialCall.reConnect();
        }

        if (mVoiceDialReceive != null) {
          res = mVoiceDialReceive.reConnect();
        }
        break;
      default:
        Log.d(TAG, "@@ reconnect at state: INVALID STATE");
        break;
    }
    if (res) {
      Log.d(TAG, "@@@ reConnect: OK");
    } else {
      Log.d(TAG, "@@@ reConnect: FAILED");
    }
    return res;
  }

  public void removeNotifMissedCall() {
    if (mNotifCall != null)
      mNotifCall.removeNotifMissedCall();

  }

  /**
   * The identity check keeps a screen that has already been replaced from clearing the newer
   * screen's sink.
   */
  public void removeUIEvent(UICallEvent ui) {
    if (mUIEvent != ui) {
      Log.d(TAG, "@@@ removeUIEvent NO ACTUAL EVENT. return NOW!!!!");
      return;
    }
    Log.d(TAG, "@@@ removeUIEvent Remove:" + mUIEvent);
    mUIEvent = null;
  }


  public void setCalleeData(String id, String name) {
    mCallerId = id;
    mCallerName = name;
  }

  public void setContext(Context context) {
    mContext = context;
  }

  public void setListener(FizzCallListener listener) {
    mListener = listener;
  }

  public void setLoudSpeaker(boolean mode) {
    mSpeakerMode = mode;
  }

  /**
   * The mute flag changes only when an outgoing dial object exists; with none, the call is ignored
   * and isMuteMode keeps its old value.
   */
  public void setMuteDialCall(boolean mode) {
    if (mVoiceDialCall != null) {
      mVoiceDialCall.setSilenceMode(mode);
      mMuteMode = mode;
    }
  }

  /**
   * Same rule for the incoming receiver: the flag follows only when the receiver exists.
   */
  public void setMuteDialReceive(boolean mode) {
    if (mVoiceDialReceive != null) {
      mVoiceDialReceive.setSilenceMode(mode);
      mMuteMode = mode;
    }
  }

  public void setMyID(String id) {
    mMyID = id;
  }

  public void setNotifCall(NotifCall notifcall) {
    mNotifCall = notifcall;
  }

  public void setState(int state) {
    mState = state;
  }

  public void setToken(String token) {
    mToken = token;
  }

  /**
   * A different player replacing the current one destroys the old one first; passing the same
   * player again keeps it alive.
   */
  public void setUIMplayer(UIMPlayer player) {
    Log.d(TAG, "@@@ setUIMplayer: " + player + " at FizzCall instance: " + mFizzCall + " at " + this);
    if (mUIMPlayer != null && mUIMPlayer != player) {
      mUIMPlayer.destroy();
    }
    mUIMPlayer = player;
  }

  /**
   * Static, so the activity flag is shared by every instance and survives destroyInstance, which
   * resets it to ACT_NONE.
   */
  public void setUserCallActivity(int act) {
    msUserCallActivity = act;
  }


  public static final String ACTION_END_CALL = "com.fizzcall.intents.action.END_CALL";
  public static final String ACTION_HANG_DONE_CALL = "com.fizzcall.intents.action.HANG_DONE_CALL";

  public static final String BUNDLE_ACTION = "bundle.action";
  public static final String BUNDLE_FRIEND_ID = "bundle.id";
  public static final String BUNDLE_NAME = "bundle.name";
  public static final String BUNDLE_MYID = "bundle.myid";

  public static final String BUNDLE_SESSURI = "bundle.sessuri";
  public static final String BUNDLE_TYPE = "bundle.type";

  public static final String CATFISH_ACTION_HAS_MISSED_CALL = "com.fizzcall.action.HAS_MISSED_CALL";


  public static final int ACT_NONE = 0;
  public static final int ACT_ON_VOICE_CALL = 1;
  public static final int ACT_ON_VIDEO_CALL = 2;

  /**
   * These values are what mCurrentInstanceType holds; makeDialObject builds objects only for the
   * two voice types.
   */
  public static final int VOICE_UNDEFINED = -1;
  public static final int VOICE_CALLING = 0;
  public static final int VOICE_INCOMING_CALL = 1;

  public static final int VIDEO_CALLING = 2;
  public static final int VIDEO_INCOMING_CALL = 3;

  public static final String VOICE_CALL_DATA_QUALITY = "voice_call_data_usage";
  public static final String VOICE_CALL_BLOCK = "block_voice_call";

  /**
   * Stored under VOICE_CALL_DATA_QUALITY in the COMMON_PREFERENCE_NAME preferences and read by
   * makeCall and makeDialReceive.
   */
  public static final int VOICE_DATA_QUALITY_LOW = 0;
  public static final int VOICE_DATA_QUALITY_HIGH = 1;
  public static final int VOICE_DATA_QUALITY_UNDEFINED = -1;
  public static final String COMMON_PREFERENCE_NAME = "com.fizzcall.pref";

  public static int msUserCallActivity = 0;


  public enum BraderaCallNotifActionState {
    NONE,
    HANGUP,
    ANSWER,
    REJECT,
    CALLBACK,
    MESSAGE
  }

  /**
   * Ordinals of these constants are stored in mState and passed to the notification helper, so
   * reordering them changes the stored integers.
   */
  public enum BraderaCallState {
    NONE,
    WAITING,
    CALLING,
    ONGOINGCALL,
    LINE_IS_BUSY,
    INCOMINGCALL,
    MISSEDCALL,
    HANG_DONE
  }

  /**
   * onFizzCallStart fires on the first dial-wait or incoming callback, and onFizzCallDestroy fires
   * from destroyInstance.
   */
  public interface FizzCallListener {
    void onFizzCallStart();
    void onFizzCallDestroy();
  }

  public interface UICallEvent {
    void onAudioBecomeNoisy();
    void onHeadSetPlug();
    void onHeadSetUnPlug();

    void onCalling();
    void onWaiting(String status);
    void onIncomingCall(String status);

    void onGoingCall();

    void onError(int code);

    void onHangDoneCall();
  }

  public interface UIMPlayer {
    void makeRingSound();
    void makeDialWaitSound();
    void makeCallWaitSound();
    void makeDisconnectSound();
    void stopRingSound();
    void stopCallSound();
    void destroy();
    void regHeadsetReceiver();
    void unregHeadsetReceiver();
  }

}
