/*
 * A dialog fragment that shows the browser's overflow menu and relays choices to a
 * BrowserMenuIface callback. The caller builds it with newInstance, passing the activity context
 * and whether forward navigation is possible. The caller may then set the callback and show it,
 * optionally with the current loading state. onCreateView inflates the layout, and initBinding
 * wires each row. Every row tap first dismisses the dialog; most rows then call one callback
 * method, while two rows toggle a switch whose change listener writes a preference or reports the
 * state. If the system recreates the fragment through the no-arg constructor, it holds no context
 * and dismisses itself.
 */
package com.dornebex.browser;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class BrowserMenuDialog extends DialogFragment {
    public static final String TAG = "BrowserMenuDialog";

    /**
     * Optional callback; every call site checks it for null, so the menu works without one.
     */
    BrowserMenuIface mMenuIface = null;

    Switch mSwDesktopSite = null;
    Switch mSwReduceData = null;
    private ImageButton mIvRefreshStop = null;
    /**
     * Chooses both the refresh/stop icon and whether that button fires onMenuStop or
     * onMenuRefresh; set by show(..., loading) or loadingEvent.
     */
    boolean mIsLoading = false;
    private boolean mCanGoBack = false;
    private boolean mCanGoForward = false;

    /**
     * Activity context, cast to BaseThemeActivity on Lollipop and later in onCreateDialog; null
     * after system recreation.
     */
    Context mContext;

    public interface BrowserMenuIface {
        void onMenuForward();
        void onMenuStop();
        void onMenuRefresh();
        void onMenuSearch();
        void onMenuSetting();
        void onMenuClose();
        void onMenuCopyLink();
        void onMenuOpenInBrowser();
        void onMenuDownloadFolder();
        void onMenuReduceData(boolean onOff);
        void onMenuRequestDesktopSite(boolean siteRequest);
        void onMenuBack();
        void onDismiss();
    }

    /**
     * Wires every view in the inflated layout, so it must run after the dialog exists (it sets the
     * window gravity) and before loadingEvent is used.
     */
    private void initBinding(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reduce data is stored inverted. Example: the key is absent, so the default true gives
        // dataReduced false, and the switch starts off.
        boolean dataReduced = !preferences.getBoolean("load_images_automatically", true);
        boolean desktopSiteRequested = preferences.getBoolean("enable_javascript", false);

        Log.d(TAG, ">>>>>>>> Data:" + dataReduced + " " + desktopSiteRequested);

        ImageButton ibGoForward = (ImageButton) view.findViewById(R.id.ib_go_forward);
        // With forward unavailable, the button is dimmed to 0.3 alpha, disabled and given no
        // listener, so tapping it does nothing.
        if (mCanGoForward) {
            ibGoForward.setAlpha(1.0f);
            ibGoForward.setEnabled(true);
            ibGoForward.setOnClickListener(new MenuChannelClickListener(this));
        } else {
            ibGoForward.setAlpha(0.3f);
            ibGoForward.setEnabled(false);
        }

        mIvRefreshStop = (ImageButton) view.findViewById(R.id.iv_refresh_stop);
        mIvRefreshStop.setOnClickListener(new MenuChannelClickListener(this));
        // The icon reflects the loading state known at bind time; later changes arrive through
        // loadingEvent.
        mIvRefreshStop.setImageResource(mIsLoading ? R.drawable.ic_cancel_black_24dp : R.drawable.ic_refresh_black_24dp);

        RelativeLayout rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(new MenuChannelClickListener(this));

        ImageButton ibFindFile = (ImageButton) view.findViewById(R.id.ib_find_file);
        ibFindFile.setOnClickListener(new MenuChannelClickListener(this));

        RelativeLayout rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(new MenuChannelClickListener(this));

        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new MenuChannelClickListener(this));

        ImageButton ibCopyLink = (ImageButton) view.findViewById(R.id.ib_copy_link);
        ibCopyLink.setOnClickListener(new MenuChannelClickListener(this));

        RelativeLayout rlOpenInBrowser = (RelativeLayout) view.findViewById(R.id.rl_open_in_browser);
        rlOpenInBrowser.setOnClickListener(new MenuChannelClickListener(this));

        RelativeLayout rlMoreInfo = (RelativeLayout) view.findViewById(R.id.rl_more_info);
        rlMoreInfo.setOnClickListener(new MenuChannelClickListener(this));

        mSwDesktopSite = (Switch) view.findViewById(R.id.sw_desktop_site);

        RelativeLayout rlReduceData = (RelativeLayout) view.findViewById(R.id.rl_reduce_data);
        rlReduceData.setOnClickListener(new MenuChannelClickListener(this));

        mSwReduceData = (Switch) view.findViewById(R.id.sw_reduce_data);
        // The listener is cleared before the saved state is applied, so restoring the switch can't
        // run the change handler and rewrite the preference.
        mSwReduceData.setOnCheckedChangeListener(null);
        mSwReduceData.setChecked(dataReduced);

        // One listener serves both switches and dispatches on view id.
        CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switch (compoundButton.getId()) {
                    case R.id.sw_reduce_data:
                        Log.d(TAG, ">>>>>>>> Data reduce:" + isChecked);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        // Written inverted to match the read above: switch on stores
                        // load_images_automatically false. commit writes synchronously.
                        editor.putBoolean("load_images_automatically", !isChecked).commit();
                        if (mMenuIface != null) mMenuIface.onMenuReduceData(isChecked);
                        break;
                    case R.id.sw_desktop_site:
                        if (mMenuIface != null) mMenuIface.onMenuRequestDesktopSite(isChecked);
                        break;
                }
            }
        };

        mSwDesktopSite.setOnCheckedChangeListener(checkChangeListener);
        mSwReduceData.setOnCheckedChangeListener(checkChangeListener);

        // On KitKat and later with a right-to-left layout, the menu is anchored top-left;
        // otherwise top-right.
        Configuration cfg = getResources().getConfiguration();
        if (Utils.hasKitKat() && cfg.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            getDialog().getWindow().setGravity(Gravity.TOP| Gravity.LEFT);
        } else {
            getDialog().getWindow().setGravity(Gravity.TOP| Gravity.RIGHT);
        }
    }

    /**
     * Arguments go through the constructor, not a Bundle, so they do not survive recreation;
     * onCreate handles that case.
     */
    public static BrowserMenuDialog newInstance(Context context, boolean canGoBack, boolean canGoForward) {
        Log.d(TAG, "-- newInstance() --");
        BrowserMenuDialog dialog = new BrowserMenuDialog(context, canGoBack, canGoForward);
        return dialog;
    }

    /**
     * No-arg constructor used when the system recreates the fragment; it leaves mContext null.
     */
    public BrowserMenuDialog() {
    }

    public BrowserMenuDialog(Context context, boolean canGoBack, boolean canGoForward) {
        mContext = context;
        mCanGoBack = canGoBack;
        mCanGoForward = canGoForward;
    }

    /**
     * Needs the view to be bound first, since mIvRefreshStop is only assigned in initBinding.
     */
    public void loadingEvent(boolean isLoading) {
        mIsLoading = isLoading;
        mIvRefreshStop.setImageResource(mIsLoading ? R.drawable.ic_cancel_black_24dp : R.drawable.ic_refresh_black_24dp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreate() --");
        super.onCreate(savedInstanceState);
        // Recreated by the system, the menu has no context, flags or interface and closes.
        if (mContext == null) {
            // Turning off dialog mode first keeps onCreateDialog, which casts mContext, from
            // running with a null context.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateDialog() --");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The title feature must be requested before content is added, so it is done here before
        // onCreateView's view is attached.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // On Lollipop and later, the host activity colors this dialog's status bar and the task
        // description.
        if (Utils.hasLollipop()) {
            Log.d(TAG, "-- onCreateDialog() Window.FEATURE_NO_TITLE --");
            ((BaseThemeActivity) mContext).setStatusBarColor(window);
            ((BaseThemeActivity) mContext).setTaskDescriptionColor();
        }

        // Touching outside cancels the menu, which still reaches onDismiss and the callback.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView() --");
        // Returns no view after system recreation, pairing with the dismiss in onCreate.
        if (mContext == null) return null;
        View view = inflater.inflate(R.layout.browser_menu, container, false);
        initBinding(view);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mMenuIface != null) {
            mMenuIface.onDismiss();
        }
    }

    public void setMenuBrowserIface(BrowserMenuIface iface) {
        mMenuIface = iface;
    }

    /**
     * Loading is stored before showing, so initBinding picks the matching icon and click action.
     */
    public void show(FragmentManager manager, String tag, boolean loading) {
        mIsLoading = loading;
        this.show(manager, tag);
    }

    /**
     * Row click handler that holds the dialog; each click dismisses first, then dispatches on the
     * clicked view's id.
     */
    static class MenuChannelClickListener implements View.OnClickListener {

        final BrowserMenuDialog dialog;

        MenuChannelClickListener(BrowserMenuDialog dialog) {
            this.dialog = dialog;

        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.ib_go_forward:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuForward();
                    break;
                case R.id.iv_refresh_stop:
                    // The same loading flag that chose the icon decides between stop and refresh.
                    if (dialog.mIsLoading) {
                        if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuStop();
                    } else {
                        if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuRefresh();
                    }
                    break;
                case R.id.rl_search:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuSearch();
                    break;
                case R.id.rl_setting:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuSetting();
                    break;
                case R.id.ib_copy_link:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuCopyLink();
                    break;
                case R.id.rl_open_in_browser:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuOpenInBrowser();
                    break;
                case R.id.ib_find_file:
                    if (dialog.mMenuIface != null) dialog.mMenuIface.onMenuDownloadFolder();
                    break;
                // This row flips the desktop-site switch; its change listener then reports the new
                // state, so no callback is called directly here.
                case R.id.rl_more_info:
                    if (dialog.mSwDesktopSite.isChecked()) {
                        dialog.mSwDesktopSite.setChecked(false);
                    } else {
                        dialog.mSwDesktopSite.setChecked(true);
                    }
                    break;
                // Flipping the switch lets its change listener save the inverted preference and
                // notify the callback.
                case R.id.rl_reduce_data:
                    if (dialog.mSwReduceData.isChecked()) {
                        dialog.mSwReduceData.setChecked(false);
                    } else {
                        dialog.mSwReduceData.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
