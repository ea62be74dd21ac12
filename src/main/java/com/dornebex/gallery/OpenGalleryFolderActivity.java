/*
 * Hosts a gallery folder screen that shows either a picture or a video folder fragment, chosen in
 * onCreate from GalleryVars.getState(). It builds two thumbnail loaders that share one memory-only
 * cache setup, and exposes them to the fragment through getters. The toolbar's Send and Add menu
 * items are shown or hidden from the selection count in GallerySelectState. Send goes to the
 * fragment's send method. Add opens a system picker, and onActivityResult forwards the single
 * picked file to a full-screen picture or video activity, together with the chat, person and page
 * ids read from the launching intent.
 */
package com.dornebex.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.VideoThumbnailLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.GalleryItem;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import com.dornebex.R;

/**
 * Fragments reach the shared loaders and the toolbar through this activity; setToolbar changes the
 * toolbar to show how many items are selected.
 */
public class OpenGalleryFolderActivity extends BaseThemeActivity {

    private Toolbar mToolbar;
    private ThumbnailLoader mThumbnailLoader = null;
    private VideoThumbnailLoader mVideoThumbnailLoader = null;

    private String mChatID;
    private int mPersonID;
    private int mPageID;
    private int mPageFromId;
    private Fragment mFragment;

    /**
     * Runs from onResume, so mToolbar has already been set by onCreate.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBar();
        applyToolbar(mToolbar);
    }

    /**
     * The loader is created in onCreate and is null until then, so fragments should call this only
     * once the activity has been created.
     */
    public ThumbnailLoader getThumbnailLoader() {
        return mThumbnailLoader;
    }

    public VideoThumbnailLoader getVideoThumbnailLoader() {
        return mVideoThumbnailLoader;
    }

    /**
     * Handles the pickers opened by the Add menu item; request codes 5 and 6 must match the ones
     * passed to startActivityForResult in onOptionsItemSelected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return a result other than RESULT_OK and are ignored, so data is only
        // read when a file was actually chosen.
        if (resultCode == Activity.RESULT_OK) {

            final int PICK_IMAGE = 5;

            String imagePath;
            Uri select;
            switch (requestCode) {
                case PICK_IMAGE:
                    select = data.getData();
                    // Turns the picker's content URI into a file path; the file name is then the
                    // text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
                    imagePath = MediaFilePath.getPath(this, select);

                    ArrayList<GalleryItem> fileList = new ArrayList<GalleryItem>();

                    Uri uri = Uri.parse(imagePath);

                    String name = uri.getPath();
                    String imageName = name.substring(name.lastIndexOf('/')+1);
                    // A one-item list is built, so gallery_position is always 0 and the viewer
                    // opens on the picked file.
                    fileList.add(new GalleryItem(imageName,uri.toString()));

                    Intent intent = new Intent(this, FullScreenPictureActivity.class);
                    intent.putParcelableArrayListExtra("gallery_items", fileList);
                    intent.putExtra("gallery_position", 0);
                    intent.putExtra("gallery_chatid", mChatID);
                    intent.putExtra("gallery_person id", mPersonID);
                    intent.putExtra("gallery_pageid", mPageID);
                    intent.putExtra("gallery_folder_name", "Others");
                    intent.putExtra("gallery_additional_desc", mPageFromId);
                    // Marks the item as coming from outside the folder list, which is why the
                    // folder name is fixed to "Others".
                    intent.putExtra("gallery_other_gallery", true);

                    startActivity(intent);

                    break;

                case 6:
                    select = data.getData();
                    imagePath = MediaFilePath.getPath(this, select);

                    ArrayList<GalleryItem> videoList = new ArrayList<GalleryItem>();

                    uri = Uri.parse(imagePath);

                    name = uri.getPath();
                    imageName = name.substring(name.lastIndexOf('/')+1);
                    videoList.add(new GalleryItem(imageName,uri.toString()));

                    // The video path forwards the chat, page and additional-description extras but
                    // no person id and no folder name.
                    intent = new Intent(this, GalleryPlayVideoActivity.class);
                    intent.putParcelableArrayListExtra("gallery_items", videoList);
                    intent.putExtra("gallery_position", 0);
                    intent.putExtra("gallery_chatid", mChatID);
                    intent.putExtra("gallery_pageid", mPageID);
                    intent.putExtra("gallery_additional_desc", mPageFromId);
                    intent.putExtra("gallery_other_gallery", true);

                    startActivity(intent);

                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.opengallery_folder);

        // On KitKat and above the layout direction follows the current locale; from JellyBean MR1
        // up to KitKat it is forced to left-to-right with Locale.ENGLISH.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        Configuration config = getResources().getConfiguration();
        int leftIcon;
        // The mirrored back icon is chosen only when the direction was set from the locale above
        // and that locale reads right to left.
        if (Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            leftIcon = R.drawable.back_icon_rtl;
        else
            leftIcon = R.drawable.back_icon;

        ab.setHomeAsUpIndicator(leftIcon);

        // Tapping navigation closes the screen here, so the home case in onOptionsItemSelected
        // only logs.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Set image cache
        String IMAGE_CACHE_DIR = "";

        ImageCache.ImageCacheParams imgParm = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

        // The memory cache gets one eighth of what Utils.getMaxMemory returns; for example, 65536
        // gives 8192.
        imgParm.memCacheSize = Utils.getMaxMemory() / 8;

        // Thumbnails are kept only in memory, and both loaders are given the same cache
        // parameters.
        imgParm.diskCacheEnabled = false;

        mThumbnailLoader = new ThumbnailLoader(this);
        mVideoThumbnailLoader = new VideoThumbnailLoader(this);

        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, imgParm));
        mVideoThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, imgParm));

        // Missing extras leave the chat id null and the integer ids at -1; these values are passed
        // on unchanged in onActivityResult.
        mChatID = getIntent().getStringExtra("gallery_chatid");
        mPersonID = getIntent().getIntExtra("gallery_person id", -1);
        mPageID = getIntent().getIntExtra("gallery_pageid", -1);
        mPageFromId = getIntent().getIntExtra("gallery_additional_desc", -1);

        // A fragment is added only on first creation; after a restore, the fragment manager has
        // already put the old fragment back into the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // State 0 selects the picture folder fragment and state 1 the video folder fragment.
            int state = GalleryVars.getState();
            mFragment = null;
            if (state == 0) {
                mFragment = OpenGalleryPictureFolderFragment.newInstance();
            }
            else if (state == 1) {
                mFragment = OpenGalleryVideoFolderFragment.newInstance();
            }
            fragmentTransaction.replace(R.id.LL_GalleryLayout, mFragment);
            fragmentTransaction.commit();
        } else {
            // Re-links mFragment to the restored instance so Send and Add still reach the fragment
            // on screen.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.LL_GalleryLayout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_options, menu);

        // The lookup is posted to the main-thread queue so that it runs after the menu has been
        // inflated; the view may still be missing, which the null check covers.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                TextView text = (TextView) findViewById(R.id.menu_itemSend);

                if (text != null) {
                    // Send is hidden with no selection and shown as white text once at least one
                    // item is selected.
                    if (GallerySelectState.getSelectedItemSize() == 0) {
                        text.setText("");
                        text.setVisibility(View.GONE);
                    } else {
                        text.setText(getResources().getString(R.string.Send));
                        text.setVisibility(View.VISIBLE);
                        text.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "back to past");
                break;

            case R.id.menu_itemSend:
                Log.d(TAG, "enter menu from act send");
                // The send call depends on the fragment's type, which matches the state picked in
                // onCreate.
                if (mFragment instanceof OpenGalleryPictureFolderFragment) {
                    ((OpenGalleryPictureFolderFragment) mFragment).sendPictureList();
                }
                else if (mFragment instanceof OpenGalleryVideoFolderFragment) {
                    ((OpenGalleryVideoFolderFragment) mFragment).sendVideoList();
                }
                break;

            case R.id.menu_itemAdd:
                //Add icon
                if (mFragment instanceof OpenGalleryPictureFolderFragment) {
                    final int PICK_IMAGE = 5;
                    // Opens the system content picker limited to images; with no app able to
                    // handle it, a toast is shown and nothing is started.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    try {
                        startActivityForResult(intent, PICK_IMAGE);
                    } catch (ActivityNotFoundException e) {
                        AlbusUtils.setToastView(this, getString(R.string.NoAppToHandleText));
                    }
                }
                else if (mFragment instanceof OpenGalleryVideoFolderFragment) {
                    final int PICK_VIDEO = 6;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
                    try {
                        startActivityForResult(intent, PICK_VIDEO);
                    } catch (ActivityNotFoundException e) {
                        AlbusUtils.setToastView(this, getString(R.string.NoAppToHandleText));
                    }

                }

                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (GallerySelectState.getSelectedItemSize() == 0) {
            menu.findItem(R.id.menu_itemAdd).setVisible(true);
        } else {
            menu.findItem(R.id.menu_itemAdd).setVisible(false);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyTheme();
    }

    /**
     * A positive count is shown as the title with a close icon and the selection colours; zero or
     * below clears the title and goes back to the theme colours.
     */
    public void setToolbar(int selected) {
        // Returns without change if called before onCreate has set the toolbar.
        if (mToolbar == null) {
            return;
        }

        Log.d(TAG, ">>> setToolbar::" + selected);

        if (selected > 0) {
            String number = String.valueOf(selected);
            mToolbar.setTitle(number);
            mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor));
            mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        } else {
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(mToolbar.getNavigationIcon());
            mToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.appTheme));
            mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor));
        }

        // Rebuilds the menu so Send and Add match the new selection count.
        supportInvalidateOptionsMenu();
    }



}
