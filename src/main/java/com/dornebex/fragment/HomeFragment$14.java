package com.dornebex.fragment;

import android.view.View;

class HomeFragment$14 implements View.OnClickListener {
   final HomeFragment this$0;

   HomeFragment$14(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   /**
    * Stores action code 4 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.this$0.mDrawerLayoutAction = 4;
      this.this$0.mDrawerLayout.closeDrawer(8388613);
   }
}
