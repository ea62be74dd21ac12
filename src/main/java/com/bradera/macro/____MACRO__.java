package com.bradera.macro;

// All macro that being used in Bradera Android will be declared in this file
// We don't support "include" of this macro, you must edit on all respected places otherwise your build will be error
// Deklarasi Macrodi Project ini!
// DEKLARASI MACRO INI TIDAK SUPPORT DI-SETTING LEWAT INCLUDE
// Anda harus melakukan perubahan pada halaman tersebut agar project anda dapat memanfaatkan macro ini
public class ____MACRO__ {
	
	// Atur global log untuk development
	protected static final boolean ENABLE=true;
	/**
	 * ENABLE/DISABLE and ON/OFF are two names for the same true/false values, so a flag below may
	 * use either pair.
	 */
	protected static final boolean DISABLE=false;
	protected static final boolean OFF=false;
	protected static final boolean ON=true;
	/**
	 * All flags are static final boolean constants, so javac inlines them into the classes that
	 * read them. After changing a value, recompile everything that reads it, or old values stay in
	 * effect.
	 */
	public static final boolean ENABLE_LOG=OFF;
	public static final boolean USE_SHARE_EXTERNAL=ENABLE;	// Sharing from external application (currently for link, text) SUPPORTED BY ACTIVITY
	public static final boolean USE_SHARE_FIZZID=ENABLE;	// Sharing from external application, KEEPING FIZZID USER, UNDER USE_SHARE_EXTERNAL FOR LINK, TEXT CONFIGS
	public static final boolean USE_M_PERMISSION=ENABLE;	//	Enable support for M runtime permission 
	public static final boolean USE_SERVER_LOCAL_FOR_STICKER=DISABLE;	// Use local server for testing
	public static final boolean USE_SERVER_LOCAL_FOR_STICKER_INSTALL=DISABLE;	// Use local server for testing
	public static final boolean USE_SERVER_LOCAL_FOR_STICKER_STORE=ENABLE;		// Use local server for testing
	public static final boolean USE_EVENT_DIALOG_DEBUG_EVENT=DISABLE;	// Use debug event activity for event dialog
	public static final boolean USE_VOICE_CALL_FEATURE=ENABLE;
	public static final boolean USE_PREMIUM_USER=ENABLE; // Cek single user premium dari server
	public static final boolean USE_FIRST_OFFICIAL_MESSAGE = DISABLE;
	public static final boolean USE_CHANNEL_THUMB_HACK = DISABLE;
	public static final boolean USE_SUPER_BACKUP = ENABLE;	// Integrate with superbackup
	public static final boolean USE_SHORTCUT_BADGER = ENABLE;
	public static final boolean USE_JOGRES_CHAT_GROUP = DISABLE;	// AUTO create jogres chat and auto join & sync for premium users
	public static final boolean USE_SEPARATE_BROADCAST_ROOM = ENABLE;
	public static final boolean USE_DOMAIN_STREAMING_SERVER = ENABLE;	//	Use domain name, not IP Address, to stream service 
}
