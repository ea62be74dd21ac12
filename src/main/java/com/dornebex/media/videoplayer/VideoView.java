package com.dornebex.media.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video surface of the players (VideoPlayerActivity, SlideVideoPlayerFragment,
 * GalleryPlayVideoActivity): playback, seeking and the controller are the platform VideoView's.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
