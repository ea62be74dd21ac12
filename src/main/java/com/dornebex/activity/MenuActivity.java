/*
 * An Android screen that shows one fragment picked from the "page" intent extra, sets up the
 * toolbar for it or hides it, and sends that fragment's friend and group requests to a Bradera
 * instance. Bradera is built in onCreate, started in onResume, finished in onStop and destroyed in
 * onDestroy. Request results arrive in callbacks that refresh mFragment after casting it to the
 * fragment class of the page that made the request, so a call from any other page fails that cast
 * with ClassCastException. mUpdateNotif records that a notification-related request was made, and
 * the home button turns it into RESULT_OK for the caller.
 */
package com.dornebex.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dornebex.R;
import com.dornebex.fragment.AboutFragment;
import com.dornebex.fragment.GroupMemberFragment;
import com.dornebex.fragment.NotificationFragment;
import com.dornebex.fragment.QrcodeViewFragment;
import com.dornebex.fragment.WhoIsLikeFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Hosts a single fragment chosen by the "page" intent extra and forwards that fragment's friend
 * and group actions to Bradera. Several callbacks cast mFragment to the fragment type of the page
 * that issues them.
 */
public class MenuActivity extends BaseThemeActivity implements IBradera {
    static final String TAG = MenuActivity.class.getSimpleName();

    private ActionBar mAb = null;
    /**
     * The search field inside the search action view. It is assigned only when the group member
     * menu is inflated, so it stays null on every other page.
     */
    EditText mEtSearch = null;

    Bradera mBradera = null;

    private Intent mIntent = null;
    /**
     * Set by the switch in onCreate and replaced by the restored fragment on recreation. The
     * default branch never assigns it.
     */
    Fragment mFragment = null;
    /**
     * Non-null only on the group member page, which is why collapseActionMenuSearch checks it
     * before use.
     */
    private MenuItem mSearchItem = null;

    private User mUser = null;

    /**
     * Stays -1 until onCreate reads the extra, and is also -1 when the extra is missing, which
     * leads to the default branch.
     */
    int mPageFrag = -1;

    /**
     * Written only by the search expand and collapse listeners, and read through
     * isEnterSearchMode.
     */
    boolean mIsSearchMode = false;

    /**
     * Set to true before the request is sent by blockPendingfriend,
     * blockPendingfriendFromWhoIsLike, acceptFriend, declineFriend, acceptGroup and rejectGroup.
     * It is never reset, so a request that fails still counts.
     */
    private boolean mUpdateNotif = false;

    /**
     * Null until setAB or hideAB runs. Every branch of the onCreate switch calls one of them.
     */
    private Toolbar mToolbar = null;

    /**
     * When set, it takes over back presses completely and the default back handling is skipped.
     */
    private UIIface.OnInterruptBackPressed mOnInterruptBackPressed = null;

    /**
     * Returns false for every signal and does nothing else.
     */
    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onBraderaStarted() {

    }

    @Override
    public void onBraderaStopped() {

    }

    /**
     * Hides the toolbar without installing it as the support action bar, so mAb stays null on this
     * path. mToolbar is still assigned, so applyTheme styles the hidden toolbar too.
     */
    private void hideAB(){
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Installs the toolbar as the support action bar with an up arrow and the given title. It also
     * paints the root layout light blue, which hideAB does not do.
     */
    private void setAB(String title){
        RelativeLayout relLay = findViewById(R.id.rel_root);
        relLay.setBackgroundColor(getResources().getColor(R.color.light_blue));

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);

        mAb = getSupportActionBar();
        mAb.setDisplayHomeAsUpEnabled(true);

        Configuration configuration = MenuActivity.this.getResources().getConfiguration();

        // Reads the layout direction that onCreate set on this same Configuration object. Without
        // Utils.hasKitKat(), or in a left-to-right direction, the plain arrow is used.
        if(Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            mAb.setHomeAsUpIndicator(R.drawable.ic_back_rtl_);
        }
        else
        {
            mAb.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        // The group member and default pages pass an empty string here, so their toolbar shows no
        // title text.
        mAb.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate MenuActivity");

        // Built before any page setup, so every request helper and onResume can rely on it being
        // non-null.
        mBradera = new Bradera(this);

        // The same layout serves every page, because it holds the toolbar, rel_root and the
        // content container that receives the fragment.
        setContentView(R.layout.fragment_group_member);

        // Changes the Configuration object returned by getResources() in place: it follows the
        // current locale when Utils.hasKitKat() holds, and is forced to English otherwise when
        // Utils.hasJellyBeanMR1() holds. setAB reads this direction later.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        mIntent = getIntent();

        mUser = new User();

        // Page setup runs on every creation. The fragment is added only on first creation. On
        // recreation the fragment manager restores it, and mFragment is looked up from the container.
        {
            mPageFrag = mIntent.getIntExtra("page", -1);

            FragmentManager fgManager = getSupportFragmentManager();
            FragmentTransaction fgTransaction = fgManager.beginTransaction();

            String title = "";

            switch (mPageFrag) {
                case AlbusModelObject.PAGE_QR:
                    mFragment = QrcodeViewFragment.newInstance();

                    // When the int extra "identity" is 6, the title is built from the "name"
                    // extra. Under an "en" locale, name "N" gives "N's " followed by the QR label;
                    // under other locales it gives "N " followed by the label. Any other identity
                    // gets the scan_qr string.
                    title = (mIntent.getIntExtra("identity", -1) == 6)
                            ? ((AlbusUtils.isLocale("en")) ?  getIntent().getStringExtra("name") + "'s "+ getString(R.string.qrcode_label) : getIntent().getStringExtra("name")+" "+ getString(R.string.qrcode_label))
                            : getString(R.string.scan_qr);

                    setAB(title);

                    break;
                case AlbusModelObject.PAGE_GROUP_MEMBER:
                    mFragment = GroupMemberFragment.newInstance();

                    title = "";

                    setAB(title);

                    break;
                case AlbusModelObject.PAGE_NOTIFICATION:
                    mFragment = NotificationFragment.newInstance();
                        title = getString(R.string.notification);

                    setAB(title);
                    break;
                case AlbusModelObject.PAGE_ABOUT:
                // Both about pages share AboutFragment and show no toolbar.
                case AlbusModelObject.PAGE_SETTING_ABOUT:

                    mFragment = AboutFragment.newInstance();

                    hideAB();
                    break;
                case AlbusModelObject.PAGE_WHO_IS_LIKE:
                    // Copies four extras into the fragment arguments. Missing numeric extras
                    // default to 0 for status_seq and -1 for me_like_status.
                    Bundle data = new Bundle();
                    data.putString("id", getIntent().getStringExtra("id"));
                    data.putString("identity", getIntent().getStringExtra("identity"));
                    data.putLong("status_seq", getIntent().getLongExtra("status_seq", 0));
                    data.putInt("me_like_status", getIntent().getIntExtra("me_like_status", -1));

                    mFragment = WhoIsLikeFragment.newInstance(data);

                    title = getString(R.string.who_is_like);

                    setAB(title);
                    break;
                // Unknown page values get an empty title and leave mFragment unassigned.
                default:
                    setAB(title);
                    break;
            }

            if (savedInstanceState == null) {
                fgTransaction.replace(R.id.content, mFragment);
                fgTransaction.commit();
            } else {
                // This throws away the instance the switch just built, so later casts act on the
                // restored fragment.
                mFragment = fgManager.findFragmentById(R.id.content);
            }

        }
    }

    /**
     * Only the group member page inflates items. Every other page returns true with an empty menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER ) {
            getMenuInflater().inflate(R.menu.menu_group_member, menu);

            mSearchItem = menu.findItem(R.id.menu_action_search);

            // The search item's action view is a custom layout that holds both the text field and
            // a clear button.
            View searchView = MenuItemCompat.getActionView(mSearchItem);
            ImageButton ibSelectIncon = (ImageButton) searchView.findViewById(R.id.ib_clear_text);
            mEtSearch = (EditText) searchView.findViewById(R.id.et_custom_search_view);

            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Worked numbers for isReset: typing "a" into an empty field gives before 0
                    // and count 1, so the filter narrows. Deleting one character gives before 1
                    // and count 0, so the filter resets. Pasting over a selection gives before
                    // greater than 0, so it also resets.
                    String strEt = mEtSearch.getText().toString();
                    // Text was cleared, shortened or replaced, so the filter starts over
                    boolean isReset = (count == 0 || ( before > 0));

                    // The page check keeps the cast matching the fragment that actually owns the
                    // member list.
                    if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER) {
                        ((GroupMemberFragment) mFragment).limitListView(strEt, isReset);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Focuses the field and toggles the soft keyboard. Toggling hides the keyboard
                    // if it is already showing.
                    mEtSearch.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    mEtSearch.requestFocus();
                    // Clearing the text fires onTextChanged with count 0, which resets the
                    // fragment's filter before enterSearchMode runs.
                    mEtSearch.setText("");

                    if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER) {
                        ((GroupMemberFragment) mFragment).enterSearchMode();
                    }

                    mIsSearchMode = true;
                    // Returning true lets the expansion go ahead.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the search field's window token to close the keyboard opened on expand.
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                    if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER) {
                        ((GroupMemberFragment) mFragment).leaveSearchMode();
                    }

                    mIsSearchMode = false;
                    return true;
                }
            });

            // Expanding here opens the page straight into search mode. The expand listener is
            // registered above, so enterSearchMode runs for this first expansion as well.
            if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER) {
                MenuItemCompat.expandActionView(mSearchItem);
            }

            ibSelectIncon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the field goes through the text watcher with count 0, so the member
                    // list resets to unfiltered.
                    mEtSearch.setText("");
                }
            });

        }

        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    /**
     * The settings item is consumed without doing anything. Home finishes the activity and reports
     * RESULT_OK only when mUpdateNotif is set and the shown fragment is not a
     * NotificationFragment. Otherwise the caller gets the default RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                if (!(mFragment instanceof NotificationFragment) && mUpdateNotif) {
                    setResult(RESULT_OK);
                }

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns -1 when the launching intent has no int "identity" extra.
     */
    public int getIdentity(){
        return getIntent().getIntExtra("identity", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bradera is started on every resume and finished on every stop. It is destroyed only in
        // onDestroy.
        mBradera.start();
        // Reapplies the status bar and toolbar theme on every resume, not just once at creation.
        applyTheme();
    }

    /**
     * Does nothing on pages without the search menu. Collapsing runs the collapse listener, which
     * hides the keyboard, calls leaveSearchMode and clears mIsSearchMode.
     */
    public void collapseActionMenuSearch() {
        if (mSearchItem != null && MenuItemCompat.isActionViewExpanded(mSearchItem)) {
            MenuItemCompat.collapseActionView(mSearchItem);
        }
    }

    /**
     * On success, the "[member]" placeholder in the message is replaced by the user's name, where
     * a null name becomes the text "null". The member fragment then reloads all its data rather
     * than removing a single row. Errors are only logged.
     */
    public void removeGroupMember(Group group, final User user) {
        mBradera.groupDeleteConferenceMember(group, user, new Callback() {
            @Override
            public void onSuccess() {
                String message = getString(R.string.label_remove_member_success).replace("[member]", ""+user.getName());
                AlbusUtils.setToastView(MenuActivity.this, message);

                if (mPageFrag == AlbusModelObject.PAGE_GROUP_MEMBER) {
                    ((GroupMemberFragment) mFragment).getAllData();
                }
            }

            @Override
            public void onError() {
                Log.d(TAG, "Error removeGroupMember");
            }

        });
    }

    /**
     * Meant for the notification page. On success it refreshes that fragment, shows a toast and
     * deletes the chat conversation with friendId, passing a null callback. Errors are only
     * logged, but mUpdateNotif has already been set.
     */
    public void blockPendingfriend(final String friendId, final String name, final Long seq, final int position) {
        mUpdateNotif = true;
        mBradera.userBlockFriend(name, friendId, seq, new Callback() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "added to black list = " + name);
                ((NotificationFragment)mFragment).updateData();

                String messageToCaller = getString(R.string.toast_message_block);
                AlbusUtils.setToastView(MenuActivity.this, messageToCaller);
                mBradera.chatDeleteConversation(friendId, null);
            }

            @Override
            public void onError() {
                Log.d(TAG, "error");
            }

        });
    }

    /**
     * Does the same block as blockPendingfriend but from the who-is-like page. It updates that
     * fragment's adapter row in place with the flags false, true and leaves the chat conversation
     * alone.
     */
    public void blockPendingfriendFromWhoIsLike(final String friendId, final String name, final Long seq, final int position) {
        mUpdateNotif = true;
        mBradera.userBlockFriend(name, friendId, seq, new Callback() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "added to black list = " + name);
                ((WhoIsLikeFragment)mFragment).UpdateAdapterById(friendId, false, true);
                String messageToCaller = getString(R.string.toast_message_block);
                AlbusUtils.setToastView(MenuActivity.this, messageToCaller);
            }

            @Override
            public void onError() {
                Log.d(TAG, "error");
            }

        });

    }

    /**
     * Does not touch mUpdateNotif. It is the only who-is-like request here that shows a toast when
     * it fails. On success it updates the row with the flags false, false.
     */
    public void unblock(final String id){

        Log.d(TAG, "friend id which is blocked = " + id);
        mBradera.userUnblock(id, new Callback() {
            @Override
            public void onSuccess() {
                String messageToCaller = getResources().getString(R.string.toast_message_unblock);
                AlbusUtils.setToastView(MenuActivity.this, messageToCaller);
                ((WhoIsLikeFragment)mFragment).UpdateAdapterById(id, false, false);
            }

            @Override
            public void onError() {
                String messageToCaller = getResources().getString(R.string.toast_message_unblock_failed);
                AlbusUtils.setToastView(MenuActivity.this, messageToCaller);
            }

        });

    }

    /**
     * On success it updates the who-is-like row with the flags true, false. Errors are only logged
     * and mUpdateNotif is left alone.
     */
    public void addFriend(final String id) {
        mBradera.userRequestAddFriend(id, new Callback() {
            @Override
            public void onSuccess() {
                ((WhoIsLikeFragment)mFragment).UpdateAdapterById(id, true, false);
            }

            @Override
            public void onError() {
                Log.d(TAG, "Error add friend");
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        applyStatusBar();

        // The null check covers calls made before setAB or hideAB has assigned the toolbar.
        if(mToolbar != null){
            applyToolbar(mToolbar);
        }
    }

    /**
     * The notification list refreshes in onData whatever code it receives. onSuccess and onError
     * do nothing.
     */
    public void acceptFriend(final String id, final String name, final Long seq, final int position) {
        mUpdateNotif = true;
        mBradera.userAcceptFriend(id, seq, new Callback.AcceptFriendCallback() {
            @Override
            public void onData(int code) {
                Log.d(TAG, "accept friend success = " + name);
                ((NotificationFragment)mFragment).updateData();
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The notification list refreshes only on success. seq is not forwarded to userDeclineFriend.
     */
    public void declineFriend(final String id, final String name, Long seq, final int position) {

        mUpdateNotif = true;
        mBradera.userDeclineFriend(id, new Callback() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "decline friend success = " + name);
                ((NotificationFragment)mFragment).updateData();

            }

            @Override
            public void onError() {

                Log.d(TAG, "error");

            }
        });
    }

    /**
     * onData is ignored. On success the toast uses the application context with fixed English text
     * plus the id, and the who-is-like row is updated with the flags false, false.
     */
    public void deletePendingReq(final String id){

        Log.d(TAG, "MenuActivity " + id);
        mBradera.userDeletePendingReq(id, new Callback.UserDeletePendingRequestCallback() {
            @Override
            public void onData(List blocked) {

            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Deleted Pending Request Successfully");
                AlbusUtils.setToastView(getApplicationContext(), "Friend Request Deleted " + id);
                ((WhoIsLikeFragment)mFragment).UpdateAdapterById(id, false, false);
            }

            @Override
            public void onError() {
                Log.d(TAG, "Deleted Pending Request Unsuccessfully");
            }

        });
    }

    /**
     * Resends the request and only toasts on success. No fragment is refreshed and mUpdateNotif is
     * not set.
     */
    public void actionReadd(String id) {

        mBradera.userResendingReq(id, new Callback() {
            @Override
            public void onSuccess() {
                AlbusUtils.setToastView(MenuActivity.this, getString(R.string.friend_request_sent));
            }

            @Override
            public void onError() {
                Log.d(TAG, "error");
            }

        });

    }

    public void GoToFriend() {

        Log.d(TAG, "launch new friendsact");
        Intent friends = new Intent(MenuActivity.this, FriendsActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing FriendsActivity in the task, finishing the
        // activities above it, this one included, and passes it the intent through onNewIntent
        // instead of creating a new instance.
        friends.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(friends);
    }

    /**
     * Wraps groupId in a new Group and forwards reqIsAdmin unchanged. The member list is replaced
     * with the list delivered to onData, while onSuccess and onError do nothing.
     */
    public void setMemberAdministrator(final String groupId, final String member, final boolean reqIsAdmin) {
        mBradera.groupAddMemberPrivilege(new Group(groupId), member, reqIsAdmin, new Callback.UserFetchGroupMembersCallback() {
            @Override
            public void onData(List data) {
                ((GroupMemberFragment)mFragment).reloadData(data);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public boolean isEnterSearchMode() {
        return mIsSearchMode;
    }

    /**
     * Returns null on every page but who-is-like, so callers must check the result before use.
     */
    public WhoIsLikeFragment getWhoIsLikeFragment(){

        if(mFragment instanceof WhoIsLikeFragment){

            return (WhoIsLikeFragment) mFragment;
        }
        return null;
    }

    /**
     * Refreshes the notification list on success. Failures are only logged.
     */
    public void acceptGroup(final Group data, final int position) {
        mUpdateNotif = true;
        mBradera.groupAcceptConference(data, new Callback() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "accept group success = " + data.getName());
                ((NotificationFragment)mFragment).updateData();
            }

            @Override
            public void onError() {
                Log.d(TAG, "accept group failed");
            }

        });
    }

    /**
     * Rejecting an invitation leaves the group by its ID. Both onSuccess overloads refresh the
     * notification list, the one that receives a result string also shows a toast, and the string
     * itself is ignored.
     */
    public void rejectGroup(final Group data, final int position) {
        mUpdateNotif = true;
        mBradera.leaveGroup(data.getGroupID(), new Callback.OnGroupDeleted() {

            @Override
            public void onSuccess(String result) {

                Log.d(TAG, "reject group success = " + data.getName());
                String messageToCaller = getString(R.string.toast_message_reject_group);
                AlbusUtils.setToastView(MenuActivity.this, messageToCaller);
                ((NotificationFragment)mFragment).updateData();
            }

            @Override
            public void onError() {
                Log.d(TAG, "reject group failed");
            }

            @Override
            public void onSuccess() {
                ((NotificationFragment)mFragment).updateData();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // An installed interceptor replaces back handling entirely, including the page 37 result
        // below.
        if(mOnInterruptBackPressed != null) {
            Log.d(TAG, ">>>>>>>> onBackPressed mOnInterruptBackPressed:" + mOnInterruptBackPressed);
            mOnInterruptBackPressed.interrupt();
        }else {
            // Page value 37 finishes with RESULT_OK. Other pages fall back to the default back
            // handling, which does not look at mUpdateNotif the way the home button does.
            if(mPageFrag == 37) {
                setResult(RESULT_OK);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The listener stays installed until it is replaced. Passing null restores normal back
     * handling.
     */
    public void setOnInterruptBackPressed(UIIface.OnInterruptBackPressed listener) {
        mOnInterruptBackPressed = listener;
    }
}
