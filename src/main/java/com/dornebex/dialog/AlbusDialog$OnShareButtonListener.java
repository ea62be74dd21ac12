package com.dornebex.dialog;

/**
 * Registered through setOnShareButtonClicked on the chooser held in mChooser.
 */
public interface AlbusDialog$OnShareButtonListener {
    public void onShareExternalAppsClicked();
    public void onShareToFriendClicked();
    public void onShareToMyStatusClicked();
    public void onShareToPoolClicked();
}
