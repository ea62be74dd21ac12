package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerFriendsClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerFriendsClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 3 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 3;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
