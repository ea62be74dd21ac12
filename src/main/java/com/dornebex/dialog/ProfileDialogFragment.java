/*
 * Shows a profile dialog for one person, built from a Bundle of name, id, friendid, dialog and
 * optional username. Callers must create it through newInstance and call setContext and
 * setInterface (and optionally setAddClickListener) before showing it, because onCreate closes any
 * instance that has no interface. onCreateView picks a layout from the interface type and dialog
 * id, then hands the inflated view to the interface's onCreateDialog. For ids 33, 68, 69 and 71 it
 * also fills in the name, username, photo and buttons itself. onDismiss and onStart pass several
 * ids back to the interface's onDismissDialog.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.RoundedImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Most fields are plain instance fields filled only by newInstance and the setters, so an instance
 * the system rebuilds through the no-argument constructor has them all null or -1.
 */
public class ProfileDialogFragment extends DialogFragment {
	private static final String TAG = "ProfileDialogFragment";

	Context mContext = null;
	AlbusDialogInterface mIDialog = null;
	public AlbusDialog.OnAddButtonListener mAddBtnListener = null;
	private View mView = null;
	int dialog;
	String mName = null;
	String mId = null;
	private String mUsername = null;
	/**
	 * Stays -1 until onCreateView gets past its null-interface check, which sends onDismiss and
	 * onStart to their default branches.
	 */
	private int mDialogId = -1;
	private ImageButton mBtnCancel = null;
	private Button mBtnAction = null;
	private ImageButton mBtnConditional = null;
	private TextView mTvName = null;
	private TextView mTvNotif = null;
	private RoundedImageView mDialogPic = null;
	private String mFriendId;

	/**
	 * args must be non-null. Each key is copied into a field here and also kept as the fragment's
	 * arguments, which onCreateView and the dismiss hooks pass on to the interface.
	 */
	public static ProfileDialogFragment newInstance(Bundle args) {
		ProfileDialogFragment fragment = new ProfileDialogFragment();
		fragment.setArguments(args);
		fragment.mName = args.getString("name");
		fragment.mId = args.getString("id");
		fragment.mFriendId = args.getString("friendid");
		fragment.dialog = args.getInt("dialog");
		if (args.getString("username") != null) {
			fragment.mUsername = args.getString("username");
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
		setStyle(style, theme);
		// Recreated by the system, the dialog has no interface or context and closes.
		if (mIDialog == null) {
			setShowsDialog(false);
			dismiss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		// Returning no view leaves the recreated dialog, already dismissed in onCreate, with
		// nothing to show.
		if (mIDialog == null) return null;
		// a request received (10), the unblock confirm (26), a group invitation (30), a phone contact suggested on the
		// requests page and someone not a friend from their chat's menu (9, whose other callers look up other rows) have
		// their own rows; the chats tab's not-a-friend dialog (9 or 10) its own
		int id = getArguments().getInt("dialog");
		// The first match wins. For example, id 10 with a SyncContactAdapter.AddDialog interface
		// gets dialog_new_friend, because the id test comes first. Any ChatListFragment.AddDialog
		// interface gets dialog_chat_list_user whatever the id, and every case that matches
		// nothing falls through to the last layout.
		mView = pInflater
				.inflate(mIDialog instanceof com.dornebex.fragment.ChatListFragment.AddDialog ? R.layout.dialog_chat_list_user
						: id == AlbusDialog.DIALOG_NEW_FRIEND ? R.layout.dialog_new_friend
						: id == AlbusDialog.DIALOG_BLACKLIST ? R.layout.dialog_unblock
						: id == AlbusDialog.DIALOG_NEW_GROUP_INVITATION ? R.layout.dialog_group_invitation
						: mIDialog instanceof com.dornebex.adapter.SyncContactAdapter.AddDialog ? R.layout.dialog_add_contact
						: id == 9 && mContext instanceof ChatGroupConvActivity ? R.layout.dialog_chat_user
						: 2131427522, pContainer, false);
		// KitKat and later follow the locale's direction, Jelly Bean MR1 up to KitKat forces
		// left-to-right, and older releases keep the layout's own setting.
		if (Utils.hasKitKat()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		// Kept in a field so that onDismiss and onStart can switch on the same id later.
		mDialogId = getArguments().getInt("dialog");
		Log.d(TAG, "onCreateView:" + mDialogId);
		// Most ids only delegate with their own number. Ids 33, 68, 69 and 71 bind views here
		// after delegating, so these settings replace whatever the interface put on the same
		// views. Any other id returns the view without calling the interface.
		switch (mDialogId) {
		case 9:
			mIDialog.onCreateDialog(9, this, mView,
					getArguments(), mContext);
			break;
		case 10:
			mIDialog.onCreateDialog(10, this, mView,
					getArguments(), mContext);
			break;
		case 11:
			mIDialog.onCreateDialog(11, this, mView,
					getArguments(), mContext);
			break;
		case 26:
			mIDialog.onCreateDialog(26, this, mView,
					getArguments(), mContext);
			break;
		case 30:
			mIDialog.onCreateDialog(30, this, mView,
					getArguments(), mContext);
			break;
		// The field dialog comes from the same "dialog" key in newInstance, so the interface gets
		// 33 here.
		case 33:
			mIDialog.onCreateDialog(dialog, this, mView,
					getArguments(), mContext);

			mBtnAction = (Button) mView.findViewById(R.id.btn_dialog_action);
			mBtnCancel = (ImageButton) mView.findViewById(R.id.btn_dialog_left);
			mBtnConditional = (ImageButton) mView
					.findViewById(R.id.btn_dialog_right);
			mTvName = (TextView) mView.findViewById(R.id.name_userprofile);
			mTvNotif = (TextView) mView
					.findViewById(R.id.tv_dialog_approval_notif);

			// The name is rendered through SmiledText into the name view. The username line reads
			// "@" plus the username (for example "abc" becomes "@abc") and is hidden when the
			// username is null or empty.
			mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName, 0));

			if (mUsername != null && !mUsername.isEmpty()) {
				mTvNotif.setText("@" + mUsername);
			} else {
				mTvNotif.setVisibility(View.GONE);
			}
			mBtnAction.setText(this.getResources().getString(2131624070));

			// This case shows the action button alone and hides both image buttons.
			mBtnConditional.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);

			mDialogPic = (RoundedImageView) mView
					.findViewById(R.id.logo_user_profile);
			mDialogPic.setCornerRadius((int) getResources().getDimension(
					2131165380));

			final ImageView bgtrans = (ImageView) mView
					.findViewById(R.id.bg_trans_profile);

			// The photo is looked up by mId. When none is found, the bg_trans_profile image keeps
			// its layout visibility.
			Bitmap profile_pic = CatfishPhotoStorage
					.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			if (profile_pic != null) {
				mDialogPic.setImageBitmap(profile_pic);
				bgtrans.setVisibility(View.GONE);
			}
			break;
		// The interface is told 9, so it builds this view as a dialog 9 does. This case then shows
		// both image buttons as delete and chat controls and loads the photo through a different
		// lookup than the other cases.
		case 69:
			mIDialog.onCreateDialog(9, this, mView,
					getArguments(), mContext);

			mBtnAction = (Button) mView.findViewById(R.id.btn_dialog_action);
			ImageButton btnDelete = (ImageButton) mView
					.findViewById(R.id.btn_dialog_left);
			ImageButton btnChat = (ImageButton) mView
					.findViewById(R.id.btn_dialog_right);
			mTvName = (TextView) mView.findViewById(R.id.name_userprofile);
			mTvNotif = (TextView) mView
					.findViewById(R.id.tv_dialog_approval_notif);

			mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName, 0));

			if (mUsername != null && !mUsername.isEmpty()) {
				mTvNotif.setText("@" + mUsername);
			} else {
				mTvNotif.setVisibility(View.GONE);
			}
			mBtnAction.setText(this.getResources().getString(2131624070));

			btnChat.setImageDrawable(getResources().getDrawable(
					2131232069));
			btnDelete.setImageDrawable(getResources().getDrawable(
					2131232089));

			btnChat.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);

			mDialogPic = (RoundedImageView) mView
					.findViewById(R.id.logo_user_profile);
			mDialogPic.setCornerRadius((int) getResources().getDimension(
					2131165380));

			final ImageView bgtrans2 = (ImageView) mView
					.findViewById(R.id.bg_trans_profile);

			Bitmap profile_pic2 = CatfishPhotoStorage
					.getPromotedProfilePhotoBitmapOnly(mContext, mId,
							75.0F);
			if (profile_pic2 != null) {
				mDialogPic.setImageBitmap(profile_pic2);
				bgtrans2.setVisibility(View.GONE);
			}

			// The listener gets mId and the dialog closes only when a listener is set. Otherwise
			// the dialog stays open and the log records which path ran.
			mBtnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String coba = "coba";
					if (mAddBtnListener != null) {
						mAddBtnListener.onAddButtonClicked(mId);
						dismiss();
						coba = "coba1";
					}
					Log.d(TAG, coba);
				}
			});

			// The chat page is opened for mId rather than mFriendId, with identity 62, after this
			// dialog is dismissed.
			btnChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(getActivity(),
							ChatGroupConvActivity.class);
					intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
					intent.putExtra("identity", 62);
					intent.putExtra("name", mName);
					intent.putExtra("friendid", mId);

					getActivity().startActivity(intent);

				}
			});

			// Opens a second dialog (id 61) over this one, sharing its context and interface,
			// without dismissing this one first. The cast requires mContext to be a
			// ProfileActivity.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putInt("dialog", 61);
					args.putString("name", mName);
					args.putString("friendid", mId);
					args.putLong("sequence", 0);
					args.putInt("position", 0);

					AlertDialogFragment dialog = AlertDialogFragment
							.newInstance(args);
					dialog.setContext(mContext);
					dialog.setInterface(mIDialog);
					dialog.show(((ProfileActivity) mContext)
							.getSupportFragmentManager(), "BLOCK FRIEND");

				}
			});

			break;
		case 62:
			mIDialog.onCreateDialog(62, this, mView,
					getArguments(), mContext);
			break;
		// Unlike cases 33 and 68, this case never looks up the username view, so its visibility
		// comes from the layout and the interface.
		case 71:
			mIDialog.onCreateDialog(71, this, mView,
					getArguments(), mContext);

			mBtnAction = (Button) mView.findViewById(R.id.btn_dialog_action);
			mBtnCancel = (ImageButton) mView.findViewById(R.id.btn_dialog_left);
			mBtnConditional = (ImageButton) mView
					.findViewById(R.id.btn_dialog_right);
			mTvName = (TextView) mView.findViewById(R.id.name_userprofile);

			mDialogPic = (RoundedImageView) mView
					.findViewById(R.id.logo_user_profile);
			mDialogPic.setCornerRadius((int) getResources().getDimension(
					2131165380));

			final ImageView bgtrans3 = (ImageView) mView
					.findViewById(R.id.bg_trans_profile);

			mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName, 0));

			mBtnAction.setText(this.getResources().getString(2131624070));

			// The right button gets an image and is then hidden, so it does not show unless the
			// interface or later code makes it visible.
			mBtnConditional.setImageDrawable(getResources().getDrawable(
					2131232033));
			mBtnCancel.setVisibility(View.GONE);
			mBtnConditional.setVisibility(View.GONE);

			// set profile pic
			Bitmap profile_pic3 = CatfishPhotoStorage
					.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);

			if (profile_pic3 != null) {
				mDialogPic.setImageBitmap(profile_pic3);
				bgtrans3.setVisibility(View.GONE);
			}

			mBtnConditional.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// The cast requires mContext to be a CustomActionBarPageActivity. The friend is added
			// by mId before the dialog closes.
			mBtnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CustomActionBarPageActivity) mContext).addFriend(mId);
					dismiss();
				}
			});
			break;
		case 63:
			mIDialog.onCreateDialog(63, this, mView,
					getArguments(), mContext);
			break;

		case 65:
			mIDialog.onCreateDialog(65,
					this, mView, getArguments(), mContext);
			break;
		// Built like case 33, except that the left button keeps its layout visibility and gets the
		// same image as case 69's delete button. The action button behaves as in case 69.
		case 68:
			mIDialog.onCreateDialog(dialog, this, mView,
					getArguments(), mContext);

			mBtnAction = (Button) mView.findViewById(R.id.btn_dialog_action);
			mBtnCancel = (ImageButton) mView.findViewById(R.id.btn_dialog_left);
			mBtnConditional = (ImageButton) mView
					.findViewById(R.id.btn_dialog_right);
			mTvName = (TextView) mView.findViewById(R.id.name_userprofile);
			mTvNotif = (TextView) mView
					.findViewById(R.id.tv_dialog_approval_notif);

			mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName, 0));

			if (mUsername != null && !mUsername.isEmpty()) {
				mTvNotif.setText("@" + mUsername);
			} else {
				mTvNotif.setVisibility(View.GONE);
			}
			mBtnCancel.setImageDrawable(getResources().getDrawable(
					2131232089));
			mBtnAction.setText(this.getResources().getString(2131624070));

			mDialogPic = (RoundedImageView) mView
					.findViewById(R.id.logo_user_profile);
			mDialogPic.setCornerRadius((int) getResources().getDimension(
					2131165380));

			final ImageView bgtrans4 = (ImageView) mView
					.findViewById(R.id.bg_trans_profile);

			Bitmap profile_pic4 = CatfishPhotoStorage
					.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			if (profile_pic4 != null) {
				mDialogPic.setImageBitmap(profile_pic4);
				bgtrans4.setVisibility(View.GONE);
			}

			mBtnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String coba = "coba";
					if (mAddBtnListener != null) {
						mAddBtnListener.onAddButtonClicked(mId);
						dismiss();
						coba = "coba1";
					}
					Log.d(TAG, coba);
				}
			});

			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			break;
		case 72:
			mIDialog.onCreateDialog(72, this,
					mView, getArguments(), mContext);
			break;
		default:
			break;
		}

		return mView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Only ids 9, 10, 11, 26, 30 and 62 are passed on. For a recreated instance mDialogId is
		// still -1, so the default branch avoids touching the null interface.
		switch (mDialogId) {
		case 9:
			mIDialog.onDismissDialog(9, this, mView,
					getArguments());
			break;
		case 10:
			mIDialog.onDismissDialog(10, this, mView,
					getArguments());
			break;
		case 11:
			mIDialog.onDismissDialog(11, this, mView,
					getArguments());
			break;
		case 26:
			mIDialog.onDismissDialog(26, this, mView,
					getArguments());
			break;
		case 30:
			mIDialog.onDismissDialog(30, this, mView,
					getArguments());
			break;
		case 62:
			mIDialog.onDismissDialog(62, this, mView,
					getArguments());
			break;

		default:
			break;
		}

		// The super call runs after the interface has been told, so the dialog closes only after
		// that callback returns.
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {

		// At start the interface gets onDismissDialog, not a create call. Ids 11 and 26 both pass
		// 11, and 62 is not passed here at all.
		switch (mDialogId) {
		case 9:
			mIDialog.onDismissDialog(9, this, mView,
					getArguments());
			break;
		case 10:
			mIDialog.onDismissDialog(10, this, mView,
					getArguments());
			break;
		case 11:
		case 26:
			mIDialog.onDismissDialog(11, this, mView,
					getArguments());
			break;
		case 30:
			mIDialog.onDismissDialog(30, this, mView,
					getArguments());
			break;

		default:
			break;
		}
		super.onStart();
	}

	/**
	 * The context chooses the layout for id 9, is used to render names and look up photos, and is
	 * cast to activity types by the button handlers. It must be set before the dialog is shown.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Without this call before showing, onCreate dismisses the dialog and onCreateView returns no
	 * view.
	 */
	public void setInterface(AlbusDialogInterface dialogInterface) {
		mIDialog = dialogInterface;
	}

	/**
	 * The listener is read when the button is clicked, not when the view is built, so it may be
	 * set after the dialog is shown.
	 */
	public void setAddClickListener(AlbusDialog.OnAddButtonListener listener) {
		mAddBtnListener = listener;
	}
}
