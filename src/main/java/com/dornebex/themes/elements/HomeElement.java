/*
 * Holds the home screen settings of a theme as strings in the map inherited from Element: colors
 * for notifications, the profile dialog and search text, plus names for the tab bitmaps. Each
 * getter pairs contains with get for one key and returns null when the key is absent or was set to
 * null. Each setter stores its argument under one key, replacing any earlier value. Nothing here
 * turns these strings into colors or bitmaps or checks their format; that is left to whatever
 * reads the element. Calls can come in any order, since the map is the only state.
 */
package com.dornebex.themes.elements;

import com.bradera.util.Log;

/**
 * Keys are local to each instance's map, so the same key strings in another element class do not
 * collide with these.
 */
public class HomeElement extends Element {

    /**
     * Log tag passed with each accessor call below.
     */
    public static final String TAG          = HomeElement.class.getSimpleName();

    /**
     * Fixed label for this element; this class never reads it.
     */
    public static  final String NAME                                    = "home";

    /**
     * Keys for the notification and profile dialog settings, each mapping to one plain string
     * value.
     */
    public static  final String NOTIFICATION_BACKGROUND_COLOR           = "notification_background_color";
    public static  final String NOTIFICATION_TEXT_COLOR                 = "notification_text_color";
    public static  final String PROFILE_DIALOG_BACKGROUND               = "profile_dialog_background";

    /**
     * Search text keys come in pairs, a base key and one with the _alternative suffix. The two are
     * stored independently, so setting one leaves the other unset, and the other's getter returns
     * null.
     */
    public static  final String SEARCH_TEXT_COLOR                       = "search_text_color";
    public static  final String SEARCH_TEXT_COLOR_ALTERNATIVE           = "search_text_color_alternative";
    public static  final String SEARCH_TEXT_HIGHLIGHT_COLOR             = "search_text_highlight_color";
    public static  final String SEARCH_TEXT_HIGHLIGHT_COLOR_ALTERNATIVE = "search_text_highlight_color_alternative";
    public static  final String SEARCH_TEXT_HINT_COLOR                  = "search_text_hint_color";
    public static  final String SEARCH_TEXT_HINT_COLOR_ALTERNATIVE      = "search_text_hint_color_alternative";

    /**
     * Tab bitmap keys, with a selected and an unselected entry for each of the chats, friends,
     * groups and updates tabs. Each of the eight is stored on its own, so a tab can have one state
     * set and not the other.
     */
    public static  final String TAB_CHATS_BITMAP_SELECTED       = "tab_chats_bitmap_selected";
    public static  final String TAB_CHATS_BITMAP_UNSELECTED     = "tab_chats_bitmap_unselected";
    public static  final String TAB_FRIENDS_BITMAP_SELECTED     = "tab_friends_bitmap_selected";
    public static  final String TAB_FRIENDS_BITMAP_UNSELECTED   = "tab_friends_bitmap_unselected";
    public static  final String TAB_GROUPS_BITMAP_SELECTED      = "tab_groups_bitmap_selected";
    public static  final String TAB_GROUPS_BITMAP_UNSELECTED    = "tab_groups_bitmap_unselected";
    /**
     * The only tab key that is not split into selected and unselected states.
     */
    public static  final String TAB_INDICATOR_COLOR           = "tab_indicator_color";
    public static  final String TAB_UPDATES_BITMAP_SELECTED     = "tab_updates_bitmap_selected";
    public static  final String TAB_UPDATES_BITMAP_UNSELECTED   = "tab_updates_bitmap_unselected";

    /**
     * Works like each getter in this class: before setNotificationBackgroundColor runs it returns
     * null, and after setNotificationBackgroundColor("#202020") it returns "#202020". After a call
     * with null it still returns null, although contains now reports the key.
     */
    public String getNotificationBackgroundColor() {
        Log.d( TAG, "-- getNotificationBackgroundColor() --" );

        return contains( NOTIFICATION_BACKGROUND_COLOR ) ? get( NOTIFICATION_BACKGROUND_COLOR ) : null;
    }

    public String getNotificationTextColor() {
        Log.d( TAG, "-- getNotificationTextColor() --" );

        return contains( NOTIFICATION_TEXT_COLOR ) ? get( NOTIFICATION_TEXT_COLOR ) : null;
    }

    public String getProfileDialogBackground() {
        Log.d( TAG, "-- getProfileDialogBackground() --" );

        return contains( PROFILE_DIALOG_BACKGROUND ) ? get( PROFILE_DIALOG_BACKGROUND ) : null;
    }

    /**
     * Returns only the base value and does not fall back to SEARCH_TEXT_COLOR_ALTERNATIVE when the
     * base key is missing.
     */
    public String getSearchTextColor() {
        Log.d( TAG, "-- getSearchTextColor() --" );

        return contains( SEARCH_TEXT_COLOR ) ? get( SEARCH_TEXT_COLOR ) : null;
    }

    /**
     * Independent of getSearchTextColor: with only the base key set to "#FFFFFF", this returns
     * null.
     */
    public String getSearchTextColorAlternative() {
        Log.d( TAG, "-- getSearchTextColorAlternative() --" );

        return contains( SEARCH_TEXT_COLOR_ALTERNATIVE ) ? get( SEARCH_TEXT_COLOR_ALTERNATIVE ) : null;
    }

    public String getSearchTextHighlightColor() {
        Log.d( TAG, "-- getSearchTextHighlightColor() --" );

        return contains( SEARCH_TEXT_HIGHLIGHT_COLOR ) ? get( SEARCH_TEXT_HIGHLIGHT_COLOR ) : null;
    }

    public String getSearchTextHighlightColorAlternative() {
        Log.d( TAG, "-- getSearchTextHighlightColorAlternative() --" );

        return contains( SEARCH_TEXT_HIGHLIGHT_COLOR_ALTERNATIVE ) ? get( SEARCH_TEXT_HIGHLIGHT_COLOR_ALTERNATIVE ) : null;
    }

    public String getSearchTextHintColor() {
        Log.d( TAG, "-- getSearchTextHintColor() --" );

        return contains( SEARCH_TEXT_HINT_COLOR ) ? get( SEARCH_TEXT_HINT_COLOR ) : null;
    }

    public String getSearchTextHintColorAlternative() {
        Log.d( TAG, "-- getSearchTextHintColorAlternative() --" );

        return contains( SEARCH_TEXT_HINT_COLOR_ALTERNATIVE ) ? get( SEARCH_TEXT_HINT_COLOR_ALTERNATIVE ) : null;
    }

    /**
     * Returns the stored string for the selected state only. A caller needing both states must
     * also read getTabChatsBitmapUnselected, and either result may be null.
     */
    public String getTabChatsBitmapSelected() {
        Log.d( TAG, "-- getTabChatsBitmapSelected() --" );

        return contains( TAB_CHATS_BITMAP_SELECTED ) ? get( TAB_CHATS_BITMAP_SELECTED ) : null;
    }

    public String getTabChatsBitmapUnselected() {
        Log.d( TAG, "-- getTabChatsBitmapUnselected() --" );

        return contains( TAB_CHATS_BITMAP_UNSELECTED ) ? get( TAB_CHATS_BITMAP_UNSELECTED ) : null;
    }

    public String getTabFriendsBitmapSelected() {
        Log.d( TAG, "-- getTabFriendsBitmapSelected() --" );

        return contains( TAB_FRIENDS_BITMAP_SELECTED ) ? get( TAB_FRIENDS_BITMAP_SELECTED ) : null;
    }

    public String getTabFriendsBitmapUnselected() {
        Log.d( TAG, "-- getTabFriendsBitmapUnselected() --" );

        return contains( TAB_FRIENDS_BITMAP_UNSELECTED ) ? get( TAB_FRIENDS_BITMAP_UNSELECTED ) : null;
    }

    public String getTabGroupsBitmapSelected() {
        Log.d( TAG, "-- getTabGroupsBitmapSelected() --" );

        return contains( TAB_GROUPS_BITMAP_SELECTED ) ? get( TAB_GROUPS_BITMAP_SELECTED ) : null;
    }

    public String getTabGroupsBitmapUnselected() {
        Log.d( TAG, "-- getTabGroupsBitmapUnselected() --" );

        return contains( TAB_GROUPS_BITMAP_UNSELECTED ) ? get( TAB_GROUPS_BITMAP_UNSELECTED ) : null;
    }

    /**
     * Follows the same null rule as the other getters and returns the value exactly as stored.
     */
    public String getTabIndicatorColor() {
        Log.d( TAG, "-- getTabIndicatorColor() --" );

        return contains( TAB_INDICATOR_COLOR ) ? get( TAB_INDICATOR_COLOR ) : null;
    }

    public String getTabUpdatesBitmapSelected() {
        Log.d( TAG, "-- getTabUpdatesBitmapSelected() --" );

        return contains( TAB_UPDATES_BITMAP_SELECTED ) ? get( TAB_UPDATES_BITMAP_SELECTED ) : null;
    }

    public String getTabUpdatesBitmapUnselected() {
        Log.d( TAG, "-- getTabUpdatesBitmapUnselected() --" );

        return contains( TAB_UPDATES_BITMAP_UNSELECTED ) ? get( TAB_UPDATES_BITMAP_UNSELECTED ) : null;
    }

    /**
     * Works like each setter in this class: the argument is stored without validation, a later
     * call overwrites it, and null is kept as a value so the key stays present.
     */
    public void setNotificationBackgroundColor( String mNotificationBackgroundColor ) {
        Log.d( TAG, "-- setNotificationBackgroundColor() --" );

        set( NOTIFICATION_BACKGROUND_COLOR, mNotificationBackgroundColor );
    }

    public void setNotificationTextColor( String mNotificationTextColor ) {
        Log.d( TAG, "-- setNotificationTextColor() --" );

        set( NOTIFICATION_TEXT_COLOR, mNotificationTextColor );
    }

    public void setProfileDialogBackground( String mProfileDialogBackground ) {
        Log.d( TAG, "-- setProfileDialogBackground() --" );

        set( PROFILE_DIALOG_BACKGROUND, mProfileDialogBackground );
    }

    /**
     * Sets only the base search color; the alternative keeps whatever value, or absence, it had
     * before.
     */
    public void setSearchTextColor( String mSearchTextColor ) {
        Log.d( TAG, "-- setSearchTextColor() --" );

        set( SEARCH_TEXT_COLOR, mSearchTextColor );
    }

    public void setSearchTextColorAlternative( String mSearchTextColorAlternative ) {
        Log.d( TAG, "-- setSearchTextColorAlternative() --" );

        set( SEARCH_TEXT_COLOR_ALTERNATIVE, mSearchTextColorAlternative );
    }

    public void setSearchTextHighlightColor( String mSearchTextHighlightColor ) {
        Log.d( TAG, "-- setSearchTextHighlightColor() --" );

        set( SEARCH_TEXT_HIGHLIGHT_COLOR, mSearchTextHighlightColor );
    }

    public void setSearchTextHighlightColorAlternative( String mSearchTextHighlightColorAlternative ) {
        Log.d( TAG, "-- setSearchTextHighlightColorAlternative() --" );

        set( SEARCH_TEXT_HIGHLIGHT_COLOR_ALTERNATIVE, mSearchTextHighlightColorAlternative );
    }

    public void setSearchTextHintColor( String mSearchTextHintColor ) {
        Log.d( TAG, "-- setSearchTextHintColor() --" );

        set( SEARCH_TEXT_HINT_COLOR, mSearchTextHintColor );
    }

    public void setSearchTextHintColorAlternative( String mSearchTextHintColorAlternative ) {
        Log.d( TAG, "-- setSearchTextHintColorAlternative() --" );

        set( SEARCH_TEXT_HINT_COLOR_ALTERNATIVE, mSearchTextHintColorAlternative );
    }

    /**
     * Setting the selected bitmap does not touch the unselected one, so both setters are needed to
     * fill a tab.
     */
    public void setTabChatsBitmapSelected( String mTabChatsBitmapSelected ) {
        Log.d( TAG, "-- setTabChatsBitmapSelected() --" );

        set( TAB_CHATS_BITMAP_SELECTED, mTabChatsBitmapSelected );
    }

    public void setTabChatsBitmapUnselected( String mTabChatsBitmapUnselected ) {
        Log.d( TAG, "-- setTabChatsBitmapUnselected() --" );

        set( TAB_CHATS_BITMAP_UNSELECTED, mTabChatsBitmapUnselected );
    }

    public void setTabFriendsBitmapSelected( String mTabFriendsBitmapSelected ) {
        Log.d( TAG, "-- setTabFriendsBitmapSelected() --" );

        set( TAB_FRIENDS_BITMAP_SELECTED, mTabFriendsBitmapSelected );
    }

    public void setTabFriendsBitmapUnselected( String mTabFriendsBitmapUnselected ) {
        Log.d( TAG, "-- setTabFriendsBitmapUnselected() --" );

        set( TAB_FRIENDS_BITMAP_UNSELECTED, mTabFriendsBitmapUnselected );
    }

    public void setTabGroupsBitmapSelected( String mTabGroupsBitmapSelected ) {
        Log.d( TAG, "-- setTabGroupsBitmapSelected() --" );

        set( TAB_GROUPS_BITMAP_SELECTED, mTabGroupsBitmapSelected );
    }

    public void setTabGroupsBitmapUnselected( String mTabGroupsBitmapUnselected ) {
        Log.d( TAG, "-- setTabGroupsBitmapUnselected() --" );

        set( TAB_GROUPS_BITMAP_UNSELECTED, mTabGroupsBitmapUnselected );
    }

    /**
     * Writes the one indicator key, which has no selected or unselected variant.
     */
    public void setTabIndicatorColor( String mTabIndicatorColor ) {
        Log.d( TAG, "-- setTabIndicatorColor() --" );

        set( TAB_INDICATOR_COLOR, mTabIndicatorColor );
    }

    public void setTabUpdatesBitmapSelected( String mTabUpdatesBitmapSelected ) {
        Log.d( TAG, "-- setTabUpdatesBitmapSelected() --" );

        set( TAB_UPDATES_BITMAP_SELECTED, mTabUpdatesBitmapSelected );
    }

    /**
     * Last of the eight tab bitmap setters. Once all eight have run, the map holds one entry per
     * tab state alongside any other keys already set.
     */
    public void setTabUpdatesBitmapUnselected( String mTabUpdatesBitmapUnselected ) {
        Log.d( TAG, "-- setTabUpdatesBitmapUnselected() --" );

        set( TAB_UPDATES_BITMAP_UNSELECTED, mTabUpdatesBitmapUnselected );
    }
}
