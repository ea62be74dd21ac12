/*
 * Builds the chat and group settings screen and keeps its choices in two preference stores.
 * onCreateView reads each stored value into a row label, and each row's click opens a list dialog
 * that writes the picked index back and updates the same label. The option lists and preference
 * handles loaded in onCreateView are shared with those dialogs, so the dialogs rely on that method
 * having run first. Clearing group messages runs as a chain: a confirm dialog, then a fetch of the
 * user's groups through the Bradera instance, then one clear request per group, with a toast when
 * the last request succeeds. The Bradera instance follows the fragment's lifecycle from onCreate
 * to onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.browser.CompactWebView;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.base.Callback;
import com.bradera.base.Callback.UserFetchGroupsCallback;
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

public class SettingChatGroupFragment extends SwipeBackFragmentSupportLib
        implements OnClickListener, CompoundButton.OnCheckedChangeListener, IBradera {

    public static final String TAG = SettingChatGroupFragment.class.getSimpleName();

    /**
     * Preference keys for the chat and group age choices, stored as the picked list position plus
     * one.
     */
    private static final String CHAT_OUT_OF_DATE = "dataOutOfDate";
    private static final String GROUP_OUT_OF_DATE = "poolDataOutOfDate";
    SharedPreferences mPref;
    CatfishPreferences mCfPref;
    private Switch mSwSendKey = null;
    private TextView mTvSendKey = null;

    private LinearLayout mLlChatOutOfDate;
    TextView mTvChatOutOfDate;
    private LinearLayout mLlGroupOutOfDate;
    TextView mTvGroupOutOfDate;
    private LinearLayout mLlClearGroupConv;

    private LinearLayout mLlMbDataConn;
    TextView mTvMbDataConn;
    private LinearLayout mLlWifiConn;
    TextView mTvWifiConn;

    /**
     * chat_ood and group_ood hold 1-based choices, where a value below 1 means unset. mobile_data
     * and wifi hold 0-based indexes into mDownloadList.
     */
    private int chat_ood, group_ood, mobile_data, wifi;
    /**
     * Filled in onCreateView from string-array resources and read by both the row labels and the
     * chooser dialogs, so positions in a dialog line up with the stored indexes.
     */
    private List mDownloadList, mChatOodList, mGroupOodList;

    Bradera mBradera = null;

    /**
     * Completion handler for one group's clear request. Only the handler built with last set to
     * true shows the completion toast, so clearing many groups gives a single toast.
     */
    private static class deleteGroupChatCB implements Callback {
        /**
         * A weak reference so a pending request does not keep a closed fragment in memory.
         * onSuccess returns early once the fragment has been collected.
         */
        private WeakReference mThisFragmentRef;
        private boolean mIsLast = false;

        public deleteGroupChatCB(SettingChatGroupFragment frag, boolean last) {
            mThisFragmentRef = new WeakReference(frag);
            mIsLast = last;
        }

        @Override
        public void onSuccess() {
            // get() returns null after the fragment is collected, and getActivity() and
            // getString() would then have no fragment to work on.
            SettingChatGroupFragment frag = (SettingChatGroupFragment) mThisFragmentRef.get();
            if (frag == null) return;

            if (mIsLast) {
                AlbusUtils.setToastView(frag.getActivity(), frag.getString(R.string.toast_completed));
            }
        }

        @Override
        public void onError() {

        }
    }

    /**
     * Receives the user's group list after the confirm dialog starts the fetch, and turns it into
     * one clear request per group.
     */
    private static class FetchGroupsCB implements UserFetchGroupsCallback {
        private WeakReference mThisFragmentRef;

        public FetchGroupsCB(SettingChatGroupFragment frag) {
            mThisFragmentRef = new WeakReference(frag);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onData(List list) {
            // Same weak-reference guard as deleteGroupChatCB, because the fetch can finish after
            // the screen is gone.
            SettingChatGroupFragment frag = (SettingChatGroupFragment) mThisFragmentRef.get();
            if (frag == null) return;

            // Only the final element is flagged as last. For three groups, calls go out as false,
            // false, true. An empty list sends no clear requests and shows no toast.
            for (int i = 0; i < list.size(); ++i) {
                if (i == list.size() - 1) {
                    frag.deleteGroupConv((Group) list.get(i), true);
                } else {
                    frag.deleteGroupConv((Group) list.get(i), false);
                }
            }
        }
    }

    /**
     * Fills the shared confirm layout that AlbusDialog inflates for dialog 19 and wires its yes
     * and no buttons. The onShow, onDismiss and onCancel callbacks do nothing.
     */
    private class SettingChatGroupDialog implements AlbusDialogInterface {

        @Override
        public void onCreateDialog(final int which, final DialogFragment dialogFragment, View view, Bundle state, Context context) {
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            TextView body1 = (TextView) view.findViewById(R.id.tvAlert);
            TextView body2 = (TextView) view.findViewById(R.id.textViewMessage2);

            Button bt_no = (Button) view.findViewById(R.id.btnCancel);
            Button bt_yes = (Button) view.findViewById(R.id.btnAction);

            String title_str = context.getResources().getString(R.string.setting_chat_group_clear_title);
            String message_str = context.getResources().getString(R.string.setting_chat_group_clear_title_message);

            // Removes the [count] placeholder from the resource text, because no group count is
            // known before the fetch.
            message_str = message_str.replace("[count]", "");

            // A question mark is added only when the locale check for en passes, so other locales
            // show the resource text as it is.
            if(AlbusUtils.isLocale("en"))
                message_str += "?";

            body1.setText(title_str);
            title.setText(message_str);
            title.setVisibility(View.VISIBLE);

            bt_no.setText(context.getResources().getString(R.string.no));
            bt_yes.setText(context.getResources().getString(R.string.yes));

            bt_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogFragment.dismiss();
                }
            });

            // Yes starts the fetch and then closes the dialog right away. The clearing goes on
            // through FetchGroupsCB after the dialog is gone.
            bt_yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clear the messages of every group the user belongs to
                    mBradera.userFetchGroups(new FetchGroupsCB(SettingChatGroupFragment.this));

                    dialogFragment.dismiss();
                }
            });

        }

        @Override
        public void onShowDialog(int which, DialogFragment dialogFragment, View view, Bundle state) {

        }

        @Override
        public void onDismissDialog(int which, DialogFragment dialogFragment, View view, Bundle state) {

        }

        @Override
        public void onCancelDialog(int which, DialogInterface dialogInterface, Context context) {

        }
    }

    /**
     * Takes no arguments. All state is loaded from preferences in onCreateView.
     */
    public static SettingChatGroupFragment newInstance() {
        final SettingChatGroupFragment f = new SettingChatGroupFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bradera is created here and must exist before any dialog or callback uses it. It is
        // started in onResume, finished in onStop and destroyed in onDestroy.
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_group_chat, container, false);

        // Layout direction follows the locale where supported, otherwise forced LTR
        if (Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else {
            // Between JellyBean MR1 and KitKat the layout is forced left-to-right. Below MR1 no
            // call is made, because setLayoutDirection only exists from API 17.
            if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        ImageButton back_btn = (ImageButton) view.findViewById(R.id.menu);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(getActivity().getString(R.string.setting_chat_group_conversation_title));

        final Configuration config = getResources().getConfiguration();
        // The back icon is mirrored only when the device is KitKat or newer and the configuration
        // is right-to-left. Everywhere else the normal icon is used.
        back_btn.setImageResource((Utils.hasKitKat() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) ? R.drawable.ic_format_indent_decrease_rtl : R.drawable.ic_format_indent_decrease);

        mLlChatOutOfDate = (LinearLayout) view.findViewById(R.id.ll_chat_out_of_date);
        mTvChatOutOfDate = (TextView) view.findViewById(R.id.tv_chat_out_of_date);
        mLlGroupOutOfDate = (LinearLayout) view.findViewById(R.id.ll_group_out_of_date);
        mTvGroupOutOfDate = (TextView) view.findViewById(R.id.tv_group_out_of_date);
        mLlClearGroupConv = (LinearLayout) view.findViewById(R.id.ll_clear_group_conversation);

        mLlMbDataConn = (LinearLayout) view.findViewById(R.id.ll_md_conn);
        mTvMbDataConn = (TextView) view.findViewById(R.id.tv_md_conn);
        mLlWifiConn = (LinearLayout) view.findViewById(R.id.ll_wifi_conn);
        mTvWifiConn = (TextView) view.findViewById(R.id.tv_wifi_conn);

        mSwSendKey = (Switch) view.findViewById(R.id.sb_send_key);
        mTvSendKey = (TextView) view.findViewById(R.id.tv_send_key);

        // Every row click goes to this fragment's onClick, which tells the rows apart by view id.
        mLlChatOutOfDate.setOnClickListener(this);
        mLlGroupOutOfDate.setOnClickListener(this);
        mLlClearGroupConv.setOnClickListener(this);
        mLlMbDataConn.setOnClickListener(this);
        mLlWifiConn.setOnClickListener(this);
        // The switch uses this fragment's onCheckedChanged. The in-app browser checkbox gets its
        // own listener further down.
        mSwSendKey.setOnCheckedChangeListener(this);

        mPref = PreferenceManager.getDefaultSharedPreferences(SettingChatGroupFragment.this.getActivity());
        mCfPref = CatfishService.getCatfishPreferences();

        // Sets the label and the switch position from use_enter_key_as_send, which counts as false
        // when unset. The listener is already registered, so setChecked(true) also runs
        // onCheckedChanged and writes the same value back.
        if (mPref != null) {
            if (!mPref.getBoolean("use_enter_key_as_send", false)) {
                mTvSendKey.setText(getActivity().getString(R.string.send_key_type2));
                mSwSendKey.setChecked(false);
            } else {
                mTvSendKey.setText(getActivity().getString(R.string.send_key_type1));
                mSwSendKey.setChecked(true);
            }
        }

        chat_ood = -1;
        // getInt throws ClassCastException when the key holds a value of another type. The key is
        // then removed and the -1 default is kept, which shows as unset.
        try {
            chat_ood = mPref.getInt(CHAT_OUT_OF_DATE, -1);
        } catch (ClassCastException e) {
            mPref.edit().remove(CHAT_OUT_OF_DATE).commit();
        }

        group_ood = -1;
        try {
            group_ood = mPref.getInt(GROUP_OUT_OF_DATE, -1);
        } catch (ClassCastException e) {
            mPref.edit().remove(GROUP_OUT_OF_DATE).commit();
        }

        mobile_data = -1;
        wifi = -1;
        // Both values are read in one try. If either read throws, both keys are removed and both
        // values go back to 0, the first download option.
        try {
            mobile_data = mCfPref.getInt("enable_autodl_mobile_data", 0);
            wifi = mCfPref.getInt("enable_autodl_wifi", 0);
        } catch (ClassCastException e) {
            mCfPref.edit().remove("enable_autodl_mobile_data").commit();
            mCfPref.edit().remove("enable_autodl_wifi").commit();
            mobile_data = 0;
            wifi = 0;
        }

        mChatOodList = Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_group_ood_option));
        // Built from the same array as mChatOodList, so the two lists always have the same size.
        mGroupOodList = Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_group_ood_option));
        mDownloadList = Arrays.asList(getActivity().getResources().getStringArray(R.array.edit_net_option));

        // Maps the stored 1-based value to a list index. A stored 3 shows element 2. A value below
        // 1, including -1 for unset, shows the last element.
        mTvChatOutOfDate.setText("" + mChatOodList.get((chat_ood < 1) ? mChatOodList.size() - 1 : chat_ood - 1));
        mTvGroupOutOfDate.setText("" + mGroupOodList.get((group_ood < 1) ? mChatOodList.size() - 1 : group_ood - 1));

        // These values are used directly as 0-based indexes. The default 0 shows the first
        // download option.
        mTvMbDataConn.setText("" + mDownloadList.get(mobile_data));
        mTvWifiConn.setText("" + mDownloadList.get(wifi));

        // In-app browser option
        LinearLayout llInAppBrowser = (LinearLayout) view.findViewById(R.id.ll_inapp_browser);
        final TextView tvUseInAppBrowser = (TextView) view.findViewById(R.id.tv_inapp_browser);
        CheckBox cbUseInAppBrowser = (CheckBox) view.findViewById(R.id.cb_inapp_browser);

        // The listener is registered before setChecked, so setChecked below may call
        // setUsingInAppBrowser with the choice just read, even though the row is hidden.
        cbUseInAppBrowser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d(TAG, "onCheckedChanged cbUseInAppBrowser:" + b);

                if (b) {
                    CompactWebView.setUsingInAppBrowser(getActivity(), true);
                    tvUseInAppBrowser.setText(getActivity().getString(R.string.standard_in_app_browser));
                } else {
                    CompactWebView.setUsingInAppBrowser(getActivity(), false);
                    tvUseInAppBrowser.setText(getActivity().getString(R.string.external_in_app_browser));
                }
            }
        });
        // The stored choice (CompactWebView.setUsingInAppBrowser); unset means on.
        final boolean prefs_chbUseInAppBrowser = mPref.getBoolean("use_in_app_web_browser", true);
        Log.d(TAG, "prefs cbUseInAppBrowser:" + prefs_chbUseInAppBrowser);

        // The label is set to the standard text first. If setChecked leaves the state as it is,
        // the listener does not fire and this label stays.
        tvUseInAppBrowser.setText(getActivity().getString(R.string.standard_in_app_browser));
        cbUseInAppBrowser.setChecked(prefs_chbUseInAppBrowser);
        // The row stays hidden, but the checkbox state and the stored choice are still set above.
        llInAppBrowser.setVisibility(View.GONE);

        // Swiping the screen off triggers finish, which acts like the back button. The position
        // and animation callbacks do nothing.
        UIIface.OnSwipeCallback mOnSwipeCallback = new UIIface.OnSwipeCallback() {
            @Override
            public void onViewPositionChanged(boolean shouldFinish, float finishAnchor, float fractionScreen) {}
            @Override
            public void onAnimateCompletion(int prevState, int finishState) {}
            @Override
            public void finish() {
                getActivity().onBackPressed();
            }
        };

        // swipeViewInit wraps the inflated view so it can be dragged from the left edge, and the
        // fragment uses the view it returns.
        return swipeViewInit(view, SwipeBackLayout.DragEdge.LEFT, mOnSwipeCallback, true);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    /**
     * Only handles the send-key switch. The label changes before the mPref null check, so the text
     * still updates when there is no preference store to write to.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.d(TAG, "... onCheckedChanged:" + button.getId() + " " + isChecked);

        int id = button.getId();

        switch (id) {
            case R.id.sb_send_key:
                if (isChecked) {
                    mTvSendKey.setText(getActivity().getString(R.string.send_key_type1));
                    if (mPref == null) return;
                    mPref.edit().putBoolean("use_enter_key_as_send", true).commit();
                } else {
                    mTvSendKey.setText(getActivity().getString(R.string.send_key_type2));
                    if (mPref == null) return;
                    mPref.edit().putBoolean("use_enter_key_as_send", false).commit();
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat_out_of_date: {
                showDialogChooserChatOutOfDate();
                break;
            }
            case R.id.ll_group_out_of_date: {
                showDialogChooserGroupOutOfDate();
                break;
            }
            // 19 picks the dialog type. It is passed both as the which argument and in the bundle
            // under dialog, and SettingChatGroupDialog handles it.
            case R.id.ll_clear_group_conversation: {
                Bundle b = new Bundle();
                b.putInt("dialog", 19);

                AlbusDialog.showDialog(
                        19,
                        new SettingChatGroupDialog(),
                        getActivity(),
                        b,
                        getActivity().getSupportFragmentManager()
                );

                break;
            }
            // The same chooser serves both connection rows, and isWifi decides which label and key
            // are written.
            case R.id.ll_md_conn: {
                showDialogDownloadMethod(false);
                break;
            }
            case R.id.ll_wifi_conn: {
                showDialogDownloadMethod(true);
                break;
            }
        }
    }

    /**
     * Lists mChatOodList in a plain dialog. A tap stores position + 1, so tapping the third item
     * stores 3, and onCreateView later shows index 3 - 1 = 2, the same item.
     */
    private void showDialogChooserChatOutOfDate() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_list_chooser, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.textViewTitle);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_list_item_normal_light);
        adapter.addAll(mChatOodList);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                mTvChatOutOfDate.setText(item);
                // commit writes the value synchronously before the dialog closes. The label is
                // updated directly because it is not re-read until the view is built again.
                mPref.edit().putInt(CHAT_OUT_OF_DATE, position + 1).commit();
                dialog.dismiss();
            }
        });
        tvTitle.setText(getActivity().getString(R.string.setting_chat_message_chat_out_of_date));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Same flow as the chat chooser, using mGroupOodList and GROUP_OUT_OF_DATE with the same
     * position + 1 offset.
     */
    private void showDialogChooserGroupOutOfDate() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_list_chooser, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.textViewTitle);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_list_item_normal_light);
        adapter.addAll(mGroupOodList);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                mTvGroupOutOfDate.setText(item);
                mPref.edit().putInt(GROUP_OUT_OF_DATE, position + 1).commit();
                dialog.dismiss();
            }
        });
        tvTitle.setText(getActivity().getString(R.string.setting_chat_message_group_out_of_date));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Unlike the age choosers, this dialog stores the raw 0-based position, which matches the
     * direct indexing in onCreateView. Both rows share the same title.
     */
    private void showDialogDownloadMethod(final boolean isWifi) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_list_chooser, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.textViewTitle);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_list_item_normal_light);
        adapter.addAll(mDownloadList);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                if (isWifi) {
                    mTvWifiConn.setText(item);
                    // Written to the CatfishPreferences store, not the default SharedPreferences,
                    // because onCreateView reads these keys from there.
                    mCfPref.edit().putInt("enable_autodl_wifi", position).commit();
                } else {
                    mTvMbDataConn.setText(item);
                    mCfPref.edit().putInt("enable_autodl_mobile_data", position).commit();
                }
                dialog.dismiss();
            }
        });
        tvTitle.setText(getActivity().getString(R.string.setting_utilities_auto_image_receive_title));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Package-private so the static FetchGroupsCB can call it through its fragment reference.
     * Sends one clear request for the group's ID and attaches a callback that knows whether this
     * group is the last one.
     */
    final void deleteGroupConv(Group group, boolean isLast) {
        mBradera.groupClearConferenceMessages(group.getGroupID(), new deleteGroupChatCB(SettingChatGroupFragment.this, isLast));
    }

    @Override
    public void onBraderaStarted() {
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    /**
     * Returns false for every signal, and the other IBradera callbacks do nothing. The fragment
     * only uses Bradera for the group fetch and the clear requests.
     */
    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroyed here, after onStop has already called finish, which completes the lifecycle
        // that onCreate started.
        mBradera.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Started on every resume, and finished again in onStop, so each return to the screen
        // starts it once more.
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        mBradera.finish();
    }
}
