/*
 * Binds a list of User objects to group member rows, each showing a photo, a name passed through
 * SmiledText, and a label for the group owner or an administrator. Tapping a row's menu area opens
 * GroupMemberProfileDialog through AlbusDialog. Tapping the row itself opens a NicProfileDialog.
 * The adapter also holds the viewer's role in the group, and the profile dialog reads it straight
 * from package-private fields. Ownership is worked out in the constructor. The admin flag and the
 * admin-limit flag come from setAdminHelper and setAdminCountStateHelper, so those must be called
 * before the dialog opens or both stay false.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.MenuActivity;
import com.dornebex.dialog.AlbusDialog;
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

/**
 * Adapter for the member list of a group.
 */
public class GroupMemberAdapter extends BaseAdapter {
	/**
	 * Package-visible so GroupMemberProfileDialog logs under the same tag.
	 */
	static final String TAG = GroupMemberAdapter.class.getSimpleName();

	Activity mActivity = null;
	/**
	 * Raw list, and getView casts each element to User, so every entry must be a User.
	 */
	private List mData = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * These role fields, mGroupId and mActivity are package-private because
	 * GroupMemberProfileDialog reads them directly.
	 */
	boolean mAmIOwner = false;
	boolean mAmIAdmin = false;
	int mGroupType = 0;
	String mGroupId = null;
	boolean mIsAdminReachMax = false;
	/**
	 * Replaced by a new dialog on every row tap, and setNicProfileDialogInterface acts on
	 * whichever one is current.
	 */
	NicProfileDialog mDialog = null;
	FragmentManager mFragmentManager = null;

	/**
	 * The activity must be a MenuActivity or the cast below throws; a group id with no ':' is
	 * compared whole, so "u1:g7" gives owner "u1" and "u1" gives "u1".
	 */
	public GroupMemberAdapter(Activity const_name, List data,
			UserPhotoLoader userPhotoLoader, String groupId, int grouptype) {
		mActivity = const_name;
		mData = data;
		mUserPhotoLoader = userPhotoLoader;
		mGroupId = groupId;
		// the owner's id is the first part of the group id
		mAmIOwner = (groupId.split(":")[0])
				.equals(CatfishService.getUserPIN());
		mGroupType = grouptype;
		mFragmentManager = ((MenuActivity) mActivity)
				.getSupportFragmentManager();
	}

	/**
	 * Attaches empty add and delete callbacks, so it must run after mDialog is assigned, as the
	 * row click does.
	 */
	final void setNicProfileDialogInterface() {
		mDialog.setOnNicProfileDialogInterface(new NicProfileDialog.OnNicProfileDialogInterface() {

			@Override
			public void onFriendAdd(int pos) {
			}

			@Override
			public void onFriendDelete(int pos) {
			}

		});
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position itself, not the User; the member is only reachable through mData.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A row is inflated and its two listeners wired only when no recycled view is passed in;
	 * recycled rows reuse the holder kept in the view's tag and are just rebound below.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupMemberViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new GroupMemberViewHolder();
			convertView = vi.inflate(R.layout.group_member_item, null);

			holder.llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
			holder.rivIcon = (CircleImageView) convertView
					.findViewById(R.id.rivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.llMenu = (LinearLayout) convertView
					.findViewById(R.id.llMenu);
			holder.llMenu.setVisibility(View.VISIBLE);

			holder.llMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The holder comes from the tag refreshed at each bind, so a recycled row acts
					// on the member it currently shows.
					GroupMemberViewHolder holder = (GroupMemberViewHolder) v
							.getTag();
					if (holder == null) {
						Log.e(TAG, "fail to get holder object from view");
						return;
					}
					
					if (holder.userHolder == null) {
						return;
					}

					// The viewer's own row opens no menu, and binding also hides llMenu for that
					// row.
					if (holder.userHolder.getId().equals(
							CatfishService.getUserPIN()))
						return;

					Bundle bundle = new Bundle();
					// The same number serves as the dialog id and as the "dialog" bundle value.
					bundle.putInt("dialog", 33);
					AlbusDialog.showDialog(
							33,
							new GroupMemberProfileDialog(GroupMemberAdapter.this,
									holder.userHolder), mActivity, bundle,
							((MenuActivity) mActivity)
									.getSupportFragmentManager());
				}
			});
			holder.llRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GroupMemberViewHolder holder = (GroupMemberViewHolder) v
							.getTag();
					String idFriend = holder.userHolder.getId();

					Bundle bundle = new Bundle();
					bundle.putString("id", idFriend);
					bundle.putString("name", holder.userHolder.getName());
					bundle.putInt("position", position);

					mDialog = NicProfileDialog.newInstance(bundle,
							mFragmentManager);
					setNicProfileDialogInterface();
					mDialog.show(mFragmentManager, "DIALOG");
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) convertView.getTag();
		}

		// With an empty list getCount is 0, so this branch only logs.
		if (mData.size() <= 0) {
			Log.d(TAG, "No data");
		} else {
			User menu = (User) mData.get(position);
			// The owner label wins even if the owner is also flagged admin, other admins get the
			// admin label, and everyone else has it hidden.
			String owner = (mGroupId.split(":"))[0];
			if(menu.getId().equals(owner)){
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText(mActivity.getString(R.string.group_owner));	
			}else if(menu.isAdministrator() == false){
				holder.tvStatus.setVisibility(View.GONE);
			}else{
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText(mActivity.getString(R.string.adm_label));	
			}
			
			// The viewer and other members load photos through different loader calls; with a null
			// loader no photo is requested.
			if (menu.getId().equals(CatfishService.getUserPIN()) == true) {
				if (mUserPhotoLoader != null)
					mUserPhotoLoader.loadUserPhoto(menu.getId(),
							holder.rivIcon);
				holder.llMenu.setVisibility(View.GONE);
			} else {
				if (mUserPhotoLoader != null)
					mUserPhotoLoader.loadFriendPhoto(menu.getId(),
							holder.rivIcon);
				holder.llMenu.setVisibility(View.VISIBLE);
			}

			holder.userHolder = menu;
			
			holder.tvName.setText(SmiledText.getSmiledText(mActivity,
					menu.getName(), holder.tvName));
			
			// Refreshed on every bind because the menu listener reads its member from this tag.
			holder.llMenu.setTag(holder);
			

		}//end else
		
		/**
		 * Android versi lama , kl arab always left.
		 */
        if(Utils.hasKitKat())
        {
        	// Layout direction is set only inside these version checks; when neither passes, the
        	// row's direction is left unchanged.
        	convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);       	
        }else{
        	if(Utils.hasJellyBeanMR1())
        		convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
		

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Marks the admin limit as reached at 5 or more: 5 gives true, 4 gives false, and the profile
	 * dialog then stops offering promotion.
	 */
	public void setAdminCountStateHelper(int ccount) {
		final int MAX = 5;
		if (ccount >= MAX)
			mIsAdminReachMax = true;
		else
			mIsAdminReachMax = false;

	}

	/**
	 * Records whether the viewer is a group admin, which lets the profile dialog offer member
	 * removal.
	 */
	public void setAdminHelper(boolean isAdmin) {
		mAmIAdmin = isAdmin;
	}

}
