package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerSettingsClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerSettingsClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 8 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 8;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
