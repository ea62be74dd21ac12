package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerPayClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerPayClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 6 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 6;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
