/*
 * Static readers for two private SharedPreferences files of the running CatfishService.
 * backup_status holds restore flags for the alias, category contact and fizzlink lists, and
 * uncomplete_handler holds fix flags for the friend list, group list and own profile. Each is*
 * check reads an int key and is true only for 1, so a missing key (default 0) or any other value
 * reads as not done. All methods are static synchronized, so they serialize on the class object.
 */
package com.bradera.backup;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bradera.service.CatfishService;

/**
 * Extended by FriendAliasCategoryBackupManager, which calls the restore checks here before
 * starting a restore.
 */
public class BraderaBackupHelper {
	/**
	 * The getters and the is* checks open both files by these names, so the name a check uses
	 * decides which file its flag is looked up in.
	 */
	protected static String PREFS_FILE_NAME_BACKUP_STATUS = "backup_status";
	protected static String PREFS_FILE_NAME_UNCOMPLETE_HANDLER = "uncomplete_handler";
	protected static String PREFS_FIRST_TRY_FIX_NULL_FRIENDLIST = "first_friend_list_null_fix";
	protected static String PREFS_FIRST_TRY_FIX_EMPTY_GROUPLIST = "first_group_list_empty_fix";
    protected static String PREFS_EMPTY_MY_PROFILE_FIXED = "my_profile_empty_safe";
	protected static String PREFS_NULL_FRIENDLIST_FIXED = "friendlist_null_safe";
	protected static String PREFS_EMPTY_GROUPLIST_FIXED = "grouplist_empty_safe";
	protected static String PREFS_FIZZLINK_LIST_RESTORED = "fizzlink_list_restored";
	protected static String PREFS_ALIAS_LIST_RESTORED = "alias_list_restored";
    protected static String PREFS_CATEGORYC_STATUS_RESTORED = "categoryc_list_restored";
	protected static int NUMBER_OF_NULL_FRIENDLIST_MIN = 5;

	/**
	 * Opens backup_status, the same file isAliasListRestored, isCategoryContactRestored and
	 * isFizzlinkListRestored read, so a flag written through it is the one those checks see; needs
	 * CatfishService.getServiceInstance() to return the running service.
	 */
	public static synchronized SharedPreferences getBackupStatusPreferences() {
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
				.getSharedPreferences(PREFS_FILE_NAME_BACKUP_STATUS,
						Activity.MODE_PRIVATE);
		return preferences;
	}
	
	/**
	 * Opens uncomplete_handler, the file read by isFriendListRestored, isGroupListRestored and
	 * isMyProfileFixed.
	 */
	public static synchronized SharedPreferences getUncompleteHandlerPreferences() {
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
		.getSharedPreferences(PREFS_FILE_NAME_UNCOMPLETE_HANDLER,
				Activity.MODE_PRIVATE);
		return preferences;
	}

	public static synchronized boolean isAliasListRestored()
	{
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
				.getSharedPreferences(PREFS_FILE_NAME_BACKUP_STATUS,
						Activity.MODE_PRIVATE);
		int rest = preferences.getInt(PREFS_ALIAS_LIST_RESTORED, 0);
		return rest == 1;
	}

    public static synchronized boolean isCategoryContactRestored()
    {
        CatfishService service = CatfishService.getServiceInstance();
        SharedPreferences preferences = service
                .getSharedPreferences(PREFS_FILE_NAME_BACKUP_STATUS,
                        Activity.MODE_PRIVATE);
        int rest = preferences.getInt(PREFS_CATEGORYC_STATUS_RESTORED, 0);
        return rest == 1;
    }
	public static synchronized boolean isFizzlinkListRestored()
	{
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
				.getSharedPreferences(PREFS_FILE_NAME_BACKUP_STATUS,
						Activity.MODE_PRIVATE);
		int rest = preferences.getInt(PREFS_FIZZLINK_LIST_RESTORED, 0);
		return rest == 1;
	}

	/**
	 * Unlike the list checks above, this reads the "fixed" flag from uncomplete_handler rather
	 * than backup_status; isGroupListRestored does the same with the group list key.
	 */
	public static synchronized boolean isFriendListRestored() {
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
				.getSharedPreferences(PREFS_FILE_NAME_UNCOMPLETE_HANDLER,
						Activity.MODE_PRIVATE);
		int servicenullist = preferences
				.getInt(PREFS_NULL_FRIENDLIST_FIXED, 0);
		return servicenullist == 1;
	}


	public static synchronized boolean isGroupListRestored() {
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service
				.getSharedPreferences(PREFS_FILE_NAME_UNCOMPLETE_HANDLER,
						Activity.MODE_PRIVATE);
		int servicenullist = preferences
				.getInt(PREFS_EMPTY_GROUPLIST_FIXED, 0);
		return servicenullist == 1;
	}

	public static synchronized boolean isMyProfileFixed() {
		CatfishService service = CatfishService.getServiceInstance();
		SharedPreferences preferences = service.getSharedPreferences(
				PREFS_FILE_NAME_UNCOMPLETE_HANDLER, Activity.MODE_PRIVATE);
		int servicenullist = preferences
				.getInt(PREFS_EMPTY_MY_PROFILE_FIXED, 0);
		return servicenullist == 1;
	}

}
