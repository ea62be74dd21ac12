package com.dornebex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ChatGroupConvActivity$SearchUpClick implements View.OnClickListener {
    final ChatGroupConvActivity chatActivity;
    final EditText etSearch;

    ChatGroupConvActivity$SearchUpClick(ChatGroupConvActivity activity, EditText editText) {
        this.chatActivity = activity;
        this.etSearch = editText;
    }

    /**
     * Hides the keyboard, then searches with true as the second argument. Blank input skips the
     * search.
     */
    public void onClick(View view) {
        ((InputMethodManager) this.chatActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.etSearch.getWindowToken(), 0);
        String key = etSearch.getText().toString().trim();
        if (!key.isEmpty() && key != null) {
            chatActivity.getChatFragment().search(key, true);
        }
    }
}
