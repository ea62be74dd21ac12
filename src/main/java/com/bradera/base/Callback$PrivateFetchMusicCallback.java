package com.bradera.base;

import java.util.List;

public interface Callback$PrivateFetchMusicCallback extends Callback {
    /**
     * Raw List of music entries; receivers cast the elements.
     */
    void onData(List _musics);
}
