/*
 * Relays scroll events from the chat list's RecyclerView to the home fragment's scroll handle.
 * Both callbacks look up the HomeFragment from the hosting AlbusMainActivity on every event. When
 * that lookup returns null they forward nothing, though the super call still runs.
 */
package com.dornebex.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dornebex.activity.AlbusMainActivity;

class ChatListFragment$ListScrollListener extends RecyclerView.OnScrollListener {
   final ChatListFragment fragment;

    ChatListFragment$ListScrollListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        HomeFragment homeFragment = ((AlbusMainActivity)this.fragment.getActivity()).getHomeFragment();
        if (homeFragment == null) {
        } else {
            homeFragment.getScrollHandle().onScrollStateChanged(newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        HomeFragment homeFragment = ((AlbusMainActivity)this.fragment.getActivity()).getHomeFragment();
        if (homeFragment == null) {
        } else {
            // The cast needs the list to use a LinearLayoutManager. The first visible position
            // goes along with the deltas; for example, it is 0 while the top row is still on
            // screen.
            int firstVisible = ((LinearLayoutManager)view.getLayoutManager()).findFirstVisibleItemPosition();
            homeFragment.getScrollHandle().onScrolled(dx, dy, firstVisible);
        }
    }
}
