/*
 * Click handler that activates the go-down button and scrolls to the first of the last
 * mNewMsgNotif messages.
 */
package com.dornebex.fragment;

import android.view.View;

import com.bradera.util.Log;

class ChatConvListFragment$JumpToFirstNewMessageClick implements View.OnClickListener {
    final ChatConvListFragment fragment;

    ChatConvListFragment$JumpToFirstNewMessageClick(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.activateGoDownBtn();
        int index = this.fragment.mMessages.size() - this.fragment.mNewMsgNotif;
        // Distance from the first visible row to that message. Beyond 10 rows, it jumps to 10 rows
        // above the target and smooth-scrolls the rest; for example, index 60 with first visible
        // 20 selects 50 and then scrolls to 60. The counter is not reset here.
        int sisa = index - this.fragment.getListView().getFirstVisiblePosition();
        if(sisa > 10){
            Log.d(ChatConvListFragment.TAG, "index to scroll "+index);
            this.fragment.getListView().setSelection(index - 10);
            this.fragment.getListView().smoothScrollToPosition(index);
        } else {
            Log.d(ChatConvListFragment.TAG, "else index to scroll "+index);
            this.fragment.getListView().setSelection(index);
        }
    }
}
