/*
 * Background task that reads one SVG asset by path, renders it to a Bitmap with StickerSvgUtil and
 * can shrink the result to a thumbnail. The path is the single argument passed to execute, and the
 * whole asset is buffered in memory before conversion. An I/O failure is logged and produces a
 * null result instead of an exception.
 */
package com.bradera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bradera.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StatusStickerMaker extends AsyncTask<String, Integer, Bitmap> {

    private static final String TAG = "StatusStickerMaker";

    private Context mContext = null;
    private boolean mSmallThumb = false;
    private StickerService.StickerStatus mStatusSticker = null;

    /**
     * mSmallThumb stays false, so a task built here returns the full-size bitmap.
     */
    public StatusStickerMaker(Context c, StickerService.StickerStatus st) {
        mContext = c;
        mStatusSticker = st;
    }

    public StatusStickerMaker(Context c, boolean smallThumb, StickerService.StickerStatus st) {
        mContext = c;
        mSmallThumb = smallThumb;
        mStatusSticker = st;
    }

    /**
     * Runs on the AsyncTask worker thread; mContext must not be null, because its AssetManager
     * opens the path.
     */
    protected Bitmap doInBackground(String... params) {

        // Exactly one path is accepted; zero or several throw IllegalArgumentException on the
        // worker thread.
        if (params.length != 1) {
            throw new IllegalArgumentException("We expect to process only one Uri");
        } else {
            String path = params[0];
            Log.d(TAG, "path=" + path);
            Bitmap bm = null;
            InputStream is = null;
            try {
                is = mContext.getAssets().open(path);
                // read the whole SVG asset into memory
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int nRead;
                // 32 KB read chunk; the loop appends each chunk until read returns -1 at end of
                // stream, so an asset of any size is collected whole.
                byte[] data = new byte[32768];

                while ((nRead = is.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }

                buffer.flush();
                byte[] byteArray = buffer.toByteArray();

                // buffer.size() equals byteArray.length here, since nothing is written after
                // toByteArray.
                bm = StickerSvgUtil.convertSVGToBitmap(mContext, byteArray, buffer.size());
            } catch (IOException e) {
                Log.e(TAG, "error = " + e.getMessage());
                e.printStackTrace();
            } finally {
                // is stays null if open failed, so close runs only on an opened stream; a close
                // failure is only logged and the bitmap already made is still returned.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
            }
            Bitmap result = null;

            // Both sides are multiplied by SVGBITMAP_THUMB_SCALE and truncated to int; if the
            // scale were 0.5, a 201x100 bitmap would become 100x50. A side that truncates to 0
            // makes createScaledBitmap throw IllegalArgumentException.
            if (mSmallThumb && bm != null) {
              result = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * StickerSvgUtil.SVGBITMAP_THUMB_SCALE), (int) (bm.getHeight() * StickerSvgUtil.SVGBITMAP_THUMB_SCALE), true);
            } else {
                result = bm;
            }
            return result;
        }
    }
}
