/*
 * Extends ListView so that any RuntimeException from the framework's touch handling is caught, its
 * stack trace printed, and the event reported as handled.
 */
package com.bradera.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SafeListView extends ListView {

	public SafeListView(Context context) {
		super(context);
	}

	public SafeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		try {
			return super.onTouchEvent(ev);
		} catch(RuntimeException e) {
			e.printStackTrace();
			return true;
		}
	}
}
