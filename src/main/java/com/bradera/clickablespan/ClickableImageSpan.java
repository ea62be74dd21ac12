/*
 * An image span drawn from a resource id that also offers a click hook; this hook does nothing, so
 * subclasses supply the click behaviour.
 */
package com.bradera.clickablespan;

import android.content.Context;
import android.graphics.Rect;
import android.text.style.ImageSpan;
import android.view.View;

public class ClickableImageSpan extends ImageSpan implements IClickableImageSpan {
	private static final String TAG = "ClickableImageSpan";
	
	public ClickableImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	/**
	 * Empty on purpose here, so a click on a plain instance has no effect.
	 */
	@Override
	public void onClick(View view, Rect ds) {
	}

}
