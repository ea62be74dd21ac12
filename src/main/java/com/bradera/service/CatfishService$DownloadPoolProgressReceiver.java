/*
 * Forwards pool download progress broadcasts to the static progress-bar handler in CatfishService
 * as Message code 5. It packs progress, sequence and progress_state into a Bundle tagged with
 * pgbaction so the handler can route it.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class CatfishService$DownloadPoolProgressReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    CatfishService$DownloadPoolProgressReceiver(final CatfishService service) {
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
        final Message obtainMessage = CatfishService.mProgressbar_MainThread.obtainMessage(5);
        final Bundle data = new Bundle();
        try {
            intent.getAction();
            // Any missing extra reads as its default 0, so an intent without a progress value
            // still posts an update with progress 0.
            final int intExtra = intent.getIntExtra("progress", 0);
            final long longExtra = intent.getLongExtra("sequence", 0L);
            final int intExtra2 = intent.getIntExtra("progress_state", 0);
            data.putInt("progress", intExtra);
            data.putLong("sequence", longExtra);
            data.putInt("progress_state", intExtra2);
            data.putString("pgbaction", "com.bradera.DOWNLOAD_POOL");
            obtainMessage.setData(data);
            // A NullPointerException anywhere in this block ends the method without posting
            // anything.
            CatfishService.mProgressbar_MainThread.sendMessage(obtainMessage);
        }
        catch (NullPointerException ex) {}
    }
}
