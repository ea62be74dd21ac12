/*
 * Gathers broadcast action strings under the com.bradera.intents.action prefix, grouped by
 * subject: chat, fizzlink, pool, status and profile transfers, gallery deletion, calls and a few
 * app events. The class holds only constants. Android matches an action by its exact string, so a
 * receiver listens for the value, not the field name, and changing a value breaks every sender and
 * receiver still using the old one.
 */
package com.bradera.intents;

public class BroadcastIntents
{
	/**
	 * Chat transfers have start actions and a separate cancel action per direction, so a receiver
	 * can tell a cancel from a start by the action alone.
	 */
	public static final String ACTION_UPLOAD_CHAT 	= "com.bradera.intents.action.UPLOAD_CHAT";
	public static final String ACTION_DOWNLOAD_CHAT	= "com.bradera.intents.action.DOWNLOAD_CHAT";
	public static final String ACTION_CHAT_MEDIA	= "com.bradera.intents.action.CHAT_MEDIA";
	public static final String ACTION_THUMBNAIL_READY = "com.bradera.intents.action.THUMBNAIL_READY";
	public static final String ACTION_CANCEL_CHAT_DOWNLOAD	= "com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD";
	public static final String ACTION_CANCEL_CHAT_UPLOAD= "com.bradera.intents.action.CANCEL_CHAT_UPLOAD";
	
	public static final String ACTION_NETWORKINFO = "com.bradera.intents.action.NETWORKINFO";
	public static final String ACTION_MEDIAPLAYER = "com.bradera.intents.action.MEDIAPLAYER";
	
	/**
	 * Typing start and typing done are two distinct actions rather than one action with a flag.
	 */
	public static final String ACTION_USER_ONTYPING = "com.bradera.intents.action.USER_ONTYPING";
	public static final String ACTION_USER_ONTYPING_DONE = "com.bradera.intents.action.USER_ONTYPING_DONE";
	
	/**
	 * Fizzlink, pool and status transfers repeat the chat pattern of upload, download and one
	 * cancel per direction.
	 */
	public static final String ACTION_DOWNLOAD_FIZZLINK = "com.bradera.intents.action.DOWNLOAD_FIZZLINK";
	public static final String ACTION_UPLOAD_FIZZLINK = "com.bradera.intents.action.UPLOAD_FIZZLINK";
	public static final String ACTION_CANCEL_FIZZLINK_DOWNLOAD	= "com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD";
	public static final String ACTION_CANCEL_FIZZLINK_UPLOAD	= "com.bradera.intents.action.CANCEL_FIZZLINK_UPLOAD";
	
	public static final String ACTION_UPLOAD_POOL 					= "com.bradera.intents.action.UPLOAD_POOL";
	public static final String ACTION_DOWNLOAD_POOL					= "com.bradera.intents.action.DOWNLOAD_POOL";
	public static final String ACTION_CANCEL_POOL_DOWNLOAD			= "com.bradera.intents.action.CANCEL_POOL_DOWNLOAD";
	public static final String ACTION_CANCEL_POOL_UPLOAD			= "com.bradera.intents.action.CANCEL_POOL_UPLOAD";
	/**
	 * The value reads GALLERY_SLINK_UPDATE, the reverse word order of the field name.
	 */
	public static final String ACTION_UPDATE_GALLERY_SLINK			= "com.bradera.intents.action.GALLERY_SLINK_UPDATE";
	
	public static final String ACTION_UPLOAD_STATUS					= "com.bradera.intents.action.UPLOAD_STATUS";
	public static final String ACTION_DOWNLOAD_STATUS				= "com.bradera.intents.action.DOWNLOAD_STATUS";
	/**
	 * Status adds a media action, as chat does with ACTION_CHAT_MEDIA.
	 */
	public static final String ACTION_STATUS_MEDIA					= "com.bradera.intents.action.STATUS_MEDIA";
	public static final String ACTION_CANCEL_STATUS_DOWNLOAD		= "com.bradera.intents.action.CANCEL_STATUS_DOWNLOAD";
	public static final String ACTION_CANCEL_STATUS_UPLOAD			= "com.bradera.intents.action.CANCEL_STATUS_UPLOAD";

	public static final String ACTION_GALLERY_TRANSFER 				= "com.bradera.intents.action.GALLERY_TRANSFER";
	/**
	 * Profile transfers get cancel actions only in this class.
	 */
	public static final String ACTION_CANCEL_PROFILE_DOWNLOAD		= "com.bradera.intents.action.CANCEL_PROFILE_DOWNLOAD";
	public static final String ACTION_CANCEL_PROFILE_UPLOAD			= "com.bradera.intents.action.CANCEL_PROFILE_UPLOAD";

	public static final String ACTION_LOCAL_RESTORE_IN_PROGRESS		= "com.bradera.intents.action.LOCAL_RESTORE_IN_PROGRESS";
	
	/**
	 * intents for the gallery deletion
	 */
	public static final String ACTION_ALL_CHAT_GALLERY_DELETE 		= "com.bradera.intents.action.ALL_CHAT_GALLERY_DELETE";
	/**
	 * Deletion scopes run from all chats, one conversation key and a single item to all
	 * discussions, all statuses and one topic, each as its own action.
	 */
	public static final String ACTION_CONVKEY_GALLERY_DELETE 		= "com.bradera.intents.action.CONVKEY_GALLERY_DELETE";
	public static final String ACTION_SINGLE_GALLERY_DELETE 		= "com.bradera.intents.action.SINGLE_GALLERY_DELETE";
	public static final String ACTION_ALL_DISCUSS_GALLERY_DELETE   	= "com.bradera.intents.action.ALL_DISCUSS_GALLERY_DELETE";
	public static final String ACTION_ALL_STATUS_GALLERY_DELETE    	= "com.bradera.intents.action.ALL_STATUS_GALLERY_DELETE";
	public static final String ACTION_TOPIC_GALLERY_DELETE    		= "com.bradera.intents.action.TOPIC_GALLERY_DELETE";
	/**
	 * The one action in this group not named for deletion.
	 */
	public static final String ACTION_GALLERY_DB_UPDATED 			= "com.bradera.intents.action.GALLERY_DB_UPDATED";
	
	/**
	 * The field name adds OPEN_, but the value is just DIALOG_DELETE_BACKUP.
	 */
	public static final String ACTION_OPEN_DIALOG_DELETE_BACKUP   	= "com.bradera.intents.action.DIALOG_DELETE_BACKUP";
	
	/**
	 * some widget stuff
	 */
	public static final String ACTION_WIDGET_UPDATE   	= "com.bradera.intents.action.WIDGET_UPDATE";
	
	public static final String ACTION_STICKER_INSTALL_STATUS		= "com.bradera.intents.action.STICKER_INSTALL_STATUS";
	
	
	/**
	 * Ending a call and finishing a hang-up are separate actions, so a receiver registered for one
	 * does not get the other.
	 */
	public static final String ACTION_END_CALL 						= "com.bradera.intents.action.END_CALL";
	public static final String ACTION_HANG_DONE_CALL 				= "com.bradera.intents.action.HANG_DONE_CALL";

	public static final String ACTION_INVALID_DEVICE				= "com.bradera.intents.action.INVALID_DEVICE";
	
	/**
	 * The value is PPFDONE, without the underscore the field name has.
	 */
	public static final String ACTION_PPF_DONE						= "com.bradera.intents.action.PPFDONE";
	
	public static final String ACTION_NEXT_SERVER_REQUEST			= "com.bradera.intents.action.NEXT_SERVER_REQUEST";
	
	public static final String ACTION_RESTORE_USERPROFILE			= "com.bradera.intents.action.RESTORE_USERPROFILE";
	
}
