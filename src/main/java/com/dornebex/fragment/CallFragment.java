/*
 * Runs the screen of a one-to-one voice call. It reads the peer from the activity intent, starts
 * or reattaches to the FizzCall singleton, and mirrors its state in the status text, the two
 * bottom panels and the speaker and mute buttons. onCreate builds mBradera and the peer,
 * onCreateView wires views and checks RECORD_AUDIO, and onActivityCreated sets the adapters and
 * starts mBradera. proceedCall is then reached from onBraderaStarted or from the permission
 * result. After that, FizzCall drives the screen through mEventUI, UIMediaPlayer plays tones and
 * follows headset changes, and the proximity sensor toggles a screen-off wake lock.
 */
package com.dornebex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dornebex.activity.CallActivity;
import com.dornebex.adapter.RecyclerMarqueeAdapter;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.PlayerManager;
import com.dornebex.util.PoiskolReceiver;
import com.dornebex.util.UIIface;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchFriendCallback;
import com.bradera.base.Bradera;
import com.bradera.base.FizzCall;
import com.bradera.base.FizzPlayer;
import com.bradera.base.IBradera;
import com.bradera.base.IBraderaNetwork;
import com.bradera.consts.GPMessage.GPMessageType;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUncaughtExceptionHandler;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderCall;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import com.dornebex.R;

/**
 * Acts as fragment, sensor listener, click and touch listener, and as every IBradera listener;
 * onCreate passes this same object into its own Bradera instance, so Bradera callbacks land in the
 * methods at the end of the class.
 */
public class CallFragment
	extends Fragment
	implements
		SensorEventListener,
		View.OnClickListener,
		View.OnTouchListener,
		IBradera,
		IBradera.IBraderaEventCall,
		IBradera.IBraderaEventPhoneCall,
		IBraderaNetwork
{
	/**
	 * Preference key for the ring URI read in makeRingSound; when unset, the system default
	 * ringtone URI is used.
	 */
	private static final String CALL_RINGTONE = "select_call_ringtone";
	/**
	 * Preference key for ring vibration, read in makeRingSound with a default of true.
	 */
	private static final String CALL_VIBRATE = "enable_call_vibrate";
	static final String TAG = "CallFragment";
	

	/**
	 * The peer data this fragment actually uses comes from the activity intent in onCreate; the
	 * args read here only feed a log line.
	 */
	public static CallFragment newInstance( Bundle args )
	{
		CallFragment frag = new CallFragment();
		
		String friendNic = args.getString( "friendid" );
		String friendName = args.getString( "name" );
		Log.d( TAG, "infocall friendNic, friendname = "+ friendNic +" "+ friendName );
		
		return frag;
	}
	
	/**
	 * Registration is guarded, so repeated calls from proceedCall, onResume and updateIntent
	 * register at most one receiver. onPause unregisters it and clears the field, which lets the
	 * next resume register again.
	 */
	private void createNotifReceiver()
	{
		if( mNotifReceiver == null )
		{
			Log.d( TAG, ">> Register receiver" );
	    	IntentFilter filter = new IntentFilter( "com.bradera.intents.action.END_CALL" );
	    	mNotifReceiver = new PoiskolReceiver();
	    	mNotifReceiver.registerReceiver( getActivity(), filter );
		}
		else
		{
			Log.d( TAG, ">> Already registered mNotifReceiver:"+ mNotifReceiver );
		}
	}
	
	// implementing IBradera //
    Bradera mBradera = null;
	
	/**
	 * Marquee adapters for the two arrow lists, created in onActivityCreated; each tick of
	 * mRunnable advances both counters.
	 */
	RecyclerMarqueeAdapter mAdapterLeft = null;
	RecyclerMarqueeAdapter mAdapterRight = null;

	// textviews
	private ImageView mProfilePict = null;
	private TextView mTvCaller = null;
	TextView mTvCallStatus = null;

    /**
     * mRunnable's current delay in milliseconds; it drops by mTimeDecrement per tick and is reset
     * to 200 once it reaches mTimeDecrement or less.
     */
    int mTimeInterval = 200;
    int mTimeDecrement = 50;
    /**
     * True until the call is accepted or rejected through a drawer; while true, mRunnable advances
     * the marquee counters.
     */
    boolean mIsWaiting = true;
    boolean mIsDrawerOpen = false;
    
    /**
     * The peer of the call, built from intent extras in onCreate; for an incoming call
     * fetchCallerData may replace it with the fetched user.
     */
    User mUser = null;

	private PoiskolReceiver mNotifReceiver = null;
	RelativeLayout mRlBottom;
    private RelativeLayout mRlBottomAfterconnect;

	// relative layouts
	private RelativeLayout mRlSpeakerButton, mRlEndCallButton, mRlMicOffButton;

	// recyclerviews
	private RecyclerView mRVArrowLeft, mRVArrowRight;

	// sliding drawer
	private SlidingDrawer mSlidingLeft, mSlidingRight;
	
	// sensor proximity
	private Sensor mProximity;
	/**
	 * Non-null only between turnOffScreen and turnOnScreen, so its null state tells whether the
	 * proximity lock is active.
	 */
	private PowerManager.WakeLock mWakeLock;
	
	// required
    private SensorManager mSensorManager;
    private AudioManager mAudioManager;
	
    private PowerManager mPowerManager;

	// run runnable (adapter cuma ada cuma 2, kiri dan kanan)
    final static Handler mHandler = new Handler();
	/**
	 * Created in configViews, so it does not exist before onCreateView has run; proceedCall starts
	 * it for an unanswered incoming call.
	 */
	Runnable mRunnable;
	
	/**
	 * Clearing mIsWaiting stops the marquee counters, and clearing mHandler drops the pending
	 * marquee tick before the call is accepted. Used by the left drawer and by the ANSWER
	 * notification action.
	 */
	final void acceptCallUIControl()
	{
		mIsWaiting = false;
		mIsDrawerOpen = true;
		mHandler.removeCallbacksAndMessages( null );
		
		FizzCall.getInstance().acceptCall();
		
		mRlBottom.setVisibility( View.GONE );
	}

	private boolean mSpeakerIsLoud = false;
	
	/**
	 * Under the Vibrator pattern rules the first value is a 100 ms delay, after which the values
	 * alternate on and off: vibrate 200, pause 400, vibrate 800, pause 1600.
	 */
	final static long[] sVibratePattern = new long[] { 100, 200, 400, 800, 1600 };
	
	/**
	 * Raising and then lowering the voice-call stream by one step leaves the volume where it was
	 * unless a limit clamps one step; at maximum, for example, the raise does nothing and the
	 * lower drops one step.
	 */
	private void doUpDownVolume()
	{
		mAudioManager.adjustStreamVolume( AudioManager.STREAM_VOICE_CALL,
			AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );
		
		mAudioManager.adjustStreamVolume( AudioManager.STREAM_VOICE_CALL,
			AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );
	}
	
	/**
	 * Returns true for every key code, including those with no branch.
	 */
	private boolean onKeyDown( int key_code, KeyEvent event )
	{
		Log.d( TAG, "PlayerManager keDown lv 2" );
		switch( key_code )
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				PlayerManager.getManager( getContext() ).raiseMusicVolume();
			break;
			
			case KeyEvent.KEYCODE_UNKNOWN:
				PlayerManager.getManager( getContext() ).lowerMusicVolume();
			break;
			
			default:
			break;
		}
		
		return true;
	}

	/**
	 * Posting defers finish until the current callback has returned. A
	 * removeCallbacksAndMessages(null) on mHandler, as in onDestroyView, drops it if it has not
	 * run yet.
	 */
	final void delayedFinish()
	{
		mHandler.post( new Runnable(){
			@Override
			public void run()
			{
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Shows elapsed time as minutes and two-digit seconds, with no hour field. For example, 125 s
	 * since mStartTime gives 2:05 and 3725 s gives 62:05. It reposts itself every second until
	 * mTimerHandler is cleared in onError, onHangDoneCall or onFizzCallDestroy.
	 */
	Runnable mTimerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long currentTime = System.currentTimeMillis();
			int currentDuration = (int) ( (currentTime - mStartTime)/1000 );
			int minutes = currentDuration / 60;
			int seconds = currentDuration % 60;
			String minutUp = String.format( "%d:%02d", minutes, seconds );
			mTvCallStatus.setText( minutUp );

			mTimerHandler.postDelayed( this, 1000 );
		}
	};

	final static Handler mTimerHandler = new Handler();

	/**
	 * Start of the connected call, taken from FizzCall in checkActiveState and onGoingCall; the
	 * timer subtracts it from the current time in milliseconds.
	 */
	long mStartTime = 0;
	
	/**
	 * setBackground only exists from API 16, so older devices take the setBackgroundDrawable
	 * branch; the other three button painters follow the same pattern.
	 */
	private void activateSpeakerButton()
	{
		Drawable drawable = getDrawable( R.drawable.call_btn_on_off_crop );
		if( Utils.hasJellyBean() )
			mRlSpeakerButton.setBackground( drawable );
		else
			mRlSpeakerButton.setBackgroundDrawable( drawable );
	}
	
	private void activateMicoffButton()
	{
		Drawable drawable = getDrawable( R.drawable.call_btn_on_off_crop );
		if( Utils.hasJellyBean() )
			mRlMicOffButton.setBackground( drawable );
		else
			mRlMicOffButton.setBackgroundDrawable( drawable );
	}
	
	/**
	 * FizzCall's state is used as an ordinal of BraderaCallState, so a value outside that enum's
	 * range throws ArrayIndexOutOfBoundsException. CALLING, WAITING and ONGOINGCALL show the
	 * after-connect panel, and ONGOINGCALL also starts the timer. INCOMINGCALL hides it so the
	 * drawers stay in use, and MISSEDCALL changes nothing.
	 */
	final void checkActiveState()
	{
		CatfishService.BraderaCallState state =
			CatfishService.BraderaCallState.values()[FizzCall.getInstance().getState()];
		
		switch( state )
		{
			case CALLING:
			{
				mTvCallStatus.setText( getResources().getString( R.string.st_calling ) );
				mRlBottom.setVisibility( View.GONE );
				mRlBottomAfterconnect.setVisibility( View.VISIBLE );
			}
			break;

			case ONGOINGCALL:
			{
				mStartTime = FizzCall.getInstance().getTimeStampDuration();
				mRlBottom.setVisibility( View.GONE );
				mRlBottomAfterconnect.setVisibility( View.VISIBLE );
				mTimerHandler.postDelayed( mTimerRunnable, 0 );
			}
			break;

			case MISSEDCALL:
			break;

			case WAITING:
			{
				mTvCallStatus.setText( getResources().getString( R.string.st_waiting ) );
				mRlBottom.setVisibility( View.GONE );
				mRlBottomAfterconnect.setVisibility( View.VISIBLE );
			}
			break;

			case INCOMINGCALL:
			{
				mTvCallStatus.setText( getResources().getString( R.string.st_calling_you ) );
				mRlBottomAfterconnect.setVisibility( View.GONE );
			}
			break;

			default:
			{
				Log.d( TAG, "checkActiveState: state "+ state +": UNHANDLED" );
			}
			break;
		}
	}

	/**
	 * Returns false only when the intent has no call_type. Otherwise it registers mEventUI and
	 * either starts a new call of that type or, when FizzCall already exists, adopts its type and
	 * redraws from its state. An unknown type changes nothing and still returns true.
	 */
	private boolean makeCallInstance()
	{
		boolean hasInstance = FizzCall.hasInstance();
		Log.d( TAG, ">>>>>>>>> make call:"+ hasInstance +" "+ mUser.getId() );

		// -1 is the default for a missing extra and aborts the call; proceedCall then finishes the
		// activity.
		int callType = getActivity().getIntent().getIntExtra( "call_type", -1 );
		if( callType == -1 )
		{
			Log.d( TAG, "********************* makeCallInstance FizzCall.VOICE_UNDEFINED ABORTTTT!!" );
			return false;
		}

		// an already running call keeps its own type
		if( hasInstance )
			callType = FizzCall.getInstance().getCurrentType();

		// Registered before the switch so a reattached screen also receives events; onDestroy
		// removes it again.
		FizzCall.getInstance().addUIEvent( mEventUI );

		switch( callType )
		{
			case FizzCall.VOICE_CALLING:
			{
				// A new outgoing call gets a fresh UIMediaPlayer and the listener, and is then
				// dialed to the peer id; the UI starts in the waiting state with the accept and
				// reject panel hidden.
				if( !hasInstance )
				{
					Log.d( TAG, "$$$ makeCall new one" );
					FizzCall.getInstance().setUIMplayer( new UIMediaPlayer( getActivity() ) );
					FizzCall.getInstance().setListener( mFizzCallListener );
					// The listener is handed to FizzCall once and the field cleared, so this
					// fragment keeps no second reference to it.
					mFizzCallListener = null;
					FizzCall.getInstance().setCalleeData( mUser.getId(), mUser.getName() );
					FizzCall.getInstance().makeCall( mUser.getId() );
					mTvCallStatus.setText( getResources().getString( R.string.st_waiting ) );
					mRlBottom.setVisibility( View.GONE );
				}
				else
				{
					Log.d( TAG, "$$$ VOICE_CALLING already has Instance with state:"+ FizzCall.getInstance().getState() );
					checkActiveState();
				}
			}
			break;

			case FizzCall.VOICE_INCOMING_CALL:
			{
				if( !hasInstance )
				{
					// The session URI comes from the launching intent and is passed unchanged to
					// makeDialReceive.
					String sessUri = getActivity().getIntent().getStringExtra( "sessuri" );
					Log.d( TAG, "$$$ makeDialReceive new one:"+ sessUri );
					FizzCall.getInstance().setUIMplayer( new UIMediaPlayer( getActivity() ) );
					FizzCall.getInstance().setListener( mFizzCallListener );
					mFizzCallListener = null;
					FizzCall.getInstance().setCalleeData( mUser.getId(), mUser.getName() );
					FizzCall.getInstance().makeDialReceive( sessUri );
					mTvCallStatus.setText( getResources().getString( R.string.st_calling_you ) );
				}
				else
				{
					Log.d( TAG, "$$$ VOICE_INCOMING_CALL already has Instance with state:"+ FizzCall.getInstance().getState() );
					checkActiveState();
				}
			}
			break;
		}

		return true;
	}

	/**
	 * Callers must have run onCreateView and onActivityCreated first, because this path touches
	 * the views, mRunnable and, through it, both adapters.
	 */
	final void proceedCall()
	{
		if( !makeCallInstance() )
		{
			Log.d( TAG, "******** makeCallInstance() ABORT, finish now" );
			getActivity().finish();
			return;
		}


		((BraderaMainApp)
			getActivity().getApplication()
		).trackScreen( 17 );


		// The marquee only runs for an incoming call that has not been answered yet; mRunnable
		// then keeps rescheduling itself on mHandler.
		if( FizzCall.getInstance().getCurrentType() == FizzCall.VOICE_INCOMING_CALL &&
			!FizzCall.getInstance().isConvHappen()
		){
			mRunnable.run();
		}

		// Any playing FizzPlayer audio is paused so it does not overlap the call.
		if( FizzPlayer.hasInst() )
		{
			boolean isPlaying = FizzPlayer.getInst().isPlayerPlaying();
			Log.d( TAG, "... FizzPlayer.hasInst() YES, Playing:"+ isPlaying );
			if( isPlaying )
				FizzPlayer.getInst().pausePlayer();
		}

		// A missing extra gives 0, which selects the first constant of BraderaCallNotifActionState.
		int state = getActivity().getIntent().getIntExtra( "action_type", 0 );

		prosessNotifActionBtn( state );

		// Paints the speaker and mute buttons from FizzCall's current modes, which matters when
		// reattaching to a call whose modes were already changed.
		updateUISpeaker();

		createNotifReceiver();
	}
	
	/**
	 * aState is an ordinal of BraderaCallNotifActionState, so an out-of-range value throws. ANSWER
	 * accepts the call, CALLBACK clears the missed-call notification, and every other state does
	 * nothing.
	 */
	private void prosessNotifActionBtn( final int aState )
	{
		Log.d( TAG, "state:"+ aState );

		switch( CatfishService.BraderaCallNotifActionState.values()[aState] )
		{
			case ANSWER:
			{
				acceptCallUIControl();
			}
			break;

			case CALLBACK:
			{
				FizzCall.getInstance().removeNotifMissedCall();
			}
			break;

			default:
			break;
		}
	}
	
	/**
	 * Turning off reference counting lets this single release free the lock however often it was
	 * acquired.
	 */
	private void turnOnScreen()
	{
		// turn on screen
		Log.v( TAG, "ProximityActivity ON!" );
		if( mWakeLock != null )
		{
			mWakeLock.setReferenceCounted( false );
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void turnOffScreen()
	{
		// turn off screen
		Log.v( TAG, "ProximityActivity OFF!" );
		
		// The lock is created and acquired only while none is held, so repeated near readings do
		// not stack acquisitions. A PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the
		// proximity sensor reads near.
		if( mWakeLock == null )
		{  
			mWakeLock = mPowerManager.newWakeLock( PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
			mWakeLock.acquire();
		}
	}
	
	/**
	 * The button backgrounds always follow FizzCall's flags rather than local state, so every
	 * toggle or headset event calls this afterwards.
	 */
	final void updateUISpeaker()
	{
		if( FizzCall.getInstance().isSpeakerMode() )
			activateSpeakerButton();
		else
			deactivateSpeakerButton();
		
		if( FizzCall.getInstance().isMuteMode() )
			activateMicoffButton();
		else
			deactivateMicoffButton();
	}
	
	private void deactivateSpeakerButton()
	{
		Drawable drawable = getDrawable( R.drawable.call_btn_off_crop );
		if( Utils.hasJellyBean() )
			mRlSpeakerButton.setBackground( drawable );
		else
			mRlSpeakerButton.setBackgroundDrawable( drawable );
	}
	
	private void deactivateMicoffButton()
	{
		Drawable drawable = getDrawable( R.drawable.call_btn_off_crop );
		if( Utils.hasJellyBean() )
			mRlMicOffButton.setBackground( drawable );
		else
			mRlMicOffButton.setBackgroundDrawable( drawable );
	}
	
	/**
	 * ContextCompat is used from Lollipop on; older devices use the single-argument
	 * Resources.getDrawable.
	 */
	private Drawable getDrawable( final int res_id )
	{
		return Utils.hasLollipop() ? ContextCompat.getDrawable( getContext(), res_id ) :
			getContext().getResources().getDrawable( res_id );
	}

	/**
	 * The mode is switched to MODE_IN_COMMUNICATION before routing, and the volume nudge follows
	 * the route change.
	 */
	private void setLoudSpeaker( boolean state )
	{
		FizzCall.getInstance().setLoudSpeaker( state );
		mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
		mAudioManager.setSpeakerphoneOn( state );
		
		doUpDownVolume();
	}
	
	/**
	 * The mute call depends on the call direction; a call type other than the two shown is
	 * ignored.
	 */
	private void setMute( boolean state )
	{
		switch( FizzCall.getInstance().getCurrentType() )
		{
			case FizzCall.VOICE_CALLING:
				FizzCall.getInstance().setMuteDialCall( state );
			break;

			case FizzCall.VOICE_INCOMING_CALL:
				FizzCall.getInstance().setMuteDialReceive( state );
			break;
		}
	}

	/**
	 * For an outgoing call it first shows a toast that depends on whether a conversation took
	 * place. With aSendDoneMessage it then sends the peer a CALL_HANG_DONE message, and finally
	 * hangs up FizzCall. The busy path in mFizzCallListener passes false so no done message is
	 * sent.
	 */
	final void hangDoneCall( final boolean aSendDoneMessage )
	{
		Log.d( TAG, "@@@ hangDoneCall sendDoneMessage:"+ aSendDoneMessage );

		// BEGIN: misscall part
		if( FizzCall.hasInstance() && FizzCall.getInstance().getCurrentType() == FizzCall.VOICE_CALLING )
		{
			AlbusUtils.setToastView(
				getActivity(),
				FizzCall.getInstance().isConvHappen() ?
					getResources().getString( R.string.st_endcall ) :
					getResources().getString( R.string.st_donecall )
			);
		}
		// END: misscall part

		if( aSendDoneMessage)
		{
			// The done message carries no payload; the message type alone signals the hang-up.
			Message message = new Message();
			mBradera.generalPurposeSendMessage(
				mUser,
				GPMessageType.CALL_HANG_DONE.ordinal(),
				message,
				new Callback()
				{
					@Override
					public void onSuccess()
					{
					}

					@Override
					public void onError()
					{
					}
			});
		}

		// This runs whether or not the message above has been delivered; the callback results are
		// not awaited.
		FizzCall.getInstance().hangDoneCall();
	}

	/**
	 * Set in onCreateView and read in onBraderaStarted, which only proceeds when it is true.
	 */
	private boolean mHasRecordAudioMPermission = false;

	/**
	 * Builds mBradera with this fragment as listener and the peer from the friendid, name and
	 * status extras. It also replaces the process-wide default uncaught exception handler.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		Log.d( TAG, ">>>>>>>> onCreate:"+ TAG );
		super.onCreate( savedInstanceState );
		// initialize part
		mBradera = new Bradera( getActivity(), this, this, new SignalBinderCall() );
		mUser = new User();
		
		mUser.setId( getActivity().getIntent().getStringExtra( "friendid" ) );
		mUser.setName( getActivity().getIntent().getStringExtra( "name" ) );
		mUser.setStatus( getActivity().getIntent().getStringExtra( "status" ) );
		
		Thread.setDefaultUncaughtExceptionHandler(
			new CatfishUncaughtExceptionHandler(
				"poiskol.stacktrace", ""
		));
	}

	/**
	 * Must run before any method that touches the view fields, the drawers or mRunnable. Touch
	 * scaling and click handling are attached to the same three buttons.
	 */
	private void configViews( View view )
	{
		mRlBottom = (RelativeLayout) view.findViewById( R.id.before_connect_area );
		mRlBottomAfterconnect = (RelativeLayout) view.findViewById( R.id.bottom_layout_call_frag );
		
		mTvCaller = (TextView) view.findViewById( R.id.caller );
		mProfilePict = (ImageView) view.findViewById(
			R.id.call_avatar_imageview
		);
		
		// init view (id) here
		mTvCallStatus = (TextView) view.findViewById( R.id.info );
		
		// view - recyclerview //
		mRVArrowLeft = (RecyclerView) view.findViewById( R.id.arrow_left );
		mRVArrowLeft.setHasFixedSize( true );
		mRVArrowLeft.setRecycledViewPool( new RecyclerView.RecycledViewPool() );
		mRVArrowLeft.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false ) );
		
		mRVArrowRight = (RecyclerView) view.findViewById( R.id.arrow_right );
		mRVArrowRight.setHasFixedSize( true );
		mRVArrowRight.setRecycledViewPool( new RecyclerView.RecycledViewPool() );
		mRVArrowRight.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false ) );
		
		// view - RelativeLayout Button //
		mRlSpeakerButton = (RelativeLayout) view.findViewById( R.id.rlv_speaker_on_off );
		mRlEndCallButton = (RelativeLayout) view.findViewById( R.id.rlv_end_call );
		mRlMicOffButton = (RelativeLayout) view.findViewById( R.id.rlv_mic_off );
		
		// set to be onClick
		mRlSpeakerButton.setOnClickListener( this );
		mRlEndCallButton.setOnClickListener( this );
		mRlMicOffButton.setOnClickListener( this );
		
		// set to be on touch listener
		mRlSpeakerButton.setOnTouchListener( this );
		mRlEndCallButton.setOnTouchListener( this );
		mRlMicOffButton.setOnTouchListener( this );
		
		// sliding-drawer view //
		mSlidingLeft = (SlidingDrawer) view.findViewById( R.id.sliding_left );
		mSlidingRight = (SlidingDrawer) view.findViewById( R.id.sliding_right );
		// The caller name goes through SmiledText before display.
		mTvCaller.setText( SmiledText.getSmiledText( getActivity(), mUser.getName(), mTvCaller ) );
		
		// set OnDrawerOpenListener
		mSlidingLeft.setOnDrawerOpenListener( new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{
				Log.d( TAG, "@@@ mSlidingLeft Open" );

				// Opening the left drawer accepts the call.
				acceptCallUIControl();
			}
		});
		
		mSlidingRight.setOnDrawerOpenListener( new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{
				Log.d( TAG, "@@@ mSlidingRight Open" );
				
				// The right drawer rejects: it stops the marquee like acceptance does, but hangs
				// up with a done message instead.
				mIsWaiting = false;
				mIsDrawerOpen = true;
				mHandler.removeCallbacksAndMessages( null );

				hangDoneCall( true );
				
				mRlBottom.setVisibility( View.GONE );
			}
		});
		
		// The counters advance only while mIsWaiting is true, and each tick reposts with the
		// updated delay.
		mRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if( mIsWaiting )
				{
					mAdapterLeft.increaseCounter();
					mAdapterRight.increaseCounter();
				}
				else
					mHandler.removeCallbacksAndMessages( null );
				
				// Starting at 200, the delays run 150, 100, and then 50, which is at the limit and
				// resets to 200, giving a repeating 150, 100, 200 ms cycle.
				mTimeInterval = mTimeInterval - mTimeDecrement;
				if( mTimeInterval <= mTimeDecrement )
					mTimeInterval = 200;
				
				mHandler.postDelayed( mRunnable, mTimeInterval );
			}
		};
	}
	
	/**
	 * Sets the layout direction, wires the views, starts the photo load and checks RECORD_AUDIO.
	 * It also registers the permission-result hook on CallActivity. A null peer finishes the
	 * activity before any of that.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		Log.d( TAG, ">>>>>>>> onViewCreated: URI"+ getActivity().getIntent().getStringExtra( "sessuri" ) );

		View view = inflater.inflate( R.layout.albus_frag_call, container, false );

		// LAYOUT_DIRECTION_LOCALE is used on newer devices; on the JellyBean MR1 branch the layout
		// is forced left to right.
		if( Utils.hasKitKat() )
		{
			view.setLayoutDirection( View.LAYOUT_DIRECTION_LOCALE );
		}
		else if( Utils.hasJellyBeanMR1() )
		{
			view.setLayoutDirection( View.LAYOUT_DIRECTION_LTR );
		}
		
		if( mUser == null )
		{
			getActivity().finish();
			return view;
		}
		
		configViews( view );

		loadFriendPhoto();

		mHasRecordAudioMPermission = MPermsManager.isPermGranted( getActivity(), "android.permission.RECORD_AUDIO" );
		Log.d( TAG, "@@ The permission: android.permission.RECORD_AUDIO: "+ mHasRecordAudioMPermission );
		
		// Request code 102 must match the case handled in the permission callback below.
		if( !mHasRecordAudioMPermission )
			MPermsManager.requestPerm( getActivity(), "android.permission.RECORD_AUDIO", 102 );

		((CallActivity)
			getActivity()
		).setFragmentEvent( new UIIface.FragmentEvent(){
			@Override
			public boolean onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
			{
				Log.d( TAG, "-- onRequestPermissionsResult BROADCAST() : "+ requestCode +" "+ permissions.length +" "+ grantResults.length );
				// If the permission was granted here, onBraderaStarted starts the call. If it was
				// requested, this callback starts it instead, or finishes on denial. Both are
				// posted so they run after the callback returns.
				switch( requestCode ) {
					// Only a grant of RECORD_AUDIO returns true; a denial posts finish and falls
					// through to return false.
					case 102: {
						if( MPermsManager.verifyWithSpecificPermission(
							grantResults, permissions, "android.permission.RECORD_AUDIO"
						))
						{
							Log.d( TAG, "... Perms : MPermsManager.P_RECORD_AUDIO GRANTED" );

							mHandler.post( new Runnable() {
								@Override
								public void run() {
									proceedCall();
								}
							});

							return true;
						}
						else
						{
							Log.d( TAG, "... Perms : DENY" );
							mHandler.post( new Runnable() {
								@Override
								public void run() {
									Log.d( TAG, "... Finish() now :(" );
									getActivity().finish();
								}
							});
						}
					}
					break;
				}

				return false;
			}
		});
		
		return view;
	}
	
	/**
	 * Releases mBradera and unregisters mEventUI, but leaves the FizzCall instance itself alive.
	 */
	@Override
	public void onDestroy()
	{
		Log.d( TAG, ">>>>>>>> onDestroy:"+ TAG );
		
		if( mBradera != null )
		{
			mBradera.destroy();
			mBradera = null;
		}

		if( FizzCall.hasInstance() )
		{
			FizzCall.getInstance().removeUIEvent( mEventUI );
		}

		super.onDestroy();
	}
	
	/**
	 * Clears all pending mHandler work, including the marquee and any posted finish or
	 * proceedCall. It releases a held proximity lock and stops mBradera when a call exists.
	 */
	@Override
	public void onDestroyView()
	{
		Log.d( TAG, ">>>>>>>> onDestroyView:"+ TAG );
		
		mHandler.removeCallbacksAndMessages( null );
		if( mWakeLock != null &&
			mWakeLock.isHeld()
		)
			mWakeLock.release();
		if( FizzCall.hasInstance() )
		{
			if( mBradera != null && !mBradera.isFinish() )
				mBradera.finish();
		}
		
		super.onDestroyView();
	}
	
	/**
	 * The system services fetched here are needed before any sensor event, because onSensorChanged
	 * reads mAudioManager.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d( TAG, ">>>>>>>> onStart:"+ TAG );
		
		// acquire proximity
		mPowerManager = (PowerManager) getContext().getSystemService( Context.POWER_SERVICE );
		
		mSensorManager = (SensorManager) getContext().getSystemService( Context.SENSOR_SERVICE );
		mAudioManager = (AudioManager) getContext().getSystemService( Context.AUDIO_SERVICE );
		
		mProximity = mSensorManager.getDefaultSensor( Sensor.TYPE_PROXIMITY );
		mSensorManager.registerListener( this, mProximity, SensorManager.SENSOR_DELAY_NORMAL );
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d( TAG, ">>>>>>>> onStop:"+ TAG );

		// Paired with the registration in onStart, so sensor events only arrive while the fragment
		// is started.
		mSensorManager.unregisterListener( this );
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		Log.d( TAG, ">>>>>>>> onActivityCreated:"+ TAG );
		super.onActivityCreated( savedInstanceState );
		
		// adapter recyclerview //
	    mAdapterLeft = new RecyclerMarqueeAdapter( getActivity(), -1 );
	    // The adapters are assigned before mBradera.start() below, because onBraderaStarted leads to
	    // proceedCall, and mRunnable dereferences both adapters on its first tick.
	    mRVArrowLeft.setAdapter( mAdapterLeft );
	    
	    mAdapterRight = new RecyclerMarqueeAdapter( getActivity(), 1 );
	    mRVArrowRight.setAdapter( mAdapterRight );
	    
	    // start runs only when mBradera reports isFinish, so a fragment that is already started
	    // does not start it twice.
	    if( mBradera != null &&
	    	mBradera.isFinish()
	     )
	    {
	    	mBradera.start();
	    }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// is not the first launch, create notif receiver directly //
		if( mBradera.isBraderaStarted() )
			createNotifReceiver();
		
		Log.d( TAG, ">>>>>>>> onResume:"+ TAG );
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Unregistered on every pause so the receiver never outlives the visible screen.
		if( mNotifReceiver != null )
		{
			mNotifReceiver.unregisterReceiver( getActivity() );
			mNotifReceiver = null;
		}
		
		Log.d( TAG, ">>>>>>>> onPause:"+ TAG );
	}

	@Override
	public void onClick( View v )
	{
		// Each toggle reads FizzCall's current flag and sets the opposite, then repaints both
		// buttons.
		int id = v.getId();
		
		switch( id )
		{
			case R.id.rlv_end_call:
				hangDoneCall( true );
			break;
			
			case R.id.rlv_mic_off:
				if( FizzCall.getInstance().isMuteMode() )
					setMute( false );
				else
					setMute( true );
			
				updateUISpeaker();
			break;
			
			case R.id.rlv_speaker_on_off:
				if( FizzCall.getInstance().isSpeakerMode() )
					setLoudSpeaker( false );
				else
					setLoudSpeaker( true );
			
				updateUISpeaker();
			break;
		}
	}
	
	/**
	 * Returns false so the click listener still receives the gesture; the button grows to 1.3
	 * times its size on press and returns to 1 on release.
	 */
	@Override
	public boolean onTouch( View view, MotionEvent motionEvent )
	{
		final float SCALE_MAX = 1.3f;
		final float SCALE_MIN = 1;
		
		switch( motionEvent.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				view.setScaleX( SCALE_MAX );
				view.setScaleY( SCALE_MAX );
				break;
			
			case MotionEvent.ACTION_UP:
				view.setScaleX( SCALE_MIN );
				view.setScaleY( SCALE_MIN );
				break;
		}
		
		return false;
	}

	/**
	 * Sound and audio-routing handler handed to FizzCall. Every make method first stops and
	 * releases the previous MediaPlayer, so at most one player exists at a time.
	 */
	static class UIMediaPlayer
		implements
			FizzCall.UIMPlayer
	{
		public Context mContext = null;
		public MediaPlayer mMPlayer = null;
		public AudioManager mAudioManager = null;
		public Vibrator mVibrator = null;
		
		public UIMediaPlayer( Context context )
		{
			mContext = context;
		}
		
		/**
		 * Plays the chosen ringtone on the ring stream in a loop. If setup fails the player is
		 * released and left null, so only vibration can follow.
		 */
		@Override
		public void makeRingSound()
		{
			Log.d( TAG, "<<< abstract make RingSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );

			if( mVibrator == null )
				mVibrator = (Vibrator) mContext.getSystemService( Context.VIBRATOR_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			// MODE_RINGTONE is set before playback so the ring stream is used for the loop.
			mAudioManager.setMode( AudioManager.MODE_RINGTONE );
			
			CatfishPreferences prefs = CatfishService.getCatfishPreferences();
			
			boolean enableVibrate = prefs.getBoolean( CALL_VIBRATE, true );
			Uri ringtone = Uri.parse(
				prefs.getString(
					CALL_RINGTONE,
					RingtoneManager.getDefaultUri( RingtoneManager.TYPE_RINGTONE ).toString()
			));

			mMPlayer = new MediaPlayer();
			try
			{
				mMPlayer.setDataSource( mContext, ringtone );
				
				mMPlayer.setAudioStreamType( AudioManager.STREAM_RING );
				mMPlayer.setLooping( true );
				mMPlayer.prepare();
			}
			catch( IllegalArgumentException | SecurityException | IllegalStateException | IOException e )
			{
				e.printStackTrace();
				mMPlayer.release();
				mMPlayer = null;
			}
			
			int volume = mAudioManager.getStreamVolume( AudioManager.STREAM_RING );
			if( mMPlayer != null )
				mMPlayer.start();
			
			// Vibration runs when enabled or when ring volume is 0, so a silenced ring still
			// vibrates. Repeat index 0 loops the whole pattern until cancel.
			if( enableVibrate || volume == 0 )
			{ 
				mVibrator.vibrate( sVibratePattern, 0 );
			}
		}
		
		/**
		 * The vibrator field is cleared after cancel, so the next makeRingSound fetches the
		 * service again.
		 */
		@Override
		public void stopRingSound()
		{
			Log.d( TAG, "<<< abstract stop RingSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			if( mVibrator != null )
			{
				mVibrator.cancel();
				mVibrator = null;
			}
			
			mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
		}
		
		/**
		 * Loops a bundled asset on the voice-call stream. On an IOException the unprepared player
		 * stays in the field and is released by the next make or stop call.
		 */
		@Override
		public void makeCallWaitSound()
		{
			Log.d( TAG, "<<< abstract make CallWaitSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
			
			mMPlayer = new MediaPlayer();
			try
			{
				AssetFileDescriptor afd = mContext.getAssets().openFd( "cf_ring_normalized.ogg" );
				
				mMPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
				
				mMPlayer.setAudioStreamType( AudioManager.STREAM_VOICE_CALL );
				mMPlayer.setLooping( true );
				mMPlayer.prepare();
				mMPlayer.start();
			}
			catch( IOException e )
			{
				Log.d( TAG, e.getMessage() +"" );
				e.printStackTrace();
			}
		}
		
		/**
		 * Same as makeCallWaitSound but with the dial-wait asset.
		 */
		@Override
		public void makeDialWaitSound()
		{
			Log.d( TAG, "<<< abstract make DialWaitSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
			
			mMPlayer = new MediaPlayer();
			try
			{
				AssetFileDescriptor afd = mContext.getAssets().openFd( "dial_wait_tone.ogg" );
				
				mMPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
				
				mMPlayer.setAudioStreamType( AudioManager.STREAM_VOICE_CALL );
				mMPlayer.setLooping( true );
				mMPlayer.prepare();
				mMPlayer.start();
			}
			catch( IOException e )
			{
				Log.d( TAG, e.getMessage() +"" );
				e.printStackTrace();
			}
		}
		
		/**
		 * Plays the end tone once. When it completes, destroy() tears down the whole handler,
		 * including the headset receiver, audio mode and context.
		 */
		@Override
		public void makeDisconnectSound()
		{
			Log.d( TAG, "<<< abstract make DisconnectSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			mMPlayer = new MediaPlayer();
			try
			{
				AssetFileDescriptor afd = mContext.getAssets().openFd( "end_call_tone.ogg" );
				
				mMPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
				
				mMPlayer.setAudioStreamType( AudioManager.STREAM_VOICE_CALL );
				mMPlayer.setLooping( false );
				mMPlayer.prepare();
				mMPlayer.start();
			}
			catch( IOException e )
			{
				Log.d( TAG, e.getMessage() +"" );
				e.printStackTrace();
			}
			
			mMPlayer.setOnCompletionListener(
				new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion( MediaPlayer mediaPlayer )
					{
						Log.d( TAG, "abstract stop play disconnect" );
						destroy();
					}
				}
			);
			
			// The mode is set to MODE_RINGTONE and the speaker turned off after playback has
			// started.
			mAudioManager.setMode( AudioManager.MODE_RINGTONE );
			mAudioManager.setSpeakerphoneOn( false );
		}
		
		@Override
		public void stopCallSound()
		{
			Log.d( TAG, "<<< abstract stop CallSound" );
			
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			if( mMPlayer != null )
			{
				if( mMPlayer.isPlaying() )
					mMPlayer.stop();
				
				mMPlayer.release();
				mMPlayer = null;
			}
			
			mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
		}
		
		/**
		 * Clearing mAudioManager makes the next method that needs it fetch the service again from
		 * mContext.
		 */
		private void resetAudioModeAtLast()
		{
			Log.d( TAG, "<<< abstract-reset audio mode" );
			mAudioManager.setMode( AudioManager.MODE_RINGTONE );
			mAudioManager.setSpeakerphoneOn( false );
			mAudioManager = null;
		}
		
		/**
		 * Used by the headset receiver to force earpiece routing; FizzCall's flag is updated
		 * separately by the caller.
		 */
		final void setSpeaker( boolean isSpeaker )
		{
			Log.d( TAG, "<<< abstract setSpeaker after null check" );
			if( mAudioManager == null )
				mAudioManager = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			
			mAudioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
			mAudioManager.setSpeakerphoneOn( isSpeaker );
		}
		
		private HeadsetReceiver mHeadsetReceiver = null;
		
		@Override
		public void regHeadsetReceiver()
		{
			// Registration is guarded by the field, so repeated calls register one receiver.
			if( mHeadsetReceiver == null )
			{
				mHeadsetReceiver = new HeadsetReceiver();
				IntentFilter hpFilter = new IntentFilter();
				hpFilter.addAction( Intent.ACTION_HEADSET_PLUG );
				hpFilter.addAction( AudioManager.ACTION_AUDIO_BECOMING_NOISY );
				mContext.registerReceiver( mHeadsetReceiver, hpFilter );
			}
			else
				Log.d( TAG, "@@@ registerHeadsetReceiver Already has mHeadsetReceiver: "+ mHeadsetReceiver );
		}
		
		@Override
		public void unregHeadsetReceiver()
		{
			if( mHeadsetReceiver != null )
			{
				Log.d( TAG, "@@@ unRegister mHeadsetReceiver:"+ mHeadsetReceiver );
				// Exceptions from unregisterReceiver are swallowed, so this can be called even if
				// the receiver was already unregistered elsewhere.
				try
				{
					mContext.unregisterReceiver( mHeadsetReceiver );
				}
				catch( Exception ignore )
				{
				}
				
				mHeadsetReceiver = null;
			}
		}
		
		/**
		 * destroy removes the headset receiver before releasing the player, restoring the audio
		 * mode, cancelling vibration and dropping the context.
		 */
		@Override
		public void destroy()
		{
			Log.d( TAG, "<<< abstract destroy" );
			unregHeadsetReceiver();
			
			if( mMPlayer != null )
			{
				mMPlayer.release();
				mMPlayer = null;
			}
			
			if( mAudioManager != null )
				resetAudioModeAtLast();
			
			if( mVibrator != null )
			{
				mVibrator.cancel();
				mVibrator = null;
			}
			
			if( mContext != null )
				mContext = null;
		}
		
		/**
		 * Reacts to headset plug changes and audio-becoming-noisy broadcasts by forcing the
		 * loudspeaker off and notifying FizzCall.
		 */
		class HeadsetReceiver
			extends BroadcastReceiver
		{
			@Override
			public void onReceive( Context context, Intent intent )
			{
				String action = intent.getAction();
				switch( action )
				{
					case Intent.ACTION_HEADSET_PLUG:
					{
						// The state extra is 0 when unplugged and 1 when plugged; a missing extra
						// reads as 0 and is treated as an unplug.
						int state = intent.getIntExtra( "state", 0 );
						FizzCall.getInstance().setLoudSpeaker( false );
						setSpeaker( false );
						
						if( state == 0 )
							FizzCall.getInstance().onUnplugHeadset();
						else
							FizzCall.getInstance().onPlugHeadset();
					}
					break;
					
					case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
					{
						FizzCall.getInstance().setLoudSpeaker( false );
						setSpeaker( false );
						FizzCall.getInstance().onAudioBecomeNoisy();
					}
					break;
				}
			}
		}
	}

	// event listener variable //
	private FizzCall.UICallEvent mEventUI = new FizzCall.UICallEvent()
	{
		// Each callback adjusts the screen for a FizzCall event; several end in checkActiveState
		// so the panels follow FizzCall's state.
		@Override
		public void onAudioBecomeNoisy()
		{
			updateUISpeaker();
		}

		@Override
		public void onCalling()
		{
			Log.d( TAG, "::: UI onCalling" );
			mTvCallStatus.setText( getResources().getString( R.string.st_calling ) );
			checkActiveState();
		}

		// An incoming call always shows the missed-call toast. For an outgoing call, -2 shows
		// ended or can't-dial depending on whether talk happened, -5 shows the peer-busy text, and
		// any other code shows nothing. The timer is stopped and the activity finished in every
		// case.
		@Override
		public void onError( final int errcode )
		{
			Log.d( TAG, "::: onError:"+ errcode );
			
			if( FizzCall.getInstance().getCurrentType() == FizzCall.VOICE_INCOMING_CALL )
			{
				AlbusUtils.setToastView( getActivity(), getResources().getString( R.string.st_missedcall ) );
			}
			else
			{
				// BEGIN: misscall part
				switch( errcode )
				{
					case -2:
					{
						AlbusUtils.setToastView(
							getActivity(),
							FizzCall.getInstance().isConvHappen() ?
								getResources().getString( R.string.st_endcall ) :
								getResources().getString( R.string.st_cantdial )
						);
					}
					break;

					case -5:
					{
						AlbusUtils.setToastView(
							getActivity(),
							mUser.getName() + " "+ getActivity().getString( R.string.st_peerbusy )
						);
					}
					break;
				}
				// END: misscall part
			}
			
			mTimerHandler.removeCallbacksAndMessages( null );
			delayedFinish();
		}

		// Tells the peer about the call by sending a VOICE_CALL message carrying the caller id,
		// then redraws the panels.
		@Override
		public void onWaiting( final String aCallerId )
		{
			Log.d( TAG, "::: UI onWaiting:"+ aCallerId );
			mTvCallStatus.setText( getResources().getString( R.string.st_waiting ) );
			
			// first, send general message to linecall ID
			Message message = new Message( aCallerId );
			mBradera.generalPurposeSendMessage(
				mUser,
				GPMessageType.VOICE_CALL.ordinal(),
				message,
				new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                    }
                    
                    @Override
                    public void onError()
                    {
                    }
			});
			
			checkActiveState();
		}

		// Restarts the elapsed timer from FizzCall's timestamp, so a reattached screen shows the
		// true duration.
		@Override
		public void onGoingCall()
		{
			Log.d( TAG, "::: onGoingCall" );

			AlbusUtils.setToastView( getActivity(), getResources().getString( R.string.st_connected ) );

			mStartTime = FizzCall.getInstance().getTimeStampDuration();
			mTimerHandler.postDelayed( mTimerRunnable, 0 );
			checkActiveState();

			( (BraderaMainApp)
				getActivity().getApplication()
			).TrackEvent(
				17,
				1,
				10,
				mUser.getId()
			);
		}

		@Override
		public void onIncomingCall( String aCallerId )
		{
			Log.d( TAG, "::: onIncomingCall:"+ aCallerId );
			
			// Caller details are fetched before the panels are redrawn; the incoming notification
			// is raised in the fetch result.
			fetchCallerData( aCallerId );
			checkActiveState();
		}

		@Override
		public void onHeadSetPlug()
		{
			updateUISpeaker();
		}

		@Override
		public void onHeadSetUnPlug()
		{
			updateUISpeaker();
		}

		// Shows ended or missed for an incoming call, then posts finish and stops the timer.
		@Override
		public void onHangDoneCall()
		{
			Log.d( TAG, "::: onHangDoneCall" );

			if( FizzCall.getInstance().getCurrentType() == FizzCall.VOICE_INCOMING_CALL )
			{
				AlbusUtils.setToastView(
					getActivity(),
					FizzCall.getInstance().isConvHappen() ?
						getActivity().getString( R.string.st_endcall ) :
						getActivity().getString( R.string.st_missedcall )
				);
			}

			delayedFinish();
			mTimerHandler.removeCallbacksAndMessages( null );
			checkActiveState();
		}
	};

	/**
	 * A null user keeps the current mUser, but the incoming notification is raised in both cases.
	 */
	final void fetchCallerData( final String aCallerID )
	{
		mBradera.chatFetchFriend(
			aCallerID,
			new FetchFriendCallback(){
				@Override
				public void onError()
				{
				}

				@Override
				public void onSuccess()
				{
				}

				@Override
				public void onData( User user, String callID )
				{
					if( user != null )
					{
						Log.d( TAG, "<<<<< yang telpon:" + user.getName() + " " + user.getId() );

						mUser = user;
						FizzCall.getInstance().setCalleeData( user.getId(), user.getName() );
					}

					FizzCall.getInstance().callIncomingNotif();
				}
		});
	}

	/**
	 * Only given to FizzCall when a new call is created in makeCallInstance.
	 */
	private FizzCall.FizzCallListener mFizzCallListener = new FizzCall.FizzCallListener()
	{
		@Override
		public void onFizzCallDestroy()
		{
			Log.d( TAG, "<<<<<<<<< onFizzCallDestroy" );
			mTimerHandler.removeCallbacksAndMessages( null );
		}

		@Override
		public void onFizzCallStart()
		{
			Log.d( TAG, ">>>>>>>> onFizzCallStart" );
			// If the device is already on a phone call, the peer gets LINE_CALL_IS_BUSY and the
			// call is hung up without a CALL_HANG_DONE message.
			if( CatfishService.getServiceInstance().isOnPhoneCall() )
			{
				Log.d( TAG, "--- onFizzCallStart LAGI PHONE CALL" );

				Message message = new Message();
				mBradera.generalPurposeSendMessage(
					mUser,
					GPMessageType.LINE_CALL_IS_BUSY.ordinal(),
					message,
					new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {

						}
					}
				);
				hangDoneCall( false );
			}
		}
	};

	/**
	 * Loads the peer's stored photo in the background, scaled to half the display's longer side.
	 */
	private void loadFriendPhoto()
	{
		// load the friend's photo only if there is one stored
		Log.d( TAG, ">> on LoadFriendPhoto <<:"+ mUser.getId() );

		File theFile = CatfishPhotoStorage.getFriendProfilePhotoFile( getActivity(), mUser.getId() );
		if( theFile != null )
		{
			Uri uri = Uri.parse( theFile.getAbsolutePath() );

			// get dimension first //
			WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE );
			Display display = wm.getDefaultDisplay();

			// For a 1080 by 1920 display the longer side is 1920, so maxSize is 960.
			int displaySize = ( display.getWidth() < display.getHeight() ) ?
				display.getHeight() :
				display.getWidth();

			int maxSize = displaySize / 2;

			Uri uri1 = Uri.parse( "file://" + uri );

			// executeOnExecutor with the thread pool lets this load run in parallel with other
			// AsyncTasks on devices that support it.
			if( Utils.hasHoneycomb() )
				new AsyncLoadScaledBitmap( getActivity().getApplicationContext(), mProfilePict, maxSize ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, uri1 );
			else
				new AsyncLoadScaledBitmap( getActivity().getApplicationContext(), mProfilePict, maxSize ).execute( uri1 );
		}
	}

	static class AsyncLoadScaledBitmap
		extends ImageReScaler
	{
		/**
		 * Holds the target view weakly so the task does not keep the view alive after the screen
		 * closes.
		 */
		private WeakReference mImageView;

		/**
		 * With this constructor mImageView stays null, so every loaded bitmap is recycled in
		 * onPostExecute.
		 */
		public AsyncLoadScaledBitmap( Context context, int maxDimension )
		{
			super( context, maxDimension );
		}

		public AsyncLoadScaledBitmap( Context context, ImageView imageView, int maxDimension )
		{
			super( context, maxDimension );
			mImageView = new WeakReference<>( imageView );
		}

		/**
		 * A cancelled task or a collected view recycles the bitmap instead of displaying it.
		 */
		@Override
		protected void onPostExecute( Bitmap bitmap )
		{
			if( bitmap == null )
				return;
			else if( bitmap.isRecycled() )
				return;
			else if( isCancelled() )
			{
				bitmap.recycle();
				return;
			}

			ImageView iv = mImageView == null ? null : (ImageView) mImageView.get();
			Log.d( TAG, "bitmap=" + bitmap );
			if( iv != null )
			{
				iv.setImageBitmap( bitmap );
			}
			else
			{
				bitmap.recycle();
			}
		}
	}


	/*
	 * IBradera implementation part
	 */

	@Override
	public boolean onVoiceIncomingCall( String callerID, final String callerName, String ringTone )
	{
		return false;
	}

	/**
	 * Acts only on a state for the current call's caller id; all other updates return true
	 * unchanged. state is an ordinal of BraderaCallState, and LINE_IS_BUSY shows the peer-busy
	 * toast and hangs up.
	 */
	@Override
	public boolean onUpdateCallState( String callerID, int state )
	{
		Log.d( TAG, "@@@ onUpdateCallState:"+ callerID +" "+ state );
		if( !FizzCall.hasInstance() )
			return true;

		String myCallerID = FizzCall.getInstance().getCallerID();
		if( TextUtils.isEmpty( callerID ) || !callerID.equals( myCallerID ) )
		{
			Log.d( TAG, "@@@ onUpdateCallState TIDAK DENGAN DO'I return dong!!!" );
			return true;
		}

		// state is used as an ordinal of BraderaCallState. Only LINE_IS_BUSY is acted on.
		CatfishService.BraderaCallState callState =
			CatfishService.BraderaCallState.values()[state];

		switch( callState )
		{
			case LINE_IS_BUSY:
			{
				Log.d( TAG, "@@@ onUpdateCallState LANGSUNG HANG DONE!!!" );

				AlbusUtils.setToastView( getActivity(), mUser.getName() +" "+ getActivity().getString( R.string.st_peerbusy ) );
				FizzCall.getInstance().hangDoneCall();
			}
			break;
		}

		return true;
	}

	@Override
	public boolean onSignalEvent( Signal signal )
	{
		return false;
	}

	/**
	 * When the permission was not yet granted, the permission callback in onCreateView starts the
	 * call instead.
	 */
	@Override
	public void onBraderaStarted()
	{
		Log.d( TAG, ">>>>>>>>> onBraderaStarted" );

		if( !mHasRecordAudioMPermission )
		{
			Log.d( TAG, "******** NOT HAS AUDIO RECORD PERMISSION" );
			return;
		}

		proceedCall();
	}

	@Override
	public void onBraderaStopped()
	{

	}

	/**
	 * Asks an existing call to reconnect after a network change and logs the result.
	 */
	@Override
	public void onNetworkHasChange()
	{
		Log.d( TAG, ">>>>>>>> onNetworkHasChange" );

		if( FizzCall.hasInstance() )
		{
			String msg = ">>>>>>>> onNetworkHasChange: ";

			if( FizzCall.getInstance().reConnect() )
				msg += "RECONNECT OK";
			else
				msg += "RECONNECT FAIL";

			Log.d( TAG, msg );
		}
	}

	@Override
	public void onRegisterProgress()
	{
	}

	@Override
	public boolean onPhoneCallStateChanged( final int callState, final String phoneCall )
	{
		Log.d( TAG, "@@@ onPhoneCallStateChanged:"+ callState +" "+ phoneCall );

		return true;
	}

	/**
	 * Blanks the screen on a near reading only during earpiece use. Loudspeaker, a wired headset,
	 * or an incoming call not yet answered all skip it.
	 */
	@Override
	public void onSensorChanged( SensorEvent sensorEvent )
	{
		// initial check
		if( !FizzCall.hasInstance() )
		{
			Log.d( TAG, "@@@ onSensorChanged Belum ada FizzCall RETURN!!!" );
			return;
		}

		if( FizzCall.getInstance().isSpeakerMode() ||
			mAudioManager.isWiredHeadsetOn() ||
			(
				FizzCall.getInstance().getCurrentType() ==
					FizzCall.VOICE_INCOMING_CALL &&
				!FizzCall.getInstance().isConvHappen()
			)
		)
		{
			Log.d( TAG, "@@@ onSensorChanged Belum "+
				"Kondisi tidak terpenuhi RETURN!!!"
			);
			return;
		}

		float distance = sensorEvent.values[ 0 ];
		Log.d( TAG, "@@@ onSensorChanged:"+ distance );

		// A reading equal to the maximum range counts as far and turns the screen back on; any
		// smaller value counts as near.
		if( distance == mProximity.getMaximumRange() )
		{
			turnOnScreen();
		}
		else
		{
			turnOffScreen();
		}
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int i )
	{

	}

	/**
	 * Handles a new intent for the running screen: action_type is an ordinal of
	 * BraderaCallNotifActionState, defaulting to 0, and is applied before the receiver is
	 * registered again.
	 */
	public void updateIntent( Intent intent )
	{
		int state = intent.getIntExtra( "action_type", 0 );

		Log.d( TAG, "state:"+ CatfishService.BraderaCallNotifActionState.values()[state] );
		prosessNotifActionBtn( state );
		createNotifReceiver();
	}
}
