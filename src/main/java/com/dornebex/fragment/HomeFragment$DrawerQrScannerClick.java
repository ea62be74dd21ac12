package com.dornebex.fragment;

import android.view.View;

class HomeFragment$DrawerQrScannerClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$DrawerQrScannerClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Stores action code 2 before asking the drawer to close.
    */
   @Override
   public void onClick(View view) {
      this.fragment.mDrawerLayoutAction = 2;
      this.fragment.mDrawerLayout.closeDrawer(8388613);
   }
}
