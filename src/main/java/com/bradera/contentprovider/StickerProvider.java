package com.bradera.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.bradera.sticker.StickerDataStorage;

public class StickerProvider extends ContentProvider{
	public final static String PROVIDER_NAME = "com.bradera.sticker";
	public final static String STICKER_URL = "content://"+ PROVIDER_NAME +"/stickers";
	public final static Uri STICKER_URI = Uri.parse(STICKER_URL);
	public final static String STICKERPACKAGE_URL = "content://"+ PROVIDER_NAME +"/stickerpackage";
	public final static Uri STICKERPACKAGE_URI = Uri.parse(STICKERPACKAGE_URL);

	public final static int URI_STICKER = 1;
	public final static int URI_STICKERPACKAGE = 2;

	public static final UriMatcher uriMatcher;
	
	static {

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);	//create a new UriMatcher
		uriMatcher.addURI(PROVIDER_NAME, "stickers", URI_STICKER);		//matches will return URI_STICKER
		uriMatcher.addURI(PROVIDER_NAME, "stickerpackage", URI_STICKERPACKAGE);	//matches will return URI_STICKERPACKAGE
	
		/**
		 * To add a description for a new code, add a uriMatcher.addURI(“your contentprovider authority”,
		 * “your code”, “codeValue”)
		 */
	}
	
	/**
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		/* Do Nothing*/
		return 0;
	}

	/**
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		return false;
	}

	/**
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public  synchronized Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
 		// Get user sticker set
 	 	StickerDataStorage dataStorage = new StickerDataStorage(this.getContext());
 	 	
 		Cursor cursor = null;
 		switch (uriMatcher.match(uri)) {
 			case URI_STICKER:
 				cursor = dataStorage.getAllStickerItem();
 				break;
 			case URI_STICKERPACKAGE:
				cursor = dataStorage.getAllStickerPackage();
				break;
 			default:
 				break;
 		}
 		
		return cursor;
	}

	/**
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		/* Do Nothing*/
		return 0;
	}

}
