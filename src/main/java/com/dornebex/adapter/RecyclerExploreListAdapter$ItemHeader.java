package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradera.R;

/**
 * Holder for a section header. Its title is chosen when the row is bound.
 */
class RecyclerExploreListAdapter$ItemHeader extends RecyclerView.ViewHolder {
    final RecyclerExploreListAdapter adapter;
    TextView mTvTitle = null;

    public RecyclerExploreListAdapter$ItemHeader(RecyclerExploreListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
    }
}
