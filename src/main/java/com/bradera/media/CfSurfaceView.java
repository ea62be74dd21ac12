/*
 * A SurfaceView that changes canvas state around drawing. draw rotates the canvas by -90 degrees
 * and saves it, and onDraw logs, then rotates by 100 degrees about (10,10) without drawing
 * anything.
 */
package com.bradera.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.bradera.util.Log;

public class CfSurfaceView extends SurfaceView {
    protected final Paint rectanglePaint = new Paint();

    public CfSurfaceView(Context context) {
        super(context);
    }

    public CfSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CfSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    }
    
    /**
     * super.draw runs first, so the rotation and save affect only drawing done on this canvas
     * afterwards.
     */
    public void draw(Canvas canvas) {
    	super.draw(canvas);
		canvas.rotate(-90F);
		canvas.save();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	Log.d(CfSurfaceView.class.getName(),"ONDRAW SURFACEVIEW");
        canvas.rotate(100F,10,10);
    }
}
