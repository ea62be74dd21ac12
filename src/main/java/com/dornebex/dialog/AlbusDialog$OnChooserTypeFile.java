package com.dornebex.dialog;

/**
 * Registered through setChooserTypeFile on the chooser held in mChooser.
 */
public interface AlbusDialog$OnChooserTypeFile{
    public void onImageType();
    public void onVideoType();
    public void onFileType();
    public void onAudioType();
}
