package com.dornebex.mediaplayer;

import android.view.View;

import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Replaces one playlist entry with refreshed song data, located by message sequence.
 */
class MusicPlayerActivity$FetchUpdateSongList implements Callback.PrivateFetchMusicCallback {
    private WeakReference<MusicPlayerActivity> mThisActvRef;
    private long mSequence = 0;

    public MusicPlayerActivity$FetchUpdateSongList(MusicPlayerActivity activity, long sequence) {
        mThisActvRef = new WeakReference<MusicPlayerActivity>(activity);
        mSequence = sequence;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onData(List songList) {

        Log.d(MusicPlayerActivity.TAG, "... FetchUpdateSongList data:" + songList.size());
        // Only the first song of the result is used; an empty result changes nothing.
        if(songList.size() <= 0) {
            return;
        }

        // The index is looked up when data arrives, not at construction, so earlier playlist
        // changes are taken into account.
        int idx = FizzPlayer.getInst().getIdxSong(mSequence);
        // The player's list is updated even if the activity is already gone.
        FizzPlayer.getInst().replaceListSong((Song) songList.get(0), idx);

        MusicPlayerActivity activity = mThisActvRef.get();
        if(activity == null) {
            Log.d(MusicPlayerActivity.TAG, "... FetchUpdateSongList weak Ref is null");
            return;
        }

        // mList and the adapter must use the same index as the player's playlist for this row to
        // match.
        activity.mList.set(idx, activity.parseToSongList((Song) songList.get(0)));
        activity.mTvTitleSong.setText(FizzPlayer.getSongTitle((Song) songList.get(0)));
        activity.mTvSongInfo.setText(FizzPlayer.getSongInfo((Song) songList.get(0)));
        activity.mTvSongInfo.setVisibility(View.VISIBLE);

        Log.d(MusicPlayerActivity.TAG, "-- FetchUpdateSongList: update list: " + idx);
        activity.mAdapter.notifyItemChanged(idx);
    }
}
