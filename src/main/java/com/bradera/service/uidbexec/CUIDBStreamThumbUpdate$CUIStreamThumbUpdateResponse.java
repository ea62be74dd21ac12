package com.bradera.service.uidbexec;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.util.Log;

/**
 * Main-handler callback that passes the fizzlink and thumbnail status to the client.
 */
public class CUIDBStreamThumbUpdate$CUIStreamThumbUpdateResponse extends
		CUIResponseExecutor {

	private String mFizzlink = null;
	private int mStatus = 0;

	public CUIDBStreamThumbUpdate$CUIStreamThumbUpdateResponse(ICatfishClientInterface client,
			String fizzlink, int status) {
		super(client);
		mFizzlink = fizzlink;
		mStatus = status;
	}

	@Override
	public void run() {
		// Skips the callback when the client is null or finished, so a closed screen is not
		// updated.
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

}
