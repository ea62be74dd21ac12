/*
 * Runs the chat list's multiple-delete mode in response to the main activity's events. Entering
 * the mode switches the adapter to multi-choice, and the fragment's mFriendsSelected holds the
 * current selection. Leaving the mode clears that selection, the adapter's marks and
 * mDeleteCountHelper, and returns the adapter to single choice. It then reloads the list 100 ms
 * later.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.UIIface;

class ChatListFragment$MultipleDeleteChatEvents implements UIIface.OnMultipleDeleteChatEvent {
   final ChatListFragment fragment;

    ChatListFragment$MultipleDeleteChatEvents(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteChat() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 1);
        // The confirmation dialog receives the number of selected chats; for example, 3 selected
        // rows give a value of 3.
        bundle.putInt("value", this.fragment.mFriendsSelected.size());
        AlbusDialog.showDialog(1, (new DialogUI()).getDialogInterface(), this.fragment.getActivity(), bundle, this.fragment.getActivity().getSupportFragmentManager());
    }

    @Override
    public void onEnterMultipleDelete() {
        this.fragment.setAdapterForMultiChoice();
    }

    @Override
    public void onExitMultipleDelete() {
        this.fragment.mFriendsSelected.clear();
        this.fragment.setAdapterForSingleChoice();
        this.fragment.mAdapter.removeAllSelected();
        this.fragment.mDeleteCountHelper = 0;
        // The reload is posted rather than run at once, and ReloadData skips it if the activity is
        // gone by then.
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$MultipleDeleteChatEvents$ReloadData(this), 100L);
    }

    @Override
    public void onSelectAllChat() {
        // Select-all works as a toggle. When every chat is already selected (equal sizes, for
        // example 12 of 12), the whole mode is exited through the activity; otherwise the adapter
        // selects all rows.
        boolean res = fragment.mFriends.size() == this.fragment.mFriendsSelected.size();
        if (res) {
            ((AlbusMainActivity)this.fragment.getActivity()).exitMultipleDelete();
        } else {
            this.fragment.mAdapter.setAllSelected();
        }

    }

    @Override
    public void onSelectItem(int position, int action) {
        // If the selection is empty after a tap, the activity ends the mode.
        if (fragment.mFriendsSelected.size() == 0) {
            ((AlbusMainActivity)this.fragment.getActivity()).exitMultipleDelete();
        }

        // For action 1 with position 4 or more, the list scrolls to three rows above the item; for
        // example, position 10 scrolls to 7. Positions below 4 take the other branch.
        if (action == 1) {
            if (position >= 4) {
                this.fragment.mRecyclerView.scrollToPosition(position - 3);
            } else {
                this.fragment.mRecyclerView.scrollToPosition(-1);
            }
        }

    }
}
