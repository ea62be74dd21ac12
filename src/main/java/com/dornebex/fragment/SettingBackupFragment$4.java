package com.dornebex.fragment;

import com.bradera.backup.SuperBackup;

class SettingBackupFragment$4 implements Runnable {

	final SettingBackupFragment fragment;

	SettingBackupFragment$4(SettingBackupFragment this$0) {
    	fragment = this$0;
    }

    public void run() {
        SuperBackup sbackup = new SuperBackup(fragment.getActivity());
        // The listener is set before doSuperRestore starts, so progress is reported from the
        // start.
        sbackup.setProgressIface(new SettingBackupFragment$4$1(this));
        sbackup.doSuperRestore();
    }
}
