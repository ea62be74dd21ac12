package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

// =============================================================================
// helper class.
// =============================================================================

class ChatListFragment$GotoSuggestChatCb implements Callback.FetchSingleSuggestionCallback   {

    /**
     * Held weakly so a pending fetch does not keep the fragment alive; onData checks it first.
     */
    private WeakReference <ChatListFragment > mThisFragmentRef ;

    public ChatListFragment$GotoSuggestChatCb(ChatListFragment fragment) {
        mThisFragmentRef = new WeakReference<ChatListFragment >(fragment) ;
    }

    @Override
    public void onError() {}

    @Override
    public void onSuccess() {}

    @Override
    public void onData(User obj) {
        ChatListFragment fragment = mThisFragmentRef.get() ;
        // If the fragment is gone, nothing runs and the extras stay set.
        if(fragment == null) {
            Log.d(ChatListFragment.TAG, "... GotoSuggestChatCb WeakReference is null.") ;
            return ;
        }
        Log.d(ChatListFragment.TAG, "... GotoSuggestChatCb ==>" + obj) ;
        if(obj != null) {
            Log.d(ChatListFragment.TAG, "... GotoSuggestChatCb user:" + obj.getId()) ;
            ((AlbusMainActivity)(fragment.getActivity())).goToChat(obj) ;
        }
        // Both extras are blanked whether or not a user arrived, so the intent stops carrying
        // these ids.
        fragment.getActivity().getIntent().putExtra("chat_id", "") ;
        fragment.getActivity().getIntent().putExtra("invite_friend_id", "") ;
    }
}
