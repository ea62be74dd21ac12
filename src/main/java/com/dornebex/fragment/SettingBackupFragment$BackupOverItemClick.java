/*
 * Handles a pick in the backup-over dialog. Position 0 or 1 is written under "backup_over" in the
 * default shared preferences, and the matching label from mBackupOver is shown in mTvBackupOver.
 * Any other position saves nothing and changes no label. The dialog is dismissed in every case.
 */
package com.dornebex.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.bradera.util.Log;

class SettingBackupFragment$BackupOverItemClick implements android.widget.AdapterView.OnItemClickListener {

	final SettingBackupFragment fragment;
	final Dialog dialog;

    SettingBackupFragment$BackupOverItemClick(SettingBackupFragment settingbackupfragment, Dialog d1) {
    	fragment = settingbackupfragment;
    	dialog = d1;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d(SettingBackupFragment.TAG, (new StringBuilder())
        		.append("-- showDialogBackupOver click:").append(position).toString());
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            // commit() writes synchronously on the calling thread, so the value is stored before
            // the label changes and the dialog closes.
            switch(position) {
            case 0:
                sp.edit().putInt("backup_over", 0).commit();
                fragment.mTvBackupOver.setText((CharSequence)fragment.mBackupOver.get(0));
    			break;
            case 1:
                sp.edit().putInt("backup_over", 1).commit();
                fragment.mTvBackupOver.setText((CharSequence)fragment.mBackupOver.get(1));
            	break;
            default:
            	break;
            }
            dialog.dismiss();
        }
    }
}
