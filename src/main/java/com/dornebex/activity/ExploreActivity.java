/*
 * Hosts a single ExploreFragment under a toolbar with a collapsible search action, and relays
 * search input to the listener registered through setOnSearchChannel. onCreate sets the layout
 * direction and the toolbar's up arrow, builds two image loaders from one memory-only cache
 * setting, and attaches the fragment; getters expose the loaders to other code. When the search
 * item expands, when its text or focus changes, and when it collapses, the matching
 * onSearchChannel callback fires, so a listener must be registered before search is used. The
 * subscribe callbacks update or close the dialog tagged "CHANNEL", then detach and reattach the
 * fragment to rebuild it with loading turned off.
 */
package com.dornebex.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.fragment.ExploreFragment;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class ExploreActivity extends BaseThemeActivity {

    /**
     * Created fresh or recovered from the FragmentManager in onCreate, and detached and reattached
     * by both subscribe callbacks.
     */
    private ExploreFragment mFrgmnt;
    private Toolbar mToolbar;

    /**
     * Called directly by every search listener set up in onPrepareOptionsMenu, so
     * setOnSearchChannel has to run before the user touches the search item.
     */
    onSearchChannel mOnSearchChannel = null;

    private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader;
    private UserPhotoLoader mUserPhotoLoader = null;


    private MenuItem mSearchItem = null;
    /**
     * Stays null until onPrepareOptionsMenu first runs, which is why onResume checks it before
     * hiding the keyboard.
     */
    EditText mEtSearch = null;

    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBar();
        applyToolbar(mToolbar);
    }

    /**
     * The subscribe result goes to the "CHANNEL" dialog only when that dialog is present; the
     * fragment is rebuilt either way.
     */
    public void closeSubscribeDialog(boolean success) {
        Fragment frgmnt = getSupportFragmentManager().findFragmentByTag("CHANNEL");
        if (frgmnt != null) {
            ChannelProfileDialog dialog = (ChannelProfileDialog) frgmnt;
            dialog.changeStatus(success);
        }
        // Detaching destroys the fragment's view and attaching recreates it, so the new view is
        // built after setmIsUseLoading(false) has been applied; both transactions are queued in
        // this order.
        getSupportFragmentManager().beginTransaction().detach(mFrgmnt).commit();
        mFrgmnt.setmIsUseLoading(false);
        getSupportFragmentManager().beginTransaction().attach(mFrgmnt).commit();
    }

    /**
     * Same rebuild as closeSubscribeDialog, but the "CHANNEL" dialog is dismissed instead of being
     * told the outcome.
     */
    public void errorSubscribeDialog() {
        Log.d(TAG, "onErrorSubscribe");
        Fragment frgmnt = getSupportFragmentManager().findFragmentByTag("CHANNEL");
        if (frgmnt != null) {
            ChannelProfileDialog dialog = (ChannelProfileDialog) frgmnt;
            dialog.dismiss();
        }
        getSupportFragmentManager().beginTransaction().detach(mFrgmnt).commit();
        mFrgmnt.setmIsUseLoading(false);
        getSupportFragmentManager().beginTransaction().attach(mFrgmnt).commit();
    }

    public ExploreFragment getExploreFragment() {
        return mFrgmnt;
    }

    public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader() {
        return mLocalImageLoader;
    }

    public UserPhotoLoader getUserPhotoLoader() {
        return mUserPhotoLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);

        // When hasKitKat holds, the direction follows the current locale; otherwise, when
        // hasJellyBeanMR1 holds, it is pinned to English, which is left-to-right; neither call
        // runs on older releases.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Both loaders share these settings: a memory cache of one eighth of Utils.getMaxMemory(),
        // e.g. 8000000 when it reports 64000000, and no disk cache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;

        mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this);
        mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        mUserPhotoLoader.setLoadingImage(R.drawable.profile_photo_128);


        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        final Configuration config = getResources().getConfiguration();
        // The right-pointing arrow appears only when hasKitKat holds and the layout is
        // right-to-left; every other case, including older releases, gets the left arrow.
        if (Utils.hasKitKat() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL))
            actionbar.setHomeAsUpIndicator(R.drawable.arrow_right_24dp);
        else
            actionbar.setHomeAsUpIndicator(R.drawable.arrow_left_24dp);


        // A new fragment is added only on a fresh start; after recreation the FragmentManager has
        // already restored the old one, so it is looked up rather than added a second time.
        if (savedInstanceState == null) {
            FragmentManager mgr = getSupportFragmentManager();
            FragmentTransaction trxn = mgr.beginTransaction();
            mFrgmnt = ExploreFragment.newInstance(true);
            trxn.replace(R.id.fragment_container, mFrgmnt);
            trxn.commit();
        } else {
            mFrgmnt = (ExploreFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragment_container);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.explore_search, menu);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes the activity; every other item is also reported as consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return true;
        }
    }


    /**
     * Wires the search action view each time the menu is prepared: the text box, its clear button
     * and the expand/collapse listener.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mSearchItem = menu.findItem(R.id.action_search_explore);

        View view = MenuItemCompat.getActionView(mSearchItem);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.close_btn_search);
        mEtSearch = (EditText) view.findViewById(R.id.edit_txt_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String searchKeyword = mEtSearch.getText().toString();

                // Counts as deletion when nothing was inserted or fewer characters were inserted
                // than replaced: a backspace gives before=1, count=0 and true; typing one letter
                // gives before=0, count=1 and false; an autocomplete turning "hel" into "hello"
                // gives before=3, count=5 and false.
                boolean isBackSpace = (count == 0) || (before > count);
                mOnSearchChannel.searcByKeywords(isBackSpace, searchKeyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fires both on gaining and on losing focus, and each time resets the search to an empty
        // keyword that is not flagged as deletion.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mOnSearchChannel.searcByKeywords(false, "");
            }
        });

        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                Log.d(TAG, "onMenuItemActionCollapse");

                // The keyboard is hidden before the listener leaves search, and returning true
                // lets the collapse go ahead.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                mOnSearchChannel.leaveSearch();


                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                Log.d(TAG, "onMenuItemActionExpand");

                // Focus, keyboard and text clearing come before the listener is told to prepare;
                // clearing the text also runs the text watcher with an empty keyword.
                mEtSearch.requestFocus();
                InputMethodManager imagr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imagr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                mEtSearch.requestFocus();
                mEtSearch.setText("");

                mOnSearchChannel.prepareSearch();
                mOnSearchChannel.prepareSearch();
                return true;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, so the listener receives an empty
                // keyword rather than a separate cancel call.
                mEtSearch.setText("");
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reapplied on every resume so the status bar and toolbar match the current
        // theme.
        applyTheme();

        // hide keyboard when resumed
        if (mEtSearch != null) {
            // The keyboard is hidden only after the search box exists and the input method reports
            // that it is accepting text.
            InputMethodManager imagr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imagr.isAcceptingText())
                imagr.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }

    }

    public void setOnSearchChannel(onSearchChannel _on_search_channel) {
        mOnSearchChannel = _on_search_channel;
    }

    /**
     * Called in use order: prepareSearch when the search item expands, searcByKeywords with a
     * deletion flag and the whole current text on each edit or focus change, and leaveSearch when
     * it collapses.
     */
    public interface onSearchChannel {
        public void prepareSearch();

        public void searcByKeywords(boolean delKeyword, String keyword);

        public void leaveSearch();
    }
}
