package com.dornebex.mediaplayer;

import com.bradera.model.Song;

class MusicPlayerActivity$9$1
        implements Runnable {
    final MusicPlayerActivity$9 owner;
    final Song song;

    MusicPlayerActivity$9$1(MusicPlayerActivity$9 playerListener, Song song) {
        owner = playerListener;
        this.song = song;
    }

    /**
     * Posted 500 ms after song info for a song with no local file; fetches the slink cache of the
     * song captured when it was posted.
     */
    public void run() {
        owner.outer.getFizzlinkCache(song.getSLink());
    }
}
