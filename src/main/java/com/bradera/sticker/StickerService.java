/*
 * Defines a schedulable task for sticker downloads, together with constants and enums for the
 * sticker code: error codes, asset paths of status stickers for plain and chat views, and type
 * flags. A task is built with one of two client interfaces, the target StickerMessageObject and a
 * StickerServiceAction. Like the download executor it implements IDropableRunnable, reporting its
 * creation time as its age and counting reschedules. run branches on the action, and neither
 * branch performs any work.
 */
package com.bradera.sticker;

import android.content.Context;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;

public class StickerService implements IDropableRunnable, Runnable {

	/**
	 * Distinct error codes in steps of 100, for local storage, a missing built-in sticker and a
	 * missing database entry.
	 */
	public static final int STICKER_ERROR_STATUS_LOCALSTORAGE = 100;
	public static final int STICKER_ERROR_STATUS_STICKER_BUILTIN_NOTFOUND = 200;
	public static final int STICKER_ERROR_STATUS_STICKER_DATABASE_NOTFOUND = 300;
	
	// STICKER
	public static final String BRADERA_STICKER_EXTENSION = ".cfs";

	public static final String STATUS_STICKER_ASSET_PATH_ROOT = "status_sticker";
	/**
	 * Asset-relative paths built on STATUS_STICKER_ASSET_PATH_ROOT, so changing the root moves
	 * every status sticker at once. The _CHAT variants below cover the same three states for chat
	 * views.
	 */
	public static final String STATUS_STICKER_ASSET_PATH_WAITING = STATUS_STICKER_ASSET_PATH_ROOT + "/waiting.cvg";
	public static final String STATUS_STICKER_ASSET_PATH_EXTRACT_DOWNLOAD = STATUS_STICKER_ASSET_PATH_ROOT + "/extract_download.cvg";
	public static final String STATUS_STICKER_ASSET_PATH_ERROR = STATUS_STICKER_ASSET_PATH_ROOT + "/error.cvg";	
	// CHAT
	public static final String STATUS_STICKER_ASSET_PATH_WAITING_CHAT = STATUS_STICKER_ASSET_PATH_ROOT + "/waiting_chat.cvg";
	public static final String STATUS_STICKER_ASSET_PATH_EXTRACT_DOWNLOAD_CHAT = STATUS_STICKER_ASSET_PATH_ROOT + "/extract_download_chat.cvg";
	public static final String STATUS_STICKER_ASSET_PATH_ERROR_CHAT = STATUS_STICKER_ASSET_PATH_ROOT + "/error_chat.cvg";	
	
	// STICKER RESOURCE TYPE
	public static final int STICKER_TYPE_ANIMATION = 0x01;
	public static final int STICKER_TYPE_STILL = 0x02;
	public static final int STICKER_TYPE_SINGLE = 0x04;
	public static final int STICKER_TYPE_MULTI = 0x08;
	public static final int STICKER_TYPE_ICON = 0x10;
	public static final int STICKER_TYPE_FIRSTFRAME = 0x20;

	
	/**
	 * Sets only mBraderaClient. The constructor below sets only mBraderaStickerClient, so exactly
	 * one of the two fields is non-null.
	 */
	public StickerService(ICatfishClientInterface client, CatfishService service, 
			String server, Context context,
			StickerMessageObject stickerxobject, StickerServiceAction action) {
		mBraderaClient = client;
		mContext = context;
		mService = service;
		mServer = server;
		mAge = System.currentTimeMillis();
		mStickerObject = stickerxobject;
		mAction = action;
	}
	
	public StickerService(IStickerClientInterface client, CatfishService service, 
			String server, Context context,
			StickerMessageObject stickerxobject, StickerServiceAction action) {
		mBraderaStickerClient = client;
		mContext = context;
		mService = service;
		mServer = server;
		mAge = System.currentTimeMillis();
		mStickerObject = stickerxobject;
		mAction = action;
	}
	
	@Override
	public void dropRunnable() {
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		this.scheduleNum++;
	}

	@Override
	public void run() {
		// mAction must be non-null, since a switch on a null enum throws NullPointerException.
		switch (mAction) {
		case DOWNLOAD_STICKER:
			break;
			
		case DOWNLOAD_STICKER_PACKAGE:
			break;
		}
		
	}
	
	private volatile long mAge = System.currentTimeMillis();
	public int scheduleNum = 0;
	private Context mContext;
	private CatfishRESTAPI catfishRestAPI = null;
	private CatfishService mService = null;
	private StickerServiceAction mAction = null;
	private StickerMessageObject mStickerObject = null;
	private ICatfishClientInterface mBraderaClient = null;
	private IStickerClientInterface mBraderaStickerClient = null;
	/**
	 * Static, so each constructor call replaces the server host seen by every StickerService
	 * instance.
	 */
	private static String mServer = null;
	@Override
	public void setRestAPI(CatfishRESTAPI asyncHttpsHelper) {
		catfishRestAPI = asyncHttpsHelper;		
	}

	public enum StickerFormatType {
		FORMAT_BITMAP, FORMAT_SVG
	}

	public enum StickerPackageType {
		FREE, PAID, BUILT_IN
	}

	/**
	 * List all allowed actions
	 */
	public enum StickerServiceAction {
		DOWNLOAD_STICKER_PACKAGE, DOWNLOAD_STICKER
	}

	/**
	 * NOT_EXTRACTED is the status a newly constructed StickerMessageObject starts with, while
	 * cleaningup resets the status to null instead.
	 */
	public enum StickerStatus {
		READY, DOWNLOADING, EXTRACTING, ERROR, NOT_EXTRACTED
	}
}
