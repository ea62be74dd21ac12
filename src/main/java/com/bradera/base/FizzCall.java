/*
 * Runs one voice call at a time through a lazily created static instance. getInstance builds it
 * and reads host and port from the service's voice call server string. makeCall or makeDialReceive
 * then creates the outgoing or incoming dial object and attaches a listener whose callbacks set
 * BraderaCallState ordinals, refresh the call notification, play sounds through the UIMPlayer and
 * forward events to the UICallEvent. When a call disconnects or fails, makeCallHistory writes a
 * completed or unanswered entry, and destroyInstance releases the dial objects, player and
 * listeners and clears the static reference so the next getInstance builds a new object.
 * setCalleeData must run before dialing, because notifications, history and service signals all
 * read the caller id and name.
 */
package com.bradera.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradera.call.CallManager;
import com.bradera.fizzvoicecall.SenderConfig;
import com.bradera.fizzvoicecall.VoiceDialCall;
import com.bradera.fizzvoicecall.VoiceDialCall.OnDialCallListener;
import com.bradera.fizzvoicecall.VoiceDialReceive;
import com.bradera.fizzvoicecall.VoiceDialReceive.OnDialReceiveListener;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.util.Log;

import java.util.StringTokenizer;

public class FizzCall
{
	final static String TAG = FizzCall.class.getSimpleName();
	/**
	 * Static, so isUserOnGoingCall can read it without an instance; destroyInstance clears it
	 * through setCalleeData(null, null).
	 */
	static String mCallerId = null;
	
	/**
	 * Values for mCurrentInstanceType; makeDialObject builds a dial object only for VOICE_CALLING
	 * and VOICE_INCOMING_CALL, and the video values leave both dial objects null.
	 */
	public final static int VOICE_CALLING 		= 0;
	public final static int VOICE_INCOMING_CALL 	= 1;
	public final static int VIDEO_CALLING 		= 2;
	public final static int VIDEO_INCOMING_CALL	= 3;
	public final static int VOICE_UNDEFINED		= -1;

	/**
	 * Defaults that stay in place until initHostNames overwrites them; PORT is also the fallback
	 * when the port text does not parse.
	 */
	private static String HOST 				= "0.0.0.0";
	private static int   PORT 				= 31000;

	
	/**
	 * The instance returned by getInstance; destroyInstance sets it back to null.
	 */
	static FizzCall mFizzCall;
	
	
	private VoiceDialReceive mVoiceDialReceive;
	private VoiceDialCall mVoiceDialCall;

	
	/**
	 * Holds a BraderaCallState ordinal, not the enum itself.
	 */
	private int mState 					= BraderaCallState.NONE.ordinal();

	
	/**
	 * Set by makeDialObject and reset by destroyInstance; makeCallHistory uses it to choose an
	 * outgoing or incoming history entry.
	 */
	private int mCurrentInstanceType 	= FizzCall.VOICE_UNDEFINED;

	UICallEvent mUIEvent 				= null;
	UIMPlayer mUIMPlayer 				= null;

	private boolean mSpeakerMode 		= false;
	private boolean mMuteMode 			= false;
	
	FizzCallListener mListener 			= null;

	
	/**
	 * Wall-clock milliseconds taken when makeDialObject starts call setup; passed to history as
	 * the call's start time.
	 */
	private long mActiveTime 			= 0L;
	
	/**
	 * Values of the "voice_call_data_usage" preference; any other stored value, including -1,
	 * matches no switch case and leaves the dial object's own configs.
	 */
	public static final int VOICE_DATA_QUALITY_UNDEFINED	= -1;
	public static final int VOICE_DATA_QUALITY_LOW			= 0;
	public static final int VOICE_DATA_QUALITY_HIGH			= 1;
	
	String mCallerName 					= null;
	/**
	 * Wall-clock milliseconds at connection; zero means no conversation took place, which
	 * isConvHappen tests.
	 */
	long mTimeStampDuration = 0L;

	/**
	 * onFizzCallStart fires from the first dial or incoming callback, and onFizzCallDestroy fires
	 * from destroyInstance.
	 */
	public interface FizzCallListener
	{
		public void onFizzCallDestroy();
		public void onFizzCallStart();
	}

	/**
	 * Every call site checks mUIEvent for null, so events that arrive while no UI is attached are
	 * dropped.
	 */
	public interface UICallEvent
	{
		public void onWaiting(String phone_num);
		public void onCalling();
		public void onHangDoneCall();
		public void onGoingCall();
		public void onIncomingCall(String node_id);
		public void onError(int error_code);
		public void onHeadSetPlug();
		public void onHeadSetUnPlug();
		public void onAudioBecomeNoisy();
	}

	public interface UIMPlayer
	{
		public void makeRingSound();
		public void stopRingSound();
		public void makeDisconnectSound();
		public void makeDialWaitSound();
		public void makeCallWaitSound();
		public void stopCallSound();
		public void regHeadsetReceiver();
		public void unregHeadsetReceiver();
		public void destroy();
	}

	/**=========== Methods ===========**/

	/**
	 * Destroy instance
	 */
	final void destroyInstance()
	{
		Log.d(TAG, "@@@ destroyInstance");
		
		// The HANG_DONE signal must go out before setCalleeData(null, null) below, because it
		// reads the static mCallerId.
		getCatfishService().setUserCallActivity(0);
		getCatfishService().signalUpdateCallState(mCallerId, BraderaCallState.HANG_DONE);

		setCalleeData(null, null);
		if(mListener != null) mListener.onFizzCallDestroy();
		
		mTimeStampDuration = 0L;
		mActiveTime = 0L;
		
		if(mVoiceDialCall != null)
		{
			Log.d(TAG, "@@@ destroyInstance VOICE_CALLING");

			mVoiceDialCall.destroy();
		}
		mVoiceDialCall = null;
		
		if(mVoiceDialReceive != null)
		{
			Log.d(TAG, "@@@ destroyInstance VOICE_INCOMING_CALL");

			mVoiceDialReceive.destroy();
		}	
		mVoiceDialReceive = null;
		
		//for disconnect sound
		if(mUIMPlayer != null)
		{
			Log.d(TAG, "fizzcall play disconnect sound");
			// The disconnect sound is requested before the player is unregistered and destroyed,
			// and the player reference is cleared afterwards.
			mUIMPlayer.makeDisconnectSound();
			mUIMPlayer.unregHeadsetReceiver();
			mUIMPlayer.destroy();
		}
		
		mCurrentInstanceType = FizzCall.VOICE_UNDEFINED;
		setState(BraderaCallState.NONE.ordinal());

		mUIEvent = null;
		mUIMPlayer = null;
		// Clearing the static reference makes the next getInstance build a new FizzCall and
		// reparse host and port; code still holding this object sees its fields reset.
		mFizzCall = null;
		mListener = null;
	}
	/**
	 * CatfishService 
	 */
	final CatfishService getCatfishService()
	{
		return CatfishService.getServiceInstance();
	}
	/**
	 * FizzCall instance
	 */
	public static FizzCall getInstance() 
	{
		// Creation also parses the server address, so initHostNames runs once for each new
		// instance.
		if(mFizzCall == null) 
		{
			Log.d(TAG, "@@@ getInstance instance");
			mFizzCall = new FizzCall();
			mFizzCall.initHostNames();
			
		}
		else
		{
			Log.d(TAG, "@@@ already has mFizzCall instance:"+mFizzCall);
		}
		
		return mFizzCall;
	}
	public static boolean hasInstance()
	{
		return (mFizzCall != null);
	}
	
	private void initHostNames(){
		// Splits the server string at ':' and needs at least two tokens, since nextToken throws
		// otherwise; later tokens are ignored. For "host:5060", HOST becomes "host" and PORT 5060.
		StringTokenizer st = new StringTokenizer(CatfishService.getVoiceCallServer(),":");
		
		String host = st.nextToken();
		String port = st.nextToken();
	
		if(host != null && port != null ){
			
			int port_server = FizzCall.PORT;
			try{
				
				port_server      			= Integer.valueOf(port);
			
			}catch(Exception e){
				// For a port token such as "abc", Integer.valueOf throws and the current PORT
				// value is kept (31000 unless changed earlier).
				port_server = FizzCall.PORT;
			}
			
			HOST 				= host;
			PORT 				= port_server;
		}
		
		
		
	}
	/**
	 * Check if callerid is on going call.
	 * @param caller_id : callerid
	 * @return true if caller_id is on going call.
	 */
	public static boolean isUserOnGoingCall(String caller_id)
	{
		// Returns false with no instance or no stored id; a null caller_id against a stored id
		// also gives false through equals.
		if (mFizzCall == null)
		{
			return false;
		}
		
		if (mCallerId == null)
		{
			return false;
		}
		
		return mCallerId.equals(caller_id);
	}
	
	final void makeCallHistory(){
		long mActiveTimeEnd	= System.currentTimeMillis();
		// Duration runs from the connect timestamp to now: connected at 1,000,000 and ended at
		// 1,045,000 gives 45,000 ms. It is only passed on in the connected branch.
		long activeDuration = mActiveTimeEnd - mTimeStampDuration;
		Log.d(TAG, ">>>>>>>>> finish call:"+isConvHappen()+" "+mActiveTime+" "+mTimeStampDuration+" "+mActiveTimeEnd+" "+activeDuration);
		// Connected calls get a "done" entry with duration. An unconnected outgoing call records
		// the attempt with the name. An unconnected incoming call is recorded and its call
		// notification is replaced by a missed-call one.
		if(isConvHappen())
		{
			
			// Each listener runs makeCallHistory before destroyInstance, so while mFizzCall is
			// still set, getInstance() returns it rather than building a new object.
			if(getInstance().getCurrentType() == FizzCall.VOICE_CALLING)
			{
				CallManager.ui_callHistoryMakeCallHangDone(getCatfishService(), null, mCallerId,"", mActiveTime, activeDuration);
			}
			else if(getInstance().getCurrentType() == FizzCall.VOICE_INCOMING_CALL)
			{
				CallManager.ui_callHistoryIncomingCallDone(getCatfishService(), null, mCallerId,"", mActiveTime, activeDuration);
			}
			
			getCatfishService().getNM().getNotifCall().removeNotifCall();
		}else{

			Log.d(TAG, "!!!!!! CONV NEVER HAPPEN");
			
			if(getCurrentType() == FizzCall.VOICE_CALLING)
			{
				CallManager.ui_callHistoryMakeCall(getCatfishService(), null, mCallerId,"", mActiveTime, mCallerName);
			}else if(getCurrentType() == FizzCall.VOICE_INCOMING_CALL){
				
				CallManager.ui_callHistoryIncomingCall(getCatfishService(), null, mCallerId,"", mActiveTime);
				
				getCatfishService().getNM().getNotifCall().removeNotifCall();
				getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.MISSEDCALL.ordinal());
			}
			
			
		}
	}
	private void makeDialObject(int type)
	{
		// Any previous dial object of either type is destroyed first, so at most one is held after
		// this method; mActiveTime is stamped before the new object is built.
		mCurrentInstanceType = type;
	
		/**call_state**/
		getCatfishService().setUserCallActivity(1);
		
		if(mVoiceDialCall != null)
			mVoiceDialCall.destroy();
		
		mVoiceDialCall = null;
		
		if(mVoiceDialReceive != null)
			mVoiceDialReceive.destroy();
		
		mVoiceDialReceive = null;
		
		mActiveTime = System.currentTimeMillis();
		
		if(type == FizzCall.VOICE_CALLING)
		{
			Log.d(TAG, "@@@ makeDialObject VOICE_CALLING");
	
			
			if(mVoiceDialCall == null) 
			mVoiceDialCall = new VoiceDialCall(getCatfishService().getApplicationContext(), CatfishService.getUserPIN(), HOST, PORT, 0, 0);

		}
		else if (type == FizzCall.VOICE_INCOMING_CALL)
		{
			Log.d(TAG, "@@@ makeDialObject VOICE_INCOMING_CALL");

			
			if(mVoiceDialReceive == null) 
			mVoiceDialReceive = new VoiceDialReceive(getCatfishService().getApplicationContext(), CatfishService.getUserPIN());
		}

		else
		{
			// Reached for the video and undefined types and leaves both dial objects null.
			Log.d(TAG, "@@@ makeDialObject NOT DEFINED Call Object");
		}
		
	}
	
	/**
	 * make VoiceDialCall 
	 * @param phone_num : destination phone number
	 */
	public void makeCall(String phone_num)
	{
		
		// Must run first, because it creates the mVoiceDialCall that the lines below configure and
		// dial.
		makeDialObject(FizzCall.VOICE_CALLING);
		
		if(mUIMPlayer != null)
		{
			
			mUIMPlayer.regHeadsetReceiver();
		}
		
		// Each callback sets the matching state, refreshes the notification and forwards to the
		// UI; both ending callbacks write history and then call destroyInstance.
		OnDialCallListener onDialCallListener = new OnDialCallListener()
		{
			@Override
			public void onDialWait(String phone_num)
			{
				Log.d(TAG, ">>>>> onDialWait:"+phone_num);
				if(mListener != null) mListener.onFizzCallStart();
				if(mUIMPlayer != null)
				{
					mUIMPlayer.makeDialWaitSound();
				}
				
				setState(BraderaCallState.WAITING.ordinal());
				getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.WAITING.ordinal());
				
				if( mUIEvent != null) mUIEvent.onWaiting(phone_num);
			}
			@Override
			public void onCallWait()
			{
				Log.d(TAG, ">>>>> onCallWait");
		
				if(mUIMPlayer != null)
				{
					mUIMPlayer.makeCallWaitSound();
				}
				
				setState(BraderaCallState.CALLING.ordinal());
				
				getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId,mCallerName, "", BraderaCallState.CALLING.ordinal());
				
				if( mUIEvent != null) mUIEvent.onCalling();

			}
			/**
			 * @see VoiceDialCall.OnDialCallListener.onCallConnected()
			 */
			@Override
			public void onCallConnected()
			{
				Log.d(TAG, ">>>>> onCallConnected");

				if(mUIMPlayer != null)
				{
					mUIMPlayer.stopCallSound();
				}

				setState(BraderaCallState.ONGOINGCALL.ordinal());
				// Setting the timestamp makes isConvHappen true, so the later hang-up records a
				// completed call with a duration.
				mTimeStampDuration = System.currentTimeMillis();
				getCatfishService().signalUpdateCallState(mCallerId,BraderaCallState.ONGOINGCALL);
				
				getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId, mCallerName,"" ,BraderaCallState.ONGOINGCALL.ordinal());
	
				if( mUIEvent != null) mUIEvent.onGoingCall();

			}
			/**
			 * @see VoiceDialCall.OnDialCallListener.onCallDisconnected()
			 */
			@Override
			public void onCallDisconnected()
			{
				Log.d(TAG, ">>>>> onCallDisconnected: event:"+mUIEvent+" at FizzCall instance: "+ mFizzCall+" at "+this);
	
				
				// State is set before makeCallHistory; destroyInstance later resets it to NONE.
				setState(BraderaCallState.HANG_DONE.ordinal());
				
				makeCallHistory();
				
				getCatfishService().getNM().getNotifCall().removeNotifCall();
				if( mUIEvent != null) mUIEvent.onHangDoneCall();
				
				// Runs last because it clears mUIEvent, the caller id and the dial objects used
				// above.
				destroyInstance();
			}
			/**
			 * @see VoiceDialCall.OnDialCallListener.onDialCallError()
			 */
			@Override
			public void onDialCallError(int error_code)
			{
				Log.d(TAG, ">>>>> onDialCallError:"+error_code);

				setState(BraderaCallState.HANG_DONE.ordinal());
				
				makeCallHistory();
				getCatfishService().getNM().getNotifCall().removeNotifCall();
				
				if( mUIEvent != null) mUIEvent.onError(error_code);
				
				destroyInstance();
			}
			
			
		};
		
		// Read on each call; a missing key gives 0 (low quality), which keeps defaults, while high
		// quality sets 64000 bps and bandwidth 4.
		SharedPreferences pref_var = getCatfishService().getSharedPreferences("com.bradera.pref", Context.MODE_PRIVATE);

		int code = 0;
		if(pref_var != null)
		{
			code = pref_var.getInt("voice_call_data_usage", 0);
		}

		
		switch(code)
		{

		case VOICE_DATA_QUALITY_LOW:
			Log.d(TAG, "****** use normal low data");
			break;
		case VOICE_DATA_QUALITY_HIGH:
			Log.d(TAG, "****** use high data");
			SenderConfig senderConfig = new SenderConfig();			
			senderConfig.setBitRateBps(64000);
			senderConfig.setBandWidth(4);
					
			mVoiceDialCall.setConfigs(senderConfig, null);
			break;
		}
		
		// The listener is attached before dialCall so the dial's callbacks have somewhere to go.
		mVoiceDialCall.setOnDialCallListener(onDialCallListener);
		mVoiceDialCall.dialCall(phone_num);
	}
	/**
	 * Asks whichever dial object exists to disconnect and leaves teardown to its listener
	 * callbacks, which call destroyInstance; with neither object present it tears down directly.
	 */
	public void hangDoneCall(){
		Log.d(TAG, "XXX hangDoneCall:"+getCurrentType());
		if(mVoiceDialCall != null)
		{
			
			mVoiceDialCall.disconnectCall();
		}
		if(mVoiceDialReceive != null)
		{
			mVoiceDialReceive.disconnectCall();
		}
		
		if(mVoiceDialCall == null && mVoiceDialReceive == null)
		{
			destroyInstance();
		}
	}
	/**
	 * make onIncomingCall
	 */
	public void callIncomingNotif()
	{
		// Reads the stored caller id and name, so setCalleeData must run first.
		getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId, mCallerName, "", BraderaCallState.INCOMINGCALL.ordinal());
	}
	/**
	 * 
	 * @param phone_num : id of the dial to accept
	 */
	public void makeDialReceive(String phone_num)
	{
		// Mirrors makeCall for the incoming side; the ring sound starts in onIncomingCall and
		// stops in acceptCall.
		makeDialObject(FizzCall.VOICE_INCOMING_CALL);
		
		if(mUIMPlayer != null)
		{
			mUIMPlayer.regHeadsetReceiver();
		}
		
		OnDialReceiveListener onDialReceiveListener = new OnDialReceiveListener()
		{
			/**
			 * @see VoiceDialReceive.OnDialReceiveListener.onIncomingCall()
			 */
			@Override
			public void onIncomingCall(String caller_id)
			{
				Log.d(TAG, "<<<<< onIncomingCall:"+caller_id);

				if(mListener != null) mListener.onFizzCallStart();
				
				if (mUIMPlayer != null)
				{
					Log.d(TAG, "<<<<< make RingSound:");

					mUIMPlayer.makeRingSound();
				}
				else
					Log.d(TAG, "<<<<< mUIMPlayer == null");
				
				setState(BraderaCallState.INCOMINGCALL.ordinal());
				
				
				if( mUIEvent != null) mUIEvent.onIncomingCall(caller_id);
			}
			/**
			 * @see VoiceDialReceive.OnDialReceiveListener.onDialReceiveConnected()
			 */
			@Override
			public void onDialReceiveConnected()
			{
				Log.d(TAG, "<<<<< onDialReceiveConnected");

				
				setState(BraderaCallState.ONGOINGCALL.ordinal());
				
				// Marks the conversation as happened, so history records a completed incoming call
				// with a duration.
				mTimeStampDuration = System.currentTimeMillis();
				
				getCatfishService().signalUpdateCallState(mCallerId,BraderaCallState.ONGOINGCALL);
				getCatfishService().getNM().getNotifCall().callBraderaVoiceCallNotif(mCallerId,mCallerName, "",BraderaCallState.ONGOINGCALL.ordinal());

				if( mUIEvent != null) mUIEvent.onGoingCall();

			}
			/**
			 * @see VoiceDialReceive.OnDialReceiveListener.onDialReceiveDisconnected()
			 */
			@Override
			public void onDialReceiveDisconnected()
			{
				Log.d(TAG, "<<<<< onDialReceiveDisconnected");

				// Unlike the other ending callbacks, this one leaves notification cleanup to
				// makeCallHistory, which removes it after a conversation or swaps it for a
				// missed-call notice.
				setState(BraderaCallState.HANG_DONE.ordinal());
				
				makeCallHistory();
				
				if( mUIEvent != null) mUIEvent.onHangDoneCall();
			
				
				destroyInstance();
			
			}
			/**
			 * @see VoiceDialReceive.OnDialReceiveListener.onDialReceiveError()
			 */
			@Override
			public void onDialReceiveError(int error_code)
			{
				Log.d(TAG, "<<<<< onDialReceiveError:"+error_code);
				
				setState(BraderaCallState.HANG_DONE.ordinal());
				
				makeCallHistory();
				getCatfishService().getNM().getNotifCall().removeNotifCall();
				
				
				if( mUIEvent != null) mUIEvent.onError(error_code);
				
				destroyInstance();
			}
			
		};
		
		SharedPreferences pref_var = getCatfishService().getSharedPreferences("com.bradera.pref", Context.MODE_PRIVATE);
		
		int code = 0;
		if(pref_var != null)
		{
			code = pref_var.getInt("voice_call_data_usage", 0);
		}
		
		switch(code)
		{
		
		
		case VOICE_DATA_QUALITY_LOW:
			Log.d(TAG, "****** use normal low data");
			
			break;
		case VOICE_DATA_QUALITY_HIGH:
			Log.d(TAG, "****** use high data");

			SenderConfig senderConfig = new SenderConfig();			
			senderConfig.setBitRateBps(64000);
			senderConfig.setBandWidth(4);
			mVoiceDialReceive.setConfigs(senderConfig, null);
			break;
		}
		
		mVoiceDialReceive.setOnDialReceiveListener(onDialReceiveListener);
		mVoiceDialReceive.acceptDial(phone_num);
	}
	
	
	/**
	 * Set phone number and name on mFizzCall instance
	 * @param caller_id : phone number
	 * @param caller_name : name
	 */
	public void setCalleeData(String caller_id, String caller_name)
	{
		// The id is static and shared, while the name belongs to this instance.
		mCallerId = caller_id;
		mCallerName = caller_name;
	}
	/**
	 * Get phone number
	 * @return phone number
	 */
	public String getCallerID()
	{
		return mCallerId;
	}
	/**
	 * Get caller name
	 * @return caller name
	 */
	public String getCallerName()
	{
		return mCallerName;
	}
	
	public void setListener(FizzCallListener listener)
	{
		mListener = listener; 
	}
	/**
	 * set VoiceDial state
	 * @param state : BraderaCallState index
	 * @see BraderaCallState
	 */
	public void setState(int state)
	{
		// Stores an ordinal; reConnect indexes BraderaCallState.values() with it, so only valid
		// ordinals should be passed.
		mState = state;
	}
	public void setUIMplayer(UIMPlayer mp)
	{
		Log.d(TAG, "@@@ setUIMplayer: "+mp+" at FizzCall instance: "+ mFizzCall+" at "+this);
		// A different previous player is destroyed before replacement; passing the same object
		// keeps it, and passing null destroys the old one.
		if(mUIMPlayer != null && mUIMPlayer != mp)
		{
			mUIMPlayer.destroy();
		}
		mUIMPlayer = mp;
	}
	
	public long  getTimeStampDuration(){
		return mTimeStampDuration;
	}
	
	/**
	 * get VoiceDial state
	 * @return BraderaCallState index
	 * @see BraderaCallState
	 */
	public int getState()
	{
		return mState;
	}	

	public int getCurrentType()
	{
		return mCurrentInstanceType;
	}
		
	public void onAudioBecomeNoisy()
	{
		if(mUIEvent != null)
			mUIEvent.onAudioBecomeNoisy();
	}
	public void onPlugHeadset()
	{
		if(mUIEvent != null)
			mUIEvent.onHeadSetPlug();
	}
	public void onUnplugHeadset()
	{
		if(mUIEvent != null)
			mUIEvent.onHeadSetUnPlug();
	}
	
	/**
	 * Reconnects only while ONGOINGCALL. mState must hold a valid BraderaCallState ordinal, because
	 * values()[mState] throws otherwise. If both objects existed, the receive result would be the
	 * one returned.
	 */
	public boolean reConnect()   
	{
		boolean bResult = false;
		BraderaCallState state = BraderaCallState.values()[mState];
		switch(state)
		{
		
			case ONGOINGCALL:
				Log.d(TAG, "@@ reconnect at state: ONGOINGCALL");
				if(mVoiceDialCall != null)
				{
					bResult = mVoiceDialCall.reConnect();
				}
				if(mVoiceDialReceive != null)
				{
					bResult = mVoiceDialReceive.reConnect();
				}
			break;

			default:
				Log.d(TAG, "@@ reconnect at state: INVALID STATE");
			break;
		}
		Log.d(TAG, "@@@ reConnect: "+(bResult?"OK":"FAILED"));
		return bResult;
	}
	public void removeNotifMissedCall()
	{
		getCatfishService().getNM().getNotifCall().removeNotifMissedCall();
	}
	public void  acceptCall()
	{
		// Acts only on an incoming call that still has its dial object; the ring stops before the
		// call is accepted.
		if (getCurrentType() == FizzCall.VOICE_INCOMING_CALL)
		{
			if(mVoiceDialReceive != null)
			{
				Log.d(TAG, "<<<<< ACCEPT CALL");

				if(mUIMPlayer != null)
				{
					mUIMPlayer.stopRingSound();
				}
				mVoiceDialReceive.acceptCall();
			}
		}
	}
	
	public void addUIEvent(UICallEvent event)
	{
		Log.d(TAG, "@@@ addUIEvent: "+event+" at FizzCall instance: "+ mFizzCall+" at "+this);
		mUIEvent = null;
		mUIEvent = event;
	}
	public void removeUIEvent(UICallEvent event)
	{
		// A UI can detach only itself, so a late removal from an older UI does not drop a newer
		// one registered by addUIEvent.
		if(mUIEvent != event)
		{
			Log.d(TAG, "@@@ removeUIEvent NO ACTUAL EVENT. return NOW!!!!");
			return;
		}
		
		Log.d(TAG, "@@@ removeUIEvent Remove:"+mUIEvent);
		mUIEvent = null;
	}
	public void setMuteDialReceive(boolean mute)
	{
		// The shared mute flag changes only when the matching dial object exists, so muting with
		// no call leaves isMuteMode unchanged.
		if(mVoiceDialReceive != null)
		{
			mVoiceDialReceive.setSilenceMode(mute);
			mMuteMode = mute;
		}
	}
	public void setMuteDialCall(boolean mute)
	{
		if(mVoiceDialCall != null)
		{
			mVoiceDialCall.setSilenceMode(mute);
			mMuteMode = mute;
		}
	}
	public void setLoudSpeaker(boolean is_on)
	{
		// Only stored here; nothing in this class applies it to audio routing.
		mSpeakerMode = is_on;
	}
	public boolean isMuteMode()
	{
		return mMuteMode;
	}
	public boolean isSpeakerMode()
	{
		return mSpeakerMode;
	}
	public boolean isConvHappen()
	{
		// Becomes true when a connect callback stamps mTimeStampDuration; destroyInstance resets
		// it to 0.
		return (mTimeStampDuration > 0);
	}
}
