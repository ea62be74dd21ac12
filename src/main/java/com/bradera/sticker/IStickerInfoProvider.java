/*
 * Read-only description of a sticker package from a provider: IDs, name, publisher, description,
 * price text, a first-frame Drawable and a frame count.
 */
package com.bradera.sticker;

import android.graphics.drawable.Drawable;

public interface IStickerInfoProvider {
    public String getProviderID();
    public String getStickerPackageID();
    public String getStickerPackageName();
    public String getStickerPackagePublisher();
    public String getStickerPackageDescription();
    public Drawable getFirstFrame();
    public String getStickerPackagePriceInfo();
    public int getNumberOfFrames();
}
