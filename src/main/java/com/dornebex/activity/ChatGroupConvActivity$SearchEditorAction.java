package com.dornebex.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.util.Log;

/**
 * Runs a search from the keyboard's action key on the search field.
 */
class ChatGroupConvActivity$SearchEditorAction implements TextView.OnEditorActionListener {
    final ChatGroupConvActivity chatActivity;
    final EditText etSearch;

    ChatGroupConvActivity$SearchEditorAction(ChatGroupConvActivity activity, EditText editText) {
        this.chatActivity = activity;
        this.etSearch = editText;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(ChatGroupConvActivity.TAG, "log key event: " + event + " index: " + actionId);
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions fall through untouched.
        if (actionId == 3) {
            String key = etSearch.getText().toString().trim();
            // A blank or whitespace-only query skips the search, but the keyboard is still hidden.
            if (!key.isEmpty() && key != null) {
                chatActivity.getChatFragment().search(key, true);
            }
            ((InputMethodManager) this.chatActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.etSearch.getWindowToken(), 0);
        }
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }
}
