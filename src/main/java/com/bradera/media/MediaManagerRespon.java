/*
 * Hands a MediaManager result list to its client when run on the main handler, but only if the
 * client is set and not finished and the list is non-null; the action code passed is
 * ACTION_TYPE_UNKNOWN with 0.
 */
package com.bradera.media;

import com.bradera.service.ICatfishClientInterface;

import java.util.List;

class MediaManagerRespon implements Runnable {
    private ICatfishClientInterface mIfselfclient = null;
    private List mData = null;

    public MediaManagerRespon(ICatfishClientInterface ifclient, List data) {
        mIfselfclient = ifclient;
        mData = data;
    }

    @Override
    public void run() {
        if (mIfselfclient != null && mIfselfclient.isFinish() == false) {
            if (mData != null) {
                mIfselfclient.onObjectResponse(
                        MediaManager.ACTION_TYPE_UNKNOWN,
                        mData,
                        0);
            }
        }
    }
}
