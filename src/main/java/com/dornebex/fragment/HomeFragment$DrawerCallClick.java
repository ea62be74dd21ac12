package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerCallClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerCallClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 7 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 7;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
