package com.dornebex.view.collapsing;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.reflect.Field;

/**
 * The support library's CollapsingToolbarLayout with the paint of its title, which the profile
 * screens hand to SmiledText so that emoticons in a name are sized like the title's text.
 */
public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {

    private TextPaint mTextPaint = null;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The paint the title is drawn with (the library keeps it in its text helper). If that can't be
     * reached, a paint of the toolbar title's default size.
     */
    public TextPaint getTextPaint() {
        if (mTextPaint != null) {
            return mTextPaint;
        }
        try {
            Field helperField = android.support.design.widget.CollapsingToolbarLayout.class.getDeclaredField("collapsingTextHelper");
            helperField.setAccessible(true);
            Object helper = helperField.get(this);
            Field paintField = helper.getClass().getDeclaredField("textPaint");
            paintField.setAccessible(true);
            mTextPaint = (TextPaint) paintField.get(helper);
        } catch (Exception e) {
            mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                    getResources().getDisplayMetrics()));
        }
        return mTextPaint;
    }
}
