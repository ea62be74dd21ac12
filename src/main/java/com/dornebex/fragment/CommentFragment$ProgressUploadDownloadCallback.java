/*
 * Receives upload and download progress for the comment list and hands it to the adapter. Only the
 * map-based callback changes the UI; the per-item update just logs.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

import java.util.Map;

class CommentFragment$ProgressUploadDownloadCallback implements Callback.ProgressUploadDownload{
        final CommentFragment fragment;
        
        CommentFragment$ProgressUploadDownloadCallback(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public boolean onHasProgressUploadDownNUpload(Map download, Map upload)
        {
            com.bradera.util.Log.d(CommentFragment.TAG, "onHasProgressUploadDownNUpload <Map>");
            // setProgress runs before notifyDataSetChanged so the redraw uses the new download and
            // upload maps.
            fragment.mAdapter.setProgress(download, upload);
            fragment.mAdapter.notifyDataSetChanged();
            return false;
        }

        public void onError()
        {
        }

        public boolean onUpdateProgressDownloadNUpload(String category, int progress, int size)
        {
            // Logs nearly the same text as the map callback; category, progress and size are
            // ignored, and like the other method it returns false.
            com.bradera.util.Log.d(CommentFragment.TAG, "onHasProgressUploadDownNUpload int");
            return false;
        }

        public void onSuccess()
        {
        }
    }
