package com.dornebex.dialog;

/**
 * Registered through setOnAttachItemClicked on the chooser held in mChooser.
 */
public interface AlbusDialog$OnAttachItemListener {
    public void onAttachVideoCamClicked();
    public void onAttachVideoFileClicked();
}
