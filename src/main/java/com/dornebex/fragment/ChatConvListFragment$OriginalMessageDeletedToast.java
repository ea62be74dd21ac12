/*
 * Callback that shows a toast saying the original message has been deleted, using the activity and
 * a string resource. Errors are ignored.
 */
package com.dornebex.fragment;

import com.dornebex.R;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class ChatConvListFragment$OriginalMessageDeletedToast implements Callback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$OriginalMessageDeletedToast(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess() {
        AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(R.string.original_message_has_been_deleted));
    }

    public void onError() {
    }
}
