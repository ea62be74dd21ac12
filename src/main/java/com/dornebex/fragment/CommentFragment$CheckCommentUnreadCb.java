package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class CommentFragment$CheckCommentUnreadCb implements Callback.FetchFriendCallback {
    final CommentFragment outerFragment;
    /**
     * The fragment is held weakly so a late reply does not keep it alive; a reply after collection
     * is dropped.
     */
    private WeakReference mThisFragmentRef;

    public CommentFragment$CheckCommentUnreadCb(CommentFragment outerFragment, CommentFragment fragment) {
        this.outerFragment = outerFragment;
        this.mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(User user, String PIN) {
        CommentFragment fragment = (CommentFragment) this.mThisFragmentRef.get();
        if (fragment == null) {
            return;
        }
        else {
            if (null != user) {
                boolean act =  user.isUserHasActivity();
                Log.d(CommentFragment.TAG, "~~~CheckCommentUnreadCb:"+act);
                // Reloads only when the user reports activity. A null user is ignored. The reload
                // goes through outerFragment, not the weakly held one.
                if (act)
                    outerFragment.getAllData(true);
            }
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
