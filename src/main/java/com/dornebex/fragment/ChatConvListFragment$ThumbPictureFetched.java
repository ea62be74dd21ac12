/*
 * Handles notice that a stream has a thumbnail. When the status is positive, it removes the
 * thumbnail file's path from the host activity's local image loader cache. It then reloads the
 * fragment's data with the delivery-status flag set, so rows are rebuilt without the old cached
 * image.
 */
package com.dornebex.fragment;

import com.dornebex.activity.ChatGroupConvActivity;
import com.bradera.base.Callback;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;

import java.io.File;

class ChatConvListFragment$ThumbPictureFetched implements Callback.StreamHasThumbnailCallback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$ThumbPictureFetched(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
   }

   public void onStreamHasThumbnail(String streamId, int status) {
      Log.d(ChatConvListFragment.TAG, "success get thumbnail:" + streamId + " status:" + status);
      // A status of 0 or below is only logged and leaves both the cache and the list unchanged.
      if(status > 0) {
         // The absolute path of this file is the key removed from the image loader cache. The cast
         // below requires a ChatGroupConvActivity host.
         File thumbStream = CatfishPhotoStorage.getThumbStream(this.fragment.getActivity(), streamId);
         ((ChatGroupConvActivity)this.fragment.getActivity()).getLocalImageLoader().removeCache(thumbStream.getAbsolutePath());
         this.fragment.mIsDeliveryStatusUpdateChat = true;
         this.fragment.getAllData(false, false);
      }

   }

   public void onSuccess() {
   }
}
