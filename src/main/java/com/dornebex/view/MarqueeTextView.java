/*
 * A TextView that always reports itself as focused and ignores focus-loss events. This keeps
 * focus-dependent behaviour such as marquee scrolling running after another view takes focus.
 */
package com.dornebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MarqueeTextView(Context context)
	{
		super(context);
	}

	@Override
	public boolean isFocused() 
	{
		// Returned regardless of real focus, so TextView logic that checks isFocused behaves as if
		// focused.
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused,
                                int direction,
                                Rect previouslyFocusedRect)
	{
      // Only gains are passed to TextView, so a blur never reaches it.
      if(focused)
          super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public void onWindowFocusChanged(boolean focused)
	{
      if(focused)
          super.onWindowFocusChanged(focused);
	}
}
