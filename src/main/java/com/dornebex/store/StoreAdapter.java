/*
 * Shows each list entry as a grid cell inflated from item_store, with the entry's text and a fixed
 * drawable.
 */
package com.dornebex.store;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradera.R;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter {

	/**
	 * Replaced in the constructor by the caller's list itself, so the adapter and caller share one
	 * list.
	 */
	public ArrayList mPosts = new ArrayList();

	private Context mContext = null;

	public StoreAdapter(Context context, ArrayList list) {
		mContext = context;
		mPosts = list;
	}

	@Override
	public int getItemCount() {
		return mPosts.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {

		// onCreateViewHolder only ever creates ImageStoreHolder, which makes this cast hold.
		final ImageStoreHolder vh = (ImageStoreHolder) holder;
		// Each entry must be a CharSequence; any other type throws ClassCastException here.
		vh.tvTitle.setText((CharSequence) mPosts.get(position));
		vh.tvPrice.setText((CharSequence) mPosts.get(position));
		vh.ivExample.setImageDrawable(mContext.getResources()
				.getDrawable(R.drawable.test_em));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because RecyclerView attaches the cell itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_store, parent, false);

		return new ImageStoreHolder(view);
	}

	/**
	 * Looks up the cell's views once, so binding a recycled cell needs no further findViewById
	 * calls.
	 */
	public class ImageStoreHolder extends RecyclerView.ViewHolder {

		public ImageView ivExample;
		public TextView tvPrice;
		public TextView tvTitle;
		public LinearLayout llContainer;

		public ImageStoreHolder(View itemView) {
			super(itemView);

			ivExample = (ImageView) itemView.findViewById(R.id.ivStoreItem);
			tvPrice = (TextView) itemView.findViewById(R.id.tvStorePrice);
			tvTitle = (TextView) itemView.findViewById(R.id.tvStoreTitle);
			llContainer = (LinearLayout) itemView
					.findViewById(R.id.llStoreItemContainer);
		}
	}

}
