package com.dornebex.gallery;

import android.content.Context;

/**
 * Play, pause and seek controls for the gallery's video preview.
 */
public class GalleryMediaController extends android.widget.MediaController {

    public GalleryMediaController(Context context) {
        super(context);
    }
}
