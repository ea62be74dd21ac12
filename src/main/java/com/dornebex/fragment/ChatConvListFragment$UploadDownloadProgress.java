/*
 * Progress listener for uploads and downloads. The map-based update passes both progress maps to
 * the adapter and redraws the list. The per-item update only logs the id.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Map;

class ChatConvListFragment$UploadDownloadProgress implements Callback.ProgressUploadDownload {
   final ChatConvListFragment fragment;

   ChatConvListFragment$UploadDownloadProgress(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
   }

   public boolean onHasProgressUploadDownNUpload(Map progress, Map progressExtra) {
      Log.d(ChatConvListFragment.TAG, "progress:" + progress);
      // The maps are handed to the adapter as received, and notifyDataSetChanged then redraws the
      // rows from them.
      this.fragment.mAdapter.setProgress(progress, progressExtra);
      this.fragment.mAdapter.notifyDataSetChanged();
      return false;
   }

   public void onSuccess() {
   }

   public boolean onUpdateProgressDownloadNUpload(String id, int progress, int total) {
      Log.d(ChatConvListFragment.TAG, "onHasProgressUploadDownNUpload int:" + id);
      return false;
   }
}
