/*
 * Shared constants only: string keys and field names, two int type codes, two default type labels,
 * and five enums for activity actions, contact kinds, friend-list kinds, registration outcomes and
 * registration stages. Every member is either a static final value or an enum constant.
 */
package com.bradera.base;

public class Constant {
    public static final String PREF_KEY_PROFILE = "profile";
    public static final String PREF_KEY_PROFILE_EMAIL = "profile_email";

    /**
     * Distinct from TYPE_NAME (2), so the two codes can be told apart when stored in one int
     * field.
     */
    public static final int TYPE_EMAIL = 1;
    public static final String EMAIL_TYPE = "type";

    public static final String TYPE_EMAIL_DEFAULT = "Mobile";

    public static final String PHONE = "phone";
    public static final String PHONE_TYPE = "phone_type";

    public static final String PHONE_TYPE_DEFAULT = "Mobile";

    public static final int TYPE_NAME = 2;
    public static final String NAME = "name";

    public static final String COUNTRY = "country";

    public static final String BIRTHDAY = "birthday";

    public static final String GENDER = "gender";

    public static final String FACEBOOK_ID = "fbid";

    public static final String IS_VERIFIED = "is_verified";

    public static final String IS_CONNECTED = "is_connected";

    public static final String NEW_FRIEND_ID = "newfriendid";

    public static final String STATUS = "status";

    /**
     * Holds the same string as STATUS, so both constants name the same key wherever keys are
     * compared by value.
     */
    public static final String PREF_KEY_USERSTATUS = "status";

    public static final String STATUS_DATE = "status_date";

    public static final String IS_LIKE_THIS_STATUS = "is_like_this_status";

    public static final String IS_LIKE_MY_STATUS = "is_like_my_status";

    public static final String NOTIFIED = "notif";

    public static final String PREF_KEY_NOTIF_CLICKED = "notif_sum";

    public static final String PREV_NOTIF_LIKE = "prev_notif_like";

    public static final String PREV_NOTIF_COMMENT = "prev_notif_comment";

    public static final String NOTIF_CLICKED = "notif_clicked";

    public static final String NOTIF_LIKE = "notif_like";

    public static final String NOTIF_COMMENT = "notif_comment";

    /**
     * These two values use camelCase rather than the snake_case of the other keys, so each key
     * string must be matched exactly as written.
     */
    public static final String GROUP_IMAGETHUMB = "imageThumbURI";

    public static final String GROUP_IMAGEPATH = "imagePath";

    public static final String USER_HAS_DISMISS_REGISTER_EMAIL = "user_has_dismiss_register_email";

    public static final String INVITOR = "invitor";

    /**
     * Each enum's ordinal() follows declaration order, so inserting or reordering constants shifts
     * the ordinal of every later one, while appending at the end keeps existing ordinals.
     */
    public enum ActivityAction {

        UNDEFINED,
        MAIN,
        CHAT_MESSAGE,
        GROUPS_MESSAGE,
        GROUPS_DELETE,
        NEW_FRIENDS,
        FRIENDS_REQUEST,
        GROUPS_INVITATION

    }

    public enum ContactType {

        UNCATFIZ, // a device contact but is not bradera user
        BRADERA // a device contact but is also bradera user.

    }

    public enum FriendsType {

        FRIEND,
        GROUP,
        NOTFRIEND,
        SUGGESTIONS

    }

    public enum RegistrationResult {

        REGISTRATION_SUCCESS,
        REGISTRATION_GENERAL_ERROR,
        REGISTRATION_ALREADY_REGISTERED,
        REGISTRATION_NOT_REGISTERED,
        REGISTRATION_INVALID_REGISTER,
        REGISTRATION_INVALID_ORGANIZATION_ID,
        REGISTRATION_AUTHENTICATION_ERROR,
        REGISTRATION_ALREADY_ACTIVATED

    }

    /**
     * UNDEFINED is declared first, so it has ordinal 0 and is the element at values()[0].
     */
    public enum RegistrationState {

        UNDEFINED,
        REGISTERED,
        WAITFORPROFILE,
        VERIFIED,
        COMPLETE

    }
}
