/*
 * Loads a profile photo keyed by a PIN string. When the PIN matches mUserPin, the user's own photo
 * is fetched with a null second argument; any other PIN loads that friend's photo at mBitmapSize.
 * A failure is printed and gives null.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;

public class SingleFriendPhotoLoader extends FriendPhotoLoader {

    public SingleFriendPhotoLoader(Context context) {
        super(context);
    }

    @Override
    protected Bitmap processBitmap(Object param1) {

        // A null key becomes the string "null" here, so the lookup never receives a null.
        String friendPin = String.valueOf(param1);

        Bitmap bitmap = null;

        // 내 핀이면 내 프로필 사진 사용
        if (mUserPin != null && mUserPin.equals(friendPin)) {
            try {
                // The size argument is null here, unlike the friend branch.
                bitmap = CatfishPhotoStorage.getUserProfilePhotoBitmap(mContext, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                return null;
            }

        } else {
            try {
                bitmap = CatfishPhotoStorage.getFriendProfilePhotoBitmapOnly(mContext, friendPin, mBitmapSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                return null;
            }
        }

        return bitmap;
    }
}
