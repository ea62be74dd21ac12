/*
 * A contract for image spans that react to a click, given the view and a rectangle.
 */
package com.bradera.clickablespan;

import android.graphics.Rect;
import android.view.View;

public interface IClickableImageSpan {
	
	public void onClick(View widget, Rect ds);
	

}
