package com.dornebex.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class AlbusMainActivity$7 implements TextView.OnEditorActionListener {
    final AlbusMainActivity this$0;

    AlbusMainActivity$7(AlbusMainActivity activity) {
        this.this$0 = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. The search key only hides the keyboard and consumes
        // the event.
        if(actionId == 3) {
            this.this$0.dismissKeyboard(this.this$0.mEtSearch);
            return true;
        }

        return false;
    }
}
