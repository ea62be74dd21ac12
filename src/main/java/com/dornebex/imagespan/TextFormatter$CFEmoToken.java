package com.dornebex.imagespan;

import android.content.Context;
import android.text.TextPaint;

/**
 * One emoji or emoticon range, with the context, resource ids and paint needed to build its
 * drawable.
 */
public class TextFormatter$CFEmoToken
{
    int mStart = 0;
    int mEnd = 0;
    int mTokenType = 0;
    Context mContext = null;
    int mResId = 0;
    int mHiResId = 0;
    TextPaint mTextPaint = null;

    public TextFormatter$CFEmoToken(Context c, int resId,  int hiResId, int start, int end, TextPaint textPaint, int tokenType)
    {
        mContext = c;
        mStart = start;
        mEnd = end;
        mTokenType = tokenType;
        mResId = resId;
        mHiResId = hiResId;
        mTextPaint = textPaint;
    }

    /**
     * After this call the token can no longer produce a drawable.
     */
    public void Destroy()
    {
        mContext = null;
        mTextPaint = null;
    }
}
