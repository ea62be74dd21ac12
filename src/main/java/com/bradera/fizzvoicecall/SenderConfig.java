/*
 * Wraps a native sender configuration handle that is created in the constructor and freed by
 * destroy. Every public setter and getter passes that handle to the matching native method, so the
 * values live only on the native side and are read back from there. Bit rate, sampling rate,
 * channels, gain, VBR, constrained VBR, DTX, bandwidth and LSB depth can be set, while frame size
 * and microphone buffer frames can only be read.
 */
package com.bradera.fizzvoicecall;

public class SenderConfig {
    private static final String TAG = "SenderConfig";

    static {
        // Same libraries as ReceiverConfig; a library already loaded through the same class loader
        // is not loaded again.
        System.loadLibrary("event2");
        System.loadLibrary("mscore");
        System.loadLibrary("fizzcodec");
        System.loadLibrary("fizzvoicecall");
    }

    /**
     * Zero means no native object, either before creation succeeds or after destroy.
     */
    private long mDescriptor = 0;

    private static native long createConfig();
    private static native void destroyConfig(long descriptor);
    private static native void setBitRateBps(long descriptor, int rate);
    private static native int getBitRateBps(long descriptor);
    private static native void setSamplingRate(long descriptor, int frameRate);
    private static native int getSamplingRate(long descriptor);
    private static native void setChannels(long descriptor, int channels);
    private static native int getChannels(long descriptor);
    private static native void setGain(long descriptor, double gain);
    private static native double getGain(long descriptor);
    private static native int getFrameSize(long descriptor);
    private static native void setUseVBR(long descriptor, boolean enable);
    private static native boolean getUseVBR(long descriptor);
    private static native void setConstrainedVBR(long descriptor, boolean enable);
    private static native boolean getConstrainedVBR(long descriptor);
    private static native void setUseDTX(long descriptor, boolean enable);
    private static native boolean getUseDTX(long descriptor);
    private static native void setBandWidth(long descriptor, int samplingRate);
    private static native int getBandWidth(long descriptor);
    private static native int getLSBDepth(long descriptor);
    private static native void setLSBDepth(long descriptor, int microPhoneBitRate);
    private static native int getMicBufferFrames(long descriptor);

    /**
     * Bandwidth levels from 0, the narrowest, up to 4, full; setBandWidth takes a plain int, with
     * no range check on the Java side.
     */
    public static final int ENCODER_NARROW_BANDWIDTH = 0;
    public static final int ENCODER_MEDIUM_BANDWIDTH = 1;
    public static final int ENCODER_WIDE_BANDWIDTH = 2;
    public static final int ENCODER_SUPERWIDE_BANDWIDTH = 3;
    public static final int ENCODER_FULL_BANDWIDTH = 4;

    public SenderConfig(){
        mDescriptor = createConfig();
    }

    public void destroy(){
        // Zero marks a handle that is already freed, so a repeated destroy stops here.
        if(mDescriptor == 0){
            return;
        }
        destroyConfig(mDescriptor);
        mDescriptor = 0;
    }

    public void setBitRateBps(int bitRatePerSecond){
        setBitRateBps(mDescriptor, bitRatePerSecond);
    }

    public int getBitRateBps(){
        return getBitRateBps(mDescriptor);
    }

    public void setSamplingRate(int sampleRate){
        setSamplingRate(mDescriptor, sampleRate);
    }

    public int getSamplingRate(){
        return getSamplingRate(mDescriptor);
    }

    public void setChannels(int channels){
        setChannels(mDescriptor, channels);
    }

    public int getChannels(){
        return getChannels(mDescriptor);
    }

    public void setGain(double gainDB){
        // The value is passed through as a double without conversion.
        setGain(mDescriptor, gainDB);
    }

    public double getGain(){
        return getGain(mDescriptor);
    }

    public int getFrameSize(){
        // There is no setter here, so the result is whatever the native configuration reports for
        // the current settings.
        return getFrameSize(mDescriptor);
    }

    public void setUseVBR(boolean enable){
        setUseVBR(mDescriptor, enable);
    }

    public boolean getUseVBR(){
        return getUseVBR(mDescriptor);
    }

    public void setConstrainedVBR(boolean enable){
        setConstrainedVBR(mDescriptor, enable);
    }

    public boolean getConstrainedVBR(){
        return getConstrainedVBR(mDescriptor);
    }

    public void setUseDTX(boolean enable){
        setUseDTX(mDescriptor, enable);
    }

    public boolean getUseDTX(){
        return getUseDTX(mDescriptor);
    }
    public void setBandWidth(int bandWidth){
        // Expected to be one of the ENCODER_* levels declared above.
        setBandWidth(mDescriptor, bandWidth);
    }

    public int getBandWidth(){
        return getBandWidth(mDescriptor);
    }
    public int getLSBDepth(){
        return getLSBDepth(mDescriptor);
    }
    public void setLSBDepth(int bit){
        setLSBDepth(mDescriptor, bit);
    }
    public int getMicBufferFrames(){
        // Read-only like getFrameSize; the value comes from the native configuration.
        return getMicBufferFrames(mDescriptor);
    }

    public long getDescriptor(){
        // The raw handle for other native code; 0 after destroy, and every accessor called then
        // passes 0.
        return mDescriptor;
    }
}
