/*
 * Records a stream's thumbnail status for a fizzlink in two stores, asks the media scanner to
 * index the file at the given path, and then hands the status back to the requesting client. run
 * does the storage updates and the scan on whatever thread executes it. Only the response step is
 * posted through the service's main handler, where CUIStreamThumbUpdateResponse calls
 * onStreamHasThumbnail.
 */
package com.bradera.service.uidbexec;

import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.bradera.service.uiresponse.CUIResponseExecutor;

public class CUIDBStreamThumbUpdate extends
		CUIDatabaseExecutorBase {
	private static final String TAG = "CUIDBStreamThumbUpdate";

	private String mFizzlink = null;
	/**
	 * Only the four-argument constructor sets this; the three-argument one leaves it null, and run
	 * passes it to the extension lookup and to the scan as it is.
	 */
	private String mFilepath = null;
	private int mStatus = 0;

	public CUIDBStreamThumbUpdate(ICatfishClientInterface ifclient,
			String fizzlink, int status) {
		super(ifclient);
		mStatus = status;
		Log.d(TAG, "update thumbnail get : " + mStatus);
		mFizzlink = fizzlink;
	}

	public CUIDBStreamThumbUpdate(ICatfishClientInterface ifclient,
			String fizzlink, int status, String filepath) {
		super(ifclient);
		mStatus = status;
		Log.d(TAG, "update thumbnail get : " + mStatus);
		mFizzlink = fizzlink;
		mFilepath = filepath;
		Log.d(TAG, "update filepath : " + mFilepath);
	}

	public void run() {
		Log.d(TAG, "UPDATE STREAM THUMBNAIL: update DB");
		CatfishDataStorage cds = new CatfishDataStorage(getCatfishService());
		cds.updateStreamThumbnail(mFizzlink, mStatus);

		PoolDataStorage poolDS = new PoolDataStorage(getCatfishService());
		poolDS.updateStreamThumbnail(mFizzlink, mStatus);
		
		// Scan new media
		String ext = Utils.getExtension(mFilepath);
		// Falls back to a wildcard MIME type when no extension is found.
		String mimeType = "*/*";
		if (ext != null){
			mimeType = Utils.getmimetypeFromExtension(ext);
		}
		new MediaScanOnlyNotifier(CatfishService.getServiceInstance(), mFilepath,
				mimeType);	
	
		postResponse(new CUIDBStreamThumbUpdate.CUIStreamThumbUpdateResponse(
				mIfclient, mFizzlink, mStatus));
	}
	

public static class CUIStreamThumbUpdateResponse extends
		CUIResponseExecutor {

	private String mFizzlink = null;
	private int mStatus = 0;

	public CUIStreamThumbUpdateResponse(ICatfishClientInterface client,
			String fizzlink, int status) {
		super(client);
		mFizzlink = fizzlink;
		mStatus = status;
	}

	@Override
	public void run() {
		// The callback is skipped when the client is gone or reports that it has finished, so a
		// closed client gets no status.
		if (ifselfclient != null && ifselfclient.isFinish() == false){
			Log.d("CUIDBStreamThumbUpdate", "UPDATE STREAM THUMBNAIL: status: " 
						+ mStatus);
			Log.d("CUIDBStreamThumbUpdate", "UPDATE STREAM THUMBNAIL: fizzlink: " 
					+ mFizzlink);
			ifselfclient.onStreamHasThumbnail(mFizzlink, mStatus);
		} else {
			Log.d("CUIDBStreamThumbUpdate", "UPDATE STREAM THUMBNAIL: masuk else: ");
		}
	}

}}
