/*
 * Drives an outgoing voice call through a FizzFinder signalling client. dialCall registers the
 * caller's call sign; the register callback creates a VoiceReceiver and binds its data link; the
 * bind callback dials the callee; the dialing callbacks then report progress to an
 * OnDialCallListener. The receiver and the sender created on connection share one looper and the
 * receiver's socket descriptor, and the sender's AEC is handed to the receiver. A dial error or a
 * disconnect stops that looper and tears down sender and receiver, while destroy releases
 * everything.
 */
package com.bradera.fizzvoicecall;

import android.content.Context;
import android.util.Log;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;
import com.bradera.fizzcore.FizzPVToken;
import com.bradera.fizzcore.FizzSocketDescriptor;
import com.bradera.fizzcore.FizzUtils;
import com.bradera.fizzfinder.FizzFinder;
import com.bradera.fizzfinder.OnBindDataLinkListener;
import com.bradera.fizzfinder.OnDialingListener;
import com.bradera.fizzfinder.OnDisconnectListener;
import com.bradera.fizzfinder.OnGenericAsynchOpListener;
import com.bradera.fizzfinder.OnRegisterCallSignListener;

public class VoiceDialCall {

    private static final String    TAG = "VoiceDialCall";

    /**
     * Defaults used when a constructor receives 0 for the matching timeout; both values are handed
     * to FizzFinder.
     */
    public static final int DEFAULT_SESSION_TIMEOUT = 5000;
    public static final int DEFAULT_WAITSIG_TIMEOUT = 30000;

    private Context mContext            = null;
    private FizzLooper mFizzLooper      = null;
    /**
     * Looper shared by VoiceReceiver and VoiceSender; its thread loop starts once the callee is
     * waiting and is stopped on dial error, disconnect or destroy.
     */
    FizzLooper mVoiceSendRecvLooper     = null;

    FizzFinder mFizzFinder              = null;
    /**
     * Set on registration success; mCalleeSession is set in onDialCallWaiting, and disconnectCall
     * needs both.
     */
    FizzFinderSession mSession          = null;
    FizzFinderSession mCalleeSession    = null;

    String mHost                        = null;
    int mPort                           = 0;

    private int mSessionTimeout         = DEFAULT_SESSION_TIMEOUT;
    private int mWaitSigTimeout         = DEFAULT_WAITSIG_TIMEOUT;

    private String mCallsign            = null;
    /**
     * Stored by dialCall before registration starts, because it is only read later in
     * onBindSuccess.
     */
    String mCalleeCallsign              = null;

    OnDialCallListener mListener        = null;
    /**
     * Kept so that a sender created later in onDialConnected starts in the same mode.
     */
    boolean mSilenceMode                = false;

    /**
     * Created by the constructors and replaced by setConfigs; the receiver reads its config at
     * registration success and the sender at connection.
     */
    ReceiverConfig mReceiverConfig      = null;
    SenderConfig mSenderConfig          = null;
    VoiceReceiver mVoiceReceiver        = null;
    VoiceSender mVoiceSender            = null;

    /**
     * A successful call reports onDialWait, then onCallWait, then onCallConnected. onDialCallError
     * carries a VoiceDialErrors code, except for generic asynch errors, which pass the finder's
     * own code.
     */
    public interface OnDialCallListener {
        void onDialWait(String sessionUri);
        void onCallWait();
        void onCallConnected();
        void onCallDisconnected();
        void onDialCallError(int error);
    }

    // Constructor with host, port
    public VoiceDialCall(Context context, String callSign, String host, int port, int sessionTimeout, int waitSigTimeout) {
        mContext = context;
        mCallsign = callSign;
        mHost = host;
        mPort = port;
        // A 0 keeps the default, e.g. sessionTimeout 0 and waitSigTimeout 10000 give 5000 and
        // 10000.
        if (sessionTimeout != 0) mSessionTimeout = sessionTimeout;
        if (waitSigTimeout != 0) mWaitSigTimeout = waitSigTimeout;

        mFizzLooper = new FizzLooper();
        mFizzFinder = new FizzFinder(mHost, mPort, mFizzLooper, mSessionTimeout, mWaitSigTimeout);
        mFizzFinder.setAsynchOpListener(mOnGenericAsynchOpListener);
        mFizzFinder.setDisconnectListener(mDisconnectListener);

        mReceiverConfig = new ReceiverConfig();
        mSenderConfig = new SenderConfig();
        mVoiceSendRecvLooper = new FizzLooper();

        mVoiceSendRecvLooper = mVoiceSendRecvLooper.refCopy();
    }

    // Convenient constructor with 'token' and its verification
    public VoiceDialCall(Context context, String callSign, String token, int sessionTimeout, int waitSigTimeout) {
        FizzPVToken fizzPVToken = new FizzPVToken();
        // On failed verification the constructor returns with every field at its initial value, so
        // mFizzFinder stays null and dialCall reports DIALING_ERROR and returns false.
        if (fizzPVToken.readVerify(token) == false) {
            fizzPVToken.destroy();
            return;
        }
        String address = fizzPVToken.getRemoteAddr();
        int port = fizzPVToken.getRemotePort();
        // The token is released once address and port have been read.
        fizzPVToken.destroy();

        mContext = context;
        mCallsign = callSign;
        mHost = address;
        mPort = port;
        if (sessionTimeout != 0) mSessionTimeout = sessionTimeout;
        if (waitSigTimeout != 0) mWaitSigTimeout = waitSigTimeout;

        mFizzLooper = new FizzLooper();
        mFizzFinder = new FizzFinder(mHost, mPort, mFizzLooper, mSessionTimeout, mWaitSigTimeout);
        mFizzFinder.setAsynchOpListener(mOnGenericAsynchOpListener);
        mFizzFinder.setDisconnectListener(mDisconnectListener);

        mReceiverConfig = new ReceiverConfig();
        mSenderConfig = new SenderConfig();
        mVoiceSendRecvLooper = new FizzLooper();

        mVoiceSendRecvLooper = mVoiceSendRecvLooper.refCopy();
    }

    /**
     * The looper is stopped first so no loop work runs while sender and receiver are
     * post-processed and destroyed. Configs are destroyed here too, including any passed to
     * setConfigs.
     */
    public void destroy() {
        if (mVoiceSendRecvLooper != null) mVoiceSendRecvLooper.stopThreadLoop();
        if (mVoiceSender != null) {
            mVoiceSender.postProcess();
            mVoiceSender.destroy();
            mVoiceSender = null;
        }
        if (mVoiceReceiver != null) {
            mVoiceReceiver.postProcess();
            mVoiceReceiver.destroy();
            mVoiceReceiver = null;
        }

        if (mFizzFinder != null) mFizzFinder.destroy();
        mFizzFinder = null;

        if (mFizzLooper != null) mFizzLooper.destroy();
        mFizzLooper = null;

        if (mReceiverConfig != null) mReceiverConfig.destroy();
        mReceiverConfig = null;

        if (mSenderConfig != null) mSenderConfig.destroy();
        mSenderConfig = null;

        if (mVoiceSendRecvLooper != null) mVoiceSendRecvLooper.destroy();

        mSession = null;
        mCalleeSession = null;
        mContext = null;
    }

    /**
     * Only starts registration; true means the request was accepted, and the rest of the call
     * proceeds through mRegisterListener. A null finder or a negative return reports DIALING_ERROR
     * and returns false.
     */
    public boolean dialCall(String calleeCallsign) {
        mCalleeCallsign = calleeCallsign;
        if (mFizzFinder == null || mFizzFinder.resgisterCallSign(mCallsign, mRegisterListener) < 0) {
            if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Before onDialCallWaiting has stored the callee session, the listener is told at once and the
     * finder is not contacted. Otherwise teardown happens in mDisconnectListener, and a negative
     * return only notifies the listener.
     */
    public void disconnectCall() {
        if (mSession == null || mCalleeSession == null) {
            if (mListener != null) mListener.onCallDisconnected();
            return;
        }
        if (mFizzFinder.disconnectCall(mSession, mCalleeSession) < 0) {
            if (mListener != null) mListener.onCallDisconnected();
        }

    }

    /**
     * Reconnects the finder, then the receiver's data link, and returns false at the first failing
     * step.
     */
    public boolean reConnect() {

        boolean res;

        // A null finder skips this step rather than failing.
        if ((mFizzFinder != null) && mFizzFinder.reConnect() == false) {
            Log.w(TAG, "FizzFinder reconnect FAILED: THIS IS POSSIBLY FAILED STATE AND VOICECALL NOT WORKING PROPERLY");
            return false;
        }

        if (mVoiceReceiver == null || mVoiceSender == null) {
            Log.w(TAG, "Reciever or Sender is NULL: THIS IS POSSIBLY FAILED STATE AND VOICECALL NOT WORKING PROPERLY");
            return false;
        }

        // reconnect the receiver's data link
        res = mVoiceReceiver.reConnect();
        if (res == false) {
            Log.w(TAG, "Reciever reconnect FAILED: THIS IS POSSIBLY FAILED STATE AND VOICECALL NOT WORKING PROPERLY");
            return false;
        }

        // Update Sender with new socket connection
        mVoiceSender.setSocketDescriptor(mVoiceReceiver.getSocketDescriptor());

        // The sender was just pointed at the receiver's new socket descriptor, since both
        // directions share one link.
        return true;
    }

    /**
     * A null argument keeps the current config. A non-null one destroys the previous config and
     * takes its place, and it is only read when a receiver or sender is next constructed.
     */
    public void setConfigs(SenderConfig senderConfig, ReceiverConfig receiverConfig) {
        if (senderConfig != null) {
            if (mSenderConfig != null) {
                mSenderConfig.destroy();
                mSenderConfig = null;
            }

            mSenderConfig = senderConfig;
        }
        if (receiverConfig != null) {
            if (mReceiverConfig != null) {
                mReceiverConfig.destroy();
                mReceiverConfig = null;
            }

            mReceiverConfig = receiverConfig;
        }
    }

    public void setOnDialCallListener(OnDialCallListener listener) {
        mListener = listener;
    }

    /**
     * Applied at once to a live sender and otherwise stored for onDialConnected.
     */
    public void setSilenceMode(boolean silence) {
        mSilenceMode = silence;
        if (mVoiceSender != null) mVoiceSender.setSilenceMode(mSilenceMode);
    }

    /**
     * Successes need no action; errors are forwarded with the finder's raw error code.
     */
    private OnGenericAsynchOpListener mOnGenericAsynchOpListener = new OnGenericAsynchOpListener() {
        @Override
        public void onAsynchSuccess(FizzFinder finder, FizzFinderSession fizzSession, int operation, int result) {
        }

        @Override
        public void onAsynchError(FizzFinder finder, FizzFinderSession fizzSession, int operation, int errorCode) {

            if (mListener != null) mListener.onDialCallError(errorCode);
        }
    };

    private OnRegisterCallSignListener mRegisterListener = new OnRegisterCallSignListener() {
        @Override
        public void onRegisterError(FizzFinder finder, int errorCode) {
            Log.d(TAG, "--- onRegisterError ---");

            // Any registration error code is reported as NETWORK_NOTAVAILABLE.
            if (mListener != null) mListener.onDialCallError(VoiceDialErrors.NETWORK_NOTAVAILABLE);
        }

        @Override
        public void onRegisterSuccess(FizzFinder finder, int sessionNumber, FizzFinderSession fizzAccountSession) {
            Log.d(TAG, "--- onRegisterSuccess ---");

            mSession = fizzAccountSession;

            // A receiver left from an earlier dial is destroyed so a redial starts with a fresh
            // one.
            if (mVoiceReceiver != null) {
                mVoiceReceiver.destroy();
            }

            mVoiceReceiver = new VoiceReceiver(mReceiverConfig, mVoiceSendRecvLooper);
            mVoiceReceiver.setServer(mHost, mPort);
            // Binds the receiver's socket to the registered session; on a negative return the
            // receiver is discarded so later steps see null.
            if (mFizzFinder.bindDataLink(mSession, mVoiceReceiver.getSocketDescriptor(), mOnBindDataLinkListener) < 0) {
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
            }
        }
    };

    OnBindDataLinkListener mOnBindDataLinkListener = new OnBindDataLinkListener() {
        @Override
        public void onBindSuccess(FizzFinder finder, FizzFinderSession fizzAccountSession, FizzSocketDescriptor sockDescriptor, int errorCode){
            Log.d(TAG, "--- onBindSuccess ---");

            // The dialing listener is attached just before dialing so its callbacks reach this
            // object.
            mFizzFinder.setDialingListener(mDialingListener);
            if (mFizzFinder.dialingCallSign(mSession, mCalleeCallsign) < 0) {
                Log.d(TAG, "--- onBindSuccess: fail to call dialingCallSign ---");
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
            }
        }

        @Override
        public void onBindError(FizzFinder finder, FizzFinderSession fizzAccountSession, FizzSocketDescriptor sockDescriptor, int errorCode){
            Log.d(TAG, "--- onBindError: error: " + errorCode + " ---");
            if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
        }
    };

    OnDialingListener mDialingListener = new OnDialingListener() {
        @Override
        public void onDialCallWaiting(FizzFinder finder, FizzFinderSession voipSession, FizzFinderSession calleeSession){
            Log.d(TAG, "--- onDialCallWaiting: Callee: " + calleeSession.getSessionId() + " ---");
            Log.d(TAG, "--- onDialCallWaiting: session: " + FizzUtils.longToStringUint64(mSession.getSessionId()) + ", calleesession:" + FizzUtils.longToStringUint64(calleeSession.getSessionId()));

            // Storing the callee session here lets disconnectCall reach the finder from now on.
            mCalleeSession = calleeSession;

            // prepare to receive data from callee
            if (mVoiceReceiver == null) {
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
                return;
            }
            mVoiceReceiver.setSessions(voipSession, mCalleeSession);
            if (!mVoiceReceiver.preProcess()) {
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
                return;
            }
            // The shared loop is started only after the receiver's preProcess succeeds; on failure
            // it stays stopped.
            mVoiceSendRecvLooper.startThreadLoop();

            if (mListener != null) mListener.onCallWait();
        }
        @Override
        public void onDialError(FizzFinder finder, FizzFinderSession voipSession, int reason){
            Log.d(TAG, "--- onDialError: error: " + reason + " ---");
            // Same teardown as a disconnect, so a later dialCall builds a new receiver.
            mVoiceSendRecvLooper.stopThreadLoop();
            if (mVoiceSender != null) {
                mVoiceSender.postProcess();
                mVoiceSender.destroy();
                mVoiceSender = null;
            }
            if (mVoiceReceiver != null) {
                mVoiceReceiver.postProcess();
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
            }

            // map finder error codes to dial errors
            int error = VoiceDialErrors.DIALING_ERROR;
            // E.g. reason -257 gives LINE_BUSY and -259 gives NETWORK_NOTAVAILABLE, while an
            // unlisted reason such as -1 falls back to DIALING_ERROR.
            switch (reason) {
                case -2:
                    error = VoiceDialErrors.DIALING_TIMEOUT;
                    break;
                case -261:
                case -257:
                    error = VoiceDialErrors.LINE_BUSY;
                    break;
                case -260:
                case -259:
                case -256:
                    error = VoiceDialErrors.NETWORK_NOTAVAILABLE;
                    break;
                default:
                    error = VoiceDialErrors.DIALING_ERROR;
                    break;
            }
            if (mListener != null) mListener.onDialCallError(error);
        }

        @Override
        public void onDialWait(FizzFinder finder, FizzFinderSession voipSession){
            Log.d(TAG, "--- onDialWait ---");
            String sessionUri = voipSession.getSessionUriString();
            // A null URI is reported as INVALID_SESSIONURI instead of calling onDialWait.
            if (sessionUri == null) {
                Log.d(TAG, "--- onDialWait: sessionuri is NULL ---");
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.INVALID_SESSIONURI);
                return;
            }
            if (mListener != null) mListener.onDialWait(sessionUri);
        }

        @Override
        public void onDialConnected(FizzFinder finder, FizzFinderSession voipSession, FizzFinderSession calleeSession){
            Log.d(TAG, "--- onDialConnected ---");
            Log.d(TAG, "--- onDialConnected: session: " + FizzUtils.longToStringUint64(mSession.getSessionId()) + ", calleesession:" + FizzUtils.longToStringUint64(calleeSession.getSessionId()));

            // prepare to talk to callee
            mVoiceSender = new VoiceSender(mSenderConfig, mVoiceSendRecvLooper);
            mVoiceSender.setServer(mHost, mPort);
            mVoiceSender.setSessions(voipSession, calleeSession);
            mVoiceSender.setSilenceMode(mSilenceMode);
            // The sender reuses the socket of the receiver built at registration, and the AEC is
            // shared before the sender's preProcess begins talking.
            mVoiceSender.setSocketDescriptor(mVoiceReceiver.getSocketDescriptor());

            // Share the sender's AEC with the receiver
            mVoiceReceiver.setAEC(mVoiceSender.getAEC());
            // when become connected state, begin talking
            if (!mVoiceSender.preProcess()) {
                if (mListener != null) mListener.onDialCallError(VoiceDialErrors.DIALING_ERROR);
                return;
            }

            if (mListener != null) mListener.onCallConnected();
        }
    };

    /**
     * Performs the same teardown as onDialError; the finder's errorCode is not passed on.
     */
    private OnDisconnectListener mDisconnectListener = new OnDisconnectListener() {
        @Override
        public void onDisconnected(FizzFinder finder, FizzFinderSession fizzSession, int errorCode) {
            mVoiceSendRecvLooper.stopThreadLoop();
            if (mVoiceSender != null) {
                mVoiceSender.postProcess();
                mVoiceSender.destroy();
                mVoiceSender = null;
            }
            if (mVoiceReceiver != null) {
                mVoiceReceiver.postProcess();
                mVoiceReceiver.destroy();
                mVoiceReceiver = null;
            }

            if (mListener != null) mListener.onCallDisconnected();
        }
    };
}
