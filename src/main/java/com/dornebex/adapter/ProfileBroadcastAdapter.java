/*
 * Shows the member list of a broadcast profile screen in a RecyclerView and turns taps on its rows
 * into dialogs or new activities. Each list entry is a Profile; getItemViewType maps its list item
 * type to a view type, onCreateViewHolder inflates the matching layout and onBindViewHolder fills
 * it. Bound rows keep their User as a view tag, so the holders' click handlers read the user back
 * from the tapped view rather than from the list. A row's menu opens ProfileBroadcastDialog, whose
 * buttons open the member's profile, start a chat or ask the hosting ProfileBroadcastActivity to
 * remove the member. The adapter casts its Context to ProfileBroadcastActivity, so it only works
 * inside that activity.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileBroadcastActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Bradera;
import com.bradera.model.Group;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;

public class ProfileBroadcastAdapter extends RecyclerView.Adapter {

	static final String TAG = ProfileBroadcastAdapter.class.getSimpleName();

	// view types
	private static final int VT_NOTES = 1;
	private static final int VT_MEMBER = 2;
	private static final int VT_INVITE = 3;
	private static final int VT_MEMBER_LIST = 4;
	private static final int VT_MEMBER_ME = 5;

	/**
	 * Used both to inflate and start activities and, through casts, to reach
	 * ProfileBroadcastActivity methods such as getRecipients and removeGroupMember.
	 */
	Context mContext;
	/**
	 * Raw list whose entries are cast to Profile on every access, so anything else in it fails at
	 * bind time with a ClassCastException.
	 */
	List mItems;
	private UserPhotoLoader mUserPhotoLoader;

	/**
	 * Read only when a ViewHolderNotes is constructed, so changing it later does not affect notes
	 * rows that already exist.
	 */
	boolean mAmIOwner = false;
	private boolean mAmIAdmin = false;
	/**
	 * Set by setAdminCountStateHelper.
	 */
	private boolean mIsAdminReachMax = false;

	FragmentManager mFragmentManager = null;

	/**
	 * The context must be a ProfileBroadcastActivity: its support FragmentManager is fetched here
	 * and later used to show NicProfileDialog.
	 */
	public ProfileBroadcastAdapter(Context context, List items, UserPhotoLoader userPhotoLoader) {
        mUserPhotoLoader = null;
		this.mItems = items;
		this.mContext = context;
		this.mUserPhotoLoader = userPhotoLoader;
		this.mFragmentManager = ((ProfileBroadcastActivity) mContext).getSupportFragmentManager();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * List item type 3 maps to VT_MEMBER and 6 to VT_MEMBER_LIST. Any other type falls through to
	 * the base class value, which is 0 and matches none of the VT_ constants.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (((Profile) mItems.get(position)).getListItemType()) {
			case 3:
				return VT_MEMBER;
			case 6:
				return VT_MEMBER_LIST;
			default:
				return super.getItemViewType(position);
		}
	}

	/**
	 * The branch here must agree with onCreateViewHolder: any view type other than VT_MEMBER is
	 * given a ViewHolderMembers, and VT_MEMBER is given a ViewHolderMemberSearch, so each cast
	 * below holds.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int vtype = holder.getItemViewType();
		Profile myProfile = (Profile) mItems.get(position);

		if (vtype != VT_MEMBER) {
			ViewHolderMembers holderMembers = (ViewHolderMembers) holder;
			// The profile's user supplies the name, the photo and the tag used by the click
			// handlers.
			User member = myProfile.getUser();

			// name
			holderMembers.mTvName.setText(SmiledText.getSmiledText(mContext, member.getName(),
					holderMembers.mTvName));

			// image
			if ( member.getId().equals(CatfishService.getUserPIN()) ) {  //check for me
				// The loader may be null. In that case the recycled image view keeps whatever
				// photo it showed before.
				if (null != mUserPhotoLoader) {
					mUserPhotoLoader.loadUserPhoto(member.getId(), holderMembers.mCivProfPic);
				}
			} else {
				if (null != mUserPhotoLoader) {
					mUserPhotoLoader.loadFriendPhoto(member.getId(), holderMembers.mCivProfPic);
				}
			}

			// set tag
			holderMembers.getGroupItemView().setTag(member);
			// ViewHolderMembers.onClick casts getTag() on these views to User, so they must be
			// tagged before any tap can arrive.
			holderMembers.mIbMenu.setTag(member);
			holderMembers.mLlContainer.setTag(member);
		} else {
			ViewHolderMemberSearch holderMember = (ViewHolderMemberSearch) holder;

			// Every title row shows the same recipients text from the activity, whatever its
			// position.
			String titleName = ((ProfileBroadcastActivity) mContext).getRecipients();

			holderMember.mMemberTitle.setText(titleName);

			// set tag
			holderMember.getGroupItemView().setTag(position);
		}
	}

    /**
     * Both branches inflate without attaching to the parent, because RecyclerView attaches item
     * views itself.
     */
    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View view = null;
        RecyclerView.ViewHolder holder = null;

	  	Log.d(TAG, "~~~ viewtype ~~~ " + viewType);
        // build a View based on viewType
        if (viewType != VT_MEMBER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_profile_broadcast_members,
                    parent,
                    false);

            // When Utils.hasKitKat() is true the row follows the locale's direction; when only
            // Utils.hasJellyBeanMR1() is true it is forced left to right. If neither holds,
            // setLayoutDirection is not called at all.
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            holder = new ViewHolderMembers(this, view);
        } else { // VT_MEMBER
           view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_profile_broadcast_title,
                    parent,
                    false);

            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            holder = new ViewHolderMemberSearch(this, view);
        }

		return holder;
	}

	/**
	 * Holder for the title row. Its search icon is hidden, and its onClick is never registered as
	 * a listener, so the row does not react to taps.
	 */
	public static class ViewHolderMemberSearch extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		final ProfileBroadcastAdapter adapter;
		public View mView;
		public TextView mMemberTitle;
		public ImageView mIvSearch;

		public ViewHolderMemberSearch(ProfileBroadcastAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.mView = view;
			this.mMemberTitle   = (TextView) view.findViewById(R.id.profile_pic_member_search_title);
			this.mIvSearch      = (ImageView) view.findViewById(R.id.ivSearch);

            this.mIvSearch.setVisibility(View.GONE);
		}

		public View getGroupItemView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Holder whose whole row is clickable and opens ProfileActivity with no extras.
	 */
	public static class ViewHolderMemberMe extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		final ProfileBroadcastAdapter adapter;
		public TextView mTvName;
		public TextView mMemberStatus;
		public CircleImageView mCivProfPic;
		public View mView;

		public ViewHolderMemberMe(ProfileBroadcastAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.mView = view;
			this.mTvName = (TextView) view.findViewById(R.id.member_name);
			this.mMemberStatus = (TextView) view.findViewById(R.id.member_status);
			this.mCivProfPic = (CircleImageView) view.findViewById(R.id.profile_pic);
			this.mView.setOnClickListener(this);
		}

		public View getGroupItemView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(adapter.mContext, ProfileActivity.class);
			adapter.mContext.startActivity(intent);
		}

	}

	/**
	 * Holder for a member row. Only the container and the menu icon get this listener, and each
	 * reads the User that onBindViewHolder placed in its tag.
	 */
	public static class ViewHolderMembers extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		final ProfileBroadcastAdapter adapter;
		public TextView mTvName;
		public TextView mMemberStatus;
		public ImageView mIbMenu;
		public CircleImageView mCivProfPic;
		public LinearLayout mLlContainer;
		public View mView;

		public ViewHolderMembers(ProfileBroadcastAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.mView = view;
			this.mTvName = (TextView) view.findViewById(R.id.member_name);
			this.mMemberStatus = (TextView) view.findViewById(R.id.member_status);
			this.mCivProfPic = (CircleImageView) view.findViewById(R.id.profile_pic);
			this.mLlContainer   = (LinearLayout) view.findViewById(R.id.llNicProfileDialog);
			this.mIbMenu = (ImageView) view.findViewById(R.id.ibMenu);
			mLlContainer.setOnClickListener(this);
			this.mIbMenu.setOnClickListener(this);
		}

		public View getGroupItemView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				// The name and id are passed in a Bundle to NicProfileDialog. The friend add and
				// delete callbacks are left empty, so nothing in this list changes after the
				// dialog acts.
				case R.id.llNicProfileDialog: {
					User user = (User) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("id", user.getId());
					bundle.putString("name", user.getName());
					NicProfileDialog mNicProfileDialog =
							NicProfileDialog.newInstance(bundle, adapter.mFragmentManager);
					mNicProfileDialog.setOnNicProfileDialogInterface(new NicProfileDialog.OnNicProfileDialogInterface() {

						@Override
						public void onFriendAdd(int position) {
						}

						@Override
						public void onFriendDelete(int position) {
						}
					});
					mNicProfileDialog.show(adapter.mFragmentManager, "DIALOG");
					break;
				}
				// The same id, 33, goes into the bundle under "dialog" and into showDialog, and
				// the new ProfileBroadcastDialog receives the tapped user so its buttons act on
				// that member.
				case R.id.ibMenu: {
					User user = (User) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("dialog", 33);
					ProfileBroadcastDialog dialog = new ProfileBroadcastDialog(adapter, user);
					AlbusDialog.showDialog(33,
							dialog,
							adapter.mContext,
							bundle,
							((ProfileBroadcastActivity) adapter.mContext).getSupportFragmentManager());
					break;
				}
			}
		}

	}

	/**
	 * Holder whose row opens SendsToActivity for inviting people to a group.
	 */
	public static class ViewHolderInvite extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		final ProfileBroadcastAdapter adapter;
		public View mView;

		public ViewHolderInvite(ProfileBroadcastAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.mView = view;
			this.mView.setOnClickListener(this);
		}

		public View getGroupItemView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so the group comes from whatever item now sits
			// at that position.
			int position = getLayoutPosition();
			Group group = ((Profile) adapter.mItems.get(position)).getGroup();
			Intent intent = new Intent(adapter.mContext, SendsToActivity.class);
			intent.putExtra("page", AlbusModelObject.PAGE_GROUP_INVITE);
			intent.putExtra("identity", 7);
			intent.putExtra("id", group.getGroupID());
			intent.putExtra("name", group.getName());
			intent.putExtra("notes", group.getNotes());
			// The group's owner must be non-null here, because only its id is sent.
			intent.putExtra("owner", group.getOwner().getId());
			((ProfileGroupActivity) adapter.mContext).startActivityForResult(intent, 209);
		}
	}

	/**
	 * Holder for a group notes row. Its own onClick does nothing; only the name gets a listener.
	 */
	public static class ViewHolderNotes extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		final ProfileBroadcastAdapter adapter;
		public TextView mTvName;
		public TextView mTvNotes;
		public TextView mTvGroupType;
		public View mView;

		public ViewHolderNotes(final ProfileBroadcastAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.mView = view;
			this.mTvName = (TextView) view.findViewById(R.id.group_name);
			this.mTvNotes = (TextView) view.findViewById(R.id.group_notes);
			this.mTvGroupType = (TextView) view.findViewById(R.id.group_type);

			// The edit listener is attached only when the adapter already marks the user as owner
			// at the moment this holder is created.
			if (adapter.mAmIOwner) {
				this.mTvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(adapter.mContext, CustomActionBarPageActivity.class);
						intent.putExtra("page", AlbusModelObject.PAGE_EDIT_NOTES);
						// Every value is taken from the group of the first list item, not from
						// this row's position, so item 0 must hold the group.
						intent.putExtra("id", ((Profile) adapter.mItems.get(0)).getGroup().getGroupID());
						intent.putExtra("name", ((Profile) adapter.mItems.get(0)).getGroup().getName());
						intent.putExtra("notes", ((Profile) adapter.mItems.get(0)).getGroup().getNotes());
						intent.putExtra("owner", ((Profile) adapter.mItems.get(0)).getGroup().getOwner().getId());
						intent.putExtra("type", ((Profile) adapter.mItems.get(0)).getGroup().getType());

						((ProfileGroupActivity) adapter.mContext).startActivityForResult(intent, 201);
					}
				});
			}
		}

		public View getGroupItemView() {
			return mView;
		}

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * The flag is true from five upward: a count of 5 or 7 gives true, and 4 gives false.
	 */
	public void setAdminCountStateHelper(int count) {
		if (count >= 5) {
			mIsAdminReachMax = true;
		} else {
			mIsAdminReachMax = false;
		}
	}

	public void setAdminHelper(boolean amIAdmin) {
		mAmIAdmin = amIAdmin;
	}

	/**
	 * Fills the member menu dialog that AlbusDialog shows. The three buttons each start their
	 * action and then dismiss the dialog.
	 */
	static class ProfileBroadcastDialog implements AlbusDialogInterface {
		final ProfileBroadcastAdapter adapter;
		User mUser;

		public ProfileBroadcastDialog(ProfileBroadcastAdapter me, User user) {
			this.adapter = me;
			this.mUser = user;
		}

		@Override
		public void onCreateDialog(final int dialogID, final DialogFragment dialog, View view,
				Bundle bundle, final Context context) {
			TextView textTitle = (TextView) view.findViewById(R.id.title);
			TextView textMessage = (TextView) view.findViewById(R.id.message);
			TextView btnNegative = (TextView) view.findViewById(R.id.button_negative);
			TextView btnMessage = (TextView) view.findViewById(R.id.button_message);
			TextView btnRemove = (TextView) view.findViewById(R.id.button_remove);

			mUser.getId();

			// The user is fixed when this object is built, so the dialog always shows the member
			// whose menu was tapped.
			textTitle.setText(mUser.getName());

			btnRemove.setText(adapter.mContext.getString(R.string.dialog_u_remove));
			btnRemove.setVisibility(View.VISIBLE);
			textMessage.setVisibility(View.GONE);

			// The negative button is relabelled as the profile action and drives the profile
			// branch below.
			btnNegative.setText(context.getResources().getString(R.string.title_profile));
			btnMessage.setVisibility(View.VISIBLE);

			btnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fresher friend data is looked up by id instead of using mUser. The log and
					// extras below assume the lookup returns a User.
					User tmpUser = Bradera.matchFriendData(mUser.getId());
					Log.d(TAG, "goToProfile:" + tmpUser.getName() + ","
							+ tmpUser.getStatusSequence() + ","
							+ tmpUser.getStatusdate());

					Intent intent = new Intent(adapter.mContext,
							ProfileFriendActivity.class);
					intent.putExtra("id", tmpUser.getId());
					intent.putExtra("name", tmpUser.getName());
					intent.putExtra("status_seq", tmpUser.getStatusSequence());
					intent.putExtra("status_like", tmpUser.getStatusLike());
					intent.putExtra("me_like_status",
							tmpUser.isMeLikeThisStatus());
					// Identity 7 is also sent by the invite row; 16 is used for the chat below.
					intent.putExtra("identity", 7);
					adapter.mContext.startActivity(intent);
					dialog.dismiss();
				}
			});

			btnMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chat is opened with the member's id passed as "friendid".
					Intent i = new Intent(adapter.mContext, ChatGroupConvActivity.class);
					i.putExtra("page", AlbusModelObject.PAGE_CHAT);
					i.putExtra("identity", 16);
					i.putExtra("name", mUser.getName());
					i.putExtra("status", mUser.getStatus());
					i.putExtra("friendid", mUser.getId());
					adapter.mContext.startActivity(i);
					dialog.dismiss();
				}
			});

			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ProfileBroadcastActivity) adapter.mContext).removeGroupMember(mUser.getId(), mUser.getName());
					dialog.dismiss();
				}
			});
		}

		/**
		 * Showing, cancelling and dismissing need no extra handling, so these callbacks are empty.
		 */
		@Override
		public void onShowDialog(int dialogID, DialogFragment dialog, View view,
				Bundle bundle) {
		}

		@Override
		public void onCancelDialog(int dialogID, DialogInterface dialog,
				Context context) {
		}

		@Override
		public void onDismissDialog(int dialogID, DialogFragment dialog,
				View view, Bundle bundle) {
		}

	}
}
