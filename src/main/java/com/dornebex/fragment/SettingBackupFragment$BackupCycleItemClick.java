/*
 * Handles a pick in the backup-cycle dialog list. It stores the list position under "backup_cycle"
 * in the default shared preferences and shows the matching label from the fragment's mBackupCycle
 * list. It shows the backup-over row only for a non-zero cycle. Positions outside 0 to 3 store
 * nothing and change no view.
 */
package com.dornebex.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.bradera.util.Log;

class SettingBackupFragment$BackupCycleItemClick implements android.widget.AdapterView.OnItemClickListener {

	final SettingBackupFragment fragment;
	final Dialog dialog;

    SettingBackupFragment$BackupCycleItemClick(SettingBackupFragment settingbackupfragment, Dialog d1) {
    	fragment = settingbackupfragment;
    	dialog = d1;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d(SettingBackupFragment.TAG, (new StringBuilder())
                .append("-- showDialogBackupCycle click:").append(position).toString());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        // The position is stored as-is, so tapping position 2 writes 2 and shows
        // mBackupCycle.get(2); the label list must hold at least four entries.
        switch(position) {
        case 0:
        	sp.edit().putInt("backup_cycle", 0).commit();
        	fragment.mTvBackupCycle.setText((CharSequence)fragment.mBackupCycle.get(0));
        	// Cycle 0 hides the backup-over row, while cycles 1 to 3 show it.
        	fragment.mLlBackupOver.setVisibility(View.GONE);
        	break;
        case 1:
        	sp.edit().putInt("backup_cycle", 1).commit();
        	fragment.mTvBackupCycle.setText((CharSequence)fragment.mBackupCycle.get(1));
        	fragment.mLlBackupOver.setVisibility(View.VISIBLE);
        	break;
        case 2:
        	sp.edit().putInt("backup_cycle", 2).commit();
        	fragment.mTvBackupCycle.setText((CharSequence)fragment.mBackupCycle.get(2));
        	fragment.mLlBackupOver.setVisibility(View.VISIBLE);
        	break;
        case 3:
        	sp.edit().putInt("backup_cycle", 3).commit();
        	fragment.mTvBackupCycle.setText((CharSequence)fragment.mBackupCycle.get(3));
        	fragment.mLlBackupOver.setVisibility(View.VISIBLE);
        	break;
        default:
        	break;
        }
        // This runs after every click, unmatched positions included, so the dialog always closes.
        dialog.dismiss();
    }
}
