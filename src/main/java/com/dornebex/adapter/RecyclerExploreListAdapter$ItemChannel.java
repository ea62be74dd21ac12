package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;
import com.bradera.R;

/**
 * Holder for a channel row in the explore list. It reuses the call-history view ids for the row,
 * photo, name and status.
 */
class RecyclerExploreListAdapter$ItemChannel extends RecyclerView.ViewHolder {
    final RecyclerExploreListAdapter adapter;
    LinearLayout llItem = null;
    Button btnShortcut = null;
    ImageView rivIcon = null;
    TextView tvName = null;
    TextView tvStatus = null;

    public RecyclerExploreListAdapter$ItemChannel(RecyclerExploreListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The riv_call_icon view must be a CircleImageView, or this cast throws.
        rivIcon = (CircleImageView) itemView.findViewById(R.id.riv_call_icon);
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        // The ib_shortcut view must be a Button. The adapter hides it when the holder is created.
        btnShortcut = (Button) itemView.findViewById(R.id.ib_shortcut);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
    }
}
