/*
 * Editor action listener for the search field: for action ID 3 it hides the keyboard and consumes
 * the event, and for any other action it returns false so default handling goes on.
 */
package com.dornebex.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class AlbusMainActivity$SearchEditorAction implements TextView.OnEditorActionListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SearchEditorAction(AlbusMainActivity activity) {
        this.mainActivity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == 3) {
            this.mainActivity.dismissKeyboard(this.mainActivity.mEtSearch);
            return true;
        }

        return false;
    }
}
