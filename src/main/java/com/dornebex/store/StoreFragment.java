/*
 * Builds a two-column grid of store items: it inflates the layout and sets its direction, installs
 * a GridLayoutManager and a spacing decoration on the RecyclerView, then fills a list with four
 * sample strings and attaches a StoreAdapter over it.
 */
package com.dornebex.store;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.R;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;

public class StoreFragment extends Fragment {
	private final static String TAG = StoreFragment.class.getSimpleName();

	/**
	 * Column count passed to the GridLayoutManager.
	 */
	private final static int COULOMN_LIST = 2;

	private StoreAdapter mAdapter;
	private RecyclerView mRvList;
	private GridLayoutManager mGlManager;
	private ArrayList mList;

	public static StoreFragment newInstance() {
		StoreFragment f = new StoreFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout must contain rvStoreList, or the RecyclerView lookup below yields
		// null.
		View view = inflater.inflate(R.layout.fragment_feed, container, false);
		Log.d(TAG, "ExploreFragment");

		// Follow the locale's direction where possible, otherwise force LTR
		if (Utils.hasKitKat()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mRvList = (RecyclerView) view.findViewById(R.id.rvStoreList);
		mGlManager = new GridLayoutManager(getActivity(), COULOMN_LIST);
		// Each item takes one span, so cells fill the grid two per row.
		mGlManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});

		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);

				// TODO Calculate this better
				if (parent.getChildLayoutPosition(view) % 2 != 0) {
					outRect.left = 2;
				}
				if (parent.getChildLayoutPosition(view) % 2 == 0) {
					outRect.right = 2;
				}
				if (parent.getChildLayoutPosition(view) > 1) {
					outRect.top = 4;
				}
			}
		};
		mRvList.addItemDecoration(itemDecoration);

		mRvList.setLayoutManager(mGlManager);

		// Handed to the adapter as the same object, so later changes to this list show up in the
		// grid after the adapter is notified.
		mList = new ArrayList();
		mList.add("Test 1");
		mList.add("Test 2");
		mList.add("Test 3");
		mList.add("Test 4");
		mAdapter = new StoreAdapter(getContext(), mList);

		mRvList.setAdapter(mAdapter);

		return view;
	}

}
