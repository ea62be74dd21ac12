/*
 * Receives the blacklist fetch result: onData refills the fragment's list, refreshes its adapter
 * and toggles the empty placeholder, while the other outcomes only log.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class BlacklistDataCallback implements Callback.UserFetchBlackListCallback {
    final BlacklistFragment fragment;

    BlacklistDataCallback(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onData(List data) {
        Log.d(BlacklistFragment.TAG, "size: " + data.size());
        // Clearing and refilling in place keeps the same list object the adapter was built on, so
        // notifyDataSetChanged shows the new rows.
        fragment.mBlackData.clear();
        fragment.mBlackData.addAll(data);
        fragment.mAdapter.notifyDataSetChanged();

        fragment.setDfView(fragment.mBlackData.size() > 0 ? false : true);
    }

    @Override
    public void onSuccess() {
        Log.d(BlacklistFragment.TAG, "get blacklist data success");
    }

    @Override
    public void onError() {
        Log.d(BlacklistFragment.TAG, "get blacklist data error");
    }
}
