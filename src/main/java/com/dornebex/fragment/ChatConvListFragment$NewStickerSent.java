/*
 * Callback whose onError and onSuccess both have empty bodies, so neither result changes the
 * fragment or writes a log.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class ChatConvListFragment$NewStickerSent implements Callback {
   final ChatConvListFragment fragment;

   ChatConvListFragment$NewStickerSent(ChatConvListFragment fragment) {
      this.fragment = fragment;
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
