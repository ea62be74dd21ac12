/*
 * Translates an incoming action string into a Constant.ActivityAction by exact string equality
 * (compareTo returning 0) against a fixed list of action names, and returns UNDEFINED when nothing
 * matches.
 */
package com.bradera.base;

import com.bradera.util.Log;

public class Action {
    public static Constant.ActivityAction getActivityAction(String result) {
        Log.d("Action", "@@@ getActivityAction:" + result);
        Constant.ActivityAction type = Constant.ActivityAction.UNDEFINED;
        // Checks run in order and stop at the first match; a null result throws
        // NullPointerException here, after the log line has run.
        if (result.compareTo("com.bradera.action.DISPLAYMAINUI") == 0) {
            type = Constant.ActivityAction.MAIN;
        } else if (result.compareTo("com.bradera.action.HASFRIENDREQUEST") == 0) {
            type = Constant.ActivityAction.FRIENDS_REQUEST;
        } else if (result.compareTo("com.bradera.action.HASNEWFRIEND") == 0) {
            type = Constant.ActivityAction.NEW_FRIENDS;
        } else if (result.compareTo("com.bradera.action.HASNEWMESSAGE") == 0) {
            type = Constant.ActivityAction.CHAT_MESSAGE;
        } else if (result.compareTo("com.bradera.action.NEWMESSAGEPOOLRECEIVE") == 0) {
            type = Constant.ActivityAction.GROUPS_MESSAGE;
        } else if (result.compareTo("com.bradera.action.HASGROUP_DELETE") == 0 ||
                result.compareTo("com.bradera.action.TOPICPOOLDELETED") == 0) {
            type = Constant.ActivityAction.GROUPS_DELETE;
        } else if (result.compareTo("com.bradera.action.NEWTOPICRECEIVE") == 0) {
            type = Constant.ActivityAction.GROUPS_INVITATION;
        }
        return type;
    }
}
