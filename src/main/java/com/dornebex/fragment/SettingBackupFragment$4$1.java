package com.dornebex.fragment;

import com.bradera.backup.SuperBackup;

/**
 * Restore progress listener. It passes the progress value and the over flag unchanged to the
 * fragment.
 */
class SettingBackupFragment$4$1 implements SuperBackup.BackupProgressIface {

	final SettingBackupFragment$4 runner;

    SettingBackupFragment$4$1(SettingBackupFragment$4 outer) {
    	runner = outer;
    }

    public void onProgress(int progress, boolean over) {
        runner.fragment.setRestoreProgress(progress, over);
    }
}
