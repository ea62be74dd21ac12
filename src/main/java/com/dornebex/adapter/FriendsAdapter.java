/*
 * Binds a list of User objects to friend rows showing an avatar, name and quoted status message.
 * The page mode given at construction decides row behavior: a tap always opens the friend's
 * profile, a long press opens dialog 16 on the friends and category pages, and the delete button
 * appears only on the category settings page. Handlers cast the Activity to the class matching the
 * page, so each mode needs its matching activity. Photos load only when a UserPhotoLoader has been
 * supplied through setUserPhotoLoader.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.CategoryActivity;
import com.dornebex.activity.CategorySettingsActivity;
import com.dornebex.activity.FriendsActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

/**
 * Listview 에 바인딩될 아답터
 */

public class FriendsAdapter extends BaseAdapter {

	private static final String TAG = "FriendsAdapter";

	Activity mActivity = null;
	private List mData = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * Page constant from AlbusModelObject, fixed for the adapter's life.
	 */
	int mPage;

	public FriendsAdapter(Activity context, List friendList, int page) {
		mActivity = context;
		mData = friendList;
		mPage = page;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the User, so callers needing the friend must read the
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_friend, null);

			if(Utils.hasKitKat()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			}else if(Utils.hasJellyBeanMR1()){
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}


			holder.rivIcon = (CircleImageView) convertView.findViewById(R.id.iv_friend_icon);
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_base_layout);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btnShortcut = (Button) convertView.findViewById(R.id.btn_shortcut);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ibDelete = (ImageButton)convertView.findViewById(R.id.ib_delete);

			// These visibilities are set once at inflation, which is enough because mPage never
			// changes; the shortcut is always hidden.
			holder.btnShortcut.setVisibility(View.GONE);
			if(mPage == AlbusModelObject.PAGE_CATEGORY_SETTING) {
				holder.ibDelete.setVisibility(View.VISIBLE);
			}

			// 로딩 이미지 설정
			if (mUserPhotoLoader != null) {
				// The loading image is applied only if the loader was supplied before this row was
				// inflated.
				mUserPhotoLoader.setLoadingImage(R.drawable.picture_default_friend);
			}

			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The holder comes from llItem's tag, set at the end of every bind, so mUser
					// is the friend currently shown.
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder == null) {
						Log.e(TAG, "fail to get holder object from view");
						return;
					}

					if (holder.mUser == null) {
						return;
					}

					Log.d(TAG, "friend id = " + holder.mUser.getId());

					Intent intent = new Intent(mActivity, ProfileFriendActivity.class);

					intent.putExtra("id", holder.mUser.getId());
					intent.putExtra("name", holder.mUser.getName());
					intent.putExtra("status_seq", holder.mUser.getStatusSequence());
					intent.putExtra("status_like", holder.mUser.getStatusLike());
					Log.d(TAG, "status like :"+holder.mUser.getStatusLike());
					intent.putExtra("me_like_status",holder.mUser.isMeLikeThisStatus());
					intent.putExtra("identity", 11);

					mActivity.startActivity(intent);

				}
			});

			holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder == null) {
						Log.e(TAG, "fail to get holder object from view");
						return false;
					}

					// A null holder returns false and leaves the long press unhandled; a holder
					// without a user still consumes it.
					if (holder.mUser == null) {
						return true;
					}

					Bundle bundle = new Bundle();
					bundle.putInt("dialog", 16);
					bundle.putString("name", holder.mUser.getName());
					bundle.putString("friendid", holder.mUser.getId());
					bundle.putInt("id", mPage);

					// Other pages, including category settings, show no dialog but still consume
					// the long press.
					switch (mPage) {
						case AlbusModelObject.PAGE_FRIENDS:
							AlbusDialog.showDialog(16, new DialogUI().getDialogInterface(),
									mActivity, bundle, ((FriendsActivity) mActivity).getSupportFragmentManager());
							break;
						case AlbusModelObject.PAGE_CATEGORY:
							// Category mode adds the friend's category id so the dialog can act
							// within that category.
							bundle.putInt("category_id", holder.mUser.getCategoryId());
							AlbusDialog.showDialog(16,new DialogUI().getDialogInterface(),
									mActivity,bundle,((CategoryActivity)mActivity).getSupportFragmentManager());
							break;
						default:
								break;
					}
					return  true;
				}
			});

			holder.ibDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the User set on every bind, so recycled rows delete the friend
					// they show.
					User friend = (User)v.getTag();
					switch (mPage) {
						case AlbusModelObject.PAGE_CATEGORY_SETTING:
							((CategorySettingsActivity) mActivity).removeFrom(friend.getId());
							break;
						default:
							break;
					}
				}
			});

			// attach holder object with row view
			convertView.setTag(holder);
		} else {
			// recycle holder to avoid findViewByid calls
			holder = (ViewHolder) convertView.getTag();
		}

		User friend = (User) mData.get(position);

		holder.mUser = friend;

		//삭제버튼에 객체 담아줌
		holder.ibDelete.setTag(friend);

		// Visibility and typeface are reset on each bind because recycled views keep earlier
		// settings.
		holder.rivIcon.setVisibility(View.VISIBLE);
		holder.tvName.setTypeface(null, Typeface.NORMAL);

		// 상태 메세지 설정
		holder.tvStatus.setText(SmiledText.getSmiledText(mActivity,
			"\"" + friend.getStatus() + "\"", holder.tvStatus));
		// 이름 설정
		holder.tvName.setText(SmiledText.getSmiledText(mActivity, friend.getName(), holder.tvName));

		// 이미지 설정
		if (mUserPhotoLoader != null) {
			// The photo is requested by user id; without a loader the icon is left as it is.
			mUserPhotoLoader.loadFriendPhoto(friend.getId(), holder.rivIcon);
		}

		holder.llItem.setTag(holder);

		return convertView;
	}

	static class ViewHolder {
		CircleImageView rivIcon;
		LinearLayout llItem;
		TextView tvName;
		TextView tvStatus;
		Button btnShortcut;
		ImageButton ibDelete;
		User mUser;
	}

	/**
	 * Should be called before the list first draws so that inflated rows get the loading image.
	 */
	public void setUserPhotoLoader(UserPhotoLoader userPhotoLoader) {
		mUserPhotoLoader = userPhotoLoader;
	}

}
