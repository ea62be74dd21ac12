package com.bradera.qrlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * Base of a scanner screen: a subclass gets each decoded code in handleDecode. The camera preview
 * that feeds it frames is a device this host does not have, so in this build no frame arrives
 * here (a plain stand-in); codes are read from image files by FileQRCodeReader.
 */
public abstract class DecoderActivity extends AppCompatActivity {

    public abstract void handleDecode(Result rawResult, Bitmap barcode);

    /**
     * Marks where the code was found on the frame it was read from.
     */
    protected void drawResultPoints(Bitmap barcode, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (barcode == null || points == null || points.length == 0 || !barcode.isMutable()) {
            return;
        }
        Canvas canvas = new Canvas(barcode);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(10.0f);
        for (ResultPoint point : points) {
            if (point != null) {
                canvas.drawPoint(point.getX(), point.getY(), paint);
            }
        }
    }
}
