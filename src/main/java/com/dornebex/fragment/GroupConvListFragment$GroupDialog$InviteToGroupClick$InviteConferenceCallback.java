/*
 * Receives the outcome of the conference invite sent from InviteToGroupClick and only logs it
 * under the fragment's TAG; neither result shows anything to the user or triggers a retry.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$InviteToGroupClick$InviteConferenceCallback implements Callback {
    final GroupConvListFragment$GroupDialog$InviteToGroupClick clickListener;

    GroupConvListFragment$GroupDialog$InviteToGroupClick$InviteConferenceCallback(GroupConvListFragment$GroupDialog$InviteToGroupClick clickListener) {
        this.clickListener = clickListener;
    }

    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Fail Invite Friends");
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Invite Friends");
    }
}
