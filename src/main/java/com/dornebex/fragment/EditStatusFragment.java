/*
 * Lets the user edit their profile status in a 500-character editor with an emoji bottom bar and a
 * delayed preview of the first link typed. onCreate builds the Bradera client and onResume starts
 * it. onBraderaStarted then fetches the profile through FetchStatusOnProfileCb, which fills mUser,
 * mSetStatus and the editor. The text watcher enables the update button only when the cleaned,
 * trimmed text differs from mSetStatus. Pressing the button sends that text with a formatted
 * timestamp through userProfileUpdate, goes back, and refreshes updates a second later.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.imagespan.TextFormatter;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.ChatEditText;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.ChatsBottomBarView.onEmojiPanelComponentListener;
import com.dornebex.view.ChatsBottomBarView.onPanelEmojiAnimation;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout.DragDirectMode;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchLinkPreviewCallback;
import com.bradera.base.Callback.UserFetchProfileCallback;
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
import com.dornebex.R;

public class EditStatusFragment extends SwipeBackFragmentSupportLib implements IBaseThemeFragment, IBradera
{
	public static final String TAG = EditStatusFragment.class.getSimpleName();

	ChatEditText mEtStatus = null;
	ChatsBottomBarView mBottomBar = null;
	CustomActionbarView mActionbar = null;
	private ImageButton mIbEmoticon = null;

	TextView mTvCount = null;

	LinkPreviewLayout mLinkPreview = null;
	private ProgressBar mPbLinkPreview = null;

	/**
	 * Holds the last status known to this screen: set from the fetched profile, and overwritten
	 * with the cleaned text when update is pressed, before the server answers; the text watcher
	 * compares against it.
	 */
	String mSetStatus = null;
	String mSetDate = null;

	Bradera mBradera = null;
	/**
	 * Stays null until FetchStatusOnProfileCb.onData runs, and until then the update button does
	 * nothing.
	 */
	User mUser = null;

	/**
	 * Link Preview initialization
	 */
	Runnable mLinkPreviewRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			showProgressLinkPreview(true);
			getLinkPreview();
		}
	};

	/**
	 * Fetches the preview for the link that afterTextChanged stored in mLinkPreview just before
	 * posting the runnable.
	 */
	final void getLinkPreview()
	{
		Log.d(TAG, "getLinkPreview:" + mLinkPreview.getLink());
		if (mBradera != null)
			mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new FetchLinkPreviewCallback()
			{

				@Override
				public void onSuccess()
				{}

				@Override
				public void onData(LinkPreview datum)
				{
					Log.d(TAG, "onData:" + datum.getLinkTitle() + " " + datum.getLinkAuthor() + " " + datum.getLinkThumbURI());
					showProgressLinkPreview(false);
					// A preview with an empty title is not applied, so the layout stays hidden as
					// afterTextChanged left it.
					if (!datum.getLinkTitle().isEmpty())
					{
						mLinkPreview.setContent(datum);
					}
				}

				@Override
				public void onError()
				{
					showProgressLinkPreview(false);
				}
			});
	}

	public EditStatusFragment()
	{}

	public static EditStatusFragment newInstance()
	{
		EditStatusFragment fragment = new EditStatusFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "... onCreate");
		// Passes this fragment as the IBradera listener, so onBraderaStarted and the other
		// listener methods below are called back here.
		this.mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup fragmentContainer, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_edit_status, fragmentContainer, false);//apply layout

		// setLayoutDirection exists only from API 17: KitKat and later follow the locale, API
		// 17–18 are forced left-to-right, and older versions skip the call.
		if (Utils.hasKitKat())
		{
			rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1())
		{
			rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mActionbar = (CustomActionbarView) rootView.findViewById(R.id.actionbar_editTextStatus);
		mEtStatus = (ChatEditText) rootView.findViewById(R.id.et_edit_status);
		// Because focusing selects all text, the first keystroke replaces the loaded status.
		mEtStatus.setSelectAllOnFocus(true);
		mTvCount = (TextView) rootView.findViewById(R.id.tv_edit_status_count);
		mTvCount.setText("0/500");

		//link preview layout
		mLinkPreview = (LinkPreviewLayout) rootView.findViewById(R.id.linkPreviewLayout_editStatus);
		mLinkPreview.setShowing(true);
		mLinkPreview.showPreview(false);
		mLinkPreview.setThumbnailLoader(((AlbusMainActivity) getActivity()).getThumbnailLoader());
		mLinkPreview.setOpaqueBackgroud();

		mPbLinkPreview = (ProgressBar) rootView.findViewById(R.id.progressbar_previewLink);

		// set the charlimit for status
		mEtStatus.setFilters(new InputFilter[]
		{
			new InputFilter.LengthFilter(500)
		});
		mActionbar.setButtonUpdate();
		mActionbar.setOnActionBtnDeactivated();
		mActionbar.setOnActionbarButtonClickListener(new OnActionbarButtonClicked()
		{

			@Override
			public void onBtnActionActiveClicked()
			{
				// A null user means the profile fetch has not landed yet, so the press is ignored.
				if (null == mUser)
				{
					return;
				}
				if (AlbusUtils.isNetworkAvailable(getActivity()))
				{
					// Storing the new text here, before the request, means that even if the update
					// fails, the watcher keeps the button off until the text changes again.
					mSetStatus = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());

					final CatfishPreferences prefs = CatfishService.getCatfishPreferences();
					// Clears the like flag and the unread comment count, and copies the current
					// likestatus into prev_notif_like; on success both like counters are zeroed.
					prefs.edit().putInt("is_like_my_status", 0).commit();
					new CatfishDataStorage(getActivity()).resetUnreadStatusCommentCount();
					int like = prefs.getInt("likestatus", 0);
					prefs.edit().putInt("prev_notif_like", like).commit();

					// Hour and minute, then day, abbreviated month and year, in the default
					// locale.
					SimpleDateFormat sfd = new SimpleDateFormat("HH:mm, dd MMM yyyy");
					Date date = new Date();
					mSetDate = sfd.format(date);

					Log.d(TAG, "value status baru, date baru: " + mSetStatus + ", " + mSetDate);
					mBradera.userProfileUpdate(mUser, mSetStatus, mSetDate, new Callback()
					{

						@Override
						public void onSuccess()
						{
							// The callback can arrive after the fragment is detached, when
							// getActivity() is null and nothing should be touched.
							if (getActivity() == null)
							{
								return;
							}
							prefs.edit().putInt("likestatus", 0).commit();
							prefs.edit().putInt("prev_notif_like", 0).commit();
							AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.profile_status_updated));
							((AlbusMainActivity) getActivity()).dismissKeyboard(mEtStatus);

							// The activity is captured before backHome() pops this fragment, so
							// the runnable does not need getActivity(). refreshUpdates runs 1000 ms
							// later.
							final AlbusMainActivity activity = ((AlbusMainActivity) getActivity());
							backHome();

							new Handler().postDelayed(new Runnable()
							{

								@Override
								public void run()
								{
									activity.refreshUpdates();
								}
							}, 1000);
						}

						@Override
						public void onError()
						{
							if (getActivity() == null)
							{
								return;
							}
							((AlbusMainActivity) getActivity()).dismissKeyboard(mEtStatus);
						}
					});

				} else
				{
					AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.error_no_connection));
				}
			}

			@Override
			public void onBtnCloseClicked()
			{
				// Cancels any pending preview fetch, so it cannot run after the screen is left.
				mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);
				backHome();
				((AlbusMainActivity) getActivity()).dismissKeyboard(mEtStatus);
			}
		});

		mBottomBar = (ChatsBottomBarView) rootView.findViewById(R.id.edit_status_bottom_panel);
		ChatsBottomBarView.currentPanelAndKeyboard = 0;
		mBottomBar.changeEmojiIconBasedOnPrev();
		mBottomBar.setEditProfileStatus(true, mEtStatus);

		mBottomBar.setOnEmojiPanelAnimation(new onPanelEmojiAnimation()
		{
			@Override
			public void onPanelUp(View v)
			{
				// The counter is hidden while the emoji panel is up and shown again in
				// onPanelDownFinished.
				mTvCount.setVisibility(View.GONE);
				((AlbusMainActivity) getActivity()).dismissKeyboard(v);
			}

			@Override
			public void onPanelUpFinished(View v)
			{
				Log.d(TAG, "~~~ onPanelUpFinished ~~~");
			}

			@Override
			public void onPanelDown()
			{}

			@Override
			public void onPanelDownFinished()
			{
				Log.d(TAG, "~~~ onPanelDownFinished ~~~");
				mTvCount.setVisibility(View.VISIBLE);
			}
		});
		mBottomBar.setOnEmojiPanelComponentListener(new onEmojiPanelComponentListener()
		{
			@Override
			public void onBtnSendPressed(String messages)
			{
			}

			@Override
			public void onEditTextFocusChanged(boolean isFocus)
			{
			}

			@Override
			public void onBtnKeyboardPressed(View btnEmoticon)
			{
				((AlbusMainActivity) getActivity()).showKeyboard(mEtStatus);
			}

			@Override
			public void onBtnStickerActive(ImageButton btnSticker, boolean isActive)
			{
			}
		});
		mBottomBar.setFragmentManager(getChildFragmentManager());

		mEtStatus.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The counter counts raw editor text, while activation uses tag-stripped, trimmed
				// text.
				int totalLength = mEtStatus.getText().length();
				mTvCount.setText(totalLength + "/500");
				String statusCharLength = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());
				// At the limit the toast is shown and the button is left in its previous state,
				// since the else branch is skipped.
				if (mEtStatus.isFocused() && (totalLength >= 500))
				{
					String warning = getString(R.string.too_long_exceedmaxcharacterforstatus);
					warning = warning.replace("[count]", "500");
					AlbusUtils.setToastView(getActivity(), warning);
				} else
				{
					statusCharLength = statusCharLength.trim();
					// Example: with mSetStatus "hello", "hello " trims to "hello" and deactivates
					// the button, while "hello!" activates it.
					if (!statusCharLength.isEmpty() && !statusCharLength.equals(mSetStatus))
					{
						mActionbar.setOnActionBtnActivated();
					} else
					{
						mActionbar.setOnActionBtnDeactivated();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// combined format flags applied while typing
				int oldType = 287;
				// Formatting is applied to the Editable in place before the text is read again for
				// link capture below.
				TextFormatter.tryApplyFormatOnTheFly(s, TextFormatter.tryAddAllFormat(s, oldType), oldType);

				//---set the link layout, only the first link is previewed
				String url = AlbusUtils.removeUnecessaryHtmlTag(mEtStatus.getText().toString());
				String firstCap = LinkViewUtils.getFirstLinkCapture(url);
				Log.d(TAG, "~~~ captured URL ~~~ " + firstCap + " | " + mLinkPreview.getLink());
				// Any preview fetch still pending is cancelled on every edit that changes the link,
				// so a fetch runs only after the link stays unchanged for
				// LINK_PREVIEW_DELAY_DURATION and only for the last captured link.
				if (!mLinkPreview.getLink().equals(firstCap))
					mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);
				// New non-empty link, with toShowing() true: hide the old preview, store the link
				// and schedule a fetch if the network is up. If firstCap is empty (no link), the
				// else branch only hides the preview, and the old link stays stored.
				if (!firstCap.isEmpty() && !mLinkPreview.getLink().equals(firstCap)
						&& mLinkPreview.toShowing())
				{
					mLinkPreview.showPreview(false);
					mLinkPreview.setLink(firstCap);
					if (AlbusUtils.isNetworkAvailable(getActivity()))
					{
						mLinkPreview.getHandler().postDelayed(
								mLinkPreviewRunnable,
								AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
					}
				} else if (!mLinkPreview.getLink().equals(firstCap))
				{
					mLinkPreview.showPreview(false);
				}
			}
		});

		// Gaining focus raises the keyboard, and the bottom bar is told of every focus change.
		mEtStatus.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				mBottomBar.customEdittextFocusChange(hasFocus);
				if (hasFocus)
				{
					((AlbusMainActivity) getActivity()).showKeyboard(mEtStatus);
				}
			}
		});

		mEtStatus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the editor closes the emoji panel, so the keyboard and the panel are not
				// shown together.
				mBottomBar.closeEmo();
			}
		});

		// A vertical swipe that completes calls finish(), which goes back the same way backHome
		// does.
		return swipeViewInit(rootView, DragDirectMode.VERTICAL, new OnSwipeCallback()
		{

			@Override
			public void onViewPositionChanged(boolean surfaceSwipe, float swipePercent, float xOffsetPx)
			{}

			@Override
			public void onAnimateCompletion(int backX, int backY)
			{}

			@Override
			public void finish()
			{
				getActivity().onBackPressed();
			}
		}, true);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Looks the editor up through the activity's views by id, focuses it, and asks for the
		// soft keyboard implicitly.
		EditText Comments = (EditText) getActivity().findViewById(R.id.et_edit_status);
		Comments.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(Comments, InputMethodManager.SHOW_IMPLICIT);

		Log.d(TAG, "... onResume");
		// mBradera is started in onResume, finished in onStop and destroyed in onDestroy.
		this.mBradera.start();
		((AlbusMainActivity) getActivity()).applyStatusBar();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.mBradera.destroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		this.mBradera.finish();
	}

	/**
	 * Also returns true when called before onCreateView, while mBottomBar is still null.
	 */
	public boolean closeEmoPanel()
	{
		// return true if the bottom bar had no panel to close
		return mBottomBar == null
				|| !mBottomBar.closeAttachAndEmoPanel();
	}

	/**
	 * Theme
	 */
	@Override
	public void applyTheme()
	{
	}

	/**
	 * Toggles the layout's processing flag and the spinner together; it is called from the
	 * runnable and from the fetch callbacks.
	 */
	public void showProgressLinkPreview(boolean show)
	{
		mLinkPreview.setIsProcessing(show);
		mPbLinkPreview.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/////////////////// bradera
	@Override
	public void onBraderaStarted()
	{
		// This runs on every start of mBradera, so each resume refetches the profile and overwrites
		// the editor text.
		this.mBradera.userFetchProfile(new FetchStatusOnProfileCb(this));
	}

	@Override
	public void onBraderaStopped()
	{
	}

	@Override
	public boolean onSignalEvent(Signal signalMessage)
	{
		return false;
	}

	@Override
	public void onRegisterProgress()
	{}

	/**
	 * Leaves through the activity's back handling rather than a direct fragment transaction.
	 */
	public void backHome()
	{
		getActivity().onBackPressed();
	}

	/**
	 * A static class with a weak reference, so a pending profile fetch does not keep the fragment
	 * alive; onData drops the result once the fragment is collected.
	 */
	public static class FetchStatusOnProfileCb implements UserFetchProfileCallback
	{
		private WeakReference mThisFragmentRef;

		public FetchStatusOnProfileCb(Fragment fgmt)
		{
			this.mThisFragmentRef = new WeakReference(fgmt);
		}

		@Override
		public void onSuccess()
		{}

		@Override
		public void onError()
		{}

		@Override
		public void onData(User datum)
		{
			// The cast assumes the fragment passed in is an EditStatusFragment, as
			// onBraderaStarted does.
			EditStatusFragment frg = (EditStatusFragment) mThisFragmentRef.get();
			if (frg == null)
			{
				return;
			}
			frg.mUser = datum;
			// mSetStatus is set before setText, so the watcher that fires during setText finds the
			// text equal to it and deactivates the button, for a status without tags or
			// surrounding whitespace.
			frg.mSetStatus = frg.mUser.getStatus();
			frg.mEtStatus.setText(datum.getStatus());
			// Selecting everything lets the user overwrite the loaded status directly.
			frg.mEtStatus.selectAll();
		}
	}
}
