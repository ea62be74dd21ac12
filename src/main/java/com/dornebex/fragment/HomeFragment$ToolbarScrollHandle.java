/*
 * Routes the scroll handle's toolbar callbacks to the fragment: hide, show and move by an offset
 * each call the matching HomeFragment method through the fragment field inherited from
 * ScrollHandle.
 */
package com.dornebex.fragment;

import android.content.Context;

class HomeFragment$ToolbarScrollHandle extends ScrollHandle {
   HomeFragment$ToolbarScrollHandle(HomeFragment fragment, Context context) {
      super(fragment, context);
   }

   @Override
   public void onToolbarHide() {
      this.fragment.hideToolbar();
   }

   @Override
   public void onToolbarMoved(int offset) {
      this.fragment.moveToolbar(offset);
   }

   @Override
   public void onToolbarShow() {
      this.fragment.showToolbar();
   }
}
