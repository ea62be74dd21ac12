/*
 * Runnable that calls the activity's refreshPlaylistCount when run.
 */
package com.dornebex.mediaplayer;

class MusicPlayerActivity$DoBuildList$RefreshPlaylistCount
        implements Runnable {
    MusicPlayerActivity$DoBuildList$RefreshPlaylistCount(MusicPlayerActivity.DoBuildList task, MusicPlayerActivity ref) {
        this.task = task;
        this.ref = ref;
    }

    final MusicPlayerActivity.DoBuildList task;
    final MusicPlayerActivity ref;

    public void run() {
        // There is no null check here, unlike AddSongList, so ref must be non-null when this is
        // constructed.
        ref.refreshPlaylistCount();
    }
}
