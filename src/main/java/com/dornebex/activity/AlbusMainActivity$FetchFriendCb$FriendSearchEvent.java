/*
 * Search-event listener that, when a global search interface asks it to prepare, hands that
 * interface the activity's friend data helper. Every other search event does nothing.
 */
package com.dornebex.activity;

import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;

class AlbusMainActivity$FetchFriendCb$FriendSearchEvent implements UIIface.OnSearchEvent {
    final AlbusMainActivity.FetchFriendCb callback;
    final AlbusMainActivity actv;

    AlbusMainActivity$FetchFriendCb$FriendSearchEvent(AlbusMainActivity.FetchFriendCb callback, AlbusMainActivity actv) {
        this.callback = callback;
        this.actv = actv;
    }

    public void leaveSearch() {
    }

    public void prepareSearch() {
    }

    /**
     * Only this overload does any work; the no-argument prepareSearch is empty.
     */
    public void prepareSearch(GlobalSearchInterface gsi) {
        gsi.prepareFriendData(this.actv.mFriendDataHelper);
    }

    public void searchByKeyword(boolean clear, String newText) {
    }
}
