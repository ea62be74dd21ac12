/*
 * Shows friend and group notification entries as RecyclerView rows, each with an avatar, name,
 * status line and an image button that accepts the entry. onCreateViewHolder inflates a row and
 * ViewHolder caches its views; onBindViewHolder fills them from the Notification at a position and
 * stores that Notification as a view tag, which the click listeners read back. Tapping the image
 * button hands the id to the callback set by setIface, while tapping the row opens an AlbusDialog
 * through the context's fragment manager, so that context must be an AlbusMainActivity.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.util.UIIface;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Constant;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.util.Log;

import java.util.List;
import com.dornebex.R;

public class NotificationAdapterV3 extends RecyclerView.Adapter<NotificationAdapterV3.ViewHolder> {
	String TAG = getClass().getSimpleName();
	Context mContext;
	UIIface.FriendActivityEvent mIface;
	/**
	 * Kept by reference, not copied, so the caller's later changes to the list are what
	 * getItemCount and onBindViewHolder see.
	 */
	private List mListNotification;
	/**
	 * Overwritten on every bind, so it only holds the last bound item; the listeners read view
	 * tags instead.
	 */
	private Notification mUser;

	public NotificationAdapterV3(Context context, List listNotification) {
		this.mContext = context;
		this.mListNotification = listNotification;
	}

	@Override
	public int getItemCount() {
		return mListNotification.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// A fresh listener per bind carries this row's position, which the friend dialog receives
		// as "position".
		holder.llItem.setOnClickListener(new NotificationItemOnClickListener(position));
		int size = mListNotification.size();
		this.mUser = (Notification)this.mListNotification.get(position);
		if (size >= 0) {
			// Looked up by the entry's id; a null result falls back to the default profile
			// drawable below.
			final Bitmap icon = CatfishPhotoStorage.getFriendProfilePhotoBitmap(this.mContext, this.mUser.getID());
			Log.d(this.TAG, "~~~ Data:" + this.mUser.getID() + " " + this.mUser.getName() +  " " + this.mUser.getNicName());
			// Entries of any other type skip both branches, keep whatever text and icon the
			// recycled row last showed, and still get the tags and accept listener.
			if(this.mUser.getType() == Constant.FriendsType.FRIEND) {
				holder.btnAction.setVisibility(View.GONE);
				holder.btnImageAction.setVisibility(View.VISIBLE);
				holder.btnImageAction.setImageResource(R.drawable.green_check);
				holder.tvStatus.setText(this.mContext.getString(R.string.addinvite));
				holder.tvName.setText(SmiledText.getSmiledText(this.mContext, this.mUser.getName(), holder.tvName));
				if(icon == null) {
					// Clearing the bitmap first stops a recycled row from showing a previous
					// friend's photo over the background.
					holder.rivIcon.setImageBitmap(null);
					holder.rivIcon.setBackgroundResource(R.drawable.profilephoto);
				} else {
					holder.rivIcon.setImageBitmap(icon);
				}
			} else if(this.mUser.getType() == Constant.FriendsType.GROUP) {
				holder.rivIcon.setImageBitmap(null);
				holder.rivIcon.setBackgroundResource(R.drawable.ic_group);
				holder.btnAction.setVisibility(View.GONE);
				holder.btnImageAction.setVisibility(View.VISIBLE);
				holder.btnImageAction.setImageResource(R.drawable.green_check);
				String status;
				// The status names the group owner when params carry "owner", otherwise it shows
				// the generic group text.
				if(this.mUser.getParams().containsKey("owner")) {
	            	status = this.mContext.getString(R.string.owneris) + " " + (String)this.mUser.getParams().get("owner");
	            } else {
	            	status = this.mContext.getString(R.string.displayGroupInviations);
	            }
				holder.tvStatus.setText(status);
				holder.tvName.setText(SmiledText.getSmiledText(this.mContext, this.mUser.getName(), holder.tvName));
			}
			
			// The row uses a keyed tag, the button a plain one; each listener reads back the tag
			// form it was given.
			holder.llItem.setTag(R.id.notification_item_layout,  this.mUser);
			holder.btnImageAction.setTag(this.mUser);
			holder.btnImageAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Reading the tag rather than mUser gives this row's entry, not the last bound
					// one.
					Notification user = (Notification)view.getTag();
					Log.d(TAG, "~~~ onClick btnImageAction:" + user.getID());
					if(user.getType() == Constant.FriendsType.GROUP) {
						// Only the group id derived from the notification id is passed on; the
						// callback is null-checked because setIface may never have been called.
						Group g = new Group(user.getID());
						if(mIface != null)
							mIface.acceptGroup(g.getGroupID());
					} else if(user.getType() == Constant.FriendsType.FRIEND) {
						if(mIface != null)
							mIface.acceptFriend(user.getID());
					}
				}
			});
		} 
	}
	
	class NotificationItemOnClickListener implements View.OnClickListener {
		public int mPosition;
		final NotificationAdapterV3 adapter;

		public NotificationItemOnClickListener(int position) {
			this.adapter = NotificationAdapterV3.this;
			this.mPosition = position;
		}

		@Override
		public void onClick(View view) {
			
			// This matches because the listener sits on llItem, whose id is
			// notification_item_layout.
			if (view.getId() == R.id.notification_item_layout) {
				Notification friend = (Notification) view.getTag(R.id.notification_item_layout);
				if(friend.getType() == Constant.FriendsType.GROUP) {
					Bundle bundle = new Bundle();
					bundle.putString("name", friend.getName());
					bundle.putString("friendid", friend.getID());
					// The same dialog code goes both into the bundle and to showDialog.
					int dialog = 30;
					bundle.putInt("dialog", dialog);
					if(friend.getParams().containsKey("invitor")) {
						Log.d(this.adapter.TAG, "contains invitor");
						bundle.putString("user", (String)friend.getParams().get("invitor"));
					}
				    // The cast throws ClassCastException if the adapter was built with any other
				    // context.
				    AlbusDialog.showDialog(dialog, new DialogUI().getDialogInterface(), this.adapter.mContext, bundle, ((AlbusMainActivity)this.adapter.mContext).getSupportFragmentManager());
				} else if(friend.getType() == Constant.FriendsType.FRIEND) {
					Bundle bundle = new Bundle();
					bundle.putString("name", friend.getName());
					bundle.putString("friendid", friend.getID());
					Log.d(this.adapter.TAG, "friendid:" + friend.getID());
					bundle.putString("username", friend.getNicName());
					bundle.putLong("sequence", 0);
					int dialog = 10;
					bundle.putInt("dialog", dialog);
					bundle.putInt("position", this.mPosition);
					if(friend.getParams().containsKey("status")) {
						// The status text is wrapped in double quotes before it reaches the
						// dialog.
						String status = "\"" + (String)friend.getParams().get("status") + "\"";
						bundle.putString("status", status);
					}
				    AlbusDialog.showDialog(dialog, new DialogUI().getDialogInterface(), this.adapter.mContext, bundle, ((AlbusMainActivity)this.adapter.mContext).getSupportFragmentManager());
				}
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		 // Inflating against the parent with attachToRoot false gives the row the parent's layout
		 // params and leaves attaching to RecyclerView.
		 View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_friend_item, viewGroup, false);
		 return new ViewHolder(view);
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		Button btnAction;
		ImageButton btnImageAction;
		LinearLayout llItem;
		CircleImageView rivIcon;
		TextView tvName;
		TextView tvStatus;

		/**
		 * The views are looked up once here so each bind reuses them.
		 */
		public ViewHolder(View view) {
			super(view);
			this.btnAction = (Button) view.findViewById(R.id.btn_friend_action);
			this.llItem = (LinearLayout) view.findViewById(R.id.notification_item_layout);
			this.rivIcon = (CircleImageView) view.findViewById(R.id.riv_friend_icon);
			this.tvName = (TextView) view.findViewById(R.id.tv_friend_name);
			this.tvStatus = (TextView) view.findViewById(R.id.tv_friend_status);
			this.btnImageAction = (ImageButton) view.findViewById(R.id.btn_image_action);
		}
	}

	/**
	 * Until this is called, taps on the accept button are logged but do nothing.
	 */
	public void setIface(UIIface.FriendActivityEvent iface) {
		this.mIface = iface;
	}
}
