package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Receives FizzLink upload progress broadcasts and forwards them to the
 * progress handler on the main thread.
 * 
 * parameters that collected from broadcast:
 * 1. sequence -> sequence number that identify the transfer.
 * 2. progress -> upload progress in % (0-100)
 * 3. progress_state -> current state of upload progress
 */
class CatfishService$UploadFizzlinkProgressReceiver extends BroadcastReceiver {

	final CatfishService service;

	CatfishService$UploadFizzlinkProgressReceiver(CatfishService service) {
		this.service = service;
	}

		@Override
		public void onReceive(Context context, Intent i) {
			
    		// With no progress handler there is nothing to forward to, so the broadcast is dropped
    		// rather than queued.
    		if (CatfishService.mProgressbar_MainThread==null)
    			return;
    			
			// What 6 falls in the handler's sequence-keyed group, so this message must carry a
			// long "sequence" in its data.
			Message m = CatfishService.mProgressbar_MainThread.obtainMessage(6);
			i.getAction();
			int progress = i.getIntExtra("progress", 0);
			// Missing extras default to 0, so a broadcast without a sequence is tracked under the
			// key "0".
			long sequence = i.getLongExtra("sequence", 0);
			int prog_state = i.getIntExtra("progress_state", 0);
			
			Bundle b = new Bundle();
			b.putInt("progress", progress);
			b.putLong("sequence", sequence);
			b.putInt("progress_state", prog_state);
			// The handler uses "pgbaction" to pick which client callback receives this update.
			b.putString("pgbaction", "com.bradera.action.FIZZLINKUPLOAD");
			m.setData(b);
			CatfishService.mProgressbar_MainThread.sendMessage(m);		
			
		}
}
