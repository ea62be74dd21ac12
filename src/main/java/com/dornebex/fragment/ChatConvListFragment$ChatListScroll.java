/*
 * Scroll listener that keeps the new-message banner, the stored first visible row and top-of-list
 * loading in step with the rows on screen.
 */
package com.dornebex.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.bradera.util.Log;

class ChatConvListFragment$ChatListScroll implements AbsListView.OnScrollListener {
    final ChatConvListFragment fragment;

    ChatConvListFragment$ChatListScroll(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(ChatConvListFragment.TAG, ">> onScroll :" + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
        // Index of the first of the last mNewMsgNotif messages. For example, 50 messages with
        // mNewMsgNotif 3 gives 47.
        int firstNewMsgIndex = this.fragment.mMessages.size() - this.fragment.mNewMsgNotif;
        int lastVisibleItem = visibleItemCount + firstVisibleItem - 1;
        this.fragment.mCurrentFirstVisibleItem = firstVisibleItem;
        // The banner stays visible while at least three rows lie below the last visible one. With
        // 40 rows it shows up to last visible 36 and hides from 37.
        if (totalItemCount - 3 > lastVisibleItem) {
            this.fragment.mLlNotifNewMsg.setVisibility(View.VISIBLE);
        } else {
            this.fragment.mLlNotifNewMsg.setVisibility(View.GONE);
        }

        // Once that index is on screen, the go-down button is activated and the counter drops to
        // 0, so this fires once per batch.
        if (firstNewMsgIndex >= firstVisibleItem && firstNewMsgIndex <= lastVisibleItem) {
            this.fragment.activateGoDownBtn();
            this.fragment.mNewMsgNotif = 0;
        }

        // This runs on every scroll callback while row 0 is visible, not just once on arrival.
        if (firstVisibleItem == 0) {
            this.fragment.checkTopList();
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(ChatConvListFragment.TAG, "-- onScrollStateChanged:" + scrollState);
    }
}
