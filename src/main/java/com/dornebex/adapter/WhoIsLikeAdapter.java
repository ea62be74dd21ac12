/*
 * Adapts a list of User records into rows that show a name with smileys, a round photo and an
 * add-friend button. getView binds each row and attaches two click handlers. A row click opens the
 * user's own profile, a friend's profile, or a NicProfileDialog for anyone else. The add button
 * sends a friend request through MenuActivity, marks the User selected and redraws, so the next
 * bind shows the pressed icon. Both click paths cast the Context to MenuActivity, so clicks only
 * work when the adapter was built with one. WhoLikesDialog supplies the content of a separate
 * dialog with profile and chat actions for one user.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Bradera;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class WhoIsLikeAdapter extends BaseAdapter {
	private final static String TAG = "WhoIsLikeAdapter";
	/**
	 * Raw list whose items are cast to User wherever they are read, and whose order sets the row
	 * positions.
	 */
	private List mData = null;
	
	private UserPhotoLoader mUserPhotoLoader = null;
	Context mContext;
	
	/**
	 * The loader is dereferenced right away, so it must be non-null here even though getView
	 * checks it for null later.
	 */
	public WhoIsLikeAdapter(Context context, List data, UserPhotoLoader userPhotoLoader) {
		mData = data;
		mContext = context;
		mUserPhotoLoader = userPhotoLoader;
		mUserPhotoLoader.setLoadingImage(R.drawable.default_pic_avatar_b);
	}	
	
	public void UpdateAdapter() {
		this.notifyDataSetChanged();
	}
	
	/**
	 * indexOf compares each element to the String with equals; if none matches it returns -1 and
	 * get throws IndexOutOfBoundsException.
	 */
	public void UpdateAdapterById( String userId, boolean bIsFriend ){
		int nIndex = mData.indexOf( userId );
		User userDest = (User) mData.get(nIndex);
		userDest.setSelected( bIsFriend );
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get( position );
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index of an equal element, so equal duplicates share an id: if
		// positions 0 and 3 hold equal users, position 3 reports 0.
		return mData.indexOf( getItem(position) );
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		
		
		// Inflates only when there is no recycled row; the holder is stored as the view tag so a
		// recycled row reuses it.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.who_is_like_row, null);
			
            // KitKat and later follow the locale's direction, API 17 to 18 is forced
            // left-to-right, and older versions are skipped because setLayoutDirection first
            // appears in API 17.
            if(Utils.hasKitKat()) {
            	convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if(Utils.hasJellyBeanMR1()) {
        		convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        	}
			
			holder = new ViewHolder();
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Child views are looked up again on every bind, recycled rows included; mUser is cleared
		// so a row whose data branch is skipped carries no stale user.
		holder.mUser = null;
		holder.llContainer = (LinearLayout) convertView.findViewById( R.id.llContainer );
		holder.rivIcon = (CircleImageView) convertView.findViewById( R.id.rivIcon );
		holder.tvName = (TextView) convertView.findViewById( R.id.tvName );
		holder.btnAdd = (Button) convertView.findViewById( R.id.btnAdd );
		holder.btnImageAdd = (ImageButton) convertView.findViewById( R.id.btnImageAdd );
		holder.tvValue = (TextView) convertView.findViewById( R.id.tvValue );
		// Resets each row to its default look (value text and text button hidden, image button
		// shown) before the data for this position is applied.
		holder.tvValue.setVisibility( View.GONE );
		
		mUserPhotoLoader.setLoadingImage(R.drawable.default_pic_avatar_b);
		holder.btnAdd.setVisibility( View.GONE );
		holder.btnImageAdd.setVisibility( View.VISIBLE );
		holder.mUser1= (User) mData.get( position );

		Log.d(TAG, "holder " + holder);

		// The container's tag is set to the holder further down, which is how this handler finds
		// the row's user through v.getTag().
		holder.llContainer.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ) {
				/*
				*  click row and view the profile the user who has been selected.
				*/

				Notification notify = (Notification) v.getTag( R.id.llContainer );
				ViewHolder holder = (ViewHolder) v.getTag();
				String id;

				if(holder == null) {
					Log.e(TAG, "fail to get holderview object");
					return;
				}

				User user = holder.mUser;
				id = user.getId();


				if(user == null ) {
					Log.e(TAG, "user data is NULL");
					return;
				}

				Log.d(TAG, "User:" + user.getName());

				// Three-way routing: the signed-in user's own PIN opens their profile, a friend
				// opens the friend profile, and anyone else gets the dialog.
				if(user.getId().equals(CatfishService.getUserPIN())) {
					goToMyProfile(user);
				} else {
					if(user.isMyFriend()) {
						goToFriendProfile(user);
					} else {
						FragmentManager fm= ((MenuActivity) mContext).getSupportFragmentManager();

						Bundle args = new Bundle();
						args.putString("id", user.getId());
						args.putString("name", user.getName());

						NicProfileDialog nicProfileDialog = NicProfileDialog.newInstance(args, fm);

						// Both callbacks use the captured user id and refresh the fragment's row
						// with true after an add and false after a delete.
						nicProfileDialog.setOnNicProfileDialogInterface(new NicProfileDialog.OnNicProfileDialogInterface() {

							@Override
							public void onFriendAdd(int identity) {
								// update the row in the who-is-like fragment
								((MenuActivity)mContext).getWhoIsLikeFragment().UpdateAdapterById( id, true, false );
							}

							@Override
							public void onFriendDelete(int identity) {
								// update the row in the who-is-like fragment
								((MenuActivity)mContext).getWhoIsLikeFragment().UpdateAdapterById( id, false, false );
							}
						});
						nicProfileDialog.show(fm, "TAG");
					}
				}
			}

			// Reloads the friend record from Bradera by id; if no match is found, the method logs
			// and opens nothing.
			private void goToFriendProfile(User user) {
				User destUser;
				String userId = user.getId();
				
				destUser = Bradera.matchFriendData( userId );
				if (destUser == null) {
					Log.d(TAG, "Bradera.matchFriendData with null result, userid: "+userId);
					return;
				}

				Intent intent = null;
				intent = new Intent( mContext, ProfileFriendActivity.class );
				intent.putExtra("id", destUser.getId());
				intent.putExtra("name", destUser.getName());
				intent.putExtra("status_seq", destUser.getStatusSequence());
				intent.putExtra("status_like", destUser.getStatusLike());
				intent.putExtra("me_like_status", destUser.isMeLikeThisStatus());
				
				mContext.startActivity(intent);
			}

			// Uses the row's own User directly, with no lookup, and passes the same extras as the
			// friend path.
			private void goToMyProfile(User user) {
				Intent intent = null;
				intent = new Intent( mContext, ProfileActivity.class );
				intent.putExtra("id", user.getId());
				intent.putExtra("name", user.getName());
				intent.putExtra("status_seq", user.getStatusSequence());
				intent.putExtra("status_like", user.getStatusLike());
				intent.putExtra("me_like_status", user.isMeLikeThisStatus());
				
				mContext.startActivity(intent);
			}
		});
		
		// exist data
		if( mData.size() <= 0 ) {
			Log.v(TAG, "no Data");
		} else {
			User userData = (User) mData.get( position );
		
			// SmiledText turns the name into styled text for this TextView before it is shown.
			holder.tvName.setText(SmiledText.getSmiledText(mContext, userData.getName(), holder.tvName, 0));
			
			if( mUserPhotoLoader != null ) {
				// The signed-in user's photo goes through loadUserPhoto; everyone else goes
				// through loadFriendPhoto.
				if(userData.getId().equals(CatfishService.getUserPIN())) {
					mUserPhotoLoader.loadUserPhoto(userData.getId(), holder.rivIcon);
				} else {
					mUserPhotoLoader.loadFriendPhoto(userData.getId(), holder.rivIcon);
				}
			}
			
			// Friends need no add button, so it is hidden for them and shown for everyone else.
			if(userData.isMyFriend()) {
				holder.btnImageAdd.setVisibility( View.GONE );
			} else {
				holder.btnImageAdd.setVisibility( View.VISIBLE );
			}

			holder.llContainer.setTag(holder);
			// The button's tag carries the User so its click handler can read it without the
			// position.
			holder.btnImageAdd.setTag(userData);
			holder.mUser = userData;
		}

		// A user already marked selected gets the pressed image and an unclickable button, so the
		// request cannot be sent again from this row.
		if( holder.mUser1.isSelected() ) {
			holder.btnImageAdd.setImageResource( R.drawable.img_btn_add_friend_pressed );
			holder.btnImageAdd.setClickable( false );
		}

		// After addFriend, the user is marked selected and notifyDataSetChanged rebinds the row,
		// which applies the selected state above.
		holder.btnImageAdd.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				/*
				*	send a friend request and mark the row as selected
				*/
				
				User user = (User) v.getTag();
				((MenuActivity) mContext).addFriend( user.getId() );
				
				user.setSelected( true );
				
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one row's views; mUser and mUser1 both refer to the User at the row's bound position.
	 */
	static class ViewHolder {
	    User mUser;
		CircleImageView rivIcon;
	    private LinearLayout llMenu;
	    LinearLayout llContainer;
	    TextView tvName;
	    Button btnAdd;
	    ImageButton btnImageAdd;
	    TextView tvValue;
	    User mUser1;
	}

	/**
	 * Dialog content for one user: onCreateDialog wires the add and chat entries, and the
	 * remaining callbacks are left empty.
	 */
	class WhoLikesDialog implements AlbusDialogInterface{
		User mUser;
		
		public WhoLikesDialog(User user) {
			mUser = user;
		}
		
		@Override
		public void onCreateDialog(int identity, final DialogFragment fragment, View view,
				Bundle savedInstanceState, Context context) {
			TextView textUserName	= (TextView) view.findViewById(R.id.tvUserName);
			TextView textAddFiend	= (TextView) view.findViewById(R.id.tvAddUser);
			TextView textSpeak		= (TextView) view.findViewById(R.id.tvChat);
			TextView textView		= (TextView) view.findViewById(R.id.tvView);
			TextView textGoto		= (TextView) view.findViewById(R.id.tvGoto);
			
			// Only the name, add and chat entries stay visible in this dialog.
			textView.setVisibility(View.GONE);
			textGoto.setVisibility(View.GONE);
			textUserName.setText(mUser.getName());
			
			textAddFiend.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each handler dismisses the dialog before starting the next activity.
					fragment.dismiss();
					
					User pickedFriend = Bradera.matchFriendData( mUser.getId() );
					Log.d( "WhoIsLikeAdapter", "goToProfile:" + pickedFriend.getName() + "," + pickedFriend.getStatusSequence() + "," + pickedFriend.getStatusdate() );
					
					// Sends the same profile extras as goToFriendProfile, plus an identity extra.
					Intent profileFriend = new Intent( mContext, ProfileFriendActivity.class );
					profileFriend.putExtra("id", pickedFriend.getId());
					profileFriend.putExtra("name", pickedFriend.getName());
					profileFriend.putExtra("status_seq", pickedFriend.getStatusSequence());
					profileFriend.putExtra("status_like", pickedFriend.getStatusLike());
					profileFriend.putExtra("me_like_status", pickedFriend.isMeLikeThisStatus());
					profileFriend.putExtra("identity", 45);
					
					mContext.startActivity( profileFriend );
				}
			});
			
			textSpeak.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View arg0 ) {
					fragment.dismiss();
					
					// Opens a private chat on the chat page, keyed by the friend's id, with the
					// friend's name and status passed along.
					Intent chatPrivate = new Intent( mContext, ChatGroupConvActivity.class );
					
					chatPrivate.putExtra("page", AlbusModelObject.PAGE_CHAT );
					chatPrivate.putExtra("identity", 16 );
					chatPrivate.putExtra("name", mUser.getName() );
					chatPrivate.putExtra("status", mUser.getStatus() );
					chatPrivate.putExtra("friendid", mUser.getId() );
					
					mContext.startActivity( chatPrivate );
				}
			});
		}
		
		/**
		 * Show, cancel and dismiss need no extra work for this dialog, so these stay empty.
		 */
		@Override
		public void onShowDialog(int identity, DialogFragment fragment, View view,
				Bundle savedInstanceState) {
			
		}

		@Override
		public void onCancelDialog(int identity, DialogInterface dialog, Context context) {
			
		}

		@Override
		public void onDismissDialog(int identity, DialogFragment fragment, View view,
				Bundle savedInstanceState) {
			
		}
	}

}
