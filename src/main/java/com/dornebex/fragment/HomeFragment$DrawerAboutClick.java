package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerAboutClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerAboutClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 9 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 9;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
