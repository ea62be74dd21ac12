package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Result of the conference invite. Both outcomes are only logged; the user sees nothing.
 */
class GroupConvListFragment$GroupDialog$12$1 implements Callback {
    final GroupConvListFragment$GroupDialog$12 clickListener;

    GroupConvListFragment$GroupDialog$12$1(GroupConvListFragment$GroupDialog$12 clickListener) {
        this.clickListener = clickListener;
    }

    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Fail Invite Friends");
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Invite Friends");
    }
}
