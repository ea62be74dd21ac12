package com.dornebex.mediaplayer;

class MusicPlayerActivity$8
        implements Runnable {
    final MusicPlayerActivity outer;

    MusicPlayerActivity$8(MusicPlayerActivity activity) {
        outer = activity;
    }

    /**
     * Touches a view, so it must run on the UI thread.
     */
    public void run() {
        outer.mIbScreenMode.setVisibility(8);
    }
}
