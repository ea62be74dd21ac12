package com.dornebex.fragment;

import android.support.v4.app.Fragment;

import com.dornebex.imagespan.SmiledText;
import com.bradera.base.Callback.FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Fills the alias field with the friend's current name once chatFetchFriend answers.
 */
class SetProfileNameFragment$FetchFriendProfileCb implements FetchFriendCallback {
    private WeakReference mThisFragmentRef;
    final SetProfileNameFragment fragment;

    public SetProfileNameFragment$FetchFriendProfileCb(SetProfileNameFragment outer, Fragment p) {
        super();
        this.fragment = outer;
        this.mThisFragmentRef = new WeakReference<Fragment>(p);
    }

    @Override public void onData(User user, String error) {
        // A cleared reference means the fragment is gone, and the response is dropped.
        SetProfileNameFragment f = (SetProfileNameFragment) this.mThisFragmentRef.get();
        if(f == null) {
            return;
        }

        f.mUser = user;
        // Set before setText so the text watcher sees an unchanged name and keeps save disabled.
        f.mPrevName = f.mUser.getName();
        f.mEtAlias.setText(SmiledText.getSmiledText(f.getActivity(), f.mPrevName, f.mEtAlias));
        // Puts the cursor after the loaded name.
        f.mEtAlias.setSelection(f.mEtAlias.getText().length());
    }

    @Override public void onError() {
        Log.e("SetProfileNameFragment", "Fail Go to user profile");
    }

    @Override public void onSuccess() {
    }
}
