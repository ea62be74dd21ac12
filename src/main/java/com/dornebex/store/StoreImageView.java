/*
 * Keeps the width its parent measured and derives the height from it, so the image always has a
 * 5:4 aspect ratio.
 */
package com.dornebex.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StoreImageView extends ImageView {

	public StoreImageView(Context context) {
		super(context);
	}

	public StoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoreImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		Double scale = 0.8;
		// For example, a width of 500 pixels gives a height of 400.
		setMeasuredDimension(width, (int) (width * scale));
	}

}
