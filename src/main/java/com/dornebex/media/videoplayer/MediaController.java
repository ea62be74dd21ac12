package com.dornebex.media.videoplayer;

import android.content.Context;

/**
 * Play, pause and seek controls over a {@link VideoView}; the players extend it to show and hide
 * their own bars together with it.
 */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
