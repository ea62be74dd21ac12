package com.dornebex.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.bradera.util.Log;

class AlbusMainActivity$SearchActionExpand implements MenuItemCompat.OnActionExpandListener {
    final AlbusMainActivity mainActivity;
    final MenuItem profile;

    AlbusMainActivity$SearchActionExpand(AlbusMainActivity albusmainactivity, MenuItem menuitem) {
        this.mainActivity = albusmainactivity;
        this.profile = menuitem;
    }

    /**
     * Collapsing search hides the keyboard, brings the profile item back and leaves the global
     * search before the menu is rebuilt; the search's friends are fetched again for its next
     * opening (friends accepted while it was open).
     */
    public boolean onMenuItemActionCollapse(MenuItem menuitem) {
        Log.d(AlbusMainActivity.TAG, "onMenuItemActionCollapse");
        ((InputMethodManager) this.mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.mainActivity.mEtSearch.getWindowToken(), 0);
        this.profile.setVisible(true);
        this.mainActivity.mOnGlobalSearchEvent.leaveSearch();
        this.mainActivity.mBradera.userFetchFriends(new AlbusMainActivity.FetchFriendCb(this.mainActivity));
        this.mainActivity.invalidateOptionsMenu();
        return true;
    }

    /**
     * Expanding starts with an empty query. All four per-tab search handlers are given the global
     * handler, index 0 last, so the array needs at least four entries.
     */
    public boolean onMenuItemActionExpand(MenuItem menuitem) {
        Log.d(AlbusMainActivity.TAG, "onMenuItemActionExpand");
        this.mainActivity.mEtSearch.requestFocus();
        ((InputMethodManager) this.mainActivity.getSystemService("input_method")).toggleSoftInput(1, 0);
        this.mainActivity.mEtSearch.requestFocus();
        this.mainActivity.mEtSearch.setText("");
        this.profile.setVisible(false);
        this.mainActivity.mOnGlobalSearchEvent.prepareSearch();
        this.mainActivity.mOnSearchEvent[1].prepareSearch(this.mainActivity.mOnGlobalSearchEvent);
        this.mainActivity.mOnSearchEvent[2].prepareSearch(this.mainActivity.mOnGlobalSearchEvent);
        this.mainActivity.mOnSearchEvent[3].prepareSearch(this.mainActivity.mOnGlobalSearchEvent);
        this.mainActivity.mOnSearchEvent[0].prepareSearch(this.mainActivity.mOnGlobalSearchEvent);
        return true;
    }
}
