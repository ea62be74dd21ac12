/*
 * Reports how far a scrollable view is scrolled away from its top edge (when sliding up) or how
 * far it can still scroll down to its bottom (otherwise), for ScrollView, ListView and
 * RecyclerView. For lists, the pixel offset of rows that are off screen is estimated by assuming
 * every row has the height of one visible child. A null view, an empty list or any other view type
 * gives 0.
 */
package com.dornebex.slidingpanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Helper class which determines the current scroll position of any type of
 * scrollable view.
 */
public class ScrollableViewHelper {
	public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
		if (scrollableView == null) {
			return 0;
		} else if (scrollableView instanceof ScrollView) {
			if (isSlidingUp) {
				return scrollableView.getScrollY();
			} else {
				ScrollView scrollView = (ScrollView) scrollableView;
				View child = scrollView.getChildAt(0);
				// The content's bottom minus the viewport's bottom; e.g. child bottom 2000, height
				// 800, scrollY 900 gives 300 pixels left to scroll.
				return (child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
			}

		} else if (scrollableView instanceof ListView
				&& ((ListView) scrollableView).getChildCount() > 0) {
			ListView listView = (ListView) scrollableView;
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return 0;
			}
			if (isSlidingUp) {
				View child = listView.getChildAt(0);
				// Rows above the first visible one times the row height, plus the part of that row
				// scrolled off; e.g. position 3, height 100, top -40 gives 340.
				return listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
			} else {
				View child = listView.getChildAt(listView.getChildCount() - 1);
				int lastItem = listAdapter.getCount() - 1;
				// Adds the estimated height of rows after the last visible one; e.g. bottom 1050,
				// 10 items, last visible 7, height 100, list bottom 1000 gives 250.
				return (child.getBottom() + (lastItem - listView.getLastVisiblePosition()) * child.getHeight()
						- listView.getBottom());
			}

		} else if (scrollableView instanceof RecyclerView
				&& ((RecyclerView) scrollableView).getChildCount() > 0) {
			RecyclerView recyclerView = (RecyclerView) scrollableView;
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
			if (listAdapter == null) {
				return 0;
			}
			if (isSlidingUp) {
				View child = recyclerView.getChildAt(0);
				int itemPos = recyclerView.getChildLayoutPosition(child);
				// Decorated sizes include item decoration insets, so spacing between cells is
				// counted in the estimate.
				return itemPos * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child);
			} else {
				View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
				int itemPos = recyclerView.getChildLayoutPosition(child);
				int lastItem = recyclerView.getAdapter().getItemCount() - 1;
				return layoutManager.getDecoratedBottom(child)
						+ (lastItem - itemPos) * layoutManager.getDecoratedMeasuredHeight(child)
						- recyclerView.getBottom();
			}
		} else {
			// Also reached by a ListView or RecyclerView with no children, because those branches
			// require getChildCount() > 0.
			return 0;
		}
	}
}
