/*
 * Image span with an onClick hook that receives the clicked view and a rectangle; here the hook
 * does nothing.
 */
package com.dornebex.imagespan;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public class ClickableImageSpan extends ImageSpan implements IClickableImageSpan {

  private final static String TAG = "ClickableImageSpan";

  public ClickableImageSpan(Context context, int resourceId) {
    super(context, resourceId);
  }

  /**
   * ALIGN_BOTTOM lines the image up with the bottom of the text line, not with its baseline.
   */
  public ClickableImageSpan(Drawable drawable) {
    super(drawable, ALIGN_BOTTOM);
  }

  @Override
  public void onClick(View widget, Rect rect) {
    // overridden by subclasses
  }

}
