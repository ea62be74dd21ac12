/*
 * Receives backup progress from SuperBackup and moves each update to the UI thread. It posts a
 * SetBackupProgress runnable that carries the progress value and the over flag.
 */
package com.dornebex.fragment;

import com.bradera.backup.SuperBackup;

class SettingBackupFragment$DoBackupTask$BackupProgressListener implements SuperBackup.BackupProgressIface {

	final SettingBackupFragment.DoBackupTask task;
	final SettingBackupFragment fragment;

    SettingBackupFragment$DoBackupTask$BackupProgressListener(SettingBackupFragment.DoBackupTask backupTask, SettingBackupFragment settingbackupfragment) {
    	task = backupTask;
    	fragment = settingbackupfragment;
    }

    public void onProgress(final int progress, final boolean over) {
        // Updates are dropped when the fragment is null or no longer attached, because there is
        // then no activity to post to.
        if(fragment == null)
            return;
        if(fragment.getActivity() == null)
        {
            return;
        } else
        {
        	fragment.getActivity().runOnUiThread(new SettingBackupFragment$DoBackupTask$BackupProgressListener$SetBackupProgress(this, progress, over));
            return;
        }
    }
}
