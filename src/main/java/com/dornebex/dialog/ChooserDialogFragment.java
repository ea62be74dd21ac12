/*
 * A chooser dialog that inflates one shared layout and, depending on the integer "dialog"
 * argument, either hands the whole setup to an injected AlbusDialogInterface or fills in a few
 * TextView options and wires each one to a listener callback. Callers build it with newInstance,
 * then call setInterface, setContext and the listener setters that the chosen id needs, all before
 * the dialog is shown. onCreateView stores the id in mDialogId, and onStart, onDismiss and
 * onCancel reuse it to forward their lifecycle events to the interface for the ids each of their
 * switches lists. Fields set through setters are not kept when the system recreates the fragment,
 * so onCreate closes a recreated instance.
 */
package com.dornebex.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog.OnAttachItemListener;
import com.dornebex.dialog.AlbusDialog.OnChooserTypeFile;
import com.dornebex.dialog.AlbusDialog.OnChooserVideoResolutionListener;
import com.dornebex.dialog.AlbusDialog.OnItemLongClicked;
import com.dornebex.dialog.AlbusDialog.OnShareButtonListener;
import com.dornebex.dialog.AlbusDialog.OnShareButtonListener.OnShareQRButtonListener;
import com.dornebex.dialog.AlbusDialog.OnUpdatesClickedListener;
import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.util.Log;
import com.bradera.util.Utils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ChooserDialogFragment extends DialogFragment {

	/**
	 * Tag for the debug log written in case 6.
	 */
	protected static final String TAG = ChooserDialogFragment.class
			.getSimpleName();

	private Context mContext = null;
	/**
	 * Set only through setInterface; a fragment recreated by the framework comes back with this
	 * still null, which onCreate and onCreateView check before using it.
	 */
	private AlbusDialogInterface mIDialog = null;
	OnChooserVideoResolutionListener mChoserVideoResolutionListener;
	OnAttachItemListener mAttachItemListener;
	/**
	 * setShareClickListener fills only one of these two fields, chosen by the runtime type of the
	 * listener it gets.
	 */
	OnShareQRButtonListener mQRShareBtnListener = null;
	OnShareButtonListener mShareBtnListener = null;
	OnUpdatesClickedListener mUpdateClickedListener = null;
	private OnItemLongClicked mActionLongClicked = null;
	private View mView = null;
	private String mName = null;
	private int mAction = 0;
	/**
	 * Stays -1 until onCreateView reads "dialog"; -1 matches no case, so onStart, onDismiss and
	 * onCancel forward nothing for a recreated instance whose onCreateView returned early.
	 */
	private int mDialogId = -1;
	OnChooserTypeFile mChooserFileType = null;

	/**
	 * The Bundle must not be null, since its values are read right away; "name" and "type" are
	 * copied into fields here, while "dialog" is read later from getArguments().
	 */
	public static ChooserDialogFragment newInstance(Bundle args) {
		ChooserDialogFragment f = new ChooserDialogFragment();
		f.setArguments(args);
		f.mName = args.getString("name");
		f.mAction = args.getInt("type");
		return f;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Only id 47 forwards a cancel; for the other ids a cancel reaches the interface only
		// through onDismiss, if their id is listed there.
		switch (mDialogId) {
		case 47:
			mIDialog.onCancelDialog(47, arg0, mContext);
			break;
		}
		super.onCancel(arg0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, with a light minimum-width dialog theme.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		// Recreated by the system, the dialog has no interface or context and closes.
		if (mIDialog == null) {
			// Turning off the dialog before dismissing keeps the fragment from trying to show a
			// dialog around the null view that onCreateView returns in this state.
			setShowsDialog(false);
			dismiss();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning before mDialogId is read leaves it at -1, so the later lifecycle switches do
		// not touch the null interface.
		if (mIDialog == null) return null;

		mView = inflater.inflate(2131427502, container, false);

		// setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1): KitKat and later follow the
		// locale, API 17 and 18 are forced to left-to-right, and older releases are left
		// unchanged.
		if (Utils.hasKitKat()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		TextView mField1 = null;
		TextView mField2 = null;
		TextView mName = null;

		// A missing "dialog" key reads as 0, which matches no case, so the inflated view is
		// returned without any setup.
		mDialogId = getArguments().getInt("dialog");

		switch (mDialogId) {

		// For the ids up to case 100, the interface configures the view itself; the fragment only
		// passes itself, the view, the arguments and the context.
		case 3:
			mIDialog.onCreateDialog(3, this, mView, getArguments(), mContext);
			break;

		case 14:
			mIDialog.onCreateDialog(14, this, mView, getArguments(), mContext);
			break;

		case 16:
			mIDialog.onCreateDialog(16, this, mView, getArguments(), mContext);
			break;

		case 24:
			mIDialog.onCreateDialog(24, this, mView, getArguments(), mContext);
			break;

		case 25:
			mIDialog.onCreateDialog(25, this, mView, getArguments(), mContext);
			break;

		case 32:
			mIDialog.onCreateDialog(32, this, mView, getArguments(), mContext);
			break;

		case 35:
			mIDialog.onCreateDialog(35, this, mView, getArguments(), mContext);
			break;

		case 36:
			mIDialog.onCreateDialog(36, this, mView, getArguments(), mContext);
			break;

		case 39:
			mIDialog.onCreateDialog(39, this, mView, getArguments(), mContext);
			break;

		case 42:
			mIDialog.onCreateDialog(42, this, mView, getArguments(), mContext);
			break;

		case 76:
			mIDialog.onCreateDialog(76, this, mView, getArguments(), mContext);
			break;

		case 77:
			mIDialog.onCreateDialog(77, this, mView, getArguments(), mContext);
			break;

		case 79:
			mIDialog.onCreateDialog(79, this, mView, getArguments(), mContext);
			break;

		case 81:
			mIDialog.onCreateDialog(81, this, mView, getArguments(), mContext);
			break;

		// Id 100 is passed to the interface as 300, and onStart and onDismiss have no case for it,
		// so the interface hears only about creation.
		case 100:
			mIDialog.onCreateDialog(300, this, mView, getArguments(), mContext);
			break;

		// The interface runs first, and the fragment then overwrites the title and both option
		// labels. For example, a "type" equal to the ordinal of STATUSUPDT or SELFSTATUSUPDT picks
		// one label for the first option, and any other value picks the other.
		case 6:
			mIDialog.onCreateDialog(6, this, mView, getArguments(), mContext);

			mField1 = (TextView) mView.findViewById(2131297585);
			mField2 = (TextView) mView.findViewById(2131297587);
			mName = (TextView) mView.findViewById(2131297678);

			mName.setText(this.mName);
			mField2.setText(mContext.getResources().getString(2131624540));

			// "type" must have been stored as an UpdateRecent ordinal for this comparison to mean
			// anything.
			if (mAction == UpdateRecent.STATUSUPDT.ordinal()
					|| mAction == UpdateRecent.SELFSTATUSUPDT.ordinal()) {

				mField1.setText(mContext.getResources().getString(2131624539));

			} else {
				mField1.setText(mContext.getResources().getString(2131624538));
			}

			Log.d(TAG, "update=" + mUpdateClickedListener);
			// Both options dismiss first and then call mUpdateClickedListener, which is not
			// null-checked and so must be set before a click.
			mField1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// update status or chat
					ChooserDialogFragment.this.dismiss();
					mUpdateClickedListener.onGoChatClicked();
				}
			});

			mField2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// go to profile
					ChooserDialogFragment.this.dismiss();
					mUpdateClickedListener.onGoProfileClicked();
				}
			});
			break;

		// Two options that call the resolution listener and then dismiss; the title view is
		// hidden.
		case 52:
			mIDialog.onCreateDialog(52, this, mView, getArguments(), mContext);
			mField1 = (TextView) mView.findViewById(2131297585);
			mField2 = (TextView) mView.findViewById(2131297587);
			mName = (TextView) mView.findViewById(2131297678);

			mField1.setText(mContext.getResources().getString(2131625133));
			mField2.setText(mContext.getResources().getString(2131625132));

			mField1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// low resolution
					mChoserVideoResolutionListener.onVideoLowResolution();
					ChooserDialogFragment.this.dismiss();
				}
			});

			mField2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// high resolution
					mChoserVideoResolutionListener.onVideoHighResolution();
					ChooserDialogFragment.this.dismiss();
				}
			});
			mName.setVisibility(View.GONE);
			break;

		// Same two-option pattern for attaching a video from the camera or from a file; the attach
		// listener must be set, and the title is hidden.
		case 37:
			mIDialog.onCreateDialog(37, this, mView, getArguments(), mContext);
			mField1 = (TextView) mView.findViewById(2131297585);
			mField2 = (TextView) mView.findViewById(2131297587);
			mName = (TextView) mView.findViewById(2131297678);

			mField1.setText(mContext.getResources().getString(2131624125));
			mField2.setText(mContext.getResources().getString(2131624122));

			mField1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mAttachItemListener.onAttachVideoCamClicked();
					ChooserDialogFragment.this.dismiss();
				}
			});

			mField2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// VIDEO FILES
					mAttachItemListener.onAttachVideoFileClicked();
					ChooserDialogFragment.this.dismiss();
				}
			});
			mName.setVisibility(View.GONE);
			break;

		// The QR share case needs setShareClickListener to have received an
		// OnShareQRButtonListener, since the plain share field is not used here.
		case 34:

			mIDialog.onCreateDialog(34, this, mView, getArguments(), mContext);

			TextView tv1 = (TextView) mView.findViewById(2131297585);
			TextView tv2 = (TextView) mView.findViewById(2131297588);
			TextView tv3 = (TextView) mView.findViewById(2131297587);
			TextView tv4 = (TextView) mView.findViewById(2131297589);
			TextView t = (TextView) mView.findViewById(2131297678);

			t.setText(mContext.getString(2131624840));
			tv1.setText(mContext.getText(2131624962));
			tv4.setText(mContext.getString(2131624839));
			tv3.setText(mContext.getString(2131624844));
			tv2.setText(mContext.getString(2131624843));

			// Three options stay visible; tv2 is hidden, but its click listener is still attached
			// below.
			tv2.setVisibility(View.GONE);
			tv4.setVisibility(View.VISIBLE);

			// Share-to-friend and share-to-status leave the dialog open; only save-to-gallery
			// dismisses it.
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQRShareBtnListener.onShareToFriendClicked();
				}
			});

			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQRShareBtnListener.onShareToMyStatusClicked();
				}
			});

			tv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQRShareBtnListener.onSaveToGallery();
					ChooserDialogFragment.this.dismiss();
				}
			});

			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQRShareBtnListener.onShareToPoolClicked();
				}
			});
			break;

		// t1 to t6 are declared in the switch body, so case 48 below can reassign them without
		// declaring them again.
		case 47:
			mIDialog.onCreateDialog(47, this, mView, getArguments(), mContext);
			TextView t1 = (TextView) mView.findViewById(2131297678);
			TextView t2 = (TextView) mView.findViewById(2131297585);
			TextView t3 = (TextView) mView.findViewById(2131297588);
			TextView t4 = (TextView) mView.findViewById(2131297587);
			TextView t5 = (TextView) mView.findViewById(2131297589);
			TextView t6 = (TextView) mView.findViewById(2131297590);

			getArguments().getBoolean("is_fizzlink_file_exist");
			// A touch outside cancels the dialog, which reaches onCancel, the only place id 47 is
			// forwarded as a cancel.
			getDialog().setCanceledOnTouchOutside(true);

			t1.setText(mContext.getString(2131624495));
			t2.setText(mContext.getText(2131624962));
			t3.setText(mContext.getString(2131624964));
			t6.setText(mContext.getString(2131624959));

			// Only the friend and external-apps options stay visible, and each one dismisses after
			// calling mShareBtnListener.
			t3.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
			t4.setVisibility(View.GONE);
			t6.setVisibility(View.VISIBLE);

			t2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareBtnListener.onShareToFriendClicked();
					ChooserDialogFragment.this.dismiss();
				}
			});

			t3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareBtnListener.onShareToPoolClicked();
					ChooserDialogFragment.this.dismiss();
				}
			});

			t6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareBtnListener.onShareExternalAppsClicked();
					ChooserDialogFragment.this.dismiss();
				}
			});
			break;

		// All four file-type options null-check the listener, so a click without one only
		// dismisses the dialog.
		case 48:

			mIDialog.onCreateDialog(48, this, mView, getArguments(), mContext);

			t1 = (TextView) mView.findViewById(2131297678);
			t2 = (TextView) mView.findViewById(2131297585);
			t3 = (TextView) mView.findViewById(2131297587);
			t4 = (TextView) mView.findViewById(2131297589);
			t5 = (TextView) mView.findViewById(2131297588);

			t1.setText(mContext.getString(2131624209));
			t2.setText(mContext.getText(2131624208));
			t3.setText(mContext.getString(2131624210));
			t4.setText(mContext.getString(2131624207));
			t5.setText(mContext.getString(2131624206));

			t4.setVisibility(View.VISIBLE);
			t5.setVisibility(View.VISIBLE);

			t2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChooserFileType != null)
						mChooserFileType.onImageType();
					ChooserDialogFragment.this.dismiss();
				}
			});

			t3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChooserFileType != null)
						mChooserFileType.onVideoType();
					ChooserDialogFragment.this.dismiss();
				}
			});

			t4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChooserFileType != null)
						mChooserFileType.onFileType();
					ChooserDialogFragment.this.dismiss();
				}
			});

			t5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChooserFileType != null)
						mChooserFileType.onAudioType();
					ChooserDialogFragment.this.dismiss();
				}
			});

			break;
		}

		return mView;
	}

	/**
	 * Forwards the dismissal for the listed ids; ids 48, 52, 77, 79, 81 and 100 are not forwarded,
	 * and id 6 calls onCreateDialog instead of onDismissDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		switch (mDialogId) {
		case 3:
			mIDialog.onDismissDialog(3, this, mView, getArguments());
			break;
		case 6:
			mIDialog.onCreateDialog(6, this, mView, getArguments(), mContext);
			break;
		case 14:
			mIDialog.onDismissDialog(14, this, mView, getArguments());
			break;
		case 16:
			mIDialog.onDismissDialog(16, this, mView, getArguments());
			break;
		case 24:
			mIDialog.onDismissDialog(24, this, mView, getArguments());
			break;
		case 25:
			mIDialog.onDismissDialog(25, this, mView, getArguments());
			break;
		case 32:
			mIDialog.onDismissDialog(32, this, mView, getArguments());
			break;
		case 34:
			mIDialog.onDismissDialog(34, this, mView, getArguments());
			break;
		case 35:
			mIDialog.onDismissDialog(35, this, mView, getArguments());
			break;
		case 36:
			mIDialog.onDismissDialog(36, this, mView, getArguments());
			break;
		case 37:
			mIDialog.onDismissDialog(37, this, mView, getArguments());
			break;
		case 39:
			mIDialog.onDismissDialog(39, this, mView, getArguments());
			break;
		case 42:
			mIDialog.onDismissDialog(42, this, mView, getArguments());
			break;
		case 47:
			mIDialog.onDismissDialog(47, this, mView, getArguments());
			break;
		case 76:
			mIDialog.onDismissDialog(76, this, mView, getArguments());
			break;
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		// These calls run before super.onStart(), which is where DialogFragment shows its dialog,
		// so the interface sees the view before it appears; ids 3 and 6 repeat onCreateDialog on
		// every start.
		switch (mDialogId) {
		case 3:
			mIDialog.onCreateDialog(3, this, mView, getArguments(), mContext);
			break;
		case 6:
			mIDialog.onCreateDialog(6, this, mView, getArguments(), mContext);
			break;

		case 14:
			mIDialog.onShowDialog(14, this, mView, getArguments());
			break;
		case 24:
			mIDialog.onShowDialog(24, this, mView, getArguments());
			break;
		case 25:
			mIDialog.onShowDialog(25, this, mView, getArguments());
			break;
		case 32:
			mIDialog.onShowDialog(32, this, mView, getArguments());
			break;
		case 34:
			mIDialog.onShowDialog(34, this, mView, getArguments());
			break;
		case 36:
			mIDialog.onShowDialog(36, this, mView, getArguments());
			break;
		case 37:
			mIDialog.onShowDialog(37, this, mView, getArguments());
			break;
		case 39:
			mIDialog.onShowDialog(39, this, mView, getArguments());
			break;
		case 42:
			mIDialog.onShowDialog(42, this, mView, getArguments());
			break;
		}

		super.onStart();
	}

	/**
	 * Used only by case 48, where a null value is tolerated.
	 */
	public void setChooserFileTypeListener(OnChooserTypeFile l) {
		mChooserFileType = l;
	}

	/**
	 * Used by case 37, which calls it without a null check.
	 */
	public void setClickistener(OnAttachItemListener l) {
		mAttachItemListener = l;
	}

	/**
	 * Supplies every resource string the cases load in onCreateView, so it must be set before the
	 * view is created.
	 */
	public void setContext(Context c) {
		mContext = c;
	}

	public void setInterface(AlbusDialogInterface iDialog) {
		mIDialog = iDialog;
	}

	public void setLongClickListener(OnItemLongClicked l) {
		mActionLongClicked = l;
	}

	/**
	 * A QR listener goes only to mQRShareBtnListener (case 34) and any other listener only to
	 * mShareBtnListener (case 47), so each case needs the matching kind.
	 */
	public void setShareClickListener(OnShareButtonListener l) {
		if (l instanceof OnShareQRButtonListener) {
			mQRShareBtnListener = (OnShareQRButtonListener) l;
		} else {
			mShareBtnListener = l;
		}
	}

	/**
	 * Required by case 6 before either option is clicked.
	 */
	public void setUpdateClickedListener(OnUpdatesClickedListener l) {
		mUpdateClickedListener = l;
	}

	/**
	 * Required by case 52 before either option is clicked.
	 */
	public void setVideoResolutionListener(
			OnChooserVideoResolutionListener l) {
		mChoserVideoResolutionListener = l;
	}
}
