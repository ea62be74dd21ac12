package com.dornebex.mediaplayer;

import android.os.AsyncTask;

import com.dornebex.adapter.AudioPlaylistAdapter;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Builds the playlist rows off the UI thread. The weak reference lets the activity be collected
 * while the task is still running.
 */
class MusicPlayerActivity$DoBuildList
        extends AsyncTask<Void, Void, Boolean> {
    public MusicPlayerActivity$DoBuildList(MusicPlayerActivity activity) {
        mRef = new WeakReference<MusicPlayerActivity>(activity);
    }

    @Override
    protected Boolean doInBackground(Void... notUsed) {

        Log.d(MusicPlayerActivity.TAG, "-- DoBuildList doInBackground");

        // The activity is held strongly for the whole loop once it has been taken from the weak
        // reference.
        MusicPlayerActivity ref = (MusicPlayerActivity)mRef.get();
        if(ref == null) {
            return false;
        }

        // Returns false only when the activity is gone or the task was cancelled before the loop
        // starts.
        if (!isCancelled()) {
            List<Song> list = FizzPlayer.getInst().getPlaylist();
            try {
                for(final Song song : list) {
                    final AudioPlaylistAdapter.SongList songList = ref.parseToSongList(song);
                    ref.runOnUiThread(new MusicPlayerActivity$DoBuildList$1(this, ref, songList));
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.e(MusicPlayerActivity.TAG, "-- DoBuildList doInBackground ERROR saat me-list Song");
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean successful) {
        super.onPostExecute(successful);
        Log.d(MusicPlayerActivity.TAG, "-- DoBuildList onPostExecute:" + successful);

        MusicPlayerActivity ref = (MusicPlayerActivity)mRef.get();
        if(ref == null) {
            return;
        }

        // onPostExecute arrives after the row posts in the UI queue, so the count refresh sees
        // every row.
        ref.runOnUiThread(new MusicPlayerActivity$DoBuildList$2(this, ref));
    }

    private WeakReference<MusicPlayerActivity> mRef;
}
