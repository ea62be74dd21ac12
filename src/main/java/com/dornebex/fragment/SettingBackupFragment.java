package com.dornebex.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.bradera.backup.SuperBackup;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import com.dornebex.R;

/**
 * Local backup page (settings page 74): backs up now, restores the backup file, and picks the
 * backup cycle and the network the backup runs over. The work is done by SuperBackup.
 */
public class SettingBackupFragment extends SwipeBackFragmentSupportLib implements View.OnClickListener {
    public static final String TAG = SettingBackupFragment.class.getSimpleName();

    TextView mTvLastBackup;
    TextView mTvBackupSize;
    TextView mTvBackupCycle;
    TextView mTvBackupOver;
    LinearLayout mLlBackupCycle;
    LinearLayout mLlBackupOver;
    Button mBtBackup;
    Button mBtRestore;
    ProgressBar mPbBackup;
    TextView mTvProgress;
    List<String> mBackupCycle;
    List<String> mBackupOver;
    private DoBackupTask mDoBackupTask = null;
    private CheckBackupValidTask mCheckTask = null;

    public static SettingBackupFragment newInstance() {
        return new SettingBackupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting_backup, container, false);

        if(Utils.hasKitKat()){contentView.setLayoutDirection(LayoutDirection.LOCALE);}else
        if(Utils.hasJellyBeanMR1()){contentView.setLayoutDirection(LayoutDirection.LTR);}

        ImageView backButton = (ImageButton) contentView.findViewById(R.id.back);
        backButton.setOnClickListener(new SettingBackupFragment$BackButtonClick(this));
        TextView backText = (TextView) contentView.findViewById(R.id.back_text);
        backText.setText(getActivity().getString(R.string.backup));
        Configuration config = getResources().getConfiguration();
        backButton.setImageResource(Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.drawable.ic_back_rtl : R.drawable.ic_back);

        mTvLastBackup = (TextView) contentView.findViewById(R.id.tv_last_backup);
        mTvBackupSize = (TextView) contentView.findViewById(R.id.tv_backup_size);
        mLlBackupCycle = (LinearLayout) contentView.findViewById(R.id.backup_cycle);
        mTvBackupCycle = (TextView) contentView.findViewById(R.id.tv_backup_cycle);
        mLlBackupOver = (LinearLayout) contentView.findViewById(R.id.backup_over);
        mTvBackupOver = (TextView) contentView.findViewById(R.id.tv_backup_over);
        mBtBackup = (Button) contentView.findViewById(R.id.btn_backup);
        mBtRestore = (Button) contentView.findViewById(R.id.btn_restore);
        mPbBackup = (ProgressBar) contentView.findViewById(R.id.pb_backup);
        mTvProgress = (TextView) contentView.findViewById(R.id.tv_backup_progress);
        mLlBackupCycle.setOnClickListener(this);
        mLlBackupOver.setOnClickListener(this);
        mBtBackup.setOnClickListener(this);
        mBtRestore.setOnClickListener(this);

        // Row index of each list is the value stored under "backup_cycle" and "backup_over"
        mBackupCycle = Arrays.<String>asList(getActivity().getResources().getStringArray(R.array.cycle_backup));
        mBackupOver = Arrays.<String>asList(getActivity().getResources().getStringArray(R.array.backup_over));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int cycle = sp.getInt(SuperBackup.BACKUP_CYCLE, SuperBackup.CYCLE_NEVER);
        int over = sp.getInt(SuperBackup.BACKUP_OVER, SuperBackup.OVER_WIFI);
        mTvBackupCycle.setText(mBackupCycle.get(cycle));
        mTvBackupOver.setText(mBackupOver.get(over));
        // The network choice only matters when backups are scheduled
        mLlBackupOver.setVisibility(cycle == SuperBackup.CYCLE_NEVER ? View.GONE : View.VISIBLE);
        mPbBackup.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);

        contentView.post(new SettingBackupFragment$SetLastBackupInfo(this));

        return SettingBackupFragment.this.swipeViewInit(contentView, DragEdge.LEFT, new SettingBackupFragment$SwipeBackCallback(this), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDoBackupTask != null) mDoBackupTask.cancel(true);
        if (mCheckTask != null) mCheckTask.cancel(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_cycle:
                showDialogBackupCycle();
                break;
            case R.id.backup_over:
                showDialogBackupOver();
                break;
            case R.id.btn_backup:
                setButtonsEnabled(false);
                mDoBackupTask = new DoBackupTask(this);
                mDoBackupTask.execute();
                break;
            case R.id.btn_restore:
                if (!SuperBackup.isBackupFileExists()) {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.no_backup_file));
                    break;
                }
                setButtonsEnabled(false);
                mCheckTask = new CheckBackupValidTask(this);
                mCheckTask.execute();
                break;
            default:
                break;
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        mBtBackup.setEnabled(enabled);
        mBtRestore.setEnabled(enabled && SuperBackup.isBackupFileExists());
    }

    /** Shows the time of the last local backup and the size of the backup file. */
    void setLastBackupInfo() {
        if (getActivity() == null) return;
        CatfishPreferences p = CatfishService.getCatfishPreferences();
        long last = p != null ? p.getLong(SuperBackup.LOCAL_LAST_TRY, 0) : 0;
        String when = last > 0 && SuperBackup.isBackupFileExists() ? Utils.getTimeAndDate(last, "dd MMM yyyy HH:mm", true) : "-";
        mTvLastBackup.setText(getString(R.string.last_backup) + ": " + when);
        mTvBackupSize.setText(getString(R.string.backup_size) + ": " + SuperBackup.backupFileSize());
        setButtonsEnabled(true);
    }

    /** Progress of the running backup, on the UI thread; good is false when the backup stopped. */
    void setBackupProgress(int progress, boolean good) {
        showProgress(R.string.backup_progress, progress, good);
    }

    /** Progress of the running restore; it comes from the restore thread. */
    void setRestoreProgress(final int progress, final boolean good) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new RestoreProgress(this, progress, good));
    }

    /** Carries one restore progress update to the UI thread. */
    static class RestoreProgress implements Runnable {
        final SettingBackupFragment fragment;
        final int progress;
        final boolean good;

        RestoreProgress(SettingBackupFragment f, int progress, boolean good) {
            fragment = f;
            this.progress = progress;
            this.good = good;
        }

        public void run() {
            if (fragment.getActivity() == null) return;
            fragment.showProgress(R.string.setting_progress_data_restore, progress, good);
            if (!good) {
                AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(R.string.restore_failed));
                fragment.setLastBackupInfo();
            } else if (progress == SuperBackup.PR_DONE) {
                AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(R.string.restore_your_data));
                // the restored files are in force only in a new process: this one would write its cached preferences back
                AlbusUtils.restartApp(fragment.getActivity(), false);
            }
        }
    }

    private void showProgress(int label, int progress, boolean good) {
        boolean running = good && progress > SuperBackup.PB_STOP && progress < SuperBackup.PB_DONE;
        mPbBackup.setVisibility(running ? View.VISIBLE : View.GONE);
        mTvProgress.setVisibility(running ? View.VISIBLE : View.GONE);
        mPbBackup.setProgress(progress);
        mTvProgress.setText(getString(label) + " " + progress + "%");
    }

    /** Result of a backup run started from this page. */
    void setLastBackupTrying(Boolean result) {
        AlbusUtils.setToastView(getActivity(), getString(result ? R.string.backup_succeed : R.string.backup_failed));
        setLastBackupInfo();
    }

    /** Result of the backup file check: a file this user's PIN opens is restored. */
    void setBackupValid(Boolean valid) {
        if (!valid) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.backup_not_yours));
            setLastBackupInfo();
            return;
        }
        new Thread(new SettingBackupFragment$DoSuperRestore(this)).start();
    }

    private void showDialogBackupCycle() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.m_test_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.backup_period));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.m_setting_dialog_item);
        adapter.addAll(mBackupCycle);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingBackupFragment$BackupCycleItemClick(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    private void showDialogBackupOver() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.m_test_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.backup_over));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.m_setting_dialog_item);
        adapter.addAll(mBackupOver);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingBackupFragment$BackupOverItemClick(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Checks the backup file off the UI thread. The fragment is held weakly, so a pending check does
     * not keep it alive.
     */
    static class CheckBackupValidTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference mRef;

        public CheckBackupValidTask(SettingBackupFragment f) {
            super();
            mRef = new WeakReference(f);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(SettingBackupFragment.TAG, "-- CheckBackupValidTask doInBackground");
            SettingBackupFragment p = (SettingBackupFragment) mRef.get();
            if (p == null) {
                return false;
            }
            boolean valid = false;
            // A task cancelled before it starts returns false without touching the backup.
            if (!isCancelled()) {
                SuperBackup backup = new SuperBackup(p.getActivity());
                valid = backup.isBackupFileValid();
            }
            return valid;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            Log.d(SettingBackupFragment.TAG, "-- CheckBackupValidTask onPostExecute:" + result);
            SettingBackupFragment p = (SettingBackupFragment) mRef.get();
            // If the fragment is gone or has no activity, the result is dropped instead of updating
            // its views.
            if (p == null) {
                return;
            }
            if (p.getActivity() == null) {
                return;
            }
            if (!isCancelled()) {
                p.setBackupValid(result);
            }
        }
    }

    /**
     * Runs a full backup in the background and reports success to the fragment. The fragment is held
     * weakly.
     */
    static class DoBackupTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference mRef;

        public DoBackupTask(SettingBackupFragment f) {
            super();
            mRef = new WeakReference(f);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(SettingBackupFragment.TAG, "-- DoBackupTask doInBackground");
            SettingBackupFragment p = (SettingBackupFragment) mRef.get();
            if (p == null) {
                return false;
            }
            if (!isCancelled()) {
                SuperBackup backup = new SuperBackup(p.getActivity());
                backup.setProgressIface(new SettingBackupFragment$DoBackupTask$BackupProgressListener(this, p));
                // Only a positive value from doSuperBackup counts as success. Zero or a negative value
                // is reported as failure.
                long res = backup.doSuperBackup(true);
                if(res > 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            Log.d(SettingBackupFragment.TAG, "-- DoBackupTask onPostExecute:" + result);
            SettingBackupFragment p = (SettingBackupFragment) mRef.get();
            if (p == null) {
                return;
            }
            if (p.getActivity() == null) {
                return;
            }
            // setLastBackupTrying runs only if the fragment still exists, has an activity, and the
            // task was not cancelled.
            if (!isCancelled()) {
                p.setLastBackupTrying(result);
            }
        }
    }
}
