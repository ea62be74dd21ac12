/*
 * Forwards chat download progress broadcasts to the static progress-bar handler in CatfishService
 * as Message code 8. It copies the progress, sequence and progress_state extras into the data
 * Bundle and tags it with pgbaction, so the handler can tell this source from the other progress
 * receivers.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class CatfishService$DownloadChatProgressReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    CatfishService$DownloadChatProgressReceiver(final CatfishService service) {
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
        // Code 8 marks chat download progress, while the other progress receivers here use 1, 2, 4
        // and 5, so each code must stay distinct.
        final Message obtainMessage = CatfishService.mProgressbar_MainThread.obtainMessage(8);
        final Bundle data = new Bundle();
        try {
            intent.getAction();
            final int intExtra = intent.getIntExtra("progress", 0);
            final long longExtra = intent.getLongExtra("sequence", 0L);
            final int intExtra2 = intent.getIntExtra("progress_state", 0);
            data.putInt("progress", intExtra);
            data.putLong("sequence", longExtra);
            data.putInt("progress_state", intExtra2);
            data.putString("pgbaction", "com.bradera.DOWNLOAD_CHAT");
            obtainMessage.setData(data);
            CatfishService.mProgressbar_MainThread.sendMessage(obtainMessage);
        }
        catch (NullPointerException ex) {}
    }
}
