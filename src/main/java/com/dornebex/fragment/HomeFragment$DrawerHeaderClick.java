package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerHeaderClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerHeaderClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 1 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 1;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
