/*
 * Shows a dialog described by an EventDialogModel, and the model ID picks one of two layouts: a
 * user-name input form, or a colored card with title, description, footer, action button and
 * sticker image. getInstance keeps one dialog per model ID in a static map and reuses it while the
 * same Context object asks for it. Action clicks and dismissal reach the caller through the
 * OnEventDialog listener, read at event time. mIsShow is set in show and cleared in onDismiss. On
 * the card layout, onCreateView reads the window height, and a one-shot layout listener uses it to
 * size the scroll area.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.media.UrlImageLoader;
import com.dornebex.util.AlbusUtils;
import com.bradera.eventdialog.EventDialogManager;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.EventDialogModel;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.HashMap;
import java.util.Map;
import com.dornebex.R;

public class AlbusEventDialog extends DialogFragment {
	static final String TAG = AlbusEventDialog.class.getSimpleName();
	
	/**
	 * Only this exact ID selects the input layout in onCreateView; any other ID gets the card
	 * layout.
	 */
	public static final String ID_EVENT_INPUT_USER_NAME = "com.bradera.eventdialog.input_username";
	
	/**
	 * Share of window height given to the card's scroll area; a 1920 px window gives (int)(1920 *
	 * 0.70) = 1344 px.
	 */
	private static final float SCROLLVIEW_HEIGHT_PERCENT = 0.70f;
	/**
	 * Keyed by model ID. An entry is replaced when a lookup passes a different context, so each
	 * ID keeps the dialog and model made for the latest context.
	 */
	private static Map sInstance = new HashMap();
	
	/**
	 * Used for resources and sticker storage; when a cached sticker exists it is cast to
	 * AlbusMainActivity, so in that case it must be that activity.
	 */
	Context mContext = null;
	private View mView = null;
	ScrollView mSvContent;
	EventDialogModel mDialogModel = null;
	/**
	 * Written by getWindowHeight during onCreateView and read by the global layout listener once
	 * layout runs.
	 */
	int mWindowHeight;
	
	OnEventDialog mOnEventDialog = null;
	/**
	 * True from show until onDismiss, so it is already true before the view is built.
	 */
	private boolean mIsShow = false;
	
	/**
	 * All four texts come from common_empty, with a fixed base color, cancelable and with a close
	 * button; its ID is not ID_EVENT_INPUT_USER_NAME, so it shows on the card layout.
	 */
	public static EventDialogModel generateUserNameFeatureEvent(Context ctx) {
		EventDialogModel model = new EventDialogModel();
		
		model.setTitle(ctx.getString(R.string.common_empty));
		model.setDescription(ctx.getString(R.string.common_empty));
		model.setFooter(ctx.getString(R.string.common_empty));
		model.setActionButtonText(ctx.getString(R.string.common_empty));
		model.setColorBase("#5c6bc0");
		model.setCancelable(true);
		model.setUseCloseButton(true);
		
		model.setID("com.bradera.eventdialog.event_set_username");
		
		return model;
	}

	
	/**
	 * Only the ID is set, which is enough to route onCreateView to the input layout.
	 */
	public static EventDialogModel generateUserNameInputEvent(Context ctx) {
		EventDialogModel model = new EventDialogModel();	
		model.setID(ID_EVENT_INPUT_USER_NAME);
		
		return model;
	}

	
	/**
	 * A later call with a known ID and the same context ignores the new model. The ID must not be null, since
	 * onCreateView calls equals on it.
	 */
	public static AlbusEventDialog getInstance(Context ctx, EventDialogModel model) {
		AlbusEventDialog dialog = null;
		String dialogID = model.getID();
		
		// Reuse needs both a cached ID and the identical Context reference; otherwise a new dialog
		// is built and replaces the map entry.
		if (!sInstance.containsKey(dialogID) || ((AlbusEventDialog)sInstance.get(dialogID)).mContext != ctx) {
			// create new
			Log.d(TAG, "!!!! Not contains:" + dialogID + ", create new one");
			dialog = new AlbusEventDialog(ctx, model);
			sInstance.put(dialogID, dialog);
		} else {
			// get now
			Log.d(TAG, ">>> Contains:" + dialogID + ", get now");
			dialog = (AlbusEventDialog)sInstance.get(dialogID);
		}
		
		return dialog;
	}
	
	/**
	 * The framework uses this when it recreates the fragment, which leaves mDialogModel null for
	 * onCreate to handle.
	 */
	public AlbusEventDialog() {
	}

	public AlbusEventDialog(Context ctx, EventDialogModel model) {
		mContext = ctx;
		mDialogModel = model;
	}
	
	/**
	 * Needs the fragment attached to an activity, since getActivity supplies the window manager.
	 */
	private void getWindowHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mWindowHeight = metrics.heightPixels;
        Log.d(TAG, "getWindowHeight:" + mWindowHeight);		
	}
	
	public boolean isShow() {
		return mIsShow;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
		setStyle(style, theme);
		// Recreated by the system, the dialog has no model and closes.
		if (mDialogModel == null) {
			// Turned off so the base class builds no dialog window for a fragment with nothing to
			// show.
			setShowsDialog(false);
			dismiss();
		}
	}
	
	@Override
	 public void onDismiss(DialogInterface dialog) {
		 Log.d(TAG, ">>> Dismiss dialog");
		 
		 // The listener hears about dismissal before mIsShow is cleared and before the base class
		 // finishes.
		 if (mOnEventDialog != null) {
			 mOnEventDialog.onDismiss( mDialogModel );
		 }
		 
		 mIsShow = false;
		 super.onDismiss(dialog);
	}

	
	@Override
	public void show(FragmentManager manager, String tag) {
		Log.d(TAG, ">>> Show dialog");
		
		// Set before the base show call, so isShow reports true while the fragment transaction is
		// still pending.
		mIsShow = true;
		AlbusEventDialog.super.show(manager, tag);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Replaces any earlier listener; passing null stops all callbacks.
	 */
	public void setOnEventDialog(OnEventDialog oed) {
		if (mOnEventDialog != null) {
			mOnEventDialog = null;
		}
		
		mOnEventDialog = oed;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {       
		// A recreated fragment has no model and onCreate has already dismissed it, so no view is
		// built.
		if (mDialogModel == null) return null;
		Log.d(TAG, "onCreateView:" + mDialogModel.getID() + " " + mDialogModel.isCancelable() + " " + mDialogModel.useCloseButton());		

		// The model ID must be non-null here, or equals throws.
		if (mDialogModel.getID().equals(ID_EVENT_INPUT_USER_NAME)) {
			mView = inflater.inflate(R.layout.cf_event_dialog_input, container, false);
			
			final EditText etValue = (EditText)mView.findViewById(R.id.value);
			// The 40-character cap matches the "/40" counter below.
			etValue.setFilters(new InputFilter[] { new AlbusUtils.AllLower(2), new InputFilter.LengthFilter(40) });
			etValue.setText("");

			TextView tvCount = (TextView)mView.findViewById(R.id.character_count);
			tvCount.setText("0/40");

			final TextView tvCount_ = tvCount;

			final Button btnAction = (Button)mView.findViewById(R.id.btn0);
			// Starts disabled because empty text is below the six-character minimum checked in
			// onTextChanged.
			btnAction.setEnabled(false);
			btnAction.setTextColor( mContext.getResources().getColor( R.color.btn_action_enable_false));
			
			etValue.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable arg0) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Runs on every edit: for example, five characters show "5/40" and keep the
					// button disabled, and a sixth enables it with the enabled color.
					int length = etValue.getText().length();
					tvCount_.setText(length + "/40");
					if (length >= 6) {
						btnAction.setEnabled(true);
						btnAction.setTextColor( mContext.getResources().getColor( R.color.btn_action_enable_true));
					} else {
						btnAction.setEnabled(false);
						btnAction.setTextColor( mContext.getResources().getColor( R.color.btn_action_enable_false));
					}
				}				
			});
							
			btnAction.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if (mOnEventDialog != null) {
						// The typed text is passed as value, with -1 as where.
						mOnEventDialog.onButtonActionClick(AlbusEventDialog.this, mDialogModel, etValue.getText().toString(), -1);
					}
				}
			});
			
		} else {

			mView = inflater.inflate(R.layout.cf_event_dialog, container, false);
			
			RelativeLayout rlRoot = (RelativeLayout)mView.findViewById(R.id.relative_layout);
			mSvContent = (ScrollView)mView.findViewById(R.id.sv_content);

			// change layout for scrollview
			ViewTreeObserver textViewViewTreeObserver = mSvContent.getViewTreeObserver();
			// Runs after the first layout: it gives the scroll view a height of 70% of the window,
			// places it below the close button, then removes itself so the new params do not
			// trigger it again.
			textViewViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					// mWindowHeight is filled by getWindowHeight later in this method, which runs
					// before any layout pass.
					int scrollHeight = (int)(mWindowHeight * SCROLLVIEW_HEIGHT_PERCENT);
					Log.d(TAG, "ScrollViewContentOnGlobal:" + scrollHeight);
					// change height
					RelativeLayout.LayoutParams svparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollHeight);
					svparam.addRule(RelativeLayout.BELOW, R.id.btn_close);
	
					mSvContent.setLayoutParams(svparam);
					
					// removeOnGlobalLayoutListener exists from Jelly Bean on; older versions only
					// have the removeGlobalOnLayoutListener name.
					if (Utils.hasJellyBean()) {
						mSvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						mSvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}				
			});
			
			
			ImageButton btnClose = (ImageButton)mView.findViewById(R.id.btn_close);
	
			TextView tvTitle = (TextView)mView.findViewById(R.id.title);
			TextView tvDescription = (TextView)mView.findViewById(R.id.description);
			TextView tvFooter = (TextView)mView.findViewById(R.id.footer);
			Button btnAction = (Button)mView.findViewById(R.id.btn0);
			ImageView ivSticker = (ImageView)mView.findViewById(R.id.sticker);
	

			// set value
			getWindowHeight();

			// Color.parseColor throws IllegalArgumentException if the model's color string is
			// malformed.
			rlRoot.setBackgroundColor(Color.parseColor( mDialogModel.getColorBase()));
			tvTitle.setText(mDialogModel.getTitle());
			tvDescription.setText(mDialogModel.getDescription());
			tvFooter.setText(mDialogModel.getFooter());
			btnAction.setText(mDialogModel.getActionButtonText());		
			
			// The same flag decides whether back press or an outside touch can close the dialog.
			setCancelable( mDialogModel.isCancelable());
			if (!mDialogModel.isCancelable()) {
				// a non-cancelable event marks the version as locked
				EventDialogManager.markVersionLocked(true);
			}

			// With no close button and a non-cancelable model, only the caller can dismiss the
			// dialog, for example from the action callback.
			if (mDialogModel.useCloseButton()) {
				btnClose.setVisibility(View.VISIBLE);
				
				btnClose.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v){
							dismiss();
						}
					});
			} else {
				btnClose.setVisibility(View.GONE);
			}
			
			btnAction.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if (mOnEventDialog != null) {
						// The card has no input, so value is null.
						mOnEventDialog.onButtonActionClick(AlbusEventDialog.this, mDialogModel, null, -1);
					}
				}
			});
			
			// get sticker
			{
				String id = mDialogModel.getID();
				// A cached sticker is looked up at the sticker directory, then the model ID
				// folder, then slink plus ".png".
				String stickerPath = CatfishPhotoStorage.getStickerStorageDir(mContext) + "/" + id + "/";

				// The cached path uses the activity's local image loader, which needs mContext to
				// be an AlbusMainActivity.
				if (Utils.isFileExist(stickerPath + mDialogModel.getSlink() + ".png")) {
					// exist, show
					((AlbusMainActivity)mContext).getLocalImageLoader().loadImage(stickerPath + mDialogModel.getSlink() + ".png", ivSticker, true);
				} else {
					// download
					UrlImageLoader imageLoader = new UrlImageLoader(mContext, id, mDialogModel.getSlink(), true);
					String stickerURL = "https://" + CatfishService.getStickerStorageHost() + ":12200/dlfizzlink?fl=" + mDialogModel.getSlink() + "&user=a";
					imageLoader.DisplayImage(stickerURL, R.drawable.common_photo_loading, ivSticker);
				}
			}
		}
		
		return mView;
    }
	
	/**
	 * onButtonActionClick gets the dialog, its model, the typed text (null on the card) and -1 as
	 * where; onDismiss gets the model.
	 */
	public interface OnEventDialog {
		public void onButtonActionClick(DialogFragment dialog, EventDialogModel model, String value, int where);
		
		public void onDismiss(EventDialogModel model);
	}
}
