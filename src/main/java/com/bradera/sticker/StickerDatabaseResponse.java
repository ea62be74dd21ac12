/*
 * Carries one sticker database result and, when run (for example after being posted to
 * CatfishService's main handler), calls the client callbacks chosen by the action and the status.
 * Each constructor fills only the fields for its kind of result and leaves the rest null or zero.
 * A successful sticker or icon result is delivered to the requesting client and to the pending
 * clients registered in StickerDownloadExecutor under the same stickerId. The download is then
 * marked finished.
 */
package com.bradera.sticker;

import android.graphics.Bitmap;

import com.bradera.util.AnimationDrawable;
import com.bradera.util.Log;

import java.util.List;

public class StickerDatabaseResponse implements Runnable {
	
	private static final String TAG = "StickerDatabaseResponse";

	public enum StickerDatabaseResponseStatus {
		SUCCESS,
		ERROR,
		NOT_FOUND,
		WAITING_DOWNLOAD
	}
	
	private StickerDatabaseExecutor.StickerDatabaseAction mAction = null;
	private StickerMessageObject[] 	mStickerPackages = null;
	private StickerMessageObject   	mStickerPackage = null;
	private StickerMessageObject   	mStickerObject = null;
	private IStickerClientInterface		mStickerClient = null;
	private IStickerPackageClientInterface	mStickerPackageClient = null;
	private Bitmap							    mStickerBitmap = null;
    private Bitmap[]                    mStickerBitmaps = null;
    private AnimationDrawable       mAnimationDrawable = null;
    private StickerDatabaseResponseStatus     mResponseStatus = null;
    private int     mProgressPercent = 0;
    private int     mErrorStatus = 0;
    private String     mErrorMessage = null;
    
    /**
     * A single-bitmap result, also used for errors; the extractor builds one with a null bitmap,
     * ERROR status and the GET_STICKER_ICON action.
     */
    public StickerDatabaseResponse(
    	IStickerClientInterface client,
    	StickerMessageObject object,
    	Bitmap bitmap,
    	StickerDatabaseExecutor.StickerDatabaseAction action,
        StickerDatabaseResponseStatus responseStatus,
        int errorStatus, String errorMessage)
    {
        mStickerClient = client;
        mStickerObject = object;
        mStickerBitmap = bitmap;
        mAction = action;
        mResponseStatus = responseStatus;
        mErrorStatus = errorStatus;
        mErrorMessage = errorMessage;
    }

    /**
     * An animated result with frame bitmaps and a drawable; errorStatus and errorMessage stay at 0
     * and null.
     */
    public StickerDatabaseResponse(
    	IStickerClientInterface client,
    	StickerMessageObject object,
    	Bitmap[] bitmaps,
    	AnimationDrawable animationDrawable,
    	StickerDatabaseExecutor.StickerDatabaseAction action,
        StickerDatabaseResponseStatus responseStatus)
    {
        mStickerClient = client;
        mStickerObject = object;
        mStickerBitmaps = bitmaps;
        mAnimationDrawable = animationDrawable;
        mAction = action;
        mResponseStatus = responseStatus;
    }

    /**
     * A progress update; because mStickerPackage stays null, run() turns this into
     * onStickerPackageWaiting(percent).
     */
    public StickerDatabaseResponse (IStickerPackageClientInterface client, int percent, StickerDatabaseExecutor.StickerDatabaseAction action)
    {
        mStickerPackageClient = client;
        mAction = action;
        mProgressPercent = percent;
    }

    /**
     * One updated package, reported through onStickerPackageUpdate.
     */
    public StickerDatabaseResponse (IStickerPackageClientInterface client, StickerMessageObject packageObject,StickerDatabaseExecutor.StickerDatabaseAction action)
    {
        mStickerPackageClient = client;
        mAction = action;
        mStickerPackage = packageObject;
    }

    /**
     * The complete package list, reported through onStickerPackageReady.
     */
    public StickerDatabaseResponse (IStickerPackageClientInterface client, StickerMessageObject[] packageObjects,StickerDatabaseExecutor.StickerDatabaseAction action)
    {
        mStickerPackageClient = client;
        mStickerPackages = packageObjects;
        mAction = action;
    }

    /**
     * Only clients implementing IStickerExitTaskEarly can be treated as canceled, either by
     * exiting early or by cancellation; every other client always receives the callback.
     */
    private boolean isTaskCanceled(IStickerClientInterface client) {
        if ((client instanceof IStickerExitTaskEarly)) {
            IStickerExitTaskEarly exitTaskEarly = (IStickerExitTaskEarly)client;
            if (exitTaskEarly.isExitTaskEarly() || exitTaskEarly.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {

        List<IStickerClientInterface> clientInterfaces = null;
    	
        // mAction must be set before run(); a switch on a null enum throws NullPointerException.
        switch (mAction) {
            case GET_ALL_PACKAGE:
                // The checks take precedence in order: the package array, then a single package,
                // then progress. With a null package client, nothing is called.
                if (mStickerPackages != null && mStickerPackageClient != null) {
                    mStickerPackageClient.onStickerPackageReady(mStickerPackages);
                } else if (mStickerPackage != null && mStickerPackageClient != null) {
                    mStickerPackageClient.onStickerPackageUpdate(mStickerPackage);
                } else if (mStickerPackage == null && mStickerPackageClient != null) {
                    mStickerPackageClient.onStickerPackageWaiting(mProgressPercent);
                }
                break;
        	case GET_STICKER:
        		// Only the status constructors set mResponseStatus, so a GET_STICKER response must
        		// come from one of them.
        		switch (mResponseStatus) {
                    case SUCCESS:
                        clientInterfaces = StickerDownloadExecutor.getStickerDownloadClient(mStickerObject.stickerId);
                        // Bit test example: stickerType 0x08 takes the animated branch, while 0x28
                        // (0x20 also set) and 0x00 take the bitmap branch.
                        if (((mStickerObject.stickerType & 8) > 0) &&
                            (mStickerObject.stickerType & 0x20) == 0)
                        {
                            // Handle sticker animation type
                            if (mStickerClient != null) {
                            	if(!isTaskCanceled(mStickerClient))
                                mStickerClient.onStickerReady(mStickerBitmaps, mAnimationDrawable, mStickerObject);
                            }
                            if (clientInterfaces != null) {
                                for (IStickerClientInterface client: clientInterfaces) {
                                    Log.d(TAG, " Deliver bitmap to pending client ");
                                    if (client!= null && !isTaskCanceled(client))
                                        client.onStickerReady(mStickerBitmaps, mAnimationDrawable, mStickerObject);
                                }
                            }
                            // Marked finished only after the direct client and all pending clients
                            // have been served.
                            StickerDownloadExecutor.setStickerDownloadFinish(mStickerObject.stickerId);
                        }
                        else {
                            // Handle sticker bitmap type
                            if (mStickerClient != null) {
                            	if(!isTaskCanceled(mStickerClient))
                                mStickerClient.onStickerReady(mStickerBitmap, mStickerObject);
                            }
                            if (clientInterfaces != null) {
                                for (IStickerClientInterface client: clientInterfaces) {
                                    if (client!= null && !isTaskCanceled(client))
                                        client.onStickerReady(mStickerBitmap, mStickerObject);
                                }
                            }
                            StickerDownloadExecutor.setStickerDownloadFinish(mStickerObject.stickerId);
                        }
                        break;
                    case WAITING_DOWNLOAD: {
                        // The client is used without a null check, with progress 0; pending
                        // clients are not told about the wait.
                        mStickerClient.onStickerWaitingForDownload(0, mStickerObject);
                    }
                    break;
                    case ERROR: {
                        // NOT_FOUND has no case, so such a response calls no callback.
                        mStickerClient.onStickerError(mErrorStatus, mErrorMessage, mStickerObject);
                    }
        		}
        		break;
        	case GET_STICKER_ICON:
                switch (mResponseStatus) {
                    case SUCCESS: {
                        // Unlike GET_STICKER, icon delivery does not check cancellation before
                        // calling clients.
                        clientInterfaces = StickerDownloadExecutor.getStickerDownloadClient(mStickerObject.stickerId);
                        if (mStickerClient != null) {
                            mStickerClient.onStickerIconReady(mStickerBitmap, mStickerObject);
                        }
                        if (clientInterfaces != null) {
                            for (IStickerClientInterface client: clientInterfaces) {
                                if (client != null) {
                                    client.onStickerIconReady(mStickerBitmap, mStickerObject);
                                }
                            }
                        }
                        StickerDownloadExecutor.setStickerDownloadFinish(mStickerObject.stickerId);
                    }
                    break;
                    case ERROR: {
                        // The extractor's IOException report ends here; mStickerClient must be
                        // non-null for it.
                        mStickerClient.onStickerError(mErrorStatus, mErrorMessage, mStickerObject);
                    }
                }
                break;
        }
    }
    
}
