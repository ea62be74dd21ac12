/*
 * Screen where the user types an ID to look up another user, with header rows to scan a code or
 * share their own ID. Typing six or more characters turns on the action button, which runs
 * getNicInformation. That method normalizes the text, rejects the user's own IDs through isIDMine,
 * opens a NicProfileDialog, and tries a phone-number lookup through mBradera. If that fails,
 * getNicInformationByUsername runs, and every successful path ends in getProfileFromNic. mDialog
 * and mIDToCheck are set before the lookup and read later by its asynchronous callbacks.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dornebex.R;
import com.dornebex.activity.AddFacebookFriendsActivity;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.activity.SyncContactActivity;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.view.SwipeBackListFragment;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;

public class AddFriendFragment extends SwipeBackListFragment implements View.OnClickListener, IBaseThemeFragment, IBradera {
	public static final String TAG = "AddFriendFragment";
	CustomActionbarView mActionbar = null;
	EditText mEtValue = null;
	private ImageButton mIbClear = null;
	private LinearLayout mLlTitleList = null;
	private LinearLayout mLlProgress = null;
	private View mShadow = null;
	/**
	 * Created and shown in getNicInformation before any lookup starts, so every later callback
	 * dismisses or fills it and assumes it is non-null.
	 */
	NicProfileDialog mDialog = null;
	Bradera mBradera = null;
	/**
	 * Holds the normalized input from the latest search; the username error path reads it again
	 * for logging.
	 */
	String mIDToCheck = null;
	public AddFriendFragment(){}
	
	public static AddFriendFragment newInstance(){
		AddFriendFragment fragment = new AddFriendFragment();
		return fragment;
	}
	
	/**
	 * Shows or hides the progress row and its shadow together, so neither is ever visible without
	 * the other.
	 */
	private void showProgressDialog(boolean _show){
		if(_show){
			mLlProgress.setVisibility(View.VISIBLE);
			mShadow.setVisibility(View.VISIBLE);
		}
		else{
			mLlProgress.setVisibility(View.GONE);
			mShadow.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void applyTheme() {
		((BaseThemeActivity)getActivity()).applyEditText(mEtValue);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with a null root because the list supplies its layout params when addHeaderView
		// attaches it.
		View header = inflater.inflate(R.layout.header_add_friend, null, false);
		// setLayoutDirection exists only from API 17; KitKat and later follow the locale, 17 to 18
		// are forced left-to-right, and older versions keep the default.
		if(Utils.hasKitKat()){
        	header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if(Utils.hasJellyBeanMR1()){
        	header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
		LinearLayout llScanQrCode = (LinearLayout)header.findViewById(R.id.llScanQrCode);
		LinearLayout llSyncContact = (LinearLayout)header.findViewById(R.id.llSyncContact);
		LinearLayout llShare = (LinearLayout)header.findViewById(R.id.llShare);
		LinearLayout llSyncFacebook = (LinearLayout)header.findViewById(R.id.llSyncFacebook);
		mLlTitleList = (LinearLayout)header.findViewById(R.id.llTitle);
		llScanQrCode.setOnClickListener(this);
		llSyncContact.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llSyncFacebook.setOnClickListener(this);
		
		// These two rows already have click listeners, so making them visible is all that is
		// needed to enable their onClick cases.
		llSyncContact.setVisibility(View.GONE);
		
		llSyncFacebook.setVisibility(View.GONE);
		// isSelectable is false, so the header never acts as a list item and only its child rows
		// take clicks; getListView needs the view created in onCreateView, which is why this runs
		// here.
		getListView().addHeaderView(header, null, false);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.llScanQrCode:
			intent = new Intent(getActivity(), ScanQrCodeActivity.class);
			// The scan result returns to this fragment with request code 19.
			startActivityForResult(intent, 19);
			break;
		case R.id.llSyncContact:
			intent = new Intent(getActivity(), SyncContactActivity.class);
			startActivity(intent);
			break;
		case R.id.llShare:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			//for share nic-username
			String username = "";
			// Prefers the stored username when the preferences exist and it is non-empty; with an
			// empty username the user PIN is shared instead.
			if(CatfishService.getCatfishPreferences() != null && !CatfishService.getCatfishPreferences().getString("nic_username", "").isEmpty()){
				username = CatfishService.getCatfishPreferences().getString("nic_username", "");
			}else{
				username = CatfishService.getUserPIN();
			}
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_qr_code_msg)+"\n"+"user.friendchat.example/"+username);
			// The chooser makes the user pick a target app every time instead of using a saved
			// default.
			intent = Intent.createChooser(intent, getString(R.string.intent_title_share));
			startActivity(intent);
			break;
		case R.id.llSyncFacebook:
			intent = new Intent(getActivity(), AddFacebookFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.ibClear:
			// Clearing the text fires onTextChanged with length zero, which also deactivates the
			// action button.
			mEtValue.setText("");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bradera is created here, started in onResume, finished in onStop and destroyed in
		// onDestroy. Keep these calls paired with their lifecycle callbacks.
		mBradera = new Bradera(getActivity(),this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_friend, container, false);
		if(Utils.hasKitKat()){
        	v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if(Utils.hasJellyBeanMR1()){
        	v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
		mIbClear = (ImageButton)v.findViewById(R.id.ibClear);
		mShadow = v.findViewById(R.id.shadow);
		mLlProgress = (LinearLayout)v.findViewById(R.id.llProgress);
		mEtValue = (EditText)v.findViewById(R.id.etValue);
		mEtValue.requestFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so the dismissKeyboard calls on close and in
		// onPause are what hide it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		mActionbar = (CustomActionbarView)v.findViewById(R.id.actionbar_custom);
		mActionbar.setButtonSearch();
		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {
			@Override
			public void onBtnCloseClicked() {
				((AlbusMainActivity)getActivity()).dismissKeyboard(mEtValue);
				((AlbusMainActivity)getActivity()).onBackPressed();
			}

			@Override
			public void onBtnActionActiveClicked() {
				getNicInformation();
			}
		});
		
		

		mEtValue = (EditText)v.findViewById(R.id.etValue);
		// Input passes through AllLower(2) and is then capped at 40 characters; longer pastes are
		// cut off.
		mEtValue.setFilters(new InputFilter[] { new AlbusUtils.AllLower(2), new InputFilter.LengthFilter(40)});
		mEtValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The threshold is inclusive: five characters leave the button inactive and six
				// activate it.
				if(mEtValue.getText().length() >= 6){
					mActionbar.setOnActionBtnActivated();
				}
				else{
					mActionbar.setOnActionBtnDeactivated();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mIbClear.setOnClickListener(this);
		UIIface.OnSwipeCallback os = new UIIface.OnSwipeCallback() {

			@Override
			public void onViewPositionChanged(boolean mIsScrollOverValid,
					float mScrollPercent, float scrollOffset) {

			}

			@Override
			public void onAnimateCompletion(int state, int mScrollPercent) {
			}

			@Override
			public void finish() {
				getActivity().onBackPressed();
			}
		};
		// The returned wrapper becomes the fragment's root view; a drag from the left edge ends in
		// finish, which goes back like the close button.
		return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, os, true);
	}
	
	/**
	 * Without a network it only shows a toast; no dialog opens and no lookup starts.
	 */
	final void getNicInformation(){
		if(AlbusUtils.isNetworkAvailable(getActivity())){
			mEtValue.clearFocus();
			((AlbusMainActivity)getActivity()).dismissKeyboard(mEtValue);
			// Stays off during the lookup; getProfileFromNic or the userCheckIsFriend error turns
			// it back on, and typing again re-evaluates it through the watcher.
			mActionbar.setOnActionBtnDeactivated();
			// Example: " Nic:@Alice " is trimmed and lower-cased to "nic:@alice", then both
			// replace calls strip every occurrence, leaving "alice".
			mIDToCheck = mEtValue.getText().toString().trim().toLowerCase(Locale.US);
			mIDToCheck = mIDToCheck.replace("nic:", "");
			mIDToCheck = mIDToCheck.replace("@", "");
			// Your own ID ends here with a toast and a cleared field, before any dialog opens.
			if(isIDMine(mIDToCheck))  return;
			final Bundle bundle = new Bundle();
			bundle.putString("id", mIDToCheck);
			bundle.putString("name", "");
			bundle.putInt("page", 62);
			// The dialog opens before the lookup so the callbacks can later dismiss it or fill in
			// the profile.
			mDialog = NicProfileDialog.newInstance(bundle, getActivity().getSupportFragmentManager());
			mDialog.show(getActivity().getSupportFragmentManager(),"tag");
			//try the ID as a phone number first, then as a username
			final String upperId = mIDToCheck.toUpperCase(Locale.US); 
			mBradera.getNicFromPhoneNumberKeepAlphabet(upperId, new Callback.FetchStringObjectCallback() {
				
				@Override
				public void onSuccess() {
					Log.d(TAG,"onSuccess getNicFromPhoneNumber:"+upperId);
				}
				
				@Override
				public void onError() {
					Log.d(TAG,"onError getNicFromPhoneNumber"+upperId);
					// onSuccess only logs; a result arrives through onData, and an error falls
					// back to the username lookup with the same ID.
					getNicInformationByUsername(upperId);
				}
				
				@Override
				public void onData(String data) {
					Log.d(TAG,"onData getNicFromPhoneNumber:"+data);
					// Checked again because a typed phone number can resolve to the user's own
					// account.
					if(isIDMine(data)){
						mDialog.dismiss();
						return;
					}
					getProfileFromNic(data);
				}
			});
		}else{
			AlbusUtils.setToastView(getActivity(), getString(R.string.msg_not_network_available));
		}
	}
	
	/**
	 * Runs in two stages: userCheckIsFriend, then checkUserIDType on success. A first-stage error
	 * shows a try-later toast and re-enables the button; a second-stage error shows a not-found
	 * toast.
	 */
	final void getNicInformationByUsername(final String _id){
		mBradera.userCheckIsFriend(_id.toUpperCase(Locale.US),new Callback() {
			@Override
			public void onSuccess() {
				Log.d(TAG,"userCheckIsFriend onSuccess Nic: " + _id.toUpperCase(Locale.US));
				mBradera.checkUserIDType(_id.toUpperCase(Locale.US),new Callback.FetchStringObjectCallback() {
					
					@Override
					public void onError() {
						Log.d(TAG,"onError checkUserIDType");
						mDialog.dismiss();
						AlbusUtils.setToastView(getActivity(),getString(R.string.msg_nic_not_found));
					}

					@Override
					public void onSuccess() {
						Log.d(TAG,"onSuccess checkUserIDType");
					}
					
					@Override
					public void onData(String data) {
						Log.d(TAG,"onData checkUserIDType:"+data);
						if(isIDMine(data)){
							mDialog.dismiss();
							return;
						}
						getProfileFromNic(data);
					}
				});
			}
			
			@Override
			public void onError() {
				Log.d(TAG,"userCheckIsFriend onError Nic: " + mIDToCheck.toUpperCase(Locale.US));
				mDialog.dismiss();
				AlbusUtils.setToastView(getActivity(), getString(R.string.msg_please_try_later));
				mActionbar.setOnActionBtnActivated();
			}
		});
	}
	
	final void getProfileFromNic(final String _data){
		// Only the log uses the upper-case copy; the dialog gets _data unchanged.
		String nic = _data.toUpperCase(Locale.US);
		Log.d(TAG, "addFriendByNic: " + nic);
		mDialog.setIdAndCheckProfile(_data);
		mActionbar.setOnActionBtnActivated();
	}
	
	/**
	 * Compares case-insensitively against the user's PIN, stored username and phone number, so
	 * "ALICE" matches a stored "alice". On a match it shows a toast, clears the field and returns
	 * true. It reads the preferences without a null check, so they must exist.
	 */
	final boolean isIDMine(String _id){
		CatfishPreferences preferences = CatfishService.getCatfishPreferences();
		String mPinToCheck = CatfishService.getUserPIN().toLowerCase(Locale.US);
		String mNicToCheck = preferences.getString("nic_username", "").toLowerCase(Locale.US);
		String mPhoneNoToCheck = CatfishService.getUserPhoneNumber().toLowerCase(Locale.US);
		String id = _id.toLowerCase(Locale.US);
		Log.d(TAG,"isIDMine Check these: "+id+" "+mPinToCheck+" "+mNicToCheck);
		boolean isMyId = (id.equals(mPinToCheck) || id.equals(mNicToCheck) || id.equals(mPhoneNoToCheck));
		if(isMyId){
			AlbusUtils.setToastView(getActivity(), getResources().getString(R.string.msg_can_not_add_your_self));
			mEtValue.setText("");
			return true;
		}
		return false;
	}
	
	
	/**
	 * The IBradera callbacks do nothing here, and onSignalEvent returns false for every signal.
	 */
	@Override
	public void onBraderaStarted() {}

	@Override
	public void onRegisterProgress() {}

	@Override
	public void onBraderaStopped() {}

	@Override
	public boolean onSignalEvent(Signal event) {return false;}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, ">>>>>>>> onPause:" + TAG);
		((AlbusMainActivity)getActivity()).dismissKeyboard(mEtValue);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts on every resume, so after onStop has finished it, returning to the screen starts
		// it again.
		mBradera.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

}
