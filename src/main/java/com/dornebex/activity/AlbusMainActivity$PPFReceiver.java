package com.dornebex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bradera.util.Log;

final class AlbusMainActivity$PPFReceiver extends BroadcastReceiver {
    /**
     * The handler is static, so a broadcast arriving with no handler is logged and dropped.
     * Otherwise the friend pin extra is forwarded with message.what left at 0.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d(AlbusMainActivity.TAG, "ppf download receive ppf signal");
        if (AlbusMainActivity.mAlbusMainHandler == null) {
            Log.e(AlbusMainActivity.TAG, "Main Handler is not exists.");
            return;
        }
        Message message = AlbusMainActivity.mAlbusMainHandler.obtainMessage();
        message.obj = intent.getStringExtra("ppf_friendpin");
        AlbusMainActivity.mAlbusMainHandler.sendMessage(message);
    }
}
