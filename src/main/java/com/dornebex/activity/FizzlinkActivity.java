/*
 * Hosts one FizzlinkFragment, opened with the "flpath" intent extra, under a toolbar whose menu
 * offers upload, search, sort and an info dialog. Most menu actions are forwarded to the fragment.
 * Sorting instead shows a list dialog and passes a numeric code to the listener registered through
 * setOnSortEven. Expanding search hides the other items, puts the fragment into search mode and
 * filters its list on each edit; collapsing reverses this. The mIsSearchMode flag, shared with
 * setListExists, stops list-existence updates from changing item visibility while search is open.
 */
package com.dornebex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dornebex.fragment.FizzlinkFragment;
import com.dornebex.media.ImageCache;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.UIIface;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import com.dornebex.R;

public class FizzlinkActivity extends BaseThemeActivity {

    private static final String TAG = "FizzlinkActivity";
    /**
     * Set in onCreate and used directly by the menu, search and forwarding methods, which
     * therefore depend on onCreate having run.
     */
    FizzlinkFragment mFrgmnt;

    private Toolbar mToolbar;

    private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader;

    /**
     * The sort item, search item and search box are taken from the menu in onPrepareOptionsMenu
     * and stay null until then; setListExists and collapseActionMenuSearch check for that.
     */
    MenuItem mMenuSort;
    private MenuItem mSearchItem = null;
    EditText mEtSearch = null;

    /**
     * Rebuilt by prepareDialogInfo on every menu preparation and shown by the info action.
     */
    Dialog mDialogFizzInfo;

    /**
     * True from search expand until collapse; read by setListExists and isEnterSearchMode.
     */
    boolean mIsSearchMode = false;

    /**
     * Receives the code chosen in the sort dialog; cleared in onDestroy.
     */
    UIIface.OnSort mOnSort = null;

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (mFrgmnt != null &&
                (mFrgmnt instanceof FizzlinkFragment)) {

            FizzlinkFragment fizzFr = mFrgmnt;
            // The alternative status bar is used while the fragment reports action mode; the
            // normal one is used otherwise and before the fragment exists.
            if (fizzFr.isOnActionMode())
                applyStatusBarAlternative();
            else
                applyStatusBar();
        } else {
            applyStatusBar();
        }

        applyToolbar(mToolbar);
    }


    /**
     * Forwards to the fragment's cancel dialog for the given item.
     */
    public void cancelUploadFizzlink(Fizzlink fizz) {
        mFrgmnt.showCancelDialog(fizz);
    }

    public void collapseActionMenuSearch() {
        // Collapsing through MenuItemCompat runs the collapse listener from onPrepareOptionsMenu,
        // so the fragment leaves search mode and the hidden items return; nothing happens when the
        // menu is not ready or search is already closed.
        if (mSearchItem != null && MenuItemCompat.isActionViewExpanded(mSearchItem))
            MenuItemCompat.collapseActionView(mSearchItem);
    }

    public FizzlinkFragment getFizzlinkFragment() {
        return mFrgmnt;
    }

    public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader() {
        return mLocalImageLoader;
    }

    public boolean isEnterSearchMode() {
        return mIsSearchMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        setContentView(R.layout.activity_single_fragment);

        // When hasKitKat holds, the direction comes from the locale; when only hasJellyBeanMR1
        // holds, it is pinned to English, which is left-to-right.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Memory-only cache sized at one eighth of Utils.getMaxMemory(), e.g. 8000000 when it
        // reports 64000000.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;

        mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this);
        mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));


        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        final Configuration config = getResources().getConfiguration();
        if (Utils.hasKitKat() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL))
            actionbar.setHomeAsUpIndicator(R.drawable.arrow_right_24dp);
        else
            actionbar.setHomeAsUpIndicator(R.drawable.arrow_left_24dp);


        // On a fresh start the "flpath" extra is copied into the fragment's arguments, and null is
        // stored when the intent lacks it; after recreation the restored fragment is fetched from
        // the container instead of adding a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("flpath", getIntent().getStringExtra("flpath"));
            FragmentManager mgr = getSupportFragmentManager();
            FragmentTransaction trxn = mgr.beginTransaction();
            mFrgmnt = FizzlinkFragment.newInstance(bundle);
            trxn.replace(R.id.fragment_container, mFrgmnt);
            trxn.commit();
        } else {
            mFrgmnt = (FizzlinkFragment)
                    getSupportFragmentManager().
                            findFragmentById(R.id.fragment_container);
        }
    }

    /**
     * Builds a new dialog on every call, with seven rows whose order differs from the numeric
     * codes they send.
     */
    private void showDialogSort() {
        final Dialog thisDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.general_dialog_list, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.string_sort));

        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this, R.layout.general_dialog_list_listview);
        ArrayList<String> stringArray5 = new ArrayList<String>();
        stringArray5.add(getString(R.string.string_sort_by_name_a_to_z));
        stringArray5.add(getString(R.string.string_sort_by_name_z_to_a));

        stringArray5.add(getString(R.string.string_sort_by_size_small_to_large));
        stringArray5.add(getString(R.string.string_sort_by_size_large_to_small));
        stringArray5.add(getString(R.string.string_sort_by_date_latast_to_oldest));
        stringArray5.add(getString(R.string.string_sort_by_date_oldest_to_latest));
        stringArray5.add(getString(R.string.string_default));

        adapter5.addAll(stringArray5);
        ListView listView5 = (ListView) v.findViewById(R.id.lvDialog);
        listView5.setAdapter(adapter5);
        listView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // list positions map to the sort codes passed to the listener
                switch (position) {
                    // Row to code: name A-Z sends 1, Z-A 2, size small-to-large 5, large-to-small
                    // 6, date latest-to-oldest 3, oldest-to-latest 4, default 7; e.g. tapping the
                    // fifth row (position 4) sends 3. Without a registered listener a tap only
                    // closes the dialog.
                    case 0:
                        if (mOnSort != null)
                            mOnSort.onSort(1);
                        break;
                    case 1:
                        if (mOnSort != null)
                            mOnSort.onSort(2);
                        break;
                    case 2:
                        if (mOnSort != null)
                            mOnSort.onSort(5);
                        break;
                    case 3:
                        if (mOnSort != null)
                            mOnSort.onSort(6);
                        break;
                    case 4:
                        if (mOnSort != null)
                            mOnSort.onSort(3);
                        break;
                    case 5:
                        if (mOnSort != null)
                            mOnSort.onSort(4);
                        break;
                    case 6:
                        if (mOnSort != null)
                            mOnSort.onSort(7);
                        break;

                }

                // Closes after any row, whether or not a listener received the code.
                thisDialog.dismiss();
            }
        });

        thisDialog.setContentView(v);
        thisDialog.show();
    }

    /**
     * Builds a one-button alert: the negative button is hidden and OK only dismisses it.
     */
    private void prepareDialogInfo() {
        mDialogFizzInfo = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);


        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.general_dialog_alert, null);

        // The inflated view follows the locale when hasKitKat holds, is forced left-to-right when
        // only hasJellyBeanMR1 holds, and is left unchanged otherwise.
        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) v.findViewById(R.id.tvMessage);
        Button positive = (Button) v.findViewById(R.id.bnYesAlert);
        View negative = v.findViewById(R.id.bnNoAlert);

        negative.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(getString(R.string.string_fizzlink));
        tvMsg.setText(getString(R.string.string_fizzlink_message));

        mDialogFizzInfo.setContentView(v);


        positive.setText(getString(R.string.string_ok));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFizzInfo.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fizzlink, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();


        // The sort listener is dropped so the destroyed activity no longer holds a reference to
        // it.
        mOnSort = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Upload goes to the fragment, info shows the dialog built during menu preparation, sort
        // opens the sort dialog, and home finishes; search and unknown items do nothing here but
        // still return true.
        switch (item.getItemId()) {
            case R.id.action_upload:
                mFrgmnt.uploadFile();
                return true;
            case R.id.action_search:

                return true;
            case R.id.action_info:
                mDialogFizzInfo.show();
                return true;
            case R.id.action_sort:
                showDialogSort();
                return true;
            case android.R.id.home:
                finish();
                return true;


            default:
                return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu");

        // Looked up again on every preparation; upload and info are held in final locals so the
        // expand/collapse listener can toggle them.
        mMenuSort = menu.findItem(R.id.action_sort);
        mSearchItem = menu.findItem(R.id.action_search);
        final MenuItem addItem = menu.findItem(R.id.action_upload);
        final MenuItem infoItem = menu.findItem(R.id.action_info);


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
                // True when the edit removed or replaced text, for example before=1 and count=0
                // for a single backspace.
                boolean isBackSpace = (count == 0) || (before > 0);
                // Each edit passes the whole current text, not just the changed part, along with
                // the deletion flag.
                mFrgmnt.limitListView(searchKeyword, isBackSpace);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapse hides the keyboard, takes the fragment out of search mode, clears the
                // flag and then shows sort, upload and info again; the search item's own
                // visibility is not changed.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                mFrgmnt.leaveSearchMode();

                mIsSearchMode = false;
                mMenuSort.setVisible(true);
                addItem.setVisible(true);
                infoItem.setVisible(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expand hides the three other items and clears the box before the fragment enters
                // search mode; the flag is set last, so any setListExists call made during
                // enterSearchMode still runs with it false.
                mEtSearch.requestFocus();
                InputMethodManager imagr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imagr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                mEtSearch.requestFocus();
                mEtSearch.setText("");

                mMenuSort.setVisible(false);
                addItem.setVisible(false);
                infoItem.setVisible(false);

                mFrgmnt.enterSearchMode();

                mIsSearchMode = true;
                return true;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, so the fragment filters with an empty
                // keyword.
                mEtSearch.setText("");
            }
        });

        // The info dialog is replaced each time the menu is prepared, so the info action always
        // shows the latest one.
        prepareDialogInfo();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The theme is reapplied on each resume, which also refreshes the action-mode status bar
        // choice.
        applyTheme();
    }

    public void setListExists(boolean isExists) {
        Log.d(TAG, "setListExists:" + isExists + " " + mIsSearchMode);
        // in search mode the sort and search items keep their visibility
        if (mIsSearchMode)
            return;

        // Outside search mode, true shows and false hides both sort and search; the null checks
        // cover calls made before the menu is prepared.
        if (mMenuSort != null)
            mMenuSort.setVisible(isExists);

        if (mSearchItem != null)
            mSearchItem.setVisible(isExists);

    }

    public void setOnSortEven(UIIface.OnSort _on_sort) {
        // A later call replaces the previous listener, and passing null unregisters it.
        mOnSort = _on_sort;
    }

    public void shareFizzlink(Fizzlink fizz) {
        // Forwards to the fragment's share dialog for the given item.
        mFrgmnt.showShareDialog(fizz);
    }
}
