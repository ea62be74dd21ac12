/*
 * Drives the receiving side of a voice call through a chain of asynchronous FizzFinder callbacks.
 * acceptDial parses the caller's session string, opens a FizzFinder to its host and port and
 * registers the local callsign. Registration success issues acceptDialing; its success creates a
 * VoiceReceiver and binds its socket as the data link, and bind success waits for a signal and
 * raises onIncomingCall. The app then calls acceptCall, and its success starts the voice looper
 * thread and a VoiceSender that shares the receiver's socket and echo canceller. mState gates
 * acceptCall, and failures reach the single listener, mostly as negative codes.
 */
package com.bradera.fizzvoicecall;

import android.content.Context;
import android.util.Log;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;
import com.bradera.fizzcore.FizzSocketDescriptor;
import com.bradera.fizzcore.FizzUtils;
import com.bradera.fizzfinder.FizzFinder;
import com.bradera.fizzfinder.OnAcceptCallListener;
import com.bradera.fizzfinder.OnAcceptDialListener;
import com.bradera.fizzfinder.OnBindDataLinkListener;
import com.bradera.fizzfinder.OnDisconnectListener;
import com.bradera.fizzfinder.OnGenericAsynchOpListener;
import com.bradera.fizzfinder.OnRegisterCallSignListener;

public class VoiceDialReceive
{
    private final static String TAG = "VoiceDialReceive";

    /**
     * Defaults handed to the FizzFinder constructor in acceptDial; the wait-signal value is also
     * passed to waitForSignal once the data link is bound.
     */
    public final static int DEFAULT_SESSION_TIMEOUT = 5000;
    public final static int DEFAULT_WAITSIG_TIMEOUT = 30000;

    /**
     * INIT until an incoming call is bound, ACCEPTDIAL once onBindSuccess has run and acceptCall
     * may be used, CONNECTED after sender and receiver are both prepared; destroy returns it to
     * INIT.
     */
    private final static int INIT_STATE = 0;
    private final static int ACCEPTDIAL_STATE = 1;
    private final static int CONNECTED_STATE = 2;

    /**
     * Error codes name the stage that failed: -1 registration or link binding, -4 unusable session
     * string, -6 dial acceptance or link request, -7 missing caller callsign, -8 call acceptance
     * or audio startup.
     */
    public interface OnDialReceiveListener
    {
        void onIncomingCall(String callerCallsign);
        void onDialReceiveConnected();
        void onDialReceiveError(int errorCode);
        void onDialReceiveDisconnected();
    }

    private Context mContext = null;
    private FizzLooper mFizzLooper = null;
    /**
     * Looper that drives the VoiceReceiver and VoiceSender; its thread is started only in
     * onAcceptCallSuccess and stopped on call error, disconnect and destroy.
     */
    FizzLooper mVoiceSendRecvLooper = null;

    private FizzFinder mFizzFinder = null;
    /**
     * mSession comes back from callsign registration and mCallerSession is parsed in acceptDial;
     * the later callbacks, acceptCall and disconnectCall read these fields rather than their
     * session arguments.
     */
    FizzFinderSession mSession = null;
    FizzFinderSession mCallerSession = null;
    /**
     * Taken from the caller session and used both for the FizzFinder connection and as the server
     * of the receiver and sender.
     */
    String mHost = null;
    int mPort = 0;
    private int mSessionTimeout = DEFAULT_SESSION_TIMEOUT;
    int mWaitSigTimeout = DEFAULT_WAITSIG_TIMEOUT;
    private String mCallsign = null;
    String mCallerCallsign = null;
    OnDialReceiveListener mListener = null;
    int mState = INIT_STATE;
    boolean mSilenceMode = false;

    /**
     * Owned by this object and read only when a receiver or sender is constructed, so replacing
     * them affects the next call, not the running one.
     */
    ReceiverConfig mReceiverConfig = null;
    SenderConfig   mSenderConfig = null;

    VoiceReceiver mVoiceReceiver = null;
    VoiceSender   mVoiceSender = null;

    // fizz finder listener
    private OnGenericAsynchOpListener mOnGenericAsynchOpListener = new OnGenericAsynchOpListener()
    {
        @Override
        public void onAsynchSuccess(FizzFinder finder, FizzFinderSession session, int actionId, int req_no)
        {

        }

        // Any failed generic asynchronous operation is reported as a disconnect, not as an error
        // code; success needs no action.
        @Override
        public void onAsynchError(FizzFinder finder, FizzFinderSession session, int actionId, int req_no)
        {
            // disconnect with finder server
            if(mListener != null)
            {
                mListener.onDialReceiveDisconnected();
            }
        }
    };

    private OnRegisterCallSignListener mRegisterListener = new OnRegisterCallSignListener()
    {
        @Override
        public void onRegisterSuccess(FizzFinder finder, int registerReq, FizzFinderSession session)
        {
            Log.d(TAG, "--- onRegisterSuccess ---");

            // Stored before acceptDialing because every later step of the call reads mSession.
            mSession = session;

            finder.setAcceptDialListener(mAcceptDialListener);
            // The accept-dial listener is set before the request so its reply reaches
            // mAcceptDialListener; a request that cannot be issued is reported as -6.
            if(finder.acceptDialing(mSession, mCallerSession) < 0 &&
                    mListener != null)
            {
                // connect failed
                mListener.onDialReceiveError(-6);
            }
        }

        @Override
        public void onRegisterError(FizzFinder finder, int registerReq)
        {
            Log.d(TAG, "--- onRegisterError ---");

            if(mListener != null)
            {
                // registration failed
                mListener.onDialReceiveError(-1);
            }
        }
    };

    OnAcceptDialListener mAcceptDialListener = new OnAcceptDialListener()
    {
        @Override
        public void onAcceptDialSuccess(FizzFinder finder, FizzFinderSession session, String callerCallsign, int acceptDialReqNo)
        {
            Log.d(TAG, "--- onAcceptDialSuccess ---");

            // Kept so onBindSuccess can pass it to onIncomingCall.
            mCallerCallsign = callerCallsign;
            if( mCallerCallsign == null )
            {
                Log.d(TAG, "--- onAcceptDialSuccess: INVALID callsign ---");

                if(mListener != null)
                {
                    mListener.onDialReceiveError(-7);
                }
                return;
            }

            // A dial accepted again replaces the earlier receiver, destroying it first so its
            // native handle and looper reference are released.
            if(mVoiceReceiver != null)
                mVoiceReceiver.destroy();

            mVoiceReceiver = new VoiceReceiver(mReceiverConfig, mVoiceSendRecvLooper);
            mVoiceReceiver.setServer(mHost, mPort);
            // The receiver's socket becomes the data link; if the request cannot be issued the
            // receiver is dropped and mVoiceReceiver is left null.
            if(finder.bindDataLink(mSession, mVoiceReceiver.getSocketDescriptor(), mOnBindDataLinkListener) < 0)
            {
                // connect failed
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;

                if(mListener != null)
                {
                    mListener.onDialReceiveError(-6);
                }
            }
        }

        @Override
        public void onAcceptDialError(FizzFinder finder, FizzFinderSession session, int acceptDialReqNo)
        {
            Log.d(TAG, "--- onAcceptDialError: error: " + acceptDialReqNo + " ---");

            if(mListener != null)
            {
                // connect failed
                mListener.onDialReceiveError(-6);
            }
        }
    };

    // bind data link
    OnBindDataLinkListener mOnBindDataLinkListener = new OnBindDataLinkListener()
    {
        @Override
        public void onBindSuccess(FizzFinder finder, FizzFinderSession session, FizzSocketDescriptor linkDescriptror, int bindDataLinkReqNo)
        {
            Log.d(TAG, "--- onBindSuccess ---");

            // waiting for signal
            finder.waitForSignal(mSession, mWaitSigTimeout);

            mState = ACCEPTDIAL_STATE;
            if(mListener != null)
                mListener.onIncomingCall(mCallerCallsign);
        }

        @Override
        public void onBindError(FizzFinder finder, FizzFinderSession session, FizzSocketDescriptor linkDescriptror, int bindDataLinkReqNo)
        {
            Log.d(TAG, "--- onBindError: error: " + bindDataLinkReqNo + " ---");

            // The error is reported only when a receiver exists to be torn down; otherwise the
            // callback does nothing.
            if(mVoiceReceiver != null)
            {
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;

                if(mListener != null)
                {
                    // connect failed
                    mListener.onDialReceiveError(-1);
                }
            }
        }
    };

    // responds to call accept and start receive audio data
    private OnAcceptCallListener mOnAcceptCallListener = new OnAcceptCallListener()
    {
        @Override
        public void onAcceptCallSuccess(FizzFinder finder, FizzFinderSession session, int acceptCallReqNo)
        {
            Log.d(TAG, "--- onAcceptCallSuccess ---");

            if(mVoiceReceiver == null)
            {
                Log.d(TAG, "--- onAcceptCallSuccess: NULL voice receiver ---");

                if(mListener != null)
                    mListener.onDialReceiveError(-8);
                return;
            }

            // start voice receiver
            mVoiceReceiver.setSessions(mSession, mCallerSession);
            if(!mVoiceReceiver.preProcess())
            {
                if(mListener != null)
                {
                    mListener.onDialReceiveError(-8);
                }
                return;
            }

            // start voice send/recv looper thread
            mVoiceSendRecvLooper.startThreadLoop();

            // start voice sender
            Log.d(TAG, "--- onAcceptCallSuccess: session: "+ FizzUtils.longToStringUint64(mSession.getSessionId())
                    +", callersession:"+ FizzUtils.longToStringUint64(mCallerSession.getSessionId()));

            // The sender is built only after the thread runs, uses the receiver's socket so both
            // directions travel over the one bound link, and hands its AEC handle to the receiver.
            mVoiceSender = new VoiceSender(mSenderConfig, mVoiceSendRecvLooper);
            mVoiceSender.setServer(mHost, mPort);
            mVoiceSender.setSessions(mSession, mCallerSession);
            mVoiceSender.setSilenceMode(mSilenceMode);
            mVoiceSender.setSocketDescriptor(mVoiceReceiver.getSocketDescriptor());
            mVoiceReceiver.setAEC(mVoiceSender.getAEC());
            // On failure mState stays ACCEPTDIAL and only -8 is reported.
            if(!mVoiceSender.preProcess())
            {
                if(mListener != null)
                    mListener.onDialReceiveError(-8);
                return;
            }

            mState = CONNECTED_STATE;

            // report to caller that connection is established
            if(mListener != null)
                mListener.onDialReceiveConnected();
        }

        @Override
        public void onAcceptCallError(FizzFinder finder, FizzFinderSession session, int acceptCallReqNo)
        {
            Log.d(TAG, "--- onAcceptCallError: error: " + acceptCallReqNo + " ---");

            // stop looper thread
            mVoiceSendRecvLooper.stopThreadLoop();

            if(mVoiceSender != null)
            {
                mVoiceSender.postProcess();
                mVoiceSender.destroy();
                mVoiceSender = null;
            }

            if(mVoiceReceiver != null)
            {
                mVoiceReceiver.postProcess();
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
            }

            if(mListener != null)
                mListener.onDialReceiveError(-8);
        }
    };

    private OnDisconnectListener mDisconnectListener = new OnDisconnectListener()
    {
        @Override
        public void onDisconnected(FizzFinder finder, FizzFinderSession session, int reason)
        {
            // disconnect voice send/recv
            // stop looper thread
            mVoiceSendRecvLooper.stopThreadLoop();

            if(mVoiceSender != null)
            {
                mVoiceSender.postProcess();
                mVoiceSender.destroy();
                mVoiceSender = null;
            }

            if(mVoiceReceiver != null)
            {
                mVoiceReceiver.postProcess();
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
            }

            if(mListener != null)
                mListener.onDialReceiveDisconnected();
        }
    };

    /**
     * Builds the FizzFinder looper, default configs and the separate voice looper; no network work
     * happens until acceptDial.
     */
    public VoiceDialReceive(Context context, String callsign)
    {
        mContext = context;
        mFizzLooper = new FizzLooper();

        mCallsign = callsign;

        mReceiverConfig = new ReceiverConfig();
        mSenderConfig = new SenderConfig();

        // create a new looper for voice send/receive operation
        mVoiceSendRecvLooper = new FizzLooper();
        mVoiceSendRecvLooper = mVoiceSendRecvLooper.refCopy();
    }

    /**
     * Valid only in ACCEPTDIAL; true means the request was issued and the outcome arrives in
     * mOnAcceptCallListener, while an immediate failure destroys any sender and receiver and
     * reports -8.
     */
    public boolean acceptCall()
    {
        if(mState != ACCEPTDIAL_STATE)
            return false;

        // accept call ------------------
        mFizzFinder.setAcceptCallListener(mOnAcceptCallListener);
        if(mFizzFinder.acceptCall(mSession, mCallerSession) < 0)
        {
            // connect failed
            if(mVoiceSender != null)
            {
                mVoiceSender.destroy();
                mVoiceSender = null;
            }

            if(mVoiceReceiver != null)
            {
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
            }

            if(mListener != null)
                mListener.onDialReceiveError(-8);

            return false;
        }

        return true;
    }

    /**
     * Starts the chain; true only means the registration request was sent. An unusable session
     * string gives false and -4, a rejected registration request false and -1.
     */
    public boolean acceptDial(String callSession)
    {
        // create finder session ---------
        mCallerSession = new FizzFinderSession(callSession);
        if(!mCallerSession.isValid())
        {
            if(mListener != null)
            {
                // invalid session; register call failed
                mListener.onDialReceiveError(-4);
            }
            return false;
        }

        // extract host and port
        mHost = mCallerSession.getHost();
        mPort = mCallerSession.getPort();

        // register local callsign ---------
        if(mFizzFinder != null)
            mFizzFinder.destroy();
        mFizzFinder = new FizzFinder(mHost, mPort, mFizzLooper, mSessionTimeout, mWaitSigTimeout);
        mFizzFinder.setAsynchOpListener(mOnGenericAsynchOpListener);
        mFizzFinder.setDisconnectListener(mDisconnectListener);

        if(mFizzFinder.resgisterCallSign(mCallsign, mRegisterListener) < 0)
        {
            if(mListener != null)
            {
                // registration request failed
                mListener.onDialReceiveError(-1);
            }
            return false;
        }

        return true;
    }

    /**
     * Stops the voice thread, post-processes and destroys sender and receiver, then releases the
     * finder, its looper and both configs.
     */
    public void destroy()
    {
        // stop all jobs
        mVoiceSendRecvLooper.stopThreadLoop();

        if(mVoiceSender != null)
        {
            mVoiceSender.postProcess();
            mVoiceSender.destroy();
            mVoiceSender = null;
        }

        if(mVoiceReceiver != null)
        {
            mVoiceReceiver.postProcess();
            mVoiceReceiver.destroy();
            mVoiceReceiver = null;
        }

        if(mFizzFinder != null)
            mFizzFinder.destroy();
        mFizzFinder = null;

        if(mFizzLooper != null)
            mFizzLooper.destroy();
        mFizzLooper = null;

        if(mSenderConfig != null)
            mSenderConfig.destroy();
        mSenderConfig = null;

        if(mReceiverConfig != null)
            mReceiverConfig.destroy();
        mReceiverConfig = null;

        // The voice looper is destroyed last, after sender and receiver have released their own
        // reference copies of it.
        mVoiceSendRecvLooper.destroy();

        mState = INIT_STATE;
        mContext = null;
    }

    /**
     * With no sessions there is nothing to hang up, so the listener is told at once; if the finder
     * refuses the request the listener is also told at once, while an accepted request triggers no
     * callback here.
     */
    public void disconnectCall()
    {
        // disconnect a established call
        if(mSession == null || mCallerSession == null)
        {
            if(mListener != null)
                mListener.onDialReceiveDisconnected();
        }
        else
        {
            if (mFizzFinder.disconnectCall(mSession, mCallerSession) < 0)
            {
                if (mListener != null)
                    mListener.onDialReceiveDisconnected();
            }
        }
    }

    /**
     * Reconnects the finder (if any) and the receiver. The do-while(false) block lets each failed
     * step break out with its own log message; the result is true only if every step passed.
     */
    public boolean reConnect()
    {
        boolean success = false;
        String failureMsg = "";

        do
        {
            if(mFizzFinder != null)
            {
                if(!mFizzFinder.reConnect())
                {
                    failureMsg = "FizzFinder reconnect FAILED: THIS IS POSSIBLY FAILED STATE " +
                            "AND VOICECALL NOT WORKING PROPERLY";
                    break;
                }
            }

            if(mVoiceReceiver == null || mVoiceSender == null)
            {
                failureMsg = "Reciever or Sender is NULL: THIS IS POSSIBLY FAILED STATE " +
                        "AND VOICECALL NOT WORKING PROPERLY";
                break;
            }

            if(!mVoiceReceiver.reConnect())
            {
                failureMsg = "Reciever reconnect FAILED: THIS IS POSSIBLY FAILED STATE " +
                        "AND VOICECALL NOT WORKING PROPERLY";
                break;
            }

            success = true;
            // The sender is given the receiver's socket again so both keep sharing whatever socket
            // the receiver now holds.
            mVoiceSender.setSocketDescriptor(mVoiceReceiver.getSocketDescriptor());
        }while(false);

        if(!success)
        {
            Log.w(TAG,failureMsg);
        }

        return success;
    }

    /**
     * Takes ownership of non-null configs and destroys the ones they replace; a null argument
     * keeps the current config.
     */
    public void setConfigs(SenderConfig senderCfg, ReceiverConfig receiverCfg)
    {
        if(senderCfg != null)
        {
            if(mSenderConfig != null)
                mSenderConfig.destroy();

            mSenderConfig = senderCfg;
        }

        if(receiverCfg != null)
        {
            if(mReceiverConfig != null)
                mReceiverConfig.destroy();

            mReceiverConfig = receiverCfg;
        }
    }

    public void setOnDialReceiveListener(OnDialReceiveListener listener)
    {
        mListener = listener;
    }

    /**
     * Stored for senders created later and applied at once to a running sender.
     */
    public void setSilenceMode(boolean silenceMode)
    {
        mSilenceMode = silenceMode;
        if(mVoiceSender != null)
        {
            mVoiceSender.setSilenceMode(mSilenceMode);
        }
    }
}
