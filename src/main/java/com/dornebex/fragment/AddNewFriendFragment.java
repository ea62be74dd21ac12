/*
 * Lets the user look up another user by an ID typed into a text field, and offers header shortcuts
 * to scan a QR code or share their own profile. Typing enables the action button once the field
 * holds at least six characters. Pressing it normalizes the ID, rejects the user's own PIN, NIC
 * username or phone number, and opens a NicProfileDialog. It then asks mBradera to resolve the
 * value as a phone number, falling back to userCheckIsFriend and checkUserIDType, and hands any
 * resolved ID to the dialog. mBradera is started in onResume, finished in onStop and destroyed in
 * onDestroy; a static weak-referenced callback refills mFriends.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dornebex.R;
import com.dornebex.activity.AddFacebookFriendsActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.activity.SyncContactActivity;
import com.dornebex.adapter.AddNewFriendAdapter;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchStringObjectCallback;
import com.bradera.base.Callback.UserFetchPendingRequestCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Views are built in onCreateView before onActivityCreated runs, so mFriends already exists when
 * the adapter is created over it there.
 */
public class AddNewFriendFragment extends ListFragment implements
        OnClickListener, IBaseThemeFragment, IBradera {
    public static final String TAG = AddNewFriendFragment.class.getSimpleName();

    // Adapter
    AddNewFriendAdapter mAdapter = null;

    CustomActionbarView mActionbar = null;
    EditText mEtValue = null;
    private ImageButton mIbClear = null;
    LinearLayout mLlTitleList = null;
    private LinearLayout mLlProgress = null;
    private View mShadow = null;
    /**
     * One dialog instance shared by the lookup callbacks, which dismiss it when the ID is the
     * user's own or a lookup fails.
     */
    NicProfileDialog mDialog = null;

    /**
     * list to store friend data which add by phone or nic
     */
    List mFriends = null;
    /**
     * Connection helper bound to this fragment as its IBradera listener, so onBraderaStarted and
     * the other listener methods are called on this object.
     */
    Bradera mBradera = null;

    private UserPhotoLoader mUserPhotoLoader = null;
    private ThumbnailLoader mThumbnailLoader = null;

    /**
     * Normalized ID from the last lookup: trimmed, lower-cased, with "nic:" and "@" removed; the
     * userCheckIsFriend error log reads it again.
     */
    String mIDToCheck = null;

    public static AddNewFriendFragment newInstance() {
        AddNewFriendFragment fragment = new AddNewFriendFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; onResume starts it and onStop finishes it, so it may
        // be started and finished several times before onDestroy destroys it.
        mBradera = new Bradera(getActivity(), this);

        // The cache gets an eighth of this value in the same units, e.g. 64000 gives a
        // memCacheSize of 8000.
        int maxMemory = Utils.getMaxMemory();

        // Use one eighth of the available memory for this memory cache.
        int cacheSize = maxMemory / 8;

        // Create the params for a new image cache
        final ImageCacheParams imageCacheParams = new ImageCacheParams("");
        // Set the memory cache size for this params instance
        imageCacheParams.memCacheSize = cacheSize;
        // Set to false to disable disk caching
        imageCacheParams.diskCacheEnabled = false;

        // Photos are cached only in memory, with disk caching turned off, and the loader is handed
        // to the adapter in onActivityCreated.
        mUserPhotoLoader = new UserPhotoLoader(getActivity(), imageCacheParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize Header (Banner and TitleList)
        View header = getActivity().getLayoutInflater().inflate(
                R.layout.frag_add_new_friend_header, null, false);

        // setLayoutDirection exists only from Jelly Bean MR1, so older releases skip it; KitKat
        // and later follow the locale, while MR1 up to KitKat is forced left-to-right.
        if (Utils.hasKitKat()) {
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Initialize Banner
        LinearLayout ll_scan_qr, ll_sync_contacts, ll_share, ll_facebook;
        ll_scan_qr = (LinearLayout) header.findViewById(R.id.ll_scan_qr);
        ll_sync_contacts = (LinearLayout) header
                .findViewById(R.id.ll_sync_contacts);
        ll_share = (LinearLayout) header.findViewById(R.id.ll_share);
        ll_facebook = (LinearLayout) header.findViewById(R.id.ll_facebook);

        mLlTitleList = (LinearLayout) header.findViewById(R.id.ll_title_list);

        ll_scan_qr.setOnClickListener(this);
        ll_sync_contacts.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);

        // Only the QR and share shortcuts stay visible; the contact-sync and Facebook rows remain
        // in the header but are hidden.
        ll_sync_contacts.setVisibility(View.GONE);
        ll_facebook.setVisibility(View.GONE);

        // Add Header to ListView
        getListView().addHeaderView(header, null, false);

        mAdapter = new AddNewFriendAdapter(getActivity(), mFriends);
        mAdapter.setUserPhotoLoader(mUserPhotoLoader);
        setListAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Initialize main layout
        View rootView = inflater.inflate(R.layout.frag_add_new_friend,
                container, false);

        if (Utils.hasKitKat()) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mIbClear = (ImageButton) rootView.findViewById(R.id.ib_clear);
        mShadow = rootView.findViewById(R.id.shadow);
        mLlProgress = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        mEtValue = (EditText) rootView.findViewById(R.id.et_value);

        // A fresh empty list on each view creation; it must exist before onActivityCreated passes
        // it to the adapter.
        mFriends = new ArrayList();

        // Focuses the ID field and forces the soft keyboard open, so the user can type at once.
        mEtValue.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Initialize actionbar
        mActionbar = (CustomActionbarView) rootView
                .findViewById(R.id.actionbar_friend);
        // The action button starts in its search form; the text watcher below enables or disables
        // it.
        mActionbar.setButtonSearch();
        mActionbar
                .setOnActionbarButtonClickListener(new OnActionbarButtonClicked() {
                    @Override
                    public void onBtnCloseClicked() {
                        ((CustomActionBarPageActivity) getActivity())
                                .dismissKeyboard(mEtValue);
                        ((CustomActionBarPageActivity) getActivity()).finish();
                    }

                    @Override
                    public void onBtnActionActiveClicked() {
                        // Starts the lookup chain with whatever the field holds; the watcher only
                        // enables this button at six or more characters.
                        getNicInformation();
                    }
                });

        mEtValue = (EditText) rootView.findViewById(R.id.et_value);
        // The length filter caps input at 40 characters, so the action button is active for
        // lengths 6 to 40.
        mEtValue.setFilters(new InputFilter[] { new AlbusUtils.AllLower(2),
                new InputFilter.LengthFilter(40) });
        mEtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int arg1,
                    int arg2, int arg3) {
                // Reads the field's own length rather than the callback arguments, e.g. five
                // characters keep the button off and the sixth turns it on.
                int length = mEtValue.getText().length();
                if (length >= 6) {
                    mActionbar.setOnActionBtnActivated();
                } else {
                    mActionbar.setOnActionBtnDeactivated();
                }
            }
        });

        mIbClear.setOnClickListener(this);

        return rootView;
    }

    public void getAllData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_clear: {
            mEtValue.setText("");
            break;
        }
        // Only the activity receives this result, not this fragment's onActivityResult.
        case R.id.ll_scan_qr: {
            // The scan result comes back through the activity's onActivityResult with request
            // code 19.
            getActivity().startActivityForResult(new Intent(getActivity(),
                    ScanQrCodeActivity.class), 19);
            break;
        }
        case R.id.ll_sync_contacts: {
            startActivity(new Intent(getActivity(), SyncContactActivity.class));
            break;
        }
        case R.id.ll_share: {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The shared identifier is the NIC username when preferences exist and hold a
            // non-empty value; otherwise it stays the PIN.
            String userPIN = CatfishService.getUserPIN();
            CatfishPreferences prefs = CatfishService.getCatfishPreferences();
            if (prefs != null) {
                String nicUsername = prefs
                        .getString("nic_username", "");
                if (!nicUsername.isEmpty()) {
                    userPIN = nicUsername;
                }
            }
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.msg_share_nic_profile)
                            + "\nuser.chatapp.example/" + userPIN);
            // Always use string resources for UI text.
            String title = getString(R.string.title_share_profile);
            // Create intent to show the chooser dialog
            Intent shareIntent = Intent.createChooser(sendIntent, title);
            startActivity(shareIntent);
            break;
        }
        case R.id.ll_facebook: {
            startActivity(new Intent(getActivity(),
                    AddFacebookFriendsActivity.class));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Runs a lookup only when a network is available; otherwise it shows a toast and returns
     * before touching the keyboard, button or dialog.
     */
    final void getNicInformation() {
        if (!AlbusUtils.isNetworkAvailable(getActivity())) {
            // show error message
            AlbusUtils.setToastView(getActivity(),
                    getString(R.string.no_connection));
            return;
        }

        mEtValue.clearFocus();
        ((CustomActionBarPageActivity) getActivity()).dismissKeyboard(mEtValue);

        // Disables the button while lookups run; getProfileFromNic or the userCheckIsFriend error
        // re-enables it.
        mActionbar.setOnActionBtnDeactivated();

        // Example: " NIC:@Abc123" trims and lower-cases to "nic:@abc123", then loses "nic:" and
        // every "@", leaving "abc123"; upperId below becomes "ABC123".
        mIDToCheck = mEtValue.getText().toString().trim()
                .toLowerCase(Locale.US);
        mIDToCheck = mIDToCheck.replace("nic:", "");
        mIDToCheck = mIDToCheck.replace("@", "");
        // When the ID is the user's own, isIDMine has already shown the toast and cleared the
        // field, and no dialog is opened.
        if (isIDMine(mIDToCheck))
            return;

        Bundle info = new Bundle();
        info.putString("id", mIDToCheck);
        info.putString("name", "");
        info.putInt("page", 62);

        // The dialog opens before any lookup returns; the callbacks later either give it an ID
        // through getProfileFromNic or dismiss it.
        mDialog = NicProfileDialog.newInstance(info,
                getActivity().getSupportFragmentManager());
        mDialog.show(getActivity().getSupportFragmentManager(), "tag");

        final String upperId = mIDToCheck.toUpperCase(Locale.US);

        mBradera.getNicFromPhoneNumberKeepAlphabet(upperId,
                new FetchStringObjectCallback() {
                    @Override
                    public void onData(String data) {
                        Log.d(TAG, "onData getNicFromPhoneNumber:" + data);
                        if (isIDMine(data)) {
                            mDialog.dismiss();
                            return;
                        }
                        getProfileFromNic(data);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess getNicFromPhoneNumber:" + upperId);
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "onError getNicFromPhoneNumber" + upperId);
                        getNicInformationByUsername(upperId);
                    }
                });
    }

    /**
     * Two chained calls: userCheckIsFriend must succeed before checkUserIDType resolves the ID,
     * and success ends in the same self-check and getProfileFromNic as the phone-number path.
     */
    final void getNicInformationByUsername(final String username) {
        mBradera.userCheckIsFriend(username.toUpperCase(Locale.US),
                new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "userCheckIsFriend onSuccess Nic: "
                                + username.toUpperCase(Locale.US));
                        mBradera.checkUserIDType(username.toUpperCase(Locale.US),
                                new FetchStringObjectCallback() {
                                    @Override
                                    public void onData(String data) {
                                        Log.d(TAG, "onData checkUserIDType:"
                                                + data);
                                        if (isIDMine(data)) {
                                            mDialog.dismiss();
                                            return;
                                        }
                                        getProfileFromNic(data);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Log.d(TAG, "onSuccess checkUserIDType");
                                    }

                                    @Override
                                    public void onError() {
                                        Log.d(TAG, "onError checkUserIDType");
                                        mDialog.dismiss();
                                        AlbusUtils
                                                .setToastView(
                                                        getActivity(),
                                                        getString(R.string.msg_fail_to_get_id_do_check));
                                    }
                                });

                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "userCheckIsFriend onError Nic: "
                                + mIDToCheck.toUpperCase(Locale.US));
                        mDialog.dismiss();
                        AlbusUtils.setToastView(getActivity(),
                                getString(R.string.msg_pin_nic_not_exist));
                        mActionbar.setOnActionBtnActivated();
                    }

                });
    }

    /**
     * The dialog receives the ID as returned by the lookup, not upper-cased; the upper-case copy
     * is only logged.
     */
    final void getProfileFromNic(String nic) {
        final String value = nic.toUpperCase(Locale.US);
        Log.d(TAG, "addFriendByNic: " + value);
        mDialog.setIdAndCheckProfile(nic);
        mActionbar.setOnActionBtnActivated();
    }

    @Override
    public void onBraderaStarted() {
        // Called once the connection has started, covering the case where updateData ran before
        // that.
        getAllData();
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    /**
     * Loads data only while the connection is started. Otherwise onBraderaStarted loads it once
     * start() completes.
     */
    public void updateData() {
        if (mBradera.isBraderaStarted()) {
            getAllData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() runs on every resume; updateData then loads data only if the connection already
        // reports started.
        mBradera.start();
        updateData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the connection when the fragment leaves view; onResume starts it again.
        mBradera.finish();
    }

    /**
     * Compares the ID case-insensitively with the user's PIN, NIC username and phone number. On a
     * match it shows a toast, clears the field, calls getAllData and returns true, so callers only
     * need to return.
     */
    final boolean isIDMine(final String id) {
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();
        String pin = CatfishService.getUserPIN().toLowerCase(Locale.US);
        String nic = prefs.getString("nic_username", "").toLowerCase(
                Locale.US);
        String phone = CatfishService.getUserPhoneNumber().toLowerCase(
                Locale.US);
        String id2 = id.toLowerCase(Locale.US);
        Log.d(TAG, "isIDMine Check these: " + id2 + " " + pin + " " + nic);
        // Example: PIN "AB12CD" and input "ab12cd" both lower-case to "ab12cd" and count as the
        // user's own ID.
        if (id2.equals(pin) || id2.equals(nic) || id2.equals(phone)) {
            AlbusUtils.setToastView(getActivity(),
                    getResources().getString(R.string.yourself));
            mEtValue.setText("");
            getAllData();
            return true;
        }
        return false;
    }

    @Override
    public void applyTheme() {
        // The host activity must be a BaseThemeActivity, otherwise this cast throws
        // ClassCastException.
        BaseThemeActivity activity = (BaseThemeActivity) getActivity();
        activity.applyEditText(mEtValue);
    }

    /**
     * Shows or hides the progress area and the shadow view together, so both always have the same
     * visibility.
     */
    private void showProgressDialog(boolean isShow) {
        int visibility = View.GONE;
        if (isShow) {
            visibility = View.VISIBLE;
        }
        mLlProgress.setVisibility(visibility);
        mShadow.setVisibility(visibility);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the fragment
     * alive. The stored fragment must be an AddNewFriendFragment, because onData casts it to one.
     */
    public static class FetchPendingFriendCb implements
            UserFetchPendingRequestCallback {
        private WeakReference<ListFragment> mThisFragmentRef;

        public FetchPendingFriendCb(ListFragment fragment) {
            mThisFragmentRef = new WeakReference<ListFragment>(fragment);
        }

        @Override
        public void onError() {

        }

        @SuppressWarnings("rawtypes")
        @Override
        public void onData(List data) {
            AddNewFriendFragment fragment = (AddNewFriendFragment) mThisFragmentRef
                    .get();
            // The reference is cleared once the fragment has been garbage-collected; the result is
            // then dropped.
            if (fragment == null) {
                Log.d(TAG, "FetchPendingFriendCb weak Ref is null");
                return;
            }
            // Clears and refills the same list object the adapter was built with, instead of
            // replacing the field.
            fragment.mFriends.clear();
            fragment.mFriends.addAll(data);
            // A non-empty result shows the title row and refreshes the list; an empty one only
            // hides the title row.
            if (data.size() > 0) {
                fragment.mLlTitleList.setVisibility(View.VISIBLE);
                fragment.mAdapter.notifyDataSetChanged();
            } else {
                fragment.mLlTitleList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess() {

        }
    }
}
