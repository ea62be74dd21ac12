package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;
import com.bradera.R;

/**
 * Holder for a parent row in the call history. It adds the photo, the call button and the try
 * count that child rows lack.
 */
class RecyclerCallHistoryListAdapter$ItemCallParent extends RecyclerView.ViewHolder {
    final RecyclerCallHistoryListAdapter adapter;
    LinearLayout llItem = null;
    ImageButton btnCall = null;
    ImageView rivIcon = null;
    ImageView ivStatus = null;
    TextView tvName = null;
    TextView tvStatus = null;
    TextView tvTime = null;
    TextView tvCountChild;

    public RecyclerCallHistoryListAdapter$ItemCallParent(RecyclerCallHistoryListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The riv_call_icon view must be a CircleImageView, or this cast throws. The field itself
        // is typed only as ImageView.
        rivIcon = (CircleImageView)itemView.findViewById(R.id.riv_call_icon);
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        ivStatus = (ImageView) itemView.findViewById(R.id.iv_call_status);
        btnCall = (ImageButton) itemView.findViewById(R.id.ib_call);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
        tvTime = (TextView) itemView.findViewById(R.id.tv_call_time);
        // This view is shown only while the parent is collapsed with more than one try.
        tvCountChild = (TextView)itemView.findViewById(R.id.tv_child_count);
    }
}
