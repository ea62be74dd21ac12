/*
 * Shows the call history fragment under a toolbar with a search action view, and owns the two
 * image loaders that the fragment reads through the getters. onCreate builds one memory-only cache
 * configuration for both loaders, then adds or restores the fragment. Each onPrepareOptionsMenu
 * finds the search field again and wires its text, focus, expand and clear listeners. Those
 * listeners forward to an onSearchCallHistory that must be registered through
 * setOnSearchHistoryCall. The clear menu item asks the fragment to delete all history.
 */
package com.dornebex.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LayoutDirection;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dornebex.fragment.CallHistoryFragment;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class CallHistoryActivity extends BaseThemeActivity {
    final static String TAG = CallHistoryActivity.class.getSimpleName();
    private CallHistoryFragment mFrgmnt;
    private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader;
    private UserPhotoLoader mUserPhotoLoader = null;
    private Toolbar mToolbar;
    /**
     * Package-private so the listener classes can call it; null until registered, and those
     * listeners call it without checking.
     */
    CallHistoryActivity.onSearchCallHistory mOnSearchCallHistory = null;
    private MenuItem mSearchItem = null;
    /**
     * Package-private for the same listeners; reassigned on each onPrepareOptionsMenu and null
     * before the first one.
     */
    EditText mEtSearch = null;

    public CallHistoryActivity() {
    }

    public void applyTheme() {
        super.applyTheme();
        this.applyStatusBar();
        this.applyToolbar(this.mToolbar);
    }

    /**
     * These getters return what onCreate built and null before it runs.
     */
    public CallHistoryFragment getCallHistoryFragment() {
        return this.mFrgmnt;
    }

    public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader() {
        return this.mLocalImageLoader;
    }

    public UserPhotoLoader getUserPhotoLoader() {
        return this.mUserPhotoLoader;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_call_history);
        if (Utils.hasKitKat()) {
            this.getResources().getConfiguration().setLayoutDirection(this.getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            this.getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        RelativeLayout mainContainer = (RelativeLayout) this.findViewById(R.id.main_container);
        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar_main);
        this.setSupportActionBar(this.mToolbar);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        // The memory cache gets one eighth of Utils.getMaxMemory; for example, 256 MB yields 32
        // MB. The disk cache is turned off.
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;
        this.mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this);
        this.mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        // The photo loader gets the same parameters object, so both loaders follow the same size
        // limits.
        this.mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        this.mUserPhotoLoader.setLoadingImage(R.drawable.albus_no_photo_male_small);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        boolean isRtl = false;
        Configuration configuration = this.getResources().getConfiguration();
        // isRtl stays false unless Utils.hasKitKat reports true; a right-to-left layout gets the
        // forward arrow so it points toward the start edge.
        if (Utils.hasKitKat()) {
            isRtl = configuration.getLayoutDirection() == LayoutDirection.RTL;
        }

        actionBar.setHomeAsUpIndicator(isRtl ? R.drawable.ic_arrow_forward_black_24dp : R.drawable.ic_arrow_back_black_24dp);
        // Fresh start creates the fragment; after recreation the instance the fragment manager
        // restored is looked up instead of adding a second one.
        if (bundle == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            this.mFrgmnt = CallHistoryFragment.newInstance(true);
            transaction.replace(2131296596, this.mFrgmnt);
            transaction.commit();
        } else {
            this.mFrgmnt = (CallHistoryFragment) this.getSupportFragmentManager().findFragmentById(2131296596);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_call_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, including those neither case matches, so the superclass
        // never sees them.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_call_history_clear:
                this.getCallHistoryFragment().clearAllHistoryCall();
                break;
        }

        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        this.mSearchItem = menu.findItem(R.id.ml_call_profile_search);
        View actionView = MenuItemCompat.getActionView(this.mSearchItem);
        ImageButton clearButton = (ImageButton) actionView.findViewById(R.id.ib_search_clear);
        EditText previousSearch = this.mEtSearch;
        this.mEtSearch = (EditText) actionView.findViewById(R.id.et_call_search);
        this.mEtSearch.setImeOptions(6);
        // This method can run many times. The text watcher is added only when the field is a
        // different view than last time, because addTextChangedListener stacks watchers and a
        // repeat would run every search twice. The focus, expand and click listeners use setters
        // that replace the previous one, so they are set every time.
        if (this.mEtSearch != previousSearch) {
            this.mEtSearch.addTextChangedListener(new CallHistoryActivity$SearchTextWatcher(this));
        }
        this.mEtSearch.setOnFocusChangeListener(new CallHistoryActivity$SearchFocusLost(this));
        MenuItemCompat.setOnActionExpandListener(this.mSearchItem, new CallHistoryActivity$SearchActionExpand(this));
        clearButton.setOnClickListener(new CallHistoryActivity$SearchClearClick(this));
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();
        this.applyTheme();
        // Before the menu is first prepared there is no field whose window token could be used.
        if (this.mEtSearch != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard only while an editor is accepting text.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(this.mEtSearch.getWindowToken(), 0);
            }
        }

    }

    public void setOnSearchHistoryCall(CallHistoryActivity.onSearchCallHistory onSearchCallHistory) {
        this.mOnSearchCallHistory = onSearchCallHistory;
    }

/**
 * prepareSearch is called on expand and leaveSearch on collapse. searcByKeywords receives the full
 * field text and whether the edit shrank it, or false and "" when the field loses focus.
 */
public interface onSearchCallHistory {
    void leaveSearch();

    void prepareSearch();

    void searcByKeywords(boolean isDeleting, String keywords);
}}
