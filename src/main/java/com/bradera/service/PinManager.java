/*
 * Runs the account jobs behind the messaging service: checking whether the device is registered,
 * generating a PIN, registering a PIN with a device ID, recovering a PIN, restoring a profile,
 * changing the user key and broadcasting PIN changes or friend deletions. Each PinManager carries
 * one PinServiceOperation, and run() makes one REST call through CatfishRESTAPI and acts on the
 * result. Successful steps often queue the next job, a new PinManager or a
 * PinManagerDatabaseRunnable, on the service's handlers. Most network failures switch to
 * CatfishService.getServerHost() and reschedule the same instance, so mServerHost and scheduleNum
 * carry over between attempts. Results are written back into the service (user PIN, long PIN, user
 * key) and into CatfishPreferences flags.
 */
package com.bradera.service;

import android.content.Intent;
import android.database.Cursor;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class PinManager. 
 * As a worker to handle request within Service, PinManager will be put into the service's runnable queue.
 * PinManager manage to execute request regarding with user information like login (GetPinFromDevId), signup(Generate PIN),  broadcast (BROADCAST_CHANGE_PIN)
 * or profile management. 
 * If PinManager failed to process request, they will set schedule to re-execute request again.
 */
public class PinManager implements IDropableRunnable, Runnable {

	private final static String TAG = "PinManager";
	
    /**
     * May be null at construction; run() falls back to the service singleton before any use.
     */
    CatfishService mService = null;
	  private ICatfishUIBinder mUIBinder = null;
    /**
     * Stays null until setRestAPI is called, and every network branch of run() dereferences it, so
     * it must be set before this job runs.
     */
    private CatfishRESTAPI catfishRestAPI = null ;
	  private PinServiceOperation operation = null;
	  String deviceid = null;
	  /**
	   * Creation time in milliseconds, returned by getAge(); dropRunnable() resets it when it
	   * reposts this job.
	   */
	  private long liveAge = 0;
	  private String userpin = null;
	  /**
	   * Resolved lazily on the first run(); each failure branch replaces it with
	   * CatfishService.getServerHost() before rescheduling, so a retry may go to a different host.
	   */
	  private String mServerHost = null;
	  // CHANGE_USER_KEY will use message.password as Password
	  private CatfishMessageObject message = null;
    
    /**
     * Retry counter read through getScheduleNum(); GENERATE_PIN and GETPINTORESTORE stop
     * rescheduling once it reaches 50, and dropRunnable() sets it back to 0.
     */
    public int scheduleNum = 0;

    
    /**
     * Tells the UI that a request could not reach the server; it is sent on most failure paths
     * alongside the reschedule.
     */
    private void sendNetworkProblemBroadcast()
    {
	    	Intent intent = new Intent("com.bradera.ui.ACTION_UI_REGISTER_NETWORKPROBLEM");
	    	mService.sendBroadcast(intent);
    }
	  
	  /**
	   * Leaves message null, so REGISTER_PIN_DEVICEID, GETPINFROMDEVID and CHANGE_USER_KEY, which
	   * read message fields without a null check, need the five-argument constructor; the two
	   * broadcast operations just break when message is null.
	   */
	  public PinManager(CatfishService service, PinServiceOperation Operation, String deviceid, String userpin)
	  {
			      mService = service;
			      operation = Operation;
			      this.deviceid = deviceid;
			      this.userpin = userpin;
			      liveAge = System.currentTimeMillis();
            
            Log.d(TAG,"PinManager constructor, userpin" + userpin);

	  }
	  
	  /**
	   * Same as the four-argument form but also keeps msg, which supplies credentials or broadcast
	   * content to run().
	   */
	  public PinManager(CatfishService service, PinServiceOperation Operation, String deviceid, String userpin, CatfishMessageObject msg)
	  {
			      mService = service;
			      operation = Operation;
			      this.deviceid = deviceid;
			      this.userpin = userpin;
			      liveAge = System.currentTimeMillis();
			      this.message = msg;
	  }	  
	  
		/** Encode Key + Message to Hexadecimal HMAC
		 * 
		 * @param Key
		 * @param Message
		 * @return Hexa Representation of HMAC
		 * @throws InvalidKeyException
		 * @throws NoSuchAlgorithmException
		 */
		public String calcHmac(String Key, String Message) throws InvalidKeyException, NoSuchAlgorithmException
		{
		  Mac mac = null;
		  // String.getBytes() with no argument uses the platform default charset, so a non-ASCII
		  // key or message gives the same HMAC only on platforms with the same charset.
		  SecretKeySpec signingKey = new SecretKeySpec(Key.getBytes(), "HmacSHA1");
		  mac = Mac.getInstance("HmacSHA1");
		  mac.init(signingKey);
		  // HMAC-SHA1 always yields 20 bytes, so the returned string is always 40 lowercase hex
		  // characters.
		  byte[] resultByte = mac.doFinal(Message.getBytes());
		  
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < resultByte.length; i++) {
				int d = resultByte[i];
				// Turns the signed byte into 0..255, for example -5 becomes 251 and prints as
				// "fb".
				d = (d>=0?d:(256+d));
				// Pads single-digit values so each byte takes two characters, for example 10
				// prints as "0a" rather than "a".
				if (d <= 0xf) {
					strBuf.append("0");
				}
				strBuf.append(Integer.toHexString(d));
			}
			return strBuf.toString();
		}

    @Override
    public void dropRunnable() {
    	// Only a job that runs while the service has no user PIN yet is revived: its counter and
    	// age are reset and it goes back on the service handler; otherwise the drop just logs.
    	if(mService.getUserPIN() == null)
    	{
    		scheduleNum = 0;
    		liveAge = System.currentTimeMillis();
            mService.postToServiceHandler(this);
    	}
    	Log.d(TAG, " --- Drop Runnable PinManager --- ");
    }

    @Override
    public long getAge() {
        return liveAge;
    }

  
  @Override
  public void run() {
	  PinManager pm = null;
	  
    // Fills in the service when the job was built with a null reference.
    if (mService == null) mService = CatfishService.getServiceInstance(); 
	  
    if (mServerHost == null) mServerHost = CatfishService.getCurrentServerHost(); 
    

		  // Each case makes at most one REST call; on failure most cases reschedule this same
		  // object rather than a copy, so fields changed in an earlier attempt stay set.
		  switch (operation) {
		  case CHECK_ISDEVICEID_REGISTERED:
			  Log.d(TAG, "CHECK_ISDEVICEID_REGISTERED");
			  CatfishPreferences prefs = CatfishService.getCatfishPreferences();
			  boolean deviceidRegistered = false;
			  // No network call is made here; the device counts as registered only when a PIN was
			  // passed in.
			  if(this.userpin != null)
			  {
				  deviceidRegistered = true;
			  }
			  if(deviceidRegistered == false)
			  {
				  // With no PIN, a GENERATE_PIN job for the same device ID is queued instead.
				  pm = new PinManager( mService, 
						  PinServiceOperation.GENERATE_PIN, 
						  deviceid, this.userpin);
			  }
			  
			 if(pm != null)
			 {
				 mService.postToServiceHandler(pm);			 
			 }
			 
			  break;
		  case CHECK_ISPIN_EXISTS:
			  Log.d(TAG, "CHECK_ISPIN_EXISTS");
			  // Success and not-found are only logged; only a failure triggers a retry against the
			  // fallback host.
			  CatfishResult c = catfishRestAPI.isUserpinExists(mServerHost,userpin);
			  if(c.hasSuccess()){
				  Log.d(TAG, "CHECK_ISPIN_EXISTS sukses");
			  }else if(c.hasNotFound()){
				  Log.d(TAG, "CHECK_ISPIN_EXISTS notfound");
			  }else if(c.hasFailure()){				  
				  Log.d(TAG, "CHECK_ISPIN_EXISTS Failure");
				  mServerHost = CatfishService.getServerHost();
				  mService.scheduleRunnableToService(this);
				  sendNetworkProblemBroadcast();
			  }
			  break;
      case REGISTER_PIN_DEVICEID:
    			Log.d(TAG, "REGISTER_PIN_DEVICEID");
          // Starts from the PIN passed in; a PIN held under "newpin_temporary" in preferences
          // replaces it, and the difference between the two drives the change-PIN broadcast below.
          String realUserPin = userpin; // in case userpin already in "temporary mode"
          String userKey;

          prefs = CatfishService.getCatfishPreferences();
          if(prefs.contains("newpin_temporary")){ // we really are in temporary mode!
              realUserPin = prefs.getString("newpin_temporary", userpin);
          }
          
        try {
            // With a password, the user key is HMAC(password, username), and a missing username
            // aborts; without one, the stored message.userkey is used as is.
            if(this.message.password != null)
             {
               if(this.message.username == null)
                  {
                    throw new IllegalArgumentException("username is missing");
                  };
               userKey = calcHmac(this.message.password,this.message.username);
             } else
                {
                  userKey = this.message.userkey;
                }
            mService.setUserKey(userKey);
          }
          catch (Exception e) 
          {
              // A key that cannot be computed ends this job at once: nothing is registered,
              // rescheduled or signalled.
              e.printStackTrace();
              Log.e(TAG, "REGISTER_PIN_DEVICEID cannot compute user key: " + e);
              userKey=""; // silence java compiler
              return;
          }
          
       // Sends the effective PIN, which may be the temporary one, together with the device ID and
       // the computed user key.
       CatfishResult catfishRes2 = catfishRestAPI.registerDevidNPin(mServerHost, realUserPin, deviceid, userKey);
        // Both a fresh registration and an already-registered device count as success, so retrying
        // a registration that actually went through is harmless.
        if(catfishRes2.hasSuccess() || catfishRes2.hasDeviceAlreadyRegistered()){
            Log.d(TAG, "REGISTER_PIN_DEVICEID sukses");

            mService.setLongPIN(catfishRes2.longpin);

            mService.setUserKey(userKey);
            
            // realUserPin and userpin must both be non-null to reach this comparison; when the
            // temporary PIN differs, friends are told old to new through the DB handler, the
            // temporary key is dropped and the service adopts the new PIN.
            if (realUserPin.compareTo(userpin)!=0)
            {
                mService.postToDBHandler(new PinManagerDatabaseRunnable(PinDatabaseOperation.BROADCAST_CHANGE_PIN, userpin, realUserPin));
                if (prefs.contains("newpin_temporary"))
                    prefs.edit().remove("newpin_temporary").commit();
                
                mService.setUserPIN(realUserPin);
            }

            if(prefs.contains("is_newuserpending")){
                prefs.edit().remove("is_newuserpending").commit();
              }
              if(prefs.contains("is_registerpending")){
                prefs.edit().remove("is_registerpending").commit();
              }

           
        }else if(catfishRes2.hasFailure()){        	
              // Returns right after rescheduling, so signalDeviceIdNPinRegistered is not called on
              // a failed attempt.
              Log.d(TAG, "REGISTER_PIN_DEVICEID Failure");
			mServerHost = CatfishService.getServerHost();
            mService.scheduleRunnableToService(this);
            sendNetworkProblemBroadcast();
            return;
        }
        else if(catfishRes2.hasPinAlreadyExists()){
          	//something is not right
          	//lets try to get pin
        	  if(mService.getLongPIN() == null || mService.getLongPIN().compareTo("")==0){
        		  // The PIN is taken by someone else; if no long PIN is stored, recovery is
        		  // started through GETPINTORESTORE using getDeviceId_2(); in both cases no
        		  // registered signal is sent.
        		  pm =  new PinManager(mService, PinServiceOperation.GETPINTORESTORE, mService.getDeviceId_2(), this.userpin);
        		  mService.postToServiceHandler(pm);        		  
        	  }
        	  return;
     	}
        else
            {
                //unknown:
                if(prefs.contains("is_newuserpending")){
                    // For any other outcome the pending flags are still cleared, so registration
                    // is not retried on later starts.
                    prefs.edit().remove("is_newuserpending").commit();
                  }
                  if(prefs.contains("is_registerpending")){
                    prefs.edit().remove("is_registerpending").commit();
                  }            
            }
        
			// Reached on success and on an unrecognised result, in both cases with false.
			mService.signalDeviceIdNPinRegistered(false);
            break;
		  case GENERATE_PIN:
			  Log.d(TAG, "GENERATE_PIN");
			  // The server chooses the PIN; it is adopted only when this job has none, so an
			  // existing PIN is never overwritten here.
			  CatfishResult catfishRes3 = catfishRestAPI.generatePIN(mServerHost);
			  if(catfishRes3.hasSuccess()){
            Log.d(TAG, "GENERATE_PIN sukses");
            if(this.userpin == null)
            {
                this.userpin  = catfishRes3.userpin;
                
                mService.setUserPIN(this.userpin);
    
                mService.signalDeviceIdNPinRegistered(false);
            }

            CatfishPreferences shared = CatfishService.getCatfishPreferences();
            String email = shared.getString("email", "");
            String userKey2 = shared.getString("userkey", "");
            // An email stored in preferences is sent to the registration server with the PIN the
            // server just returned, even when this.userpin was kept.
            if (!email.equals("")) {
            	catfishRestAPI.updateNicEmailRegister(CatfishService.getRegistrationServer(),email, userKey2, catfishRes3.userpin);
            }
          }else if(catfishRes3.hasFailure()){        	  
            Log.d(TAG, "GENERATE_PIN Failure");
			mServerHost = CatfishService.getServerHost();
            mService.scheduleRunnableToService(this);
            sendNetworkProblemBroadcast();
		  }else{
				Log.d(TAG, "GENERATE_PIN exception");
				// Any result other than success or failure is retried only while scheduleNum is
				// below 50; after that the UI is still warned but the job ends.
				if(scheduleNum < 50)
				{
					mServerHost = CatfishService.getServerHost();
					mService.scheduleRunnableToService(this);
	                sendNetworkProblemBroadcast();
				} else{
					sendNetworkProblemBroadcast();
				}
		  }
			  break;
      case UPDATE_PIN:
        CatfishPreferences shared = CatfishService.getCatfishPreferences();
        String email = shared.getString("email", "");
        String userKey3 = shared.getString("userkey", "");

        // Reports the stored email, user key and this job's PIN to the registration server; every
        // outcome releases the result with cleaningup().
        CatfishResult catfishRes4 = catfishRestAPI.updateNicEmailRegister(CatfishService.getRegistrationServer(), email, userKey3, this.userpin);
        if(catfishRes4.hasSuccess()){
          catfishRes4.cleaningup();
        }else if(catfishRes4.hasFailure()){
        	mServerHost = CatfishService.getServerHost();
        	mService.scheduleRunnableToService(this);
            catfishRes4.cleaningup();
        }
        else{
          Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
          catfishRes4.cleaningup();
        }
       break;
			       
       
		case BROADCAST_CHANGE_PIN:
			// A broadcast without a message has nothing to send and is dropped.
			if(message == null)
			{
				break;
			}
			Log.d(TAG, "BROADCAST_CHANGE_PIN");
			// The sender is this job's userpin, which for a PIN change is the old PIN; recipient
			// holds the ";"-joined friend PINs and the message type goes over as its enum ordinal.
			CatfishResult catfishRes5 = catfishRestAPI.sendBroadcast(mServerHost,
					 										  userpin,
					 										  message.recipient, 
					 										  message.message, 
					 										  message.messagetype.ordinal(), 
					 										  message.sequence);
			if(catfishRes5.hasSuccess()){
				break;
			}else if(catfishRes5.hasFailure()){			
			    mServerHost = CatfishService.getServerHost();
			    // Only a transport failure is retried; other unsuccessful results are dropped
			    // without a log.
			    mService.scheduleRunnableToService(this);
			}
			break;
	    
		case GETPINFROMDEVID:
			  Log.d(TAG, "GETPINFROMDEVID");
			  String userkey = null;
			      // A stored user key is preferred; otherwise it is derived as HMAC(password,
			      // username), and if that throws a single space is sent as the key.
			      if(message.userkey != null)
        		  {
        		    userkey = message.userkey;
        		  }else{
        			  try {
        	              userkey = calcHmac(message.password, message.username);
        	          } catch(Exception e) {
        	              e.printStackTrace();
        	              userkey = " ";
        	            }
        		  }
			 
			 CatfishResult catfishRes6 = catfishRestAPI.getPinFromDevId(mServerHost, deviceid, userkey);
			 
			 Log.d(TAG,"userpin = "+message.username);
			 if(catfishRes6.hasSuccess()){
 	            Log.d(TAG, "GETPINFROMDEVID success");
	            CatfishPreferences pref =  CatfishService.getCatfishPreferences();
	            // Success clears the new-user, restore and temporary-PIN markers before the
	            // server's PIN, long PIN and this user key become the service's.
	            if(pref.contains("is_newuserpending")){
	            	pref.edit().remove("is_newuserpending").commit();
	            }
	            if(pref.contains("is_restorepending")){
	            	pref.edit().remove("is_restorepending").commit();
	            }
				if(pref.contains("newpin_temporary")){
					pref.edit().remove("newpin_temporary").commit();
				}            
	            this.userpin = catfishRes6.userpin;
	            mService.setUserPIN(this.userpin);
	            mService.setLongPIN(catfishRes6.longpin);
	            mService.setUserKey(userkey);

		 	}else if(catfishRes6.hasFailure()){
		 		Log.d(TAG, "GETPINFROMDEVID failure");
	      	    mServerHost = CatfishService.getServerHost();
	      	    mService.scheduleRunnableToService(this);
	            sendNetworkProblemBroadcast();
		 	}
		 	else{
		 		// Any result other than success or failure starts recovery by device, using
		 		// getDeviceId_2() rather than this job's deviceid.
		 		pm =  new PinManager(mService, PinServiceOperation.GETPINTORESTORE, mService.getDeviceId_2(), this.userpin);
      		    mService.postToServiceHandler(pm);
		 	}

			  
			  break;
      case RESTORE_USER_PROFILE:
    	  Log.d(TAG, "RESTORE_USER_PROFILE, getUserProfileInfo "+userpin);
    	  // The PIN is passed twice, so the profile looked up is the user's own.
    	  CatfishResult catfishRes7 = catfishRestAPI.getUserProfileInfo(mServerHost,userpin,userpin);
    	  if(catfishRes7.hasSuccess()){
    		  Log.d(TAG, "RESTORE_USER_PROFILE, success ");
    		  // An empty username from the server does not overwrite the locally stored profile.
    		  if(catfishRes7.username != null && catfishRes7.username.length() > 0)
    		  {
        		  Log.d(TAG, "RESTORE_USER_PROFILE, success username = " + catfishRes7.username);
    			  mService.setUserProfile(catfishRes7.username, catfishRes7.userstatus, catfishRes7.object_sequence);
    		  }

    		  // The data-profile restore is queued before the registered signal below is sent, so
    		  // it may run after listeners have been told.
    		  pm =  new PinManager(mService, PinServiceOperation.RESTORE_USER_DATA, mService.getDeviceId_2(), this.userpin);
    		  mService.postToServiceHandler(pm);      
    		  
    		  if(catfishRes7.photoavailable == true)
    		  {
      			// Photo download is posted separately and only when the server reports one.
      			mService.postToServiceHandler(new PPFDownloadExecutor(mService, mServerHost, this.userpin, this.userpin, true),2);
    		  }  
    	  }
    	  else
    	  {
    		  // On failure the job returns after rescheduling, skipping both signals and the
    		  // friend-list restore.
    		  if(catfishRes7.hasFailure())
    		  {
        		  catfishRes7.cleaningup();

    			  mServerHost = CatfishService.getServerHost();
    			  mService.scheduleRunnableToService(this);
    	            sendNetworkProblemBroadcast();

    		  	  return;
    		  } else if(catfishRes7.hasSuccess() == false)
    		  {//something wrong with our parameter
    			  // Any other unsuccessful result signals false and breaks, so the friend-list
    			  // restore below only runs after success.
    			  Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
    			  catfishRes7.cleaningup();
    			mService.signalDeviceIdNPinRegistered(false);
    			  break;
    		  }
    		  
    		  
    	  }
   	  
    	  Log.d(TAG, "RESTORE_USER_PROFILE, signalDeviceIdNPinRegistered");
 		  mService.signalDeviceIdNPinRegistered(true);
 		  mUIBinder = new CatfishUIBinder(mService);
 		  // Friend PINs are restored through the UI binder, with the callback registered for the
 		  // device-registered action.
 		  mUIBinder.restoreAllFriendPinFromServer(mService.getCallBack("com.bradera.action.DEVICEIDREGISTERED"), this.userpin);
    	  break;
          
      case RESTORE_USER_DATA:
          Log.d(TAG, "----- RESTORE_USER_DATA -----");

          // Uses the PIN twice, asking for the user's own data profile.
          CatfishResult catfishRes8 = catfishRestAPI.getUserDataProfile(mServerHost,userpin,userpin); 
          if(catfishRes8.hasSuccess()){
              Log.d(TAG, "----GET USER DATA PROFILE---"+catfishRes8.data_json+" "+catfishRes8.toString());
              CatfishMessageObject catfishMessageObject = new CatfishMessageObject();
              Log.e(TAG, "Saving data profile to db, friendpin:"+catfishRes8.userpin+" data:"+catfishRes8.data_json);
              // The server's JSON is repackaged as a message whose sender is the profile's PIN, so
              // the DB runnable can store it like a friend profile update.
              catfishMessageObject.senderpin = catfishRes8.userpin;
              catfishMessageObject.rcvtimestamp = catfishRes8.timestamp;
              catfishMessageObject.message = catfishRes8.data_json;
              mService.postToDBHandler(new PinManagerDatabaseRunnable(PinDatabaseOperation.STORE_USER_DATA, this.userpin, catfishMessageObject));
              // A group restore follows, with no device ID, keyed by the PIN the server returned.
              pm =  new PinManager(mService, PinServiceOperation.RESTORE_GROUP_DATA, null, catfishRes8.userpin);
              mService.postToServiceHandler(pm);      
              catfishRes8.cleaningup();
          }else if(catfishRes8.hasNotFound()){
              // A profile that does not exist is not an error: it is logged and nothing more
              // happens.
              Log.d(TAG, "----GET USER DATA PROFILE: "+catfishRes8.userpin+" NOT FOUND ----");
              catfishRes8.cleaningup();
          } else {
              // Transport failures retry against the fallback host; anything else is logged as a
              // parameter problem.
              if(catfishRes8.hasFailure()){
                  mServerHost = CatfishService.getServerHost();
                  mService.scheduleRunnableToService(this);
                  catfishRes8.cleaningup();
              }else{//something wrong with our parameter
                  Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
                  catfishRes8.cleaningup();
              }              
          }
          break;
 	  case CHANGE_USER_KEY:
        
        String cu_oldUserKey = null;
        String cu_newUserKey = null;

        try {
            // Both keys are HMACs keyed by a password over the current user PIN: the old one from
            // message.password, the new one from message.message, which carries the new password.
            cu_oldUserKey = calcHmac(this.message.password, mService.getUserPIN());
            cu_newUserKey = calcHmac(this.message.message, mService.getUserPIN());
        } catch(Exception e) {
            e.printStackTrace();
          }

 		  // The change is authorised with the long PIN from the message together with both keys.
 		  CatfishResult rescu2 = catfishRestAPI.changeUserKey(mServerHost, this.message.longpin, cu_oldUserKey, cu_newUserKey); 
		    int code;
 		  if(rescu2.hasSuccess()){
 			mService.setLongPIN(rescu2.longpin);
		    mService.setUserKey(cu_newUserKey);
		    // Toast text is found by resource name inside the "com.bradera" package.
		    code = mService.getResources().getIdentifier("password_changed", "string", "com.bradera");
		    CatfishService.signalToast(mService.getString(code));		 			
 		  }else if(rescu2.hasFailure()){
 			mServerHost = CatfishService.getServerHost();
 			mService.scheduleRunnableToService(this);
 		  }
        else
            {
                // Only non-failure rejections reach the user as a toast; transport failures retry
                // without one.
                code = mService.getResources().getIdentifier("change_pass_failed", "string", "com.bradera");
                CatfishService.signalToast(mService.getString(code));
            }
      break;
 	  case BROADCAST_DELETE_FRIENDS:
			// Same send-and-retry flow as BROADCAST_CHANGE_PIN, here with the message built for
			// friend deletion.
			if(message == null)
			{
				break;
			}
			Log.d(TAG, "BROADCAST_DELETE_FRIENDS");
			CatfishResult catfishRes9 = catfishRestAPI.sendBroadcast(mServerHost,
					 										  userpin,
					 										  message.recipient, 
					 										  message.message, 
					 										  message.messagetype.ordinal(), 
					 										  message.sequence);
			if(catfishRes9.hasSuccess()){
				break;
			}else if(catfishRes9.hasFailure()){			
			    mServerHost = CatfishService.getServerHost();
			    mService.scheduleRunnableToService(this);
		  }		        
		  break;
		  
		case GETPINTORESTORE:
			  Log.d(TAG, "GETPINTORESTORE");
			  // Asks the server which PIN belongs to this job's device ID; the REGISTER and
			  // GETPINFROMDEVID paths create this job with getDeviceId_2().
			  CatfishResult catfishRes10 = catfishRestAPI.getPinToRestore(mServerHost, deviceid);
			  if(catfishRes10.hasSuccess()){
 	            Log.d(TAG, "GETPINTORESTORE success");
	            
	            this.userpin = catfishRes10.userpin; 
	     	    CatfishPreferences p =  CatfishService.getCatfishPreferences();
	     	   p.edit().putBoolean("is_restorepending", true).commit();
	     	   p.edit().putString("newpin_temporary", userpin).commit();
	     	   
	            CatfishPreferences pref =  CatfishService.getCatfishPreferences();
	            if(pref.contains("is_newuserpending")){
	            	pref.edit().remove("is_newuserpending").commit();
	            }
	            if(pref.contains("is_restorepending")){
	            	pref.edit().remove("is_restorepending").commit();
	            }
				if(pref.contains("newpin_temporary")){
					pref.edit().remove("newpin_temporary").commit();  
				}            
	            this.userpin = catfishRes10.userpin;
	            // On success the server's PIN and long PIN become the service's; no user key is
	            // set on this path.
	            mService.setUserPIN(this.userpin);
	            mService.setLongPIN(catfishRes10.longpin);

		 	}else if(catfishRes10.hasFailure()){
		 		Log.d(TAG, "GETPINTORESTORE failure");
	      	    mServerHost = CatfishService.getServerHost();
	      	    mService.scheduleRunnableToService(this);
	            sendNetworkProblemBroadcast();
		 	}
		 	else{
		 		//something not right...
		 		Log.d(TAG, "GETPINTORESTORE exception");
				// Unexpected results get the same 50-attempt cap as GENERATE_PIN.
				if(scheduleNum < 50)
				{
					mServerHost = CatfishService.getServerHost();
					mService.scheduleRunnableToService(this);
	                sendNetworkProblemBroadcast();
				} else{
					sendNetworkProblemBroadcast();
				}		 			
		 	}
			  break;			  
      default:
    	  break;
	  }
  }


  ////////////////////////
  //
  // Class PinManagerDatabaseRunnable
  //
  ///////////////
  class PinManagerDatabaseRunnable implements Runnable {
    /**
     * Runs on the service's DB handler; as an inner class it reads the outer job's mService,
     * deviceid and TAG.
     */
    private PinDatabaseOperation operation = null;

    private String oldpin = null;
    private String newpin = null;
    private CatfishMessageObject msg = null;    
    private String userpin = null;

    /**
     * Used for STORE_USER_DATA, with msg holding the profile, and for BROADCAST_DELETE_FRIENDS,
     * which reads userpin; oldpin and newpin stay null.
     */
    public PinManagerDatabaseRunnable(PinDatabaseOperation op, String userpin, CatfishMessageObject msg)
    {
            this.operation = op;
            this.userpin = userpin;
            this.msg = msg;
    }
    
    /**
     * Used for BROADCAST_CHANGE_PIN; msg and userpin stay null.
     */
    public PinManagerDatabaseRunnable(PinDatabaseOperation op, String oldpin, String newpin)
    {
            this.operation = op;
            this.oldpin = oldpin;
            this.newpin = newpin;
    }

    @Override
    public void run() {
      PinManager pm;
      CatfishMessageObject broadcastmsg;
      String friendpins=null;
      
      switch (operation) {
        case BROADCAST_CHANGE_PIN:
              CatfishDataStorage cfstorage = new CatfishDataStorage(mService);
              FriendListDataStorage  frdstorage = new FriendListDataStorage(mService);;
              Cursor c = frdstorage.getAllFriends();

              // Joins every stored friend PIN into one recipient string, for example "A", then
              // "A;B", then "A;B;C"; with no friends it stays null.
              while(c.moveToNext()){
              if(friendpins == null)
              {
                  friendpins = c.getString(c.getColumnIndex("friendpin"));
              }
                else
                {
                    friendpins += ";"+c.getString(c.getColumnIndex("friendpin"));
                }
              }
              
              // With no friends, no broadcast job is queued at all.
              if (friendpins != null )
              {
                  broadcastmsg = new CatfishMessageObject();
                  // The old PIN is the sender and the new PIN is the body, so recipients can map
                  // one to the other.
                  broadcastmsg.userpin = oldpin;
                  broadcastmsg.messagetype = MessageType.BCASTCHANGEPIN;
                  broadcastmsg.message = newpin;
                  broadcastmsg.recipient = friendpins;
                  broadcastmsg.sequence=CatfishRESTAPI.uniqueMonotonicSequence();
                  // Queues the send on the service handler, where PinManager makes the REST call
                  // and retries on failure.
                  pm = new PinManager(mService, 
                                                            PinServiceOperation.BROADCAST_CHANGE_PIN, 
                                                            deviceid, 
                                                            oldpin,
                                                            broadcastmsg);                     
                  mService.postToServiceHandler(pm);
              }
              break;
        case BROADCAST_DELETE_FRIENDS:
            cfstorage = new CatfishDataStorage(mService);
            frdstorage = new FriendListDataStorage(mService);;
            // Builds the same ";"-joined list of all friends for the delete notice.
            c = frdstorage.getAllFriends();

            while(c.moveToNext()){
            if(friendpins == null)
            {
                friendpins = c.getString(c.getColumnIndex("friendpin"));
            }
              else
              {
                  friendpins += ";"+c.getString(c.getColumnIndex("friendpin"));
              }
            }
            
            if (friendpins != null )
            {
                broadcastmsg = new CatfishMessageObject();
                // The notice has an empty body; the DELETEFRD type alone conveys the meaning.
                broadcastmsg.userpin = userpin;
                broadcastmsg.messagetype = MessageType.DELETEFRD;
                broadcastmsg.message = "";
                broadcastmsg.recipient = friendpins;
                broadcastmsg.sequence=CatfishRESTAPI.uniqueMonotonicSequence();
                pm = new PinManager(mService, 
                                                          PinServiceOperation.BROADCAST_DELETE_FRIENDS, 
                                                          deviceid, 
                                                          userpin,
                                                          broadcastmsg);                     
                mService.postToServiceHandler(pm);
            }
            break;
          case STORE_USER_DATA:
        	  Log.d(TAG,"----save profile for: "+ msg.senderpin);
              // Profiles without a sender PIN cannot be matched to a friend row and are ignored.
              if(msg.senderpin == null || msg.senderpin.length()<=0 )
              {
                  Log.d(TAG,"----friendpin invalid");
                  return;
              }
                 
              // An empty body is also ignored, so an existing stored profile is never overwritten
              // with nothing.
              if(msg.message == null || msg.message.length() <= 0)
              {
                  Log.d(TAG,"----profile invalid");
                  return;
              }
              
              cfstorage = new CatfishDataStorage(mService);

              frdstorage = new FriendListDataStorage(mService); 

              // Only a successful database update marks the profile complete and signals
              // registration with true.
              if(frdstorage.updateFriendDataProfile(msg) == true)
              {
                  Log.d(TAG,"----Receive Friend Profile Update: DB update success");
                  CatfishPreferences shared = CatfishService.getCatfishPreferences();
                  shared.edit().putBoolean("profile_complete", true).commit();
                  
                  
                  mService.signalDeviceIdNPinRegistered(true);
              }
              else
                  Log.d(TAG,"---- Receive Friend Profile Update: DB update for " + msg.senderpin + " fail");
              break;
      }
    }
    
  }


	@Override
	public int getScheduleNum() {
		// Exposes the retry counter to the scheduler through IDropableRunnable.
		return scheduleNum;
	}


	@Override
	public void incraseScheduleNum() {
		// Only this method increases the counter; the 50-attempt checks in run() depend on it
		// being called between attempts.
		scheduleNum++;		
	}

  @Override
  public void setRestAPI (CatfishRESTAPI cr) 
      {
          // Must be called before run() for any operation that talks to the server.
          catfishRestAPI = cr;
      }

	public static boolean isRestoringFriendlist = false;  

  /**
   * Operations handled by PinManagerDatabaseRunnable on the DB handler.
   */
  enum PinDatabaseOperation {
      STORE_USER_DATA,
      BROADCAST_CHANGE_PIN,
      BROADCAST_DELETE_FRIENDS
  }

  /**
   * Selects which branch of run() a PinManager executes.
   */
  public enum PinServiceOperation {
      CHECK_ISDEVICEID_REGISTERED,
      CHECK_ISPIN_EXISTS,
      REGISTER_PIN_DEVICEID,
      GENERATE_PIN,
      BROADCAST_CHANGE_PIN,
      GETPINFROMDEVID,
      RESTORE_USER_PROFILE,
      CHANGE_USER_KEY,
      BROADCAST_DELETE_FRIENDS,
      GETPINTORESTORE,
      RESTORE_USER_DATA,
      UPDATE_PIN,
      RESTORE_GROUP_DATA
  }
  
}
