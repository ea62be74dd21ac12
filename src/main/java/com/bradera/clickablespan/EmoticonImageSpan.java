/*
 * A clickable image span for emoticons that keeps its resource id and, when clicked, only writes a
 * debug log entry.
 */
package com.bradera.clickablespan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bradera.util.Log;

public class EmoticonImageSpan extends ClickableImageSpan  {
	private static final String TAG = "EmoticonImageSpan";
	/**
	 * Holds the id given to the constructor and is 0 until the constructor assigns it.
	 */
	int mResourceId = 0;
	
	public EmoticonImageSpan(Context context, int resourceId) {
		super(context, resourceId);
		
		mResourceId = resourceId;
	}
	
	@Override
	public void onClick(View view, Rect ds) {
		  Log.d(TAG, "CLICKED: EMOTICON");
	}

}
