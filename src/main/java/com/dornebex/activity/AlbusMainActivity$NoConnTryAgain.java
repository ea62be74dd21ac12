package com.dornebex.activity;

import com.dornebex.dialog.NotConnectionDialog;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;

class AlbusMainActivity$NoConnTryAgain implements UIIface.OnExecuteNoConnTryDialog {
    final AlbusMainActivity mainActivity;
    final NotConnectionDialog dialog;

    AlbusMainActivity$NoConnTryAgain(AlbusMainActivity albusmainactivity, NotConnectionDialog notconnectiondialog) {
        mainActivity = albusmainactivity;
        dialog = notconnectiondialog;
    }

    public void onDismiss() {
    }

    /**
     * Acts only when a network is available: closes the dialog and rechecks the account. Otherwise
     * the dialog stays open.
     */
    public void onTryAgain() {
        if (AlbusUtils.isNetworkAvailable(mainActivity)) {
            dialog.dismiss();
            mainActivity.mBradera.checkAccount();
            return;
        }
    }

}
