/*
 * Shows a profile popup for the id it is given and lets the user act on it. The id is first
 * resolved by the service: if it is a channel, a channel dialog opens instead; if not, the block
 * state and any pending request are checked before the nic profile is fetched. Each lookup starts
 * inside the callback of the one before, and the last one sets mDialogId, mUser and mIsFriend and
 * calls refreshView to pick which button row is shown. Lookups need mBradera to be started, which
 * onResume or onBraderaStarted waits for, and dismissing tears mBradera down. Two nested classes
 * build the contents of confirmation dialogs and act through the outer dialog's fields.
 */
package com.dornebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.CallActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.RoundedImageView;
import com.bradera.base.Callback;
import com.bradera.base.Callback.NicProfileCallback;
import com.bradera.base.Callback.UserDeletePendingRequestCallback;
import com.bradera.base.Bradera;
import com.bradera.base.FizzCall;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Channel;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import com.dornebex.R;

/**
 * Implements IBradera so the mBradera built in onCreate can report start, stop and signal events
 * back to this fragment.
 */
public class NicProfileDialog extends DialogFragment implements IBradera {

	/**
	 * Set to the host activity in onCreate. setContext can replace it, and later toasts and
	 * resource lookups then use that context.
	 */
	Context mContext = null;
	final static String TAG = "NicProfileDialog";
	private View mView = null;

	String mName = null;
	String mId = null;
	/**
	 * Page argument. A profile lookup only starts when it is 0, whether from onResume or from
	 * onBraderaStarted.
	 */
	private int mPage = 0;
	/**
	 * One of UNBLOCK_DIALOG, READD_DIALOG or ADD_DIALOG. It stays -1 until the block and pending
	 * checks finish, and refreshView reads it to pick the row of buttons.
	 */
	int mDialogId = -1;
	/**
	 * List position of the caller. It is only passed back through OnNicProfileDialogInterface
	 * after an add or a delete succeeds.
	 */
	int mPos = 0;
	boolean mIsAdded = false;

	User mUser = null;

	private TextView tvName = null,tvUserName = null;
	private ProgressBar pbProfPict = null;

	private Button btnAdd = null;
	private ImageButton btnMessage = null;
	private ImageButton btnBlock = null;
	private Button btnUnblock = null;
	private Button btnReadd = null;
	private ImageButton btnBlockReadd = null,btnChatReadd = null;

	private OnClickListener AddClickListener = null;
	/**
	 * Static, so every instance posts to the same handler. It is used only to defer the
	 * self-profile redirect out of onCreate.
	 */
	private static Handler handler = new Handler();
	/**
	 * When true, onDismiss also finishes the host activity, so closing this dialog closes that
	 * screen.
	 */
	private boolean mFromOutside = false;
	boolean mIsFriend = false;
	boolean mIsFromRoom = false;
	private TextView tvAlert = null;

	private RoundedImageView civImg = null;

	public static final int UNBLOCK_DIALOG = 1;
	public static final int ADD_DIALOG = 2;
	public static final int READD_DIALOG = 3;

	Bradera mBradera = null;

	/**
	 * Set when the id is the user's own pin or nic name. checkProfile then does nothing, so no
	 * lookups run while the redirect is pending.
	 */
	private boolean mIsMe = false;
	private RelativeLayout rlAddFriend = null, rlFriend = null, rlUnblock = null, rlReadd = null;
	private RelativeLayout rlContent = null;
	private LinearLayout llLoading = null;
	private ImageView mIvDummy;
	private ThumbnailLoader mThumbnailLoader = null;
	/**
	 * Used to show ChannelProfileDialog after this dialog has been dismissed, so it must not be
	 * null when an id turns out to be a channel.
	 */
	FragmentManager mFragmentManager = null;
	OnNicProfileDialogInterface onNicProfileDialogInterface = null;

	/**
	 * Copies the arguments into fields straight away so they can be used before onCreate runs. The
	 * "id" key must be present, because it is uppercased with Locale.US; for example "abc12"
	 * becomes "ABC12".
	 */
	public static NicProfileDialog newInstance(Bundle aArguments, FragmentManager aFragmentManager) {

		NicProfileDialog lDialog = new NicProfileDialog();
		lDialog.setArguments(aArguments);

		lDialog.mName = aArguments.getString("name");
		lDialog.mId = aArguments.getString("id").toUpperCase(Locale.US);

		lDialog.mFromOutside = aArguments.getBoolean("is_outside", false);
		lDialog.mIsFromRoom = aArguments.getBoolean("room", false);
		lDialog.mPos = aArguments.getInt("position");
		lDialog.mIsAdded = aArguments.getBoolean("added", false);
		lDialog.mPage = aArguments.getInt("page", 0);
		lDialog.mFragmentManager = aFragmentManager;

		return lDialog;
	}

	/**
	 * Replaces the id and starts the lookup chain again. It must be called after onCreate, because
	 * checkProfile uses mBradera.
	 */
	public void setIdAndCheckProfile(String aId){
		mId = aId;
		checkProfile();
	}

	public void setContext(Context context){
		mContext = context;
	}

	public void setOnNicProfileDialogInterface(OnNicProfileDialogInterface listener){
		onNicProfileDialogInterface = listener;
	}

	/**
	 * Runs the chain checkUserIDType, then getChannelProfile, then checkIsBlockedUser, then
	 * checkIsAdded or fetchNicProfile, with each step inside the previous callback. If the id type
	 * is unknown, a not-found toast is shown and the dialog closes.
	 */
	private void checkProfile() {

		if (!mIsMe) {

			Log.d(TAG, "checkProfile:" + mId);
			mBradera.checkUserIDType(mId.toUpperCase(Locale.US), new Callback.FetchStringObjectCallback() {

				@Override
				public void onError() {
					Log.d(TAG, "onError checkUserIDType");

					AlbusUtils.setToastView(getActivity(), getString(R.string.xcapproved_toast_nicprofile_notfound));
					dismiss();
				}

				@Override
				public void onSuccess() {
					Log.d(TAG, "onSuccess checkUserIDType");
				}

				@Override
				public void onData(final String strId) {
					
					Log.d(TAG, "onData checkUserIDType:" + strId);
					// strId is the id as resolved by the service, and every later step uses it
					// instead of the typed mId. A channel result leaves this flow; an error means
					// the id is a user.
					mBradera.getChannelProfile(strId, new Callback.FetchProfileChannelCallback() {

						@Override
						public void onSuccess() {
							Log.d(TAG, "******* getChannelProfile onSuccess");

						}

						@Override
						public void onError() {
							Log.d(TAG, "******* getChannelProfile onError");

							// Not a channel: treat the id as a user
							checkIsBlockedUser(strId);
							mId = strId;
						}

						@Override
						public void onData(Channel aChannel) {
							Log.d(TAG, "******* getChannelProfile onData");
							// dismiss runs onDismiss, which destroys mBradera and, when
							// mFromOutside, finishes the host activity. The channel dialog is then
							// shown through the manager passed to newInstance.
							dismiss();

							Bundle lBundle = new Bundle();
							lBundle.putString("ch_nic", aChannel.getNicProfile());
							ChannelProfileDialog channelDialog = ChannelProfileDialog.newInstance(lBundle);
							channelDialog.show(mFragmentManager, "CHANNEL");
						}
					});
				}
			});
		}
	}

	/**
	 * On success (blocked) the dialog becomes UNBLOCK_DIALOG and the profile is fetched. On error
	 * the request check takes over and decides between READD_DIALOG and ADD_DIALOG.
	 */
	final void checkIsBlockedUser(final String aId) {

		mBradera.isUserBlocked(aId, new Callback() {

			@Override
			public void onSuccess() {
				// BLOCKED -> UNBLOCK
				mDialogId = UNBLOCK_DIALOG;
				fetchNicProfile(aId);
			}

			@Override
			public void onError() {
				checkIsAdded(aId);
				mDialogId = mIsAdded ? READD_DIALOG : ADD_DIALOG;
			}
		});
	}

	/**
	 * A request still awaiting acceptance makes the dialog READD_DIALOG; otherwise it becomes
	 * ADD_DIALOG. mDialogId is set before fetchNicProfile, so refreshView sees the right value.
	 */
	final void checkIsAdded(final String aId) {

		mBradera.userCheckIsOnAwaitingAcceptance(aId, new Callback() {

			@Override
			public void onSuccess() {
				mDialogId = READD_DIALOG;
				fetchNicProfile(aId);
			}

			@Override
			public void onError() {
				mDialogId = ADD_DIALOG;
				fetchNicProfile(aId);
			}
		});
	}

	/**
	 * Each data callback stores the user and the friend flag and then calls refreshView. The
	 * not-found callback shows a toast and dismisses. The bare onSuccess and onError callbacks
	 * change nothing, so the loading view stays up.
	 */
	final void fetchNicProfile(final String id) {

		mBradera.userFetchNicProfile(id.toUpperCase(Locale.US), new NicProfileCallback() {

			@Override
			public void onSuccess() {}

			@Override
			public void onError() {}

			@Override
			public void onDataFriend(User aUser) {

				Log.d(TAG, "onDataFriend:" + aUser.getName());

				mUser = aUser;
				mIsFriend = true;

				refreshView();
				setPicture(mId);
			}

			@Override
			public void onDataNotFriendCache(User aUser) {

				Log.d(TAG, "onDataNotFriendCache:" + aUser.getName() + " " + aUser.getNicName());

				mUser = aUser;
				mIsFriend = false;

				refreshView();
				setPicture(mId);
			}

			// Unlike the two callbacks above, this one does not call setPicture. The photo only
			// appears here if onPictureSuccess fires later.
			@Override
			public void onDataNotFriend(User aUser) {

				Log.d(TAG, "onDataNotFriend:" + aUser.getName());

				mUser = aUser;
				mIsFriend = false;

				Log.d(TAG, "Username "+ mUser.getNicName());

				refreshView();
			}

			@Override
			public void onNicProfileNotfound() {

				Log.d(TAG, "onNicProfileNotfound:" + id);
				AlbusUtils.setToastView(getActivity(), getString(R.string.xcapproved_toast_nicprofile_notfound));
				dismiss();
			}

			// Fires once the photo file is stored. It reloads it from local storage through
			// setPicture.
			@Override
			public void onPictureSuccess() {

				Log.d(TAG, "onPictureSuccess:" + id);

				setPicture(mId);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

		// Passing this as the listener is what lets onBraderaStarted start checkProfile once the
		// service connects.
		mBradera = new Bradera(this.getActivity(), this);
		mContext = this.getActivity();
		CatfishPreferences pref = CatfishService.getCatfishPreferences();
		String userpin = CatfishService.getUserPIN().toLowerCase(Locale.US);
		String nicname = pref.getString("nic_username", "").toLowerCase(Locale.US);
		// All three values are trimmed or lowercased with Locale.US, so the match ignores case.
		// mId is set by newInstance, or taken again from the arguments when the fragment is recreated
		// (the fragment manager then is the one this fragment is added to).
		if (mId == null) {
			Bundle lArgs = getArguments();
			mName = lArgs.getString("name");
			mId = lArgs.getString("id").toUpperCase(Locale.US);
			mFromOutside = lArgs.getBoolean("is_outside", false);
			mIsFromRoom = lArgs.getBoolean("room", false);
			mPos = lArgs.getInt("position");
			mIsAdded = lArgs.getBoolean("added", false);
			mPage = lArgs.getInt("page", 0);
			mFragmentManager = getFragmentManager();
		}
		String userid = mId.trim().toLowerCase(Locale.US);

		Log.d(TAG, "Check these: " + userid + " & " + userpin + " & " + nicname);

		// Own id: show the own profile screen instead
		if (userid.equals(userpin) || userid.equals(nicname)) {
			mIsMe = true;
			// The redirect is posted so that dismiss and startActivity run after onCreate returns,
			// not while the fragment is still being created.
			handler.post(new Runnable() {

				@Override
				public void run() {

					dismiss();
					
					Intent i = new Intent(mContext, ProfileActivity.class);
					startActivity(i);
				}
			});
		}

		ImageCacheParams lMyThumbnailCacheParams = new ImageCacheParams("");
		lMyThumbnailCacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		lMyThumbnailCacheParams.diskCacheEnabled = false;
		// Used by setPicture. If it were null, setPicture would skip loading.
		mThumbnailLoader = new ThumbnailLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflates the layout in a loading state: the name, username, alert and chat/block buttons
		// are hidden. Detail buttons get listeners now, while the add-row buttons only get
		// AddClickListener in refreshView.
		mView = inflater.inflate(R.layout.dialog_nic_profile, container, false);
		// setLayoutDirection exists from API 17. KitKat and later follow the locale, API 17 to 18
		// are forced left-to-right, and older versions keep the default.
		if(Utils.hasKitKat()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		}
		else if(Utils.hasJellyBeanMR1()) {
			mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		
		rlContent = (RelativeLayout)mView.findViewById(R.id.rl_content);
		llLoading = (LinearLayout)mView.findViewById(R.id.ll_loading);
		
		tvName = (TextView) mView.findViewById(R.id.nicprofile_dialog_tv_name);
		civImg = (RoundedImageView) mView.findViewById(R.id.nicprofile_dialog_civ_img);
		mIvDummy = (ImageView) mView.findViewById(R.id.nicprofile_dialog_img);
		tvAlert = (TextView)mView.findViewById(R.id.dialog_notif_tv_title);
		tvUserName = (TextView)mView.findViewById(R.id.nic_profile_tv_username);

		btnBlock = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_btn_block);
		btnMessage = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_btn_chat);
		btnAdd = (Button) mView.findViewById(R.id.dialog_nicprofile_btn_add);
		btnUnblock = (Button) mView.findViewById(R.id.nicprofile_dialog_btn_unblock);
		btnReadd = (Button) mView.findViewById(R.id.dialog_nicprofile_readd_btn_add);

		btnBlockReadd = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_readd_btn_block);
		btnChatReadd = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_readd_btn_block_chat);

		btnAdd.setText("cancel");

		btnBlock.setVisibility(View.GONE);
		btnMessage.setVisibility(View.GONE);
		btnAdd.setVisibility(View.VISIBLE);
		tvAlert.setVisibility(View.GONE);
		tvUserName.setVisibility(View.GONE);
		tvName.setVisibility(View.GONE);

		rlAddFriend = (RelativeLayout) mView.findViewById(R.id.rl_add);
		rlFriend = (RelativeLayout) mView.findViewById(R.id.rl_friend);
		rlUnblock = (RelativeLayout) mView.findViewById(R.id.rl_unblock);
		rlReadd= (RelativeLayout) mView.findViewById(R.id.rl_readd);

		tvName.setText(SmiledText.getSmiledText(mContext, mName, tvName, 0));
		civImg.setCornerRadius((int)getResources().getDimension(R.dimen.dimen_image_rounded));

		// Until refreshView replaces this listener, btnAdd only closes the dialog.
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dismiss();
			}
		});

		// A single handler for the add, re-add, unblock, block and chat buttons, switching on the
		// view id. refreshView attaches it only after mUser is set, so the branches here can read
		// mUser.
		AddClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				switch (view.getId()) {
				
				case R.id.dialog_nicprofile_btn_add: 
					
					// On success, a non-friend's conversation is deleted, the listener gets mPos
					// and the dialog closes. On failure only a toast is shown before closing.
					mBradera.userRequestAddFriend(mId, new Callback() {
						
						@Override
						public void onSuccess() {
							
							AlbusUtils.setToastView(getActivity(), getString(R.string.send_friend_req_success));
							
							if(!mIsFriend){
								mBradera.chatDeleteConversation(mId, null);
							}
							
							if(onNicProfileDialogInterface != null){
								onNicProfileDialogInterface.onFriendAdd(mPos);
							}
							
							dismiss();
						}
						
						@Override
						public void onError() {
							
							AlbusUtils.setToastView(getActivity(), getString(R.string.send_friend_req_failed));
							dismiss();
						}
					});
					
					break;
					
				// Both block buttons open the same BlockDialog, which gets this instance so it can
				// use mBradera and mId.
				case R.id.dialog_nicprofile_btn_block:
				case R.id.dialog_nicprofile_readd_btn_block:

					Bundle lBundle = new Bundle();
					lBundle.putString("name", mName);
					lBundle.putString("id", mId);
					lBundle.putInt("dialog", 8);
					AlbusDialog.showDialog(200, new BlockDialog(NicProfileDialog.this), mContext, lBundle, getActivity().getSupportFragmentManager());
					break;

				// The dialog is always dismissed. A chat screen only opens when the dialog was not
				// opened from a room.
				case R.id.dialog_nicprofile_btn_chat:
				case R.id.dialog_nicprofile_readd_btn_block_chat:

					dismiss();
					
					if (!mIsFromRoom) {
						
						Log.d(TAG,"Start chat(1)");
						Intent intent = new Intent(mContext, ChatGroupConvActivity.class);
						intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
						intent.putExtra("identity", 62);
						intent.putExtra("name", mUser.getName());
						intent.putExtra("friendid", mId);
						Log.d(TAG, "mid:" + mId);
						mContext.startActivity(intent);
						
						Intent intent2 = ((Activity) getActivity()).getIntent();

						// If the host was started with an identity extra of 16, it is finished
						// with RESULT_OK after the chat opens.
						if (intent2 != null && intent2.getIntExtra("identity",-1) == 16) {
							Log.d(TAG, "Kill first!!!");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}

					break;

				case R.id.nicprofile_dialog_btn_unblock:
					unblockFriend(mId);
					break;

				case R.id.dialog_nicprofile_readd_btn_add:
					actionReadd(mId);
					break;

				default:
					break;
				}	
			}
		};

		// These detail buttons belong to the friend row. They are wired at once, so they can be
		// tapped before mUser is loaded.
		ImageButton btnBlockDetail = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_detail_btn_block);
		ImageButton btnChatDetail = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_detail_btn_chat);
		ImageButton btnCallDetail = (ImageButton) mView.findViewById(R.id.dialog_nicprofile_detail_btn_call);
		Button btnProfileDetail = (Button) mView.findViewById(R.id.dialog_nicprofile_detail_btn_profile);

		btnBlockDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Bundle lBundle = new Bundle();
				lBundle.putString("name", mName);
				lBundle.putString("id", mId);
				lBundle.putInt("dialog", 8);
				AlbusDialog.showDialog(200, new BlockDialog(NicProfileDialog.this), mContext, lBundle, getActivity().getSupportFragmentManager());
			}
		});

		btnChatDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				dismiss();

				Log.d(TAG,"Start chat(2)");
				Intent intent = new Intent(getActivity(), ChatGroupConvActivity.class);
				intent.putExtra("isofficial", false);
				intent.putExtra("unread_count", 1);
				intent.putExtra("friendid", mId);
				intent.putExtra("name", mName);
				intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
				getActivity().startActivity(intent);

				Intent intent2 = ((Activity) getActivity()).getIntent();

				if (intent2 != null && intent2.getIntExtra("identity",-1) == 16) {
					Log.d(TAG, "Kill first!!!");

					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		});

		btnCallDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// The call is refused as engaged only if a call instance exists and is not with
				// this user. For example, an ongoing call with this same user lets the call screen
				// open, provided there is network.
				if(FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(mUser.getId())) {
					Log.v(TAG, "**** Bukan Instance nya");
					AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.call_engaged));
					return;
				} else {
					if (AlbusUtils.isNetworkAvailable(getActivity())) {
						Intent lIntent = new Intent(getActivity(), CallActivity.class);
						lIntent.putExtra("friendid", mId);
						lIntent.putExtra("name", mName);
						lIntent.putExtra("status", mUser.getStatus());
						lIntent.putExtra("call_type", 0);
						startActivityForResult(lIntent, 30);
						Intent intent2 = ((Activity) getActivity()).getIntent();

						if (intent2 != null && intent2.getIntExtra("identity",-1) == 16) {
							Log.d(TAG, "Kill first!!!");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					} else {
						AlbusUtils.setToastView(getActivity(), getString(R.string.launching_failed));
					}
				}
			}
		});

		// Does nothing until the profile has loaded, because the extras come from mUser.
		btnProfileDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mUser != null) {
					dismiss();
					Intent i = new Intent(mContext, ProfileFriendActivity.class);
					i.putExtra("id", mId);
					i.putExtra("name", mName);
					i.putExtra("status_seq", mUser.getStatusSequence());
					i.putExtra("status_like", mUser.getStatusLike());
					i.putExtra("me_like_status", mUser.isMeLikeThisStatus());

					getActivity().startActivity(i);

					Intent intent2 = ((Activity) getActivity()).getIntent();

					if (intent2 != null && intent2.getIntExtra("identity",-1) == 16) {
						Log.d(TAG, "Kill first!!!");

						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}
			}
		});

		return mView;
	}

	/**
	 * Needs mUser set and the views inflated. It first shows the friend or add row from mIsFriend,
	 * and then mDialogId can override that. For example, UNBLOCK_DIALOG hides both rows and shows
	 * rlUnblock with the blocked alert.
	 */
	final void refreshView() {

		mName = mUser.getName();
		tvName.setText(SmiledText.getSmiledText(mContext, mName, tvName, 0));

		btnAdd.setVisibility(View.VISIBLE);
		btnMessage.setVisibility(View.VISIBLE);
		btnBlock.setVisibility(View.VISIBLE);
		btnMessage.setImageDrawable(getResources().getDrawable(R.drawable.selector_alert_chat));
		btnAdd.setText(this.getResources().getString(R.string.addfriend_btn_add));
		btnBlock.setImageDrawable(getResources().getDrawable(R.drawable.selector_alert_block));

		btnAdd.setOnClickListener(AddClickListener);
		btnMessage.setOnClickListener(AddClickListener);
		btnBlock.setOnClickListener(AddClickListener);

		tvUserName.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		rlContent.setVisibility(View.VISIBLE);

		if (mIsFriend) {
			rlFriend.setVisibility(View.VISIBLE);
			rlAddFriend.setVisibility(View.GONE);
		} else {
			rlFriend.setVisibility(View.GONE);
			rlAddFriend.setVisibility(View.VISIBLE);
		}

		tvAlert.setVisibility(View.GONE);
		
		// show nic profile
		if(!mUser.getNicName().isEmpty()){
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText("@"+mUser.getNicName());
		}else{
			tvUserName.setVisibility(View.GONE);
		}
		
		if (mDialogId == UNBLOCK_DIALOG) {
			// The name is HTML-encoded before Html.fromHtml, so a name such as "<b>x" appears
			// literally rather than as markup.
			String msg = mContext.getResources().getString(R.string.blocked_user_content).replace("[friend_name]",TextUtils.htmlEncode(mName));
			tvAlert.setText(Html.fromHtml(msg));
			tvAlert.setVisibility(View.VISIBLE);

			btnUnblock.setOnClickListener(AddClickListener);
			rlUnblock.setVisibility(View.VISIBLE);
			rlFriend.setVisibility(View.GONE);
			rlAddFriend.setVisibility(View.GONE);

		} else if (mDialogId == READD_DIALOG) {

			rlUnblock.setVisibility(View.GONE);
			rlFriend.setVisibility(View.GONE);
			rlAddFriend.setVisibility(View.GONE);
			rlReadd.setVisibility(View.VISIBLE);

			btnReadd.setOnClickListener(AddClickListener);
			btnBlockReadd.setOnClickListener(AddClickListener);
			btnChatReadd.setOnClickListener(AddClickListener);

		}
	}

	final void setPicture(String id) {

		File f = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, id);

		if(f != null && mThumbnailLoader != null){
			
			String lImageUrl = "file://" + f.getAbsolutePath();
			
			mThumbnailLoader.loadImage(lImageUrl, civImg, true);
			mIvDummy.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Either result shows a toast and closes the dialog. A retry needs the dialog to be opened
	 * again.
	 */
	final void unblockFriend(final String id) {

		mBradera.userUnblock(id, new Callback() {
			
			@Override
			public void onSuccess() {
				
				// unblock success, user unblocked
				AlbusUtils.setToastView(mContext, getResources().getString(R.string.blocked_user_unblock_success));
				dismiss();
			}
			
			@Override
			public void onError() {
				// failed to unblock user
				AlbusUtils.setToastView(mContext, getResources().getString(R.string.blocked_user_unblock_failed));
				dismiss();
			}
		});
	}

	/**
	 * The toast is chosen before the request is sent, based only on network availability. The
	 * request callbacks only log, so the user is never told about a server failure.
	 */
	public void actionReadd(String id) {

		AlbusUtils.setToastView(mContext, AlbusUtils.isNetworkAvailable(mContext) ? getString(R.string.resend_friend_req_success) : getString(R.string.send_friend_req_failed));

		mBradera.userResendingReq(id, new Callback() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onError() {
				
				Log.d(TAG, "error");
			}
		});
	}

	/**
	 * Called by mBradera once started. Together with the check in onResume, this starts the lookup
	 * when the page argument is 0.
	 */
	@Override
	public void onBraderaStarted() {

		if(mPage == 0){
			checkProfile();
		}
	}

	@Override
	public void onBraderaStopped() {}

	@Override
	public void onRegisterProgress() {}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

		mBradera.finish();
		mBradera.destroy();
		
		if (mFromOutside) {
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();

		mBradera.start();
		
		// Covers the case where mBradera already reports started after start(); otherwise
		// checkProfile runs from onBraderaStarted. Either path only runs when the page argument is
		// 0.
		if(mBradera.isBraderaStarted() && mPage == 0){
			checkProfile();
		}
	}

	@Override
	public boolean onSignalEvent(Signal aSignal) {
		return false;
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	/**
	 * Lets the caller update its list at mPos. onFriendAdd follows a successful add request, and
	 * onFriendDelete follows a successful delete of a pending request.
	 */
	public interface OnNicProfileDialogInterface {

		void onFriendAdd(int position);
		void onFriendDelete(int position);

	}

	/**
	 * Confirms blocking through the outer dialog's mBradera and mId. On success both this dialog
	 * and the profile dialog close; on error both stay open.
	 */
	public static class BlockDialog implements AlbusDialogInterface {

		final NicProfileDialog nicProfileDialog;
		
		public BlockDialog(NicProfileDialog nicProfileDialog) {
			
			this.nicProfileDialog = nicProfileDialog;
		}

		@Override
		public void onShowDialog(int aId, DialogFragment aDialogFragment, View aView, Bundle aArgs) {
		}

		@Override
		public void onCancelDialog(int aId, DialogInterface aDialog, Context aContext) {
		}

		@Override
		public void onDismissDialog(int aId, DialogFragment aDialogFragment, View aView, Bundle aArgs) {
		}

		@Override
		public void onCreateDialog(int aId, final DialogFragment aDialogFragment, View aView, Bundle aArgs, final Context aContext) {

			Button lCancel = ((Button) aView.findViewById(R.id.btnCancel));
			Button lAccept = ((Button) aView.findViewById(R.id.btnAction));
			TextView lTitle = ((TextView) aView.findViewById(R.id.tvTitle));
			TextView lContent = ((TextView) aView.findViewById(R.id.tvAlert));

			String content = this.nicProfileDialog.mContext.getResources().getString(R.string.block_friend_content);
			String arg = this.nicProfileDialog.mContext.getResources().getString(R.string.block_dialog_title);

			lContent.setVisibility(View.VISIBLE);
			lCancel.setText(this.nicProfileDialog.mContext.getResources().getString(R.string.cancel_btn_txt));
			lAccept.setText(this.nicProfileDialog.mContext.getResources().getString(R.string.ok_btn_txt));
			String lName = aArgs.getString("name");
			content = content.replaceAll("\\[friend_name\\]", lName != null ? Matcher.quoteReplacement(lName) : null);
			lTitle.setText(arg);
			lContent.setText(content);

			lAccept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View aView) {
					
					// Blocks the outer dialog's mId, not the id in aArgs, using the outer
					// mBradera. So that dialog must not have been dismissed and its mBradera
					// destroyed yet.
					nicProfileDialog.mBradera.userBlockByNIC(nicProfileDialog.mId, new Callback() {
						
						@Override
						public void onSuccess() {

							// The success toast reuses the block dialog title string, not a
							// separate success message.
							AlbusUtils.setToastView(nicProfileDialog.mContext, nicProfileDialog.getResources().getString(R.string.block_dialog_title));
							aDialogFragment.dismiss();
							nicProfileDialog.dismiss();
						}
						
						@Override
						public void onError() {
							
						}
					});
				}
			});
			
			lCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View aView) {
					
					aDialogFragment.dismiss();
				}
			});
		}
	}

	/**
	 * Builds a confirm dialog for deleting a pending friend request through the outer dialog.
	 * Cancel closes both dialogs as well.
	 */
	public static class DeleteConfirmDialog implements AlbusDialogInterface {

		final NicProfileDialog nicProfileDialog;
		
		public DeleteConfirmDialog(NicProfileDialog nicProfileDialog) {
			
			this.nicProfileDialog = nicProfileDialog;
		}

		@Override
		public void onShowDialog(int aId, DialogFragment aDialogFragment, View aView, Bundle aArgs) {
		}

		@Override
		public void onCancelDialog(int aId, DialogInterface aDialog, Context aContext) {
		}

		@Override
		public void onDismissDialog(int aId, DialogFragment aDialogFragment, View aView, Bundle aArgs) {
		}

		@Override
		public void onCreateDialog(int aId, final DialogFragment aDialogFragment, View aView, Bundle aArgs, final Context aContext) {

			OnClickListener lClickListener = new OnClickListener() {
				@Override
				public void onClick(View aView) {
					
					switch(aView.getId()){
					
					case R.id.btn_cancel1:
						aDialogFragment.dismiss();
						nicProfileDialog.dismiss();
						break;
						
					case R.id.btn_accept1:
						// On success the listener gets mPos and both dialogs close. An error only
						// logs, so both stay open.
						nicProfileDialog.mBradera.userDeletePendingReq(nicProfileDialog.mId, new UserDeletePendingRequestCallback() {
							
							@Override
							public void onSuccess() {
								if(nicProfileDialog.onNicProfileDialogInterface != null)
									nicProfileDialog.onNicProfileDialogInterface.onFriendDelete(nicProfileDialog.mPos);
								
								aDialogFragment.dismiss();
								nicProfileDialog.dismiss();
								Log.d(TAG, "Deleted Pending Request Successfully");
								
							}
							
							@Override
							public void onError() {
								Log.d(TAG, "Deleted Pending Request Unsuccessfully");
								
							}
							
							@Override
							public void onData(List arg0) {
							}
						});
						break;
					}
				}
			};
			
			Button lCancel = ((Button) aView.findViewById(R.id.btn_cancel1));
			Button lAccept = ((Button) aView.findViewById(R.id.btn_accept1));
			TextView lTitle = ((TextView) aView.findViewById(R.id.dialog_notif_tv_title));
			TextView lContent = ((TextView) aView.findViewById(R.id.dialog_notif_tv_content));
			
			// Only the title gets text, from the delete confirmation string. The content view is
			// looked up but left as the layout sets it.
			String lTitleContent = nicProfileDialog.mContext.getResources().getString(R.string.delete_confirm_content);
			lTitle.setText(lTitleContent);
			
			lCancel.setOnClickListener(lClickListener);
			lAccept.setOnClickListener(lClickListener);
		}
	}
}
