package com.dornebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.CustomDialogFragment;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$RestoreAvailableCategoryCallback implements Callback.FetchIntegerObjectCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$RestoreAvailableCategoryCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Only a result of 0 acts: an open FRIEND_CATEGORY dialog is dismissed and a new category list
     * dialog (43) is shown, so the list is rebuilt. Other values are only logged.
     */
    public void onData(Integer integer) {
        int i = integer.intValue();
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("-- ").append("onData() restoreAvailableCategory").append(" --").append(":").append(i).toString());
        if (i == 0) {
            Fragment fragment = this.mainActivity.getSupportFragmentManager().findFragmentByTag("FRIEND_CATEGORY");
            if (fragment != null) {
                Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("-- ").append("onData() restoreAvailableCategory").append(" DISMISS JEH!!!").toString());
                // The cast assumes the fragment under this tag is a CustomDialogFragment; anything
                // else throws ClassCastException.
                CustomDialogFragment customdialogfragment = (CustomDialogFragment) fragment;
                customdialogfragment.dismiss();
            }
            Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("-- ").append("onData() restoreAvailableCategory").append(" DISMISS AND RELOAD DIALOG").toString());
            Bundle bundle = new Bundle();
            bundle.putInt("dialog", 43);
            AlbusMainActivity.ListCategoryDialog listcategorydialog = new AlbusMainActivity.ListCategoryDialog(this.mainActivity);
            AlbusDialog.showDialog(43, listcategorydialog, this.mainActivity, bundle, this.mainActivity.getSupportFragmentManager());
        }
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
