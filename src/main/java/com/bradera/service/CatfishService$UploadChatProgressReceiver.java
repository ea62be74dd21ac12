/*
 * Forwards chat upload progress broadcasts to the static progress-bar handler in CatfishService as
 * Message code 1. It packs progress, sequence and progress_state into a Bundle tagged with
 * pgbaction.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/* package */ class CatfishService$UploadChatProgressReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    /* package */ CatfishService$UploadChatProgressReceiver(final CatfishService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (CatfishService.mProgressbar_MainThread == null) {
            return;
        }
        // Once the handler is set, every broadcast here posts exactly one update, with any missing
        // extra sent as 0.
        final Message obtainMessage = CatfishService.mProgressbar_MainThread.obtainMessage(1);
        intent.getAction();
        final int intExtra = intent.getIntExtra("progress", 0);
        final long longExtra = intent.getLongExtra("sequence", 0L);
        final int intExtra2 = intent.getIntExtra("progress_state", 0);
        final Bundle data = new Bundle();
        data.putInt("progress", intExtra);
        data.putLong("sequence", longExtra);
        data.putInt("progress_state", intExtra2);
        // pgbaction separates chat uploads from status uploads, which share the same Bundle keys
        // but use code 2.
        data.putString("pgbaction", "com.bradera.UPLOAD_CHAT");
        obtainMessage.setData(data);
        CatfishService.mProgressbar_MainThread.sendMessage(obtainMessage);
    }
}
