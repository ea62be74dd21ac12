package com.dornebex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ChatGroupConvActivity$SearchDownClick implements View.OnClickListener {
    final ChatGroupConvActivity chatActivity;
    final EditText etSearch;

    ChatGroupConvActivity$SearchDownClick(ChatGroupConvActivity activity, EditText editText) {
        this.chatActivity = activity;
        this.etSearch = editText;
    }

    /**
     * Same as the other search button except that search() gets false as its second argument.
     */
    public void onClick(View view) {
        ((InputMethodManager) this.chatActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.etSearch.getWindowToken(), 0);
        String key = etSearch.getText().toString().trim();
        if (!key.isEmpty() && key != null) {
            chatActivity.getChatFragment().search(key, false);
        }
    }
}
