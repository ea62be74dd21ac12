/*
 * Caches one member row's views and the User it currently shows, reused when rows are recycled.
 */
package com.dornebex.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;
import com.bradera.model.User;

class GroupMemberViewHolder {
	LinearLayout llRoot;
	CircleImageView rivIcon;
	TextView tvName;
	TextView tvStatus;

	LinearLayout llMenu;

	User userHolder;
}
