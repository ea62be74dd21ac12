/*
 * Turns a list of sync objects into friend entries, stores them as an external friend list, and
 * tells the service there are contacts to sync. Elements are cast to SyncObject as the loop reads
 * them, so any other element type throws ClassCastException.
 */
package com.bradera.service.uidbexec;

import com.bradera.model.SyncObject;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CUISyncContactExecutor  implements Runnable
{
	/**
	 * Static, so each new executor replaces the client held for every instance.
	 */
	private static ICatfishClientInterface mClient = null;
	private String TAG =  CUISyncContactExecutor.class.getSimpleName();	
	private List mListSyncObject = null;
		
	private ArrayList alCmo = new ArrayList();
	
	
	public CUISyncContactExecutor(ICatfishClientInterface client, List listSyncObject){
		mClient =  client;	
		mListSyncObject = listSyncObject;
		
	}

	public void run() 	{
		Log.d(TAG,"~~~ run() database executor ~~~");
		
		CatfishService service = CatfishService.getServiceInstance();
		FriendListDataStorage fls = new FriendListDataStorage(service);
		
		CatfishMessageObject cmo = null;
		
		// Build friend entries from the sync objects
		for(SyncObject syncObject : (List<SyncObject>)mListSyncObject){							 			  			  
		  cmo = new CatfishMessageObject();
		  // The sync id fills both the recipient and the display name, and the nic becomes the
		  // user pin; status and type are fixed at 1.
		  cmo.recipientname = syncObject.getId();
		  cmo.recipient = syncObject.getId();
		  cmo.userpin = syncObject.getNic();
		  cmo.status = 1;
		  cmo.email = "";
		  cmo.type = 1;
		  
		  Log.d(TAG,"~~~ data into database "+ syncObject.getId() + " " + syncObject.getNic());
		  alCmo.add(cmo);

		}
		
		// The service is signalled only when the store reports success; on failure nothing else
		// happens.
		if(fls.storeExternalFriendList(1,alCmo)){
			Log.d(TAG,"~~~ Signal Sent ~~~");
			service.signalHasContactToSync(true);
		}
		
	}

}
