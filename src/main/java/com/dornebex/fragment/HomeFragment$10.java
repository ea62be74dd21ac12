package com.dornebex.fragment;

import android.content.Context;

/**
 * Passes the scroll handle's toolbar hide, move and show events straight to the fragment.
 */
class HomeFragment$10 extends ScrollHandle {
   final HomeFragment this$0;

   HomeFragment$10(HomeFragment fragment, Context context) {
      super(fragment, context);
      this.this$0 = fragment;
   }

   @Override
   public void onToolbarHide() {
      this.this$0.hideToolbar();
   }

   @Override
   public void onToolbarMoved(int offset) {
      this.this$0.moveToolbar(offset);
   }

   @Override
   public void onToolbarShow() {
      this.this$0.showToolbar();
   }
}
