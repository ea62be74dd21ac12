/*
 * Runnable that passes one song list to the activity's addSongList when run, and does nothing if
 * no activity was given.
 */
package com.dornebex.mediaplayer;

import com.dornebex.adapter.AudioPlaylistAdapter;

class MusicPlayerActivity$DoBuildList$AddSongList
        implements Runnable {
    final MusicPlayerActivity.DoBuildList task;
    final AudioPlaylistAdapter.SongList songList;
    final MusicPlayerActivity ref;

    MusicPlayerActivity$DoBuildList$AddSongList(MusicPlayerActivity.DoBuildList task, MusicPlayerActivity ref, AudioPlaylistAdapter.SongList songList) {
        this.task = task;
        this.ref = ref;
        this.songList = songList;
    }

    public void run() {
        // A null activity reference means the song list is simply dropped.
        if(ref == null) {
            return;
        }
        ref.addSongList(songList);
    }
}
