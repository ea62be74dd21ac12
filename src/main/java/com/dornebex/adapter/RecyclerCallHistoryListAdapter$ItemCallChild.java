package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradera.R;

/**
 * Holder for a child row in the call history. The view ids match the parent layout, so both row
 * types are bound the same way.
 */
class RecyclerCallHistoryListAdapter$ItemCallChild extends RecyclerView.ViewHolder {
    final RecyclerCallHistoryListAdapter adapter;
    LinearLayout llItem = null;
    ImageView ivStatus = null;
    TextView tvName = null;
    TextView tvStatus = null;
    TextView tvTime = null;

    public RecyclerCallHistoryListAdapter$ItemCallChild(RecyclerCallHistoryListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        // li_call_child is the clickable row container that carries the position tag.
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        ivStatus = (ImageView) itemView.findViewById(R.id.iv_call_status);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
        tvTime = (TextView) itemView.findViewById(R.id.tv_call_time);
    }
}
