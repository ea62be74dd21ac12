package com.dornebex.fragment;

import android.view.View;

class HomeFragment$11 implements View.OnClickListener {
   final HomeFragment this$0;

   HomeFragment$11(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   /**
    * Stores action code 1 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.this$0.mDrawerLayoutAction = 1;
      this.this$0.mDrawerLayout.closeDrawer(8388613);
   }
}
