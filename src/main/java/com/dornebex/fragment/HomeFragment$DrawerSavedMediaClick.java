package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerSavedMediaClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerSavedMediaClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 5 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 5;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
