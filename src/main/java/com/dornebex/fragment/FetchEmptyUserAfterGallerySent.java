package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.ChatGroupConvActivity;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The chat opened from the gallery with what to send: once the friend is known, the title is
 * set and, for "Sent_Chat", the photos (1) and videos (2) go out.
 */
class FetchEmptyUserAfterGallerySent implements Callback.FetchFriendCallback {
    private Intent mPageIntent;
    private String mPageIntentData;
    private WeakReference mThisFragmentRef;

    FetchEmptyUserAfterGallerySent(ChatConvListFragment fragment, Intent pageIntent, String pageIntentData) {
        mThisFragmentRef = new WeakReference(fragment);
        mPageIntent = pageIntent;
        mPageIntentData = pageIntentData;
    }

    @Override
    public void onData(User user, String id) {
        ChatConvListFragment fragment = (ChatConvListFragment) mThisFragmentRef.get();
        if (fragment == null || fragment.getActivity() == null) return;
        if (user != null) {
            Log.d(ChatConvListFragment.TAG, "... FetchEmptyUserAfterGallerySent:" + user.getId() + " " + user.getName());
            fragment.mUser.setName(user.getName());
            fragment.getActivity().getIntent().putExtra("name", user.getName());
            ((ChatGroupConvActivity) fragment.getActivity()).setActionBarUI();
        }
        if ("Sent_Chat".equals(mPageIntentData)) {
            ArrayList photos = mPageIntent.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
            if (photos != null) fragment.attachToBarChat(1, photos);
            ArrayList videos = mPageIntent.getParcelableArrayListExtra("GalleryVideo_Uri and Caption");
            if (videos != null) fragment.attachToBarChat(2, videos);
        }
        // Sent once: a later start of the same screen must not send it again.
        fragment.getActivity().getIntent().removeExtra("Gallery_Sent");
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
