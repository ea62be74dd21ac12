/*
 * Relays the two typing broadcasts to the main-thread handler in CatfishService. Each becomes a
 * Message whose code is the ordinal of a MessageSignalType constant and whose object is a
 * UserOnTypingExecutor built for the friendpin extra. The executor's final flag is false for
 * typing and true for typing done. Any other action obtains no Message and sends nothing.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class CatfishService$TypingReceiver extends BroadcastReceiver
{
    final CatfishService service;
    
    CatfishService$TypingReceiver(final CatfishService service) {
        super();
        this.service = service;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final UserOnTypingExecutor requestExecutor;
        if (CatfishService.mHandler_MainThread == null) {
            return;
        }
        Message message = null;
        if (action.compareTo("com.bradera.intents.action.USER_ONTYPING") == 0) {
            // friendpin is passed as read, so an intent without it yields an executor with a null
            // pin.
            requestExecutor = new UserOnTypingExecutor(this.service, intent.getStringExtra("friendpin"), false);
            message = CatfishService.mHandler_MainThread.obtainMessage(CatfishService.MessageSignalType.SENDING_ONTYPING_SIGNAL.ordinal(), requestExecutor);
        }
        else if (action.compareTo("com.bradera.intents.action.USER_ONTYPING_DONE") == 0) {
            requestExecutor = new UserOnTypingExecutor(this.service, intent.getStringExtra("friendpin"), true);
            message = CatfishService.mHandler_MainThread.obtainMessage(CatfishService.MessageSignalType.SENDING_ONTYPING_DONE_SIGNAL.ordinal(), requestExecutor);
        }
        if (message != null) {
            CatfishService.mHandler_MainThread.sendMessage(message);
        }
    }
}
