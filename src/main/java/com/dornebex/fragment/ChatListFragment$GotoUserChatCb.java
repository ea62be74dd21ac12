package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback;
import com.bradera.model.User;

import java.lang.ref.WeakReference;

// =============================================================================
// helper class.
// =============================================================================

class ChatListFragment$GotoUserChatCb  implements Callback.FetchFriendCallback {

    private WeakReference <ChatListFragment > mThisFragmentRef ;

    public ChatListFragment$GotoUserChatCb(ChatListFragment fragment) {
        mThisFragmentRef = new WeakReference<ChatListFragment >(fragment) ;
    }

    @Override
    public void onError() {}

    @Override
    public void onSuccess() {}

    @Override
    public void onData(User user, String invite_friend_id) {

        ChatListFragment fragment = mThisFragmentRef.get() ;
        // If the fragment was already collected, return silently and leave the intent untouched.
        if(fragment == null) {
            return ;
        }

        // Only chat_id is blanked here, before navigating and even when user is null;
        // invite_friend_id is left as is.
        fragment.getActivity().getIntent().putExtra("chat_id", "") ;   // reset
        if(user != null) {
            ((AlbusMainActivity)(fragment.getActivity())).goToChat(user) ;
        }
    }
}
