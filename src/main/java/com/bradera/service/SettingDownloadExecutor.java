/*
 * Fetches the server settings for a repository and loads each group of hosts it contains into the
 * service. When the service has a test server set, that host on port 8080 replaces the given
 * server. A failed fetch switches to the service's server host and reschedules the same instance
 * with no retry limit. On success, each host/port pair goes to its setter only when both halves
 * are present. Any other outcome drops the result.
 */
package com.bradera.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bradera.util.Log;

public class SettingDownloadExecutor  implements IDropableRunnable, Runnable {

	private final static String TAG = "SettingDownloadExecutor";

	private String mServer       = null;
	private String mRepo         = null;

	private CatfishService mService      = null;
	private String[] hostName     = null;
	private String[] hostPort     = null;
	private String[] pushName     = null;
	private int[] pushPort     = null;

	private CatfishRESTAPI catfishRestAPI = null;

	private long mAge = 0;
	public  int  scheduleNum = 0;

	public SettingDownloadExecutor(CatfishService srv, String server, String repo){
		mService  = srv;
		mServer   = server;
		mRepo     = repo;
		// Creation time in milliseconds, returned by getAge; it is not reset when the instance is
		// rescheduled.
		mAge      = System.currentTimeMillis();
	}

	public void run(){

		CatfishService catfishService = mService;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(catfishService);

		if(mService.SERVER_TEST != null) {
			Log.d(TAG, "Trace: Using Server Test " + TAG);
			mServer = mService.SERVER_TEST + ":8080";
		}
		// catfishRestAPI must be injected through setRestAPI before run, since it is used here
		// without a check.
		CatfishRESTAPI.CatfishResult rslt = this.catfishRestAPI.getServerSetting(mServer, mRepo);

		if (rslt.hasFailure()){ 
			Log.d(TAG, "Setting Download: FAIL: Re schedule");

			// Retries use the service's server host, but the test-server override above is checked
			// first on every run and still wins when set.
			mServer = mService.getServerHost();
			mService.scheduleRunnableToService(this);

			rslt.cleaningup();
		}
		else if (rslt.hasSuccess()) {
			// loading servers
			if( rslt.hostName != null && rslt.hostPort != null && rslt.pushName != null && rslt.pushPort != null){
				// Each group is optional and applied on its own, so a response carrying only
				// streaming hosts updates just that group.
				Log.d(TAG, "LOADED: CATFISH SERVERS AND PUSH SERVERS");
				mService.setServerSetting(rslt.hostName, rslt.hostPort, 
						rslt.pushName, rslt.pushPort);
			}
			if (rslt.streamHostName != null && rslt.streamPort != null){
				Log.d(TAG, "LOADED: STREAMING SERVERS");
				mService.setStreamServerSetting(rslt.streamHostName, rslt.streamPort);
			}
			if (rslt.registrationHostName != null && rslt.registrationPort != null){
				Log.d(TAG, "LOADED: REGISTRATION SERVERS");
				mService.setRegistrationServerSetting(rslt.registrationHostName, rslt.registrationPort);
			}
			if (rslt.voiceCallHostName != null && rslt.voiceCallPort != null){
				Log.d(TAG, "LOADED: VOICE CALL SERVERS");
				mService.setVoiceCallServerSetting(rslt.voiceCallHostName, rslt.voiceCallPort);
			}
			if (rslt.stickerHostName != null && rslt.stickerPort != null){
				Log.d(TAG, "LOADED: STICKER SERVERS");
				mService.setStickerStorageServer(rslt.stickerHostName, rslt.stickerPort);
			}
			if(rslt.channelHostName != null && rslt.channelPort != null) {
				Log.d(TAG, "LOADED: CHANNEL SERVERS");
				mService.setChannelServerSetting(rslt.channelHostName, rslt.channelPort);
			}
			// Logged after the checks whether or not any group was present.
			Log.d(TAG, "ALL OTA SETTING ARE LOADED.");
		}
		else {
			// Neither failure nor success: the result is released and the settings are not fetched
			// again.
			Log.d(TAG, "Setting Download: ERROR: DROP");
			rslt.cleaningup();
		}
	}
	//=======================
	//  INHERIT METHOD
	//=======================
	public void onDownloadSettingSuccess(){}
	public void onDownloadSettingFail(){}

	//=====================
	// CALL BACK SERVICE
	//=====================


	public void incraseScheduleNum(){
		this.scheduleNum++;
	}

	public int getScheduleNum(){
		return this.scheduleNum;
	}

	public long getAge(){
		return mAge;
	}

	public void setRestAPI(CatfishRESTAPI api){this.catfishRestAPI = api;}
	@Override
	public void dropRunnable() {
		
	}
}
