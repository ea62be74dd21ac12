/*
 * A title-less dialog fragment picks one of two chooser layouts and hands setup, show and dismiss
 * to a caller-supplied interface, keyed by an integer dialog id from its arguments. Callers build
 * it with newInstance, then call setInterface, setContext and any listener setters the chosen id
 * needs before showing it. Lifecycle code calls through those fields without null checks. For ids
 * 6, 34, 47, 48, 37 and 52 the fragment also fills a title and rows and routes each row's click to
 * a listener. onStart, onDismiss and onCancel forward to the interface again for a subset of ids,
 * using the id saved in onCreateView.
 */
package com.dornebex.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

//It use Theme_Holo_Light_Dialog_NoActionBar_MinWidth
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ChooserDialogFragmentNoSupportLib extends DialogFragment {
	/**
	 * Log tag, used only by the debug line in the id 6 branch.
	 */
	protected static final String TAG = "ChooserDialogFragmentNoSupportLib";

	/**
	 * Set only through setContext, and neither saved nor restored. It resolves every string below
	 * and is handed to the interface.
	 */
	private Context mContext = null;
	/**
	 * Stays null when nobody called setInterface, as on an instance the framework recreated.
	 * onCreate and onCreateView test it to detect that case.
	 */
	private AlbusDialogInterfaceNoSupportLib mIDialog = null;
	/**
	 * setShareClickListener fills exactly one of this field and the next, based on the listener's
	 * runtime type. Id 34 rows use this one, and id 47 rows use the next.
	 */
	AlbusDialog.OnShareButtonListener.OnShareQRButtonListener mQRShareBtnListener =null;
	AlbusDialog.OnShareButtonListener mShareBtnListener =null;
	AlbusDialog.OnUpdatesClickedListener mUpdateClickedListener =null;
	AlbusDialog.OnAttachItemListener mAttachItemListener;
	AlbusDialog.OnChooserVideoResolutionListener mChoserVideoResolutionListener;
	private AlbusDialog.OnItemLongClicked mActionLongClicked = null;
	private View mView = null;
	private String mName = null;
	/**
	 * Holds an UpdateRecent ordinal taken from the "type" argument. It only chooses the label of
	 * the id 6 chat/status row.
	 */
	private int mAction = 0;
	/**
	 * Stays -1 until onCreateView reads the "dialog" argument. While it is -1, no case in onStart,
	 * onDismiss or onCancel matches, so they only reach super.
	 */
	private int mDialogId = -1;
	AlbusDialog.OnChooserTypeFile mChooserFileType = null;

	/**
	 * Creates a new instance using the given arguments, reading the name and
	 * type from them.
	 * 
	 * @param args
	 */
	public static ChooserDialogFragmentNoSupportLib newInstance(Bundle args) {

		ChooserDialogFragmentNoSupportLib chooserDialog = new ChooserDialogFragmentNoSupportLib();
		chooserDialog.setArguments(args);
		// The name and type are copied into plain fields, which a framework-recreated instance
		// lacks because only the arguments bundle survives. A missing "type" key reads as 0.
		chooserDialog.mName = args.getString("name");
		chooserDialog.mAction = args.getInt("type");
		return chooserDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only id 47 forwards a cancel, and it is the only forward that also passes the context.
		switch (mDialogId) {
			case 47:
				mIDialog.onCancelDialog(47, dialog, mContext);
				break;
		}
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style must be set here, before onCreateDialog builds the window, to take effect.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		// Recreated by the system, the dialog has no interface or context and closes.
		if (mIDialog == null) {
			// Turning off showsDialog keeps the fragment from building a dialog window before
			// dismiss removes it.
			setShowsDialog(false);
			dismiss();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null view leaves the fragment with no content. Every branch below depends on mIDialog.
		if (mIDialog == null) return null;
		TextView textviewLeft = null;
		TextView textviewRight = null;
		TextView textviewTitle = null;

		// the browser's link share (39) has its own rows
		mView = inflater.inflate(getArguments().getInt("dialog") == 39 ? R.layout.dialog_share_link : R.layout.chooser_dialog,
				container, false);

		// From KitKat on, rows follow the locale's direction. Between API 17 and KitKat they are
		// forced left-to-right, and older releases keep the layout default.
		if (Utils.hasKitKat()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		// The same argument that chose the layout above is kept so later lifecycle callbacks can
		// branch on it.
		mDialogId = getArguments().getInt("dialog");

		// Each case first calls onCreateDialog with this fragment, the view, the arguments and the
		// context. Cases that then set texts and listeners therefore overwrite whatever the
		// interface put on the same views. An id with no case returns the inflated layout
		// unchanged.
		switch (mDialogId) {
			case 6: {
				mIDialog.onCreateDialog(6, this, mView, getArguments(), mContext);

				// widthSecond is bound to the first row and widthThird to the second row.
				TextView widthSecond = (TextView) mView
						.findViewById(R.id.width_first_item);
				TextView widthThird = (TextView) mView
						.findViewById(R.id.width_second_item);

				textviewTitle = (TextView) mView.findViewById(R.id.name_textview);
				textviewTitle.setText(mName);
				widthThird.setText(mContext.getResources().getString(R.string.go_to_profile));

				// The enum ordinal is compared, not the constant. For example, a "type" equal to
				// STATUSUPDT's ordinal labels the row "go to status", and any other value, 0
				// included unless that is one of the two ordinals, labels it "go to chat".
				if (mAction == UpdateRecent.STATUSUPDT.ordinal()
						|| mAction == UpdateRecent.SELFSTATUSUPDT.ordinal()) {
					widthSecond.setText(mContext.getResources().getString(
							R.string.go_to_status));
				} else {

					widthSecond.setText(mContext.getResources().getString(
							R.string.go_to_chat));
				}

				Log.d(TAG, "update="+mUpdateClickedListener);

				widthSecond.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the callback runs. mUpdateClickedListener
						// must have been set, or this click throws a NullPointerException.
						dismiss();
						mUpdateClickedListener.onGoChatClicked();

					}
				});

				widthThird.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						mUpdateClickedListener.onGoProfileClicked();

					}
				});
			}

			break;
			case 3:
				mIDialog.onCreateDialog(3, this, mView, getArguments(), mContext);
				break;

			case 14:
				mIDialog.onCreateDialog(14, this, mView, getArguments(), mContext);
				break;

			// The third row gets a label and a listener but is hidden, while the fourth is forced
			// visible. Only the gallery row dismisses, so the friend and status rows leave the
			// dialog open after calling back.
			case 34:

				mIDialog.onCreateDialog(34, this, mView, getArguments(), mContext);

				textviewTitle = (TextView) mView.findViewById(R.id.name_textview);
				TextView widthFirst = (TextView) mView.findViewById(R.id.width_first_item);
				TextView widthSecond = (TextView) mView.findViewById(R.id.width_second_item);
				TextView widthThird = (TextView) mView.findViewById(R.id.width_third_item);
				TextView widthFourth = (TextView) mView.findViewById(R.id.width_fourth_item);

				textviewTitle.setText(mContext.getString(R.string.sharing_option));
				widthFirst.setText(mContext.getText(R.string.send_to_friend));
				widthFourth.setText(mContext.getString(R.string.save_to_gallery));
				widthSecond.setText(mContext.getString(R.string.send_to_my_status));
				widthThird.setText(mContext.getString(R.string.share_to_pool));
				widthThird.setVisibility(View.GONE);
				widthFourth.setVisibility(View.VISIBLE);
				widthFirst.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// This reaches the QR listener, which is set only when
						// setShareClickListener received an OnShareQRButtonListener.
						mQRShareBtnListener.onShareToFriendClicked();
					}//onClick
				});

				widthSecond.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mQRShareBtnListener.onShareToMyStatusClicked();
					}//onClick
				});
				widthFourth.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mQRShareBtnListener.onSaveToGallery();
						dismiss();
					}//onClick
				});
				widthThird.setOnClickListener(new TextView.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mQRShareBtnListener.onShareToPoolClicked();
					}//onClick
				});
				break;

			case 47:

				// widthFirst through widthFourth are the locals declared in case 34, still in
				// scope inside the switch block and reassigned here.
				mIDialog.onCreateDialog(47, this, mView, getArguments(), mContext);

				boolean isFizzLink = getArguments().getBoolean("is_fizzlink_file_exist");

				textviewTitle = (TextView) mView.findViewById(R.id.name_textview);
				widthFirst = (TextView) mView.findViewById(R.id.width_first_item);
				widthSecond = (TextView) mView.findViewById(R.id.width_second_item);
				widthThird = (TextView) mView.findViewById(R.id.width_third_item);
				widthFourth = (TextView) mView.findViewById(R.id.width_fourth_item);
				TextView widthFifth = (TextView) mView.findViewById(R.id.width_fifth_item);
				// A touch outside now cancels, which reaches onCancel's id 47 branch before
				// onDismiss.
				getDialog().setCanceledOnTouchOutside(true);
				textviewTitle.setText(mContext.getString(R.string.share_item_title));
				widthFirst.setText(mContext.getText(R.string.send_to_friend));
				widthThird.setText(mContext.getString(R.string.share_item_to_pool));
				widthFifth.setText(mContext.getString(R.string.more_share));

				//hide this option
				widthThird.setVisibility(View.GONE);
				// Only the first and fifth rows stay visible. The third row's listener is
				// unreachable while it is hidden.
				widthFourth.setVisibility(View.GONE);
				widthSecond.setVisibility(View.GONE);
				widthFifth.setVisibility(View.VISIBLE);

				widthFirst.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each id 47 row calls the plain share listener first and then dismisses.
						// A caller that registered only a QR listener leaves mShareBtnListener
						// null here.
						mShareBtnListener.onShareToFriendClicked();
						dismiss();
					}//onClick
				});

				widthThird.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mShareBtnListener.onShareToPoolClicked();
						dismiss();
					}//onClick
				});


				widthFifth.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mShareBtnListener.onShareExternalAppsClicked();
						dismiss();
					}//onClick
				});

			break;

			// Ids 3, 14, 16, 24, 25, 32, 35, 36, 39, 42, 76, 77, 79 and 81 only delegate, and the
			// interface owns their rows entirely.
			case 16: {

				mIDialog.onCreateDialog(16, this, mView, getArguments(), mContext);
			}
			break;


			case 24: {

				mIDialog.onCreateDialog(24, this, mView, getArguments(), mContext);
			}
			break;

			case 25: {

				mIDialog.onCreateDialog(25, this, mView, getArguments(), mContext);
			}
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
				// Id 39 is the only one inflated from dialog_share_link. Every other id gets
				// chooser_dialog.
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

			case 48: {
				// Every row here null-checks mChooserFileType and dismisses either way, so without
				// a listener a click just closes the dialog.
				mIDialog.onCreateDialog(48, this, mView, getArguments(), mContext);

				widthFirst = (TextView) mView.findViewById(R.id.width_first_item);
				widthSecond = (TextView) mView.findViewById(R.id.width_second_item);
				widthThird = (TextView) mView.findViewById(R.id.width_third_item);
				widthFourth = (TextView) mView.findViewById(R.id.width_fourth_item);
				textviewTitle = (TextView) mView.findViewById(R.id.name_textview);

				textviewTitle.setText(mContext.getString(R.string.choose_file_type));
				widthFirst.setText(mContext.getText(R.string.take_photo));
				widthSecond.setText(mContext.getString(R.string.record_video));
				widthFourth.setText(mContext.getString(R.string.all_files));
				widthThird.setText(mContext.getString(R.string.audio));
				widthFourth.setVisibility(View.VISIBLE);
				widthThird.setVisibility(View.VISIBLE);

				widthFirst.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (mChooserFileType != null) {
							mChooserFileType.onImageType();
						}
						dismiss();
					}//onClick
				});

				widthSecond.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (mChooserFileType != null) {
							mChooserFileType.onVideoType();
						}
						dismiss();
					}//onClick
				});
				widthFourth.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mChooserFileType != null) {
							mChooserFileType.onFileType();
						}
						dismiss();
					}
				});
				widthThird.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mChooserFileType != null) {
							mChooserFileType.onAudioType();
						}
						dismiss();
					}
				});
			}

			break;


			// Two rows choose the camera or the gallery, and the title row is hidden.
			// mAttachItemListener must be set through setClickistener.
			case 37: {
				mIDialog.onCreateDialog(37, this, mView, getArguments(), mContext);

				TextView simOne = (TextView) mView
						.findViewById(R.id.width_first_item);
				TextView simTwo = (TextView) mView
						.findViewById(R.id.width_second_item);
				textviewTitle = (TextView) mView.findViewById(R.id.name_textview);


				simOne.setText(mContext.getResources().getString(
						R.string.make_video_cam));
				simTwo.setText(mContext.getResources().getString(
						R.string.make_video_gallery));
				simOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAttachItemListener.onAttachVideoCamClicked();
						dismiss();
					}
				});
				simTwo
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mAttachItemListener.onAttachVideoFileClicked();
								dismiss();
							}
						});
				textviewTitle.setVisibility(View.GONE);
			}
			break;

	    case 52:
	      	 // Two rows choose low or high resolution, and the title is hidden. Both call
	      	 // mChoserVideoResolutionListener unchecked and then dismiss.
	      	 mIDialog.onCreateDialog(52, this, mView, getArguments(), mContext);

	      	textviewLeft = (TextView) mView.findViewById(R.id.width_first_item);
			textviewRight = (TextView) mView.findViewById(R.id.width_second_item);
			textviewTitle = (TextView) mView.findViewById(R.id.name_textview);


			textviewLeft.setText(mContext.getResources().getString(
					R.string.set_auto_resolution_low));
			textviewRight.setText(mContext.getResources().getString(
					R.string.set_auto_resolution_high));
			textviewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChoserVideoResolutionListener.onVideoLowResolution();
					dismiss();
				}
			});
			textviewRight
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mChoserVideoResolutionListener.onVideoHighResolution();
							dismiss();
						}
					});
			textviewTitle.setVisibility(View.GONE);
	      	break;

			// dialog id 100 is created through the interface as id 300
			case 100:
				// The arguments still carry 100 under "dialog". onStart and onDismiss have no case
				// for 100, so nothing more is forwarded for it.
				mIDialog.onCreateDialog(300, this, mView, getArguments(), mContext);
				break;
		}
		return mView;
	}




	@Override
	public void onDismiss(DialogInterface dialog) {
		// Most ids forward to onDismissDialog without the context. Id 6 calls onCreateDialog with
		// the context instead. Ids 48, 52, 77, 79, 81 and 100 forward nothing.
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

			case 34:
				mIDialog.onDismissDialog(34, this, mView, getArguments());
				break;

			case 47:
				mIDialog.onDismissDialog(47, this, mView, getArguments());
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

			case 35:
				mIDialog.onDismissDialog(35, this, mView, getArguments());
				break;

			case 36:
				mIDialog.onDismissDialog(36, this, mView, getArguments());
				break;

			case 39:
				mIDialog.onDismissDialog(39, this, mView, getArguments());
				break;

			case 42:
				mIDialog.onDismissDialog(42, this, mView, getArguments());
				break;

			case 76:
				mIDialog.onDismissDialog(76, this, mView, getArguments());
				break;

			case 37:
				mIDialog.onDismissDialog(37, this, mView, getArguments());
				break;

		}
		// super runs after the interface has seen the dismissal, while mView and the arguments are
		// still in place.
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		// onStart runs on every start, not just the first show, so these forwards repeat whenever
		// the fragment returns to the started state. They run before super.onStart shows the
		// window. Ids 3 and 6 call onCreateDialog again, and ids 16, 35, 47, 48, 52, 76, 77, 79,
		// 81 and 100 get no call here.
		switch (mDialogId) {
			case 6:
				mIDialog.onCreateDialog(6, this, mView, getArguments(), mContext);
				break;
			case 3:
				mIDialog.onCreateDialog(3, this, mView, getArguments(), mContext);
				break;
			case 14:
				mIDialog.onShowDialog(14, this, mView, getArguments());
				break;


			case 34:
				mIDialog.onShowDialog(34, this, mView, getArguments());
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

			case 36:
				mIDialog.onShowDialog(36, this, mView, getArguments());
				break;

			case 39:
				mIDialog.onShowDialog(39, this, mView, getArguments());
				break;

			case 42:
				mIDialog.onShowDialog(42, this, mView, getArguments());
				break;

			case 37:
				mIDialog.onShowDialog(37, this, mView, getArguments());
				break;

		}
		super.onStart();
	}

	/**
	 * This must be called before the fragment is created. Otherwise onCreate dismisses it and
	 * onCreateView returns no view.
	 */
	public void setInterface(AlbusDialogInterfaceNoSupportLib i) {
		mIDialog = i;
	}

	public void setLongClickListener(AlbusDialog.OnItemLongClicked listener) {
		mActionLongClicked = listener;
	}

	public void setContext(Context c) {
		mContext = c;
	}


  /**
   * A QR listener goes only to mQRShareBtnListener and never to mShareBtnListener. For example,
   * passing an OnShareQRButtonListener serves id 34 but leaves id 47's rows without a listener.
   */
  public void setShareClickListener(AlbusDialog.OnShareButtonListener listener) {
		if(listener instanceof AlbusDialog.OnShareButtonListener.OnShareQRButtonListener){
			mQRShareBtnListener = (AlbusDialog.OnShareButtonListener.OnShareQRButtonListener)listener;

		}else {
			mShareBtnListener = listener;
		}
	}

	/**
	 * Needed by both id 6 rows. Neither click checks it for null.
	 */
	public void setUpdateClickedListener(AlbusDialog.OnUpdatesClickedListener listener){
		mUpdateClickedListener = listener;
	}

	public void setClickistener(AlbusDialog.OnAttachItemListener l){
		mAttachItemListener = l;
	}

	/**
	 * Needed by both id 52 rows. Neither click checks it for null.
	 */
	public void setVideoResolutionListener(AlbusDialog.OnChooserVideoResolutionListener l){
		mChoserVideoResolutionListener = l;
	}

	/**
	 * Used only by id 48, whose rows tolerate null.
	 */
	public void setChooserFileTypeListener(AlbusDialog.OnChooserTypeFile l){
		mChooserFileType = l;
	}
}
