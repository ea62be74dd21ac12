package com.dornebex.dialog;

/**
 * Untuk dibuat pada kelas yang mengimplementasikan Chooser Dialog fragment
 * */
public interface AlbusDialog$OnUpdatesClickedListener {
    /**
     * Registered through setOnUpdatesItemClicked once DIALOG_CHOOSER_UPDATES_CLICK has stored
     * mChooser.
     */
    public void onGoChatClicked();
    public void onGoProfileClicked();
}
