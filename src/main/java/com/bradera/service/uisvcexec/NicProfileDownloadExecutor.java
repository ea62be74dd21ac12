/*
 * Reports the outcome of a photo download for the message held by the owning CUIServiceExecutor:
 * success posts a profile response to the UI client, while failure is only logged.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishService;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.service.uiresponse.CUINicProfileResponse;
import com.bradera.util.Log;

/**
 * Download and save nic profile at local
 */
class NicProfileDownloadExecutor extends PPFDownloadExecutor {
    /**
     * Owner whose msg and ifclient are read when a download callback fires.
     */
    final CUIServiceExecutor executor;

    NicProfileDownloadExecutor(CUIServiceExecutor executor, CatfishService service, String server,
            String userpin, String senderpin, boolean toForceDownload) {
        super(service, server, userpin, senderpin, toForceDownload);
        this.executor = executor;
    }

    @Override
    public void onDownloadPhotoFail() {
        super.onDownloadPhotoFail();
        Log.d(CUIServiceExecutor.TAG, "Friend (" + executor.msg.recipient + "): Fail When Get Photo");
        // NOTE: fail does not update result
    }

    @Override
    public void onDownloadPhotoSuccess() {
        // Base success handling runs before the response is posted.
        super.onDownloadPhotoSuccess();
        executor.postResponse(new CUINicProfileResponse(executor.ifclient, executor.msg,
                2));
    }
}
