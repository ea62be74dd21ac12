/*
 * Shows one shared file full-screen by hosting a viewer fragment, and routes toolbar actions,
 * results from a child screen and lifecycle events to that fragment. On first creation it builds
 * the fragment's arguments from the launching intent; after recreation it finds the existing
 * fragment and restores the shown sequence from saved state. A photo loader with a memory-only
 * cache is made in onCreate and handed to the fragment each time. The delete action uses
 * mSequence, which is fixed at creation or restore.
 */
package com.dornebex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.dornebex.fragment.FizzlinkFileViewerFragment;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class FizzlinkFileViewerActivity extends BaseThemeActivity {

    public static final String  	TAG = "FizzlinkFileViewerActivity";

    private FizzlinkFileViewerFragment mFrgmnt;
    private UserPhotoLoader mUserPhotoLoader;
    private Toolbar mToolbar;

    private MenuItem mMenuDelete;
    /**
     * Sequence of the file on screen, passed to the delete dialog and kept across recreation under
     * "shown_sequence".
     */
    private long mSequence;

    @Override
    public void applyTheme() {
        super.applyTheme();

        applyStatusBarBlack();

        applyToolbarTransparent(mToolbar);

    }

    /**
     * Takes a View so it can serve as a layout click handler; the download itself is done by the
     * fragment.
     */
    public void downloadFizzlink(View v) {
        mFrgmnt.downloadFizzlink();
    }

    public void hideMenuDelete() {
        // The item exists only after onCreateOptionsMenu has run, so an earlier call does nothing.
        if(mMenuDelete!=null) {
            mMenuDelete.setVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult(chatgroupviewactivity): " + requestCode + " " + resultCode);
        // Only request code 40 is handled: result 1 asks the fragment to download and view the
        // file, result 2 opens its share dialog; other codes or results are ignored.
        switch (requestCode) {
            case 40:
                switch (resultCode) {
                    case 1: //download
                    {
                        long idsequence = intent.getLongExtra("idsequence",0);
                        String fizzlink = intent.getStringExtra("fizzlink");

                        mFrgmnt.downloadFizzlinkAndViewThis();
                        break;
                    }
                    case 2: //share
                    {
                        long idsequence = intent.getLongExtra("idsequence",0);
                        String fizzlink = intent.getStringExtra("fizzlink");

                        mFrgmnt.showShareDialog();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fizzlinkfileviewer);

        // On KitKat and later the direction follows the configured locale; on JellyBean MR1 up to
        // KitKat it is forced to English, so left to right.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        }
        else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        ((FrameLayout)findViewById(R.id.root)).setBackgroundColor(getResources().getColor(R.color.black));

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        Configuration configuration = getResources().getConfiguration();
        // The RTL check only runs on KitKat or later, so older devices always get the left arrow;
        // an RTL locale on KitKat gets the right-pointing arrow.
        bar.setHomeAsUpIndicator((Utils.hasKitKat() && (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? R.drawable.ic_toolbar_arrow_right_white : R.drawable.ic_toolbar_arrow_left_white));

        FragmentTransaction ft;

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment in
            // R.id.content, so it is looked up rather than created again.
            mFrgmnt = (FizzlinkFileViewerFragment)getSupportFragmentManager().findFragmentById(R.id.content);
            mSequence = savedInstanceState.getLong("shown_sequence", 0);
        }
        else {
            Bundle data = new Bundle();

            String fizzlink = getIntent().getStringExtra("slink");
            // When no "slink" extra is given, the link is taken from the last path segment of the
            // intent's data URI, and stays null if there is no URI.
            if(fizzlink==null){
                Uri intentUri = getIntent().getData();
                if(intentUri!=null) {
                    fizzlink = intentUri.getLastPathSegment();
                }
            }
            data.putString("id", getIntent().getStringExtra("id"));
            data.putString("topic_key", getIntent().getStringExtra("topic_key"));
            data.putLong("sequence", getIntent().getLongExtra("sequence", 0));
            mSequence = getIntent().getLongExtra("sequence", 0);
            data.putString("slink", fizzlink);
            data.putLong("timestamp", getIntent().getLongExtra("timestamp", 0));

            Log.d(TAG, "sequence:" + getIntent().getLongExtra("sequence", 0));
            Log.d(TAG, "slink:" + getIntent().getStringExtra("slink"));

            ft = getSupportFragmentManager().beginTransaction();
            mFrgmnt = FizzlinkFileViewerFragment.newInstance(data);
            ft.replace(R.id.content, mFrgmnt);

            ft.commit();
        }

        // The cache is rebuilt on every creation, restore included, because the loader is not kept
        // in saved state.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");

        // Set memory cache to an eighth of the maximum memory
        final int memClass = Utils.getMaxMemory();
        // For example, a value of 64 from getMaxMemory gives a cache size of 8.
        cacheParams.memCacheSize = memClass / 8;

        cacheParams.diskCacheEnabled = false;
        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);

        // Needed on both branches above, since the restored fragment does not keep the loader from
        // its previous instance.
        mFrgmnt.setPhotoLoader(mUserPhotoLoader);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fizzlinkfileviewer, menu);

        mMenuDelete = menu.findItem(R.id.action_delete);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "sequence:" + intent.getLongExtra("sequence", 0));
        Log.d(TAG, "slink:" + intent.getStringExtra("slink"));

        // Later getIntent() calls see this intent, but the fragment on screen is not rebuilt, so
        // the delete action keeps the sequence of the file shown.
        setIntent(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home: {
                // Up simply closes the viewer and returns true, so super is not called for it.
                finish();
                return true;
            }
            case R.id.action_save: {
                mFrgmnt.saveToMyFizzlink();
                break;
            }
            case R.id.action_delete: {
                // Uses the stored sequence, not the current intent, so the file on screen is the
                // one offered for deletion.
                mFrgmnt.showDeleteFizzlinkDialog(mSequence);
                break;
            }
            case R.id.action_share: {
                mFrgmnt.showShareDialog();
                break;
            }
        }

        // The save, delete and share cases fall through to super after acting on the fragment.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("shown_sequence", mSequence);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is stopped whenever the screen leaves the foreground.
        mFrgmnt.stopPlayer();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the black status bar and transparent toolbar each time the screen returns.
        applyTheme();

    }


    public void openFile(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving app read the URI without holding its own permission to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
