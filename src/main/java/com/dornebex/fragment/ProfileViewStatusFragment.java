/*
 * Lets the user edit their profile status, send it as an update, and see a delayed preview of the
 * first link typed, with a 500-character cap and an emoji bottom bar. The profile fetched in
 * onBraderaStarted fills the edit field and seeds mSetStatus. mSetStatus holds the last saved
 * text, and the update button is enabled only when the trimmed text is non-empty and differs from
 * it. Typing drives two watcher callbacks: onTextChanged updates the counter and the button state,
 * and afterTextChanged formats the text and queues mLinkPreviewRunnable on the preview's handler.
 * After a successful update, backHome picks the next screen from the launching intent's identity
 * extra.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.imagespan.TextFormatter;
import com.dornebex.imagespan.TokenList;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatEditText;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.model.LinkPreview;
import com.bradera.model.User;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Passed as the listener to the Bradera client built in onCreate; of the interface hooks, only
 * onBraderaStarted does any work here.
 */
public class ProfileViewStatusFragment extends Fragment implements IBaseThemeFragment, IBradera {

	final static String TAG = "ProfileViewStatusFragment";

	ChatEditText mEtStatus = null;
	public ChatsBottomBarView mBottomBar = null;
	CustomActionbarView mActionbar = null;
	private ImageButton mIbEmoticon = null;
	TextView mTvCount = null;
	LinkPreviewLayout mLinkPreview = null;
	private ProgressBar mPbLinkPreview = null;
	private ThumbnailLoader mThumbnailLoader = null;

	/**
	 * Last status known to be saved. The button logic compares the trimmed edit text with it; it
	 * is set from the fetched profile and replaced with the edited text when an update is sent.
	 */
	String mSetStatus = null;
	/**
	 * Timestamp text sent with the update, formatted from the current time when the update button
	 * is pressed.
	 */
	String mSetDate = null;

	Bradera mBradera = null;

	/**
	 * Null until the profile fetch delivers data; until then the update button does nothing.
	 */
	User mUser = null;

	public static ProfileViewStatusFragment newInstance() {
		final ProfileViewStatusFragment fragment = new ProfileViewStatusFragment();
		return fragment;
	}

	@Override
	public void onBraderaStarted() {

		// Loads the profile whose status seeds the edit field; mBradera.start() is called from
		// onResume.
		mBradera.userFetchProfile(new FetchStatusOnProfileCb(this));
	}

	@Override
	public void onBraderaStopped() {

	}

	/**
	 * Keeps only a weak reference, so a pending fetch does not hold the fragment; onData returns
	 * without effect once the fragment is gone.
	 */
	public static class FetchStatusOnProfileCb implements Callback.UserFetchProfileCallback {
		private WeakReference mThisFragmentRef;

		public FetchStatusOnProfileCb(final Fragment fragment) {
			mThisFragmentRef = new WeakReference(fragment);
		}

		@Override
		public void onError() {

		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onData(final User user) {
			ProfileViewStatusFragment fragment = (ProfileViewStatusFragment) mThisFragmentRef.get();
			if (fragment == null) return;

			fragment.mUser = user;
			// mSetStatus is set before setText, so the watcher run by setText compares against the
			// loaded status and leaves the button deactivated for the unchanged text.
			fragment.mSetStatus = fragment.mUser.getStatus();
			fragment.mEtStatus.setText(user.getStatus());
			// With the whole status selected, the first keystroke replaces it.
			fragment.mEtStatus.selectAll();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client lives for the whole fragment: it is started in onResume, finished in onStop
		// and destroyed in onDestroy.
		mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_view_activity, container, false);
		// [start] Do not touch
		if (Utils.hasKitKat()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else {
			if (Utils.hasJellyBeanMR1()) {
				v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		// [end] Do not touch

		mActionbar = (CustomActionbarView) v.findViewById(R.id.vg_action_bar);
		mEtStatus = (ChatEditText) v.findViewById(R.id.et_txt_message);
		mEtStatus.setSelectAllOnFocus(true);
		mTvCount = (TextView) v.findViewById(R.id.tv_counter);
		// Initial counter text before any status is loaded; onTextChanged rewrites it as
		// "length/500".
		mTvCount.setText("0/500");

		// Create and initialize the image fetching and caching system
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		// Memory cache of an eighth of the app memory, no disk cache
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false;

		mThumbnailLoader = new ThumbnailLoader(getActivity());
		// A fresh loader is created for each view, but the cache comes from findOrCreateCache with
		// these params.
		mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(
				getActivity(), cacheParams));

		mLinkPreview = (LinkPreviewLayout) v.findViewById(R.id.link_preview);
		// The preview stays enabled but its card is hidden until a link's data has arrived.
		mLinkPreview.setShowing(true);
		mLinkPreview.showPreview(false);
		mLinkPreview.setThumbnailLoader(mThumbnailLoader);
		mLinkPreview.setOpaqueBackgroud();
		mPbLinkPreview = (ProgressBar) v.findViewById(R.id.pb_preview_thumb);

		// Hard cap of 500 characters; the counter text and the limit toast in onTextChanged use
		// the same number.
		mEtStatus.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

		//---------------------------------------------------------
		// ACTIONBAR
		//---------------------------------------------------------
		mActionbar.setButtonUpdate();
		// Starts deactivated; only a real change to the text enables it.
		mActionbar.setOnActionBtnDeactivated();

		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

			@Override
			public void onBtnActionActiveClicked() {

				if (mUser == null) return;
				if (AlbusUtils.isNetworkAvailable(getActivity())) {

					// mSetStatus takes the new text before the request, so the same text no longer
					// counts as a change. The previous value is put back if the request fails.
					final String prevSetStatus = mSetStatus;
					mSetStatus = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());

					CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
					// Before the request is sent, the own-like flag and the unread status comment
					// count are cleared and likestatus is copied into prev_notif_like. onError
					// does not restore these, while onSuccess sets likestatus and prev_notif_like
					// to 0.
					catfishPreferences.edit().putInt("is_like_my_status", 0).commit();
					new CatfishDataStorage(getActivity()).resetUnreadStatusCommentCount();

					final int likeStatus = catfishPreferences.getInt("likestatus", 0);
					catfishPreferences.edit().putInt("prev_notif_like", likeStatus).commit();// save last state.

					// Uses the device's default locale and time zone, so month names follow the
					// phone's language.
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, dd MMM yyyy");
					Date date = new Date();
					mSetDate = sdf.format(date);

					Log.d(TAG, "value status baru : " + mSetStatus);
					Log.d(TAG, "value date baru: " + mSetDate);

					// Sends the user, the HTML-stripped text and the formatted time; the callbacks
					// below run after the request completes.
					mBradera.userProfileUpdate(mUser, mSetStatus, mSetDate, new Callback() {
						@Override
						public void onError() {
							mSetStatus = prevSetStatus;
							AlbusUtils.setToastView(getActivity(), getString(R.string.error_default_fail));
							((CustomActionBarPageActivity) getActivity()).dismissKeyboard(mEtStatus);
						}

						@Override
						public void onSuccess() {

							catfishPreferences.edit().putInt("likestatus", 0).commit();
							catfishPreferences.edit().putInt("prev_notif_like", 0).commit();// reset like status.

							AlbusUtils.setToastView(getActivity(), getString(R.string.update_status_success));
							// Leaves the screen; which screen comes next depends on the identity
							// extra (see backHome).
							ProfileViewStatusFragment.this.backHome();
							((CustomActionBarPageActivity) getActivity()).dismissKeyboard(mEtStatus);
						}
					});

				} else {
					AlbusUtils.setToastView(getActivity(), getString(R.string.need_internet_access));
				}
			}

			@Override
			public void onBtnCloseClicked() {
				// discard current linkpreview if any.
				mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);

				// Closing discards any queued preview fetch, then leaves without sending the text.
				ProfileViewStatusFragment.this.backHome();
				((CustomActionBarPageActivity) getActivity()).dismissKeyboard(mEtStatus);
			}
		});

		this.mBottomBar = (ChatsBottomBarView) v.findViewById(R.id.chats_bottom_bar);
		this.mBottomBar.currentPanelAndKeyboard = 0;
		this.mBottomBar.changeEmojiIconBasedOnPrev();
		// Binds the bottom bar to the status field so its emoji input goes into mEtStatus.
		this.mBottomBar.setEditProfileStatus(true, mEtStatus);
		this.mBottomBar.setOnEmojiPanelAnimation(new ChatsBottomBarView.onPanelEmojiAnimation() {
			@Override
			public void onPanelDown() {

			}

			@Override
			public void onPanelDownFinished() {
				Log.d(TAG, "~~~ onPanelDownFinished ~~~");
				// The counter comes back once the emoji panel has finished moving down.
				mTvCount.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelUp(final View editText) {
				Log.d(TAG, "~~~ onPanelUp ~~~");
				// The counter is hidden and the soft keyboard dismissed while the emoji panel is
				// up, so the two do not overlap.
				mTvCount.setVisibility(View.GONE);

				((CustomActionBarPageActivity) getActivity()).dismissKeyboard(editText);
			}

			@Override
			public void onPanelUpFinished(View editText) {
				Log.d(TAG, "~~~ onPanelUpFinished ~~~");
			}
		});

		this.mBottomBar.setOnEmojiPanelComponentListener(new ChatsBottomBarView.onEmojiPanelComponentListener() {
			@Override
			public void onEditTextFocusChanged(final boolean hasFocus) {

			}

			@Override
			public void onBtnStickerActive(final ImageButton stickerBtn, final boolean show) {

			}

			@Override
			public void onBtnKeyboardPressed(final View editText) {
				((CustomActionBarPageActivity) getActivity()).showKeyboard(mEtStatus);
			}

			@Override
			public void onBtnSendPressed(final String value) {

			}
		});
		this.mBottomBar.setFragmentManager(getChildFragmentManager());


		mEtStatus.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// formatter
				final TokenList period = TextFormatter.tryAddAllFormat(arg0, 287);
				// Formatting is applied in place on the Editable, using the tokens found by
				// tryAddAllFormat.
				TextFormatter.tryApplyFormatOnTheFly(arg0, period, 287);
				// formatter

				final String strNoHtml = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());
				// Looks for a link in the HTML-stripped text; an empty result means no link was
				// found.
				final String data = LinkViewUtils.getFirstLinkCapture(strNoHtml);
				Log.d(TAG, "~~~ captured URL ~~~ " + data + " | " + mLinkPreview.getLink());

				// An edit that changes the link cancels the queued fetch. The preview is only
				// requested after the link stays unchanged for LINK_PREVIEW_DELAY_DURATION.
				if (mLinkPreview.getLink().equals(data) == false) mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);// discard current linkpreview if any.
				// A fetch is queued only for a non-empty link that differs from the stored one.
				// For example, editing "x.com" into "x.com/a" cancels the queued run for x.com,
				// stores x.com/a and queues a new run.
				if (data.isEmpty() == false && mLinkPreview.getLink().equals(data) == false && mLinkPreview.toShowing()) { // when detected link, fetch the linkpreview after a delay
					mLinkPreview.showPreview(false);
					mLinkPreview.setLink(data);

					// Without network the link is still stored, but no fetch is queued, so the
					// same text will not trigger one later.
					if (AlbusUtils.isNetworkAvailable(getActivity())) mLinkPreview.getHandler().postDelayed(mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
				} else if (mLinkPreview.getLink().equals(data) == false) {
					mLinkPreview.showPreview(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Counts the raw Editable, while the button check below uses the HTML-stripped,
				// trimmed text.
				final int len = mEtStatus.getText().length();
				mTvCount.setText(len + "/500");

				String strTemp = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());

				// At the cap the toast replaces the button update, so reaching exactly 500
				// characters leaves the button in its previous state.
				if (mEtStatus.isFocused() && len >= 500) {
					String strMsgWarning = getString(R.string.fmt_msg_chars_limit);
					strMsgWarning = strMsgWarning.replace("[count]", "500");
					AlbusUtils.setToastView(getActivity(), strMsgWarning);
				} else {

					strTemp = strTemp.trim();
					// Whitespace-only text, or text that trims to the saved status, keeps the
					// button off. For example, "  hi " against a saved "hi" stays deactivated.
					if (strTemp.isEmpty() || strTemp.equals(mSetStatus)) {
						mActionbar.setOnActionBtnDeactivated();
					} else {
						mActionbar.setOnActionBtnActivated();
					}
				}
			}
		});


		mEtStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The bottom bar is told about every focus change; the keyboard is only raised
				// when focus is gained.
				ProfileViewStatusFragment.this.mBottomBar.customEdittextFocusChange(hasFocus);

				if (hasFocus) ((CustomActionBarPageActivity) getActivity()).showKeyboard(mEtStatus);
			}
		});

		mEtStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mEditText) {

				// Tapping the field closes the emoji panel so that typing goes back to the
				// keyboard.
				ProfileViewStatusFragment.this.mBottomBar.closeEmo();
			}
		});

		return v;
	}

	/**
	 * Posted with a delay from afterTextChanged on the preview's handler; it is removed when the
	 * link changes or the screen is closed.
	 */
	Runnable mLinkPreviewRunnable = new Runnable() {
		@Override
		public void run() {
			showProgressLinkPreview(true);
			getLinkPreview();
		}
	};

	/**
	 * Fetches the preview for the link stored when the run was queued. The card is filled only if
	 * the result has a non-empty title, but the progress bar is cleared either way.
	 */
	final void getLinkPreview() {
		Log.d(TAG, "getLinkPreview:" + mLinkPreview.getLink());

		if (mBradera == null) return;
		mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new Callback.FetchLinkPreviewCallback() {
			@Override
			public void onError() {

			}

			@Override
			public void onSuccess() {

			}

			@Override
			public void onData(final LinkPreview data) {
				Log.d(TAG, "onData:" + data.getLinkTitle() + " " + data.getLinkAuthor() + " " + data.getLinkThumbURI());

				showProgressLinkPreview(false);
				if (data.getLinkTitle().isEmpty() == false) {
					mLinkPreview.setContent(data);
				}
			}
		});
	}

	/**
	 * The preview's processing flag and the spinner are always switched together.
	 */
	public void showProgressLinkPreview(final boolean set) {
		mLinkPreview.setIsProcessing(set);
		mPbLinkPreview.setVisibility(set ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mBradera.destroy();
		mThumbnailLoader = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		mBradera.start();
		// Resume clears the early-exit flag that onPause sets, so thumbnail work stops early while
		// the screen is paused.
		if (mThumbnailLoader != null) mThumbnailLoader.setExitTasksEarly(false);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Pairs with mBradera.start() in onResume.
		mBradera.finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mThumbnailLoader != null) {
			mThumbnailLoader.setExitTasksEarly(true);
		}
	}

	@Override
	public boolean onSignalEvent(final Signal signal) {
		return false;
	}

	@Override
	public void onRegisterProgress() {

	}

	@Override
	public void applyTheme() {

	}

	/**
	 * Refetches the profile after an update, closes this screen and opens CommentActivity with the
	 * fresh name, status and date. The like and sequence values come from the stored preferences,
	 * and the CLEAR_TOP and NEW_TASK flags are set on the intent.
	 */
	public static class FetchProfileBackToCommentCb implements Callback.UserFetchProfileCallback {
		private WeakReference mThisFragmentRef;

		public FetchProfileBackToCommentCb(final Fragment fragment) {
			mThisFragmentRef = new WeakReference(fragment);
		}

		@Override
		public void onError() {

		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onData(final User user) {
			ProfileViewStatusFragment fragment = (ProfileViewStatusFragment) mThisFragmentRef.get();
			if (fragment == null) return;

			// finish only schedules the close, so getActivity() is still usable below to build and
			// start the intent.
			fragment.getActivity().finish();

			CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
			Intent intent = new Intent(fragment.getActivity(), CommentActivity.class);
			intent.putExtra("name", user.getName());
			intent.putExtra("status", user.getStatus());
			intent.putExtra("date", user.getStatusdate());
			intent.putExtra("id", CatfishService.getUserPIN());
			intent.putExtra("status_seq", catfishPreferences.getLong("userstatus_seq", 0L));
			intent.putExtra("status_like", catfishPreferences.getInt("likestatus", 0));
			intent.putExtra("me_like_status", catfishPreferences.getInt("is_like_my_status", 0));// like my status

			// Only an identity of 33 is forwarded, rewritten as 0; any other value leaves the
			// extra unset.
			if (fragment.getActivity().getIntent().getIntExtra("identity", -1) == 33) intent.putExtra("identity", 0);

			fragment.getActivity().startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	/**
	 * Three cases: identity 5 returns RESULT_OK and finishes; identity 0 just finishes; any other
	 * value, including a missing extra (-1), refetches the profile and opens CommentActivity.
	 */
	public void backHome() {
		final int identity = getActivity().getIntent().getIntExtra("identity", -1);
		if (identity == 5) {
			Log.d(TAG, "backHome: PAGE_PROFILE");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else if (identity != 0) {
			Log.d(TAG, "backHome: userFetchProfile");
			mBradera.userFetchProfile(new FetchProfileBackToCommentCb(this));
		} else {
			getActivity().finish();
		}
	}
}
