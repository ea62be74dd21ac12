/*
 * After each layout of the text view, limits it to six lines and lets it scroll when the text is
 * longer.
 */
package com.dornebex.view;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

class TextLayoutListener implements CustomTextView.OnLayoutListener {

	private final ChatsBottomBarView owner;
	
	TextLayoutListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLayouted(TextView view) {
			// Over six lines, the view gets a scrolling movement method and goes back to the top;
			// at six lines or fewer, any movement method is removed.
			if(view.getLineCount() > 6) {
				view.setMaxLines(6);
		        view.setMovementMethod(new ScrollingMovementMethod());
		        view.scrollTo(0, 0);
			} else {
				if(view.getMovementMethod() != null) {
					view.setMovementMethod(null);
				}
			}
	}

}
