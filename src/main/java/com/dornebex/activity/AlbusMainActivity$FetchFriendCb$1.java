package com.dornebex.activity;

import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;

/**
 * Search hook for page 3: it only feeds the friend list to global search, and every other event is
 * a no-op.
 */
class AlbusMainActivity$FetchFriendCb$1 implements UIIface.OnSearchEvent {
    final AlbusMainActivity.FetchFriendCb this$0;
    final AlbusMainActivity val$actv;

    AlbusMainActivity$FetchFriendCb$1(AlbusMainActivity.FetchFriendCb callback, AlbusMainActivity actv) {
        this.this$0 = callback;
        this.val$actv = actv;
    }

    public void leaveSearch() {
    }

    public void prepareSearch() {
    }

    public void prepareSearch(GlobalSearchInterface gsi) {
        gsi.prepareFriendData(this.val$actv.mFriendDataHelper);
    }

    public void searchByKeyword(boolean clear, String newText) {
    }
}
