/*
 * Draws an emoticon inline as a square whose side is (descent − ascent) × scale from the text's
 * font metrics, shifted right by half a space's width times scale. makeDrawable decodes the image
 * at a sample size suited to that same height. The constructors then measure the space, store the
 * metrics and set the drawable's bounds, in that order. Tapping a span whose scale is at most 1
 * opens a popup with a larger view of the same resource.
 */
package com.dornebex.imagespan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.dornebex.view.EmoticonPopupViewer;
import com.bradera.media.ImageReScaler;

import java.io.InputStream;

public class EmoticonImageSpan extends ClickableImageSpan {
  private final static String TAG = "EmoticonImageSpan";
  public static final float MAX_SCALE = 3.0f;
  private final static String mSpace = " ";
  private Rect mBounds;
  private Paint.FontMetricsInt mFontMetricsInt = null;
  private Paint mPaint;
  private float mScale = 1.0f;
  private int mResId;
  private float mPaddingF;

  public EmoticonImageSpan(Drawable emoticon, int drawableRes, Paint paint, int which) {
    super(emoticon);
    mResId = drawableRes;
    mPaint = paint;
    // initBounds must run before setBounds, which reads mBounds.right. setFontMetrics must also
    // run before it, since setBounds does nothing while the metrics are null.
    initBounds();
    setFontMetrics(mPaint.getFontMetricsInt());
    setBounds(getDrawable());
  }

  public EmoticonImageSpan(Drawable emoticon, int drawableRes, TextPaint paint, int which, float scale) {
    super(emoticon);
    mResId = drawableRes;
    mScale = scale;
    mPaint = paint;
    initBounds();
    setFontMetrics(mPaint.getFontMetricsInt());
    setBounds(getDrawable());
  }

  /**
   * Ascent is negative, so descent minus ascent is the full text height; e.g. ascent −28 and
   * descent 8 at scale 1.5 give 36 × 1.5 = 54.
   */
  private static float getEmoticonHeight(Paint.FontMetricsInt fontMetricsInt, float scale) {
    return (fontMetricsInt.descent - fontMetricsInt.ascent) * scale;
  }

  /**
   * A null paint is replaced by a default anti-aliased one. The rectangle keeps the space's text
   * bounds, but its right edge becomes the rounded advance width, which later serves as the base
   * for padding.
   */
  private void initBounds() {
    if (mPaint == null) {
      mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
      mPaint.setTypeface(Typeface.DEFAULT);
    }
    mBounds = new Rect();
    mPaint.getTextBounds(mSpace, 0, 1, mBounds);
    float padding = mPaint.measureText(mSpace, 0, 1);
    mBounds.right = Math.round(padding);
  }

  public static Drawable makeDrawable(Resources resources, Paint paint, int drawableRes, float scale) {
    Drawable drawable = null;
    try {
      InputStream is = resources.openRawResource(drawableRes);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode reads only the width and height and allocates no pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);

      float emoticonH = getEmoticonHeight(paint.getFontMetricsInt(), scale);
      int wantedH = Math.round(emoticonH);
      int inSampleSize = ImageReScaler.calculateSampleSize(options.outWidth, options.outHeight, wantedH);

      options = new BitmapFactory.Options();
      options.inSampleSize = inSampleSize;
      options.inJustDecodeBounds = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      options.inDither = false;

      // The full decode opens the resource again by id with the sampled options. A failed decode
      // returns null, and so does a missing resource in the catch below.
      Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableRes, options);
      if (bitmap == null) {
        return null;
      }
      drawable = new BitmapDrawable(bitmap);
    } catch (Resources.NotFoundException e) {
      drawable = null;
    }
    return drawable;
  }

  private void setBounds(Drawable drawable) {
    if (drawable == null) {
      return;
    }
    Paint.FontMetricsInt fontMetricsInt = mFontMetricsInt;
    if (fontMetricsInt != null) {
      float emoticonHeight = getEmoticonHeight(fontMetricsInt, mScale);
      // E.g. a 10 px space at scale 2 gives padding 10, so text height h gives bounds from (10, 0)
      // to (10 + h, h).
      mPaddingF = mBounds.right * 0.5f * mScale;
      drawable.setBounds(Math.round(mPaddingF), 0, Math.round((mPaddingF + emoticonHeight)), Math.round(emoticonHeight));
    }
  }

  private void setFontMetrics(Paint.FontMetricsInt fontMetricsInt) {
    mFontMetricsInt = fontMetricsInt;
    if (mFontMetricsInt == null) {
      mFontMetricsInt = mPaint.getFontMetricsInt();
    }
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    // super.getSize returns the right edge of the drawable's bounds, which already includes the
    // left padding, so adding the padding again leaves the same gap on the right.
    return Math.round(super.getSize(paint, text, start, end, fm) + mPaddingF);
  }

  @Override
  public void onClick(View widget, Rect bounds) {
    // The popup rectangle is always 3.5 times the unscaled text height, and spans scaled above 1
    // never open it.
    float w = getEmoticonHeight(mFontMetricsInt, 3.5f);
    Rect rect = new Rect(0, 0, Math.round(w), Math.round(w));
    if (mScale <= 1f) {
      EmoticonPopupViewer viewer = new EmoticonPopupViewer(widget.getContext(), mResId, rect, bounds);
      viewer.show(widget);
    }
  }

}
