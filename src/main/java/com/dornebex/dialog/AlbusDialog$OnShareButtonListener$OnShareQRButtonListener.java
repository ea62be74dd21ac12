package com.dornebex.dialog;

/**
 * Passing this subtype selects the second setOnShareButtonClicked overload at compile time.
 */
public interface AlbusDialog$OnShareButtonListener$OnShareQRButtonListener extends AlbusDialog$OnShareButtonListener {
    public void onSaveToGallery();
}
