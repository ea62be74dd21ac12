/*
 * Runnable that FizzPlayerEvents posts 500 ms after a non-local song's info arrives; it asks the
 * activity to look up the fizzlink cache for that song's link.
 */
package com.dornebex.mediaplayer;

import com.bradera.model.Song;

class MusicPlayerActivity$FizzPlayerEvents$GetFizzlinkCache
        implements Runnable {
    final MusicPlayerActivity$FizzPlayerEvents owner;
    final Song song;

    MusicPlayerActivity$FizzPlayerEvents$GetFizzlinkCache(MusicPlayerActivity$FizzPlayerEvents playerListener, Song song) {
        owner = playerListener;
        this.song = song;
    }

    public void run() {
        owner.outer.getFizzlinkCache(song.getSLink());
    }
}
