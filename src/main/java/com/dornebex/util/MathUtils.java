/*
 * Static geometry helpers for two-point touch handling: the angle and distance between points, a
 * midpoint written into a caller-supplied PointF, and rotation of a point about a pivot. The
 * MotionEvent overloads read pointers 0 and 1, so the event must carry at least two pointers.
 */
package com.dornebex.util;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {

    public static float angle(float x1, float y1, float x2, float y2) {
        // The result is in radians from atan2, in the range -π to π; for example, (0,0) to (0,1)
        // gives π/2.
        float angle = (float) Math.atan2(y2-y1, x2-x1);
        return angle;
    }

    public static float angle(PointF point1, PointF point2) {
        return angle(point1.x, point1.y, point2.x, point2.y);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float)Math.sqrt(x*x + y*y);
    }

    public static float distance(PointF point1, PointF point2) {
        float x = point1.x - point2.x;
        float y = point1.y - point2.y;
        return (float)Math.sqrt(x*x + y*y);
    }

    public static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x*x + y*y);
    }

    public static void midpoint(float x1, float y1, float x2, float y2, PointF mid) {
        // The result is stored in mid, overwriting its coordinates, instead of being returned as a
        // new PointF.
        mid.x = (x1 + x2)/2F;
        mid.y = (y1 + y2)/2F;
    }

    public static void midpoint(MotionEvent event, PointF mid) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);

        midpoint(x1, y1, x2, y2, mid);
    }

    /**
     * Unlike the other helpers this method is not static, so it needs an instance. The angle is in
     * radians: rotating (2,1) about (1,1) by π/2 gives about (1,2).
     */
    public void rotate(PointF target, PointF pivot, float angle) {
        float x = target.x;
        float y = target.y;
        float cx = pivot.x;
        float cy = pivot.y;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        x-=cx;//shift the target in relation to the pivot
        y-=cy;
        target.x = x*cos - y*sin + cx;//rotate and shift back
        target.y = x*sin + y*cos + cy;
    }
}
