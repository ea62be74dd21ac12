/*
 * Lists synced contacts in a RecyclerView, each row showing the user's name, a description built
 * from the contact name, and a friend photo. The adapter itself handles clicks on every row and
 * its add button. The add button passes the user id and row position to the FriendActivityEvent
 * callback, while a row tap opens an add dialog. That dialog can open a chat, add the friend, or
 * open a block confirmation. The confirmation remembers the add dialog in mPendingDialog so both
 * close together once blocking is confirmed. Showing either dialog casts mContext to
 * AlbusMainActivity to get its fragment manager.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.UIIface;
import com.dornebex.view.RoundedImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.io.File;
import java.util.List;
import com.dornebex.R;

public class SyncContactAdapter extends RecyclerView.Adapter<SyncContactAdapter.ViewHolder> implements
		View.OnClickListener{
	private String TAG = SyncContactAdapter.class.getSimpleName();
	/**
	 * Holds User objects. Row positions into this list are stored as view tags and read back in
	 * onClick, so removals go through removeFriend to keep those tags correct.
	 */
	private List mListUser = null;
	Context mContext = null;
	/**
	 * Used only by the add dialog to load the profile photo, and set through setThumbnailLoader.
	 */
	ThumbnailLoader mThumbnailLoader;
	/**
	 * The add dialog that was open when its block button was tapped; BlockDialog closes it after a
	 * confirmed block.
	 */
	DialogFragment mPendingDialog;
	private UserPhotoLoader mUserPhotoLoader;
	/**
	 * Receives add and block actions. Every call site checks it for null, so without it those
	 * actions do nothing beyond closing dialogs.
	 */
	UIIface.FriendActivityEvent mIface;
	
	/**
	 * Looks up a row's views once when the row is created so binding does not search the layout
	 * again; person_btn is found by the cancel_btn id.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout person_layout;
		public TextView person_name;
		public TextView person_desc;
		public ImageView person_img;
		public ImageButton person_add;
		public Button person_btn;
		
		public ViewHolder(View v) {
			super(v);
			person_layout = (LinearLayout)v.findViewById(R.id.person_layout);
			person_name = (TextView) v.findViewById(R.id.name);
			person_desc = (TextView) v.findViewById(R.id.person_desc);
			person_img = (ImageView) v.findViewById(R.id.person_img);
			person_add = (ImageButton)v.findViewById(R.id.person_add);
			person_btn = (Button)v.findViewById(R.id.cancel_btn);
		}
	}

	/**
	 * Fills the add-friend dialog from the Bundle built in onClick, which carries id, name and
	 * value (the row position); only onCreateDialog does any work.
	 */
	public class AddDialog implements AlbusDialogInterface {
		@Override
		public void onShowDialog(int identity, final DialogFragment dialog, View dialogView, Bundle data) {}
		@Override
		public void onDismissDialog(int identity, DialogFragment dialog, View dialogView, Bundle data) {}
		@Override
		public void onCancelDialog(int identity, DialogInterface dialog, Context context) {}

		@Override
		public void onCreateDialog(int identity, final DialogFragment dialog, View dialogView, final Bundle data, Context context) {
			final ImageButton blockBtn = (ImageButton)dialogView.findViewById(R.id.block_btn);
			final ImageButton messageBtn = (ImageButton)dialogView.findViewById(R.id.message_btn);
			final Button addBtn = (Button)dialogView.findViewById(R.id.add_btn);
			final TextView nameText = (TextView)dialogView.findViewById(R.id.name);
			final RoundedImageView presetImg = (RoundedImageView)dialogView.findViewById(R.id.friend_profile);
			final ImageView maskImg = (ImageView)dialogView.findViewById(R.id.mask);
			addBtn.setText(mContext.getResources().getString(R.string.button_add));
			nameText.setText(data.getString("name"));
			presetImg.setCornerRadius((int)mContext.getResources().getDimension(R.dimen.rounded_corner));
			messageBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_button_noactive));
			blockBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.send_message));
			messageBtn.setVisibility(View.VISIBLE);
			blockBtn.setVisibility(View.VISIBLE);
			File file = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, data.getString("id"));
			if (file != null) {
				String path = "file://" + file.getAbsolutePath();
				mThumbnailLoader.loadImage(path, presetImg, true);
				maskImg.setVisibility(View.GONE);
			}
			// open a chat with the contact
			messageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(mContext, ChatGroupConvActivity.class);
					intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
					intent.putExtra("identity", 62);
					intent.putExtra("name", data.getString("name"));
					intent.putExtra("friendid", data.getString("id"));
					mContext.startActivity(intent);
				}
			});
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (mIface != null) {
						// Passes on the row position from the Bundle so the callback knows which
						// row the add came from.
						mIface.addFriend(data.getString("id"), true, data.getInt("value"));
					}
				}
			});
			// ask for confirmation before blocking; this dialog stays open until then
			blockBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved before the confirmation appears so that BlockDialog can also close
					// this add dialog once the block goes ahead.
					mPendingDialog = dialog;
					Bundle blockFriendDialog = new Bundle();
					// Copies id, name and value so the confirmation refers to the same contact;
					// only the dialog key is then overwritten with 8.
					blockFriendDialog.putAll(data);
					blockFriendDialog.putInt("dialog", 8);
					AlbusDialog.showDialog(
							200,
							new BlockDialog(),
							mContext,
							blockFriendDialog,
							((AlbusMainActivity) mContext).getSupportFragmentManager());
				}
			});
		}
	}

	/**
	 * Block confirmation; it reads id, name and value from the Bundle copied by the add dialog's
	 * block button.
	 */
	class BlockDialog implements AlbusDialogInterface {
		@Override
		public void onShowDialog(int identity, final DialogFragment dialog, View dialogView, Bundle data) {}
		@Override
		public void onDismissDialog(int identity, DialogFragment dialog, View dialogView, Bundle data) {}
		@Override
		public void onCancelDialog(int identity, DialogInterface dialog, Context context) {}

		@Override
		public void onCreateDialog(int identity, final DialogFragment dialog, View dialogView, final Bundle data, Context context) {
			final Button okButton = (Button)dialogView.findViewById(R.id.btnCancel);
			final Button cancelBtn = (Button)dialogView.findViewById(R.id.btnAction);
			final TextView blockTitle = (TextView)dialogView.findViewById(R.id.tvTitle);
			final TextView blockContent = (TextView)dialogView.findViewById(R.id.tvAlert);
			String blockFriendTitle = mContext.getResources().getString(R.string.block_friend_title);
			String blockFriendContent = mContext.getResources().getString(R.string.block_friend_content);
			blockContent.setVisibility(View.VISIBLE);
			okButton.setText(mContext.getResources().getString(R.string.block_no));
			cancelBtn.setText(mContext.getResources().getString(R.string.block_yes));
			// Every occurrence of the [friend_name] placeholder in the content string is replaced
			// by the contact name from the Bundle.
			blockFriendContent = blockFriendContent.replace("[friend_name]", data.getString("name"));
			blockTitle.setText(blockFriendTitle);
			blockContent.setText(blockFriendContent);
			// Labels are crossed: cancelBtn shows block_yes and performs the block, while okButton
			// shows block_no and only closes this dialog.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIface != null) {
						mIface.blockFriend(data.getString("id"), data.getInt("value"));
					}
					// Closes this confirmation and then the saved add dialog. mPendingDialog is
					// always set here, because BlockDialog is created only by the add dialog's
					// block button, which stores it first.
					dialog.dismiss();
					mPendingDialog.dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Stores the list and context; the loaders and callback arrive later through setters.
	 */
	public SyncContactAdapter(List mListUser, Context mContext) {
		this.mListUser = mListUser;
		this.mContext = mContext;
	}

	@Override
	public int getItemCount() {
		return mListUser.size();
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int pos) {
		String defaultNameString = mContext.getResources().getString(R.string.invited_contact);
		User user = (User) mListUser.get(pos);

		// Every field is reset on each bind because rows are recycled, so values from a previously
		// bound user are overwritten.
		holder.person_btn.setVisibility(View.GONE);
		holder.person_add.setVisibility(View.VISIBLE);
		holder.person_add.setImageResource(R.drawable.add_noactive);
		mUserPhotoLoader.setLoadingImage(R.drawable.emptydp);
		holder.person_name.setText(SmiledText.getSmiledText(mContext, user.getName(), holder.person_name));
		Log.d(TAG, "ORLAN " + user.getContactName());
		String description;
		// A non-empty contact name gives the invited_contact text followed by the name in quotes,
		// for example invited_contact plus ' "Mom"'. A null or empty name shows no_phone_number
		// instead.
		if (user.getContactName() != null && !user.getContactName().isEmpty()) {
			description = defaultNameString + " \"" + user.getContactName() + "\"";
		} else {
			description = mContext.getResources().getString(R.string.no_phone_number);
		}
		holder.person_desc.setText(description);
		// The placeholder is set first so a recycled row shows it until the friend photo loads.
		holder.person_img.setImageResource(R.drawable.emptydp);
		if (mUserPhotoLoader != null) {
			mUserPhotoLoader.loadFriendPhoto(user.getId(), holder.person_img);
		}
		
		// The bound position is stored on both clickable views so onClick can find the user;
		// removeFriend rebinds the rows whose positions shift.
		holder.person_layout.setTag(pos);
		holder.person_add.setTag(pos);
	}

	@Override
	public void onClick(final View v) {
		int tag;
		switch (v.getId()) {
			case R.id.person_add:
				tag = (Integer) v.getTag();
				String userId = ((User) mListUser.get(tag)).getId();
				if (mIface != null) {
					mIface.addFriend(userId, true, tag);
				}
				break;

			case R.id.person_layout:
				tag = (Integer) v.getTag();
				Log.d(TAG, "~~~ nicname ~~~ " + ((User) mListUser.get(tag)).getNicName());
				Bundle addDialog = new Bundle();
				addDialog.putString("id", ((User) mListUser.get(tag)).getId());
				addDialog.putString("name", ((User) mListUser.get(tag)).getName());
				addDialog.putInt("dialog", 9);
				addDialog.putInt("value", tag);
				AlbusDialog.showDialog(
						9,
						new AddDialog(),
						mContext,
						addDialog,
						((AlbusMainActivity) mContext).getSupportFragmentManager());

				Log.d(TAG, "id " + ((User) mListUser.get(tag)).getId() + " " + tag);
				break;

			default:
				break;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Rows are inflated against the parent without being attached, so the list's layout params
		// apply. The adapter is set as click listener once here rather than on every bind.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_contact_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		vh.person_add.setOnClickListener(this);
		vh.person_layout.setOnClickListener(this);
		return vh;
	}
	
	/**
	 * Removes the row at pos and rebinds rows from pos onward, because their position tags shift
	 * down by one. For example, removing row 2 of 5 rebinds former rows 3 and 4 as rows 2 and 3.
	 */
	public void removeFriend(int pos) {
		Log.d(TAG, "~~~ pos ~~~ " + pos);
		mListUser.remove(pos);
		notifyItemRemoved(pos);
		notifyItemRangeChanged(pos, mListUser.size());
	}
	
	public void setIface(UIIface.FriendActivityEvent i) {
		mIface = i;
	}
	
	public void setThumbnailLoader(ThumbnailLoader tL) {
		mThumbnailLoader = tL;
	}
	/**
	 * Needs to be set before rows are bound, since onBindViewHolder calls setLoadingImage on it
	 * without checking for null.
	 */
	public void setUserPhotoLoader(UserPhotoLoader photoLoader) {
		mUserPhotoLoader = photoLoader;
	}
}
