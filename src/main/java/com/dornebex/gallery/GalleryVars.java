/*
 * Collects shared constants for the gallery: content type codes, state codes, layout numbers and
 * fixed strings. It also holds one mutable static state, read through getState and set through
 * setState.
 */
package com.dornebex.gallery;

public class GalleryVars {
    /**
     * Type codes: UNDEFINED is 0, PHOTO_URI is 1 and VIDEO_URI is 2, so numeric order differs from
     * declaration order.
     */
    public static final int UNDEFINED=0;
    public static final int VIDEO_URI=2;
    public static final int PHOTO_URI=1;

    public static final int VISIBLE_THRESOLD=30;

    /**
     * Each string is fixed text that other code compares or passes; changing one changes it for
     * every user of the constant, and some values contain spaces.
     */
    public static final String PAGE_FROM="PAGE_FROM";
    public static final String PREVIOUS_STATE_AS_FULLSCREEN="FullScreenActivity";
    public static final String PREVIOUS_STATE_AS_VIDEO="GalleryVideoActivity";

    public static final String G_PAGEID="gallery_pageid";
    public static final String G_CHATID="gallery_chatid";
    public static final String G_PERSONID="gallery_person id";

    public static final String G_ITEMS="gallery_items";
    public static final String G_FOLDERPOSITION="gallery_folder_position";
    public static final String G_FOLDERNAME="gallery_folder_name";
    public static final String G_POSITION="gallery_position";
    public static final String G_ADDITIONALRULE="gallery_additional_desc";
    public static final String G_OTHERGALLERY="gallery_other_gallery";

    public static final String G_GROUPSSELECTED="gallery_groups_selected";
    public static final String G_USERSSELECTED="gallery_users_selected";
    public static final String G_FIZZLINKMESSAGE="gallery_fizzlink_message";

    public static final String G_SLINK="gallery_slink";
    public static final String G_CHOSENIDENTITY="gallery_chosen_identity";
    public static final String G_SLINKURI="gallery_slink_uri";

    public static final String INTENT_FULLSCREEN_GROUPS="FullScreenActivity_Groups";
    public static final String INTENT_FULLSCREEN_USERS="FullScreenActivity_Users";
    public static final String INTENT_FULLSCREEN_GROUPSLIST="FullScreenActivity_Groups List";
    public static final String INTENT_FULLSCREEN_USERSLIST="FullScreenActivity_Users List";

    public static final String INTENT_PREVIOUS_FULL_SCREEN_STATE="Previous Full Screen";

    public static final String INTENT_GALLERYSENT="Gallery_Sent";
    public static final String INTENT_GALLERYPHOTO_FILES="GalleryPhoto_Uri and Caption";
    public static final String INTENT_GALLERYVIDEO_FILES="GalleryVideo_Uri and Caption";

    public static final String INTENT_GALLERYFIZZLINK_CHATORGROUPIDENTITY="Identity";
    public static final String INTENT_GALLERYFIZZLINK_CHATORGROUP="From chat or group";
    public static final String INTENT_GALLERYFIZZLINK_USERNAME="Name from chat";
    public static final String INTENT_GALLERYFIZZLINK_USERID="Id from chat";
    public static final String INTENT_GALLERYFIZZLINK_GROUPNAME="Name from group";
    public static final String INTENT_GALLERYFIZZLINK_GROUPID="Id from group";

    /**
     * Four state codes, 0 to 3, for the value held in mState.
     */
    public static final int STATE_PHOTO=0;
    public static final int STATE_VIDEO=1;
    public static final int STATE_PHOTO_OPEN=2;
    public static final int STATE_VIDEO_OPEN=3;
    /**
     * Starts at 0, which equals STATE_PHOTO, until setState is called; setState stores any int
     * without checking it against the STATE_ codes.
     */
    private static int mState;
    public static int getState(){
        return mState;
    }

    public enum VideoSendState{
        SHARE,
        SEND
    }

    public static void setState(int _state){
        mState=_state;
    }

    /**
     * Two distinct origin codes, 1 and 2; neither uses 0.
     */
    public static final int PICKED_FROM_INSIDE_GALLERY=1;
    public static final int PICKED_FROM_OTHER_GALLERY=2;

    /**
     * Plain ints; the unit of SPACE_COLUMN_WIDTH is set by whichever code applies it.
     */
    public static final int COLUMN_NUMBER=2;
    public static final int SPACE_COLUMN_WIDTH=8;


    /**
     * Five more fixed strings, all distinct from each other.
     */
    public static final String KEY_BUNDLE_DIRECTORIES="Bundle Directories";
    public static final String KEY_LOADED_DIRECTORIES="Loaded Directories";
    public static final String KEY_PARENT_DIRECTORIES="Parent Directories";
    public static final String KEY_TOTAL_LOADED_FILES="Loaded Files Size";
    public static final String KEY_STORAGES="Storages";
}
