/*
 * Declares a click callback that receives the clicked View and a bounds Rect.
 */
package com.dornebex.imagespan;

import android.graphics.Rect;
import android.view.View;

public interface IClickableImageSpan {
	
	public abstract void onClick(View widget, Rect bounds);
}
