package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * The dialogs AlbusDialog shows whose content the caller's AlbusDialogInterface builds (phone
 * number, gender, categories, fizzlink upload, loading, ...). The "dialog" argument is handed to
 * the interface, which fills the view; cancel and action go to the OnActionClickListener, and for
 * a fizzlink upload the action hands the typed message to OnFizzlinkUpload.
 */
public class CustomDialogFragment extends DialogFragment {
	private static final String TAG = "CustomDialogFragment";
	private View mView = null;
	private AlbusDialogInterface mIDialog = null;
	private Context mContext = null;
	AlbusDialog.OnActionClickListener mActionListener = null;
	AlbusDialog.OnFizzlinkUpload mFizzlinkUpload = null;
	private int mDialogId = -1;

	public CustomDialogFragment() {
	}

	public static CustomDialogFragment newInstance(Bundle b) {
		CustomDialogFragment fragment = new CustomDialogFragment();
		fragment.setArguments(b);
		return fragment;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setInterface(AlbusDialogInterface dialogInterface) {
		mIDialog = dialogInterface;
	}

	public void setClickListener(AlbusDialog.OnActionClickListener listener) {
		mActionListener = listener;
	}

	public void setOnFizzlink(AlbusDialog.OnFizzlinkUpload listener) {
		mFizzlinkUpload = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a group's or a broadcast list's member menu (33), a friend's categories (45), the category dialogs (43 to 46), the gender
		// dialog (18), block by NIC (20), a custom field type (21), a broadcast's categories (51) and a file over the size limit
		// (54: a chat's sets its message and Fizzlink button, a share's its title, message and button, a profile's has its
		// replace button) have their own rows
		int dialog = getArguments().getInt("dialog");
		mView = inflater.inflate(dialog == AlbusDialog.DIALOG_MENU_GROUP_MEMBER ? (mContext instanceof com.dornebex.activity.ProfileBroadcastActivity
				? R.layout.dialog_menu_broadcast_member : R.layout.dialog_menu_group_member)
				: dialog == AlbusDialog.DIALOG_ADD_TO_CATEGORY ? R.layout.dialog_add_to_category
				: dialog == AlbusDialog.DIALOG_GENDER ? R.layout.dialog_gender
				: dialog == AlbusDialog.DIALOG_BLOCK_ONE_NIC ? R.layout.dialog_block_nic
				: dialog == AlbusDialog.DIALOG_PROFILE_CUSTOM_TYPE1 ? R.layout.dialog_custom_type
				: dialog == AlbusDialog.DIALOG_BROADCAST_CHOOSE_CATEGORY ? R.layout.dialog_choose_category
				: dialog == AlbusDialog.DIALOG_UPLOAD_LARGE_WARN ? (mContext instanceof com.dornebex.activity.ChatGroupConvActivity
						? R.layout.dialog_large_file : mContext instanceof com.dornebex.activity.SendsToActivity
						? R.layout.dialog_large_file_share : R.layout.dialog_large_file_replace)
				: dialog == AlbusDialog.DIALOG_FRIEND_CATEGORY ? R.layout.dialog_category
				: dialog == AlbusDialog.DIALOG_NEW_CATEGORY ? R.layout.dialog_category_new
				: dialog == AlbusDialog.DIALOG_RENAME_CATEGORY ? R.layout.dialog_category_rename : R.layout.dialog_custom, container, false);
		if (Utils.hasKitKat()) mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if (Utils.hasJellyBeanMR1()) mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

		mDialogId = getArguments().getInt("dialog");
		Log.d(TAG, "onCreateView dialog:" + mDialogId);

		Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);
		Button btnAction = (Button) mView.findViewById(R.id.btnAction);
		final EditText etValue = (EditText) mView.findViewById(R.id.edit_text);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionListener != null) mActionListener.onActionNoListener();
				else dismiss();
			}
		});
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFizzlinkUpload != null) {
					mFizzlinkUpload.onUploadFizzlink(etValue.getText().toString());
					dismiss();
				} else if (mActionListener != null) {
					mActionListener.onActionYesListener();
				} else {
					dismiss();
				}
			}
		});

		if (mIDialog != null) mIDialog.onCreateDialog(mDialogId, this, mView, getArguments(), mContext);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mIDialog != null) mIDialog.onShowDialog(mDialogId, this, mView, getArguments());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mIDialog != null) mIDialog.onCancelDialog(mDialogId, dialog, mContext);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mIDialog != null) mIDialog.onDismissDialog(mDialogId, this, mView, getArguments());
	}
}
