/*
 * Shows gallery pictures full screen in a pager, lets the user select pictures and edit a caption
 * for each one, then forwards the chosen pictures with their captions to another screen picked by
 * the page id from the launching intent. onCreate reads the intent extras and, when a friend or
 * group was picked, loads that chat's details and seeds GallerySelectState with the passed items.
 * It then builds the pager adapter over either a standalone item list (mPhotoPicked 2) or a folder
 * held in GallerySelectState (mPhotoPicked 1), and wires the caption listeners. Caption visibility
 * lives in the static FullScreenStates.CAPTION_VISIBLE, which the listeners change and
 * updateUICaptionEditor renders. The done menu action gathers PictureSend entries and sends them
 * through onOptionsItemSelected, shareToRoom or shareToAlbusMain; onDestroy resets the shared
 * static state.
 */
package com.dornebex.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.ActionMenuItemView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.gif.GifDrawable;
import com.bradera.model.FriendList;
import com.bradera.model.GalleryItem;
import com.bradera.model.GroupList;
import com.bradera.model.PictureSend;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import com.dornebex.R;

/**
 * Implements IBradera so that the Bradera instance created in onCreate can call back
 * onBraderaStarted, onBraderaStopped, onRegisterProgress and onSignalEvent.
 */
public class FullScreenPictureActivity extends BaseThemeActivity implements IBradera
{
	static final String TAG = FullScreenPictureActivity.class.getSimpleName();
	private LinearLayout mBottomAll;
	private RelativeLayout mBottomButtonsLayout;
	/**
	 * Callbacks handed to the pager adapter. Both implementations in onCreate hide the caption
	 * editor on onFragmentFirstLoad; only the folder-mode one reacts to onCheckBoxClicked.
	 */
	public interface FullScreenInterface
	{
		void onCheckBoxClicked();
		void onFragmentFirstLoad();
	}
	CaptionEditText mCaptionEditText;
	private LinearLayout mCaptionEdittextLayout;
	private ImageButton mCaptionButton;
	private Drawable mCaptionButtonDefaultDrawable;
	private ImageButton mAgreeCaptionButton;
	private ImageButton mRotateButton;
	private ImageButton mCropButton;
	TextView mCaptionTextView;
	/**
	 * Page id from "gallery_pageid", default -1; it chooses the dispatch branch in
	 * onOptionsItemSelected.
	 */
	private int mPageID;
	/**
	 * Read only under PAGE_COMMENT, where it picks which activity receives the pictures.
	 */
	private int mPageFromId;
	private String mFolderName;
	/**
	 * False only for the share-via pages; then onCreate toggles every picture when there are
	 * several, and onDestroy resets GallerySelectState.
	 */
	private boolean mSelfFile = true;
	/**
	 * Holds PICK_FRIENDS_ID_REQUEST, PICK_GROUP_ID_REQUEST or UNPICKED after onCreate, and decides
	 * whether chat or group extras are written when sharing.
	 */
	private int mModeShare = 1;
	private boolean isPermissionGranted = false;
	private String mChatID;
	private String mName;
	private String mStatus;
	private boolean mIsOfficial;
	private int mLastRead;
	private boolean mDeleted;
	private int mUnreadCount;
	private boolean mIsOpen;
	private String mPathImage;
	private int mPersonID;
	private boolean mIsSuggestion;
	/**
	 * The request constants double as the accepted values of the "gallery_chosen_identity" extra.
	 */
	private static final int PICK_FRIENDS_ID_REQUEST = 1;
	private ArrayList mListFriendSelected = new ArrayList();
	private static final int PICK_GROUP_ID_REQUEST = 2;
	private ArrayList mListGroupSelected = new ArrayList();
	private static final int UNPICKED = -1;
	private String mLastPictureDirectory;
	/**
	 * Index into GallerySelectState.mFolderList for every folder-mode caption and selection call.
	 */
	int mFolderPosition = 0;
	/**
	 * Index of the page actually on screen; onPageSelected keeps it current, and caption saves and
	 * the fallback send use it.
	 */
	int mRealPosition = 0;
	ActionBar mActionBar;
	ViewPager mViewPager;
	private Bradera mBradera = null;
	private boolean mBraderaHasStarted = false;
	private Intent mIntent;
	private FullScreenStatePagerAdapter mAdapter;
	public boolean mCaptionLayoutVisible = false;
	public boolean mUserFileHasBeenSent = false;
	/**
	 * Start page from the intent; forced to 0 when a friend or group was picked, because the
	 * seeded list is then shown from its start.
	 */
	int mPosition;
	/**
	 * Last caption text saved; the PAGE_CHAT_WRESULT branch prefers it over the live edit text.
	 */
	protected String mCaption;
	/**
	 * 1 for folder-backed browsing, 2 for the standalone "gallery_other_gallery" list; in mode 2
	 * captions are always read and written on element 0.
	 */
	int mPhotoPicked = 1;
	ArrayList mOtherGalleryItems = new ArrayList<>();

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before super.onCreate and setContentView add content,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen_picture);

		// Lifecycle is paired below: start in onResume, finish in onStop, destroy in onDestroy.
		mBradera = new Bradera(this, this);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("");
		Configuration config = getResources().getConfiguration();
		// Uses the mirrored back arrow when the layout runs right to left and Utils.hasKitKat()
		// holds; otherwise the normal arrow.
		if(Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
			mActionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha_rtl);
		else mActionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

		mBottomButtonsLayout = (RelativeLayout)findViewById(R.id.below_layout);
		mBottomAll = (LinearLayout)findViewById(R.id.bottom_layout);
		mCaptionEdittextLayout = (LinearLayout)findViewById(R.id.gallery_caption_edit_text_layout);
		mCaptionButton = (ImageButton)findViewById(R.id.gallery_caption_button);
		mAgreeCaptionButton = (ImageButton)findViewById(R.id.button_agreement);
		mRotateButton = (ImageButton)findViewById(R.id.button_rotate);
		mCropButton = (ImageButton)findViewById(R.id.button_crop);
		mCaptionButtonDefaultDrawable = mCaptionButton.getBackground();

		Log.d(TAG, "set caption edittext");
		mCaptionEditText = (CaptionEditText)findViewById(R.id.gallery_caption_edittext);

		// Back pressed while the edit text has key focus only closes the caption editor; returning
		// true consumes it so the activity stays open.
		mCaptionEditText.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK))
				{
					FullScreenStates.CAPTION_VISIBLE = false;
					updateUICaptionEditor();
					return true;
				}
				return false;
			}
		});
		mCaptionTextView = (TextView)findViewById(R.id.gallery_caption_textview);

		mViewPager = (ViewPager)findViewById(R.id.gallery_pager);
		// Extra keys must match the caller exactly, including the space in "gallery_person id".
		mFolderPosition = getIntent().getIntExtra("gallery_folder_position", 0);
		mPosition = getIntent().getIntExtra("gallery_position", 0);
		mChatID = getIntent().getStringExtra("gallery_chatid");
		mPersonID = getIntent().getIntExtra("gallery_person id", -1);
		mPageID = getIntent().getIntExtra("gallery_pageid", -1);

		// imported pictures need the storage permission
		if(mPageID == AlbusModelObject.PAGE_SHARE_VIA
				|| mPageID == AlbusModelObject.PAGE_SHARE_VIA_MULTIPLE)
		{
			initMedia();
			mSelfFile = false;
			mFolderName = "Imported files";
			mFolderPosition = 0;
		}
		else
		{
			isPermissionGranted = true;
			mSelfFile = true;
		}
		// This extra replaces the folder name set in the share-via branch; a null result falls
		// back to a placeholder.
		mFolderName = getIntent()
				.getStringExtra("gallery_folder_name");
		mPageFromId = getIntent().getIntExtra(
				"gallery_additional_desc", -1);
		if(mFolderName == null)
		{
			// Error here, this should not be null

			mFolderName = "No folder name";

		}
		// finish does not return from onCreate, so the rest of the setup below still runs before
		// the activity closes.
		if(!isPermissionGranted) {
			Toast.makeText(this, "Sorry, try sharing again", Toast.LENGTH_SHORT).show();
			finish();
		}

		mModeShare = UNPICKED;
		int identity = getIntent().getIntExtra("gallery_chosen_identity",
				UNPICKED);
		// For a picked friend or group, GallerySelectState is redefined, chat details come from
		// element 0 of the selected list, and "gallery_items" is added under mFolderName; the list
		// must hold at least one entry or get(0) throws.
		switch(identity)
		{
		case PICK_FRIENDS_ID_REQUEST:
			GallerySelectState.define();
			Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");

			mListFriendSelected = getIntent().getParcelableArrayListExtra(
					"gallery_users_selected");
			FriendList selectedChatFriend = (FriendList)mListFriendSelected.get(0);
			mChatID = selectedChatFriend.getID();
			mName = selectedChatFriend.getName();
			mStatus = selectedChatFriend.getStatus();
			mIsOfficial = selectedChatFriend.isOfficial();
			mUnreadCount = selectedChatFriend.getUnreadCount();
			mIsSuggestion = selectedChatFriend.isSuggestion();
			mPersonID = getIntent().getIntExtra("gallery_person id",
					-1);
			mPageID = getIntent().getIntExtra("gallery_pageid", -1);

			ArrayList sentArrayList = new ArrayList<>();
			sentArrayList = getIntent().getParcelableArrayListExtra(
					"gallery_items");

			GallerySelectState.addList(mFolderName, sentArrayList);
			mPosition = 0;

			mModeShare = PICK_FRIENDS_ID_REQUEST;
			break;
		case PICK_GROUP_ID_REQUEST:
			GallerySelectState.define();
			Log.d(TAG, "PICK_GROUP_ID_REQUEST");
			mListGroupSelected = getIntent().getParcelableArrayListExtra(
					"gallery_groups_selected");
			GroupList selectedChatGroup = (GroupList)mListGroupSelected.get(0);
			mChatID = selectedChatGroup.getID();
			mName = selectedChatGroup.getName();
			mLastRead = selectedChatGroup.getLastReadMsgPosition();
			mDeleted = selectedChatGroup.isDeleted();
			mUnreadCount = selectedChatGroup.getUnreadMessageCount();
			mIsOpen = selectedChatGroup.isOpenGroup();
			mPathImage = selectedChatGroup.getPathPicture();

			mPageID = getIntent().getIntExtra("gallery_pageid", -1);

			sentArrayList = new ArrayList<>();
			sentArrayList = getIntent().getParcelableArrayListExtra(
					"gallery_items");

			GallerySelectState.addList(mFolderName, sentArrayList);
			mPosition = 0;

			mModeShare = PICK_GROUP_ID_REQUEST;
			break;
		default:
			Log.d(TAG, "DEFAULT");

			mModeShare = UNPICKED;
			break;
		}

		// Fix the position of selected folder
		if(mPosition != UNPICKED)
		{
			mRealPosition = mPosition;
		}
		// First render uses whatever the static flag holds; onDestroy sets it back to false for
		// the next launch.
		updateUICaptionEditor();
		// Set caption button on click listener
		mCaptionButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// The caption button and the caption text view both flip the flag, so tapping
				// either opens or closes the editor.
				FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;
				updateUICaptionEditor();
			}
		});

		mCaptionTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;
				updateUICaptionEditor();
			}
		});
		// Kept so the agree button can restore its normal look after a press.
		mDefaultAgreeCaptionImageIcon = mAgreeCaptionButton.getBackground();
		// Pressing shows a grey circle, releasing restores the background, saves the caption to
		// the current item and closes the editor, and a cancel only restores. Returning true
		// consumes every event, so no click listener on this button would fire.
		mAgreeCaptionButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch (View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// touched
					ImageButton btn = (ImageButton)v;
					// setBackground exists only from Jelly Bean, so older versions use
					// setBackgroundDrawable.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						btn.setBackgroundDrawable(v.getContext().getResources()
								.getDrawable(R.drawable.grey_circle));
					else btn.setBackground(ContextCompat.getDrawable(v.getContext(),
							R.drawable.grey_circle));
					btn.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// touch up
					btn = (ImageButton)v;
					btn.setBackground(mDefaultAgreeCaptionImageIcon);
					btn.invalidate();

					switch(mPhotoPicked)
					{
					case 2:
						saveOtherCaptionText();
						break;
					default:
						saveCaptionText();
						break;
					}
					FullScreenStates.CAPTION_VISIBLE = false;
					updateUICaptionEditor();
					break;
				case MotionEvent.ACTION_CANCEL:
					// normal
					btn = (ImageButton)v;
					btn.setBackground(mDefaultAgreeCaptionImageIcon);
					btn.invalidate();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					// normal
					break;
				}
				return true;
			}
		});
		// Several imported pictures start out all toggled, so sending without tapping any sends
		// them all.
		if(!mSelfFile && getPictureSize() > 1)
		{
			toggleAll();
		}

		// Standalone mode: the adapter gets the passed list directly, and the title starts at zero
		// selected, e.g. 3 items give "0 of 3".
		if(getIntent().getBooleanExtra("gallery_other_gallery", false) == true)
		{
			ArrayList otherGalleryItems = (ArrayList)getIntent().getParcelableArrayListExtra(
					"gallery_items");
			mOtherGalleryItems = otherGalleryItems;
			mAdapter = new FullScreenStatePagerAdapter(getSupportFragmentManager(), true, mOtherGalleryItems, new FullScreenInterface()
			{
				@Override
				public void onFragmentFirstLoad ()
				{
					FullScreenStates.CAPTION_VISIBLE = false;
					updateUICaptionEditor();
				}

				@Override
				public void onCheckBoxClicked ()
				{
					 
				}
			});
			String newFragment = "0 of "
					+ String.valueOf(mOtherGalleryItems.size());
			mActionBar.setTitle(newFragment);
			mPhotoPicked = 2;
		} else
		{
			// Folder mode: ticking a checkbox toggles the picture at mRealPosition, reapplies a
			// non-empty stored caption and retitles as selected of total, e.g. 2 selected in a
			// 5-picture folder give "2 of 5".
			mAdapter = new FullScreenStatePagerAdapter(getSupportFragmentManager(),
					mFolderPosition, new FullScreenInterface()
					{

						@Override
						public void onFragmentFirstLoad ()
						{
							FullScreenStates.CAPTION_VISIBLE = false;
							updateUICaptionEditor();
						}

						@Override
						public void onCheckBoxClicked ()
						{
							toggleSelection();
							String loadCaption = GallerySelectState.mFolderList.get(
									mFolderPosition).getPictures().get(mPosition)
									.getCaption();

							if(loadCaption != null && loadCaption.length() > 0)
							{
								updateCaption(loadCaption);
							}
							
							
							String newFragment2 = String.valueOf(GallerySelectState
									.getSelectedItemSize())
									+ " of "
									+ String.valueOf(GallerySelectState.mFolderList
											.get(mFolderPosition).getPictures().size());
							mActionBar.setTitle(newFragment2);
						}
					});
			String newFragment = String.valueOf(GallerySelectState.getSelectedItemSize()) + " of "
					+ String.valueOf(GallerySelectState.mFolderList.get(mFolderPosition).getPictures().size());
			mActionBar.setTitle(newFragment);
			mPhotoPicked = 1;
		}

		if(mPosition == 0
				|| mRealPosition == 0)
		{
			// the page change listener is not called for the first page, so load its caption here
			String loadCaption = null;
			GalleryItem item  = null;
			// Mode 2 always shows the caption of element 0; folder mode shows the caption of the
			// picture at mRealPosition.
			switch(mPhotoPicked)
			{
			case 2:
				item = (GalleryItem) mOtherGalleryItems.get(0);
				break;
			default:
				item = GallerySelectState.mFolderList.get(mFolderPosition).getPictures().get(mRealPosition);
				break;
			}
			loadCaption = item.getCaption();

			if(loadCaption != null && loadCaption.length() > 0)
			{
				mCaptionEditText.setText(loadCaption);
				mCaptionTextView.setText(loadCaption);
			} else
			{
				mCaptionEditText.setText("");
				mCaptionTextView.setText("");
			}
		}

		// Each page change moves mRealPosition to the new page and loads that page's caption into
		// both the edit text and the text view.
		mViewPager.addOnPageChangeListener(new OnPageChangeListener()
		{
			private boolean scrollStarted, checkDirection;
			private static final float THRESOLDOFFSET = 0.5f;

			@Override
			public void onPageScrollStateChanged (int arg0)
			{
			}

			@Override
			public void onPageScrolled (int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				int oldRealPosition = mRealPosition;
				// mRealPosition must change before setText below, since the text watcher saves
				// into whichever page mRealPosition names.
				mRealPosition = mViewPager.getCurrentItem();
				Log.d(TAG, "Load directory caption from position " + String.valueOf(mRealPosition));
				Log.d(TAG, "Load directory caption, all directories: " +
						GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
						.get(mRealPosition).getCaption()) ;

				GalleryItem item = null;
				switch(mPhotoPicked)
				{
				case 2:
					item = (GalleryItem) mOtherGalleryItems.get(0);
					break;
				default:
					item = GallerySelectState.mFolderList.get(mFolderPosition)
							.getPictures().get(mRealPosition);
					break;
				}
				String loadCaption = item.getCaption();

				// setText on the edit text fires onTextChanged, which writes the same text back to
				// the new page; an empty caption is written back as "".
				if(loadCaption != null && loadCaption.length() > 0)
				{
					mCaptionEditText.setText(loadCaption);
					mCaptionTextView.setText(loadCaption);
				} else
				{
					mCaptionEditText.setText("");
					mCaptionTextView.setText("");
				}
			}
		});
		// When requestFocus in updateUICaptionEditor gives the edit text focus, this runs and
		// clears the flag while the editor stays on screen; the next toggle then sets it true
		// again.
		mCaptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange (View view, boolean b)
			{
				if(FullScreenStates.CAPTION_VISIBLE)
				{
					FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;
				}
			}
		});

		// Each edit stores the whole current text on the current item, so captions persist without
		// pressing the agree button.
		mCaptionEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{
				switch(mPhotoPicked)
				{
				case 2:
					saveOtherCaptionText(before, count);
					break;
				default:
					saveCaptionText(before, count);
					break;
				}
			}

			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged (Editable s)
			{

			}
		});

		// After the adapter is set, setCurrentItem jumps to the start page; mRealPosition is read
		// back because the pager clamps, e.g. position 9 in a 4-page adapter shows page 3.
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(mPosition);
		mRealPosition = mViewPager.getCurrentItem();
	}

	/**
	 * Requests storage access only when no rationale needs to be shown; otherwise nothing is
	 * requested and the flag stays false. Request code 1 matches the check in
	 * onRequestPermissionsResult.
	 */
	private void initMedia ()
	{
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			if(!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			}
		} else
		{
			isPermissionGranted = true;
		}
	}

	/**
	 * Only request code 1 is handled; the flag becomes true when the first result is granted, but
	 * onCreate has already made its decision by then.
	 */
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode != 1)
		{
			return;
		}
		Toast.makeText(getApplicationContext(), "Retrieved", Toast.LENGTH_SHORT).show();
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			isPermissionGranted = true;
		}
	}

	/**
	 * Called from onResume as well, so the black status bar is reapplied each time the screen
	 * returns.
	 */
	@Override
	public void applyTheme ()
	{
		super.applyTheme();
		applyStatusBarBlack();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fullscreen_picture, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Empties the standalone list, resets the shared selection for imported files and restores the
	 * static flags so the next launch starts with the upper layout shown and the caption hidden.
	 */
	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
		if(mPhotoPicked == 2)
		{
			mOtherGalleryItems.clear();
			mOtherGalleryItems = new ArrayList();
		}
		if(!mSelfFile)
		{
			GallerySelectState.reset();
		}
		FullScreenStates.UPPER_LAYOUT = true;
		FullScreenStates.CAPTION_VISIBLE = false;
		mCaptionLayoutVisible = false;
		mBradera.destroy();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Home closes the screen. Done tints its menu view, gathers the complete items from
	 * GallerySelectState and sends them by mPageID; any other item clears the tint.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int id = item.getItemId();

		switch(id)
		{
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_done_caption_gallery:

			Log.d(TAG, "begin share image");
			ActionMenuItemView menuItemView = (ActionMenuItemView)findViewById(R.id.action_done_caption_gallery);
			// The color filter shows the done button as pressed until the default branch clears
			// it.
			menuItemView.getBackground().setColorFilter(0xc0ffffff, PorterDuff.Mode.SRC_ATOP);
			menuItemView.invalidate();

			ArrayList array = new ArrayList();
			array.addAll(GallerySelectState.getCompleteItemsUri());

			// With no complete items, only the current picture is sent: folder mode uses the
			// picture at mRealPosition, and mode 2 uses standalone element 0 and blanks the
			// caption of the folder picture at mPosition.
			if(array.size() == 0)
			{
				// if user does not bother to click the picture, then send only this
				GalleryItem sourceItem = GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
						.get(mRealPosition);

				switch(mPhotoPicked)
				{
				case 1:
					array.add(new PictureSend(sourceItem.getDirectory(),
							sourceItem.getCaption()));
					break;
				case 2:
					GalleryItem otherItem = (GalleryItem)mOtherGalleryItems.get(0);
					array.add(new PictureSend(otherItem.getDirectory(), otherItem.getCaption()));
					GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
					.get(mPosition).setCaption("");
					break;
				default:
					array.add(new PictureSend(sourceItem.getDirectory(),
							sourceItem.getCaption()));
					break;
				}
			}

			Log.d(TAG, "array.size:" + array.size());

			// The chat, group and comment cases only build an intent and fall through to the
			// shared send below; share-from-room, result and default return on their own.
			if(array.size() > 0)
			{
				Intent intent;
				Log.d(TAG, "begin share image");
				switch(mPageID)
				{
					case AlbusModelObject.PAGE_CHAT:
						Log.d(TAG, "AlbusModelObject.PAGE_CHAT");
						// finish only schedules teardown, so the intent built after it is still
						// started at the end of the switch.
						finish();
						intent = new Intent(FullScreenPictureActivity.this,
								ChatGroupConvActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
						intent.putExtra("friendid", mChatID);
						intent.putExtra("identity", mPersonID);
						intent.putExtra("name", mName);
						intent.putExtra("isofficial", mIsOfficial);
						intent.putExtra("unread_count", mUnreadCount);
						intent.putExtra("notfriend", mIsSuggestion);
						intent.putExtra("status", mStatus);
						break;
					case AlbusModelObject.PAGE_GROUP:
						Log.d(TAG, "AlbusModelObject.PAGE_GROUP");
						finish();
						intent = new Intent(FullScreenPictureActivity.this,
								ChatGroupConvActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("page", AlbusModelObject.PAGE_GROUP);
						intent.putExtra("id", mChatID);
						intent.putExtra("name", mName);
						intent.putExtra("identity", mPersonID);
						intent.putExtra("last_read_position", mLastRead);
						intent.putExtra("isdeleted", mDeleted);
						intent.putExtra("unread_count", mUnreadCount);
						intent.putExtra("open_group", mIsOpen);
						intent.putExtra("image", mPathImage);
						break;
					case AlbusModelObject.PAGE_COMMENT:
						Log.d(TAG, "AlbusModelObject.PAGE_COMMENT");
						finish();

						// Comment sends go back to the screen named by mPageFromId; an unknown
						// value goes to the conversation screen.
						switch(mPageFromId)
						{
						case AlbusModelObject.PAGE_PROFILE:
							intent = new Intent(FullScreenPictureActivity.this,
									ProfileActivity.class);
							break;
						case AlbusModelObject.PAGE_PROFILE_FRIEND:
							intent = new Intent(FullScreenPictureActivity.this,
									ProfileFriendActivity.class);
							break;
						case AlbusModelObject.PAGE_COMMENT:
							intent = new Intent(FullScreenPictureActivity.this,
									CommentActivity.class);
							break;
						default:
							intent = new Intent(FullScreenPictureActivity.this,
									ChatGroupConvActivity.class);
							break;
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("page", mPageID);
						intent.putExtra("identity", mPersonID);
						intent.putExtra("id", mChatID);
						break;
					case AlbusModelObject.PAGE_SHARE_FROM_ROOM:
						Log.d(TAG, "AlbusModelObject.PAGE_SHARE_FROM_ROOM");
						// The "page" extra picks chat or group mode; for an unknown page a toast
						// is shown, yet shareToRoom still runs with the current mode.
						int value = getIntent().getIntExtra("page", -1);
						if(value == AlbusModelObject.PAGE_CHAT)
						{
							mModeShare = PICK_FRIENDS_ID_REQUEST;
						} else if(value == AlbusModelObject.PAGE_GROUP)
						{
							mModeShare = PICK_GROUP_ID_REQUEST;
						} else
						{
							AlbusUtils.setToastView(this, "Unidentified page");
						}
						shareToRoom(array);
						return true;
					case AlbusModelObject.PAGE_CHAT_WRESULT:
						// send pictures and caption back to the caller
						final Intent output = getIntent();
						output.putParcelableArrayListExtra(
								"GalleryPhoto_Uri and Caption", array);
						if(mCaption != null)
						{
							output.putExtra("text",
									mCaption);
							Log.d(TAG, "mCaption:" + mCaption);
						} else
						{
							output.putExtra("text",
									mCaptionEditText.getText().toString());
							Log.d(TAG,
									"mCaptionEditText.getText().toString():"
											+ mCaptionEditText.getText().toString());
						}
						setResult(Activity.RESULT_OK, output);
						Log.d(TAG, "setResult");
						finish();
						Log.d(TAG, "finish");
						return true;
					default:
						Log.d(TAG, "AlbusModelObject.OTHER");
						// Exactly one picked friend or group opens that conversation directly,
						// e.g. one friend gives "Sent_Chat"; otherwise the pictures go to the main
						// screen with the selection lists.
						if((mListFriendSelected.size() == 1)
								|| (mListGroupSelected.size() == 1))
						{
							Intent intent1 = new Intent(FullScreenPictureActivity.this,
									ChatGroupConvActivity.class);

							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							String sent = "";
							intent1.putParcelableArrayListExtra(
									"GalleryPhoto_Uri and Caption", array);

							if(mModeShare == PICK_FRIENDS_ID_REQUEST)
							{
								Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");

								intent1.putExtra("page", AlbusModelObject.PAGE_CHAT);
								intent1.putExtra("friendid", mChatID);
								intent1.putExtra("identity", mPersonID);
								intent1.putExtra("name", mName);
								intent1.putExtra("isofficial", mIsOfficial);
								intent1.putExtra("unread_count", mUnreadCount);
								intent1.putExtra("notfriend", mIsSuggestion);
								intent1.putExtra("status", mStatus);
								sent = "Sent_Chat";
							} else if(mModeShare == PICK_GROUP_ID_REQUEST)
							{
								Log.d(TAG, "PICK_GROUP_ID_REQUEST");

								intent1.putExtra("page", AlbusModelObject.PAGE_GROUP);
								intent1.putExtra("id", mChatID);
								intent1.putExtra("name", mName);
								intent1.putExtra("identity", mPersonID);
								intent1.putExtra("last_read_position", mLastRead);
								intent1.putExtra("isdeleted", mDeleted);
								intent1.putExtra("unread_count", mUnreadCount);
								intent1.putExtra("open_group", mIsOpen);
								intent1.putExtra("image", mPathImage);
								sent = "Sent_Group";
							} else
							{
								Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");

								intent1.putExtra("page", AlbusModelObject.PAGE_CHAT);
								intent1.putExtra("friendid", mChatID);
								intent1.putExtra("identity", mPersonID);
								intent1.putExtra("name", mName);
								intent1.putExtra("isofficial", mIsOfficial);
								intent1.putExtra("unread_count", mUnreadCount);
								intent1.putExtra("notfriend", mIsSuggestion);
								intent1.putExtra("status", mStatus);
								Toast.makeText(FullScreenPictureActivity.this, mChatID,
										Toast.LENGTH_SHORT).show();
								sent = "Sent_Chat";
							}

							intent1.putExtra("Gallery_Sent", sent);
							startActivity(intent1);
							finish();
						} else
						{
							shareToAlbusMain(array);
						}
						return true;
				}
				// Reached only from the chat, group and comment cases, each of which assigns
				// intent.
				intent.putParcelableArrayListExtra("GalleryPhoto_Uri and Caption",
						array);

				startActivity(intent);
			} else
			{
				AlbusUtils.setToastView(this, "No picture to send");
			}
			return true;

		default:
			ActionMenuItemView menuItemView1 = (ActionMenuItemView)findViewById(R.id.action_done_caption_gallery);
			menuItemView1.getBackground().clearColorFilter();
			menuItemView1.invalidate();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Group mode passes the group list; every other mode, UNPICKED included, passes the user list.
	 * The pictures are attached in both cases, then this screen finishes.
	 */
	private void shareToAlbusMain (ArrayList array)
	{
		Intent intent1 = new Intent(FullScreenPictureActivity.this,
				AlbusMainActivity.class);
		if(mModeShare == PICK_GROUP_ID_REQUEST)
		{
			intent1.putExtra("Previous Full Screen", "FullScreenActivity");
			intent1.putExtra("FullScreenActivity_Groups", true);
			intent1.putParcelableArrayListExtra("FullScreenActivity_Groups List",
					mListGroupSelected);
			Log.d(TAG, ">>>>>>>>>> SEND TO GROUP ________ array.size:" + array.size());
		} else
		{
			intent1.putExtra("Previous Full Screen", "FullScreenActivity");
			intent1.putExtra("FullScreenActivity_Users", true);
			// send array of selected choices to MainActivity

			intent1.putParcelableArrayListExtra("FullScreenActivity_Users List",
					mListFriendSelected);
		}
		intent1.putParcelableArrayListExtra("FullScreenActivity_Pictures", array);

		startActivity(intent1);
		finish();
	}

	/**
	 * Friend mode writes chat extras and every other mode writes group extras, plus a
	 * "Gallery_Sent" marker; CLEAR_TOP with REORDER_TO_FRONT reuses an existing conversation
	 * screen.
	 */
	private void shareToRoom (ArrayList array)
	{
		Intent intent1 = new Intent(FullScreenPictureActivity.this,
				ChatGroupConvActivity.class);

		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		String sent;
		intent1.putParcelableArrayListExtra("GalleryPhoto_Uri and Caption",
				array);

		if(mModeShare == PICK_FRIENDS_ID_REQUEST)
		{
			Log.d(TAG, "PICK_FRIENDS_ID_REQUEST:" + mChatID + " " + mName);

			intent1.putExtra("page", AlbusModelObject.PAGE_CHAT);
			intent1.putExtra("friendid", mChatID);
			intent1.putExtra("identity", mPersonID);
			intent1.putExtra("name", mName);
			intent1.putExtra("unread_count", mUnreadCount);
			intent1.putExtra("status", mStatus);
			sent = "Sent_Chat";
		} else
		{
			Log.d(TAG, "PICK_GROUP_ID_REQUEST:" + mChatID + " " + mName);

			intent1.putExtra("page", AlbusModelObject.PAGE_GROUP);
			intent1.putExtra("id", mChatID);
			intent1.putExtra("name", mName);
			intent1.putExtra("identity", mPersonID);
			intent1.putExtra("last_read_position", mLastRead);
			intent1.putExtra("isdeleted", mDeleted);
			intent1.putExtra("unread_count", mUnreadCount);
			intent1.putExtra("open_group", mIsOpen);
			intent1.putExtra("image", mPathImage);
			sent = "Sent_Group";
		}

		intent1.putExtra("Gallery_Sent", sent);
		startActivity(intent1);
		finish();
	}

	/**
	 * Hides the soft keyboard tied to the caption edit text's window.
	 */
	private void dismissKeyboard ()
	{
		InputMethodManager imm = (InputMethodManager)mCaptionEditText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCaptionEditText.getWindowToken(), 0);
	}

	/**
	 * The one place that renders the caption flag: when visible, the editor is shown, the bottom
	 * bar hidden, focus taken and the keyboard raised; otherwise the reverse. Callers set the flag
	 * first.
	 */
	final void updateUICaptionEditor ()
	{
		if(FullScreenStates.CAPTION_VISIBLE)
		{
			Log.d(TAG, "CAPTION VISIBLE");

			// This is a ordinary UI for textview and caption buttons
			mCaptionEdittextLayout.setVisibility(View.VISIBLE);
			mBottomAll.setVisibility(View.GONE);

			mCaptionEditText.requestFocus();
			softShowKeyboard(mCaptionEditText);
		} else
		{
			Log.d(TAG, "CAPTION NOT VISIBLE");

			mCaptionEditText.clearFocus();
			mCaptionEdittextLayout.setVisibility(View.GONE);
			mBottomAll.setVisibility(View.VISIBLE);

			dismissKeyboard();
		}
	}

	/**
	 * Returns false for a non-ImageView, an empty path, a type other than 1 from
	 * Utils.getFileTypeFromPath or an extension other than ".gif". A running GIF is stopped and
	 * true returned; a stopped one is recycled and replaced by a new drawable started from its
	 * first frame.
	 */
	public boolean animateGif (View view, String uriPic)
	{
		if(!(view instanceof ImageView))
		{
			return false;
		}

		if(uriPic == null || uriPic.isEmpty())
		{
			return false;
		}

		int fileType = Utils.getFileTypeFromPath(uriPic);

		if(fileType != 1)
			return false;

		if(!Utils.getExtension(uriPic).equals(".gif"))
		{
			return false;
		}

		try
		{
			GifDrawable imageGifDrawable;
			Drawable imageIcon = ((ImageView)view).getDrawable();

			if((imageIcon != null) && (imageIcon instanceof GifDrawable))
			{
				imageGifDrawable = (GifDrawable)((ImageView)view).getDrawable();
				if(imageGifDrawable.isRunning())
				{
					imageGifDrawable.stop();
					return true;
				} else
				{
					// stop and reset it

					imageGifDrawable.recycle();
				}
			}
			imageGifDrawable = new GifDrawable(uriPic);
			((ImageView)view).setImageDrawable(imageGifDrawable);
			imageGifDrawable.reset();
			imageGifDrawable.start();

			return true;
		} catch(final IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps each GalleryItem to its directory in the same order; any other element type throws
	 * ClassCastException.
	 */
	public ArrayList changeClassToString (ArrayList list)
	{
		ArrayList directories = new ArrayList();
		for(Object picture : list)
		{
			directories.add(((GalleryItem)picture).getDirectory());
		}
		return directories;
	}

	@Override
	public void onBraderaStarted ()
	{
		mBraderaHasStarted = true;
	}

	@Override
	public void onBraderaStopped ()
	{

	}

	@Override
	protected void onPause ()
	{
		super.onPause();
	}

	/**
	 * Starts Bradera, reapplies the theme and refreshes the adapter so pages reflect selection or
	 * caption changes made while the screen was away.
	 */
	@Override
	protected void onResume ()
	{
		super.onResume();
		mBradera.start();

		applyTheme();

		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart ()
	{
		super.onStart();
	}

	@Override
	protected void onStop ()
	{
		super.onStop();
		mBradera.finish();
	}

	/**
	 * Number of pictures in the current folder, as kept by GallerySelectState.
	 */
	public int getPictureSize ()
	{
		return GallerySelectState.getPictureSize(mFolderPosition);
	}

	public void setPosition (int mPosition)
	{
		this.mPosition = mPosition;
	}

	public void setTitle (String title)
	{
		mActionBar.setTitle(title);
	}

	/**
	 * Toggles the picture on screen; the overload below toggles any given page in the same folder.
	 */
	public void toggleSelection ()
	{
		GallerySelectState.toggleSelection(mFolderPosition, mRealPosition);
	}

	public void toggleSelection (int position)
	{
		GallerySelectState.toggleSelection(mFolderPosition, position);
	}

	/**
	 * Toggles every picture across GallerySelectState's lists.
	 */
	public void toggleAll ()
	{
		GallerySelectState.toggleAllList();
	}

	@Override
	public void onRegisterProgress ()
	{
	}

	@Override
	public boolean onSignalEvent (Signal arg0)
	{
		return false;
	}
	private int mKeyboardHeightDiff = 0;
	/**
	 * 148 when Utils.hasLollipop() holds, 100 otherwise.
	 */
	private final int EstimatedKeyboardDP = (Utils.hasLollipop() ? 48 : 0) + 100;

	Drawable mDefaultAgreeCaptionImageIcon;

	/**
	 * Forces the keyboard open whatever its state, unlike softShowKeyboard, which only asks.
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)mCaptionEditText.getContext()
	            .getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Implicit show request for the given field; the system service is taken from the caption edit
	 * text's context.
	 */
	public void softShowKeyboard (EditText et) {
	    InputMethodManager imm = (InputMethodManager) mCaptionEditText.getContext()
	            .getSystemService(INPUT_METHOD_SERVICE);
	    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	} 

	/**
	 * Stores the caption on the folder picture at mRealPosition, so it relies on the page listener
	 * having updated that index.
	 */
	public void updateCaption (String mCaption)
	{
		GallerySelectState.updateCaption(mFolderPosition,
				mRealPosition,
				mCaption);
	}

	/**
	 * An empty caption triggers a toast but is still saved, so it clears the stored caption.
	 */
	final void saveCaptionText ()
	{
		mCaption = mCaptionEditText.getText().toString();

		if(mCaption == null
				|| mCaption.length() == 0)
		{
			// no text

			Toast.makeText(this, "No caption written", Toast.LENGTH_SHORT).show();
		}
		updateCaption(mCaption);
		mCaptionTextView.setText(mCaption);
	}

	/**
	 * Called on each text change, so it saves silently without the empty-text toast.
	 */
	final void saveCaptionText (int before, int count)
	{
		mCaption = mCaptionEditText.getText().toString();
		updateCaption(mCaption);
		mCaptionTextView.setText(mCaption);
	}

	/**
	 * Same as saveCaptionText, but the caption goes to standalone element 0.
	 */
	final void saveOtherCaptionText ()
	{
		mCaption = mCaptionEditText.getText().toString();

		if(mCaption == null
				|| mCaption.length() == 0)
		{
			// no text

			Toast.makeText(this, "No caption written", Toast.LENGTH_SHORT).show();
		}
		updateOtherCaption(mCaption);
		mCaptionTextView.setText(mCaption);
	}

	final void saveOtherCaptionText (int before, int count)
	{
		mCaption = mCaptionEditText.getText().toString();
		updateOtherCaption(mCaption);
		mCaptionTextView.setText(mCaption);
	}

	/**
	 * Stores the caption at an explicit page of the current folder.
	 */
	public void updateCaption (int position, String mCaption)
	{
		GallerySelectState.updateCaption(mFolderPosition,
				position,
				mCaption);
	}

	/**
	 * Writes to element 0, so the standalone list must not be empty.
	 */
	public void updateOtherCaption (String mCaption)
	{
		((GalleryItem)mOtherGalleryItems.get(0)).setCaption(mCaption);
	}

	/**
	 * Shows a toast, then re-renders the editor from the current flag.
	 */
	public void updateUICaptionFromAll ()
	{
		Toast.makeText(getApplicationContext(), "KeyDown", Toast.LENGTH_SHORT).show();
		updateUICaptionEditor();
	}

}
