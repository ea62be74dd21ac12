/*
 * Logs a failed photo download with the recipient of the owning CUIServiceExecutor's message; a
 * successful download keeps the base class behaviour and posts no response from here.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishService;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.util.Log;

class PhotoFailLogExecutor extends PPFDownloadExecutor {
    final CUIServiceExecutor executor;

    PhotoFailLogExecutor(CUIServiceExecutor executor, CatfishService service, String server,
            String userpin, String senderpin, boolean toForceDownload) {
        super(service, server, userpin, senderpin, toForceDownload);
        this.executor = executor;
    }

    @Override
    public void onDownloadPhotoFail() {
        // The base failure handling runs first, then the log line.
        super.onDownloadPhotoFail();
        Log.d(CUIServiceExecutor.TAG, "Friend (" + executor.msg.recipient + "): Fail When Get Photo");
        // NOTE: fail does not update result
    }
}
