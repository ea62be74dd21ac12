/*
 * Image view that measures and reports itself as a square, taking the side from the width measure
 * spec whatever height the parent offers.
 */
package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	public CustomImageView(Context context){
		 super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs){
		 super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle){
		 super(context,attrs,defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		// getDefaultSize returns the spec size for AT_MOST or EXACTLY and the suggested minimum
		// for UNSPECIFIED; an EXACTLY 300 width gives 300 by 300.
		int wSize=getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);

		// For keeping square dimensions using the width size
		setMeasuredDimension(wSize,wSize);
	}

	@Override
	protected void onSizeChanged(int width,int height, int oldWidth, int oldHeight)
	{
		// For keeping square dimensions using the width size
		super.onSizeChanged(width,width,oldWidth,oldHeight);
	}
}
