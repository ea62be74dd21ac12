package com.bradera.service;

import android.content.SharedPreferences;

import com.bradera.util.Log;

/**
 * Fetches messages from the server as a job the service can schedule, reschedule or drop. Age is
 * taken at construction, and the schedule count rises through incraseScheduleNum.
 */
public class CatfishServiceExecutor implements IDropableRunnable, Runnable {
    static final String TAG = CatfishServiceExecutor.class.getSimpleName();

   
    
    public static final byte[] messageCharSubstitute = new byte[]{(byte)0xee,(byte)0xaa,(byte)0xaa};
   
  
    /** handle of catfish service */
    CatfishService service = null;
    
    /** server host */
	public String server = null;
	
	/** user pin */
	public String userpin = null;
	
	/** catfish api handle */
	
	CatfishRESTAPI catfishRestAPI = null;
	private long mAge =0;
	public int scheduleNum=0;
    /**
	 * constructor of service executor
     */
    public CatfishServiceExecutor(CatfishService service, 
			String server, String userpin){
		this.server = server;
		this.service = service;
		this.userpin = userpin;
		mAge = System.currentTimeMillis();
	}
	
    public void setRestAPI(CatfishRESTAPI restapi){
    	catfishRestAPI = restapi;
    }
    
    
    
    
    /**
     * Asks for messages after the saved rdcounter, which is 0 if it was never stored. The counter
     * the server returns is committed on success or an empty result, so the next poll starts from
     * it. Only a successful result is returned; a failure switches the host, reschedules this job
     * and returns null.
     */
    private CatfishRESTAPI$CatfishResult do_getMessages(){
    	SharedPreferences prefs = service.getSharedPreferences(
                "com.bradera.pref", 
                0);
    	
    	Log.d(TAG, "RDCOUNTER=" +prefs.getLong("rdcounter", 0));
    	CatfishRESTAPI$CatfishResult catfishRes = catfishRestAPI.getMessagesWithRdcounter(server, userpin,
    			prefs.getLong("rdcounter", 0));
     
		// The result is returned without cleaningup because run hands it on for processing.
		if (catfishRes.hasSuccess())
        {
        	/**********       
             * message retrieved
    	     ***********/
			
			prefs.edit()
			.putLong("rdcounter",
					catfishRes.rdcounter)
			.commit();
			Log.d(TAG, "do_getMessages: Success... :"+catfishRes.rdcounter);
			
			return catfishRes;
			
       
					
        }
        else if (catfishRes.hasFailure())
        {
        	/**********
             * failure to get message
    	     ***********/
        	server = CatfishService.getServerHost();
        	service.scheduleRunnableToService(this, 0);
        	return null;
        
        }
        else if (catfishRes.isEmpty()){
        	/**********
             * No messages
    	     ***********/
        	Log.d(TAG, "do_getMessages: Empty result... WITH RD COUNTER(server):"+catfishRes.rdcounter);
			prefs.edit()
			.putLong("rdcounter",
					catfishRes.rdcounter)
			.commit();
			
			
        }
        
        // Reached on an empty result or one that is neither success nor failure. The result is
        // cleaned, and the service is told the fetch is done.
        catfishRes.cleaningup();
        service.signalGetMessagesDone(false);
        
        
        
   
        return null;
    }
    
    @Override
	public void run() {
    	if (service==null){
    		Log.e(TAG, "----Service is NULL (?)---");
    		
    	}else if (server==null){
    		Log.e(TAG, "----Server is NULL (?)---");
    		
    	}else if (userpin==null){
    		Log.e(TAG, "----User PIN is NULL (?)---");
    		
    	}else {
    		// Every path through this branch returns before the lock release below, so the lock is
    		// released here only when a required field is null.
    		CatfishRESTAPI$CatfishResult catfishRes = do_getMessages();
    	
	    	if (catfishRes!=null){
	    		service.postRunnableToDbThread(
	    				new CatfishServiceExecutor$ProcessMessagesInDBThread(
	    						this, 
	    						service, 
	    						server, 
	    						userpin, 
	    						catfishRes)
        	
        	
	    				);
	    	}
	    	return;
    	}
    	
    	/***
    	 * cleaning up
    	 */
    	CatfishService.releaseGetMessagesLock();
	}

	/**
	 * Dropping releases the same lock that run releases when a field is missing.
	 */
	@Override
	public void dropRunnable() {
		Log.e(TAG, "Drop by service");
		CatfishService.releaseGetMessagesLock();
    	
	}

	@Override
	public long getAge() {
		
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
		
	}
	
	
	
	
}
