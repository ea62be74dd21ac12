/*
 * Chooses the add-friend dialog variant after the server reports whether a request to this user is
 * awaiting acceptance. Both branches fill the bundle handed over by showNotFriendDialog with the
 * same dialog, name, id and sub_type entries. Both then open the same AlbusDialog through an
 * AddDialog bound to the fragment. The only difference is the type value: 1 on error and 2 on
 * success.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.AlbusDialog;
import com.bradera.base.Callback;
import com.bradera.model.User;

class ChatListFragment$AdapterEvents$AwaitingAcceptanceCallback implements Callback {
   final ChatListFragment$AdapterEvents outer;
   final User friend;
   /**
    * Arrives empty from showNotFriendDialog, and this callback writes all of its entries before
    * the dialog is shown.
    */
   final Bundle data;

    ChatListFragment$AdapterEvents$AwaitingAcceptanceCallback(ChatListFragment$AdapterEvents outer, Bundle data, User friend) {
        this.outer = outer;
        this.data = data;
        this.friend = friend;
    }

    @Override
    public void onError() {
        this.data.putInt("dialog", 9);
        this.data.putString("name", this.friend.getName());
        this.data.putString("id", this.friend.getId());
        this.data.putInt("type", 1);
        this.data.putInt("sub_type", this.friend.getSubType());
        AlbusDialog.showDialog(100, new ChatListFragment.AddDialog(this.outer.fragment), this.outer.fragment.getActivity(), this.data, ((AlbusMainActivity)this.outer.fragment.getActivity()).getSupportFragmentManager());
    }

    @Override
    public void onSuccess() {
        this.data.putInt("dialog", 9);
        this.data.putString("name", this.friend.getName());
        this.data.putString("id", this.friend.getId());
        // type is the only entry that differs from onError, which writes 1 here, so the dialog can
        // tell the two replies apart.
        this.data.putInt("type", 2);
        this.data.putInt("sub_type", this.friend.getSubType());
        AlbusDialog.showDialog(100, new ChatListFragment.AddDialog(this.outer.fragment), this.outer.fragment.getActivity(), this.data, ((AlbusMainActivity)this.outer.fragment.getActivity()).getSupportFragmentManager());
    }
}
