/*
 * Runs one account operation per instance against the registration server. The static ui_ and
 * deviceChecking methods build an instance for an operation code and post it to the service
 * handler, and run() then dispatches to the matching do_ method. Each do_ method calls the REST
 * API, records progress in shared preferences (mainly cfid_loginstate, cfid_acc_status and the
 * user pin) and posts a response runnable to the main handler for the client. On a transport
 * failure most of them reschedule the same instance, and dropRunnable answers the client when the
 * instance is dropped instead of run. A static device-check state makes the account check wait for
 * the device check, and after a login RestoreUserProfile reposts itself through a chain of restore
 * stages.
 */
package com.bradera.service;

import android.content.Intent;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.bradera.backup.RestoreProgressManager;
import com.bradera.backup.SuperBackup;
import com.bradera.backup.SuperBackup.BackupProgressIface;
import com.bradera.contact.ExternalContactManager;
import com.bradera.crypto.CryptoV2;
import com.bradera.pool.PoolTopicBackupExecutor;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * This class is a schedulable authentication thread of catfish service. <br/>
 * The goal is to force the account authentication be last until success unless
 * un-recoverable error case.
 * 
 */
public class AuthManagerV3 implements IDropableRunnable, Runnable {
	final static String TAG = "AuthManagerV3";
	
    /**
     * Values of the static device-check state. The numbers 3 to 6 and 100 are also the values
     * written to the cfid_loginstate preference: 3 marks the login path and 4 the upgrade path,
     * both chosen by the account check. 6 is a registration waiting for its profile. 5 is a
     * registered account not yet active, reached from 6 by ui_setProfileIsComplete or by logging
     * in to a non-active account. 100 is a finished activation or active login.
     */
    public static final int   PINMAN_STATE_INIT 				= 0;
    public static final int   PINMAN_STATE_DEVCHECK 			= 1;
    public static final int   PINMAN_STATE_DEVCHECK_DONE 	= 2;
    public static final int   PINMAN_STATE_WAITFOR_LOGIN 	= 3;
    public static final int   PINMAN_STATE_WAITFOR_UPGRADE 	= 4;
    public static final int   PINMAN_STATE_REGISTERED	 	= 5;
    public static final int   PINMAN_STATE_WAITFOR_PROFILE 	= 6;
    
    /** If current registration complete */
    public static final int   PINMAN_STATE_FINAL 	        = 100;
    
    /**
     * Shared by all instances and touched only through the synchronized getState and setState.
     * do_device_check moves it from INIT to DEVCHECK and then to DEVCHECK_DONE, and
     * do_ui_account_check keeps rescheduling itself until it reads DEVCHECK_DONE.
     */
    private static volatile int	 mPinManState = AuthManagerV3.PINMAN_STATE_INIT;
    
    /** ----- Status code definition ----- **/
	public static final int ACCSTAT_NULL              = 0;
	/**
	 * Account status codes as returned in result.status and stored under cfid_acc_status. Each
	 * value is also the index of its name in mAccStatStr.
	 */
	public static final int ACCSTAT_ACTIVEUSER        = 1;	/* Register, login OK, use catfish */
	public static final int ACCSTAT_PENDING           = 2;	/* Registed but not activated */
	public static final int ACCSTAT_INACTIVEUSER      = 3;	/* Account activation fail */
	public static final int ACCSTAT_SUSPENDED         = 4;	/* Account is suspended */
	public static final int ACCSTAT_DELETED           = 5;	/* Account is deleted */
	public static final int ACCSTAT_PENDINGBYADMIN    = 6;	/* Pending approval by admin */
    public static final int ACCSTAT_NOTREGISTERED     = 7;  /* user not registered yet */
	public static final int ACCSTAT_MAX               = 8;	/* Max of account status */
    
    /**
     * Registration codes as returned in result.code. REGCODE_SUCCESS below shares the value 0 with
     * REGCODE_NULL, so a zero code is read as success by the handlers that test for success, while
     * the account check treats a stored 0 as an error.
     */
    public static final int REGCODE_NULL              = 0;          /* Null registration code */
    public static final int REGCODE_SOMEERROR         = 1;
    public static final int REGCODE_ALREADYREGISTERED = 2;          /* Already registered */
    public static final int REGCODE_NOTREGISTERED     = 3;          /* Not registered */
    public static final int REGCODE_INVALIDREG        = 4;          /* Invalid device id */
    public static final int REGCODE_INVALIDORGID      = 5;          /* Invalid org id */
    public static final int REGCODE_AUTHERROR         = 6;          /* Authentication fail */
    public static final int REGCODE_ACCACTIVATED      = 7;          /* Login fail as account is not activated */
    public static final int REGCODE_LIMITOPS          = 8;          /* Operation limited */
    public static final int REGCODE_INVALIDEMAIL      = 9;          /* Invalid email ID */
    public static final int REGCODE_ACCSUSPENDED      = 10;         /* Account is suspended */
    public static final int REGCODE_HASOLDACC         = 11;         /* This device has a registered account */
    public static final int REGCODE_MAX               = 12;         /* Max of register status code */
    /**
     * Compared with result.code in each handler that tests for success; any non-zero code from an
     * otherwise successful call is final and is not retried.
     */
    public static final int REGCODE_SUCCESS           = 0;
    
    /**
     * Indexed by status code. It holds ACCSTAT_MAX + 1 names, so accStatToStr can use index
     * ACCSTAT_MAX for any code out of range.
     */
    private static final String[] mAccStatStr = new String[] {
        "ACCSTAT_NULL",
        "ACCSTAT_ACTIVEUSER",
        "ACCSTAT_PENDING",
        "ACCSTAT_INACTIVEUSER",
        "ACCSTAT_SUSPENDED",
        "ACCSTAT_DELETED",
        "ACCSTAT_PENDINGBYADMIN",
        "ACCSTAT_NOTREGISTERED",
        "ACCSTAT_MAX",
    };
    
    /**
     * Same layout as mAccStatStr: the index is the registration code, and the entry at REGCODE_MAX
     * is kept for codes out of range.
     */
    private static final String[] mRegCodeStr = new String[] {
        "REGCODE_NULL",
        "REGCODE_SOMEERROR",
        "REGCODE_ALREADYREGISTERED",
        "REGCODE_NOTREGISTERED",
        "REGCODE_INVALIDREG",
        "REGCODE_INVALIDORGID",
        "REGCODE_AUTHERROR",
        "REGCODE_ACCACTIVATED",
        "REGCODE_LIMITOPS",
        "REGCODE_INVALIDEMAIL",
        "REGCODE_ACCSUSPENDED",
        "REGCODE_HASOLDACC",
        "REGCODE_MAX",
    };
    
	/**
	 * Service used for preferences, handler posting, rescheduling and UI signals; every
	 * constructor sets it.
	 */
	private CatfishService      mService = null;
	/**
	 * Injected through setRestAPI, which must have run before run(), because every network handler
	 * calls it without a null check.
	 */
	private CatfishRESTAPI      mRestAPI = null;
    private long                mAge = 0;
    /**
     * Kept for the scheduler through getScheduleNum and incraseScheduleNum; nothing else in this
     * class reads it.
     */
    private int                 mScheduleNum = 0;
    
    /**
     * Chooses the do_ method in run() and the reaction in dropRunnable; it is fixed at
     * construction.
     */
    private int                 mOperation = OP_NULL;
    /**
     * In an upgrade it carries the old account pin that is sent with the register call. Login and
     * phone verification overwrite it with the pin they store.
     */
    private String              mUserPIN = null;
    private String              mUserEmail = null;
    /**
     * Kept in clear text. The email-account operations send a SHA1 hash of it, while login and
     * register pass it to the REST API as given.
     */
    private String              mUserKey = null; //non encrypted
    private String				mOrgId = null;
    private String				mDeviceId = null;
    /**
     * Holds the email activation code for activation and the SMS verification code for phone
     * verification.
     */
    private String              mActivationCode = null;
    private String              mPhoneNumber = null;
    
    /**
     * Receiver of the response runnables. It is null for device and account checks, and every
     * response runnable skips a null client.
     */
    private ICatfishClientInterface mClient = null;
    
  //Profile data
    private String              mCustomID = null;
    /**
     * The profile fields are set only by the profile-update constructor and are read only by
     * do_update_account_profile.
     */
    private String              mPlaceBorn = null;
    private String              mDateBorn = null;
    private String              mCountry = null;
    private int                 mTypeID=0;
    private int                 mSexType=0;
    
    /**
     * Counts rounds of do_ui_account_check that found the device-check state at INIT. The count
     * survives rescheduling because the same instance is posted again.
     */
    private int                 mTries = 0;

	/**
	 * Operation codes. run() maps each one to a single do_ method, and any other value yields an
	 * error response.
	 */
	public static final int OP_NULL                  = 0; 
	public static final int OP_DEVICECHECK           = 1;
	public static final int OP_ACCOUNTCHECK          = 2; /* user check account at login/registration screen */
	public static final int OP_LOGINACCOUNT          = 3; /* user wants to login */
	public static final int OP_REGISTERACCOUNT       = 4; /* user wants to register */
	public static final int OP_ACTIVATEACCOUNT       = 5; /* account activation */
	public static final int OP_UPGRADEACCOUNT        = 6; /* account upgrade */
    public static final int OP_NOTIFY_TO_VERIFY_PHONE     = 7; /* Tell server to notify user to verify phone */
    public static final int OP_VERIFY_PHONE               = 8; /* After SMS sent to user, user opens SMS to get vericode and verify */
	public static final int OP_REGISTER_PHONE             = 9; /* After sent phone for verifying -> Register Phone */
	public static final int OP_REGISTER_EMAIL_ACCOUNT     = 10;
	public static final int OP_GET_ACCOUNT_INFO_WITH_NIC  = 11;  /* NIC and get all info account */
	public static final int OP_RESEND_EMAIL_ACTIVATION_CODE  = 12;
	public static final int OP_CHANGE_EMAIL_PASSWORD       = 13;
	public static final int OP_UPDATE_ACCOUNT_PROFILE      = 14;
	
	/* codes for phone synchronization */
	public static final int SYNCHRONIZE_SERVICE_SUCCESS         = 0x00;
    public static final int SYNCHRONIZE_SERVICE_GENERALERROR    = 0x01;
    public static final int SYNCHRONIZE_SERVICE_NOTFOUND        = 0x02;
    public static final int SYNCHRONIZE_SERVICE_INVALIDCONTEXT  = 0x03;
    public static final int SYNCHRONIZE_SERVICE_INVALIDPARAMS   = 0x04;
    public static final int SYNCHRONIZE_SERVICE_DBERROR         = 0x05;
    public static final int SYNCHRONIZE_SERVICE_MEMORYALLOCERROR= 0x06;

    public static final int SYNCHRONIZE_RETURN_AUTHENTICATION_ERROR = 0x07;
    public static final int SYNCHRONIZE_RETURN_FOUND 				= 0x08;
    public static final int SYNCHRONIZE_RETURN_NOT_REGISTER			= 0x09;
    
    /**
     * Integer results sent to the client in a PinManagerRespon. SETPROFILE asks the UI to set up
     * the profile after a phone registration or when no profile is found, and EVERYHTING_DONE ends
     * a phone login.
     */
    public static final int SYNCHRONIZE_SETPROFILE      	= 1000;
    public static final int SYNCHRONIZE_EVERYHTING_DONE     = 1001;
    /**
     * Preference keys for the linked email and its clear user key. do_register_email_account
     * writes both, and they are read back by the resend and change-password operations.
     */
    public static final String CONST_EMAIL 			= "email";
    
    public static final String CONST_USERKEY        = "userkey";
    /**
     * Boolean preference set when the account info query reports an active user.
     */
    public static final String CONST_ACCOUNT_VERIFIED = "email_account_verified";
        
    public static final int REGISTRATION_USERID_TYPE_UNKNOWN   = 0x00;
    public static final int REGISTRATION_USERID_TYPE_CUSTOM_ID = 0x01;
    public static final int REGISTRATION_USERID_TYPE_EMAIL     = 0x02;
    public static final int REGISTRATION_USERID_TYPE_NIC       = 0x03;
    public static final int REGISTRATION_USERID_TYPE_USERNAME  = 0x04; /* Catfish User ID */
    public static final int REGISTRATION_USERID_TYPE_PHONE     = 0x05;

    public static final int REGISTRATION_SEX_TYPE_UNKNOWN = 0x00;
    public static final int REGISTRATION_SEX_TYPE_MALE    = 0x01;
    public static final int REGISTRATION_SEX_TYPE_FEMALE  = 0x02;
    
    public static final int REGISTRATION_STATUS_UNKNOWN                    = 0x00;
    public static final int REGISTRATION_STATUS_REGISTERED_ACTIVE          = 0x01;
    public static final int REGISTRATION_STATUS_REGISTERED_PENDING         = 0x02;
    public static final int REGISTRATION_STATUS_REGISTERED_INACTIVE        = 0x03;
    public static final int REGISTRATION_STATUS_SUSPENDED                  = 0x04;
    public static final int REGISTRATION_STATUS_DELETED                    = 0x05;
    public static final int REGISTRATION_STATUS_REGISTERED_PENDING_ADMIN   = 0x06;
    public static final int REGISTRATION_STATUS_NOT_REGISTERED             = 0x07;
 
	/**
	 * Constructor
	 * @param service
	 * @param operation
	 * @param orgid
	 * @param udid
	 */
	public AuthManagerV3(CatfishService service, 
			int operation,			
			String orgid,
			String udid)
	{
		// Minimal form used by deviceChecking and ui_accountChecking. With no client, any response
		// posted from this instance reaches no one.
		mService = service;
		mOperation = operation;
		mDeviceId = udid;
		mOrgId = orgid;
		
		mUserEmail = null;
		mUserKey = null;
		mClient = null;
		mUserPIN = null;
	}

	/**
	 * 
	 * @param service
	 * @param client
	 * @param operation
	 * @param orgid
	 * @param udid
	 * @param email
	 * @param userkey
	 * @param userpin
	 * @param activationCode
	 * @param phoneNum
	 */
	public AuthManagerV3(CatfishService service, 
			ICatfishClientInterface client,
			int operation, 
			String orgid,
			String udid,
			String email,
			String userkey,
			String userpin,
			String activationCode,
			String phoneNum)
	{
		// General form used by most ui_ factories. Which of email, userkey, userpin,
		// activationCode and phoneNum matter depends on the operation code.
		mService = service;
		mOperation = operation;
		mDeviceId = udid;
		mOrgId = orgid;
		
		mUserEmail = email;
		mUserKey = userkey;
		mClient = client;
		mUserPIN = userpin;
		mActivationCode=activationCode;
		
		mPhoneNumber = phoneNum;
	}
	
	/**
	 * Constructor for account profile update
	 * @param service
	 * @param client
	 * @param operation
	 * @param type_id
	 * @param customeid
	 * @param placeborn
	 * @param dateborn
	 * @param country
	 * @param sextype
	 */
	public AuthManagerV3(CatfishService service, 
			ICatfishClientInterface client,
			int operation, 
			int type_id,
			String customeid,
			String placeborn,
			String dateborn,
			String country,
			int sextype)
	{
		// Profile-update form. Device and org ids stay null, and do_update_account_profile reads
		// neither.
		mService = service;
		mOperation = operation;
		mDeviceId = null;
		mOrgId = null;
		
		mUserEmail = null;
		mUserKey = null;
		mClient =client;
		mUserPIN = null;
		
		mCustomID =customeid;
		mPlaceBorn=placeborn;
		mDateBorn = dateborn;
		
		mTypeID=type_id;
		mSexType = sextype;
		mCountry=country;
	}
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		// Gives this runnable the REST client it will use; this must happen before run().
		mRestAPI = restapi;
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum++;
	}

	@Override
	public void run() {
		// Runs on the service handler thread. A branch ends by posting a response, by rescheduling
		// this instance, by posting another operation, or by returning silently when a
		// precondition fails.
		switch (mOperation) {
			case OP_NULL:
			{
				postResponse(new ErrorResponse(mClient));
			}
			break;
			case OP_DEVICECHECK:
			{
				do_device_check();
			}
			break;
			case OP_ACCOUNTCHECK:
			{ /* at login/ registration screen */
				do_ui_account_check();
			}
			break;
			case OP_LOGINACCOUNT:
			{ /* user wants to login */
			    do_ui_loginAccount();
			}
			break;
			case OP_REGISTERACCOUNT:
			{ /* user wants to register */
			    do_ui_registerAccount();
			}
			break;
			case OP_ACTIVATEACCOUNT:
            { /* post-registration */
			    do_ui_activateAccount();
            }
            break;
			case OP_UPGRADEACCOUNT:
            { /* upgrade */
			    // An upgrade needs the old pin supplied by ui_upgradeAccount. It then follows the
			    // register path, which sends that pin and refuses a server pin that differs from
			    // it.
			    if (mUserPIN == null) {
                    Log.e(TAG, "Account upgrade with current pin NULL is not allowed.");
			    	postResponse(new ErrorResponse(mClient));
                    return;
			    } else
			    	do_ui_registerAccount();
            }
            break;

            /*Request: Tell server to notify user to verify phone */
			case OP_NOTIFY_TO_VERIFY_PHONE:
            {
                 do_notify_to_verify_phone();
            }
            break;
            /* After SMS notification sent to user, user confirms verification code  */
            case OP_VERIFY_PHONE:
            {
                 do_verify_phone();
            }
            break;
            /* After notified for verifying -> Register Phone */
            case OP_REGISTER_PHONE:
            {
                do_register_with_phone();
            }
            break;
            case OP_REGISTER_EMAIL_ACCOUNT:
            {
                do_register_email_account();
            }
            break;
            case OP_GET_ACCOUNT_INFO_WITH_NIC:
            {
                do_get_account_info_with_nic();
            }
            break;
            case OP_RESEND_EMAIL_ACTIVATION_CODE:
            {
                do_resend_email_activation_code();
            }
            break;
            case OP_CHANGE_EMAIL_PASSWORD:
            {
                do_change_email_password();
            }
            break;
            
            
            case OP_UPDATE_ACCOUNT_PROFILE:
            {
            	do_update_account_profile();
            }
            break;
			
			default:
				// Unknown codes get the same error response as OP_NULL.
				postResponse(new ErrorResponse(mClient)); 
		}
	}
	
	/**
     * Method to retrieve Pin Manager state. 
	 * @return
	 */
    public static synchronized int getState() {
        // Synchronized read of the shared device-check state. It is static, so the static
        // deviceChecking and every instance see one value.
        return mPinManState;
    }

    /**
     * Private method to set Pin Manager state.
     * @param state
     */
    private static synchronized void setState(int state) {
        // Called only from within this class: by the device check, by the account check when it
        // gives up, and by dropRunnable.
        mPinManState = state;
    }
    
	@Override
	public void dropRunnable() {
		// Reaction when this runnable is dropped instead of run, so the waiting side is told
		// rather than left waiting.
		Log.d(TAG, "dropRunnable DROP: OPERATION:"+mOperation);
		
		switch (mOperation) {
		case OP_DEVICECHECK:
			 // Returns the state to INIT so deviceChecking can post a new check. A device check
			 // that hit a transport failure left the state at DEVCHECK until this point.
			 setState(PINMAN_STATE_INIT);
		break;
		case OP_ACCOUNTCHECK:
			// The account check has no client, so the UI is told through the service instead.
			mService.signalUIRegistrationError();
		break;
		/** fall down to register async **/
		case OP_LOGINACCOUNT:
		case OP_REGISTERACCOUNT:
	    case OP_ACTIVATEACCOUNT:
	    case OP_UPGRADEACCOUNT:
	    case OP_NOTIFY_TO_VERIFY_PHONE:
        case OP_VERIFY_PHONE:
        case OP_REGISTER_PHONE:
        case OP_REGISTER_EMAIL_ACCOUNT:
        case OP_GET_ACCOUNT_INFO_WITH_NIC:
        case OP_RESEND_EMAIL_ACTIVATION_CODE:
        case OP_CHANGE_EMAIL_PASSWORD:
        case OP_UPDATE_ACCOUNT_PROFILE:
        {
			// Client operations get both a network-problem broadcast and an error callback.
			sendNetworkProblemBroadcast();
			postResponse(new ErrorResponse(mClient));
		}
        break;
		default:
			postResponse(new ErrorResponse(mClient));
		break;
		}
	}

	/**
	 * Private method to perform a device id check and retrieve the registration 
	 * status and account status 
	 */
	@WorkerThread
	private void do_device_check() {
		// Without both ids the state is reset to INIT and nothing is sent, so a later
		// deviceChecking can try again.
		if (mDeviceId == null || mOrgId == null) {
			Log.d(TAG, "Invalid deviceid or orgid");
			setState(PINMAN_STATE_INIT);
			return;
		}
		
        /* ---------------------------------------
         * Generate HTTP(s) web service operation.
         * --------------------------------------- */
		if (getState()!=PINMAN_STATE_INIT) {
			// Only a check that finds the state at INIT goes ahead; any other check just logs.
			Log.d(TAG, "PinManager is already checking the device.");
		} else {
			//Check UDID first...
			setState(PINMAN_STATE_DEVCHECK);
			// The state moves to DEVCHECK before the request is sent, so checks posted in the
			// meantime skip and the account check keeps waiting.
			String server_host = CatfishService.getRegistrationServer();
			
			CatfishResult result = mRestAPI.deviceCheck(server_host, mDeviceId, mOrgId);
			
			if (result.hasSuccess()) 
			{		
				// On success the server's registration code and account status are stored, along
				// with any old pin, for do_ui_account_check to read once the state is
				// DEVCHECK_DONE.
				Log.d(TAG, "Device check is okay: code: "+regCodeToStr(result.code)+", status: "+accStatToStr(result.status));
				
                    /* Handle reg code: we can do different handling according
                     * to the status code */
				CatfishPreferences prefer = mService.getCatfishPreferences();
				
				/* Update reg code to shared preference */
				prefer.edit().putInt("cfid_reg_status", result.code).commit();
				
				/* Update acc stat to shared preference */
				prefer.edit().putInt("cfid_acc_status", result.status).commit();
				

				// The old pin is stored only when the server sends one; otherwise an earlier
				// stored value stays as it was.
				if (result.userpin!=null) {
					prefer.edit().putString("cfid_oldacc", result.userpin).commit();
				}
				
				// Set only after the preferences are committed, so an account check that sees
				// DEVCHECK_DONE through this path reads the new values.
				setState(PINMAN_STATE_DEVCHECK_DONE);
			}
			else if (result.hasFailure())
			{
				// On a transport failure the same instance is rescheduled, and the state is still
				// DEVCHECK.
				Log.d(TAG, "FAIL Registering to "+server_host+": RESCHEDULE");
				
				//Reschedule request
				mService.scheduleRunnableToService(this);
			}
			else {
				// A result that is neither success nor failure puts the state back to INIT so a
				// later check can start.
				setState(PINMAN_STATE_INIT);
			}
			
			// The result is released on all three paths of this branch.
			result.cleaningup();
		}
	 }

	/**
	 * Private method to perform registration information check. The objective is for 
	 * user to determine whether one should login or register catfish account.
	 */
	@WorkerThread
	private void do_ui_account_check() {
		
		// The account check needs an org id; without one it ends with no signal to the UI.
		if (mOrgId == null) {
			Log.d(TAG, "Invalid orgid");
			return;
		}
		
		// INIT means no device check has run or the last one ended without success. This round
		// starts one and comes back later.
		if (getState()==PINMAN_STATE_INIT) {
			Log.d(TAG, "PinManager is not checking device or something error: TRY DEVICE CHECK");
			// The device id is read from the service, because the account check is built without
			// one.
			String udid = mService.getDeviceId_2();
			if (udid==null) {
				Log.d(TAG, "TRY DEVICE CHECK: Device id is invalid: CANCEL");
				return;
			}
			
			// Counts rounds for this instance. For example, rounds 1 to 24 each post a device
			// check and reschedule, and round 25 stops trying.
			mTries++;
			// Each round below the limit posts a device check, which goes ahead only if the state
			// is still INIT, and reschedules this account check to look again.
			if (mTries<25) {
				deviceChecking(mService, mOrgId, udid);
				//Reschedule request
				mService.scheduleRunnableToService(this);
				return;
			} else {
				// After 25 rounds the state is forced to DEVCHECK_DONE, so the stored preferences
				// are used as they are. With nothing stored, regcode defaults to REGCODE_NULL and
				// the UI gets a registration error.
				setState(PINMAN_STATE_DEVCHECK_DONE);
				mTries=0;
			}
		}
		
		// Any state other than DEVCHECK_DONE, such as DEVCHECK while a request is in flight, means
		// wait and look again.
		if (getState()!=PINMAN_STATE_DEVCHECK_DONE) {
			Log.d(TAG, "PinManager is checking the device: WAIT");
			//Reschedule request
			mService.scheduleRunnableToService(this);
		} else {
			// Reads the values the device check stored.
			CatfishPreferences prefer = mService.getCatfishPreferences();
			int regcode = prefer.getInt("cfid_reg_status", REGCODE_NULL);
			int accstat = prefer.getInt("cfid_acc_status", ACCSTAT_NULL);
			String oldpin = prefer.getString("cfid_oldacc", null);
			
			String secureCatfishId = mService.getCatfishIDFromSecurePref();
			
			// A pin from secure preferences wins over the old pin the server reported.
			oldpin = (secureCatfishId!=null) ? secureCatfishId : oldpin;

			// The first three branches record the chosen path in cfid_loginstate (3 for login, 4
			// for upgrade). Login and register later refuse to run while that value is still 0.
			switch (regcode) {
				case REGCODE_NOTREGISTERED: {
					/* User is not registered */
				    prefer.edit().putInt("cfid_loginstate", 3).commit();
					mService.signalUIToLogin();
				} break;
				
				// Upgrade path: loginstate becomes 4 and the old pin goes to the UI, which passes
				// it on through ui_upgradeAccount.
				case REGCODE_HASOLDACC: {
				    /* This is special case for old account problem */
				    if (oldpin==null) {
				        Log.d(TAG, "ERROR: Server state HASOLDACC but not send current nic");
				        mService.signalUIRegistrationError();
				    }
					prefer.edit().putInt("cfid_loginstate", 4).commit();
					mService.signalUIToUpgrade(oldpin);
				} break;
				
				case REGCODE_ALREADYREGISTERED: {
					/* User is already registered */
					
				    if (accstat==ACCSTAT_NOTREGISTERED && oldpin!=null) {
						// Upgrade is chosen only when the server lists the device as registered,
						// the account as not registered, and an old pin is known; any other
						// combination leads to login.
						prefer.edit().putInt("cfid_loginstate", 4).commit();
						mService.signalUIToUpgrade(oldpin);
				    } else {
				    	/* Server sent weird response, start login */
					    prefer.edit().putInt("cfid_loginstate", 3).commit();
						mService.signalUIToLogin();
				    }
				} break;
				
				// Any other code, including REGCODE_NULL when nothing was stored, is reported as a
				// registration error.
				default: {
				    /* Something wrong. Notify client about
				     * registration error */
					Log.e(TAG, "ERROR: regcode: "+regCodeToStr(regcode)+", accstat: "+accStatToStr(accstat));
					mService.signalUIRegistrationError();
				} break;
			}
		}
	}

	/**
	 * Private method to perform catfish user account activation with previously received code
	 */
	@WorkerThread
	private void do_ui_activateAccount() {
        
        // Activation needs org, email, code and client. If any is missing, the request ends
        // without a response.
        if (mOrgId == null || mUserEmail == null
                || mActivationCode == null || mClient == null) 
        {
            Log.e(TAG, "ERROR: Invalid parameters");
            return;
        }
        
        CatfishPreferences prefer = mService.getCatfishPreferences();
        int loginstate = prefer.getInt("cfid_loginstate", 0);
        // Activation is accepted only in loginstate 5, which a registration reaches from 6 when
        // ui_setProfileIsComplete runs.
        if (loginstate != 5) {
            Log.e(TAG, "ERROR: Activation at wrong state: "+loginstate+", expected: 5");
            postResponse(new ErrorResponse(mClient));
            return;
        }
		
        String server_host = CatfishService.getRegistrationServer();
        
        CatfishResult result = mRestAPI.activateBraderaUser(server_host, mUserEmail, mActivationCode);

        if (result.hasSuccess()) 
        {       
            // A non-zero code from a successful call gets an error response and no retry; the
            // result is cleaned up here because of the early return.
            if (result.code != REGCODE_SUCCESS) {
                Log.e(TAG, "ERROR: Server error = "+regCodeToStr(result.code)+": DROP");
                postResponse(new ErrorResponse(mClient));
                result.cleaningup();
                return;
            }
           
            Log.d(TAG, "ACTIVATION ACCOUNT SUCCESS: user pin = "+result.userpin);

            //Write to preference
            prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_FINAL).commit();
            // After cfid_loginstate is set to 100, the pin from the server becomes the service's
            // user pin.
            mService.setUserPIN(result.userpin);

            postResponse(new SuccessResponse(mClient));
        } 
        else if (result.hasFailure())
        {
        	// A transport failure reschedules. The login state is still 5, so the rerun passes the
        	// state check again.
        	Log.d(TAG, "FAIL Activation Account to "+server_host+": RESCHEDULE");
            //Reschedule request
            mService.scheduleRunnableToService(this);
        }
		else
		{
			// A result that is neither success nor failure ends with an error to the client.
			Log.d(TAG, "ERROR Activation Account to "+server_host+": DROP");
			postResponse(new ErrorResponse(mClient));
		}
        
        // Cleans up on the success, reschedule and error paths; the early return above did its own
        // cleanup.
        result.cleaningup();
	}
	
	
	/**
     * Private method to perform bradera login. 
	 */
	@WorkerThread
    private void do_ui_loginAccount() {
        
        // Login needs org, email, key, client and device id; otherwise it returns without a
        // response.
        if (mOrgId == null || mUserEmail == null
                || mUserKey == null || mClient == null || mDeviceId == null) 
        {
            Log.e(TAG, "ERROR: Invalid parameters");
            return;
        }

        CatfishPreferences prefer = mService.getCatfishPreferences();
        int regstatus = prefer.getInt("cfid_loginstate", 0);
        // The stored account status is removed before the call, so a login that does not succeed
        // leaves none behind; only a successful login writes a new one.
        prefer.edit().remove("cfid_acc_status").commit();
        
        // 0 means no account check has chosen a path yet, and the client receives the integer 1.
        if (regstatus==0) {
            Log.e(TAG, "ERROR: Login not allowed at INIT state");
            postResponse(new PinManagerRespon(mClient, null, 1));
            return;
        }
        
        String server_host = CatfishService.getRegistrationServer();
        
        CatfishResult result = mRestAPI.loginBraderaAccount(server_host, mUserEmail, mUserKey, mDeviceId);
 
        if (result.hasSuccess()) 
        {       
            // A non-zero server code is passed through to the client as the integer response.
            if (result.code != REGCODE_SUCCESS) {
                Log.e(TAG, "ERROR: Server error = "+regCodeToStr(result.code)+": DROP");
                postResponse(new PinManagerRespon(mClient, null, result.code));
                result.cleaningup();
                return;
            }
            
            if (result.userpin==null) {
                Log.e(TAG, "ERROR: Server return NULL for user pin: DROP");
                postResponse(new PinManagerRespon(mClient, null, result.code));
                result.cleaningup();
                return;
            }
           
            // The server's status decides the final login state below.
            int accstat = result.status;
            //Write to preference
            prefer.edit().putInt("cfid_acc_status", accstat).commit();
            Log.d(TAG, "LOGIN SUCCESS: user pin = "+result.userpin+", accstat: "+accStatToStr(accstat));
            
            // Active accounts finish at 100; any other status, such as pending, lands at 5 to
            // await activation. The current and the previous login state get the same value.
            if (accstat == ACCSTAT_ACTIVEUSER) {
                prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_FINAL).commit();
                prefer.edit().putInt("cfid_prev_loginstate", PINMAN_STATE_FINAL).commit();
            }
            else
            {
                prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_REGISTERED).commit();
                prefer.edit().putInt("cfid_prev_loginstate", PINMAN_STATE_REGISTERED).commit();
            }
            
            // A login marks the profile complete at once, whereas a registration waits for
            // ui_setProfileIsComplete.
            prefer.edit().putBoolean("cfid_profile_complete", true).commit();
            if(result.session!=null){
            	mService.setUserSession(result.session);
            }	
            // The server may send the literal text "(null)" for a missing phone, which is handled
            // like null.
            if(result.phone!=null&&!result.phone.equals("(null)")){
            	Log.d(server_host, "################### Has phone number");	
            	mService.setUserPhoneNumber(result.phone);
            }
            
            // Flag set on every successful login; it is not read in this class.
            prefer.edit().putBoolean("has_new_inv", true).commit();
            
            // Compares the server pin with the one in secure preferences. For example, a first
            // login with nothing stored gives null, which never equals the server pin, so a
            // restore starts.
            mUserPIN = mService.getCatfishIDFromSecurePref();
            if (!result.userpin.equals(mUserPIN)) {
            	Log.d(TAG, ">>> ^^ START RESTORE EMAIL-LOGIN:"+result.userpin);
            	mUserPIN = result.userpin; 
                // The restore runs as its own chain on the service handler, and this method does
                // not wait for it.
                mService.postToServiceHandler(new RestoreUserProfile(mService, mClient, mUserPIN));
            } else {
            	Log.d(TAG, ">>> ^^ EVERYTHING HAS RESTORED EMAIL-LOGIN");
            	// The same pin means the data is already on the device, so restore progress is
            	// reported complete at once.
            	mService.signalProgressRestore(100, true);
            	RestoreProgressManager.markStartRestoring(false);
            }
            
            
            // Both branches leave mUserPIN equal to result.userpin, so that is the pin stored.
            mService.setUserPIN(mUserPIN);
            // The integer 0 tells the client the login succeeded, even while a restore may still
            // be running.
            postResponse(new PinManagerRespon(mClient, null, 0));
            
        } 
        else if (result.hasFailure())
        {
        	// A transport failure reruns the whole login with the same inputs.
        	Log.d(TAG, "FAIL Login to "+server_host+": RESCHEDULE");
            
            //Reschedule request
            mService.scheduleRunnableToService(this);
        }
		else {
			// A result that is neither success nor failure sends the server code to the client.
			Log.e(TAG, "do_ui_loginAccount UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+regCodeToStr(result.code)+": DROP");
			postResponse(new PinManagerRespon(mClient, null, result.code));
		}
        
        result.cleaningup();
        
    }
    
	/**
     * Private method to perform bradera registration. <br/>
     * Check IF mode==REGISTER: only allow register.
     * Check IF mode==UPGRADE && current pin!=NULL: only allow upgrade;
     * Else: anything but current pin
	 */
	@WorkerThread
    private void do_ui_registerAccount() {
	
        // Same preconditions as login; for an upgrade, ui_upgradeAccount also supplies the old
        // pin.
        if (mOrgId == null || mUserEmail == null
                || mUserKey == null || mClient == null || mDeviceId == null) 
        {
            Log.e(TAG, "ERROR: Invalid parameters");
            return;
        }

        CatfishPreferences prefer = mService.getCatfishPreferences();
        int regstatus = prefer.getInt("cfid_loginstate", 0);
        prefer.edit().remove("cfid_acc_status").commit();
        // A loginstate of 0 means no path was chosen yet, and the client gets 1, just as login
        // does.
        if (regstatus==0) {
            Log.e(TAG, "ERROR: Register not allowed at INIT state");
            postResponse(new PinManagerRespon(mClient, null, 1));
            return;
        }
		
        String server_host = CatfishService.getRegistrationServer();
        
        // mUserPIN is null for a new registration and holds the old pin for an upgrade.
        CatfishResult result = mRestAPI.registerBraderaAccount(server_host, mUserEmail, mUserKey, 
        				mDeviceId, mUserPIN);
        
        if (result.hasSuccess()) 
        {		
			if (result.code != REGCODE_SUCCESS) {
				Log.e(TAG, "ERROR: Server error = "+regCodeToStr(result.code)+": DROP");
				postResponse(new PinManagerRespon(mClient, null, result.code));
				result.cleaningup();
				return;
			}
            
            if (result.userpin==null) {
                Log.e(TAG, "ERROR: Server return NULL for user pin: DROP");
                postResponse(new PinManagerRespon(mClient, null, result.code));
                result.cleaningup();
                return;
            }
			
            Log.d(TAG, "REGISTER SUCCESS: user pin = "+result.userpin);
            
            // * if mUserPin not null and != server's pin, report error to UI
            // * if mUserPin null or == server's pin, can proceed as normal
            // * log error message
            if (result.userpin==null) {
                Log.e(TAG, "ERROR: Server send null nic");
                postResponse(new PinManagerRespon(mClient, null, result.code));
                result.cleaningup();
                return;
            }
                        
            // For an upgrade the server must return the same pin; a different one is refused and
            // the server code goes to the client.
            if ((mUserPIN!=null) && (!mUserPIN.equals(result.userpin))) {
                //Not allow to upgrade account pin
                Log.e(TAG, "ERROR: Server send null nic");
                postResponse(new PinManagerRespon(mClient, null, result.code));
                result.cleaningup();
                return;
            }	
            
            int accstat = result.status;
            
            //Write to preference
            prefer.edit().putInt("cfid_acc_status", accstat).commit();
            // Registration ends at loginstate 6; ui_setProfileIsComplete later moves it to 5,
            // which activation requires.
            prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_WAITFOR_PROFILE).commit();
            
            // The server's pin is stored as the user pin once the upgrade check has passed.
            mService.setUserPIN(result.userpin);

            // The integer 0 reports success to the client.
            postResponse(new PinManagerRespon(mClient, null, 0));
            
        } 
        else if (result.hasFailure())
        {
        	// A transport failure reruns the registration with the same inputs, old pin included.
        	Log.d(TAG, "FAIL Registering to "+server_host+": RESCHEDULE");
            
            //Reschedule request
            mService.scheduleRunnableToService(this);
        }
		else {
			Log.e(TAG, "do_ui_registerAccount UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+regCodeToStr(result.code)+": DROP");
			postResponse(new PinManagerRespon(mClient, null, result.code));
		}
        
        result.cleaningup();
    }

	/**
	 * Private method to ask the server to notify the user to verify the phone number
	 */
	@WorkerThread
	private void do_notify_to_verify_phone() {
		Log.d(TAG, "do_notify_to_verify_phone");
		String server_host = CatfishService.getRegistrationServer();
		
		// Sends only the phone number; no pin or email is needed at this step.
		CatfishResult result = mRestAPI.notifyToVerifyNumber(server_host, mPhoneNumber);
		
		if (result.hasSuccess())
		{
			// Code 10 from the server is retried by rescheduling. Any other code, including 0,
			// goes to the client unchanged.
			Log.d(TAG, "do_notify_to_verify_phone: code: "+result.code);
			/* code 10: reschedule the request */
			if (result.code == 10) {
				Log.d(TAG, "FAIL do_notify_to_verify_phone to "+server_host+": RESCHEDULE");
				mService.scheduleRunnableToService(this);
			} else {
				postResponse(new PinManagerRespon(mClient, null, result.code));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_notify_to_verify_phone to "+server_host);
			// Unlike most other operations, a transport failure here is not retried, and the
			// client receives 666.
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		else {
			Log.e(TAG, "do_notify_to_verify_phone UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to verify the phone number with the received code, then
	 * login with the existing account or register a new one
	 */
	@WorkerThread
	private void do_verify_phone() {
		Log.d(TAG, "do_verify_phone");
		// The stored email, or null when none is stored, is sent along with the number and code.
		CatfishPreferences prefer = CatfishService.getCatfishPreferences();
		String email = (prefer != null) ? prefer.getString(CONST_EMAIL, null) : null;
		String server_host = CatfishService.getRegistrationServer();
		
		CatfishResult result = mRestAPI.verifyNumberForLoginRegister(server_host, mPhoneNumber, mActivationCode, email);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_verify_phone: code: "+result.code+" "+result.userpin);
			// Code 0 with a usable pin means an account exists for the number, so this becomes a
			// login. An empty pin, a null pin or the text "(null)" means no account exists yet.
			if (result.code == REGCODE_SUCCESS) {
				if (result.userpin == null || result.userpin.isEmpty() || result.userpin.equals("(null)")) {
					/* no account for this number yet */
					Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~ DO REGISTER");
					// No account: a separate OP_REGISTER_PHONE operation is posted, and that
					// operation answers the client. This instance sends nothing in that case.
					ui_registerWithPhone(mService, mClient, mPhoneNumber);
				} else {
					Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~ DO LOGIN");
					// Same bookkeeping as an email login: account status, login state, profile
					// flag and session.
					int accstat = result.status;
					prefer.edit().putInt("cfid_acc_status", accstat).commit();
					Log.d(TAG, "LOGIN do_verify_phone: user pin = "+result.userpin+", accstat: "+accStatToStr(accstat));
					
					if (accstat == ACCSTAT_ACTIVEUSER) {
						prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_FINAL).commit();
						prefer.edit().putInt("cfid_prev_loginstate", PINMAN_STATE_FINAL).commit();
					}
					else
					{
						prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_REGISTERED).commit();
						prefer.edit().putInt("cfid_prev_loginstate", PINMAN_STATE_REGISTERED).commit();
					}
					
					prefer.edit().putBoolean("cfid_profile_complete", true).commit();
					if(result.session!=null){
						mService.setUserSession(result.session);
					}
					// An email from the server is stored under CONST_EMAIL, skipping the literal
					// "(null)".
					if(result.email!=null&&!result.email.equals("(null)")){
						Log.d(server_host, "################### Has email");
						prefer.edit().putString(CONST_EMAIL, result.email).commit();
					}
					
					prefer.edit().putBoolean("has_new_inv", true).commit();
					
					mUserPIN = mService.getCatfishIDFromSecurePref();
					// As in the email login, a restore starts only when the server pin differs
					// from the one in secure preferences.
					if (!result.userpin.equals(mUserPIN)) {
						Log.d(TAG, ">>> ^^ START RESTORE NUMBER-LOGIN:"+result.userpin);
						mUserPIN = result.userpin;
						mService.postToServiceHandler(new RestoreUserProfile(mService, mClient, mUserPIN));
					} else {
						Log.d(TAG, ">>> ^^ EVERYTHING HAS RESTORED EMAIL-LOGIN");
						mService.signalProgressRestore(100, true);
						RestoreProgressManager.markStartRestoring(false);
					}
					
					// The phone number becomes the user's stored number only here, after
					// verification succeeded.
					mService.setUserPIN(mUserPIN);
					mService.setUserPhoneNumber(mPhoneNumber);
					// 1001 tells the client the phone login is complete.
					postResponse(new PinManagerRespon(mClient, null, SYNCHRONIZE_EVERYHTING_DONE));
				}
			} else {
				Log.d(TAG, "!!!!!!!!!!! do_verify_phone FAIL ERROR result.code != 0");
				// A non-zero verification code goes to the client unchanged.
				postResponse(new PinManagerRespon(mClient, null, result.code));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_verify_phone to "+server_host+": RESCHEDULE");
			// A transport failure reruns the verification with the same number and code.
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_verify_phone UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to register a new account with the verified phone number
	 */
	@WorkerThread
	private void do_register_with_phone() {
		Log.d(TAG, "do_register_with_phone");
		String server_host = CatfishService.getRegistrationServer();
		
		// Registers with the number alone. It is posted by do_verify_phone once the number has
		// been verified and has no account, or directly through ui_registerWithPhone.
		CatfishResult result = mRestAPI.registerWithPhoneNumber(server_host, mPhoneNumber);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_notify_to_verify_phone: code: "+result.code+","+result.userpin+","+result.status);
			if (result.code == REGCODE_SUCCESS) {
				// Success needs status PENDING and a non-empty pin; any other outcome goes back to
				// the client with the server code.
				if (result.status == ACCSTAT_PENDING && result.userpin != null && !result.userpin.isEmpty()) {
					Log.d(TAG, "do_register_with_phone SUCCESS");
					CatfishPreferences prefer = mService.getCatfishPreferences();
					int accstat = result.status;
					prefer.edit().putInt("cfid_acc_status", accstat).commit();
					// The same waiting-for-profile state that an email registration ends in.
					prefer.edit().putInt("cfid_loginstate", PINMAN_STATE_WAITFOR_PROFILE).commit();
					mService.setUserPIN(result.userpin);
					if (result.session != null) {
						mService.setUserSession(result.session);
					}
					mService.setUserPhoneNumber(mPhoneNumber);
					// 1000 asks the UI to collect the profile.
					postResponse(new PinManagerRespon(mClient, null, SYNCHRONIZE_SETPROFILE));
				} else {
					Log.d(TAG, "!!!!!!!!!!! do_register_with_phone FAIL result.userpin KOSONG");
					postResponse(new PinManagerRespon(mClient, null, result.code));
				}
			} else {
				Log.d(TAG, "!!!!!!!!!!! do_register_with_phone FAIL ERROR result.code != 0");
				postResponse(new PinManagerRespon(mClient, null, result.code));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_notify_to_verify_phone to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_notify_to_verify_phone UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to attach an email account to the current user
	 */
	@WorkerThread
	private void do_register_email_account() {
		Log.d(TAG, "do_register_email_account");
		// Pin and phone come from the service, set by an earlier phone registration or login.
		String userpin = CatfishService.getUserPIN();
		String phoneNum = CatfishService.getUserPhoneNumber();
		
		// Both must be non-empty; otherwise nothing is sent and the client gets no response.
		if (userpin.isEmpty() || phoneNum.isEmpty()) {
			Log.d(TAG, "!!!!! FAIL userpin or phone numb is empty");
			return;
		}
		
		// Stays "" if hashing throws, and the request is still sent with it.
		String keyHash = "";
		try {
			// The server receives a SHA1 hash of the key, not the key itself.
			keyHash = CryptoV2.SHA1(mUserKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String server_host = CatfishService.getRegistrationServer();
		
		CatfishResult result = mRestAPI.registerEmailAccount(server_host, userpin, phoneNum, mUserEmail, keyHash);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_register_email_account: code: "+result.code);
			if (result.code == REGCODE_SUCCESS) {
				CatfishPreferences prefer = CatfishService.getCatfishPreferences();
				// Email and clear key are kept so the resend and password-change operations can
				// rebuild the hash later.
				prefer.edit().putString(CONST_EMAIL, mUserEmail).commit();
				prefer.edit().putString(CONST_USERKEY, mUserKey).commit();
				postResponse(new PinManagerRespon(mClient, null, 0));
			} else {
				Log.d(TAG, "!!!!!!!!!!! do_register_email_account FAIL:"+result.code);
				postResponse(new PinManagerRespon(mClient, null, result.code));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_register_email_account to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_register_email_account UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to retrieve the account status of the current user
	 */
	@WorkerThread
	private void do_get_account_info_with_nic() {
		Log.d(TAG, "do_get_account_info_with_nic");
		String server_host = CatfishService.getRegistrationServer();
		
		// Queries with the service's stored pin.
		CatfishResult result = mRestAPI.getAccountInfoWithNic(server_host, CatfishService.getUserPIN());
		
		if (result.hasSuccess())
		{
			if (result.code == REGCODE_SUCCESS) {
				Log.d(TAG, "do_get_account_info_with_nic: code: "+result.status);
				// An active status also sets the verified flag in preferences.
				if (result.status == ACCSTAT_ACTIVEUSER) {
					CatfishService.getCatfishPreferences().edit().putBoolean(CONST_ACCOUNT_VERIFIED, true).commit();
				}
				// On success the client receives the account status rather than the code; for
				// example, an active account yields 1.
				postResponse(new PinManagerRespon(mClient, null, result.status));
			} else {
				Log.d(TAG, "do_get_account_info_with_nic: code: "+result.code);
				// A non-zero code goes to the client unchanged.
				postResponse(new PinManagerRespon(mClient, null, result.code));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_get_account_info_with_nic to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_get_account_info_with_nic UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new PinManagerRespon(mClient, null, 666));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to request a new email activation code
	 */
	@WorkerThread
	private void do_resend_email_activation_code() {
		Log.d(TAG, "do_resend_email_activation_code");
		CatfishPreferences prefer = CatfishService.getCatfishPreferences();
		// Uses the email and key saved by do_register_email_account or do_change_email_password;
		// ui_resendEmailActivationCode passes neither.
		String email = prefer.getString(CONST_EMAIL, null);
		String userkey = prefer.getString(CONST_USERKEY, null);
		
		// If either is missing it returns, and the client gets no response.
		if (email == null || userkey == null) {
			Log.d(TAG, "do_resend_email_activation_code, EMAIL or USERKEY NULL!!!!!!!!!!");
			return;
		}
		
		// Same empty-string fallback as do_register_email_account.
		String keyHash = "";
		try {
			keyHash = CryptoV2.SHA1(userkey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String server_host = CatfishService.getRegistrationServer();
		
		CatfishResult result = mRestAPI.resendEmailActivationCode(server_host, email, keyHash);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_resend_email_activation_code: code: "+result.code);
			if (result.code == REGCODE_SUCCESS) {
				// Only a yes or no outcome reaches the client; the server code is logged only.
				postResponse(new SuccessResponse(mClient));
			} else {
				postResponse(new ErrorResponse(mClient));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_resend_email_activation_code to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_update_account_profile UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new ErrorResponse(mClient));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to change the password of the email account
	 */
	@WorkerThread
	private void do_change_email_password() {
		Log.d(TAG, "do_change_email_password");
		CatfishPreferences prefer = CatfishService.getCatfishPreferences();
		// The old key comes from preferences and the new one from the caller.
		String email = prefer.getString(CONST_EMAIL, null);
		String oldUserkey = prefer.getString(CONST_USERKEY, null);
		
		if (email == null || oldUserkey == null || mUserKey == null) {
			Log.d(TAG, "do_change_email_password, EMAIL or USERKEY NULL!!!!!!!!!!");
			return;
		}
		
		// If hashing throws, newKeyHash becomes "", and oldKeyHash stays "" unless its hash was
		// computed before the throw.
		String oldKeyHash = "";
		String newKeyHash;
		try {
			oldKeyHash = CryptoV2.SHA1(oldUserkey);
			newKeyHash = CryptoV2.SHA1(mUserKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			newKeyHash = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			newKeyHash = "";
		}
		
		String server_host = CatfishService.getRegistrationServer();
		
		// Sends the service's stored pin, the stored email and both hashes.
		CatfishResult result = mRestAPI.changeAccountEmailPassword(server_host, CatfishService.getUserPIN(),
				email, oldKeyHash, newKeyHash);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_change_email_password: code: "+result.code);
			if (result.code == REGCODE_SUCCESS) {
				// The stored key is replaced only after the server accepts, so a failed change
				// leaves the old key in place for a retry.
				prefer.edit().putString(CONST_USERKEY, mUserKey).commit();
				postResponse(new SuccessResponse(mClient));
			} else {
				postResponse(new ErrorResponse(mClient));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_change_email_password to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_update_account_profile UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new ErrorResponse(mClient));
		}
		
		result.cleaningup();
	}

	/**
	 * Private method to send the account profile data to the server
	 */
	@WorkerThread
	private void do_update_account_profile() {
		Log.d(TAG, "do_update_account_profile");
		// The phone number is read from the service at run time; the other values come from the
		// profile constructor.
		String phoneNum = CatfishService.getUserPhoneNumber();
		Log.d(TAG, "DATA IS:"+mCustomID+" "+mTypeID+" "+mPlaceBorn+" "+mDateBorn+" "+mCountry+" "+mSexType+" "+phoneNum);
		String server_host = CatfishService.getRegistrationServer();
		
		// Sends every profile field as given, with no validation here.
		CatfishResult result = mRestAPI.registerUpdateUserProfile(server_host, mCustomID, mTypeID,
				mPlaceBorn, mDateBorn, mCountry, mSexType, phoneNum);
		
		if (result.hasSuccess())
		{
			Log.d(TAG, "do_update_account_profile: code: "+result.code);
			if (result.code == REGCODE_SUCCESS) {
				// Only a yes or no outcome reaches the client.
				postResponse(new SuccessResponse(mClient));
			} else {
				postResponse(new ErrorResponse(mClient));
			}
		}
		else if (result.hasFailure())
		{
			Log.d(TAG, "FAIL do_update_account_profile to "+server_host+": RESCHEDULE");
			mService.scheduleRunnableToService(this);
		}
		else {
			Log.e(TAG, "do_update_account_profile UNKNOWN result");
			Log.e(TAG, "ERROR: Server error = "+result.code+": DROP");
			postResponse(new ErrorResponse(mClient));
		}
		
		result.cleaningup();
	}
    
    /**
     * When catfish service is restarted, first step is recover deviceid, account status, 
     * registration status from shared preference.
     * @param service
     * @param orgid
     * @param udid
     */
    public static void deviceChecking(CatfishService service, String orgid, String udid) {
		// Posts only when the shared state is INIT; do_ui_account_check calls this on each waiting
		// round.
		if (getState()!=PINMAN_STATE_INIT) {
			Log.d(TAG, "PinManager is not at initial state.");
		} else {
			// Uses the minimal constructor, so the check has no client.
			service.postToServiceHandler(new AuthManagerV3(service, 
			    		   								   OP_DEVICECHECK, 
			    		   								   orgid, 
			    		   								   udid));
		}
    }
    
    /**
     * Ui thread to start checking device data
     * @param service
     */
    @UiThread 
    public static void ui_accountChecking(CatfishService service) {
	    // The account check is built with no device id; do_ui_account_check fetches one when it
	    // needs to start a device check. The org id is the same literal the other factories use.
	    service.postToServiceHandler(new AuthManagerV3(service, 
	                                                   OP_ACCOUNTCHECK, 
	                                                   "7F8C",
	                                                   null));
    }

    /**
     * Ui thread to activate new account.
     * @param service
     */
    @UiThread 
    public static void ui_activateAccount(CatfishService service, 
                                          ICatfishClientInterface client, 
                                          String email, 
                                          String acccode) {
        // Device id, key and pin stay null; do_ui_activateAccount checks only org, email, code and
        // client.
        service.postToServiceHandler(new AuthManagerV3(service, 
		                                               client,
                                                       OP_ACTIVATEACCOUNT, 
                                                       "7F8C",
                                                       null,
                                                       email,
                                                       null,
                                                       null,
                                                       acccode,
                                                       null));
    }
    
    /**
     * Ui thread to change the email account password
     * @param service
     */
    @UiThread
    public static void ui_changeEmailPassword(CatfishService service, 
                                         ICatfishClientInterface client,
                                         String newPassword) {
        // The new password travels in the userkey slot; the email and old key are read from
        // preferences at run time.
        service.postToServiceHandler(new AuthManagerV3(service, 
    		   								   client, 
    	    										OP_CHANGE_EMAIL_PASSWORD,
                                                   "7F8C",           				   
                                                   service.getDeviceId_2(),
                                                   null,            		   
                                                   newPassword,             		   
                                                   null,           		   
                                                   null,          		   
                                                   null 
	    ));
    }
    
    @UiThread
    public static void ui_getAccountInfoWithNic(CatfishService service, 
            ICatfishClientInterface client,
            String nic) {
    	// Posts OP_GET_ACCOUNT_INFO_WITH_NIC; the query itself runs with the service's stored pin.
    	service.postToServiceHandler(new AuthManagerV3(service, 
    					client, 
    					OP_GET_ACCOUNT_INFO_WITH_NIC,
    					"7F8C",           				   
    					service.getDeviceId_2(),
    					null,            		   
    					null,             		   
    					nic,           		   
    					null,          		   
    					null
    						));
    }

    @UiThread
    public static void ui_loginAccount(CatfishService service, 
                                         ICatfishClientInterface client,
                                         String email,
                                         String userkey) {
        // Email and clear key go straight to do_ui_loginAccount, with the device id read now on
        // the UI thread.
        service.postToServiceHandler(new AuthManagerV3(service, 
    		   								    client, 
    	    										OP_LOGINACCOUNT, 
                                                   "7F8C",           				   
                                                   service.getDeviceId_2(),
                                                   email,            		   
                                                   userkey,             		   
                                                   null,           		   
                                                   null,          		   
                                                   null 
	    ));
    }
    
    /**
     * Ui thread to ask the server to notify the user to verify the phone number
     * @param service
     * @param client
     * @param phoneNum
     */
    @UiThread
    public static void ui_notifyToVerifyPhone(CatfishService service, 
            ICatfishClientInterface client,
            String phoneNum) {
    	// Only the phone number matters to the notify step.
    	service.postToServiceHandler(
    			new AuthManagerV3(
	    					service, 
	    					client, 
	    					OP_NOTIFY_TO_VERIFY_PHONE, 
	    					"7F8C",           				   
	    					service.getDeviceId_2(),
	    					null,            		   
	    					null,             		    
	    					null,           		   
	    					null,                    
	    					phoneNum 
	    ));
    }

    @UiThread
    public static void ui_registerAccount(CatfishService service, 
                                         ICatfishClientInterface client,
                                         String email,
                                         String userkey) {
        // New registration: the pin slot is null, and the pin comes from the server's reply.
        service.postToServiceHandler(new AuthManagerV3(service, 
                                                   client, 
                                                   OP_REGISTERACCOUNT, 
                                                   "7F8C",
                                                   service.getDeviceId_2(),
                                                   email,
                                                   userkey,
                                                   null,
                                                   null,
                                                   null
	    ));
    }

    @UiThread
    public static void ui_registerEmailAccount(CatfishService service, 
                                         ICatfishClientInterface client,
                                         String email,
                                         String userkey) {
        // Email and clear key to link to the current account; the pin and phone come from the
        // service at run time.
        service.postToServiceHandler(new AuthManagerV3(service, 
                                                   client, 
                                                   OP_REGISTER_EMAIL_ACCOUNT, 
                                                   "7F8C",
                                                   service.getDeviceId_2(),
                                                   email,
                                                   userkey,
                                                   null,
                                                   null,
                                                   null
	    ));
    }
    
    @UiThread
    public static void ui_verifyPhoneNumber(CatfishService service, 
            ICatfishClientInterface client, 
            String phoneNum, 
            String verifycode ) {
      	// The verification code goes in the activation-code slot and is read as mActivationCode by
      	// do_verify_phone.
      	service.postToServiceHandler(
      			new AuthManagerV3(
      	                                   service, 
      		   								   client, 
      	    										OP_VERIFY_PHONE, 
      	                                   "7F8C",           				   
      	                                   service.getDeviceId_2(),
      	                                   null,            		   
      	                                   null,             		   
      	                                   null,           		   
      	                                   verifycode,          		 
      	                                   phoneNum        
      	    ));
    }
    
    @UiThread
    public static void ui_resendEmailActivationCode(CatfishService service, ICatfishClientInterface client
            ) {
      	// All account data is read from preferences at run time, so only the client is passed.
      	service.postToServiceHandler(
      			new AuthManagerV3(
      	                                   service, 
      		   								   client, 
      	    										OP_RESEND_EMAIL_ACTIVATION_CODE, 
      	                                   "7F8C",           				   
      	                                   service.getDeviceId_2(),
      	                                   null,            		   
      	                                   null,             		   
      	                                   null,           		   
      	                                   null,           		 
      	                                   null
      	    ));
    }
    
    /**
     * registerWithPhone
     */
    @UiThread
    public static void ui_registerWithPhone(CatfishService service, 
                                         ICatfishClientInterface client,
                                         String phonenum) {
        // Also posted from do_verify_phone when the verified number has no account.
        service.postToServiceHandler(new AuthManagerV3(service, 
    		   								   client, 
    	    										OP_REGISTER_PHONE, 
                                                   "7F8C",           				   
                                                   service.getDeviceId_2(),
                                                   null,            		   
                                                   null,             		   
                                                   null,           		   
                                                   null,          		   
                                                   phonenum 
	    ));
    }

    @UiThread
    public static void ui_setProfileIsComplete(CatfishService service) {
    	// Marks the profile complete and moves a waiting registration from 6 to 5, leaving other
    	// login states as they are. For example, after do_ui_registerAccount sets 6, this makes
    	// activation possible by setting 5.
    	CatfishPreferences prefer = service.getCatfishPreferences();
        int regstatus = prefer.getInt("cfid_loginstate", 0);
        prefer.edit().putBoolean("cfid_profile_complete", true).commit();
    	
        if (regstatus == 6) { 
    		prefer.edit().putInt("cfid_loginstate", 5).commit();
    	} 
    }

    @UiThread
    public static void ui_updateAccountProfile(CatfishService service, ICatfishClientInterface client,
                                         int typeId, String customId, String placeBorn, String dateBorn,
                                         String country, int sexType) {
        // Uses the profile constructor, so org id and device id stay null.
        service.postToServiceHandler(new AuthManagerV3(service,
                                                       client,
                                                       OP_UPDATE_ACCOUNT_PROFILE,
                                                       typeId,
                                                       customId,
                                                       placeBorn,
                                                       dateBorn,
                                                       country,
                                                       sexType));
    }
	
    
    @UiThread
    public static void ui_upgradeAccount(CatfishService service, ICatfishClientInterface client, 
                                         String email, String userkey) {
        // Same pin choice as do_ui_account_check: secure preferences first, then the old pin the
        // device check stored.
        CatfishPreferences prefer = CatfishService.getCatfishPreferences();
        String oldpin = prefer.getString("cfid_oldacc", null);
        
        String secureCatfishId = service.getCatfishIDFromSecurePref();
        oldpin = (secureCatfishId!=null) ? secureCatfishId : oldpin;
        
        // If neither source has a pin, run() refuses the upgrade with an error response.
        service.postToServiceHandler(new AuthManagerV3(service,        // service
                                                       client,         // client
                                                       OP_UPGRADEACCOUNT,   // operation
                                                       "7F8C",         // orgid 
                                                       service.getDeviceId_2(),             // deviceid
                                                       email,          // email 
                                                       userkey,        // clear cut userkey 
                                                       oldpin,         // ID for account upgrade
                                                       null,           // activation code to set NULL
                                                       null            // phone 
                                                       ));
    }
    
	/**
	 * Posts a response runnable to the main handler, so the client callback runs there and not on
	 * the service thread.
	 */
	private void postResponse(Runnable client) {
		mService.postToMainHandler(client);
	}
	
	/**
	 * static method to convert account status to string 
	 * @param accstat
	 * @return
	 */
	public static String accStatToStr(int accstat) {
		// Codes outside 0 to ACCSTAT_MAX-1 map to the spare last entry. For example, 9 or -1 gives
		// "ACCSTAT_MAX", and 3 gives "ACCSTAT_INACTIVEUSER".
		if (accstat>=ACCSTAT_MAX || accstat<0) {
			return mAccStatStr[ACCSTAT_MAX];
		}
		else {
			return mAccStatStr[accstat];
		}
	}
	
    /**
	 * static method to convert register status to string 
	 * @param regstat
	 * @return
	 */
	public static String regCodeToStr(int regstat) {
		// Same clamping: 12 or above, or any negative code, gives "REGCODE_MAX", and 6 gives
		// "REGCODE_AUTHERROR".
		if (regstat>=REGCODE_MAX || regstat<0) {
			return mRegCodeStr[REGCODE_MAX];
		}
		else {
			return mRegCodeStr[regstat];
		}
	}
	
	/**
	 * private method to send broadcast to notify network problem to callback
	 */
	private void sendNetworkProblemBroadcast() {
		// Broadcast with a fixed action string; in this class only dropRunnable sends it.
		Intent intent = new Intent("com.bradera.ui.ACTION_UI_REGISTER_NETWORKPROBLEM");
		mService.sendBroadcast(intent);
	}

	/**
	 * Restores the user profile and data in stages after login
	 */
	static class RestoreUserProfile implements IDropableRunnable, Runnable {
		/**
		 * Restore chain started after a login whose server pin differs from the stored one. The
		 * single instance reposts itself once for each stage.
		 */
		private CatfishService mService = null;
		private CatfishRESTAPI mRestAPI = null;
	    private long mAge = 0;
	    private int mScheduleNum = 0;
	    /**
	     * Host used by the REST calls. It is first taken from getCurrentServerHost and replaced on
	     * each retry.
	     */
	    private String mServerHost = null;
	    private ICatfishClientInterface mClient = null;
	    /**
	     * Current stage, starting at 0; gonext_stage advances it before reposting.
	     */
	    private int mStage = 0;
	    private String mUserPIN = null;
	    private boolean mRestoreAllFriends = true;

	    /**
	     * Stage order: profile, user data, super backup, friends, groups, phone contacts, alias,
	     * category, post-op. Stage 8 does not advance, which ends the chain.
	     */
	    private static final int RESTORE_USRPROFILE_STAGE0 = 0;
	    private static final int RESTORE_USRPROFILE_STAGE1 = 1;
	    private static final int RESTORE_USRPROFILE_STAGE2 = 2;
	    private static final int RESTORE_USRPROFILE_STAGE3 = 3;
	    private static final int RESTORE_USRPROFILE_STAGE4 = 4;
	    private static final int RESTORE_USRPROFILE_STAGE5 = 5;
	    private static final int RESTORE_USRPROFILE_STAGE6 = 6;
	    private static final int RESTORE_USRPROFILE_STAGE7 = 7;
	    private static final int RESTORE_USRPROFILE_STAGE8 = 8;
	    
	    /**
	     * The third argument is stored as the user pin, whatever its name; both callers in this
	     * class pass the pin from the login result.
	     */
	    public RestoreUserProfile(CatfishService service, ICatfishClientInterface client,
	            String logintime)
	    {
	        this.mService = service;
	        this.mClient = client;
	        // The age is the creation time in milliseconds.
	        this.mAge = System.currentTimeMillis();
	        this.mUserPIN = logintime;
	    }

	    @Override
	    public void setRestAPI(CatfishRESTAPI restapi) {
	        mRestAPI = restapi;
	    }

	    @Override
	    public long getAge() {
	        return mAge;
	    }

	   
	    @Override
	    public int getScheduleNum() {
	        return mScheduleNum;
	    }

	    
	    @Override
	    public void incraseScheduleNum() {
	        mScheduleNum++;
	    }

	 
	    /**
	     * Nothing happens when a restore step is dropped; the chain simply stops there.
	     */
	    @Override
	    public void dropRunnable() {
	    }
	    
	    @Override
	    public void run() {
	        // The host is fetched on the first run only; later stages reuse it unless a retry
	        // replaces it.
	        if (mServerHost==null)
	            mServerHost = CatfishService.getCurrentServerHost();

	        // Without a pin, no stage runs.
	        if (mUserPIN == null) {
	            Log.e(TAG, "ERROR: RestoreUserProfile can't running with NULL userpin");
	            return;
	        }
	        
	        // Stages outside 0 to 8 do nothing.
	        switch (mStage) {
	            // Stage 0 is the only stage that can stop the chain early with a client response;
	            // stages 1 to 7 only advance or retry.
	            case RESTORE_USRPROFILE_STAGE0: {
	                Log.d(TAG, "STAGE0: Restore user profile");
	                do_restore_userprofile();
	            } break;
	            
	            case RESTORE_USRPROFILE_STAGE1: {
	                Log.d(TAG, "STAGE1: Restore user data");
	                do_restore_userdata();
	            } break;
	            
	            // Whatever the super restore returns, the chain moves on to stage 3.
	            case RESTORE_USRPROFILE_STAGE2: {
	                Log.d(TAG, "STAGE2: Super-backup");
	                do_super_backup_restore();
	            } break;
	            
	            case RESTORE_USRPROFILE_STAGE3: {
	            	Log.d(TAG, "STAGE3: Restore All Friends");
	            	do_restore_allfriends();
	            } break;
	            case RESTORE_USRPROFILE_STAGE4: {
	                Log.d(TAG, "STAGE4: Restore Group Data");
	                do_restore_group_data();
	            } break;
	            case RESTORE_USRPROFILE_STAGE5: {
	                Log.d(TAG, "STAGE5: Sync phone contact");
	                do_sync_phone_contact();
	            } break;
	            case RESTORE_USRPROFILE_STAGE6: {
	        	Log.d(TAG, "STAGE6: Restore Alias contact");
	                    do_restore_alias_contact();
	                } break;
	            case RESTORE_USRPROFILE_STAGE7: {
	                    Log.d(TAG, "STAGE7: Restore Category contact");
	                    do_restore_category_contact();
	                } break;
	            case RESTORE_USRPROFILE_STAGE8: {
	                 Log.d(TAG, "STAGE8: POST OP Super-backup");
	                 do_super_restore_post_op();
	            } break;
	        }
	    }
	    
	    /**
	     * private method to restore the user profile info
	     */
	    @WorkerThread
	    private void do_restore_userprofile() {
	        // Passes the user pin as both pin arguments.
	        CatfishResult result = mRestAPI.getUserProfileInfo(mServerHost, mUserPIN, mUserPIN);

	        if (result.hasSuccess()) {
	            // Only a non-empty name updates the service's profile.
	            if ((result.username != null) && (result.username.length() > 0)) {
	                mService.setUserProfile(result.username, result.userstatus, result.object_sequence);
	            }

	            // The photo download is posted as its own task and is not awaited.
	            if (result.photoavailable) {
	                do_get_userprofile_photo();
	            }

	            gonext_stage(RESTORE_USRPROFILE_STAGE1);
	        } 
	        /* if NOT_FOUND, ask UI to set the profile */
	        else if (result.hasNotFound())
	        {
	        	// Not found: the UI is asked to set up a profile, and the chain stops here.
	        	Runnable response = new PinManagerRespon(mClient, null, AuthManagerV3.SYNCHRONIZE_SETPROFILE);
	    	    postResponse(response);
	        }
	        else if (result.hasFailure()) {
	            // A transport failure retries this same stage.
	            Log.d(TAG, "FAIL Get User Profile Info from " + mServerHost + ": RESCHEDULE");

	            //Reschedule request
	            do_retry();
	        } else {
	        	// Any other outcome stops the chain with an error to the client.
	        	Runnable response = new ErrorResponse(mClient);
	        	postResponse(response);
	        }
	        result.cleaningup();
	    }

	    /**
	     * private method to issue data restore
	     */
	    @WorkerThread
	    private void do_restore_userdata() {
	        CatfishResult result = mRestAPI.getUserDataProfile(mServerHost, mUserPIN, mUserPIN);

	        if (result.hasSuccess()) {
	            // The data is handed to the DB handler before the chain moves on.
	            write_userdata_to_db(result);
	            gonext_stage(RESTORE_USRPROFILE_STAGE2);
	        } else if (result.hasFailure()) { 
	            Log.d(TAG, "FAIL to restore user data from " + mServerHost+": RESCHEDULE");

	            //Reschedule request
	            do_retry();
	        } else {
	        	// Any other outcome still advances, so missing user data does not block the
	        	// restore.
	        	gonext_stage(RESTORE_USRPROFILE_STAGE2);
	        }
	        result.cleaningup();
	    }

	    /**
	     * private method to get userprofile image from cloud server
	     */
	    @WorkerThread
	    private void do_get_userprofile_photo() {
	        // Posted to the service handler alongside the chain; the chain continues without
	        // waiting for its result.
	        mService.postToServiceHandler(new PPFDownloadExecutor(mService, 
	                mServerHost,
	                mUserPIN, 
	                mUserPIN, 
	                true), 2);
	    }

	    /**
	     * private method to advance past the alias contact stage
	     */
	    @WorkerThread
	    private void do_restore_alias_contact() {
	        // No work here; advances to the category stage.
	        gonext_stage(RESTORE_USRPROFILE_STAGE7);
	    }

	    /**
	     * private method to sync the phone contacts
	     */
	    @WorkerThread
	    private void do_sync_phone_contact() {
	    	
	    	// Starts the contact fetch, advances the chain, then tells the UI registration is
	    	// complete, all before the later stages have run.
	    	ExternalContactManager.ui_getDataAfterLogin(mService, mClient);
	    	gonext_stage(RESTORE_USRPROFILE_STAGE6);
	    	
	    	mService.signalUIRegistrationComplete();
	    }

	    @WorkerThread
	    private void do_restore_category_contact() {
	        // No work here; advances to the post-op stage.
	        gonext_stage(RESTORE_USRPROFILE_STAGE8);
	    }

	    @WorkerThread
		private void do_restore_allfriends() {
	        
			// The callback registered under this fixed action string receives the friend list
			// results.
			ICatfishClientInterface ifclient = mService.getCallBack("com.bradera.action.DEVICEIDREGISTERED");
			
			// A pooled message carries the pin. The executor gets a ref copy, so the original can
			// be recycled right after posting.
			CatfishMessageObject trxmsg = CatfishMessageObject.obtain();
	        trxmsg.userpin = mUserPIN;
			mService.postToServiceHandler(new CUIServiceExecutor(new CatfishUIBinder(mService),
	                ifclient, 
	                mServerHost, 
	                trxmsg.getRefCopy(), 
	                CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
			
			trxmsg.recycle();	
			
	        // Advances without waiting for the friend request to finish.
	        gonext_stage(RESTORE_USRPROFILE_STAGE4);
		}

		@WorkerThread
	    private void do_restore_group_data() {
	        CatfishMessageObject trxmsg = CatfishMessageObject.obtain();
	        trxmsg.userpin = mUserPIN;
	        // Posts the group backup executor with the service's registration server and pin,
	        // passing the message itself.
	        mService.postToServiceHandler(new PoolTopicBackupExecutor(mService,
	                CatfishService.getRegistrationServer(),
	                null,
	                CatfishService.getUserPIN(),
	                null,
	                trxmsg,
	                8));
	        trxmsg.recycle();
	        // Advances without waiting for the group task.
	        gonext_stage(RESTORE_USRPROFILE_STAGE5);
	    }

	    /**
	     * private method to store userdata into the database
	     * @param result
	     */
	    private void write_userdata_to_db(CatfishResult result) {
	        // Pin, timestamp and JSON go into a pooled message. The DB task gets a ref copy and
	        // recycles it itself, so this message is recycled here.
	        CatfishMessageObject trxmsg = CatfishMessageObject.obtain();
	        trxmsg.senderpin = mUserPIN;
	        trxmsg.rcvtimestamp = result.timestamp;
	        trxmsg.message = result.data_json;
	        
	        mService.postToDBHandler(new StoreUserDataToDB(mService, trxmsg.getRefCopy()));
	        
	        trxmsg.recycle();
	    }

	    /**
	     * privte method to retry issuing the request to web server
	     */
	    @WorkerThread
	    private void do_retry() {  
	        // Each retry refreshes the host from getServerHost and then reschedules the same
	        // stage.
	        mServerHost = CatfishService.getServerHost();
	        mService.scheduleRunnableToService(this);
	    }

	    @WorkerThread
	    private void do_super_backup_restore() {
	        boolean doBackup = false;
	        CatfishPreferences prefer = mService.getCatfishPreferences();
	        // The logout flag skips the super restore once: the flag is removed, so the next
	        // restore runs it.
	        if (prefer != null && prefer.getBoolean("logout_happen", false)) {
	            /* do not perform backup/restore if user has previously logout */
	            Log.d(TAG, "... do_super_backup_restore has:LOGOUT_HAPPEN");
	            prefer.edit().remove("logout_happen").commit();
	        } else {
	            doBackup = true;
	        }
	        Log.d(TAG, "... do_super_backup_restore do:"+doBackup);
	        
	        if (doBackup) {
	            SuperBackup backup = new SuperBackup(mService);
	            
	            // The progress callback only logs; a stage number outside the listed ones is
	            // logged as done.
	            backup.setProgressIface(new BackupProgressIface() {
	                
	                @Override
	                public void onProgress(int stage, boolean active) {
	                    Log.d(TAG, "... do_super_backup_restore onProgress:"+active+" "+stage);
	                    if (active) {
	                        switch (stage) {
	                            case 1: {
	                                Log.d(TAG, "... do_super_backup_restore PR_INIT");
	                            } break;
	                            case 50: {
	                                Log.d(TAG, "... do_super_backup_restore PR_DECRYPT");
	                            } break;
	                            case 70: {
	                                Log.d(TAG, "... do_super_backup_restore PR_EXTRACT");
	                            } break;
	                            case 85: {
	                                Log.d(TAG, "... do_super_backup_restore PR_MOVE_SRC_DB");
	                            } break;
	                            case 90: {
	                                Log.d(TAG, "... do_super_backup_restore PR_MOVE_SRC_PREFS");
	                            } break;
	                            case 95: {
	                                Log.d(TAG, "... do_super_backup_restore PR_MOVE_SRC_EXTRAS");
	                            } break;
	                            case 99: {
	                                Log.d(TAG, "... do_super_backup_restore PR_DEL_RAW");
	                            } break;
	                            default: {
	                                Log.d(TAG, "... do_super_backup_restore PR_DONE");
	                            }
	                        }
	                    } else {
	                        Log.d(TAG, "... do_super_backup_restore NO PROC, DONE!!!");
	                    }
	                }
	            });

	            // The restore result is only logged, and the chain goes on either way.
	            if (!backup.doSuperRestore()) {
	                Log.d(TAG, "FAIL Super-restore");
	            } else {
	                Log.d(TAG, "Super-restore super SUCCEED!!!!");
	            }
	        }
	        gonext_stage(RESTORE_USRPROFILE_STAGE3);
	      
	    }
	    @WorkerThread
	    private void do_super_restore_post_op() {
	        /* fetch all channel profiles and awaiting invitations */
	        CatfishUIBinder binder = new CatfishUIBinder(this.mService);
	        // The final stage issues both fetches through a fresh binder and does not call
	        // gonext_stage, so the chain ends here.
	        binder.channelGetAllChannelProfile(null);
	        binder.getAwaitingInvitationPP(null);
	    }
	    
	    
	    /**
	     * private method to advance to next step
	     * @param stage
	     */
	    @WorkerThread
	    private void gonext_stage(int stage) {
	        // Refuses to repost the stage it is already on, which would otherwise rerun the same
	        // stage repeatedly.
	        if (mStage==stage) {
	            Log.e(TAG, "ERROR: RestoreUserProfile in circular stage call: DROP");
	            return;
	        }

	        mStage = stage;
	        // Reposting to the service handler runs the next stage as a separate message.
	        mService.postToServiceHandler(this);
	    }

	    private void postResponse(Runnable client) {
	        // Same as the outer postResponse: responses run on the main handler.
	        mService.postToMainHandler(client);
	    }

	}

	/**
	 * Runs on the DB handler and owns the message. It stores friend data only when both the sender
	 * pin and the JSON text are non-empty, and it recycles the message in every case.
	 */
	static class StoreUserDataToDB implements Runnable {
		private CatfishService mService = null;
		private CatfishMessageObject mMsg = null;
		public StoreUserDataToDB(CatfishService service, CatfishMessageObject msg) {
			mService = service;
			mMsg = msg;
		}
		@Override
		public void run() {
			if (mMsg.senderpin != null && mMsg.senderpin.length()>0
					&& mMsg.message != null && mMsg.message.length()>0) {
				FriendListDataStorage flist = new FriendListDataStorage(mService);
		        flist.updateFriendDataProfile(mMsg);
			}
			mMsg.recycle();
		}
	}
	
	/**
	 * Delivers an optional string with id 0 and an optional integer with id 1 to the client on the
	 * main thread, skipping a null or finished client. A negative integer, such as the default -1,
	 * is not sent, so 0 reaches the client as a real result.
	 */
	static class PinManagerRespon implements Runnable {

	    private String mStringData = null;
	    private int mIntegerData = -1;
	    private ICatfishClientInterface mIfselfclient = null;

	    public PinManagerRespon(ICatfishClientInterface iface, String sdata, int idata) {
	        mIfselfclient = iface;
	        mStringData = sdata;
	        mIntegerData = idata;
	    }

	    @Override
	    public void run() {
	        if (mIfselfclient!= null) {
	        	if (!mIfselfclient.isFinish()) {
		            if (mStringData!=null) mIfselfclient.onObjectResponse(0, mStringData , 0);
		            if (mIntegerData>=0) mIfselfclient.onObjectResponse(1, mIntegerData , 0);
	        	}
	        }
	    }
	}
	
	/**
	 * Calls onError on the main thread unless the client is null or finished.
	 */
	static class ErrorResponse implements Runnable {

	    private ICatfishClientInterface mClient = null;
	    
	    public ErrorResponse(ICatfishClientInterface iface) {
	        this.mClient = iface;
	    }
	    
	    @Override
	    public void run() {
	        if (mClient != null) {
	        	if (!mClient.isFinish()) {
	        		mClient.onError();
	        	}
	        }
	    }
	}

	/**
	 * Calls onSuccess under the same conditions that ErrorResponse uses.
	 */
	static class SuccessResponse implements Runnable {

	    private ICatfishClientInterface mClient = null;
	    
	    public SuccessResponse(ICatfishClientInterface iface) {
	        this.mClient = iface;
	    }
	    
	    @Override
	    public void run() {
	        if (mClient != null) {
	        	if (!mClient.isFinish()) {
	        		mClient.onSuccess();
	        	}
	        }
	    }
	}
	
}
