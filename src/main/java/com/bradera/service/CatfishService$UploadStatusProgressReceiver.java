/*
 * Forwards status upload progress broadcasts to the static progress-bar handler in CatfishService
 * as Message code 2. It uses the same progress, sequence and progress_state Bundle layout as the
 * chat upload receiver but a different pgbaction tag.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/* package */ class CatfishService$UploadStatusProgressReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    /* package */ CatfishService$UploadStatusProgressReceiver(final CatfishService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (CatfishService.mProgressbar_MainThread == null) {
            return;
        }
        final Message obtainMessage = CatfishService.mProgressbar_MainThread.obtainMessage(2);
        intent.getAction();
        // Each extra falls back to 0 when absent, so a broadcast carrying only a sequence still
        // posts progress 0 and state 0.
        final int intExtra = intent.getIntExtra("progress", 0);
        final long longExtra = intent.getLongExtra("sequence", 0L);
        final int intExtra2 = intent.getIntExtra("progress_state", 0);
        final Bundle data = new Bundle();
        data.putInt("progress", intExtra);
        data.putLong("sequence", longExtra);
        data.putInt("progress_state", intExtra2);
        data.putString("pgbaction", "com.bradera.UPLOAD_STATUS");
        obtainMessage.setData(data);
        CatfishService.mProgressbar_MainThread.sendMessage(obtainMessage);
    }
}
