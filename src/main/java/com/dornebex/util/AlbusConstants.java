package com.dornebex.util;

import android.app.Activity;

import com.dornebex.mainapp.BraderaMainApp;

/**
 * Values the profile image viewer shares with its callers: who the photo belongs to (the
 * "identity" extra, as AlbusModelObject numbers the profile pages), its results, the analytics
 * ids of its actions and the broadcast message it hands back.
 */
public class AlbusConstants {

    /** "identity" of a group's photo (AlbusModelObject.PAGE_PROFILE_GROUP). */
    public static final int GROUPTYPE = AlbusModelObject.PAGE_PROFILE_GROUP;
    /** "identity" of a friend's photo (AlbusModelObject.PAGE_PROFILE_FRIEND). */
    public static final int USERTYPE = AlbusModelObject.PAGE_PROFILE_FRIEND;
    /** "identity" of the user's own photo, opened from the own profile (AlbusModelObject.PAGE_PROFILE). */
    public static final int DIALOG_EDIT_PROFIL_IDENT = AlbusModelObject.PAGE_PROFILE;

    /** Result of setting a photo as the channel picture. */
    public static final int RESULT_OK_SETPLATIN = Activity.RESULT_FIRST_USER + 1;

    /** dsk flag of a profile photo message whose photo is kept in lower quality. */
    public static final int LOWERQUALITY = 0x1;

    public static final int CATEGORY_ACTION = BraderaMainApp.SCREEN_PROFILE_IMAGE_VIEWER;
    public static final int ACTION_MEDIA = BraderaMainApp.CATEGORY_EVENT_USER_PERSONAL;
    public static final int ACTION_MEDIA_FIZZLINK = BraderaMainApp.EVENT_CHAT_SEND_FIZZLINK;
    public static final int CATEGORY_ACTION_CATEGORY = BraderaMainApp.CATEGORY_EVENT_USER_PERSONAL;
    public static final int IMAGE_ADD_TO_HELP = BraderaMainApp.EVENT_USER_SEND_FEEDBACK;

    public static final String MESSAGE_BROADCAST = "MESSAGE_BROADCAST";
    public static final String BROADCAST_TYPE = "BROADCAST_TYPE";

    /** The body of a broadcast message: "{" + content + "}". */
    public static String messageBroadcast(String content) {
        return "{" + content + "}";
    }
}
