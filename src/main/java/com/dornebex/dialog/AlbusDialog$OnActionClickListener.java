package com.dornebex.dialog;

/**
 * Untuk dibuat pada kelas yang mengimplementasikan Alert Dialog
 * */
public interface AlbusDialog$OnActionClickListener {
    /**
     * Registered through setOnActionClickListener on mAlert or mCustom, depending on the tag.
     */
    public void onActionYesListener();

    public void onActionNoListener();
}
