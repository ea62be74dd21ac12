/*
 * Handles the home fragment's tab events for the chat page. A tap on the tab forces the toolbar to
 * show and scrolls the list back to the top. realignToolbar shows the toolbar again only when the
 * list is at its top.
 */
package com.dornebex.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.util.Log;

class ChatListFragment$TabSwitch implements HomeFragment.OnTabSwitch {
   final ChatListFragment fragment;

    ChatListFragment$TabSwitch(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickPageTab() {
        ((AlbusMainActivity)this.fragment.getActivity()).getHomeFragment().getScrollHandle().forceShowToolbar();
        int firstVisible = ((LinearLayoutManager)this.fragment.mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // A list scrolled far down first jumps to row 5, so the smooth scroll to 0 covers at most
        // five rows. For example, a first visible row of 40 jumps to 5, while 3 goes straight to
        // the smooth scroll.
        if (firstVisible > 5) {
            this.fragment.mRecyclerView.scrollToPosition(5);
        }

        this.fragment.mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void realignToolbar() {
        int firstVisible = ((LinearLayoutManager)this.fragment.mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // A first visible position of 0 means the top row is on screen. The -1 that
        // findFirstVisibleItemPosition returns when no row is visible also passes this test.
        if (firstVisible <= 0) {
            Log.d(ChatListFragment.TAG, "~~~~~~~~~~ DO DO DO:" + ChatListFragment.TAG);
            ((AlbusMainActivity)this.fragment.getActivity()).getHomeFragment().getScrollHandle().forceShowToolbar();
        }

    }
}
