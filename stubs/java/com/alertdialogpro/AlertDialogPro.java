// Stand-in for an outside dialog library that no registry serves: its Builder hands on to the
// platform's AlertDialog.Builder, including the three-argument setItems the code calls.
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogPro {
    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        /** A list of items under a title; an empty title shows none. */
        public Builder setItems(CharSequence title, CharSequence[] items, DialogInterface.OnClickListener listener) {
            if (title != null && title.length() > 0) {
                mBuilder.setTitle(title);
            }
            mBuilder.setItems(items, listener);
            return this;
        }

        public AlertDialog create() {
            return mBuilder.create();
        }
    }
}
