/*
 * Shows a gallery screen where a toolbar spinner switches between a picture fragment and a video
 * fragment in the content area. The activity owns one picture thumbnail loader and one video
 * thumbnail loader, and fragments reach them through the getters; both loaders use a memory-only
 * image cache. The selection count lives in static GallerySelectState and the chosen tab lives in
 * GalleryVars. setToolbar reflects the count and invalidates the menu, so the open and send items
 * show or hide to match. The open item launches a system content picker, and onActivityResult
 * wraps the picked file as a one-item list and forwards it to a full-screen picture or video
 * activity.
 */
package com.dornebex.gallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.VideoThumbnailLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.GalleryItem;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import com.dornebex.R;

public class GalleryActivity extends BaseThemeActivity
{
	static final String TAG = "GalleryActivity";

	/**
	 * The fragment now shown in the content area. It is replaced on each spinner change, restored
	 * from the fragment manager on recreation, and can also be set by setGalleryFragment; the send
	 * and open actions choose their branch by its runtime type.
	 */
	Fragment mFragment;
	private ThumbnailLoader mThumbnailLoader = null;
	private VideoThumbnailLoader mVideoThumbnailLoader = null;

	/**
	 * These are copied from the launching intent in onCreate, defaulting to -1 when an extra is
	 * absent, and are passed on in the extras of the activities started from onActivityResult.
	 */
	private int mPageId, mPersonId;
	private Toolbar mToolbar;
	/**
	 * Captured in onCreate before setHomeAsUpIndicator changes the icon; setToolbar puts it back
	 * when the selection count returns to zero.
	 */
	private Drawable mDefaultNavigationIcon;
	private int mPageFromId;
	/**
	 * Both this and mChatId are set from the same "id" extra, so they always hold the same value.
	 */
	private String mGroupId;
	private String mChatId;

	@Override
	public void applyTheme()
	{
		// onResume calls this each time, so the status bar and toolbar pick up the current theme
		// when the user comes back to the screen.
		super.applyTheme();

		applyStatusBar();
		applyToolbar(mToolbar);
	}

	public ThumbnailLoader getThumbnailLoader()
	{
		return  mThumbnailLoader;
	}

	public VideoThumbnailLoader getVideoThumbnailLoader()
	{
		return  mVideoThumbnailLoader;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 5 and 6 are the request codes onOptionsItemSelected uses for the image picker and
		// the video picker.
		switch(requestCode)
		{
			case 5 :
				if (resultCode == RESULT_OK && null != data)
				{
					Uri source = null;
					source = data.getData();
					Uri mySource = null;
					// The picked URI is turned into a string by MediaFilePath.getPath and parsed
					// back into a Uri to read its path.
					String url = MediaFilePath.getPath(this, source);
					ArrayList<GalleryItem> list = new ArrayList<>();
					mySource = Uri.parse(url);
					Log.e("Fek dir", mySource.toString());
					String path = mySource.getPath();
					// The name is the text after the last slash, e.g. "/storage/DCIM/a.jpg" gives
					// "a.jpg"; with no slash, lastIndexOf returns -1 and the whole path is kept.
					String name = path.substring(path.lastIndexOf('/') + 1);
					GalleryItem galleryItem = new GalleryItem(name, url);
					galleryItem.setThumbDirectory(url);

					list.add(galleryItem);
					Intent intent = new Intent(this, FullScreenPictureActivity.class);

					intent.putParcelableArrayListExtra("gallery_items", list);

					// Position 0 is used because the list holds only the one picked item.
					intent.putExtra("gallery_position", 0);
					intent.putExtra("gallery_folder_position", 0);
					intent.putExtra("gallery_chatid", mChatId);
					intent.putExtra("gallery_person id", mPersonId);
					intent.putExtra("gallery_pageid", mPageId);
					intent.putExtra("gallery_folder_name", "Others");

					intent.putExtra("gallery_additional_desc", mPageFromId);
					intent.putExtra("gallery_other_gallery", true); //flags mean from other gallery

					startActivity(intent);
				}
				break;

			case 6:
				if (resultCode == RESULT_OK && null != data)
				{
					Uri source = null;
					source = data.getData();

					Uri mySource = null;
					String url = MediaFilePath.getPath(this, source);
					ArrayList<GalleryItem> list = new ArrayList<>();
					mySource = Uri.parse(url);
					String path = mySource.getPath();
					String name = path.substring(path.lastIndexOf('/') + 1);
					GalleryItem galleryItem = new GalleryItem(name, mySource.toString());
					galleryItem.setThumbDirectory(mySource.toString());

					list.add(galleryItem);
					// Video picks go to GalleryPlayVideoActivity with the same extras as pictures,
					// except the person id and the folder name.
					Intent intent = new Intent(this, GalleryPlayVideoActivity.class);

					intent.putParcelableArrayListExtra("gallery_items", list);

					intent.putExtra("gallery_position", 0);
					intent.putExtra("gallery_folder_position", 0);
					intent.putExtra("gallery_chatid", mGroupId);
					intent.putExtra("gallery_pageid", mPageId);

					intent.putExtra("gallery_additional_desc", mPageFromId);
					intent.putExtra("gallery_other_gallery", true); //flags mean from other gallery

					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, ">>> onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// layout direction follows the locale, English on Jelly Bean MR1
		if (Utils.hasKitKat())
			getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
		else
		if (Utils.hasJellyBeanMR1())
			getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);

		// The toolbar must become the support action bar before getSupportActionBar below can
		// return it.
		mToolbar = (Toolbar) findViewById(R.id.layout_toolbar);
		setSupportActionBar(mToolbar);

		//click icon back di toolbar
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		mDefaultNavigationIcon = mToolbar.getNavigationIcon();

		Configuration configuration = getResources().getConfiguration();
		// One of two indicator drawables is chosen by layout direction, and the right-to-left one
		// is used only on KitKat or later.
		if (Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
			actionBar.setHomeAsUpIndicator(2131232061);
		else
			actionBar.setHomeAsUpIndicator(2131232060);

		// Both loaders get a cache from findOrCreateCache with the same params. The memory cache
		// is an eighth of Utils.getMaxMemory(), e.g. 64000 gives 8000.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false; // off disk caching for cached loaded image by the activity
		mThumbnailLoader = new ThumbnailLoader(this);
		mVideoThumbnailLoader = new VideoThumbnailLoader(this);

		mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
		mVideoThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

		// Missing int extras become -1 and a missing "id" becomes null.
		int pageId = getIntent().getIntExtra("page", -1); //coming from which page called this
		int page_from = getIntent().getIntExtra("PAGE_FROM", -1); //coming from which page called this

		String uri = getIntent().getStringExtra("id"); // chatID/GroupID
		int personId = getIntent().getIntExtra("identity", -1);
		// These three extras are read, but their values are not kept.
		getIntent().getStringExtra("fizzlink_msg");
		getIntent().getStringExtra("slink_uri");
		getIntent().getStringExtra("slink");

		mPageId = pageId;
		mPageFromId = page_from;
		mChatId = uri;
		mPersonId = personId;
		mGroupId  = uri;


		// On recreation the fragment manager restores the shown fragment. The spinner is set up
		// each time, and its first report after a turn (the restored item) keeps that fragment.
		mFragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
		Spinner spinner = (Spinner) mToolbar.findViewById(R.id.spinner);
		// When items are already selected in the static state, the spinner is hidden and emptied
		// so the tab cannot change, and the toolbar shows the count.
		int selectedCount = GallerySelectState.getSelectedItemSize();
		if (selectedCount > 0)// kalo lagi selected, gak ada Photo/Video
		{
			Log.d(TAG, ">>> Spinner ArrayMultiselectState > 0");
			setToolbar(selectedCount);
			spinner.setEnabled(false);
			spinner.setVisibility(View.GONE);
			spinner.setAdapter(null);
			supportInvalidateOptionsMenu();
		}
		else
		{
			Log.d(TAG, ">>> Spinner ArrayMultiselectState else");
			setToolbar(0);
			spinner.setEnabled(true);
			spinner.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = null;

			// Profile, friend-profile and comment pages get the single-select labels; every other
			// page, including -1, gets the default array.
			switch (page_from)
			{
				case AlbusModelObject.PAGE_PROFILE:
				case AlbusModelObject.PAGE_PROFILE_FRIEND:
				case AlbusModelObject.PAGE_COMMENT:
					adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, getResources().getStringArray(R.array.SingleSelectPhotoAndVideos));
					break;
				default:
					adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, getResources().getStringArray(R.array.PhotoAndVideos));
			}
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					Log.d(TAG, ">>> Spinner onItemSelected:" + position + " " + parent.getItemAtPosition(position).toString());

					// A repeat of the current tab is ignored only when a fragment exists. That
					// keeps the restored fragment after a turn, while on first launch position 0
					// still installs the picture fragment even though the state already reads 0.
					if (GalleryVars.getState() == position && mFragment != null)
					{
						Log.d(TAG, ">>> Spinner Item sama dipilih return ae !!!");
						return;
					}
					GalleryVars.setState(position);

					FragmentTransaction frm = null;
					if (GalleryVars.getState() == 0)
					{
						Log.d(TAG, ">>> Spinner set to photos");
						GallerySelectState.redefine();
						frm = getSupportFragmentManager().beginTransaction();

						mFragment = GalleryPictureFragment.newInstance();
						frm.replace(R.id.content_main, mFragment);
					}
					else if (GalleryVars.getState() == 1)
					{
						Log.d(TAG, ">>> Spinner set to video");
						GallerySelectState.redefine();
						frm = getSupportFragmentManager().beginTransaction();

						mFragment = GalleryVideoFragment.newInstance();
						frm.replace(R.id.content_main, mFragment);
					}
					else
					{
						// A position past 1 has already been stored in GalleryVars, but no
						// fragment is installed for it.
						Log.d(TAG, ">>> Spinner no valid ITEMS !!!");
						return;
					}
					frm.commit();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Log.d(TAG, ">>> onCreateOptionsMenu");

		getMenuInflater().inflate(R.menu.menu_gallery, menu);

		// Posted to run on a later pass of the main looper, after the menu has views in the
		// hierarchy. If findViewById still returns null, nothing changes.
		new Handler().post(new Runnable() {
			@Override
			public void run()
			{
				TextView item = (TextView)findViewById(R.id.action_send);
				if(item!= null)
				{
					// The send text is shown only while at least one item is selected.
					if(GallerySelectState.getSelectedItemSize()==0) {
						item.setText("");
						item.setVisibility(View.GONE);
					}
					else
					{
						item.setText(getResources().getString(R.string.action_send));
						item.setVisibility(View.VISIBLE);
						item.setTextColor(getResources().getColor(R.color.holo_green_dark));
					}
				}
			}
		});

		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, ">>> onDestroy");

		// The selection and spinner state are static, so they are cleared here, but not when the
		// screen is only made again (a turn). The next gallery then starts with nothing selected,
		// on pictures.
		super.onDestroy();
		if (!isChangingConfigurations()) {
			GallerySelectState.reset();
			GalleryVars.setState(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int toolBarId = item.getItemId();
		switch (toolBarId)
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_send:
				// Send is forwarded to the fragment now showing; if it is neither fragment type,
				// nothing happens.
				if (mFragment instanceof GalleryPictureFragment)
					((GalleryPictureFragment) mFragment).sendPictureList();
				else if (mFragment instanceof GalleryVideoFragment)
					((GalleryVideoFragment) mFragment).sendVideoList();

				break;
			case R.id.action_open:
				if (mFragment instanceof GalleryPictureFragment) {
					// The request code decides which branch of onActivityResult handles the pick;
					// if no app can handle the intent, a toast is shown instead.
					Intent intentPicture = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
					try {
						startActivityForResult(intentPicture, 5);
					} catch (ActivityNotFoundException ex) {
						AlbusUtils.setToastView(GalleryActivity.this, getString(R.string.PageNotfound));
					}
				} else if (mFragment instanceof GalleryVideoFragment) {
					Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
					try {
						startActivityForResult(intentVideo, 6);
					} catch (ActivityNotFoundException ex) {
						AlbusUtils.setToastView(GalleryActivity.this, getString(R.string.PageNotfound));
					}
				}
				break;
		}
		// Returns true for every item, including unhandled ones, so the event is always consumed
		// here.
		return true;
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, ">>> onPause");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Open is visible only when nothing is selected, the opposite of the send rule in
		// onCreateOptionsMenu.
		if(GallerySelectState.getSelectedItemSize()== 0)
			menu.findItem(R.id.action_open).setVisible(true); //makesure visible true, sebelum di hide
		else
			menu.findItem(R.id.action_open).setVisible(false);
		return true;
	}

	@Override
	protected void onResume()
	{
		Log.d(TAG, ">>> onResume");

		super.onResume();
		applyTheme();

		// The static count is read again here so the toolbar matches selections made while the
		// screen was away.
		int selectedCount = GallerySelectState.getSelectedItemSize();
		setToolbar(selectedCount);
	}

	@Override
	protected void onStart()
	{
		Log.d(TAG, ">>> onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Log.d(TAG, ">>> onStop");
		super.onStop();
	}

	/**
	 * Lets a fragment register itself as current, which decides where send and open are routed.
	 */
	public void setGalleryFragment(Fragment fragment)
	{
		this.mFragment = fragment;
	}

	/**
	 * Switches the toolbar between selection mode (count as title, done icon, green background)
	 * and normal mode (empty title, saved icon, white background). Before onCreate has found the
	 * toolbar this does nothing. The final invalidate rebuilds the menu so open and send follow
	 * the new count.
	 */
	public void setToolbar(int count)
	{
		if (mToolbar == null)
			return;

		Log.d(TAG, ">>> setToolbar::" + count);
		if (count > 0)
		{
			String countTxt = String.valueOf(count);

			mToolbar.setTitle(countTxt);
			mToolbar.setNavigationIcon(R.drawable.ic_action_done);
			mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
			mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_green_dark));
		}
		else
		{
			mToolbar.setTitle("");
			mToolbar.setNavigationIcon(mDefaultNavigationIcon);
			mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
		}

		supportInvalidateOptionsMenu();
	}
}
