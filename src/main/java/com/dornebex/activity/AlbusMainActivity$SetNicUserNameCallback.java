package com.dornebex.activity;

import com.dornebex.dialog.AlbusEventDialog;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.model.EventDialogModel;
import com.bradera.util.Log;

class AlbusMainActivity$SetNicUserNameCallback implements Callback.FetchIntegerObjectCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SetNicUserNameCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Result of setting the user name: 0 closes both user name dialogs and shows one message. 1
     * and 9 each show their own message. Any other value shows the same message as onError.
     */
    public void onData(Integer integer) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("onData setNicUserName:").append(integer).toString());
        AlbusMainActivity albusmainactivity;
        String s;
        if (integer.intValue() == 0) {
            albusmainactivity = this.mainActivity;
            EventDialogModel eventdialogmodel = AlbusEventDialog.generateUserNameInputEvent(this.mainActivity);
            AlbusEventDialog.getInstance(albusmainactivity, eventdialogmodel).dismiss();
            albusmainactivity = this.mainActivity;
            eventdialogmodel = AlbusEventDialog.generateUserNameFeatureEvent(this.mainActivity);
            AlbusEventDialog.getInstance(albusmainactivity, eventdialogmodel).dismiss();
            albusmainactivity = this.mainActivity;
            s = albusmainactivity.getString(0x7f0e042b);
        }
        else if (integer.intValue() == 1) {
            albusmainactivity = this.mainActivity;
            s = albusmainactivity.getString(0x7f0e0496);
        }
        else if (integer.intValue() == 9) {
            albusmainactivity = this.mainActivity;
            s = albusmainactivity.getString(0x7f0e0497);
        }
        else {
            albusmainactivity = this.mainActivity;
            s = albusmainactivity.getString(0x7f0e01f9);
        }
        // Every branch assigns both albusmainactivity and s, so one toast always follows.
        AlbusUtils.setToastView(albusmainactivity, s);
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError setNicUserName");
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getString(0x7f0e01f9));
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess setNicUserName");
    }
}
