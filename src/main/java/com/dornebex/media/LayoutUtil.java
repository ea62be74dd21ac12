/*
 * Builds an empty ARGB_8888 bitmap with the same aspect ratio as an image file, to stand in while
 * the real image loads. The file's dimensions come from a bounds-only decode, and the bitmap width
 * comes from the view's measured width, capped at 60. If Exif handling is on and the rotation is
 * anything but 0 or 180, the ratio is flipped. Null, empty or missing input returns null, and so
 * does any exception along the way.
 */
package com.dornebex.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;

class LayoutUtil {

    private static final String TAG = LayoutUtil.class.getSimpleName();
    /**
     * Cap and fallback width in pixels for the placeholder.
     */
    private static final int DEFAULT_MEASURED_WIDTH = 60;

    /**
     * 파일 이미지의 비율에 맞춘 빈 로딩용 비트맵을 만든다.
     * @param imgView 비트맵 폭을 계산할 이미지뷰
     * @param fPath 이미지 파일 URI 문자열
     * @param checkExif Exif 회전 정보를 반영할지 여부
     * @return 로딩용 비트맵, 만들 수 없으면 null
     */
    public static Bitmap makeLoadingBitmap(ImageView imgView, String fPath, boolean checkExif) {
        Bitmap img = null;

        try {

            // Rejects null arguments before any parsing; the empty-string check below likewise
            // avoids building a URI from nothing.
            if (imgView == null || fPath == null) {
                return img;
            }
            if (fPath.isEmpty()) {
                return null;
            }

            // A malformed string throws URISyntaxException, and a URI that File cannot accept
            // throws IllegalArgumentException; the outer catch handles both, so the method returns
            // null.
            URI uri = new URI(fPath);
            File file = new File(uri);

            if (file.exists() == false) {
                Log.d(TAG, ">>> makeLoadingBitmap: NOTEXISTS: " + fPath);
                return null;
            }

            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                BitmapFactory.Options o = new BitmapFactory.Options();
                // Only the header is read, so outWidth and outHeight are filled in without
                // allocating pixel memory.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, o);
                int photoWidth = o.outWidth;
                int photoHeight = o.outHeight;
                // A zero dimension would break the ratio calculation below, so there is no
                // placeholder in that case.
                if (photoWidth == 0 || photoHeight == 0)
                    return null;

                // 이미지뷰 길이 계산 -----------------------------------------------------
                int calculatedWidth = 0;

                // measure 아직 계산되지 않아서 값이 초기값임
                imgView.measure(0,0);
                // Passing 0 to measure is an UNSPECIFIED spec, so this is the view's own desired
                // width.
                int viewWidth = imgView.getMeasuredWidth();

                // A width of 48 stays 48, while 0 or 120 becomes 60.
                if (viewWidth == 0 || viewWidth > DEFAULT_MEASURED_WIDTH) {
                    calculatedWidth = DEFAULT_MEASURED_WIDTH;
                } else {
                    calculatedWidth = viewWidth;
                }



                // Exif 로테이션 각도 계산 ---------------------------------------------------------------
                int rotation = 0;
                if (checkExif) {
                    rotation =  ExifRotateUtils.getExifRotation(file);
                }

                float w = calculatedWidth;
                float h = calculatedWidth;

                // For a 4000x3000 photo at width 60, rotation 0 gives h = 45 and rotation 90 gives
                // h = 80.
                if (rotation == 0 || rotation == 180) {
                    h = (float)photoHeight/(float)photoWidth * w;
                } else {
                    h = (float)photoWidth/(float)photoHeight * w;
                }

                Log.d(TAG, ">>> makeLoadingBitmap: w=" + w + ", h=" + h + ", rotation:" + rotation);

                // Each side is rounded, so 44.6 becomes 45.
                img = Bitmap.createBitmap(Math.round(w), Math.round(h), Bitmap.Config.ARGB_8888);


            } catch (FileNotFoundException e) {
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

        // This is still null unless createBitmap succeeded.
        return img;
    }
}
