/*
 * Wraps a native voice-receive object behind the long handle mDescriptor, forwarding each call to
 * a static native method with that handle. The constructor builds the native object from a
 * ReceiverConfig and binds it to a reference copy of the given FizzLooper; destroy releases both
 * and zeroes the handle.
 */
package com.bradera.fizzvoicecall;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;
import com.bradera.fizzcore.FizzSocketDescriptor;

public class VoiceReceiver
{
    private final static String TAG = "VoiceReceiver";

    /**
     * The native libraries load once, when the class is initialised, before any of its native
     * methods can run.
     */
    static
    {
        System.loadLibrary("event2");
        System.loadLibrary("mscore");

        System.loadLibrary("fizzcodec");
        System.loadLibrary("fizzvoicecall");
    }

    private static native long create(long cfgDescriptor);
    private static native void destroy(long descriptor);

    private static native boolean setLocalAddress(long descriptor, String host, int port);
    private static native boolean setServer(long descriptor, String host, int port);
    private static native boolean setSessions(long descriptor, long sessionId, long peerSessionId);
    private static native void setSocketDescriptor(long descriptor, int socketDescriptor);
    private static native int getSocketDescriptor(long descriptor);

    private static native boolean reConnect(long descriptor);

    private static native void setBase(long descriptor, long looperDescriptor);
    private static native boolean preProcess(long descriptor);
    private static native boolean postProcess(long descriptor);

    private static native void setAEC(long descriptor, long aecDescriptor);

    private long mDescriptor = 0L;
    private FizzLooper mFizzLooper = null;

    public VoiceReceiver(ReceiverConfig cfg, FizzLooper looper)
    {
        // refCopy gives the receiver its own looper reference, released in destroy independently
        // of the caller's copy.
        mFizzLooper = looper.refCopy();

        mDescriptor = create(cfg.getDescriptor());
        setBase(mDescriptor, mFizzLooper.getDescriptor());
    }

    public void destroy()
    {
        if(mFizzLooper != null)
            mFizzLooper.destroy();
        mFizzLooper = null;

        // Zeroing the handle after release makes a second destroy skip the native call.
        if(mDescriptor != 0L)
            destroy(mDescriptor);

        mDescriptor = 0L;
    }

    public boolean setLocalAddress(String host, int port)
    {
        return setLocalAddress(mDescriptor, host, port);
    }

    public boolean setServer(String host, int port)
    {
        return setServer(mDescriptor, host, port);
    }

    public void setSocketDescriptor(FizzSocketDescriptor socketDescriptor)
    {
        setSocketDescriptor(mDescriptor, socketDescriptor.getDescriptor());
    }

    /**
     * Only the two numeric session ids reach the native side.
     */
    public boolean setSessions(FizzFinderSession localSession, FizzFinderSession peerSession)
    {
        return setSessions(mDescriptor, localSession.getSessionId(), peerSession.getSessionId());
    }

    /**
     * Returns a new wrapper on each call around the native socket number; VoiceDialReceive binds
     * it as the data link and gives it to the sender.
     */
    public FizzSocketDescriptor getSocketDescriptor()
    {
        return new FizzSocketDescriptor(getSocketDescriptor(mDescriptor));
    }

    public boolean reConnect()
    {
        return reConnect(mDescriptor);
    }

    public boolean preProcess()
    {
        return preProcess(mDescriptor);
    }

    public boolean postProcess()
    {
        return postProcess(mDescriptor);
    }

    /**
     * Takes the sender's AEC handle so the receiver uses the same echo canceller.
     */
    public void setAEC(long aecDescriptor)
    {
        setAEC(mDescriptor, aecDescriptor);
    }
}
