/*
 * Handles the reply to resending a pending friend request, which is addFriend with mode 2. Errors
 * are only logged. On success it shows a toast and schedules no reload of the list.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatListFragment$AdapterEvents$ResendingReqCallback implements Callback {
   final ChatListFragment$AdapterEvents outer;

    ChatListFragment$AdapterEvents$ResendingReqCallback(ChatListFragment$AdapterEvents outer) {
        this.outer = outer;
    }

    @Override
    public void onError() {
        Log.d(ChatListFragment.TAG, "userResendingReq error");
    }

    @Override
    public void onSuccess() {
        AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getString(2131624859));
    }
}
