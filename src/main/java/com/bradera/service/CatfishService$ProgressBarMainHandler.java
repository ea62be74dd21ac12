package com.bradera.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradera.util.Log;

import java.util.HashMap;

	/**
	 * ProgressBarMainHandler object is message handler for send progress bar update through inter thread
	 * this Handler class is assigned for MainLooper in Android OS. With this Handler, we can send message to main thread from non ui-thread
	 */
	class CatfishService$ProgressBarMainHandler extends Handler {
		
		public CatfishService$ProgressBarMainHandler() 
		{
			// Bound to the main looper, so the static maps below are only touched from the UI
			// thread.
			super(Looper.getMainLooper());
		}
			
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			
			
			int progress;
			String id; /* record id */
			String pgbAction;
			int progState;
			Bundle b;
			ICatfishClientInterface cb;
			String id_str;
			
			// Codes 1, 2, 3, 5, 6, 7 and 8 are keyed by the long "sequence". Code 4 is keyed by
			// the "idrecord" string. Any other code is ignored.
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8: {
				
				/*
				 * update progress bar for upload/download progress.
				 * 
				 * mMapProgress contains progress of a transfer task
				 * mMapState contains state of a transfer task
				 * key String is sequence
				 */
				b = msg.getData();
				progress = b.getInt("progress");
				long sequence = b.getLong("sequence");
				pgbAction = b.getString("pgbaction");
				progState = b.getInt("progress_state");
				// The key is the decimal text of the sequence, for example 42 becomes "42".
				id_str = ""+sequence;
	
				// The maps are created lazily on the first progress message.
				if (CatfishService.mMapProgress==null)
					CatfishService.mMapProgress = new HashMap<String, Integer>();
				
				if (CatfishService.mMapState==null)
					CatfishService.mMapState = new HashMap<String, Integer>();
				
			
				// State 1 means the transfer is in progress, so its latest state and progress are
				// stored. Any other state ends tracking and removes both entries. Removing an
				// absent key is harmless.
				if (progState==1) {
					///////////////////////////////////////////////////////
					// add the key and its progress
					
					CatfishService.mMapState.put(id_str, progState);
					CatfishService.mMapProgress.put(id_str, progress);
					Log.d("CatfishService", "save key state "+id_str+" state :"+progState);
					
				}	
				else {
					
					if (CatfishService.mMapProgress.containsKey(id_str))
						CatfishService.mMapProgress.remove(id_str);
					
					if (CatfishService.mMapState.containsKey(id_str)) {
						Log.d("CatfishService", "remove key state "+id_str+" state :"+progState);
						
						CatfishService.mMapState.remove(id_str);
						
					}
					
				}
				
				// broadcast the progress status to UI if the client is still active
				Log.d("CatfishService","transmission download upload progress to client : "+id_str+" state :"+progState+" progress :"+progress);
				// The maps are already updated at this point. The UI is skipped when no callback
				// is registered for pgbaction, or when that client has finished.
				if (CatfishService.mClientCallBacks==null) return;
				if (!CatfishService.mClientCallBacks.containsKey(pgbAction)) return;
				cb = (ICatfishClientInterface)CatfishService.mClientCallBacks.get(pgbAction);
				if (cb==null)return;
				if (cb.isFinish())
					return;
				cb.onUpdateProgressDownloadNUpload(id_str, progress, progState);
	
			}
			break;
			case 4: {
				
				/*
				 * update progress bar for download progress inside a chat.
				 * 
				 * mMapProgress contains download progress of download task
				 * mMapState contains download state of a download task
				 * key String is the record id
				 */
				b = msg.getData();
				progress = b.getInt("progress");
				id = b.getString("idrecord");
				pgbAction = b.getString("pgbaction");
				progState = b.getInt("progress_state");
				// If "idrecord" is missing, the concatenation yields the key "null".
				id_str = ""+id;
	
				if (CatfishService.mMapProgress==null)
					CatfishService.mMapProgress = new HashMap<String, Integer>();
				
				if (CatfishService.mMapProgress!=null && CatfishService.mMapProgress.containsKey(id_str)) {
					int progressOld = ((Integer) CatfishService.mMapProgress.get(id_str)).intValue();
					
					// While in progress, a value lower than the stored one is dropped. With 60
					// stored, 40 is ignored and 70 is saved. Values over 100 always pass this
					// check.
					if (progressOld>progress && progress<=100 && progState==1)			// ignore stale progress updates
						return;
				}
				
				// Same rule as the sequence-keyed group: state 1 records, and any other state
				// clears the key.
				if (progState==1) {
					
					///////////////////////////////////////////////////////
					// add the key and its progress
					
					CatfishService.mMapState.put(id_str, progState);
					if (progState==1) {
						CatfishService.mMapProgress.put(id_str, progress);
						Log.d("CatfishService", "progress upload chat berubah menjadi : "+progress);
					}
				}
				else {
					if (CatfishService.mMapProgress!=null &&
							CatfishService.mMapProgress.containsKey(id_str))
						CatfishService.mMapProgress.remove(id_str);
					if (CatfishService.mMapState!=null &&
							CatfishService.mMapState.containsKey(id_str))
						CatfishService.mMapState.remove(id_str);
				}
				
				// broadcast the progress status to UI if the client is still active
				if (CatfishService.mClientCallBacks==null) return;
				if (!CatfishService.mClientCallBacks.containsKey(pgbAction)) return;
				cb = (ICatfishClientInterface)CatfishService.mClientCallBacks.get(pgbAction);
				if (cb==null)return;
				if (cb.isFinish())
					return;
				Log.d("CatfishService","transmission the download status to UI Client");
				cb.onUpdateProgressDownloadNUpload(id_str, progress, progState);
			}
			break;
			}
    	};
    	
	}
