package com.dornebex.media;

/**
 * Maps positions to data keys for loadImage(int, ImageView).
 */
public abstract class ImageWorker$ImageWorkerAdapter
{
    public abstract Object getItem(int i);

    public abstract int getSize();
}
