/*
 * Routes events from the native finder library back to Java FizzFinder objects. A single manager
 * keeps a map from each FizzFinder's asynchronous descriptor to that object: registerFizzFinder
 * adds an entry and unRegisterFizzFinder removes it. Each of the three static callbacks looks up
 * the object by the descriptor it receives and forwards its other arguments to the method of the
 * same name, so a FizzFinder gets events only while it is registered. Most of the native
 * declarations take a long descriptor as their first argument.
 */
package com.bradera.fizzfinder;

import android.util.Log;

import java.util.HashMap;

final class FizzFinderManager {
    private static final String TAG = "FizzFinderManager";

    static {
        // The libraries load when the class is initialized, which is before any native method
        // below can run; a library already loaded through the same class loader is not loaded
        // again.
        System.loadLibrary("event2");
        System.loadLibrary("mscore");
        System.loadLibrary("fizzfinder");
    }

    /**
     * Raw map from a boxed Long descriptor to a FizzFinder, so lookups match by value; it is
     * touched only inside synchronized methods.
     */
    private HashMap mEventHandlers = new HashMap();

    static native long createFizzFinder(String localUriBase, int asynchBase, int DTLSLinkFD);
    static native void destroyFizzFinder(long FizzFinderDescriptor);
    
    static native long asyncFizzFinderCreate(String localUriBase, int asyncTimeBase, int DTLSTimeBase, int DTLSFD, int maxSession);
    static native void asyncFizzFinderSetBase(long descriptor, long asynchBase);
    static native void asyncFizzFinderSetFD(long descriptor, int fd);
    static native void asyncFizzFinderDestroy(long descriptor);

    static native int getFizzFinderFD(long FizzFinderDescriptor);
    static native String getUriStringBasePath(long FizzFinderDescriptor);
    static native String getSessionUriString(long FizzFinderDescriptor);
    static native int getRenewalTime(long FizzFinderDescriptor);
    static native long getSessionId(long FizzFinderDescriptor);
    static native int bindDataLink(long FizzFinderDescriptor, long sessionId, int dataLinkFD);
    static native boolean reConnect(long sessionId);
    static native int registerCallsign(long FizzFinderDescriptor, String callSign);
    static native int findCallSign(long FizzFinderDescriptor, long sessionId, String callSign);
    static native String asyncGetResponseCallsign(long IncomingSessionId);

    static native int asyncAcceptCall(long FizzFinderDescriptor, long IncomingSessionId, long VoiceCallDescirptor);
    static native int asyncAcceptDial(long FizzFinderDescriptor, long IncomingSessionId, long DialSessionId);
    static native int asyncDial(long FizzFinderDescriptor, long DialSessionId, String callSign);
    static native int asyncDisconnect(long descriptor, long SessionId, long VoiceCallDescirptor);
    static native int asyncWaitSignal(long descriptor, long sessionId, int second);

    // session ID, msgNo, value
    public static void asyncSignalCallBackHandler(long FizzFinderDescriptor, long VoiceCallDescriptor, long sessionId, int MSGNO, int value){
        // An event that arrives before registerFizzFinder or after unRegisterFizzFinder finds no
        // entry and is only logged.
        FizzFinder fizzFinder = FizzFinderManager.getInstance().getEventHandler(FizzFinderDescriptor);
        if (fizzFinder != null) {
            fizzFinder.asyncSignalCallBackHandler(VoiceCallDescriptor, sessionId, MSGNO, value);
        } else {
            Log.e(TAG, "ASYNCH_SIGNAL_HANDLER: FizzFinder not found");
        }
    }

    public static void asyncCallBackHandler(long FizzFinderDescriptor, long VoiceCallDescriptor, int MSGNO, int value){
        // Same lookup as the signal callback, forwarding without a session id.
        FizzFinder fizzFinder = FizzFinderManager.getInstance().getEventHandler(FizzFinderDescriptor);
        if (fizzFinder != null) {
            fizzFinder.asyncCallBackHandler(VoiceCallDescriptor, MSGNO, value);
        } else {
            Log.e(TAG, "ASYNCH_CALLBACK_HANDLER: FizzFinder not found");
        }
    }

    public static void asyncCallBackErrorHandler(long FizzFinderDescriptor, long VoiceCallDescriptor, int MSGNO, int value){
        // Same lookup, forwarding to the FizzFinder's error handler.
        FizzFinder fizzFinder = FizzFinderManager.getInstance().getEventHandler(FizzFinderDescriptor);
        if (fizzFinder != null) {
            fizzFinder.asyncCallBackErrorHandler(VoiceCallDescriptor, MSGNO, value);
        } else {
            Log.e(TAG, "ASYNCH_CALLBACK_ERROR_HANDLER: FizzFinder not found");
        }
    }

    static public FizzFinderManager getInstance() {
        // The holder class is initialized on the first call, so the single instance is created
        // lazily, and JVM class initialization builds it only once even with concurrent callers.
        return FizzFinderManager.FizzFinderManagerHolder.INSTANCE;
    }

    public synchronized void registerFizzFinder(FizzFinder fizzFinder) {
        long FizzFinderEventHandlerAddress = fizzFinder.getAsynchDescriptor();
        // A zero descriptor means the asynchronous side does not exist yet, so nothing is stored
        // and callbacks can find no handler for it.
        if(FizzFinderEventHandlerAddress == 0){
            // fizzFinder not ready
            return;
        }

        // Any FizzFinder already stored under the same descriptor is replaced by this one.
        if (mEventHandlers.containsKey(FizzFinderEventHandlerAddress)) {
            mEventHandlers.remove(FizzFinderEventHandlerAddress);
        }
        mEventHandlers.put(FizzFinderEventHandlerAddress, fizzFinder);
    }

    public synchronized void unRegisterFizzFinder(FizzFinder fizzFinder) {
        long FizzFinderEventHandlerAddress = fizzFinder.getAsynchDescriptor();
        // Unknown descriptors, including 0, are ignored; removal goes by descriptor, so whichever
        // object is stored under it is removed.
        if(!mEventHandlers.containsKey(FizzFinderEventHandlerAddress)) {
            return;
        }

        mEventHandlers.remove(FizzFinderEventHandlerAddress);
    }

    private FizzFinderManager() {
    }

    private synchronized FizzFinder getEventHandler(long descriptor) {
        // Null when nothing is registered under the descriptor, which the callbacks treat as not
        // found.
        return (FizzFinder) mEventHandlers.get(descriptor);
    }

    static private class FizzFinderManagerHolder {
        static final FizzFinderManager INSTANCE = new FizzFinderManager();
    }
}
