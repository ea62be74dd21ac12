/*
 * Holds the views of one list row: item rows fill the icon, name, status and checkbox fields,
 * while header rows fill the layout and the two text fields.
 */
package com.dornebex.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;

class SelectFriendsViewHolder {
    LinearLayout llItem;
    CircleImageView rivIcon;
    TextView tvName;
    TextView tvStatus;
    CheckBox checkbox;
    RelativeLayout rlHeader;
    TextView mTvSumFriend;
    TextView mTvTitle;
}
