package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerAddFriendsClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerAddFriendsClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 4 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 4;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
