/*
 * Shows a three-column grid of image thumbnails chosen by the "page" intent extra: a private
 * conversation, a group conversation or the entries of the app cache directory. Each time Bradera
 * calls onBraderaStarted, the refresh spinner is shown and GalleryItem objects are gathered on a
 * background task. They are handed to showItems, which swaps them into the list shared with
 * GalleryChannelAdapter on the UI thread. Bradera is started in onCreate and onResume and finished
 * in onStop, and mRunning keeps late results away from the adapter after onDestroy.
 */
package com.dornebex.gallery;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.base.Callback.FetchGroupMessagesWithLimitCallback;
import com.bradera.base.Callback.PrivateFetchMessagesCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.StorageDir;
import com.bradera.model.GalleryItem;
import com.bradera.model.Message;
import com.bradera.signal.Signal;
import com.bradera.util.AsyncTask;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

/**
 * Acts as its own IBradera listener, so Bradera's start callback drives every load.
 */
public class ChatConvMediaActivity extends BaseThemeActivity implements IBradera {
    static final String TAG = ChatConvMediaActivity.class.getSimpleName();

    private Toolbar mToolbar;
    /**
     * Holds the toolbar's navigation icon as it was before onCreate replaces the Up indicator.
     */
    private Drawable mDefaultNavigationIcon;

    /**
     * Created in onCreate with a memory-only cache and passed to the adapter to load thumbnails.
     */
    private ThumbnailLoader mThumbnailLoader = null;

    SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    GalleryChannelAdapter mAdapter;
    private TextView mAttentionTextView;

    /**
     * Set true in onCreate and false in onDestroy; showItems checks it before touching the list or
     * adapter.
     */
    public volatile boolean mRunning;
    Bradera mBradera = null;

    /**
     * Shared with mAdapter by reference. Each load is gathered off the UI thread, then replaces the
     * contents on the UI thread just before the adapter is told.
     */
    ArrayList mGalleryItems = new ArrayList();

    /**
     * The -1 default matches no case in onBraderaStarted, so the list stays empty.
     */
    int mPage = -1;
    /**
     * Read only by the page 1 fetch, as mGroupId is only by the page 2 fetch, so either may stay
     * null.
     */
    String mFriendId = null;
    String mGroupId = null;

    private String mChannelId;
    private static final int LIMIT_LOADING = 100;
    private static volatile boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_conv_media_activity);

        mRunning = true;
        mBradera = new Bradera(this, this);

        // From KitKat on, the layout direction follows the configured locale; on Jelly Bean MR1 it
        // is forced to English, which is left to right, and older versions are left as they are.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Photos");
        setSupportActionBar(mToolbar);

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
        // Right-to-left layouts get a forward arrow so Up points toward the start edge; the
        // direction is only checked on KitKat and later, so older versions always get the back
        // arrow.
        if (Utils.hasKitKat() && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_forward);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // Init thumbnail loader
        ImageCache.ImageCacheParams imageCacheParams
                = new ImageCache.ImageCacheParams("");

        imageCacheParams.memCacheSize = Utils.getMaxMemory() / 8; // Set memory cache to 1/8 of app memory
        // With the disk cache off, thumbnails are held only in the memory cache.
        imageCacheParams.diskCacheEnabled = false;
        // Create thumbnail loader with custom arguments
        mThumbnailLoader = new ThumbnailLoader(this);
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, imageCacheParams));

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_recycle_view);

        mRecyclerView = findViewById(R.id.chat_conv_media_turn);
        mAttentionTextView = findViewById(R.id.chat_conv_media_attention);

        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager handLayoutManager = new GridLayoutManager(this,
                3,
                GridLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(handLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        // A fixed size tells RecyclerView that adapter changes don't alter its own size; ten views
        // scrolled off screen are kept and can return without rebinding.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter gets this same ArrayList object, which is why showItems edits it in place
        // and never replaces the field.
        mAdapter = new GalleryChannelAdapter(mGalleryItems, mThumbnailLoader);
        mRecyclerView.setAdapter(mAdapter);

        // Get data intent
        mPage = getIntent().getIntExtra("page", -1);
        mFriendId = getIntent().getStringExtra("friendid");
        mGroupId = getIntent().getStringExtra("id");

        // Loading starts from onBraderaStarted. onResume calls start again and onStop calls finish,
        // so each return to the foreground can trigger another load.
        if (mBradera != null && mBradera.isFinish()) {
            mBradera.start();
        }
    }

    @Override
    public void applyTheme() {
        // Base theming first, then the status bar and this toolbar are styled; onResume calls this
        // on every return.
        super.applyTheme();;

        applyStatusBar();
        applyToolbar(mToolbar);
    }

    /**
     * Case-insensitive substring check, not a suffix check: "/a/photo.JPG.tmp" lowercases to
     * contain ".jpg" and returns true, while "/a/notes.txt" matches none of the eight extensions
     * and returns false.
     */
    private boolean checkFileIsImage(String path) {
        String arr_image[] = new String[]{".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg"};
        for (String image : arr_image) {
            if (path.toLowerCase().contains(image)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, ">>> onDestroy");
        super.onDestroy();

        mBradera.destroy();
        // Once mRunning is false, showItems runnables still queued on the UI thread leave the list
        // and adapter alone.
        mGalleryItems.clear();

        mRunning = false;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, ">>> onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, ">>> onResume");
        super.onResume();
        mBradera.start();
        applyTheme();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, ">>> onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, ">>> onStop");
        super.onStop();

        mBradera.finish();
    }

    @Override
    public void onBraderaStarted() {
        // Posting to the RecyclerView moves the spinner update onto the UI thread; the fetch
        // itself then runs on a background task.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Locks on the class object, which is shared by all instances of this activity.
                synchronized (ChatConvMediaActivity.class) {
                    mRefreshLayout.setRefreshing(true);
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // mPage chooses the source: 1 fetches by mFriendId, 2 by mGroupId and
                            // 73 lists the cache directory; any other value produces no items.
                            switch (mPage) {
                                case 1:
                                    // The start value 0L, the "<>" argument and the limit of 100
                                    // are passed to Bradera as they are; the messages come back
                                    // through onData.
                                    mBradera.chatFetchImagesWithLimit(mFriendId, 0L, "<>",
                                            new PrivateFetchMessagesCallback() {
                                                @Override
                                                public void onData(List l, int msgcount) {
                                                    // Built in a fresh list so that the shared list is
                                                    // only touched on the UI thread inside showItems.
                                                    final ArrayList loaded = new ArrayList();
                                                    for (Object object : l) {
                                                        Message msg = (Message) object;

                                                        GalleryItem galleryItem = null;
                                                        // The data file path wins over the image file path.
                                                        // A non-empty data path whose file is missing skips
                                                        // the message outright, without trying the image
                                                        // path. For example, data "" and an existing image
                                                        // "/p/a.png" give an item with all four fields
                                                        // "/p/a.png".
                                                        if (msg.getDataFilePath().length() > 0) {
                                                            String path = msg.getDataFilePath();
                                                            if (new File(path).exists()) {
                                                                Log.d(TAG, "This file: " + path + " is exist");
                                                                galleryItem = new GalleryItem(path, path, path, path);
                                                            } else {
                                                                Log.d(TAG, "This file: " + path + " is not exist");
                                                                continue;
                                                            }
                                                        }

                                                        // galleryItem is still null here only when the data
                                                        // path was empty; a missing image file also skips
                                                        // the message.
                                                        if (galleryItem == null && msg.getImageFilePath().length() > 0) {
                                                            String path = msg.getImageFilePath();
                                                            if (new File(path).exists()) {
                                                                Log.d(TAG, "This file: " + path + " is exist");
                                                                galleryItem = new GalleryItem(path, path, path, path);
                                                            } else {
                                                                Log.d(TAG, "This file: " + path + " is not exist");
                                                                continue;
                                                            }
                                                        }

                                                        // Null when both paths are empty, so such messages
                                                        // add nothing.
                                                        if (galleryItem != null) {
                                                            loaded.add(galleryItem);
                                                        }
                                                    }
                                                    // Called once per onData delivery, so each delivery
                                                    // replaces what the grid shows.
                                                    showItems(loaded);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }

                                                // On error nothing is shown or logged, and the grid
                                                // keeps its previous items.
                                                @Override
                                                public void onError() {

                                                }
                                            },
                                            100);
                                    break;
                                case 2:
                                    // Same handling as the private case, through the group
                                    // callback, which gets no message count, with an extra true
                                    // argument after the limit.
                                    mBradera.groupFetchImagesWithLimit(mGroupId, 0L, "<>",
                                            new FetchGroupMessagesWithLimitCallback() {
                                                @Override
                                                public void onData(List l) {
                                                    // Items are built exactly as in the private case:
                                                    // data path first, image path second, messages with
                                                    // missing files skipped.
                                                    final ArrayList loaded = new ArrayList();
                                                    for (Object object : l) {
                                                        Message msg = (Message) object;

                                                        GalleryItem galleryItem = null;
                                                        if (msg.getDataFilePath().length() > 0) {
                                                            String path = msg.getDataFilePath();
                                                            if (new File(path).exists()) {
                                                                Log.d(TAG, "This file: " + path + " is exist");
                                                                galleryItem = new GalleryItem(path, path, path, path);
                                                            } else {
                                                                Log.d(TAG, "This file: " + path + " is not exist");
                                                                continue;
                                                            }
                                                        }

                                                        if (galleryItem == null && msg.getImageFilePath().length() > 0) {
                                                            String path = msg.getImageFilePath();
                                                            if (new File(path).exists()) {
                                                                Log.d(TAG, "This file: " + path + " is exist");
                                                                galleryItem = new GalleryItem(path, path, path, path);
                                                            } else {
                                                                Log.d(TAG, "This file: " + path + " is not exist");
                                                                continue;
                                                            }
                                                        }

                                                        if (galleryItem != null) {
                                                            loaded.add(galleryItem);
                                                        }
                                                    }
                                                    showItems(loaded);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {

                                                }
                                            },
                                            100,
                                            true);
                                    break;
                                case 73:
                                    // Lists every entry of the cache directory, subdirectories
                                    // included.
                                    File dir = new File(StorageDir.getCacheDir());
                                    File[] listFile = dir.listFiles();
                                    ArrayList loaded = new ArrayList();
                                    // listFiles returns null when the directory is missing or
                                    // unreadable. The break then skips showItems, so the grid
                                    // keeps its previous items, but the spinner is still cleared
                                    // below.
                                    if (listFile == null) {
                                        break;
                                    }
                                    for (int i = 0; i < listFile.length; i++) {
                                        File file = listFile[i];
                                        String name = file.getAbsolutePath();
                                        // Entries whose absolute path contains "nomedia" anywhere
                                        // are left out. The others get the bare file name for the
                                        // first two fields and the absolute path for the last two.
                                        if (!file.getAbsolutePath().contains("nomedia")) {
                                            Log.e("Lul", "File name: " + name);
                                            GalleryItem galleryItem = new GalleryItem(file.getName(), file.getName(), name, name);
                                            loaded.add(galleryItem);
                                        }
                                    }
                                    showItems(loaded);
                                    break;
                                default:
                                    break;
                            }
                            // Runs once the switch is done, whether or not any item was produced,
                            // so the spinner also turns off for an unknown page or an empty
                            // result.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the list with one load's items on the UI thread. After onDestroy the adapter is not
     * notified.
     */
    void showItems(final ArrayList loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRunning) {
                    // Cleared and refilled in place because the adapter holds this same list
                    // object; changing it only here, on the UI thread, keeps the adapter from
                    // seeing a half-built list.
                    mGalleryItems.clear();
                    mGalleryItems.addAll(loaded);
                    // A full refresh rather than per-item change notifications.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // No signal is handled here, so every one gets false.
        return false;
    }


}
