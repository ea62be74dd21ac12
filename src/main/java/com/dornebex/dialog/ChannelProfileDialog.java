/*
 * Shows a channel's profile in a dialog and lets the user subscribe, unsubscribe, open the channel
 * chat or open an about sheet. Fields are first seeded from the argument bundle, either by
 * newInstance or, after recreation, by onCreate. onActivityCreated builds the service client and
 * records which activity hosts the dialog. When the client reports it has started, the id is
 * checked and resolved, and the fetched profile replaces the seeded fields before the view is
 * filled and membership sets the buttons. The recorded host name decides what happens after
 * dismissal and after a successful unsubscribe, and a local broadcast triggers a reload of the
 * profile photo.
 */
package com.dornebex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ExploreActivity;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.RoundedImageView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.model.Channel;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import com.dornebex.R;

/**
 * Dialog fragment showing a channel profile. Data arrives in this order: onResume starts mBradera,
 * onBraderaStarted resolves the id, getProfile fills the fields, then initialComponent and
 * checkIsMember set the view.
 */
public class ChannelProfileDialog extends DialogFragment implements IBradera
{
	// ~ Member variables ====================
	static final String TAG = ChannelProfileDialog.class.getSimpleName();

	private Context mContext = null;
	/**
	 * Derived from the description. Because getString is given a single-space default, this is
	 * false only when the stored description is an empty string.
	 */
	private Boolean mCompletedData = false;
	private View mView = null;
	
	/**
	 * Channel id. It starts as the bundle value and is replaced by the id that checkUserIDType
	 * returns, before the profile is fetched.
	 */
	String mNIC = null;
	String mUserName = null;
	String mName = null;
	String mStatus = null;
	String mEmail = null;
	/**
	 * Boxed so that null can mean the arguments have not been copied yet; onCreate tests exactly
	 * that. The chat click handler unboxes it.
	 */
	Boolean mIsConvRoom = null;
	private Boolean mIsFromSearch = false;
	/**
	 * Nonzero means subscribed. changeStatus flips it between 0 and 1.
	 */
	private int mSubscribed = 0;
	/**
	 * Taken from the bundle and then from the fetched profile; initialComponent picks the button
	 * set from it.
	 */
	int mType = 0;

	/**
	 * The content panel and the loading panel swap: loading shows until profile data arrives, then
	 * content replaces it.
	 */
	RelativeLayout mRlContent = null;
	LinearLayout mLlLoading = null;
	
	private RoundedImageView mRivProfile = null;

	private TextView mTvName = null;
	private TextView mTvStatus = null;

	private ImageButton mIbAbout = null;
	ImageButton mIbChat = null;
	Button mBtnSubscribe = null;
	Button mBtnUnSubscribe = null;
	private Button mBtnPrivate = null;
	/**
	 * Used by loadFriendPhoto to cap the photo at half of the screen's longer side.
	 */
	private Display mDisplay;
	
	/**
	 * Service client. It is created in onActivityCreated, started in onResume, finished in onStop,
	 * and both finished and destroyed in onDismiss.
	 */
	Bradera mBradera = null;
	/**
	 * Set only by the membership callbacks in checkIsMember, and handed to the about sheet under
	 * "member".
	 */
	boolean mIsMember = false;
	/**
	 * Simple class name of the host activity, or "ELSE". onDismiss and the unsubscribe success
	 * path compare it as a string.
	 */
	String mFromActivity = null;
	
	// ~ Static methods ====================

	public static ChannelProfileDialog newInstance(Bundle bundle) {
		// The arguments are stored so onCreate can rebuild these fields after the system recreates
		// the fragment. A missing "ch_id" or "ch_deskripsi" becomes a single space, other missing
		// strings become null, ints become 0 and booleans become false.
		ChannelProfileDialog fragment = new ChannelProfileDialog();
		fragment.setArguments(bundle);
		fragment.mNIC = bundle.getString("ch_nic");
		fragment.mUserName = bundle.getString("ch_id", " ");
		fragment.mName = bundle.getString("ch_nama");
		fragment.mStatus = bundle.getString("ch_deskripsi", " ");
		fragment.mSubscribed = bundle.getInt("ch_subscribed", 0);
		fragment.mType = bundle.getInt("ch_tipe", 0);
		fragment.mIsConvRoom = bundle.getBoolean("room", false);
		fragment.mIsFromSearch = bundle.getBoolean("is_from_search", false);
		
		// Example: a description of "" gives false, while a missing key yields " " and gives true.
		if (null != fragment.mStatus && !fragment.mStatus.isEmpty()) {
			fragment.mCompletedData = true;
		} else {
			fragment.mCompletedData = false;
		}
		
		return fragment;
	}

	// ~ Interface methods ====================

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bradera.base.IBradera#onBraderaStarted()
	 */
	@Override
	public void onBraderaStarted() {
		// The lookup chain starts here, once mBradera is running, because every request in it goes
		// through that client.
		getNicInformationByUsername(mNIC);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bradera.base.IBradera#onBraderaStopped()
	 */
	@Override
	public void onBraderaStopped() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bradera.base.IBradera#onRegisterProgress()
	 */
	@Override
	public void onRegisterProgress() {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bradera.base.IBradera#onSignalEvent(com.bradera.signal.Signal)
	 */
	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built with the attached activity and this fragment as listener, so the IBradera
		// callbacks in this class receive the client's events.
		mBradera = new Bradera(getActivity(), this);
		mContext = (Context) getActivity();
		// The first matching instanceof branch wins. An activity not listed maps to "ELSE", which
		// unsubscribe handles by navigating away.
		if (mContext instanceof ExploreActivity){
			mFromActivity = ExploreActivity.class.getSimpleName();
			Log.d(TAG, "... onActivityCreated ExploreActivity");
		}else if (mContext instanceof ChatGroupConvActivity){
			mFromActivity = ChatGroupConvActivity.class.getSimpleName();
			Log.d(TAG, "... onActivityCreated ChatGroupConvActivity");
		}else if (mContext instanceof AlbusMainActivity){
			mFromActivity = AlbusMainActivity.class.getSimpleName();
			Log.d(TAG, "... onActivityCreated AlbusMainActivity");
		}else if (mContext instanceof ChannelViewerActivity){
			mFromActivity = ChannelViewerActivity.class.getSimpleName();
			Log.d(TAG, "... onActivityCreated ChannelViewerActivity");
		}else if (mContext instanceof NicLinkActivity){
			mFromActivity = NicLinkActivity.class.getSimpleName();
			Log.d(TAG, "... onActivityCreated NicLinkActivity");
		}
		else{
			mFromActivity = "ELSE";
			Log.d(TAG, "... onActivityCreated else Activity");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		
		// When the system recreates the fragment, the fields are read back from the arguments.
		if (null == mIsConvRoom && null != getArguments()) {
			Bundle bundle = getArguments();
			mNIC = bundle.getString("ch_nic");
			mUserName = bundle.getString("ch_id", " ");
			mName = bundle.getString("ch_nama");
			mStatus = bundle.getString("ch_deskripsi", " ");
			mSubscribed = bundle.getInt("ch_subscribed", 0);
			mType = bundle.getInt("ch_tipe", 0);
			mIsConvRoom = bundle.getBoolean("room", false);
			mIsFromSearch = bundle.getBoolean("is_from_search", false);
			mCompletedData = null != mStatus && !mStatus.isEmpty();
		}
		
		// Registered here and unregistered in onDismiss. While registered, each matching broadcast
		// reloads the photo.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPPFDone,
				new IntentFilter("com.bradera.intents.action.PPFDONE"));
	}

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_channel_info, container, false);
		// KitKat and later follow the locale's text direction, and JellyBean MR1 up to KitKat is
		// fixed to left-to-right. Older versions have no layout-direction call, so nothing is set.
		if (Utils.hasKitKat()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		mRlContent = (RelativeLayout) mView.findViewById(R.id.rlChannelCompp);
		mLlLoading = (LinearLayout) mView.findViewById(R.id.llLoadingChannelCompp);
		
		mRivProfile = (RoundedImageView) mView.findViewById(R.id.rivInfoChannelContact);
		
		mTvName = (TextView) mView.findViewById(R.id.tvInfoChannelName);
		mTvStatus = (TextView) mView.findViewById(R.id.tvInfoChannelstatus);
		
		mIbAbout = (ImageButton) mView.findViewById(R.id.ibInfoChannelAbout);
		mIbChat = (ImageButton) mView.findViewById(R.id.ibInfoChannelChat);
		
		mBtnSubscribe = (Button) mView.findViewById(R.id.btnSubscribe);
		mBtnUnSubscribe = (Button) mView.findViewById(R.id.btnUnSubscribe);
		mBtnPrivate = (Button) mView.findViewById(R.id.btnPrivate);
		
		mDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mRivProfile.setCornerRadius((int) this.getResources().getDimension(R.dimen.dialog_corner_radius));
		
		// Content stays hidden until the profile callback fills it; the loading panel shows in the
		// meantime.
		mRlContent.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		
		// Chat is hidden when the dialog is opened from search. checkIsMember later sets chat
		// visibility from membership in every case.
		if (mIsFromSearch) {
			mIbChat.setVisibility(View.GONE);
		} else {
			mIbChat.setVisibility(View.VISIBLE);	
		}
		
		return mView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != mBradera) {	
			// Starting the client leads to onBraderaStarted, which begins the profile lookup.
			mBradera.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (null != mBradera) {		
			// Finishing here pairs with the start in onResume, so a dialog that goes to the
			// background releases the client until it resumes.
			mBradera.finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.DialogFragment#onDismiss(android.content.DialogInterface
	 * )
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		
		if (null != mBradera) {	
			mBradera.finish();
			mBradera.destroy();
		}
		
		// Without an attached activity neither the LocalBroadcastManager lookup nor finishing the
		// host can run, so the rest is skipped.
		if (null==getActivity()) return;
		Log.d(TAG, "... onDismiss POST Process");	
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPPFDone);
		
		// When NicLinkActivity hosts the dialog, dismissing the dialog also finishes that
		// activity.
		if (mFromActivity.equals(NicLinkActivity.class.getSimpleName())){
			getActivity().finish();
		}
	}

	// ~ Local methods ====================

	final void checkIsMember() {
		// An error is treated as not being a member: subscribe shows and chat hides. Success shows
		// unsubscribe and chat. Either result overrides the button states set earlier by
		// initialComponent.
		mBradera.channelCheckIsMember(mNIC, new Callback() {

			@Override
			public void onError() {
				Log.d(TAG, "******* channelCheckIsMember onError");
				mBtnSubscribe.setVisibility(View.VISIBLE);
				mBtnUnSubscribe.setVisibility(View.GONE);
				mIbChat.setVisibility(View.GONE);
				mIsMember = false;
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "******* channelCheckIsMember onSuccess");
				mBtnSubscribe.setVisibility(View.GONE);
				mBtnUnSubscribe.setVisibility(View.VISIBLE);
				mIbChat.setVisibility(View.VISIBLE);
				mIsMember = true;
			}
		});
	}
	
	private void getNicInformationByUsername(final String username) {
		// The id is uppercased with Locale.US so the result does not depend on the device locale,
		// for example the Turkish dotted and dotless i. The id type is resolved only when this
		// check succeeds. On error the dialog only logs and stays on its loading panel.
		mBradera.userCheckIsFriend(username.toUpperCase(Locale.US), new Callback() {

				@Override
				public void onError() {
					Log.d(TAG, "userCheckIsFriend onError Nic: " + username.toUpperCase(Locale.US));
				}

				@Override
				public void onSuccess() {
					Log.d(TAG, "userCheckIsFriend onSuccess Nic: " + username.toUpperCase(Locale.US));
					mBradera.checkUserIDType(username.toUpperCase(Locale.US), new Callback.FetchStringObjectCallback() {

						@Override
						public void onData(String idType) {
							Log.d(TAG, "onData checkUserIDType:" + idType);
							// The returned string replaces mNIC, so the profile fetch, the click
							// handlers and the photo lookup all use the resolved id.
							mNIC = idType;
							getProfile();
						}

						@Override
						public void onError() {
							Log.d(TAG, "onError checkUserIDType");
							// An unresolvable id ends the dialog with a not-found toast.
							AlbusUtils.setToastView(getActivity(), getString(R.string.nic_name_suggestion_toast_id_not_found));
							dismiss();
						}

						@Override
						public void onSuccess() {
							Log.d(TAG, "onSuccess checkUserIDType");
						}						
					});
				}

			}
			
		);
	}
	
	final void getProfile() {

		// Profile values overwrite the fields seeded from the bundle. mSubscribed is not among
		// them, so it keeps its bundle value.
		mBradera.getChannelProfile(mNIC, new Callback.FetchProfileChannelCallback() {

			@Override
			public void onData(Channel channel) {
				Log.d(TAG, "******* onData");
				mName = channel.getName();
				mUserName = channel.getUserNameProfile();
				mStatus = channel.getStatusProfile();
				mType = channel.getType();
				mEmail = channel.getEmail();
				
				initialComponent();
				
				mRlContent.setVisibility(View.VISIBLE);
				mLlLoading.setVisibility(View.GONE);
					
				Log.d(TAG, mNIC + " Channel Name: " + channel.getName() +" Username: " + channel.getUserNameProfile());				
				// Membership is checked last, so its button states replace those set in
				// initialComponent.
				checkIsMember();
			}

			@Override
			public void onError() {
				Log.d(TAG, "******* onError");
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "******* onSuccess");
			}
		});
		
	}
	
	final void initialComponent() {
		this.mRlContent.setVisibility(View.VISIBLE);

		Log.d(TAG, "... initialComponent Type : "+ mType);
		
		// Type 0 or below, and type 4, show no buttons. Type 1 shows subscribe or unsubscribe
		// according to mSubscribed; for example, type 1 with mSubscribed 0 shows subscribe. Any
		// other type shows the private button.
		if (mType <= 0 || mType == 4) {
			mBtnSubscribe.setVisibility(View.GONE);
			mBtnUnSubscribe.setVisibility(View.GONE);
			mBtnPrivate.setVisibility(View.GONE);
		} else if (mType == 1) {
			if (0 != mSubscribed) {
				mBtnSubscribe.setVisibility(View.GONE);
				mBtnUnSubscribe.setVisibility(View.VISIBLE);				
			} else {
				mBtnSubscribe.setVisibility(View.VISIBLE);
				mBtnUnSubscribe.setVisibility(View.GONE);
			}
			mBtnPrivate.setVisibility(View.GONE);
		} else {
			mBtnSubscribe.setVisibility(View.GONE);
			mBtnUnSubscribe.setVisibility(View.GONE);
			mBtnPrivate.setVisibility(View.VISIBLE);
		}
		
		mBtnSubscribe.setVisibility(View.GONE);
		mBtnUnSubscribe.setVisibility(View.GONE);
		mBtnPrivate.setVisibility(View.GONE);
		
		// The listeners read mNIC at click time, so they use the resolved id.
		mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				subscribeToChannel(mNIC);
			}
		});

		mBtnUnSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				unsubscribeFromChannel(mNIC);
			}
		});
		
		mTvName.setText(mName);
		// This view shows the handle with an "@" prefix; the description itself appears only in
		// the about sheet.
		mTvStatus.setText("@"+mUserName);

		loadFriendPhoto(mNIC);
		
		mIbChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the chat opens. When the dialog is opened from a
				// conversation room, tapping chat only closes it.
				dismiss();
				if (false == mIsConvRoom) {
					toOfficialChat(false);
				}
			}
		});
		
		mIbAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The bundle carries profile values and membership to ChannelDialog, and 80
				// selects its branch in onCreateDialog.
				Bundle b = new Bundle();
		    	b.putString("name", mName);
		    	b.putString("username", mUserName);
		    	b.putString("status", mStatus);
		    	b.putString("email", mEmail);
		    	b.putBoolean("member", mIsMember);
		        b.putInt("dialog", 80);
		        AlbusDialog.showDialog(80,
		                (AlbusDialogInterface)new ChannelDialog(),
		                getActivity(),
		                b,
		                getActivity().getSupportFragmentManager());

			}
		});
		mLlLoading.setVisibility(View.GONE);
		
		((BraderaMainApp) getActivity().getApplication()).TrackEvent(1, 6, 50, mNIC);
	}
	
	/**
	 * Reloads the photo for the current mNIC. The activity check is needed because the storage
	 * lookup and the loading task both take the activity as context.
	 */
	private BroadcastReceiver mPPFDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "... BroadcastReceiver mPPFDone:" + mNIC);
			if (getActivity() == null) {
				Log.d(TAG, "... BroadcastReceiver mPPFDone, UNDO Activity DESTROYED");
				return;
			}
			loadFriendPhoto(mNIC);
		}
	};
	
	final void loadFriendPhoto(String nic){
		// A null file means no stored photo, and the default image stays.
		File photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(getActivity(), nic);
		if (photoFile != null) {
			Log.d(TAG, "photofile isn't null " + mNIC);
			Uri photoUri = Uri.parse(photoFile.getAbsolutePath());
			// Example: a 1080×1920 display has a longer side of 1920, so photoSize is 960.
			final int photoSize = ((mDisplay.getWidth() < mDisplay.getHeight()) ? mDisplay.getHeight() : mDisplay.getWidth())/2;
			final Uri friendPhotoUri = Uri.parse("file://" + photoUri);
			// From Honeycomb on, plain execute runs tasks one after another, so the thread-pool
			// executor is chosen to let loads run alongside other tasks. Before Honeycomb, execute
			// already used a pool.
			if (Utils.hasHoneycomb()) {
				new AsyncLoadScaledBitmap(getActivity(),mRivProfile,photoSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, friendPhotoUri);
			} else {
				new AsyncLoadScaledBitmap(getActivity(),mRivProfile,photoSize).execute(friendPhotoUri);
			}
		} else {
			Log.d(TAG, "photofile is null " + mNIC);
		}
	}
	
	final void toOfficialChat(boolean from_subscription) {
		// Started from the host activity stored in mContext. from_subscription is true only when
		// called after a successful subscribe.
		Intent chat = new Intent(mContext, ChatGroupConvActivity.class);
		
		chat.putExtra("page", AlbusModelObject.PAGE_CHAT);
		chat.putExtra("identity", 1);
		chat.putExtra("isofficial", true);
		chat.putExtra("name", mName);
		chat.putExtra("friendid", mNIC);
		chat.putExtra("unread_count", 0);
		chat.putExtra("notfriend", false);
		chat.putExtra("sub_type", 0);
		chat.putExtra("from_subscription", from_subscription);
		mContext.startActivity(chat);
	}
	
	/**
	 * On success the value toggles and the buttons swap; any nonzero value, such as 2, becomes 0.
	 * On failure only a toast appears, and the state is left unchanged.
	 */
	public void changeStatus(boolean isSuccess) {
		if (isSuccess) {
			if (0 == mSubscribed) {
				mSubscribed = 1;
				mBtnSubscribe.setVisibility(View.GONE);
				mBtnUnSubscribe.setVisibility(View.VISIBLE);
			} else {
				mSubscribed = 0;
				mBtnSubscribe.setVisibility(View.VISIBLE);
				mBtnUnSubscribe.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.channel_subcription_toast_fail), Toast.LENGTH_SHORT).show();
		}	
	}
	
	public int checkSubcribed() {
		// Returns 1 when the preference is empty or contains mNIC anywhere as a substring,
		// otherwise 0. The match is by substring, so "AB" would match inside "XABY".
		String subscribedCH = CatfishService.getCatfishPreferences().getString("cfid_subscribed_ch", "");
		
		if (null == subscribedCH || subscribedCH.isEmpty()) {
			return 1;
		} else {
			if (subscribedCH.contains(mNIC)){
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	protected void subscribeToChannel(final String nic)
	{
		// onData and onError only log, so the dialog stays open. On success the dialog closes and
		// the official chat opens with from_subscription set to true.
		mBradera.subscribeToChannel(nic, new Callback.FetchSubscriptionCallback() {

			@Override
			public void onData(String result) {
				Log.d(TAG, "... subscribeToChannel onData:" + result);
			}

			@Override
			public void onError() {
				Log.d(TAG, "... subscribeToChannel onError");
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "... subscribeToChannel onSuccess");
				dismiss();
				toOfficialChat(true);
				((BraderaMainApp) getActivity().getApplication()).TrackEvent(1, 6, 51, nic);
			}
			
		});
	}
	
	protected void unsubscribeFromChannel(final String nic)
	{
		// onData and onError only log. On success, the dialog closes and the follow-up depends on
		// the host recorded in mFromActivity.
		mBradera.unsubscribeFromChannel(nic, new Callback.FetchSubscriptionCallback() {

			@Override
			public void onData(String result) {
				Log.d(TAG, "... unsubscribeFromChannel onData:" + result);
			}

			@Override
			public void onError() {
				Log.d(TAG, "... unsubscribeFromChannel onError");
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "... unsubscribeFromChannel onSuccess");
				dismiss();
				((BraderaMainApp) getActivity().getApplication()).TrackEvent(1, 6, 52, nic);
				
				// Under AlbusMainActivity, the host refreshes its data with argument 1. Under
				// ChatGroupConvActivity, the host is finished. Under NicLinkActivity or
				// ExploreActivity, the result is only logged.
				if (mFromActivity.equals(AlbusMainActivity.class.getSimpleName())){
					if (null!=getActivity()){
						((AlbusMainActivity)getActivity()).refreshFragmentData(1);
					}
				}else if (mFromActivity.equals(ChatGroupConvActivity.class.getSimpleName())){
					if (null!=getActivity()){
						getActivity().finish();
					}
				}else if (mFromActivity.equals(NicLinkActivity.class.getSimpleName())){
					Log.d(TAG, "... unsubscribeFromChannel NicLinkActivity");
				}else if (mFromActivity.equals(ExploreActivity.class.getSimpleName())){
					Log.d(TAG, "... unsubscribeFromChannel ExploreActivity");
				}else{
					if (null==getActivity()) return;
					Log.d(TAG, "... unsubscribeFromChannel ELSE Activity");
					// Any other host leads back to AlbusMainActivity. On KitKat and later the
					// current task is cleared and a new one starts; on older versions the app
					// navigates up to the declared parent activity.
					if (Utils.hasKitKat()) {
						Intent in = new Intent(getActivity(), AlbusMainActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(in);
					} else {
						Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
						upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						NavUtils.navigateUpTo(getActivity(), upIntent);
					}
				} 
			}
		});
	}

	/**
	 * Holds the target view through a weak reference, so a pending load does not keep a dismissed
	 * dialog's view reachable.
	 */
	static class AsyncLoadScaledBitmap extends ImageReScaler {
		public AsyncLoadScaledBitmap(Context context, RoundedImageView imageView, int maxLength) {
			super(context, maxLength);
			mImageView = new WeakReference<RoundedImageView>(imageView);
		}
		/**
		 * Leaves mImageView null, so onPostExecute recycles every bitmap this instance loads.
		 */
		public AsyncLoadScaledBitmap(Context context, int maxLength) {
			super(context, maxLength);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null or already recycled bitmap is dropped. A result from a cancelled task is
			// recycled, as is one whose view has been collected, so no bitmap is left unused but
			// unrecycled.
			if (bitmap == null) return;
			if (bitmap.isRecycled()) return;
			if(isCancelled()) {
				bitmap.recycle();
				return;
			}
			final RoundedImageView roundedImage = mImageView == null ? null : mImageView.get();
			Log.d(ChannelProfileDialog.TAG, "bitmap=" + bitmap);
			if(roundedImage != null) {
				roundedImage.setImageBitmap(bitmap);
			} else {
				bitmap.recycle();
			}
		}
		private WeakReference<RoundedImageView> mImageView;

	}

	/**
	 * Fills the about sheet that AlbusDialog shows for code 80. Any other code leaves the view
	 * untouched.
	 */
	public static class ChannelDialog implements AlbusDialogInterface {
		
		public ChannelDialog() {}
		
		@Override
		public void onCreateDialog(final int dialog, final DialogFragment fragment, final View view, final Bundle bundle, final Context context) {
			if (dialog==80) {
				
				TextView mTvName = (TextView) view.findViewById(R.id.tvMyProfileName);
				TextView mTvStatus = (TextView) view.findViewById(R.id.tvMyProfileStatus);
				TextView mTvEmail = (TextView) view.findViewById(R.id.tvChannelProfileEmail);
				final RelativeLayout mRlLink = (RelativeLayout) view.findViewById(R.id.rlMyProfileLink);
				TextView mTvLabel = (TextView) view.findViewById(R.id.tvMyProfileLabel);
				final TextView mTvHandphone = (TextView) view.findViewById(R.id.tvMyProfileNumber);
				final Button mBtAction = (Button) view.findViewById(R.id.btnAction) ;
				final Button mBtClose = (Button) view.findViewById(R.id.btnCancel);
				
				// A missing "status" shows as a single space rather than null.
				String aboutme = bundle.getString("status", " ");
				final boolean isMember = bundle.getBoolean("member", false);
				
				// For members, the email line gets a label on its own line and clickable spans
				// from CFLinkify.
				if (isMember){
					mTvEmail.setText(context.getResources().getString(R.string.my_profile_email)+"\n"+bundle.getString("email", " "));
					mTvEmail.setVisibility(View.VISIBLE);
					
					int MYPROFILE = CFLinkify.NIC
					| 7
					| CFLinkify.USERNAME_AT
					| CFLinkify.LOCATION;
					
					CFLinkify.addLinks(mTvEmail, MYPROFILE);
				}else{
					mTvEmail.setVisibility(View.GONE);
				}
				
				mTvEmail.setVisibility(View.GONE);
				mRlLink.setVisibility(View.VISIBLE);
				// Falls back to "<NONE>" when no username is passed; the label and the link text
				// both use this value.
				final String username = bundle.getString("username", "<NONE>");
				mTvLabel.setText("@"+ username);
				mTvHandphone.setText("channel.chatapp.example/"+username);
				TypedValue buttonPressFeedback = new TypedValue();
				// Resolving selectableItemBackground from the current theme gives the link row the
				// standard pressed feedback.
				context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, buttonPressFeedback, true);
				mRlLink.setBackgroundResource(buttonPressFeedback.resourceId);	
				mRlLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Tapping the row copies the link text to the clipboard and confirms with
						// a toast.
						AlbusUtils.copyToClipboard(context, "channel.chatapp.example/"+username);
						AlbusUtils.setToastView(context,context.getString(R.string.link_suggestions_toast_success));
					}
				});
				
				mTvName.setText(bundle.getString("name", "<NONE>"));
				mTvName.setVisibility(View.VISIBLE);
				mTvStatus.setVisibility(View.VISIBLE);
				mTvStatus.setText(aboutme);
				mBtClose.setText(view.getResources().getString(R.string.close));
				mBtAction.setVisibility(View.GONE);
				mBtClose.setOnClickListener(new Button.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Closes the about sheet that hosts this view; the profile dialog beneath
						// it is not affected.
						fragment.dismiss();
					}
				});
			}
		}

		@Override
		public void onShowDialog(final int dialog, final DialogFragment fragment, final View view, final Bundle bundle) {	
		}

		@Override
		public void onDismissDialog(final int dialog, final DialogFragment fragment, final View view, final Bundle bundle){
		}
		
		@Override
		public void onCancelDialog(final int dialog, final DialogInterface dialogInterface, final Context context) {
		}	
	}
}
