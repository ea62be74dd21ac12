package com.dornebex.fragment;

import android.os.AsyncTask;

import com.bradera.backup.SuperBackup;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs a full backup in the background and reports success to the fragment. The fragment is held
 * weakly.
 */
class SettingBackupFragment$DoBackupTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference mRef;

    public SettingBackupFragment$DoBackupTask(SettingBackupFragment f) {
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
            backup.setProgressIface(new SettingBackupFragment$DoBackupTask$1(this, p));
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
