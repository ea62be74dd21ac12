/*
 * Shows a settings screen for how long chat and group messages are kept, the automatic download
 * method on mobile data and on Wi-Fi, voice call data usage, clearing group conversations and use
 * of the in-app browser. onCreateView reads the stored values from the default preferences, the
 * CatfishPreferences and the "com.bradera.pref" file, shows them as entries of string-array
 * resources, and routes taps on the rows to onClick. Each chooser row opens a list dialog; its
 * item click writes the chosen position back and updates the row's text. Clearing group
 * conversations fetches the groups through the Bradera instance and clears each one through a
 * chain of weak-referenced callbacks, showing a toast once the last group's clear succeeds.
 */
package com.dornebex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.browser.CompactWebView;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import com.dornebex.R;

public class SettingDataStorageFragment extends SwipeBackFragmentSupportLib implements View.OnClickListener, CheckBox.OnCheckedChangeListener, IBradera {
    public static final String TAG = SettingDataStorageFragment.class.getSimpleName();
    /**
     * Keys in the default SharedPreferences; the values stored under them are 1-based positions in
     * the out-of-date list, written by the chooser dialogs.
     */
    private static final String CHAT_OUT_OF_DATE = "dataOutOfDate";
    private static final String GROUP_OUT_OF_DATE = "poolDataOutOfDate";
    private LinearLayout mLlChatOutOfDate;
    TextView mTvChatOutOfDate;
    private LinearLayout mLlGroupOutOfDate;
    TextView mTvGroupOutOfDate;
    private LinearLayout mLlClearGroupConv;
    private LinearLayout mLlDataUsage;
    private Switch mSwDataUsage = null;
    private LinearLayout mLlMbDataConn;
    TextView mTvMbDataConn;
    private LinearLayout mLlWifiConn;
    TextView mTvWifiConn;
    SharedPreferences mPref;
    CatfishPreferences mCfPref;
    Bradera mBradera = null;
    /**
     * Hold -1 when the key is unset or held a value of the wrong type; otherwise they hold the
     * 1-based choice.
     */
    private int chat_ood, group_ood;
    /**
     * 0-based indexes into mDownloadList, stored in CatfishPreferences with no offset, unlike the
     * out-of-date values.
     */
    private int mobile_data, wifi;
    /**
     * Filled from string-array resources in onCreateView; the chat and group lists are built from
     * the same array, so they have equal length.
     */
    private List<String> mChatOodList, mGroupOodList, mDownloadList;

    public static SettingDataStorageFragment newInstance() {
        return new SettingDataStorageFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed as the IBradera listener; the instance is started on every
        // resume, finished on stop and destroyed with the fragment.
        mBradera = new Bradera(getActivity(),this);
    }

    public void onResume() {
        super.onResume();
        mBradera.start();
    }

    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting_data_storage, container, false);

        // KitKat and later follow the locale's direction; Jelly Bean MR1 up to KitKat is forced
        // left-to-right; older versions keep the layout's own direction.
        if(Utils.hasKitKat()){contentView.setLayoutDirection(LayoutDirection.LOCALE);}else
        if(Utils.hasJellyBeanMR1()){contentView.setLayoutDirection(LayoutDirection.LTR);}

        // The view is cast to ImageButton but kept as an ImageView, which is all the click
        // listener and image change need.
        ImageView backButton = (ImageButton) contentView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        TextView backText = (TextView) contentView.findViewById(R.id.back_text);
        backText.setText(getActivity().getString(R.string.setting_contacts_and_calls_text));

        Configuration config = getResources().getConfiguration();
        // The mirrored arrow is used only on KitKat and later, matching the versions for which the
        // layout above follows the locale's direction.
        backButton.setImageResource(Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.drawable.ic_back_rtl : R.drawable.ic_back);

        mLlChatOutOfDate = (LinearLayout) contentView.findViewById(R.id.chat_out_of_date);
        mTvChatOutOfDate = (TextView) contentView.findViewById(R.id.tv_chat_out_of_date);
        mLlGroupOutOfDate = (LinearLayout) contentView.findViewById(R.id.group_out_of_date);
        mTvGroupOutOfDate = (TextView) contentView.findViewById(R.id.tv_group_out_of_date);
        mLlClearGroupConv = (LinearLayout) contentView.findViewById(R.id.clear_group_conv);
        mLlMbDataConn = (LinearLayout) contentView.findViewById(R.id.mobile_data_connection);
        mTvMbDataConn = (TextView) contentView.findViewById(R.id.tv_mobile_data_connection);
        mLlWifiConn = (LinearLayout) contentView.findViewById(R.id.wifi_connection);
        mTvWifiConn = (TextView) contentView.findViewById(R.id.tv_wifi_connection);
        mLlDataUsage = (LinearLayout) contentView.findViewById(R.id.data_usage);
        mSwDataUsage = (Switch) contentView.findViewById(R.id.voice_call_data_usage);
        // All six rows share this fragment as listener, and onClick tells them apart by view id.
        mLlChatOutOfDate.setOnClickListener(SettingDataStorageFragment.this);
        mLlGroupOutOfDate.setOnClickListener(SettingDataStorageFragment.this);
        mLlClearGroupConv.setOnClickListener(SettingDataStorageFragment.this);
        mLlMbDataConn.setOnClickListener(SettingDataStorageFragment.this);
        mLlWifiConn.setOnClickListener(SettingDataStorageFragment.this);
        mLlDataUsage.setOnClickListener(SettingDataStorageFragment.this);
        // The state is set before the listener is attached on the next line, so loading it does
        // not write the same value back; a missing value reads as 0, leaving the switch off.
        mSwDataUsage.setChecked(CatfishService.getServiceInstance().getSharedPreferences("com.bradera.pref", Context.MODE_PRIVATE).getInt("voice_call_data_usage", 0) == 1);
        mSwDataUsage.setOnCheckedChangeListener(SettingDataStorageFragment.this);
        mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mCfPref = CatfishService.getCatfishPreferences();
        chat_ood = -1;
        // getInt throws ClassCastException when the key holds another type; the key is then
        // removed so later reads get the default, and chat_ood stays -1.
        try {
            chat_ood = mPref.getInt(CHAT_OUT_OF_DATE, -1);
        }catch (ClassCastException e){
            mPref.edit().remove(CHAT_OUT_OF_DATE).commit();
        }
        group_ood = -1;
        try {
            group_ood = mPref.getInt(GROUP_OUT_OF_DATE, -1);
        }catch (ClassCastException e){
            mPref.edit().remove(GROUP_OUT_OF_DATE).commit();
        }
        mobile_data = -1;
        wifi = -1;
        // If either read throws, both keys are removed and both fields reset to 0, so a good
        // mobile value is also discarded when only the Wi-Fi value is the wrong type.
        try {
            mobile_data = mCfPref.getInt("enable_autodl_mobile_data", 0);
            wifi = mCfPref.getInt("enable_autodl_wifi", 0);
        }catch (ClassCastException e){
            mCfPref.edit().remove("enable_autodl_mobile_data").commit();
            mCfPref.edit().remove("enable_autodl_wifi").commit();
            mobile_data = 0;
            wifi = 0;
        }
        mChatOodList = Arrays.<String>asList(getActivity().getResources().getStringArray(R.array.out_of_date_list));
        mGroupOodList = Arrays.<String>asList(getActivity().getResources().getStringArray(R.array.out_of_date_list));
        mDownloadList = Arrays.<String>asList(getActivity().getResources().getStringArray(R.array.download_list));
        // Stored out-of-date values are 1-based; an unset value shows the last entry
        mTvChatOutOfDate.setText("" + (chat_ood < 1 ? mChatOodList.get(mChatOodList.size() - 1) : mChatOodList.get(chat_ood - 1)));
        // For example a stored 3 shows get(2), the third entry, while -1 or 0 shows the last
        // entry.
        mTvGroupOutOfDate.setText("" + (group_ood < 1 ? mGroupOodList.get(mChatOodList.size() - 1) : mGroupOodList.get(group_ood - 1)));
        // The stored index is used as is, so 0 shows the first download entry.
        mTvMbDataConn.setText("" + mDownloadList.get(mobile_data));
        mTvWifiConn.setText("" + mDownloadList.get(wifi));

		// The stored choice (CompactWebView.setUsingInAppBrowser); unset means on.
		boolean cbUseInAppBrowser = mPref.getBoolean("use_in_app_web_browser", true);
        CheckBox cb = (CheckBox)contentView.findViewById(R.id.cb_use_in_app_browser);
        final TextView label = (TextView)contentView.findViewById(R.id.tv_in_app_browser_desc);
        // Each change stores the choice through CompactWebView and swaps the description text to
        // match the new state.
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Log.d(TAG, "onCheckedChanged cbUseInAppBrowser:" + isChecked);
                if (isChecked) {
                    CompactWebView.setUsingInAppBrowser(getActivity(), true);
                    label.setText(getActivity().getString(R.string.desc_use_in_app_browser_on));
                } else {
                    CompactWebView.setUsingInAppBrowser(getActivity(), false);
                    label.setText(getActivity().getString(R.string.desc_use_in_app_browser_off));
                }
            }
        });

        Log.d(TAG, "prefs cbUseInAppBrowser:" + cbUseInAppBrowser);
        // The label is set directly because setChecked below fires the listener only when the
        // box's state actually changes.
        label.setText(cbUseInAppBrowser ? getActivity().getString(R.string.desc_use_in_app_browser_on) : getActivity().getString(R.string.desc_use_in_app_browser_off));
        // The listener is already attached, so if this call changes the box's state it fires and
        // stores the choice just read, unchanged.
        cb.setChecked(cbUseInAppBrowser);

        LinearLayout spacerForUpperTopButton = (LinearLayout) contentView.findViewById(R.id.spacer_for_upper_top_button);
        // The spacer is hidden, so the layout keeps no room for an upper top button.
        spacerForUpperTopButton.setVisibility(View.GONE);
        // The swipe layout wraps contentView and is what this method returns; a completed swipe
        // from the left edge goes back just like the back button, and the other two callbacks do
        // nothing.
        View v = SettingDataStorageFragment.this.swipeViewInit(contentView, DragEdge.LEFT, new OnSwipeCallback() {

            @Override
            public void finish() {
                getActivity().onBackPressed();
            }

            @Override
            public void onAnimateCompletion(int state, int scrollPercent) {

            }

            @Override
            public void onViewPositionChanged(boolean swipeBackEnabled, float fractionAnchor, float fractionScreen) {

            }
        }, true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The voice call data usage switch is stored in "com.bradera.pref" as 1 for high usage and 0
     * for low.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG,"onCheckedChanged");
        SharedPreferences pref = CatfishService.getServiceInstance().getSharedPreferences("com.bradera.pref", Context.MODE_PRIVATE);
        // Only the voice call data usage switch reaches here; the in-app browser checkbox has its
        // own listener, and any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.voice_call_data_usage: {
                if (isChecked) {
                    Log.d(TAG,"high data usage");
                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    pref.edit().putInt("voice_call_data_usage", 1).commit();
                } else {
                    Log.d(TAG,"low data usage");
                    pref.edit().putInt("voice_call_data_usage", 0).commit();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_out_of_date: {
                showDialogChooserChatOutOfDate();
                break;
            }
            case R.id.group_out_of_date: {
                showDialogChooserGroupOutOfDate();
                break;
            }
            case R.id.clear_group_conv: {
                // The same id, 19, is stored in the bundle and passed to showDialog;
                // SettingChatGroupDialog fills in the dialog's view.
                Bundle confige = new Bundle();
                confige.putInt("dialog", 19);
                AlbusDialog.showDialog(19, new SettingChatGroupDialog(this), getActivity(), confige,getActivity().getSupportFragmentManager());
                break;
            }
            case R.id.mobile_data_connection: {
                showDialogDownloadMethod(false);
                break;
            }
            case R.id.wifi_connection: {
                showDialogDownloadMethod(true);
                break;
            }
            case R.id.data_usage: {
                // Tapping the row toggles the switch, which fires onCheckedChanged and stores the
                // new value there.
                mSwDataUsage.setChecked(!mSwDataUsage.isChecked());
                break;
            }
        }
    }

    /**
     * Builds the clear-group-conversations confirmation; it holds the fragment strongly to start
     * the group fetch when the user confirms.
     */
    private static class SettingChatGroupDialog implements AlbusDialogInterface {
        final SettingDataStorageFragment settingFragment;
        SettingChatGroupDialog(SettingDataStorageFragment settingFragment){
            this.settingFragment = settingFragment;
        }

        @Override
        public void onCreateDialog(final int dialogId, final DialogFragment fragment, final View view, final Bundle confige, final Context context) {
            final TextView mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
            final TextView mTvMessage = (TextView) view.findViewById(R.id.tvAlert);
            final TextView mTvCount = (TextView) view.findViewById(R.id.tv_count);
            final Button mBtLeft = (Button) view.findViewById(R.id.btnCancel);
            final Button mBtRight = (Button) view.findViewById(R.id.btnAction);
            // count stays empty, so the "[count]" placeholder below is replaced by nothing.
            String message,count = "";
            String title = context.getResources().getString(R.string.title_message_chat_group);
            String title_count = context.getResources().getString(R.string.title_message_chat_group_count);
            title_count = title_count.replace("[count]", count);
            // The question mark is appended only when the locale is English.
            if(AlbusUtils.isLocale("en")){
                title_count+="?";
            }
            message = title_count;
            mTvMessage.setText(title);
            mTvTitle.setText(message);
            mTvTitle.setVisibility(View.VISIBLE);
            mBtLeft.setText(context.getResources().getString(R.string.cancel));
            mBtRight.setText(context.getResources().getString(R.string.confirm));
            mBtLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                }
            });
            mBtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed right after starting the fetch without waiting; the
                    // groups arrive later in FetchGroupsCB.onData.
                    settingFragment.mBradera.userFetchGroups(new FetchGroupsCB(settingFragment));
                    fragment.dismiss();
                }
            });
        }

        @Override
        public void onCancelDialog(final int dialogId, final DialogInterface dialog, final Context context) {

        }

        @Override
        public void onShowDialog(final int dialogId, final DialogFragment fragment, final View view, final Bundle confige) {

        }

        @Override
        public void onDismissDialog(final int dialogId, final DialogFragment fragment, final View view, final Bundle confige) {

        }
    }
    /**
     * Holds the fragment weakly so a pending fetch does not keep it alive; if the fragment has
     * been collected when data arrives, the groups are not cleared.
     */
    private static class FetchGroupsCB implements Callback.UserFetchGroupsCallback{
        private WeakReference mThisFragmentRef;
        public FetchGroupsCB(final SettingDataStorageFragment fragment){
            mThisFragmentRef = new WeakReference<SettingDataStorageFragment>(fragment);
        }
        @Override
        public void onData(List list) {
            SettingDataStorageFragment mFragment = (SettingDataStorageFragment)mThisFragmentRef.get();
            if(mFragment==null)
                return;

            Group group;
            // Each group gets its own clear request, and only the last is flagged so a single
            // toast appears: for three groups, indices 0 and 1 pass false and index 2 passes true.
            // An empty list clears nothing and shows no toast.
            for (int i = 0; i < list.size(); i++) {
                group = (Group) list.get(i);
                if (i == list.size() - 1) {
                    mFragment.deleteGroupConv(group, true);
                } else {
                    mFragment.deleteGroupConv(group, false);
                }
            }
        }
        @Override
        public void onError() {

        }
        @Override
        public void onSuccess() {

        }
    };
    /**
     * Starts clearing one group's conference messages; isEnded tells the callback whether this is
     * the final group of the batch.
     */
    final void deleteGroupConv(Group group,boolean isEnded){
        mBradera.groupClearConferenceMessages(group.getGroupID(),new deleteGroupChatCB(this,isEnded));
    }
    /**
     * Callback for one group's clear; like FetchGroupsCB it holds the fragment weakly and does
     * nothing if it is gone.
     */
    private static class deleteGroupChatCB implements Callback{
        private WeakReference mThisFragmentRef;
        private boolean mIsLast = false;
        public deleteGroupChatCB(final SettingDataStorageFragment fragment,boolean isLast){
            mThisFragmentRef = new WeakReference<SettingDataStorageFragment>(fragment);
            mIsLast = isLast;
        }
        @Override
        public void onError() {

        }
        @Override
        public void onSuccess() {
            SettingDataStorageFragment mFragment = (SettingDataStorageFragment)mThisFragmentRef.get();
            if (mFragment == null)
                return;
            // The toast depends only on the flagged group's success: if that clear fails no toast
            // appears, even if every other group was cleared.
            if(mIsLast) {
                AlbusUtils.setToastView(mFragment.getActivity(), mFragment.getString(R.string.toast_delete_group_chat));
            }
        }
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

    @Override
    public boolean onSignalEvent(Signal signal) {
        // Returns false for every signal.
        return false;
    }

    /**
     * Lists mChatOodList; a tap shows the entry and stores position+1, so tapping the first item
     * stores 1, matching the 1-based reading in onCreateView.
     */
    private void showDialogChooserChatOutOfDate() {
        // The dialog uses the platform Holo light theme without an action bar; its view is
        // inflated with no parent and then set as its content.
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.m_test_dialog, null);

        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.delete_message));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.m_setting_dialog_item);
        adapter.addAll(mChatOodList);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                String method = adapter.<String>getItem(position);
                mTvChatOutOfDate.setText(method);
                mPref.edit().putInt(CHAT_OUT_OF_DATE,position+1).commit();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Same as the chat chooser, but stores under GROUP_OUT_OF_DATE and updates the group row;
     * tapping the second item stores 2.
     */
    private void showDialogChooserGroupOutOfDate() {
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.m_test_dialog, null);

        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.delete_group_message));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.m_setting_dialog_item);
        adapter.addAll(mGroupOodList);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    String method = adapter.<String>getItem(position);
                    mTvGroupOutOfDate.setText(method);
                    mPref.edit().putInt(GROUP_OUT_OF_DATE,position+1).commit();
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * isWifi picks which key and row the choice goes to; the position is stored unshifted, so
     * tapping the first item stores 0.
     */
    private void showDialogDownloadMethod(final boolean isWifi) {
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.m_test_dialog, null);

        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.download_method_title));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.m_setting_dialog_item);
        adapter.addAll(mDownloadList);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    String method = adapter.<String>getItem(position);
                    if(isWifi){
                        mTvWifiConn.setText(method);
                        mCfPref.edit().putInt("enable_autodl_wifi",position).commit();
                    }else {
                        mTvMbDataConn.setText(method);
                        mCfPref.edit().putInt("enable_autodl_mobile_data",position).commit();
                    }
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
