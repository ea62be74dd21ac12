/*
 * Turns a local cancel broadcast into a flag on one chat download: when the intent's "sequence"
 * extra matches the executor's own mSequence, it sets mCancel, which the executor and its chunk
 * runnable check between steps.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradera.util.Log;

class CancelReceiver extends BroadcastReceiver {
	
	/**
	 * Executor whose download can be cancelled
	 */
	final CatfishChatAttachDLExecutor executor;
	
	/**
	 * Main constructor
	 * @param instance executor to cancel
	 */
	CancelReceiver(CatfishChatAttachDLExecutor instance){
		 executor = instance;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {

    	// A missing extra also reads as 0, so it is rejected like an explicit 0.
    	long seq = intent.getLongExtra("sequence", 0); // the sequence var
    	
    	if(seq == 0){
    		Log.d(CatfishChatAttachDLExecutor.TAG, "INVALID SEQUENCE: DO NOT CANCEL");
    		return;
    	}
    	
    	if(executor.mSequence != 0 && executor.mSequence == seq){
    		Log.d(CatfishChatAttachDLExecutor.TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = "+seq + " OBJSEQ=" + executor.mObjSequence + " SEQ "+executor.mSequence);
    		executor.mCancel = true;
    	} else {
    		Log.d(CatfishChatAttachDLExecutor.TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
    		return;
    	}
    	
    }
}
