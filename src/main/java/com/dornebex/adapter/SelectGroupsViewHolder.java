/*
 * Holds the icon, name, status and checkbox views of one group row, stored as the row view's tag.
 */
package com.dornebex.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;

class SelectGroupsViewHolder {
    LinearLayout llItem;
    CircleImageView rivIcon;
    TextView tvName;
    TextView tvStatus;
    CheckBox checkbox;

}
