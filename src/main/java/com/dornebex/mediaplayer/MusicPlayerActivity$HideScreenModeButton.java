/*
 * Runnable that changes the visibility of the enclosing activity's screen-mode button when run; it
 * holds only the activity.
 */
package com.dornebex.mediaplayer;

class MusicPlayerActivity$HideScreenModeButton
        implements Runnable {
    final MusicPlayerActivity outer;

    MusicPlayerActivity$HideScreenModeButton(MusicPlayerActivity activity) {
        outer = activity;
    }

    public void run() {
        outer.mIbScreenMode.setVisibility(8);
    }
}
