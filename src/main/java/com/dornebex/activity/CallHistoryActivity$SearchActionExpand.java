/*
 * Reacts to the call history search item opening and closing by driving the activity's search
 * field, the soft keyboard and its onSearchCallHistory listener.
 */
package com.dornebex.activity;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.bradera.util.Log;

class CallHistoryActivity$SearchActionExpand implements MenuItemCompat.OnActionExpandListener {
    final CallHistoryActivity activity;

    CallHistoryActivity$SearchActionExpand(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    @Override
    public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
        Log.d(CallHistoryActivity.TAG, "onMenuItemActionCollapse");
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.mEtSearch.getWindowToken(), 0);
        // mOnSearchCallHistory must have been set through setOnSearchHistoryCall before the item
        // collapses or expands.
        this.activity.mOnSearchCallHistory.leaveSearch();
        // Returning true lets the collapse go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(final MenuItem menuItem) {
        Log.d(CallHistoryActivity.TAG, "onMenuItemActionExpand");
        this.activity.mEtSearch.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        this.activity.mEtSearch.requestFocus();
        // Clearing the field also fires the text watcher, if one is attached, before prepareSearch
        // runs.
        this.activity.mEtSearch.setText("");
        this.activity.mOnSearchCallHistory.prepareSearch();
        return true;
    }
}
