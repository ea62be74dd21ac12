package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round profile photo view: de.hdodenhof's CircleImageView under the name the layouts and
 * adapters of this app use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
