/*
 * Names the UI actions the app starts, maps a set of boot, alarm and network actions to one
 * service class, and turns any action string into an Intent. newIntent checks the service map
 * first, then the registered map, and falls back to an implicit intent carrying only the action; a
 * null action yields an empty Intent. Both maps are static and filled once when the class loads,
 * and newIntent only reads them. Several constants share a value, so matching by value cannot tell
 * those pairs apart.
 */
package com.bradera.intents;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class CatfishIntents {
	/**
	 * Name for an intent extra; no method in this class reads or writes it.
	 */
	public static final String INTENT_STRING_KEY = "intentstring";
	
	/**
	 * Most actions here sit under com.bradera.ui, but this one uses com.bradera.svg; an intent
	 * matches on the full value, not on the prefix.
	 */
	public static final String ACTION_SVG_VIEWER = "com.bradera.svg.SVGViewer";
	public static final String ACTION_UI_IMAGEVIEWER = "com.bradera.ui.CFIMAGEVIEWER";	
	public static final String ACTION_UI_HELP_FRIENDLIST = "com.bradera.ui.HELP_FRIENDLIST";
	
	public static final String ACTION_UI_CHATVIEW = "com.bradera.ui.CHAT";
	public static final String ACTION_UI_SEARCHVIEW = "com.bradera.ui.SEARCHVIEW";
	public static final String ACTION_UI_SHOW_QRCODE = "com.bradera.ui.SHOWQRCODE";
	public static final String ACTION_UI_FRIENDSEARCHRESULT = "com.bradera.ui.FRIENDSEARCHRESULT";

	public static final String ACTION_UI_MYPROFILEVIEW = "com.bradera.ui.MYPROFILEVIEW";
	public static final String ACTION_UI_MYPROFILEVIEWRESULT = "com.bradera.ui.MYPROFILEVIEWRESULT";
	/**
	 * The value OURPROFILE drops the VIEW suffix the field name has.
	 */
	public static final String ACTION_UI_OURPROFILEVIEW = "com.bradera.ui.OURPROFILE";
	/**
	 * The value is PROFILEPHOTOVIEW, not ENLARGEPHOTO as the field name reads.
	 */
	public static final String ACTION_UI_ENLARGEPHOTO = "com.bradera.ui.PROFILEPHOTOVIEW";
	public static final String ACTION_UI_PHOTOPICKERRESULT = "com.bradera.ui.PHOTOPICKERRESULT";
	public static final String ACTION_UI_VIDEOPICKERRESULT = "com.bradera.ui.VIDEOPICKERRESULT";
	public static final String ACTION_UI_PHOTOCROPRESULT = "com.bradera.ui.PHOTOCROPRESULT";
	public static final String ACTION_UI_UPDATESTATUSWITHPHOTO = "com.bradera.ui.UPDATESTATUSWITHPHOTO";
	public static final String ACTION_UI_FRIENDPROFILE = "com.bradera.ui.FRIENDPROFILE";

	/**
	 * Arena actions split across two prefixes: this one under com.bradera.ui, the home and
	 * information actions under com.bradera.arena.ui.
	 */
	public static final String ACTION_UI_ARENA = "com.bradera.ui.Arena";
	public static final String ACTION_UI_ARENA_HOME = "com.bradera.arena.ui.HOME";
	public static final String ACTION_UI_ARENA_INFORMATION = "com.bradera.arena.ui.INFORMATION";
	
	public static final String ACTION_UI_THEME = "com.bradera.ui.ActivateTheme";
	public static final String ACTION_UI_RECENTUPDATES = "com.bradera.ui.RECENTUPDATES";
	public static final String ACTION_UI_MAINSETTING = "com.bradera.ui.MAINSETTING";
	public static final String ACTION_UI_NOTIFICATIONFRONT = "com.bradera.ui.NOTIFICATIONFRONT";
	public static final String ACTION_UI_PROFILEHISTORY = "com.bradera.ui.ProfileHistoryActivity";
	public static final String ACTION_UI_THEME_SELECTOR = "com.bradera.ui.THEMESELECTOR";
	/**
	 * The value repeats the field name after the com.bradera.ui prefix.
	 */
	public static final String ACTION_UI_FRIENDALIAS_CHANGE = "com.bradera.ui.ACTION_UI_FRIENDALIAS_CHANGE";	
	public static final String ACTION_UI_ADDNEWFRIEND = "com.bradera.ui.ADDNEWFRIEND";
	public static final String ACTION_UI_ADDNEWFRIENDQRCODE = "com.bradera.ui.ADDNEWFRIENDQRCODE";
	public static final String ACTION_UI_ADDNEWFRIENDRESULT = "com.bradera.ui.ADDNEWFRIENDRESULT";	
	public static final String ACTION_UI_MIGRATEKEY = "com.bradera.ui.MIGRATEKEY";
	public static final String ACTION_UI_FRIENDLIST = "com.bradera.ui.FRIENDLISTVIEW";
	public static final String ACTION_UI_PENDINGREQUESTS = "com.bradera.ui.PENDINGREQUESTS";
	public static final String ACTION_UI_FRIENDREQUESTS = "com.bradera.ui.FRIENDREQUESTS";	
	public static final String ACTION_UI_NEWTOPIC = "com.bradera.ui.NEWTOPICVIEW";
	public static final String ACTION_UI_BROADCAST = "com.bradera.ui.BROADCAST";
	public static final String ACTION_UI_BROADCAST_RECEPIENT = "com.bradera.ui.BROADCAST_RECEPIENT";
	/**
	 * The value says TOPICPROFILE, so a search by value must use topic, not pool.
	 */
	public static final String ACTION_UI_POOLPROFILE = "com.bradera.ui.TOPICPROFILE";
	public static final String ACTION_UI_POOLEDIT = "com.bradera.ui.POOLEDIT";
	public static final String ACTION_UI_POOLMEMBER = "com.bradera.ui.POOLMEMBER";
	public static final String ACTION_UI_SELCETFILERESULT = "com.bradera.ui.ACTION_UI_SELCETFILERESULT";
	public static final String ACTION_UI_SENDVIA = "com.bradera.ui.SENDVIAACTIVITY";
	public static final String ACTION_UI_STATUSCOMMENTVIEW = "com.bradera.ui.STATUSCOMMENT";
	public static final String ACTION_UI_OBJECT_COMMENT = "com.bradera.ui.OBJECTCOMMENT";
	public static final String ACTION_UI_OBJECTCOMMENTVIEW = "com.bradera.ui.OBJECTCOMMENTVIEW";
	public static final String ACTION_UI_TAKEFOTOKAMERA_RESULT= "com.bradera.ui.TAKEFOTOKAMERA";
	public static final String ACTION_UI_TAKEFOTOKAMERA_RESULT_STATUS_COMMENT= "com.bradera.ui.TAKEFOTOKAMERASTATUSCOMMENT";	

	public static final String ACTION_UI_CONTACT_TO_PROMOTESELECTION = "com.bradera.ui.CONTACTTOPROMOTESELECTION";
	public static final String ACTION_UI_SENDCONTACTSELECT = "com.bradera.ui.CONTACTSELECTION";
	/**
	 * Same value as ACTION_UI_SENDCONTACTSELECT, so an intent built from either is identical and a
	 * receiver cannot tell which constant was used.
	 */
	public static final String ACTION_UI_BCASTMESSAGE = "com.bradera.ui.CONTACTSELECTION";
	public static final String ACTION_UI_SENDCONTACT_RESULT = "com.bradera.ui.ACTION_UI_SENDCONTACT_RESULT";
	public static final String ACTION_UI_GROUPCONTACT = "com.bradera.ui.GROUPCONTACT";
	public static final String ACTION_UI_GROUPCONTACTCHILD = "com.bradera.ui.GROUPCONTACTCHILD";
	public static final String ACTION_UI_BCASTMESSAGE_RESULT = "com.bradera.ui.ACTION_UI_BCASTMESSAGE_RESULT";
	public static final String ACTION_UI_BLACKLISTNIC = "com.bradera.ui.BlackListNic";
	
	public static final String ACTION_UI_FIZZLINKUPLOAD = "com.bradera.ui.FizzLinkUpload";
	public static final String ACTION_UI_FIZZLINKDOWNLOAD = "com.bradera.ui.FIZZLINKDOWNLOAD";
	
	public static final String ACTION_UI_REGISTER_NETWORKPROBLEM = "com.bradera.ui.ACTION_UI_REGISTER_NETWORKPROBLEM";
	
	public static final String ACTION_UI_PHONECONTACT = "com.bradera.ui.PhoneContact";
	
	public static final String ACTION_UI_ADJUST_TIME = "com.bradera.ui.ADJUSTTIME";
	public static final String ACTION_UI_ADJUSTTIMEVIEW = "com.bradera.ui.ADJUSTTIMEVIEW";
	
    public static final String ACTION_UI_STATUSLIKE_RESULT = "com.bradera.ui.STATUSLIKERESULT";  
    
    //Friend Category
    public static final String ACTION_UI_FRIEND = "com.bradera.FriendsActivity";
    /**
     * Like ACTION_UI_FRIEND above, this value has no .ui segment; the pool creation, discussion,
     * like-view and Nic message actions below take the same form.
     */
    public static final String ACTION_UI_FRIEND_CATEGORYCHILD = "com.bradera.FriendsCategoryChildActivity";
    
    // Start New Pool
    public static final String ACTION_UI_POOL_LIST = "com.bradera.ui.POOLLIST";
    
    public static final String ACTION_UI_POOL_DELNOTIF = "com.bradera.ui.POOLTOPICDELETEDNOTIF";
    public static final String ACTION_UI_POOL_COUNTNOTIF = "com.bradera.ui.POOLCOUNTNOTIF";
    // End of New Pool
    
    //Add new pool
    public static final String ACTION_UI_CREATEPOOL = "com.bradera.CreatePoolActivity";
    public static final String ACTION_UI_POOLDISCUSS = "com.bradera.PoolDiscussActivity";
    //End of new pool
    
  //Like View Activity
    public static final String ACTION_UI_LIKE_VIEW = "com.bradera.LikeViewActivity";
   //End of Like View Activity
    
    //Pool Like View Activity
    public static final String ACTION_UI_POOL_LIKEVIEW = "com.bradera.LikeViewPoolActivity";
    //End of Pool Like View Activity
    
  //Gallery
    public static final String ACTION_UI_GALLERYMAIN = "com.bradera.ui.GALLERYMAINACTIVITY";
    public static final String ACTION_UI_GALLERY_VIEW_ALL = "com.bradera.ui.GALLERYVIEWALLITEMGROUPACTIVITY";
   //End of gallery
    
  //add Send To Status
    public static final String ACTION_UI_POOL_SHAREVIATEXT = "com.bradera.ui.POOLSHAREVIATEXT";
    public static final String ACTION_UI_POOL_SHAREVIA = "com.bradera.ui.POOLSHAREVIA";
   //End of Send To Status
    
    public static final String ACTION_UI_EDITSTATUS = "com.bradera.ui.EDITSTATUS";
    
    
    /**
     * The value ActivateThemeActivity differs from ACTION_UI_THEME's value ActivateTheme, so the
     * two are separate actions.
     */
    public static final String ACTION_UI_ACTIVATE_THEME = "com.bradera.ui.ActivateThemeActivity";
	/**
	 * ACTION_UI_DOWNLOAD_THEME and ACTION_UI_DOWNLOAD_SVG share the value SVGDownload, so both
	 * resolve to one action.
	 */
	public static final String ACTION_UI_DOWNLOAD_THEME = "com.bradera.ui.SVGDownload";
	public static final String ACTION_UI_DOWNLOAD_SVG = "com.bradera.ui.SVGDownload";
	public static final String ACTION_UI_SVGDOWNLOADVIEW = "com.bradera.ui.SVGDownloadView";	
	
	/*BRADERA APPS*/
	public static final String ACTION_UI_EWALLET_MAIN = "com.bradera.EwalletMainActivity";
	/**
	 * This value and ACTION_UI_FIF_AGENT are the only ones here outside the com.bradera namespace.
	 * newIntent leaves them implicit unless they appear in one of the maps below.
	 */
	public static final String ACTION_UI_USERREGISTER = "com.dkm.paytren.RegisterActivity";
	
	
	public static final String ACTION_UI_SERVERMESSAGE = "com.bradera.ui.SERVERMESSAGEVIEW";
	public static final String ACTION_UI_UPDATEVERSION = "com.bradera.ui.UPDATETOVERSION";
    public static final String ACTION_UI_ABOUT = "com.bradera.ui.ABOUT";
    
    public static final String ACTION_UI_TRANSFERACCOUNT = "com.bradera.ui.TRANSFERACCOUNT";
    
    public static final String ACTION_UI_SPLASH_SCREEN = "com.bradera.ui.SPLASHSCREEN"; 
    
    public static final String ACTION_UI_SHORTCUTMANAGER = "com.bradera.ui.ShortcutManager";
    
  //Nic Link Request
    public static final String ACTION_UI_NIC_MESSAGE = "com.bradera.NicMessageActivity";
    public static final String ACTION_UI_NIC_MESSAGE_DETIL = "com.bradera.NicMessageChildActivity";
    
    public static final String ACTION_UI_FIF_GAMES = "com.bradera.ui.FIFGAMES";
	public static final String ACTION_UI_FIF_GAMES_DTL = "com.bradera.ui.FIFGAMESDTL";
	public static final String ACTION_UI_FIF_AGENT = "co.id.mentimun.agent.MAIN";
	public static final String ACTION_UI_FIF_APPS = "com.bradera.ui.FIFAPPS";
	
    public static final String ACTION_UI_QRCODEFILESCANNER = "com.bradera.ui.QRCODEFILESCANNER";
    public static final String ACTION_UI_NICLINK = "com.bradera.ui.NICLINK";
    
	
	/**
	 * Distinct from ACTION_UI_SENDCONTACTSELECT, whose value is CONTACTSELECTION.
	 */
	public static final String ACTION_UI_SINGLECONTACTSELECT = "com.bradera.ui.SINGLECONTACTSELECT";
    
    //PROFILE EDIT
    public static final String ACTION_UI_PROFILE_EDIT = "com.bradera.ui.PROFILEEDIT";
	
    /**
     * Action-to-class map that newIntent consults only after the service map misses; as a raw
     * HashMap it returns Object, so values are cast to String on read.
     */
    private static final HashMap registeredClassName = new HashMap();
    /**
     * Action-to-service-class map, filled once in the static block when the class loads; newIntent
     * only reads it.
     */
    private static final HashMap serviceClassName = new HashMap();    

    static {
    	
    	//Start Service
    	serviceClassName.put("com.bradera.START_AT_BOOT_SERVICE", "com.bradera.service.CatfishService");
    	// Every entry maps to the same service class, so each of these boot, alarm and network
    	// actions reaches that one service; the P2P scheduled wakeup key is put twice, and the
    	// second put replaces the first with the same value.
    	serviceClassName.put("com.bradera.START_AT_GCM_SERVICE", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.service.CLIENTSERVICE", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.service.UISERVICE", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.net.NETWORK_WIFI_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.net.NETWORK_MOBILE_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.net.NO_NETWORK", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.net.NO_CONNECTED_NETWORK", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.ALARM_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.PUSHALARM_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_HOUSEKEEPING", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_SCHEDULED_GETMESSAGES", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_SCHEDULED_SVCRUNNABLE", "com.bradera.service.CatfishService");
	    serviceClassName.put("com.bradera.alarm.CATFISH_DIMSCREENOFF_ALARM", "com.bradera.service.CatfishService");	
    	serviceClassName.put("com.bradera.alarm.CATFISH_P2PSCHEDULED_WAKEUP", "com.bradera.service.CatfishService");	
    	serviceClassName.put("com.bradera.alarm.CATFISH_RADIOSTATE_WAKEUP", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_FETCHING_ALARM", "com.bradera.service.CatfishService");
    	serviceClassName.put("com.bradera.alarm.CATFISH_SHORT_RECURRENT", "com.bradera.service.CatfishService");	    	
    	
    }
    
    // Builds an intent for the action; known service and registered actions get an explicit target class
    public static Intent newIntent (Context context, String actionIntentString) {
    	// A null action returns a blank Intent with no action or component rather than throwing.
    	if (actionIntentString == null) {
    		return new Intent();
    	} else {
    		// Service actions take precedence: a key present in both maps gets the service class.
    		if (serviceClassName.containsKey(actionIntentString)) {
    			Intent i = new Intent(actionIntentString);
    			// setClassName takes the package name from context, so the class must live in the
    			// caller's package; this branch does not null-check context, so a null context
    			// throws NullPointerException. Example: com.bradera.alarm.ALARM_WAKEUP with the
    			// app's context gives an intent whose component is that package plus
    			// com.bradera.service.CatfishService.
    			i.setClassName(context, (String) serviceClassName.get(actionIntentString));
    			return i;
    		} else if (registeredClassName.containsKey(actionIntentString)) {	
	    		Intent i = new Intent(actionIntentString);    		
	    		// A null context is tolerated here: the intent keeps its action but gets no
	    		// component, so it resolves implicitly like the fallback below.
	    		if (context != null){
		    		String className = (String) registeredClassName.get(actionIntentString);
					i.setClassName(context, className);
	    		}
	    		
	    		// The same intent comes back whether or not a component was set; only getComponent
	    		// shows which case applied.
	    		return i;
    		}
    		else {
    			// An action in neither map yields an implicit intent that carries only the action
    			// string, so the system resolves it against declared intent filters.
    			return new Intent(actionIntentString);
    		}
    	}	
    }
}
