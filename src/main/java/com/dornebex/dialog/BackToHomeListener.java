/*
 * Click handler that sends the user back through BroadcastActivity.backToHome; the context given
 * at construction must be a BroadcastActivity or the cast throws ClassCastException.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.BroadcastActivity;

class BackToHomeListener  implements View.OnClickListener {

    final DialogUI dialogUI;
    final Context context;

    BackToHomeListener(DialogUI dialogUI, Context context) {
        this.dialogUI = dialogUI;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
         ((BroadcastActivity)context).backToHome();
    }
}
