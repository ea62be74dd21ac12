/*
 * A replacement span that reports zero width and draws nothing, so the text it covers takes no
 * space and is not shown.
 */
package com.dornebex.imagespan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class ZeroTextSpan extends ReplacementSpan {

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end,
      float x, int top, int y, int bottom, Paint paint) {

  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      Paint.FontMetricsInt fm) {
    return 0;
  }

}
