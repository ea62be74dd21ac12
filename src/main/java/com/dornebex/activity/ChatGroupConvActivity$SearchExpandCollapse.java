package com.dornebex.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keeps the search action view and the channel menu item in step: the channel item is hidden while
 * search is open.
 */
class ChatGroupConvActivity$SearchExpandCollapse implements MenuItemCompat.OnActionExpandListener {
    final ChatGroupConvActivity chatActivity;
    final EditText etSearch;
    final MenuItem channel;

    ChatGroupConvActivity$SearchExpandCollapse(ChatGroupConvActivity activity, EditText editText, MenuItem menuItem) {
        this.chatActivity = activity;
        this.etSearch = editText;
        this.channel = menuItem;
    }

    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((InputMethodManager) this.chatActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.etSearch.getWindowToken(), 0);
        this.channel.setVisible(true);
        // Returning true lets the collapse go ahead.
        return true;
    }

    /**
     * Focuses the field and shows the keyboard, then lets the fragment prepare. The field is
     * cleared after that, so every search starts empty.
     */
    public boolean onMenuItemActionExpand(MenuItem item) {
        this.etSearch.requestFocus();
        ((InputMethodManager) this.chatActivity.getSystemService("input_method")).toggleSoftInput(1, 0);

        this.chatActivity.getChatFragment().onPrepareSearch();
        this.etSearch.requestFocus();
        this.etSearch.setText("");
        this.channel.setVisible(false);
        return true;
    }
}
