/*
 * Turns the chat adapter's row actions into mBradera calls, and opens a dialog or activity for the
 * tapped user. Each friend action passes a callback that holds this instance, so results find
 * their way back to the same fragment. Block and decline issue the conversation delete before the
 * user request. onEnterChat keeps the fragment's unread counter and the activity's chat badge in
 * step.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.media.ImageCache;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Row events from the chat adapter. Each action calls mBradera with a handler that mostly waits 200
 * ms and reloads the list on success.
 */
class ChatListFragment$AdapterEvents implements ChatListFragment.ChatListAdapterEvent {
   /**
    * Owning fragment; the callback classes reach mBradera, resources and the activity through this
    * field.
    */
   final ChatListFragment fragment;

    ChatListFragment$AdapterEvents(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void acceptFriendRequest(String friendId) {
        Log.d(ChatListFragment.TAG, ":: acceptFriendRequest:" + friendId);
        // friendId is also given to the callback so that its delayed MarkReadAndReload can mark
        // that chat as read.
        this.fragment.mBradera.userAcceptFriend(friendId, 0L, new ChatListFragment$AdapterEvents$AcceptFriendCallback(this, friendId));
    }

    @Override
    public void addFriend(String friendId, int mode) {
        // mode 1 goes to userRequestAddFriend and mode 2 goes to userResendingReq; any other mode
        // does nothing.
        if (mode == 1) {
            Log.d(ChatListFragment.TAG, ":: addFriend:" + friendId);
            this.fragment.mBradera.userRequestAddFriend(friendId, new ChatListFragment$AdapterEvents$AddFriendCallback(this));
        } else if (mode == 2) {
            Log.d(ChatListFragment.TAG, ":: reAddFriend:" + friendId);
            this.fragment.mBradera.userResendingReq(friendId, new ChatListFragment$AdapterEvents$ResendingReqCallback(this));
        }
    }

    @Override
    public void blockFriend(String friendId) {
        Log.d(ChatListFragment.TAG, ":: blockFriend:" + friendId);
        // The conversation delete is sent with a null callback before the block request, so it is
        // issued whether or not blocking later succeeds.
        this.fragment.mBradera.chatDeleteConversation(friendId, null);
        this.fragment.mBradera.userBlockByNIC(friendId, new ChatListFragment$AdapterEvents$BlockFriendCallback(this));
    }

    @Override
    public void declineFriend(String friendId) {
        Log.d(ChatListFragment.TAG, ":: declineFriend:" + friendId);
        // As in blockFriend, the delete is sent with no callback and does not depend on the result
        // of the decline.
        this.fragment.mBradera.chatDeleteConversation(friendId, null);
        this.fragment.mBradera.userDeclineFriend(friendId, new ChatListFragment$AdapterEvents$DeclineFriendCallback(this, friendId));
    }

    @Override
    public void onEnterChat(int readCount) {
        Log.d(ChatListFragment.TAG, ":: onEnterChat:" + readCount);
        // Only a positive readCount changes anything; opening an already read chat (0) leaves
        // mUnread and the badge as they are. For example, mUnread 7 and readCount 3 give 4, which
        // is then pushed to updateNotifChat.
        if (readCount > 0) {
            fragment.mUnread -= readCount;
            ((AlbusMainActivity)this.fragment.getActivity()).updateNotifChat(this.fragment.mUnread);
        }

    }

    @Override
    public void onGotoCall(User user) {
        Log.d(ChatListFragment.TAG, ":: Goto call:" + user.getName());
        Intent intent = new Intent(this.fragment.getActivity(), CallActivity.class);
        intent.addFlags(268435456);
        // call_type is fixed at 0 for calls started from the chat list.
        intent.putExtra("call_type", 0);
        intent.putExtra("name", user.getName());
        intent.putExtra("friendid", user.getId());
        intent.putExtra("status", user.getStatus());
        this.fragment.startActivity(intent);
    }

    @Override
    public void showNotFriendDialog(User user) {
        Log.d(ChatListFragment.TAG, ":: showNotFriendDialog:" + user.getId());
        Bundle bundle = new Bundle();
        // There are three cases. Official accounts open the channel profile. Sub type 1 opens the
        // add dialog straight away. Any other user first triggers a query to mBradera about an
        // awaiting request, and AwaitingAcceptanceCallback then fills the bundle.
        if (user.isOfficial()) {
            ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams("");
            params.memCacheSize = Utils.getMaxMemory() / 8;
            params.diskCacheEnabled = false;
            bundle.putString("ch_nic", user.getId());
            bundle.putString("ch_id", user.getNicName());
            bundle.putString("ch_nama", user.getName());
            bundle.putBoolean("room", false);
            ChannelProfileDialog.newInstance(bundle).show(((AlbusMainActivity)this.fragment.getActivity()).getSupportFragmentManager(), "CHANNEL");
        } else if (user.getSubType() == 1) {
            bundle.putInt("dialog", 10);
            bundle.putString("name", user.getName());
            bundle.putString("id", user.getId());
            // This path adds username and a sequence of 0, which are entries the
            // awaiting-acceptance path does not set.
            bundle.putString("username", user.getNicName());
            bundle.putLong("sequence", 0L);
            bundle.putInt("sub_type", user.getSubType());
            AlbusDialog.showDialog(100, new ChatListFragment.AddDialog(this.fragment), this.fragment.getActivity(), bundle, ((AlbusMainActivity)this.fragment.getActivity()).getSupportFragmentManager());
        } else {
            // The bundle is still empty here; the callback writes the dialog entries once the
            // reply arrives.
            this.fragment.mBradera.userCheckIsOnAwaitingAcceptance(user.getId(), new ChatListFragment$AdapterEvents$AwaitingAcceptanceCallback(this, bundle, user));
        }

    }
}
