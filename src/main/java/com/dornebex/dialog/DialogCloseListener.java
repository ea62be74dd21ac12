/*
 * Callback interface taking an integer code and the DialogInterface it concerns.
 */
package com.dornebex.dialog;

import android.content.DialogInterface;

public interface DialogCloseListener {
    public void handleDialogClose(int code, DialogInterface dialog);
}
