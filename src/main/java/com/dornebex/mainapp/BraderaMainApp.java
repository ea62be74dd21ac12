/*
 * Acts as the application object: MultiDex is installed on its base context, AsyncTask is
 * preloaded, and localization is reapplied at creation and on every configuration change. Most of
 * the class is an analytics front end. Callers pass small integer ids for a screen, an event
 * category and an event, and three static maps turn these ids into the strings handed to the
 * object from getTracker. trackScreen sends one screen view, while TrackEvent passes the screen
 * name and then sends one event with its category, event name and label. Ids with no map entry are
 * logged as errors and nothing further is sent for them.
 */
package com.dornebex.mainapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.dornebex.util.AlbusUtils;
import com.bradera.util.Log;
import com.google.android.gms.analytics.ag;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.q;

import java.util.HashMap;
import java.util.Locale;
import com.dornebex.R;

public class BraderaMainApp extends Application {

    private static final String TAG = BraderaMainApp.class.getSimpleName();

    private static final boolean USE_TRACKER_SCREEN = true;

    /**
     * Screen ids run from 0 to 19 without gaps. Each one needs an entry in TrackerScreen, or
     * trackScreen and TrackEvent reject it. A new screen therefore needs both a constant and a map
     * entry.
     */
    public static final int SCREEN_UNDEF = 0;
    public static final int SCREEN_MAIN = 1;
    public static final int SCREEN_UPDATES = 2;
    public static final int SCREEN_PROFILE = 3;
    public static final int SCREEN_FRIEND_PROFILE = 4;
    public static final int SCREEN_ROOM_CHAT = 5;
    public static final int SCREEN_ROOM_GROUP = 6;
    public static final int SCREEN_ROOM_BROADCAST = 7;
    public static final int SCREEN_ROOM_CHANNEL = 8;
    public static final int SCREEN_CHANNEL_VIEWER = 9;
    public static final int SCREEN_NEW_CHAT = 10;
    public static final int SCREEN_LOGIN_EMAIL = 11;
    public static final int SCREEN_PHONE_VERIFY = 12;
    public static final int SCREEN_ABOUT = 13;
    public static final int SCREEN_FIZZLINK = 14;
    public static final int SCREEN_CALL_HISTORY = 15;
    public static final int SCREEN_PROFILE_GROUP = 16;
    public static final int SCREEN_CALL = 17;
    public static final int SCREEN_PROFILE_IMAGE_VIEWER = 18;
    public static final int SCREEN_IN_APP_BROWSER = 19;


    /**
     * Category ids run from 0 to 7, each with a name in Category. TrackEvent checks only that the
     * id is present there, not that it belongs with the event id, so CATEGORY_EVENT_GROUP with
     * EVENT_CHAT_SEND_VOICE is accepted.
     */
    public static final int CATEGORY_UNDEF = 0;
    public static final int CATEGORY_EVENT_CHAT = 1;
    public static final int CATEGORY_EVENT_GROUP = 2;
    public static final int CATEGORY_EVENT_STATUS_COMMENT = 3;
    public static final int CATEGORY_EVENT_REGISTRATION = 4;
    public static final int CATEGORY_EVENT_USER_PERSONAL = 5;
    public static final int CATEGORY_EVENT_CHANNEL_ACTIVITY = 6;
    public static final int CATEGORY_EVENT_USER_BROWSING = 7;

    /**
     * Event ids form one flat numbering from 0 to 60 across every category. A new event needs the
     * next free number and an entry in Event. Reusing a number would make the later put in the
     * static block replace the earlier string.
     */
    public static final int EVENT_UNDEF = 0;
    public static final int EVENT_CHAT_FIRST_SEND_MESSAGE = 1;
    public static final int EVENT_CHAT_SEND_STICKER = 2;
    public static final int EVENT_CHAT_SEND_BROADCAST = 3;
    public static final int EVENT_CHAT_SEND_VOICE = 4;
    public static final int EVENT_CHAT_SEND_BLITZ = 5;
    public static final int EVENT_CHAT_SEND_CONTACT = 6;
    public static final int EVENT_CHAT_SEND_FIZZLINK = 7;
    public static final int EVENT_CHAT_SEND_FROM_GALLERY = 8;
    public static final int EVENT_CHAT_SEND_ATTACHMENT = 9;
    public static final int EVENT_CHAT_CALL_FRIEND = 10;
    public static final int EVENT_CHAT_SEARCH_CONTENT = 11;

    public static final int EVENT_GROUP_FIRST_SEND_MESSAGE = 12;
    public static final int EVENT_GROUP_SEND_STICKER = 13;
    public static final int EVENT_GROUP_SEND_VOICE = 14;
    public static final int EVENT_GROUP_SEND_CONTACT = 15;
    public static final int EVENT_GROUP_SEND_FIZZLINK = 16;
    public static final int EVENT_GROUP_SEND_FROM_GALLERY = 17;
    public static final int EVENT_GROUP_SEND_ATTACHMENT = 18;
    public static final int EVENT_GROUP_SEARCH_CONTENT = 19;

    public static final int EVENT_STATUS_COMMENT_FIRST_SEND = 20;
    public static final int EVENT_STATUS_COMMENT_SEND_VOICE = 21;
    public static final int EVENT_STATUS_COMMENT_SEND_FIZZLINK = 22;
    public static final int EVENT_STATUS_COMMENT_SEND_IMAGE = 23;

    public static final int EVENT_REGISTRATION_LOGIN_EMAIL = 24;
    public static final int EVENT_REGISTRATION_PHONE_VERIFY = 25;
    public static final int EVENT_REGISTRATION_NEW_PROFILE = 26;
    public static final int EVENT_USER_CREATE_GROUP = 27;
    public static final int EVENT_USER_CREATE_BC_ROOM = 28;
    public static final int EVENT_USER_CREATE_CATEGORY_CONTACT = 29;
    public static final int EVENT_USER_INVITE_FRIEND = 30;
    public static final int EVENT_USER_CHANGE_WALLPAPER = 31;
    public static final int EVENT_USER_CREATE_SHORTCUT = 32;
    public static final int EVENT_USER_RATE_BRADERA = 33;
    public static final int EVENT_USER_SEND_FEEDBACK = 34;
    public static final int EVENT_USER_VIEW_CONTRIBUTORS = 35;
    public static final int EVENT_USER_VIEW_DETAILS_FILE_INFO = 36;
    public static final int EVENT_USER_CROP_PHOTO_FOR_PP = 37;
    public static final int EVENT_USER_CROP_PHOTO_FOR_GROUP_PP = 38;
    public static final int EVENT_USER_SORT_FIZZLINK = 39;
    public static final int EVENT_USER_SUPERBACKUP_BACKUP = 40;

    public static final int EVENT_USER_ADD_FRIEND_BY_QR = 41;

    public static final int EVENT_USER_AUDIO_PLAYER_PLAY = 42;
    public static final int EVENT_USER_AUDIO_PLAYER_PAUSE = 43;
    public static final int EVENT_USER_AUDIO_PLAYER_PREV = 44;
    public static final int EVENT_USER_AUDIO_PLAYER_NEXT = 45;
    public static final int EVENT_USER_AUDIO_PLAYER_SHUFFLE = 46;

    public static final int EVENT_CHANNEL_ACT_STREAM_AUDIO = 47;
    public static final int EVENT_CHANNEL_ACT_STREAM_VIDEO = 48;
    public static final int EVENT_CHANNEL_ACT_DOWNLOAD_ATTACHMENT = 49;
    public static final int EVENT_CHANNEL_ACT_VIEW_PROFILE = 50;
    public static final int EVENT_CHANNEL_ACT_SUBSCRIBE = 51;
    public static final int EVENT_CHANNEL_ACT_UNSUBSCRIBE = 52;
    public static final int EVENT_CHANNEL_ACT_VIEW_IMAGE_ATTACH = 53;
    public static final int EVENT_CHANNEL_ACT_SEARCH_CONTENT = 54;
    public static final int EVENT_CHANNEL_ACT_SHARE_CONTENT = 55;

    public static final int EVENT_USER_BROWSING_OPEN_URL = 56;
    public static final int EVENT_USER_BROWSING_NAVIGATE_URL = 57;
    public static final int EVENT_USER_BROWSING_SHARE_URL = 58;
    public static final int EVENT_USER_BROWSING_COPY_URL = 59;
    public static final int EVENT_USER_BROWSING_SEARCH_CONTENT = 60;



    /**
     * Raw HashMap from boxed screen id to the screen string. Because the map is untyped, every
     * read casts its value to String. The string, not the constant name, is what gets sent, so
     * editing a value changes the reported screen name.
     */
    private static final HashMap TrackerScreen;
    static {
        TrackerScreen = new HashMap();
        TrackerScreen.put(SCREEN_UNDEF, "screen_undefined");
        TrackerScreen.put(SCREEN_MAIN, "screen_main_activity");
        TrackerScreen.put(SCREEN_UPDATES, "screen_updates");
        TrackerScreen.put(SCREEN_PROFILE, "screen_profile");
        TrackerScreen.put(SCREEN_FRIEND_PROFILE, "screen_friend_profile");
        TrackerScreen.put(SCREEN_ROOM_CHAT, "screen_room_chat");
        TrackerScreen.put(SCREEN_ROOM_GROUP, "screen_room_group");
        TrackerScreen.put(SCREEN_ROOM_BROADCAST, "screen_room_broadcast");
        TrackerScreen.put(SCREEN_ROOM_CHANNEL, "screen_room_channel");
        TrackerScreen.put(SCREEN_CHANNEL_VIEWER, "screen_channel_viewer");
        TrackerScreen.put(SCREEN_NEW_CHAT, "screen_new_chat");
        TrackerScreen.put(SCREEN_LOGIN_EMAIL, "screen_login_email");
        TrackerScreen.put(SCREEN_PHONE_VERIFY, "screen_phone_verify");
        TrackerScreen.put(SCREEN_ABOUT, "screen_about");
        TrackerScreen.put(SCREEN_FIZZLINK, "screen_fizzlink");
        TrackerScreen.put(SCREEN_CALL_HISTORY, "screen_call_history");
        TrackerScreen.put(SCREEN_PROFILE_GROUP, "screen_profile_group");
        TrackerScreen.put(SCREEN_CALL, "screen_call");
        TrackerScreen.put(SCREEN_PROFILE_IMAGE_VIEWER, "screen_profile_Image_viewer");
        TrackerScreen.put(SCREEN_IN_APP_BROWSER, "in_app_browser");
    }

    /**
     * Raw map from category id to the category string that TrackEvent passes first into its event
     * chain.
     */
    private static final HashMap Category;
    static {
        Category = new HashMap();
        Category.put(CATEGORY_UNDEF, "CATEGORY_UNDEFINED");
        Category.put(CATEGORY_EVENT_CHAT, "EVENT_CHAT");
        Category.put(CATEGORY_EVENT_GROUP, "EVENT_GROUP");
        Category.put(CATEGORY_EVENT_STATUS_COMMENT, "EVENT_STATUS_COMMENT");
        Category.put(CATEGORY_EVENT_REGISTRATION, "EVENT_REGISTRATION");
        Category.put(CATEGORY_EVENT_USER_PERSONAL, "EVENT_USER_PERSONAL");
        Category.put(CATEGORY_EVENT_CHANNEL_ACTIVITY, "EVENT_CHANNEL_ACTIVITY");
        Category.put(CATEGORY_EVENT_USER_BROWSING, "EVENT_USER_BROWSING");
    }
    /**
     * Raw map from event id to the event string, which is the second value TrackEvent passes into
     * its chain. The strings are sent as they stand, so the channel-activity entries go out
     * without the event_ prefix that the other entries carry.
     */
    private static final HashMap Event;
    static {
        Event = new HashMap();
        Event.put(EVENT_UNDEF, "event_undefined");
        Event.put(EVENT_CHAT_FIRST_SEND_MESSAGE, "event_chat_first_send_message");
        Event.put(EVENT_CHAT_SEND_STICKER, "event_chat_send_sticker");
        Event.put(EVENT_CHAT_SEND_BROADCAST, "event_chat_send_broadcast");
        Event.put(EVENT_CHAT_SEND_VOICE, "event_chat_send_voice");
        Event.put(EVENT_CHAT_SEND_BLITZ, "event_chat_send_blitz");
        Event.put(EVENT_CHAT_SEND_CONTACT, "event_chat_send_contact");
        Event.put(EVENT_CHAT_SEND_FIZZLINK, "event_chat_send_fizzlink");
        Event.put(EVENT_CHAT_SEND_FROM_GALLERY, "event_chat_send_from_gallery");
        Event.put(EVENT_CHAT_SEND_ATTACHMENT, "event_chat_send_attachment");
        Event.put(EVENT_CHAT_CALL_FRIEND, "event_chat_call_friend");
        Event.put(EVENT_CHAT_SEARCH_CONTENT, "event_chat_search_content");

        Event.put(EVENT_GROUP_FIRST_SEND_MESSAGE, "event_group_first_send_message");
        Event.put(EVENT_GROUP_SEND_STICKER, "event_group_send_sticker");
        Event.put(EVENT_GROUP_SEND_VOICE, "event_group_send_voice");
        Event.put(EVENT_GROUP_SEND_CONTACT, "event_group_send_contact");
        Event.put(EVENT_GROUP_SEND_FIZZLINK, "event_group_send_fizzlink");
        Event.put(EVENT_GROUP_SEND_FROM_GALLERY, "event_group_send_from_gallery");
        Event.put(EVENT_GROUP_SEND_ATTACHMENT, "event_group_send_attachment");
        Event.put(EVENT_GROUP_SEARCH_CONTENT, "event_group_search_content");

        Event.put(EVENT_STATUS_COMMENT_FIRST_SEND, "event_status_comment_first_send");
        Event.put(EVENT_STATUS_COMMENT_SEND_VOICE, "event_status_comment_send_voice");
        Event.put(EVENT_STATUS_COMMENT_SEND_FIZZLINK, "event_status_comment_send_fizzlink");
        Event.put(EVENT_STATUS_COMMENT_SEND_IMAGE, "event_status_comment_send_image");

        Event.put(EVENT_REGISTRATION_LOGIN_EMAIL, "event_registration_login_email");
        Event.put(EVENT_REGISTRATION_PHONE_VERIFY, "event_registration_phone_verify");
        Event.put(EVENT_REGISTRATION_NEW_PROFILE, "event_registration_new_profile");

        Event.put(EVENT_USER_CREATE_GROUP, "event_user_create_group");
        Event.put(EVENT_USER_CREATE_BC_ROOM, "event_user_create_bc_room");
        Event.put(EVENT_USER_CREATE_CATEGORY_CONTACT, "event_user_create_category_contact");
        Event.put(EVENT_USER_INVITE_FRIEND, "event_user_invite_friend");
        Event.put(EVENT_USER_CHANGE_WALLPAPER, "event_user_change_wallpaper");
        Event.put(EVENT_USER_CREATE_SHORTCUT, "event_user_create_shortcut");
        Event.put(EVENT_USER_RATE_BRADERA, "event_user_rate_bradera");
        Event.put(EVENT_USER_SEND_FEEDBACK, "event_user_send_feedback");
        Event.put(EVENT_USER_VIEW_CONTRIBUTORS, "event_user_view_contributors");
        Event.put(EVENT_USER_VIEW_DETAILS_FILE_INFO, "event_user_view_detail_file_info");
        Event.put(EVENT_USER_CROP_PHOTO_FOR_PP, "event_user_crop_photo_for_pp");
        Event.put(EVENT_USER_CROP_PHOTO_FOR_GROUP_PP, "event_user_crop_photo_for_group_pp");
        Event.put(EVENT_USER_SORT_FIZZLINK, "event_user_sort_fizzlink");
        Event.put(EVENT_USER_SUPERBACKUP_BACKUP, "event_user_superbackup_backup");

        Event.put(EVENT_USER_ADD_FRIEND_BY_QR, "event_user_add_friend_by_qr");

        Event.put(EVENT_USER_AUDIO_PLAYER_PLAY, "event_user_audio_player_play");
        Event.put(EVENT_USER_AUDIO_PLAYER_PAUSE, "event_user_audio_player_pause");
        Event.put(EVENT_USER_AUDIO_PLAYER_PREV, "event_user_audio_player_prev");
        Event.put(EVENT_USER_AUDIO_PLAYER_NEXT, "event_user_audio_player_next");
        Event.put(EVENT_USER_AUDIO_PLAYER_SHUFFLE, "event_user_audio_player_shuffle");

        Event.put(EVENT_CHANNEL_ACT_STREAM_AUDIO, "channel_act_stream_audio");
        Event.put(EVENT_CHANNEL_ACT_STREAM_VIDEO, "channel_act_stream_video");
        Event.put(EVENT_CHANNEL_ACT_DOWNLOAD_ATTACHMENT, "channel_act_download_attachment");
        Event.put(EVENT_CHANNEL_ACT_VIEW_PROFILE, "channel_act_view_profile");
        Event.put(EVENT_CHANNEL_ACT_SUBSCRIBE, "channel_act_subscribe");
        Event.put(EVENT_CHANNEL_ACT_UNSUBSCRIBE, "channel_act_unsubscribe");
        Event.put(EVENT_CHANNEL_ACT_VIEW_IMAGE_ATTACH, "channel_act_view_image_attach");
        Event.put(EVENT_CHANNEL_ACT_SEARCH_CONTENT, "channel_act_search_content");
        Event.put(EVENT_CHANNEL_ACT_SHARE_CONTENT, "channel_act_share_content");

        Event.put(EVENT_USER_BROWSING_OPEN_URL, "event_user_browsing_open_url");
        Event.put(EVENT_USER_BROWSING_NAVIGATE_URL, "event_user_browsing_navigate_url");
        Event.put(EVENT_USER_BROWSING_SHARE_URL, "event_user_browsing_share_url");
        Event.put(EVENT_USER_BROWSING_COPY_URL, "event_user_browsing_copy_url");
        Event.put(EVENT_USER_BROWSING_SEARCH_CONTENT, "event_user_browsing_search_content");
    }

    /**
     * Checks the three ids in order (screen, category, event) and stops at the first one with no
     * map entry; an event is sent only when all three resolve. For example,
     * TrackEvent(SCREEN_ROOM_CHAT, CATEGORY_EVENT_CHAT, EVENT_CHAT_SEND_VOICE, null) resolves to
     * screen_room_chat, EVENT_CHAT and event_chat_send_voice with an empty label. A screen id of
     * 20 logs an error and sends nothing.
     */
    public void TrackEvent(int screenId, int category, int eventId, String label){
        // The tracker is fetched before any id is checked, so getTracker runs even when the call
        // is later rejected.
        ag tracker = getTracker();
        // Starts from the undefined name, which the error branch logs when the screen id is not
        // found.
        String screen = (String) TrackerScreen.get(SCREEN_UNDEF);
        if (TrackerScreen.containsKey(screenId)){
            screen = (String) TrackerScreen.get(screenId);
            // tracker.b receives the screen name here, before category and event are checked, so
            // this call happens even if the event is rejected afterwards.
            tracker.b(screen);

            String cat = (String) Category.get(CATEGORY_UNDEF);
            if (Category.containsKey(category)){
                cat = (String) Category.get(category);
                // As with screen and category, the undefined event name only feeds the error log;
                // an unknown event id never reaches tracker.a.
                String evtId = (String) Event.get(EVENT_UNDEF);
                if (Event.containsKey(eventId)){
                    evtId = (String) Event.get(eventId);
                    // A null label becomes the empty string, so the chain and the debug line below
                    // always receive a string.
                    if (label == null) label = "";
                    // The category, event and label strings go in that order into the chain
                    // started on a new m, and its final result is passed to tracker.a. This is the
                    // only place in the class where an event is sent.
                    tracker.a(new m().a(cat).b(evtId).c(label).a());
                    Log.d(TAG, ">>> TrackEvent: (VALID) ::" + screen + " " + cat + " " + evtId+ " " +label);
                } else{
                    // Each rejection branch only logs an error. Nothing is thrown and the caller
                    // gets no result, so an unknown id shows up only in the log.
                    Log.e(TAG, ">>> TrackEvent event: [INVALID!!!] ::" + evtId);
                }
            } else{
                Log.e(TAG, ">>> TrackEvent category: [INVALID!!!] ::" + cat);
            }
        } else{
            Log.e(TAG, ">>> TrackEvent screen: [INVALID!!!] ::" + screen);
        }
    }

    /**
     * Uses the same screen lookup as TrackEvent. After passing the name to tracker.b, it sends the
     * built result of a new q through tracker.a instead of an event. For example,
     * trackScreen(SCREEN_ABOUT) uses screen_about, while trackScreen(-1) only logs an error.
     */
    public void trackScreen(int screenId){
        ag tracker = getTracker();
        String screen = (String) TrackerScreen.get(SCREEN_UNDEF);
        if (TrackerScreen.containsKey(screenId)){
            screen = (String) TrackerScreen.get(screenId);
            tracker.b(screen);
            tracker.a(new q().a());
            Log.d(TAG, ">>> trackScreen: (VALID) ::" + screen);
        } else {
            Log.e(TAG, ">>> trackScreen: [INVALID!!!] ::" + screen);
        }
    }


    /**
     * On each call, gets an object from h.a(this) and returns what its a method yields for the
     * global_tracker XML resource; this class caches nothing. synchronized locks on the
     * application instance, so only this lookup is serialized across threads, not the map reads or
     * sends in the callers.
     */
    private synchronized ag getTracker() {
        h analytics = h.a(this);
        return analytics.a(R.xml.global_tracker);
    }


    /**
     * super.attachBaseContext must run first because MultiDex.install works through the attached
     * context. Installing here, before onCreate, lets classes from the secondary dex files load
     * during the rest of startup.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Runs on each configuration change, such as a locale or orientation change. It logs the
     * current default language and then calls AlbusUtils.setActivityLocalization(this) again,
     * repeating the step done in onCreate.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "... onConfigurationChanged MainApp:" + Locale.getDefault().getLanguage());
        AlbusUtils.setActivityLocalization(this);
    }


    /**
     * AsyncTask is preloaded before super.onCreate, and localization is applied after it;
     * onConfigurationChanged later repeats only the localization call.
     */
    public void onCreate(){
        // Load the AsyncTask class early, on the main thread
        try {
            // On older Android releases AsyncTask binds its internal handler to the thread that
            // first loads the class, so loading it here keeps its callbacks on the main thread. A
            // ClassNotFoundException is ignored and startup continues.
            Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException ignore) {
        }

        super.onCreate();

        AlbusUtils.setActivityLocalization(this);
    }

}
