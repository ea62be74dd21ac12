/*
 * Forwards status download progress broadcasts to the static progress-bar handler in
 * CatfishService as Message code 4. Unlike the chat and pool receivers, it keys each update by the
 * idrecord string instead of a numeric sequence. It posts nothing when idrecord is absent.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/* package */ class CatfishService$DownloadStatusProgressReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    /* package */ CatfishService$DownloadStatusProgressReceiver(final CatfishService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (CatfishService.mProgressbar_MainThread == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        final Message obtainMessage = CatfishService.mProgressbar_MainThread.obtainMessage(4);
        final Bundle data = new Bundle();
        try {
            intent.getAction();
            // progress and progress_state fall back to 0 when the intent lacks them.
            final int intExtra = intent.getIntExtra("progress", 0);
            final String idRecord = intent.getStringExtra("idrecord");
            final int intExtra2 = intent.getIntExtra("progress_state", 0);
            // Without an idrecord the update is dropped and the Message obtained above is never
            // sent, so progress and progress_state are never posted on their own.
            if (idRecord == null) {
                return;
            }
            data.putInt("progress", intExtra);
            data.putString("idrecord", idRecord);
            data.putInt("progress_state", intExtra2);
            data.putString("pgbaction", "com.bradera.DOWNLOAD_STATUS");
            obtainMessage.setData(data);
            CatfishService.mProgressbar_MainThread.sendMessage(obtainMessage);
        }
        catch (NullPointerException ex) {}
    }
}
