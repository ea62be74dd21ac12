package com.bradera.base;

import java.util.Map;

public interface Callback$ProgressUploadDownload extends Callback {
    /**
     * Both methods return a boolean to the caller; the maps are raw-typed.
     */
    boolean onHasProgressUploadDownNUpload(Map loadingMap,
                                           Map uploadMap);

    boolean onUpdateProgressDownloadNUpload(String url, int progress, int type);

}
