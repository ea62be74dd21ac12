package com.dornebex.activity;

import android.os.Bundle;

import com.dornebex.dialog.ChannelProfileDialog;
import com.bradera.base.Callback;
import com.bradera.model.Channel;
import com.bradera.util.Log;

class AlbusMainActivity$36$1$1 implements Callback.FetchProfileChannelCallback {
    final AlbusMainActivity$36$1 this$2;
    final String val$data;

    AlbusMainActivity$36$1$1(AlbusMainActivity$36$1 outer, String data) {
        this.this$2 = outer;
        this.val$data = data;
    }

    /**
     * The value resolved to a channel, so the progress dialog is closed before the channel profile
     * opens, marked as coming from search.
     */
    public void onData(Channel mChannel) {
        Log.d(AlbusMainActivity.TAG, "*******onData");
        this.this$2.this$1.this$0.mDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("ch_nic", mChannel.getNicProfile());
        bundle.putBoolean("is_from_search", true);
        ChannelProfileDialog.newInstance(bundle).show(this.this$2.this$1.this$0.getSupportFragmentManager(), "CHANNEL");
    }

    /**
     * Not a channel, so the value is treated as a user nic, with the same rule as the phone path:
     * your own ID only closes the dialog.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "*******onError");
        if(this.this$2.this$1.this$0.isIDMine(this.val$data)) {
            this.this$2.this$1.this$0.mDialog.dismiss();
        }
        else {
            this.this$2.this$1.this$0.getProfileFromNic(this.val$data);
        }
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "*******onSuccess");
    }
}
