package com.bradera.qrlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the bitmap of a QR code with ZXing: the content, its error correction level and size are
 * set first, an optional logo is drawn over the centre, then generate() draws it.
 */
public class QRHelper {
    /**
     * The logo covers at most this part of the code's side, so the error correction can still
     * restore the modules under it.
     */
    private static final int LOGO_SIDE_DIVISOR = 5;

    private String mContent;
    private ErrorCorrectionLevel mErrorCorrectionLevel = ErrorCorrectionLevel.L;
    private int mWidth;
    private int mHeight;
    private Bitmap mLogo;

    public static QRHelper newInstance() {
        return new QRHelper();
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setErrorCorrectionLevel(ErrorCorrectionLevel level) {
        mErrorCorrectionLevel = level;
    }

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setLogo(Bitmap logo) {
        mLogo = logo;
    }

    /**
     * @throws IllegalArgumentException when the content is empty, the size not positive, or the
     * content does not fit a QR code.
     */
    public Bitmap generate() {
        if (mContent == null || mContent.isEmpty()) {
            throw new IllegalArgumentException("no content");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, mErrorCorrectionLevel);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mContent, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (mLogo != null) {
            int side = Math.min(width, height) / LOGO_SIDE_DIVISOR;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(mLogo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }
}
