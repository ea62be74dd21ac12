package com.dornebex.fragment;

import android.os.AsyncTask;

import com.bradera.backup.SuperBackup;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Checks the backup file off the UI thread. The fragment is held weakly, so a pending check does
 * not keep it alive.
 */
class SettingBackupFragment$CheckBackupValidTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference mRef;

    public SettingBackupFragment$CheckBackupValidTask(SettingBackupFragment f) {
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
