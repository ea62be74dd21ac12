/*
 * Shows received contacts as rows with a photo, a name rendered with smileys and an add button,
 * all read from a list of User objects. Tapping the add button marks that user selected, asks the
 * hosting activity to add the friend and redraws the list. Tapping a row that is not yet a friend
 * opens a profile dialog, whose add and delete callbacks set or clear the same selected flag by
 * list position and redraw. The hosting Activity must be a CustomActionBarPageActivity, because
 * every click path casts to it.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class ContactReceivedAdapter extends BaseAdapter {
	
	private static final String TAG = "ContactReceivedAdapter";
	/**
	 * The listeners cast this to CustomActionBarPageActivity to add friends and to reach its
	 * support fragment manager.
	 */
	Activity mActivity = null;
	List mData = null;
	User	mUser = null;
	/**
	 * Must be non-null when passed in, because the constructor calls setLoadingImage on it.
	 */
	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * Holds the most recently opened profile dialog; each row click replaces it.
	 */
	NicProfileDialog mDialog = null;

	/**
	 * Must run after mDialog has been assigned. The callbacks index mData by the position the
	 * dialog reports back, which is the position put into its bundle.
	 */
	final void setInterface() {
		NicProfileDialog.OnNicProfileDialogInterface onNicProfileDialogInterface = new NicProfileDialog.OnNicProfileDialogInterface() {

			@Override
			public void onFriendAdd(int position) {
				((User)mData.get(position)).setSelected(true);
				notifyDataSetChanged();
			}

			@Override
			public void onFriendDelete(int position) {
				((User)mData.get(position)).setSelected(false);
				notifyDataSetChanged();
			}
			
		};
		
		mDialog.setOnNicProfileDialogInterface(onNicProfileDialogInterface);
	}
	
	/**
	 * Keeps the caller's list by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public ContactReceivedAdapter(Activity activity, List data,
            UserPhotoLoader userPhotoLoader) {
	    mActivity = activity;
		mData = data;
		mUserPhotoLoader = userPhotoLoader;
		mUserPhotoLoader.setLoadingImage(2131231109);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the User; code that needs the user reads mData
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// mUser is shared and overwritten on every bind, so the click listeners read the user from
		// mData by position or from the view tag instead.
		mUser = (User) mData.get(position);
		ViewHolder holder;
		// Views are inflated and wired only once. The ibAdd listener is attached here a single
		// time and finds its user through the tag that is reset on every bind.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

			convertView = mInflater.inflate(2131427778, null);
			
			// From KitKat on, rows follow the locale's direction; on JellyBean MR1 up to KitKat
			// they are forced left-to-right; older versions are left unchanged.
			if (Utils.hasKitKat()) {
			    convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			} else if (Utils.hasJellyBeanMR1()) {
			    convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}

			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			// Keeps the button's original drawable, so unselected rows can restore it after a
			// recycled view showed the selected image.
			holder.ibAddImage = holder.ibAdd.getDrawable();
			holder.rivIcon = (CircleImageView) convertView
					.findViewById(R.id.rivIcon);
			holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.btnAdd.setText(mActivity.getString(2131624070));
			holder.tvValue = (TextView) convertView
					.findViewById(R.id.tvValue);
			holder.llContainer = (LinearLayout) convertView
					.findViewById(R.id.llContainer);
			
			holder.btnAdd.setVisibility(View.GONE);
			holder.ibAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = (User)v.getTag();
					user.setSelected(true);
					((CustomActionBarPageActivity) mActivity).addFriend(user.getId());
					notifyDataSetChanged();
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mData.size() <= 0) {
			Log.d(TAG, "No data");
		} else {
			Log.d(TAG, "name = " + mUser.getName());
			
			if (mUserPhotoLoader != null) {
				// When the row's ID equals the value from getUserPIN, the photo is loaded through
				// loadUserPhoto; every other ID goes through loadFriendPhoto.
				if(mUser.getId().equals(CatfishService.getUserPIN())){
					mUserPhotoLoader.loadUserPhoto(mUser.getId(), holder.rivIcon);
				} else {
					mUserPhotoLoader.loadFriendPhoto(mUser.getId(), holder.rivIcon);
				}
			}
		
			if(mUser.isMyFriend()){
				holder.ibAdd.setVisibility(View.GONE);
				// Clears any row listener left over from a non-friend row that used this recycled
				// view.
				holder.llContainer.setOnClickListener(null);
			} else {
				if (mUser.isSelected()) {
					// Selected users get the alternate image, and their dialog bundle also carries
					// added=true.
					holder.ibAdd.setImageResource(2131232037);
					holder.llContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The bundle passes name, ID, is_outside=false and the position, so
							// the dialog's callbacks can update the right row.
							Bundle b = new Bundle();
							b.putString("name", ((User) mData.get(position)).getName());
							b.putString("id", ((User) mData.get(position)).getId());
							b.putBoolean("is_outside", false);
							b.putInt("position", position);
							b.putBoolean("added", true);
							mDialog = NicProfileDialog.newInstance(b, ((CustomActionBarPageActivity) mActivity).getSupportFragmentManager());
							// Called after newInstance so the callbacks attach to the new dialog
							// instead of an earlier one.
							setInterface();
							mDialog.show(((CustomActionBarPageActivity) mActivity).getSupportFragmentManager(), "Coba");
						}
					});
				} else {
					holder.ibAdd.setImageDrawable(holder.ibAddImage);
					holder.llContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("name", ((User) mData.get(position)).getName());
							b.putString("id", ((User) mData.get(position)).getId());
							b.putBoolean("is_outside", false);
							b.putInt("position", position);
							mDialog = NicProfileDialog.newInstance(b, ((CustomActionBarPageActivity) mActivity).getSupportFragmentManager());
							setInterface();
							mDialog.show(((CustomActionBarPageActivity) mActivity).getSupportFragmentManager(), "Coba");
						}
					});
				}
				holder.ibAdd.setVisibility(View.VISIBLE);
			}
			holder.tvValue.setVisibility(View.GONE);
			holder.tvName.setText(SmiledText.getSmiledText(mActivity, mUser.getName(), holder.tvName));	

			// Binds the button to this row's current user, which the shared click listener reads
			// back.
			holder.ibAdd.setTag(mUser);
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class ViewHolder {
		ImageButton ibAdd;
		Drawable ibAddImage;
		CircleImageView rivIcon;
		Button btnAdd;
		TextView tvName;
		TextView tvValue;
		LinearLayout llContainer;
	}
}
