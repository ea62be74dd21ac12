/*
 * Callback for sending a single video from a stored path. A failure is only logged. A success
 * flags the fragment for a delivery-status update and reloads its data.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$SingleVideoSent implements Callback {
   final ChatConvListFragment fragment;
   final String path;

   ChatConvListFragment$SingleVideoSent(ChatConvListFragment fragment, String path) {
      this.fragment = fragment;
      this.path = path;
   }

   public void onError() {
      Log.d(ChatConvListFragment.TAG, "Error Send Attached Message!");
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "Success Send Attached Message:" + this.path);
      // The flag is set before getAllData(false, false) is called, so it is in place when the
      // reload starts.
      this.fragment.mIsDeliveryStatusUpdateChat = true;
      this.fragment.getAllData(false, false);
   }
}
