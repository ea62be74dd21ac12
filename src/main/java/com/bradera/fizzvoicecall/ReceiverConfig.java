/*
 * Holds a native handle to a receiver configuration with a sampling rate and a channel count. The
 * constructor creates the native object, each accessor forwards to the native getter or setter
 * with that handle, and destroy frees it.
 */
package com.bradera.fizzvoicecall;

public class ReceiverConfig {
    private static final String TAG = "ReceiverConfig";

    static {
        System.loadLibrary("event2");
        System.loadLibrary("mscore");
        System.loadLibrary("fizzcodec");
        System.loadLibrary("fizzvoicecall");
    }

    private long mDescriptor = 0;

    private static native long createConfig();
    private static native void destroyConfig(long ReceiverConfigDescriptor);
    private static native void setSamplingRate(long ReceiverConfigDescriptor, int samplingRate);
    private static native void setChannels(long ReceiverConfigDescriptor, int channelNumber);
    private static native int getSamplingRate(long ReceiverConfigDescriptor);
    private static native int getChannels(long ReceiverConfigDescriptor);


    public ReceiverConfig(){
        mDescriptor = createConfig();
    }

    public void destroy(){
        // A second destroy returns here because the handle is set to 0 after freeing; accessors
        // called later pass 0 to native code.
        if(mDescriptor == 0){
            return;
        }
        destroyConfig(mDescriptor);
        mDescriptor = 0;
    }

    public void setSamplingRate(int samplingRate){
        setSamplingRate(mDescriptor, samplingRate);
    }

    public void setChannels(int channelNumber){
        setChannels(mDescriptor, channelNumber);
    }

    public int getSamplingRate(){
        return getSamplingRate(mDescriptor);
    }

    public int getChannels(){
        return getChannels(mDescriptor);
    }

    public long getDescriptor(){
        // The raw handle for other native calls; 0 after destroy.
        return mDescriptor;
    }
}
