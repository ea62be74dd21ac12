/*
 * Settings screen for notification sounds, vibration and screen dimming across chat, group and
 * status categories, plus incoming calls, with every choice kept in the preferences object that
 * CatfishService supplies. onCreateView binds the rows and switches, shows the title of each
 * stored sound and sets each switch from its stored flag. A tap on a sound row opens the system
 * ringtone picker with request code 1 to 4. onActivityResult then uses that code to store the
 * picked URI and its enabled flag under the matching keys. Switch changes, whether made directly
 * or through a row tap, end in onCheckedChanged, which writes the flag and its boolean mirror
 * field.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Acts as the single click listener for every row and the single checked-change listener for every
 * switch, and tells them apart by view id in each handler.
 */
public class SettingNotifFragment extends SwipeBackFragmentSupportLib
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SettingNotifFragment.class.getSimpleName();

    /**
     * Tappable rows; the sound rows open the picker, and the vibrate and dim rows flip their
     * switch.
     */
    private LinearLayout mLlSoundChat = null;
    private LinearLayout mLlSoundGroup = null;
    private LinearLayout mLlSoundMyStatus = null;
    private LinearLayout mLlRingtoneCall = null;

    private LinearLayout mRlDimChat = null;
    private LinearLayout mRlDimGroup = null;
    private LinearLayout mRlDimMyStatus = null;

    private LinearLayout mRlVibrateChat = null;
    private LinearLayout mRlVibrateGroup = null;
    private LinearLayout mRlVibrateMyStatus = null;
    private LinearLayout mRlVibrateCall = null;

    private ImageView mIvChatNotif = null;

    private Switch mSwVibrateChat = null;
    private Switch mSwVibrateGroup = null;
    private Switch mSwVibrateMyStatus = null;
    private Switch mSwVibrateCall;
    private Switch mSwDimChat = null;
    private Switch mSwDimGroup = null;
    private Switch mSwDimMyStatus = null;

    /**
     * Show the title of the stored sound for each category, or "Silent" when none resolves.
     */
    private TextView mTvSoundChat = null;
    private TextView mTvSoundGroup = null;
    private TextView mTvSoundMyStatus = null;
    private TextView mTvRingtone;
    private boolean mIsSwitchChatNotif = false;
    /**
     * Mirrors of the stored vibrate and dim flags, set in onCreateView and in onCheckedChanged. A
     * row tap flips the switch to the negation of its mirror, so a mirror that drifts from its
     * switch turns a tap into a no-op.
     */
    private boolean mIsSwitchVibrateChat = false;
    private boolean mIsSwitchVibrateGroup = false;
    private boolean mIsSwitchVibrateMyStatus = false;
    private boolean mIsSwitchDimChat = false;
    private boolean mIsSwitchDimGroup = false;
    private boolean mIsSwitchDimMyStatus = false;
    private boolean mIsDimScreen = false;
    private boolean mIsSwitchVibrateCall = false;

    /**
     * Set in onCreateView and used by every handler below, so the handlers rely on the view having
     * been created first.
     */
    private CatfishPreferences mPref;

    private static final String RINGTONE_ENABLED = "enable_ringtone";
    private static final String DIM_SCREEN = "dim_screen";

    /**
     * Keys holding picked sound URIs as strings; a key is removed when its URI no longer resolves
     * to a ringtone, and is written as null when the user picks silent.
     */
    private static final String CHAT_RINGTONE = "select_chat_ringtone";
    private static final String GROUP_RINGTONE = "select_pool_ringtone";
    private static final String MY_STATUS_RINGTONE = "select_status_ringtone";
    private static final String CALL_RINGTONE = "select_call_ringtone";


    /**
     * Flags written true when a sound is picked and false when silent is picked; this class reads
     * them only to skip writing true when it is already set.
     */
    private static final String CHAT_RINGTONE_ENABLED = "enable_chat_ringtone";
    private static final String GROUP_RINGTONE_ENABLED = "enable_pool_ringtone";
    private static final String MY_STATUS_RINGTONE_ENABLED = "enable_status_ringtone";
    private static final String CALL_RINGTONE_ENABLED = "enable_ringtone_call";

    /**
     * Per-category vibrate flags; an absent key reads as false.
     */
    private static final String CHAT_VIBRATE = "enable_chat_vibrate";
    private static final String GROUP_VIBRATE = "enable_pool_vibrate";
    private static final String MY_STATUS_VIBRATE = "enable_status_vibrate";
    private static final String CALL_VIBRATE = "enable_call_vibrate";

    /**
     * Dim flags exist for three categories only, with no call variant.
     */
    private static final String CHAT_DIM = "enable_dim_chat";
    private static final String GROUP_DIM = "enable_dim_pool";
    private static final String MY_STATUS_DIM = "enable_dim_status";

    /**
     * Takes no arguments; all displayed state is loaded from preferences in onCreateView.
     */
    public static SettingNotifFragment newInstance() {
        return new SettingNotifFragment();
    }

    /**
     * Builds the view, wires the listeners, loads stored sounds and flags into the widgets, then
     * wraps the result for swipe-to-go-back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_notification, container, false);

        // From KitKat on, layout follows the locale's direction. From Jelly Bean MR1 up to KitKat
        // it is forced left-to-right, and older releases are left untouched.
        if(Utils.hasKitKat()) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else {
            if(Utils.hasJellyBeanMR1()) {
                rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        // Back is delegated to the activity, the same path that the swipe callback below uses.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.tv_tablebar);
        text.setText(getActivity().getString(R.string.prifnotif_settings));

        // The mirrored back icon is chosen only on KitKat or later with a right-to-left
        // configuration; every other case gets the normal icon.
        Configuration config = getResources().getConfiguration();
        backButton.setImageResource(Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? R.drawable.ic_back_rtl : R.drawable.ic_back_normal);

        mLlSoundChat = (LinearLayout) rootView.findViewById(R.id.ll_sound_chat);
        mLlSoundGroup = (LinearLayout) rootView.findViewById(R.id.ll_sound_group);
        mLlSoundMyStatus = (LinearLayout) rootView.findViewById(R.id.ll_sound_my_status);

        mLlRingtoneCall = (LinearLayout) rootView.findViewById(R.id.ll_ringtone_call);

        mRlVibrateChat = (LinearLayout) rootView.findViewById(R.id.ll_vibrate_chat);
        mRlVibrateGroup = (LinearLayout) rootView.findViewById(R.id.ll_vibrate_group);
        mRlVibrateMyStatus = (LinearLayout) rootView.findViewById(R.id.ll_vibrate_my_status);
        mRlVibrateCall = (LinearLayout) rootView.findViewById(R.id.ll_vibrate_call);

        mRlDimChat = (LinearLayout) rootView.findViewById(R.id.ll_dim_chat);
        mRlDimGroup = (LinearLayout) rootView.findViewById(R.id.ll_dim_group);
        mRlDimMyStatus = (LinearLayout) rootView.findViewById(R.id.ll_dim_my_status);

        mSwVibrateChat = (Switch) rootView.findViewById(R.id.swVibrateChat);
        mSwVibrateGroup = (Switch) rootView.findViewById(R.id.swVibrateGroup);
        mSwVibrateMyStatus = (Switch) rootView.findViewById(R.id.sw_vibrate_my_status);
        mSwVibrateCall = (Switch) rootView.findViewById(R.id.sw_vibrate_call);

        mSwDimChat = (Switch) rootView.findViewById(R.id.swDimChat);
        mSwDimGroup = (Switch) rootView.findViewById(R.id.swDimGroup);
        mSwDimMyStatus = (Switch) rootView.findViewById(R.id.sw_dim_my_status);

        mTvSoundChat = (TextView) rootView.findViewById(R.id.tvRingToneChat);
        mTvSoundGroup = (TextView) rootView.findViewById(R.id.tvRingToneGroup);
        mTvSoundMyStatus = (TextView) rootView.findViewById(R.id.tv_sound_my_status);
        mTvRingtone = (TextView) rootView.findViewById(R.id.tv_ringtone_call);

        // Listeners are attached before the switches are set from preferences, so the loading
        // calls further down also run through onCheckedChanged.
        mLlSoundChat.setOnClickListener(this);

        mLlSoundGroup.setOnClickListener(this);
        mLlSoundMyStatus.setOnClickListener(this);

        mLlRingtoneCall.setOnClickListener(this);

        mRlVibrateChat.setOnClickListener(this);
        mRlVibrateGroup.setOnClickListener(this);
        mRlVibrateMyStatus.setOnClickListener(this);
        mRlVibrateCall.setOnClickListener(this);

        mRlDimChat.setOnClickListener(this);
        mRlDimGroup.setOnClickListener(this);
        mRlDimMyStatus.setOnClickListener(this);

        mSwVibrateChat.setOnCheckedChangeListener(this);
        mSwVibrateGroup.setOnCheckedChangeListener(this);
        mSwVibrateMyStatus.setOnCheckedChangeListener(this);
        mSwVibrateCall.setOnCheckedChangeListener(this);

        mSwDimChat.setOnCheckedChangeListener(this);
        mSwDimGroup.setOnCheckedChangeListener(this);
        mSwDimMyStatus.setOnCheckedChangeListener(this);

        // Fetched before any stored value is read below, and kept for the handlers to use.
        mPref = CatfishService.getCatfishPreferences();

        // An empty or absent value shows "Silent" without a lookup. A stored URI is resolved
        // through RingtoneManager, and its title is shown when it resolves.
        String ringtoneSet = mPref.getString(CHAT_RINGTONE, "");
        if(ringtoneSet != null && !ringtoneSet.isEmpty()) {
            Ringtone selectedRingtone = RingtoneManager
                    .getRingtone(getActivity(), Uri.parse(ringtoneSet));
            if(selectedRingtone == null) {
                // A stored URI that no longer yields a ringtone is deleted, so later opens show
                // "Silent" straight away instead of retrying the lookup.
                mPref.edit().remove(CHAT_RINGTONE)
                        .commit();
                mTvSoundChat.setText("Silent");
            } else {
                mTvSoundChat.setText(selectedRingtone.getTitle(getActivity()));
            }
        } else {
            mTvSoundChat.setText("Silent");
        }

        ringtoneSet = mPref.getString(GROUP_RINGTONE, "");
        if(ringtoneSet != null && !ringtoneSet.isEmpty()) {
            Ringtone selectedRingtone = RingtoneManager
                    .getRingtone(getActivity(), Uri.parse(ringtoneSet));
            if(selectedRingtone == null) {
                mPref.edit().remove(GROUP_RINGTONE)
                        .commit();
                mTvSoundGroup.setText("Silent");
            } else {
                mTvSoundGroup.setText(selectedRingtone.getTitle(getActivity()));
            }
        } else {
            mTvSoundGroup.setText("Silent");
        }

        // Same lookup-or-clear sequence as the chat sound, for the status key.
        ringtoneSet = mPref.getString(MY_STATUS_RINGTONE, "");
        if(ringtoneSet != null && !ringtoneSet.isEmpty()) {
            Ringtone selectedRingtone = RingtoneManager
                    .getRingtone(getActivity(), Uri.parse(ringtoneSet));
            if(selectedRingtone == null) {
                mPref.edit().remove(MY_STATUS_RINGTONE)
                        .commit();
                mTvSoundMyStatus.setText("Silent");
            } else {
                mTvSoundMyStatus.setText(selectedRingtone.getTitle(getActivity()));
            }
        } else {
            mTvSoundMyStatus.setText("Silent");
        }

        // Same sequence for the call ringtone; the call row uses its own key but the same "Silent"
        // fallback.
        ringtoneSet = mPref.getString(CALL_RINGTONE, "");
        if(ringtoneSet != null && !ringtoneSet.isEmpty()) {
            Ringtone selectedRingtone = RingtoneManager
                    .getRingtone(getActivity(), Uri.parse(ringtoneSet));
            if(selectedRingtone == null) {
                mPref.edit().remove(CALL_RINGTONE)
                    .commit();
                mTvRingtone.setText("Silent");
            } else {
                mTvRingtone.setText(selectedRingtone.getTitle(getActivity()));
            }
        } else {
            mTvRingtone.setText("Silent");
        }

        // setChecked fires the listener only when the state actually changes. If the layout's
        // initial state differs from the stored flag, onCheckedChanged writes the same value back
        // and sets the mirror again. If it matches, only the assignment here sets the mirror.
        mIsSwitchVibrateChat = mPref.getBoolean(CHAT_VIBRATE, false);
        changeSwitch(mIsSwitchVibrateChat, mSwVibrateChat);

        mIsSwitchVibrateGroup = mPref.getBoolean(GROUP_VIBRATE, false);
        changeSwitch(mIsSwitchVibrateGroup, mSwVibrateGroup);

        mIsSwitchVibrateMyStatus = mPref.getBoolean(MY_STATUS_VIBRATE, false);
        changeSwitch(mIsSwitchVibrateMyStatus, mSwVibrateMyStatus);

        mIsSwitchVibrateCall = mPref.getBoolean(CALL_VIBRATE, false);
        changeSwitch(mIsSwitchVibrateCall, mSwVibrateCall);

        mIsSwitchDimChat = mPref.getBoolean(CHAT_DIM, false);
        changeSwitch(mIsSwitchDimChat, mSwDimChat);

        mIsSwitchDimGroup = mPref.getBoolean(GROUP_DIM, false);
        changeSwitch(mIsSwitchDimGroup, mSwDimGroup);

        mIsSwitchDimMyStatus = mPref.getBoolean(MY_STATUS_DIM, false);
        changeSwitch(mIsSwitchDimMyStatus, mSwDimMyStatus);

        // Completing a swipe leaves the screen through onBackPressed; position and animation
        // events are ignored.
        UIIface.OnSwipeCallback swipe = new UIIface.OnSwipeCallback() {
            @Override public void finish() {
                getActivity().onBackPressed();
            }

            @Override public void onViewPositionChanged(boolean isMovingEdge, float fractionMoved, float fractionScreen) {
            }

            @Override public void onAnimateCompletion(int mode, int viewState) {
            }
        };

        // The view returned by swipeViewInit, with the drag edge on the left, becomes the
        // fragment's view in place of rootView.
        return swipeViewInit(rootView, SwipeBackLayout.DragEdge.LEFT, swipe, true);
    }

    /**
     * Sound rows build a picker intent and a request code, and the code is launched only after the
     * switch. Vibrate and dim rows only flip their switch and launch nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        Uri selectedRingtone = null;
        Intent intent = null;
        int requestCode = 0;

        // Request codes tie each picker launch to its result: 1 chat, 2 group, 3 status, 4 call.
        // onActivityResult must use the same numbers.
        switch (viewId) {
            case R.id.ll_sound_chat:
                // The stored string, or the empty default when nothing is stored, is parsed into
                // the URI the picker shows as already selected.
                selectedRingtone = Uri.parse(mPref.getString(CHAT_RINGTONE, ""));
                intent = getRingtoneIntent();
                // This putExtra comes after the intent builder set the same extra, so the stored
                // selection replaces the builder's value.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedRingtone);
                requestCode = 1;
                break;

            case R.id.ll_sound_group:
                selectedRingtone = Uri.parse(mPref.getString(GROUP_RINGTONE, ""));
                intent = getRingtoneIntent();
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedRingtone);
                requestCode = 2;
                break;

            case R.id.ll_sound_my_status:
                selectedRingtone = Uri.parse(mPref.getString(MY_STATUS_RINGTONE, ""));
                intent = getRingtoneIntent();
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedRingtone);
                requestCode = 3;
                break;

            case R.id.ll_ringtone_call:
                selectedRingtone = Uri.parse(mPref.getString(CALL_RINGTONE, ""));
                // Only the call row uses the ringtone-type picker; the three message categories
                // use the notification-type picker.
                intent = getCallRingtoneIntent();
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedRingtone);
                requestCode = 4;
                break;

            // The switch listener stores the new state in the field and preferences
            case R.id.ll_vibrate_chat:
                // For example, with chat vibrate stored false, the mirror is false and this passes
                // true. The switch turns on, onCheckedChanged stores true, and the next tap passes
                // false.
                changeSwitch(!mIsSwitchVibrateChat, mSwVibrateChat);
                break;

            case R.id.ll_vibrate_group:
                changeSwitch(!mIsSwitchVibrateGroup, mSwVibrateGroup);
                break;

            case R.id.ll_vibrate_my_status:
                changeSwitch(!mIsSwitchVibrateMyStatus, mSwVibrateMyStatus);
                break;

            case R.id.ll_vibrate_call:
                changeSwitch(!mIsSwitchVibrateCall, mSwVibrateCall);
                break;

            case R.id.ll_dim_chat:
                changeSwitch(!mIsSwitchDimChat, mSwDimChat);
                break;

            case R.id.ll_dim_group:
                changeSwitch(!mIsSwitchDimGroup, mSwDimGroup);
                break;

            case R.id.ll_dim_my_status:
                changeSwitch(!mIsSwitchDimMyStatus, mSwDimMyStatus);
                break;
        }

        // Still null for vibrate and dim rows and for any unmatched id, so nothing launches.
        if(intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Applies a picker result to the category picked out by its request code, then always forwards
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String title;

        // Cancelled or failed results change nothing; data is read only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;

            switch (requestCode) {
                case 1:
                    // The picker returns a null picked URI when the silent entry is chosen. That
                    // case clears the enabled flag, nulls the stored URI and shows "Silent".
                    uri = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
                    if(uri != null) {
                        // Writes the enabled flag only when it is not already true, avoiding a
                        // redundant commit.
                        if(!mPref.getBoolean(CHAT_RINGTONE_ENABLED, false)) {
                            mPref.edit().putBoolean(CHAT_RINGTONE_ENABLED, true)
                                    .commit();
                        }
                        mPref.edit().putString(CHAT_RINGTONE, uri.toString())
                                .commit();
                        // The title comes from a fresh RingtoneManager lookup of the picked URI.
                        title = getRingtoneTitle(uri);
                        mTvSoundChat.setText(title);
                    } else {
                        mPref.edit().putBoolean(CHAT_RINGTONE_ENABLED, false)
                                .commit();
                        // Storing null here means the next onCreateView reads no value and shows
                        // "Silent".
                        mPref.edit().putString(CHAT_RINGTONE, null)
                                .commit();
                        mTvSoundChat.setText("Silent");
                    }
                    break;

                case 2:
                    // Same handling as the chat case, under the group keys and label.
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if(uri != null) {
                        if(!mPref.getBoolean(GROUP_RINGTONE_ENABLED, false)) {
                            mPref.edit().putBoolean(GROUP_RINGTONE_ENABLED, true)
                                    .commit();
                        }
                        mPref.edit().putString(GROUP_RINGTONE, uri.toString())
                                .commit();
                        title = getRingtoneTitle(uri);
                        mTvSoundGroup.setText(title);
                    } else {
                        mPref.edit().putBoolean(GROUP_RINGTONE_ENABLED, false)
                                .commit();
                        mPref.edit().putString(GROUP_RINGTONE, null)
                                .commit();
                        mTvSoundGroup.setText("Silent");
                    }
                    break;

                case 3:
                    // Same handling under the status keys and label.
                    uri = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
                    if(uri != null) {
                        if(!mPref.getBoolean(MY_STATUS_RINGTONE_ENABLED, false)) {
                            mPref.edit().putBoolean(MY_STATUS_RINGTONE_ENABLED, true)
                                    .commit();
                        }
                        mPref.edit().putString(MY_STATUS_RINGTONE, uri.toString())
                                .commit();
                        title = getRingtoneTitle(uri);
                        mTvSoundMyStatus.setText(title);
                    } else {
                        mPref.edit().putBoolean(MY_STATUS_RINGTONE_ENABLED, false)
                                .commit();
                        mPref.edit().putString(MY_STATUS_RINGTONE, null)
                                .commit();
                        mTvSoundMyStatus.setText("Silent");
                    }
                    break;

                case 4:
                    // Same handling under the call keys; the enabled key here is named differently
                    // from the other three.
                    uri = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
                    if(uri != null) {
                        if(!mPref.getBoolean(CALL_RINGTONE_ENABLED, false)) {
                            mPref.edit().putBoolean(CALL_RINGTONE_ENABLED, true)
                                    .commit();
                        }
                        mPref.edit().putString(CALL_RINGTONE, uri.toString())
                                .commit();
                        title = getRingtoneTitle(uri);
                        mTvRingtone.setText(title);
                    } else {
                        mPref.edit().putBoolean(CALL_RINGTONE_ENABLED, false)
                                .commit();
                        mPref.edit().putString(CALL_RINGTONE, null)
                                .commit();
                        mTvRingtone.setText("Silent");
                    }
                    break;
            }
        }

        // Runs for every request code and result, including the ones ignored above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a notification-sound picker that lists silent and default entries, with the system
     * default notification sound as its default.
     */
    private Intent getRingtoneIntent() {
        Intent intent= new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TITLE, "Sounds");
        // This URI is set as the existing selection, but every caller in onClick overwrites that
        // extra with the stored URI.
        Uri userUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        // Supplies the URI behind the default entry; the call picker below sets none.
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, userUri);

        return intent;
    }

    /**
     * Same as the notification picker but for the ringtone type, and without an explicit default
     * URI extra.
     */
    private Intent getCallRingtoneIntent() {
        Intent intent= new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TITLE, "Sounds");
        Uri userUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true );
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, userUri);

        return intent;
    }

    /**
     * Returns the title of the ringtone, or "Silent" when no uri is given.
     */
    private String getRingtoneTitle( Uri soundUri ) {
        String title= "Silent";
        if (soundUri != null) {
            Ringtone ringtone= RingtoneManager.getRingtone( getActivity(), soundUri );
            title= ringtone.getTitle(getActivity());
        }
        return title;
    }

    /**
     * Only sets the checked state; storing and the mirror update happen in onCheckedChanged, and
     * only if the state really changes.
     */
    private void changeSwitch( boolean isSwitch, Switch view ) {
        view.setChecked(isSwitch);
    }

    /**
     * Persists each switch's new state under its key and updates the matching mirror, so both row
     * taps and later loads read a consistent value. Ids not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.swDimChat:
                // The flag is written before the mirror field is set, on every case below.
                mPref.edit().putBoolean(CHAT_DIM, isChecked)
                        .commit();
                mIsSwitchDimChat = isChecked;
                break;

            case R.id.swDimGroup:
                mPref.edit().putBoolean(GROUP_DIM, isChecked)
                        .commit();
                mIsSwitchDimGroup = isChecked;
                break;

            case R.id.sw_dim_my_status:
                mPref.edit().putBoolean(MY_STATUS_DIM, isChecked)
                        .commit();
                mIsSwitchDimMyStatus = isChecked;
                break;

            case R.id.swVibrateChat:
                mPref.edit().putBoolean(CHAT_VIBRATE, isChecked)
                        .commit();
                mIsSwitchVibrateChat = isChecked;
                break;

            case R.id.swVibrateGroup:
                mPref.edit().putBoolean(GROUP_VIBRATE, isChecked)
                        .commit();
                mIsSwitchVibrateGroup = isChecked;
                break;

            case R.id.sw_vibrate_my_status:
                mPref.edit().putBoolean(MY_STATUS_VIBRATE, isChecked)
                        .commit();
                mIsSwitchVibrateMyStatus = isChecked;
                break;

            // There is no call dim switch, so the call row reaches only the vibrate case.
            case R.id.sw_vibrate_call:
                mPref.edit().putBoolean(CALL_VIBRATE, isChecked)
                        .commit();
                mIsSwitchVibrateCall = isChecked;
                break;
        }
    }
}
