package com.dornebex.fragment;

import android.support.v4.app.Fragment;

import com.bradera.base.Callback.UserFetchProfileCallback;
import com.bradera.model.User;

import java.lang.ref.WeakReference;

/**
 * Fills the field with the user's own profile name. Unlike the friend and group callbacks, it sets
 * the text without SmiledText.
 */
public class SetProfileNameFragment$FetchNameOnProfileCb implements UserFetchProfileCallback {
    private WeakReference mThisFragmentRef;

    public SetProfileNameFragment$FetchNameOnProfileCb(Fragment thisFragment) {
        super();
        this.mThisFragmentRef = new WeakReference<Fragment>(thisFragment);
    }

    @Override public void onData(User user) {
        SetProfileNameFragment f = (SetProfileNameFragment) this.mThisFragmentRef.get();
        if(f == null) {
            return;
        }

        f.mUser = user;
        // Assigned before setText so the watcher treats the loaded name as unchanged.
        f.mPrevName = f.mUser.getName();
        f.mEtAlias.setText(f.mPrevName);
        f.mEtAlias.setSelection(f.mEtAlias.getText().length());
    }

    @Override public void onError() {
    }

    @Override public void onSuccess() {
    }
}
