package com.dornebex.dialog;

/**
 * Registered through setOnChooserVideoResolutionClicked on the chooser held in mChooser.
 */
public interface AlbusDialog$OnChooserVideoResolutionListener {
    public void onVideoHighResolution();
    public void onVideoLowResolution();
}
