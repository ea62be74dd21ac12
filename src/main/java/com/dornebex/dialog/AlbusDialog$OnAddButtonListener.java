package com.dornebex.dialog;

/**
 * Registered through setOnAddButtonClicked on the profile fragment held in mProfile.
 */
public interface AlbusDialog$OnAddButtonListener {
    public void onAddButtonClicked(String input);
}
