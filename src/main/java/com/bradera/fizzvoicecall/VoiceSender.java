/*
 * Wraps a native voice-sender object that is held as a long handle. The constructor builds that
 * object from the sender config's handle and attaches it to a copy of the looper obtained through
 * refCopy. The setters and the pre/post processing calls pass the handle and plain values, such as
 * session ids and a socket descriptor, on to native code. destroy releases the looper copy and the
 * native object and then zeroes both fields.
 */
package com.bradera.fizzvoicecall;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;
import com.bradera.fizzcore.FizzSocketDescriptor;

public class VoiceSender {
    private static final String TAG = "VoiceSender";

    /**
     * Zero means no native object exists; destroy checks for zero and resets the field to it, so a
     * second destroy call makes no native call.
     */
    private long mDescriptor = 0;
    private FizzLooper mFizzLooper = null;

    static {
        // Loaded once when the class is initialized, so the native methods below are linked before
        // any constructor can run.
        System.loadLibrary("event2");
        System.loadLibrary("mscore");
        System.loadLibrary("fizzcodec");
        System.loadLibrary("fizzvoicecall");
    }

    private static native long create(long sender_config);
    private static native void destroy(long descriptor);
    private static native void setBase(long descriptor, long base);
    private static native boolean setServer(long descriptor, String host, int port);
    private static native boolean setSessions(long descriptor, long sender, long receiver);
    private static native boolean setSocketDescriptor(long descriptor, int socketDescriptor);
    private static native boolean preProcess(long descriptor);
    private static native boolean postProcess(long descriptor);
    private static native long getAEC(long descriptor);
    private static native void setSilenceMode(long descriptor, boolean enable);

    public VoiceSender(SenderConfig senderConfig, FizzLooper base) {
        // The looper copy from refCopy, not the caller's looper, is the one that destroy later
        // destroys.
        mFizzLooper = base.refCopy();

        mDescriptor = VoiceSender.create(senderConfig.getDescriptor());
        VoiceSender.setBase(mDescriptor, mFizzLooper.getDescriptor());
    }

    public void destroy() {
        if (mFizzLooper != null) {
            mFizzLooper.destroy();
        }
        mFizzLooper = null;

        if (mDescriptor != 0) {
            VoiceSender.destroy(mDescriptor);
        }
        mDescriptor = 0;
    }

    public long getAEC() { return VoiceSender.getAEC(mDescriptor); }

    public boolean setServer(String host, int port) {
        return VoiceSender.setServer(mDescriptor, host, port);
    }

    public boolean setSessions(FizzFinderSession sender, FizzFinderSession receiver) {
        // Only the session ids cross into native code, not the session objects themselves.
        return VoiceSender.setSessions(mDescriptor, sender.getSessionId(), receiver.getSessionId());
    }

    public boolean setSocketDescriptor(FizzSocketDescriptor fizzSocketDescriptor) {
        return VoiceSender.setSocketDescriptor(mDescriptor, fizzSocketDescriptor.getDescriptor());
    }

    public void setSilenceMode(boolean mode) {
        VoiceSender.setSilenceMode(mDescriptor, mode);
    }

    public boolean preProcess() {
        return VoiceSender.preProcess(mDescriptor);
    }

    public boolean postProcess() {
        return VoiceSender.postProcess(mDescriptor);
    }
}
