/*
 * Callback that receives the list of installed stickers. It stores the list on the fragment and
 * hands the same list to the bottom bar. onError and onSuccess do nothing.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ChatConvListFragment$InstalledStickersFetched implements Callback.FetchInstalledStickerCallback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$InstalledStickersFetched(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onData(List stickers) {
      Log.d(ChatConvListFragment.TAG, "jonas SUCCESS GET STICKERPACKAGE");
      // The list is stored first, so the bottom bar receives the same list that the fragment now
      // holds.
      this.fragment.mInstalledStickers = stickers;
      this.fragment.mBottomBar.setInstalledSticker(this.fragment.mInstalledStickers);
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
