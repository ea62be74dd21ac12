package com.dornebex.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import com.dornebex.R;

/**
 * Update page (settings page 0): shows the installed version and asks the server's repository
 * for the latest one; when a newer one is there, the update button opens the store.
 */
public class SettingUpdateFragment extends SwipeBackFragmentSupportLib implements View.OnClickListener, UIIface.OnSwipeCallback {
    public static final String TAG = SettingUpdateFragment.class.getSimpleName();

    TextView mTvVersion;
    TextView mTvNewVersion;
    TextView mTvDescription;
    Button mBtCheck;
    Button mBtUpdate;
    int mVersionCode = 0;
    private CheckUpdateTask mTask = null;

    public static SettingUpdateFragment newInstance() {
        return new SettingUpdateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting_update, container, false);

        if(Utils.hasKitKat()){contentView.setLayoutDirection(LayoutDirection.LOCALE);}else
        if(Utils.hasJellyBeanMR1()){contentView.setLayoutDirection(LayoutDirection.LTR);}

        ImageView backButton = (ImageButton) contentView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        TextView backText = (TextView) contentView.findViewById(R.id.back_text);
        backText.setText(getActivity().getString(R.string.updates));
        Configuration config = getResources().getConfiguration();
        backButton.setImageResource(Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.drawable.ic_back_rtl : R.drawable.ic_back);

        mTvVersion = (TextView) contentView.findViewById(R.id.tv_version);
        mTvNewVersion = (TextView) contentView.findViewById(R.id.tv_new_version);
        mTvDescription = (TextView) contentView.findViewById(R.id.tv_update_description);
        mBtCheck = (Button) contentView.findViewById(R.id.btn_check_update);
        mBtUpdate = (Button) contentView.findViewById(R.id.btn_update);
        mBtCheck.setOnClickListener(this);
        mBtUpdate.setOnClickListener(this);
        mBtUpdate.setVisibility(View.GONE);

        String versionName = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
            mVersionCode = pInfo.versionCode;
        } catch(PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        mTvVersion.setText(getString(R.string.version_title) + " " + versionName + "." + CatfishService.getCatfishVersion());

        return SettingUpdateFragment.this.swipeViewInit(contentView, DragEdge.LEFT, this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null) mTask.cancel(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_check_update:
                mBtCheck.setEnabled(false);
                mTask = new CheckUpdateTask(this, getActivity().getPackageName());
                mTask.execute();
                break;
            case R.id.btn_update:
                AlbusUtils.gotoBraderaPS(getActivity());
                break;
            default:
                break;
        }
    }

    /** Shows what the repository answered; a higher version code than the installed one offers the update. */
    void setUpdateResult(CatfishRESTAPI.CatfishResult result) {
        mBtCheck.setEnabled(true);
        if (result == null || !result.hasSuccess()) {
            mTvNewVersion.setText(getString(R.string.noupdates_title));
            mTvDescription.setText("");
            mBtUpdate.setVisibility(View.GONE);
            return;
        }
        int latest = 0;
        try {
            latest = Integer.parseInt(result.version_code);
        } catch (NumberFormatException e) {
            Log.e(TAG, "versioncode:" + result.version_code);
        }
        boolean newer = latest > mVersionCode;
        mTvNewVersion.setText(newer ? getString(R.string.version_title) + " " + result.version : getString(R.string.noupdates_title));
        mTvDescription.setText(newer && result.desciption != null ? result.desciption : "");
        mBtUpdate.setVisibility(newer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewPositionChanged(boolean swipeFromEdge, float fractionAnchor, float fractionScreen) {
    }

    @Override
    public void onAnimateCompletion(int state, int source) {
    }

    @Override
    public void finish() {
        getActivity().onBackPressed();
    }

    /** Asks the repository for this package's latest version off the UI thread. */
    static class CheckUpdateTask extends AsyncTask<Void, Void, CatfishRESTAPI.CatfishResult> {
        private WeakReference mRef;
        private String mPackage;

        CheckUpdateTask(SettingUpdateFragment f, String pkg) {
            mRef = new WeakReference(f);
            mPackage = pkg;
        }

        @Override
        protected CatfishRESTAPI.CatfishResult doInBackground(Void... params) {
            if (isCancelled()) return null;
            return new CatfishRESTAPI().getUpdateVersionRepo(CatfishService.getRegistrationServer(), mPackage);
        }

        @Override
        protected void onPostExecute(CatfishRESTAPI.CatfishResult result) {
            SettingUpdateFragment f = (SettingUpdateFragment) mRef.get();
            if (f == null || f.getActivity() == null || isCancelled()) return;
            f.setUpdateResult(result);
        }
    }
}
