/*
 * Shows the app's dialogs from one static entry point. A caller passes an int tag, its listener
 * interface, a Context, a Bundle of arguments and a FragmentManager, and showDialog builds one of
 * four DialogFragment kinds (alert, chooser, profile, custom) and shows it under a fixed fragment
 * tag. For some tags the new fragment is also kept in a static field for its kind. The listener
 * setters attach extra click listeners to whatever fragment that field holds, so they only reach a
 * dialog when called after the showDialog that stored it. dissmisDialog and isDialogShow read the
 * same fields. The nested interfaces are the listener types those setters accept, and
 * DialogInterface is a base listener that turns each dismissal into one onAction call.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Holds only static members, so every caller in the process shares the same remembered fragments.
 * Showing a new dialog of a kind replaces the earlier reference, whether or not that dialog is
 * still open.
 */
public class AlbusDialog {

    private static final String TAG = "AlbusDialog";

    /**
     * Latest custom fragment stored by showDialog. It is read by setOnActionClickListener's
     * default branch, setOnFizzlinkUploadListener and dissmisDialog. It is null until a custom
     * case that stores it has run, and nothing in this class sets it back to null.
     */
    private static CustomDialogFragment mCustom;
    /**
     * Latest alert fragment from the cases that store one; setOnActionClickListener, dissmisDialog
     * and isDialogShow depend on it. Alert cases that use the local variable leave it pointing at
     * the previously stored alert.
     */
    private static AlertDialogFragment mAlert;
    /**
     * Latest profile fragment stored by the generic and add-friend style cases;
     * setOnAddButtonClicked hands its listener to this one only.
     */
    private static ProfileDialogFragment mProfile;
    /**
     * Latest chooser fragment. Every chooser listener setter (updates, attach, long click, share,
     * file type, video resolution) goes to whatever this holds at call time.
     */
    private static ChooserDialogFragment mChooser;
    /**
     * Chooser built by the showDialog overload that takes a framework android.app.FragmentManager;
     * none of the listener setters in this class read it.
     */
    private static ChooserDialogFragmentNoSupportLib mChooserNoLibSupport;


    /* Switch Tag Costum Dialog ataupun ShowDialog*/
    public static final int DIALOG_PROFILE_FRAGMENT                      = 100;
    /**
     * The generic kind tags 100, 200 and 300 sit well above the purpose tags, so they cannot clash
     * with them. Each picks a fragment kind directly and stores it in that kind's field.
     */
    public static final int DIALOG_ALERT_FRAGMENT                        = 200;
    public static final int DIALOG_CHOOSER_FRAGMENT                      = 300;

    /**
     * Purpose tags from here on. Within showDialog's switch each value must be unique, since a
     * repeated constant case label does not compile. The tag also decides, in
     * setOnActionClickListener, whether a listener goes to the alert or the custom field.
     */
    public static final int DIALOG_BROADCAST_UP_NAV                      = 0;
    public static final int DIALOG_MULTIPLE_DELETE_CHAT                  = 1;
    public static final int DIALOG_MULTIPLE_DELETE_GROUP                 = 2;
    public static final int DIALOG_CHOOSER_PROFILE_PHOTO                 = 3;
    public static final int DIALOG_MULTIPLE_DELETE_CHAT_VIEW             = 4;
    public static final int DIALOG_MULTIPLE_DELETE_GROUP_VIEW            = 5;
    public static final int DIALOG_CHOOSER_UPDATES_CLICK                 = 6;
    public static final int DIALOG_UNFRIEND                              = 7;
    public static final int DIALOG_BLOCK                                 = 8;
    public static final int DIALOG_ADD_FRIEND                            = 9;
    public static final int DIALOG_NEW_FRIEND                            = 10;
    public static final int DIALOG_PENDING_FRIEND                        = 11;
    public static final int DIALOG_DEL_PENDING_FRIEND                    = 12;
    public static final int DIALOG_CLOSE_CREATE_GROUP                    = 13;
    public static final int DIALOG_CHOOSER_CREATE_GROUP                  = 14;
    public static final int DIALOG_MULTIPLE_DELETE_SHARED                = 15;
    public static final int DIALOG_CHOOSER_FRIEND_LONGCLICK              = 16;
    public static final int DIALOG_PHONENUMBER                           = 17;
    public static final int DIALOG_GENDER                                = 18;
    public static final int DIALOG_DELETE_GROUP_CONV_ALERT               = 19;
    public static final int DIALOG_BLOCK_ONE_NIC                         = 20;
    public static final int DIALOG_PROFILE_CUSTOM_TYPE1                  = 21;
    public static final int DIALOG_PROFILE_CUSTOM_TYPE2                  = 22;
    public static final int DIALOG_PROFILE_ADD_FIELD                     = 23;
    public static final int DIALOG_CHOOSER_SET_REGISTER                  = 24;
    public static final int DIALOG_CHOOSER_PROFILE_VIEW_PHOTO            = 25;
    public static final int DIALOG_BLACKLIST                             = 26;
    public static final int DIALOG_BLOCKNIC                              = 27;
    public static final int DIALOG_UNFRIEND_ON_FRIENDPROFILE             = 28;
    public static final int DIALOG_BLOCKNIC_ON_PROFILE                   = 29;
    public static final int DIALOG_NEW_GROUP_INVITATION                  = 30;
    public static final int DIALOG_GROUP_LEAVE_DROP                      = 31;
    public static final int DIALOG_CHOOSER_PROFILE_GROUP_PHOTO           = 32;
    public static final int DIALOG_MENU_GROUP_MEMBER                     = 33;
    public static final int DIALOG_SHARE_QRCODE                          = 34;
    /**
     * Numbered 47 although written between 34 and 35, so the next free value has to be checked
     * across the whole list, not taken from the neighbouring lines.
     */
    public static final int DIALOG_SHARE_FIZZLINK						 = 47;

    public static final int DIALOG_CHOOSER_PROMOTE 						  = 35;
    public static final int DIALOG_ATTACHED_PHOTO_CHOOSER 				  = 36;
    public static final int DIALOG_ATTACHED_VIDEO_CHOOSER 				  = 37;

    public static final int DIALOG_DELETE_CHAT       = 38;
    public static final int DIALOG_LONG_CLICK_ITEM_CHAT       = 39;
    public static final int DIALOG_GROUP_DELETE_NOTIF   = 40;
    public static final int DIALOG_REGISTER = 41;
    public static final int DIALOG_COMMENT_ITEM = 42;

    public static final int DIALOG_FRIEND_CATEGORY = 43;
    public static final int DIALOG_NEW_CATEGORY = 44;
    public static final int DIALOG_ADD_TO_CATEGORY = 45;
    public static final int DIALOG_RENAME_CATEGORY = 46;

    public static final int DIALOG_CHOOSER_FILE_TYPE             	   	 = 48;
    public static final int DIALOG_DELETE_CATEGORY                  	 = 49;
    public static final int DIALOG_REMOVE_FROM_CATEGORY                  = 50;
    public static final int DIALOG_BROADCAST_CHOOSE_CATEGORY             = 51;
    public static final int DIALOG_CHOOSER_VIDEO_RESOLUTION              = 52;
	public static final int DIALOG_UPLOAD_FIZZLINK						 = 53;
	public static final int DIALOG_UPLOAD_LARGE_WARN                	 = 54;
	public static final int DIALOG_LOADING                	 			 = 55;
	public static final int DIALOG_CANCEL_UPLOAD_FIZZLINK                = 56;
    public static final int DIALOG_DELETE_FIZZLINK						 = 57;
    public static final int DIALOG_CONTRIBUTORS							 = 58;


    public static final int DIALOG_FILE_DOESNT_EXIST					 = 59;
    public static final int DIALOG_BLOCK_NIC_ON_WHOISLIKE             	 = 60;
    public static final int DIALOG_BLOCK_NIC_ON_PROMOTE              	 = 61;
    public static final int DIALOG_ADD_PROMOTE_FRIEND             		 = 62;
    public static final int DIALOG_READD_FRIEND_FROM_WHOISLIKE             		 = 63;
    public static final int DIALOG_DEL_PENDING_FRIEND_FROM_WHOISLIKE   = 64;
    public static final int DIALOG_ADD_FRIEND_ON_COMMENT 			     = 65;
    public static final int DIALOG_LOGIN_ALERT				     = 66;
    public static final int DIALOG_ADD_FACEBOOK_FRIEND = 67;
    public static final int DIALOG_ADD_PROMOTE_FRIEND_ON_GROUP = 68;

    //Fizzlink Upload Size
    public static final int DIALOG_FIZZLINK_EXCEED_LIMIT_UPLOAD				     = 70;

    public static final int DIALOG_ADD_ON_RECEIVED_CONTACT				     = 71;
    public static final int DIALOG_READD_ON_RECEIVED_CONTACT				     = 72;
    public static final int DIALOG_DELETE_ON_RECEIVED_CONTACT				     = 73;
    public static final int DIALOG_ADMIN_DELETE_MESSAGE = 74;
    public static final int DIALOG_LEAVE_DROP_FROM_FRIEND = 75;
    public static final int DIALOG_CHOOSER_FRIEND_LONGCLICK_NOCATEGORY = 76;
    public static final int DIALOG_CHOOSER_CALL_HISTORY = 77;
    public static final int DIALOG_BLOCK_NIC_ON_CALL_HISTORY = 78;
    public static final int DIALOG_ATTACHED_CAMERA_CHOOSER = 79;
    public static final int DIALOG_ABOUT_CHANNEL = 80;
    public static final int DIALOG_WALLPAPER_CHANGE = 81;

    /* AlbusDialog, berisi cara ngeShow Dialog denganmenggunakan DialogFragment */

    /* Interface Click on Listener (Alert Fragment) */
    public static void setOnActionClickListener(int dialogTag, final AlbusDialog.OnActionClickListener clickListener) {
        // Picks the field by tag. Each listed tag is one whose showDialog case stores its alert in
        // mAlert, so the yes/no listener lands on that dialog. Every other tag goes to mCustom, so
        // a new alert tag that stores mAlert must also be listed here to be routed to it.
        switch (dialogTag) {
            case AlbusDialog.DIALOG_UNFRIEND_ON_FRIENDPROFILE:
            case AlbusDialog.DIALOG_DELETE_GROUP_CONV_ALERT:
            case AlbusDialog.DIALOG_BLOCKNIC_ON_PROFILE:
            case AlbusDialog.DIALOG_REGISTER:
            case AlbusDialog.DIALOG_GROUP_DELETE_NOTIF:
            case AlbusDialog.DIALOG_DELETE_CATEGORY:
            case AlbusDialog.DIALOG_CANCEL_UPLOAD_FIZZLINK:
            case AlbusDialog.DIALOG_DELETE_FIZZLINK:
            case AlbusDialog.DIALOG_LOGIN_ALERT:


                // Must follow showDialog for the same tag: mAlert is null before any alert is
                // stored, and otherwise it holds whichever alert was stored last. Example:
                // showDialog(DIALOG_REGISTER, …) followed by
                // setOnActionClickListener(DIALOG_REGISTER, l) gives l to that register alert.
                mAlert.setClickListener(clickListener);
                break;
            default:
                // Default branch for every unlisted tag, including chooser and profile tags. The
                // listener goes to the last stored custom fragment, and mCustom must already be
                // non-null here.
                mCustom.setClickListener(clickListener);
                break;
        }
    }

    /* Interface Click on Listener (Profile Fragment) */
    public static void setOnAddButtonClicked(AlbusDialog.OnAddButtonListener clickListener) {
        // Only profile cases that store mProfile can receive this listener: the generic profile,
        // add friend, the promote and re-add variants, and add on comment. DIALOG_NEW_FRIEND,
        // DIALOG_PENDING_FRIEND, DIALOG_BLACKLIST and DIALOG_NEW_GROUP_INVITATION keep their
        // fragment in a local, which this call does not reach.
        mProfile.setAddClickListener(clickListener);
    }

    /* Interface Click on Listener (Chooser Fragment) */
    public static void setOnUpdatesItemClicked(AlbusDialog.OnUpdatesClickedListener clickListener) {
        // Reaches the chooser from DIALOG_CHOOSER_UPDATES_CLICK, or any other case that stored
        // mChooser more recently; call it after showDialog.
        mChooser.setUpdateClickedListener(clickListener);
    }

    public static void setOnAttachItemClicked(AlbusDialog.OnAttachItemListener clickListener) {
        // Same mChooser target as the other chooser setters; after the attach photo, video or
        // camera cases it lands on that attach chooser.
        mChooser.setClickistener(clickListener);
    }

    /**
     * Attaches the delete and copy handler to the last chooser stored in mChooser, such as the one
     * from DIALOG_LONG_CLICK_ITEM_CHAT under the support FragmentManager. The framework overload
     * stores mChooserNoLibSupport instead, which this call does not touch.
     */
    public static void setOnItemLongClickedListener(AlbusDialog.OnItemLongClicked onItemLongClicked){ mChooser.setLongClickListener(onItemLongClicked); }

    /* Interface Click on Listener (Share QR-code Fragment) */
    public static void setOnShareButtonClicked(AlbusDialog.OnShareButtonListener clickListener) {
        // Java picks this overload when the argument's static type is OnShareButtonListener. A
        // variable typed as OnShareQRButtonListener selects the next overload instead, and both
        // forward to mChooser.
        mChooser.setShareClickListener(clickListener);
    }

    /* Interface Click on Listener (Share QR-code Fragment for interface ada tambahan save ke galery) */
    public static void setOnShareButtonClicked(AlbusDialog.OnShareButtonListener.OnShareQRButtonListener clickListener) {
        // Chosen for listeners typed as the QR variant, which adds onSaveToGallery.
        // DIALOG_SHARE_QRCODE and DIALOG_SHARE_FIZZLINK both store their chooser in mChooser, so
        // either can receive it.
        mChooser.setShareClickListener(clickListener);
    }

    /* Interface Click on Listener (Chooser file type choose) */
    public static void setChooserTypeFile(AlbusDialog.OnChooserTypeFile chooserTypeFileListener){
        // Meant for the DIALOG_CHOOSER_FILE_TYPE chooser; like every mChooser setter it binds to
        // whichever chooser was stored last.
        mChooser.setChooserFileTypeListener(chooserTypeFileListener);
    }

    /*Interface Click on listener (Chooser video resolution render) */
    public static void setOnChooserVideoResolutionClicked (AlbusDialog.OnChooserVideoResolutionListener onChooserVideoResolutionListener) {
        // For the DIALOG_CHOOSER_VIDEO_RESOLUTION chooser, which stores itself in mChooser.
        mChooser.setVideoResolutionListener(onChooserVideoResolutionListener);
    }

    public static void setOnFizzlinkUploadListener (AlbusDialog.OnFizzlinkUpload onFizzlinkUpload) {
        // Goes to mCustom, which DIALOG_UPLOAD_FIZZLINK and the other storing custom cases
        // overwrite. Call it right after showing the upload dialog and before another custom
        // dialog is stored.
        mCustom.setOnFizzlink(onFizzlinkUpload);
    }

    /* Open Dialog Method */
    public static void showDialog(int dialogTag, AlbusDialogInterface activityInterface, Context context, Bundle arguments, FragmentManager fm) {
        // Dialog yang listener-nya tidak diset lewat AlbusDialog cukup disimpan di variabel lokal
        AlertDialogFragment alertFragment;
        // These locals go out of scope when showDialog returns, so dissmisDialog and isDialogShow
        // never see the dialogs shown through them; activityInterface is their only callback path.
        ChooserDialogFragment chooserFragment;
        ProfileDialogFragment profileFragment;
        CustomDialogFragment customFragment;

        // Every case follows the same four steps: newInstance with the caller's Bundle,
        // setContext, setInterface, then show under its own fragment tag. The setters run before
        // show, which only adds the fragment and commits the transaction, so both values are set
        // before the FragmentManager creates the dialog. A tag matching no case shows nothing.
        switch (dialogTag) {
            // Generic chooser whose content comes from the Bundle. It is stored in mChooser so the
            // chooser setters can attach listeners after this returns.
            case AlbusDialog.DIALOG_CHOOSER_FRAGMENT:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                // The string is the FragmentManager tag, the key findFragmentByTag would use to
                // look this dialog up later.
                mChooser.show(fm, "CHOOSER_FRAGMENT");
                break;
            // Generic alert stored in mAlert. DIALOG_ALERT_FRAGMENT is not among
            // setOnActionClickListener's listed tags, so a listener passed with this tag goes to
            // mCustom.
            case AlbusDialog.DIALOG_ALERT_FRAGMENT:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "ALERT_FRAGMENT");
                break;
            // Generic profile, stored in mProfile for setOnAddButtonClicked.
            case AlbusDialog.DIALOG_PROFILE_FRAGMENT:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "PROFILE_FRAGMENT");
                break;

            case AlbusDialog.DIALOG_BROADCAST_UP_NAV :
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "BROADCAST_UP_NAV_DIALOG");
                break;
            // Profile photo choosers are kept local, so chooser setters called afterwards still
            // act on the previous mChooser.
            case AlbusDialog.DIALOG_CHOOSER_PROFILE_PHOTO:
                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "CHOOSE_PROFILE_PHOTO");
                break;
            case AlbusDialog.DIALOG_CHOOSER_PROFILE_GROUP_PHOTO:
                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "CHOOSER_PROFILE_GROUP_PHOTO");
                break;

            case AlbusDialog.DIALOG_MULTIPLE_DELETE_CHAT:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "MULTIPLE_DELETE_CHAT");
                break;

            case AlbusDialog.DIALOG_MULTIPLE_DELETE_GROUP:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "MULTIPLE_DELETE_GROUP");
                break;

            case AlbusDialog.DIALOG_MULTIPLE_DELETE_CHAT_VIEW:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "MULTIPLE_DELETE_CHAT_VIEW");
                break;

            case AlbusDialog.DIALOG_MULTIPLE_DELETE_GROUP_VIEW:

                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "MULTIPLE_DELETE_GROUP_VIEW");
                break;

            // Stored in mChooser so setOnUpdatesItemClicked can attach the chat/profile listener
            // once this returns.
            case AlbusDialog.DIALOG_CHOOSER_UPDATES_CLICK:

                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);

                mChooser.show(fm, "CHOOSER_ON_UPDATES_CLICK");
                break;
            case AlbusDialog.DIALOG_UNFRIEND:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "UNFRIEND");
                break;
            case AlbusDialog.DIALOG_BLOCK:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "BLOCK_NEW_FRIEND");
                break;
            // The add-friend family stores mProfile, so setOnAddButtonClicked can register the
            // input callback afterwards.
            case AlbusDialog.DIALOG_ADD_FRIEND:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "ADD_FRIEND");
                break;
            case AlbusDialog.DIALOG_ADD_PROMOTE_FRIEND:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "ADD_PROMOTE_FRIEND");
                break;
            case AlbusDialog.DIALOG_READD_FRIEND_FROM_WHOISLIKE:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "READD_FRIEND_FROM_WHOISLIKE");
                break;
            case AlbusDialog.DIALOG_ADD_PROMOTE_FRIEND_ON_GROUP:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "ADD_PROMOTE_FRIEND_ON_GROUP");
                break;
            case AlbusDialog.DIALOG_ADD_FRIEND_ON_COMMENT:
                mProfile = ProfileDialogFragment.newInstance(arguments);
                mProfile.setContext(context);
                mProfile.setInterface(activityInterface);
                mProfile.show(fm, "ADD_FRIEND_ON_COMMENT");
                break;
            // These profile dialogs use the local instead, so no add-button listener can be set on
            // them through this class.
            case AlbusDialog.DIALOG_NEW_FRIEND:
                profileFragment = ProfileDialogFragment.newInstance(arguments);
                profileFragment.setContext(context);
                profileFragment.setInterface(activityInterface);
                profileFragment.show(fm, "NEW_FRIEND");
                break;
            case AlbusDialog.DIALOG_PENDING_FRIEND:
                profileFragment = ProfileDialogFragment.newInstance(arguments);
                profileFragment.setContext(context);
                profileFragment.setInterface(activityInterface);
                profileFragment.show(fm, "PENDING_FRIEND");
                break;
            case AlbusDialog.DIALOG_DEL_PENDING_FRIEND:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "DELETE_PENDING_FRIEND");
                break;
            case AlbusDialog.DIALOG_DEL_PENDING_FRIEND_FROM_WHOISLIKE:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "DELETE_PENDING_FRIEND_FROM_WHOISLIKE");
                break;
            case AlbusDialog.DIALOG_CLOSE_CREATE_GROUP:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "CLOSE_CREATE_GROUP");
                break;
            case AlbusDialog.DIALOG_CHOOSER_CREATE_GROUP:
                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "CHOOSER_CREATE_GROUP");
                break;
            case AlbusDialog.DIALOG_MULTIPLE_DELETE_SHARED:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "MULTIPLE_DELETE_SHARED");
                break;
            case AlbusDialog.DIALOG_CHOOSER_FRIEND_LONGCLICK:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "CHOOSER_ON_FRIEND_LONGCLICK");
                break;
            case AlbusDialog.DIALOG_CHOOSER_FRIEND_LONGCLICK_NOCATEGORY:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "CHOOSER_ON_FRIEND_LONGCLICK_NOCATEGORY");
                break;
                case AlbusDialog.DIALOG_CHOOSER_CALL_HISTORY:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "DIALOG_CALL_HISTORY");
                break;
            // Custom dialogs stored in mCustom, where setOnActionClickListener's default branch
            // and setOnFizzlinkUploadListener find them, and which dissmisDialog closes before any
            // alert.
            case AlbusDialog.DIALOG_PHONENUMBER:

                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "SET_PHONE_NUMBER");
                break;
            case AlbusDialog.DIALOG_GENDER:

                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "CHOOSE_GENDER");
                break;
            // Listed in setOnActionClickListener, so its yes/no listener reaches this alert.
            case AlbusDialog.DIALOG_DELETE_GROUP_CONV_ALERT:

                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DELETE_GROUP_CONV_ALERT");
                break;
            case AlbusDialog.DIALOG_BLOCK_ONE_NIC:
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "BLOCK_A_NIC");
                break;
            case AlbusDialog.DIALOG_PROFILE_CUSTOM_TYPE1:

                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "SET_CUSTOM_TYPE_SPINNER");
                break;
            // Unlike TYPE1 above, TYPE2 and the add-field dialog stay local. A later
            // setOnActionClickListener with their tags goes to whichever custom fragment mCustom
            // still holds.
            case AlbusDialog.DIALOG_PROFILE_CUSTOM_TYPE2:
                customFragment = CustomDialogFragment.newInstance(arguments);
                customFragment.setContext(context);
                customFragment.setInterface(activityInterface);
                customFragment.show(fm, "SET_CUSTOM_TYPE_ADDSPINNER");
                break;
            case AlbusDialog.DIALOG_PROFILE_ADD_FIELD:
                customFragment = CustomDialogFragment.newInstance(arguments);
                customFragment.setContext(context);
                customFragment.setInterface(activityInterface);
                customFragment.show(fm, "CHOOSE_ADDING_FIELD");
                break;
            case AlbusDialog.DIALOG_CHOOSER_SET_REGISTER:

                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "CHOOSE_PHOTO_PROFILE_REGISTER");
                break;
            case AlbusDialog.DIALOG_CHOOSER_PROFILE_VIEW_PHOTO:

                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "HOOSER_PROFILE_VIEW_PHOTO");
                break;
            case AlbusDialog.DIALOG_BLACKLIST:

                profileFragment = ProfileDialogFragment.newInstance(arguments);
                profileFragment.setContext(context);
                profileFragment.setInterface(activityInterface);
                profileFragment.show(fm, "BLACK_LIST");
                break;

            case AlbusDialog.DIALOG_BLOCKNIC:

                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "BLOCK_FRIEND");
                break;

            case AlbusDialog.DIALOG_UNFRIEND_ON_FRIENDPROFILE:

                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "UNFRIEND_ON_FRIENDPROFILE");
                break;

            case AlbusDialog.DIALOG_BLOCKNIC_ON_PROFILE:

                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "BLOCKNIC_ON_PROFILE");
                break;
            case AlbusDialog.DIALOG_NEW_GROUP_INVITATION:

                profileFragment = ProfileDialogFragment.newInstance(arguments);
                profileFragment.setContext(context);
                profileFragment.setInterface(activityInterface);
                profileFragment.show(fm, "NEW_GROUP_INVITATION");
                break;
            case AlbusDialog.DIALOG_GROUP_LEAVE_DROP:

                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "GROUP_LEAVE_DROP");
                break;
            case AlbusDialog.DIALOG_MENU_GROUP_MEMBER:

                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "DIALOG_MENU_GROUP_MEMBER");
                break;
            case AlbusDialog.DIALOG_SHARE_QRCODE:

                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "DIALOG_SHARE_QRCODE");
                break;

            // Promote chooser kept local; chooser setters called after it still reach the previous
            // mChooser.
            case AlbusDialog.DIALOG_CHOOSER_PROMOTE:

                chooserFragment = ChooserDialogFragment.newInstance(arguments);
                chooserFragment.setContext(context);
                chooserFragment.setInterface(activityInterface);
                chooserFragment.show(fm, "CHOOSER_PROMOTE_LONGCLICK");
                break;

            case AlbusDialog.DIALOG_ATTACHED_PHOTO_CHOOSER:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "ATTACHED_PHOTO_CHOOSER");
                break;

            case AlbusDialog.DIALOG_ATTACHED_VIDEO_CHOOSER:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "ATTACHED_VIDEO_CHOOSER");
                break;

            case AlbusDialog.DIALOG_DELETE_CHAT :
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "DELETE_CHAT");
                break;

            case AlbusDialog.DIALOG_LONG_CLICK_ITEM_CHAT:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "LONG_CLICK_ITEM_CHAT");
                break;

            case AlbusDialog.DIALOG_GROUP_DELETE_NOTIF:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "GROUP_DELETE_NOTIF");
                break;

            case AlbusDialog.DIALOG_REGISTER:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "VERIFY EMAIL REGISTER");
                break;

            case AlbusDialog.DIALOG_COMMENT_ITEM:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "CHOOSER_ITEM_COMMENT_CLICKED");
                break;
            // The category dialogs all store mCustom, and each new one replaces the previous
            // reference.
            case AlbusDialog.DIALOG_FRIEND_CATEGORY :
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "FRIEND_CATEGORY");
                break;
            case AlbusDialog.DIALOG_NEW_CATEGORY :
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "ADD_NEW_CATEGORY");
                break;
            case AlbusDialog.DIALOG_ADD_TO_CATEGORY :
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "MOVE_TO_CATEGORY");
                break;

            case AlbusDialog.DIALOG_RENAME_CATEGORY:
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "RENAME_CATEGORY");
                break;
            case AlbusDialog.DIALOG_CHOOSER_FILE_TYPE:

                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "CHOOSER_FILE_TYPE");
                break;
            case AlbusDialog.DIALOG_SHARE_FIZZLINK:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                // Uses the same fragment tag as the QR case, so a lookup by that tag cannot tell
                // the two apart.
                mChooser.show(fm, "DIALOG_SHARE_QRCODE");
                break;
            case AlbusDialog.DIALOG_DELETE_CATEGORY:

                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DELETE_CATEGORY");
                break;
            case AlbusDialog.DIALOG_REMOVE_FROM_CATEGORY:

                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "REMOVE_FROM_CATEGORY");
                break;
            case AlbusDialog.DIALOG_BROADCAST_CHOOSE_CATEGORY:

                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "BROADCAST_CHOOSE_CATEGORY");
                break;
            case AlbusDialog.DIALOG_CHOOSER_VIDEO_RESOLUTION:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "CHOOSER_VIDEO_RESOLUTION");
                break;

            case AlbusDialog.DIALOG_UPLOAD_FIZZLINK:
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "UPLOAD_FIZZLINK");
                break;

            case AlbusDialog.DIALOG_UPLOAD_LARGE_WARN:
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "UPLOAD_LARGE_WARN");
                break;

            // Loading dialog stored in mCustom, so dissmisDialog closes it as long as no later
            // custom dialog has replaced the reference.
            case AlbusDialog.DIALOG_LOADING:
                mCustom = CustomDialogFragment.newInstance(arguments);
                mCustom.setContext(context);
                mCustom.setInterface(activityInterface);
                mCustom.show(fm, "LOADING");
                break;
            case AlbusDialog.DIALOG_CANCEL_UPLOAD_FIZZLINK:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DIALOG_CANCEL_UPLOAD_FIZZLINK");
                break;
            case AlbusDialog.DIALOG_DELETE_FIZZLINK:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DIALOG_DELETE_FIZZLINK");
                break;
            case AlbusDialog.DIALOG_CONTRIBUTORS:
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DIALOG_CONTRIBUTORS");
                break;

            case AlbusDialog.DIALOG_LOGIN_ALERT:

                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "LOGIN_ALERT_DIALOG");
                break;

            case AlbusDialog.DIALOG_FIZZLINK_EXCEED_LIMIT_UPLOAD :
                mAlert = AlertDialogFragment.newInstance(arguments);
                mAlert.setContext(context);
                mAlert.setInterface(activityInterface);
                mAlert.show(fm, "DIALOG_FIZZLINK_EXCEED_LIMIT_UPLOAD");
                break;

            // Kept local, so this alert does not replace mAlert and dissmisDialog cannot close it.
            case AlbusDialog.DIALOG_ADMIN_DELETE_MESSAGE:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "DIALOG_ADMIN_DELETE_MESSAGE");
                break;
            case AlbusDialog.DIALOG_ATTACHED_CAMERA_CHOOSER:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "ATTACHED_CAMERA_CHOOSER");
                break;
            case AlbusDialog.DIALOG_ABOUT_CHANNEL:
                alertFragment = AlertDialogFragment.newInstance(arguments);
                alertFragment.setContext(context);
                alertFragment.setInterface(activityInterface);
                alertFragment.show(fm, "DIALOG_ABOUT_CHANNEL");
                break;
            case AlbusDialog.DIALOG_WALLPAPER_CHANGE:
                mChooser = ChooserDialogFragment.newInstance(arguments);
                mChooser.setContext(context);
                mChooser.setInterface(activityInterface);
                mChooser.show(fm, "DILAOG_WALLPAPER_CHANGE");
                break;

        }

    }

    /* Method khusus untuk dialog yang memakai android.app.FragmentManager (tanpa android support lib) */
    public static void showDialog(int dialogTag, AlbusDialogInterfaceNoSupportLib activityInterface, Context context, Bundle arguments, android.app.FragmentManager fm) {
        // Only DIALOG_LONG_CLICK_ITEM_CHAT is handled, for screens on the framework
        // FragmentManager; any other tag returns without showing anything.
        switch (dialogTag) {
            case DIALOG_LONG_CLICK_ITEM_CHAT:
                mChooserNoLibSupport = ChooserDialogFragmentNoSupportLib.newInstance(arguments);
                mChooserNoLibSupport.setContext(context);
                mChooserNoLibSupport.setInterface(activityInterface);
                // Same fragment tag as the support-library case, but the two FragmentManagers keep
                // separate fragment lists.
                mChooserNoLibSupport.show(fm, "LONG_CLICK_ITEM_CHAT");
                break;
        }
    }


    /*
     * dismissDialog Method adalah untuk menutup dialog custom terakhir, atau dialog alert terakhir
     * bila belum ada dialog custom
     * dissmissDialog bekerja dengan dialogFragment
     * */
    public static void dissmisDialog() {
        // mCustom wins whenever it is non-null, and neither field is cleared on dismissal. So once
        // any custom dialog has been stored, later calls target that custom fragment even while an
        // alert is on screen. mAlert is used only if no custom dialog was ever stored, and with
        // both null nothing happens.
        if (mCustom!=null) {
            mCustom.dismiss();
        }else if (mAlert!=null) {
            mAlert.dismiss();
        }

    }

    public static boolean isDialogShow(){
        // The answer depends only on mAlert having been assigned. It turns true after the first
        // case that stores mAlert, and nothing in this class sets the field back to null. Local
        // alerts and the other dialog kinds do not affect it.
        if (mAlert!= null) return true;
        return false;
    }

/**
 * Untuk dibuat pada kelas yang mengimplementasikan Alert Dialog
 * */
public interface OnActionClickListener {
    /**
     * Yes/no pair for the alerts routed by setOnActionClickListener, and for custom dialogs that
     * receive the same listener through its default branch.
     */
    public void onActionYesListener();

    public void onActionNoListener();
}

public interface OnAddButtonListener {
    /**
     * Registered on mProfile through setOnAddButtonClicked and called with a single String.
     */
    public void onAddButtonClicked(String input);
}

public interface OnAttachItemListener {
    /**
     * Registered on mChooser through setOnAttachItemClicked.
     */
    public void onAttachVideoCamClicked();
    public void onAttachVideoFileClicked();
}

public interface OnChooserTypeFile{
    /**
     * One method per file kind; registered on mChooser through setChooserTypeFile.
     */
    public void onImageType();
    public void onVideoType();
    public void onFileType();
    public void onAudioType();
}

public interface OnChooserVideoResolutionListener {
    /**
     * Registered on mChooser by setOnChooserVideoResolutionClicked.
     */
    public void onVideoHighResolution();
    public void onVideoLowResolution();
}

public interface OnFizzlinkUpload {
	/**
	 * Registered on mCustom by setOnFizzlinkUploadListener. The type arrives as a plain String,
	 * not as one of this class's int tags.
	 */
	public void onUploadFizzlink (String type);

}

public interface OnItemLongClicked{
    /**
     * Registered through setOnItemLongClickedListener; delete receives the message id and its date
     * string, while copy receives only the text.
     */
    public void onDeleteChat(long messageID,String messageDate);
    public void onCopyChat(String messageText);
}

public interface OnShareButtonListener {
    /**
     * Base share callbacks, accepted by the first setOnShareButtonClicked overload.
     */
    public void onShareExternalAppsClicked();
    public void onShareToFriendClicked();
    public void onShareToMyStatusClicked();
    public void onShareToPoolClicked();

/**
 * Nested inside OnShareButtonListener and extending it, so an implementation must supply all four
 * share methods plus onSaveToGallery. It is referred to as
 * AlbusDialog.OnShareButtonListener.OnShareQRButtonListener.
 */
public interface OnShareQRButtonListener extends AlbusDialog.OnShareButtonListener {
    public void onSaveToGallery();
}}

/**
 * Untuk dibuat pada kelas yang mengimplementasikan Chooser Dialog fragment
 * */
public interface OnUpdatesClickedListener {
    /**
     * Registered by setOnUpdatesItemClicked on whichever chooser mChooser holds, normally the
     * DIALOG_CHOOSER_UPDATES_CLICK one.
     */
    public void onGoChatClicked();
    public void onGoProfileClicked();
}
/**
 * A dialog's listener for a page that only refreshes once the dialog has done its work: onAction runs when the
 * dialog is dismissed (SlideImageViewerActivity's delete rebuilds its pages).
 */
public abstract static class DialogInterface implements AlbusDialogInterface {
    /**
     * The one method a subclass must write. It takes no arguments, so it cannot see the result or
     * extras of the dismissal.
     */
    public abstract void onAction();

    /**
     * Cancel, create and show are left empty so a subclass reacts only to dismissal; override them
     * to handle those events as well.
     */
    public void onCancelDialog(int result, android.content.DialogInterface dialog, Context ctx) { }

    public void onCreateDialog(int result, android.support.v4.app.DialogFragment dlgFragment, android.view.View view, Bundle extraInfo, Context ctx) { }

    /**
     * Ignores result, dlgFragment, view and extraInfo, so every dismissal runs onAction the same
     * way whatever ended the dialog.
     */
    public void onDismissDialog(int result, android.support.v4.app.DialogFragment dlgFragment, android.view.View view, Bundle extraInfo) {
        onAction();
    }

    public void onShowDialog(int result, android.support.v4.app.DialogFragment dlgFragment, android.view.View view, Bundle extraInfo) { }
}}
