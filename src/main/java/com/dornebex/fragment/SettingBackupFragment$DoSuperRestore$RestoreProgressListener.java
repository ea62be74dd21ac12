/*
 * Passes restore progress from SuperBackup straight to the fragment's setRestoreProgress, with no
 * thread switch and no null check.
 */
package com.dornebex.fragment;

import com.bradera.backup.SuperBackup;

class SettingBackupFragment$DoSuperRestore$RestoreProgressListener implements SuperBackup.BackupProgressIface {

	final SettingBackupFragment$DoSuperRestore runner;

    SettingBackupFragment$DoSuperRestore$RestoreProgressListener(SettingBackupFragment$DoSuperRestore outer) {
    	runner = outer;
    }

    public void onProgress(int progress, boolean over) {
        runner.fragment.setRestoreProgress(progress, over);
    }
}
