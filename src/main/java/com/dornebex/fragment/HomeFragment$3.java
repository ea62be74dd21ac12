package com.dornebex.fragment;

import android.support.design.widget.TabLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.util.Log;

class HomeFragment$3 implements TabLayout.OnTabSelectedListener {
   final HomeFragment this$0;

   HomeFragment$3(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }

   /**
    * mTMainToolbarStringsId needs a title for every tab position, or this lookup throws.
    */
   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      int position = tab.getPosition();
      ((AlbusMainActivity)this.this$0.getActivity()).getSupportActionBar().setTitle(this.this$0.mTMainToolbarStringsId[position]);
      this.this$0.mViewPager.setCurrentItem(position);
      // Read before tabClicked(true), so the check below sees visibility from before this click.
      boolean toolbarVisible = this.this$0.getScrollHandle().getToolbarVisibility();
      Log.d(HomeFragment.TAG, "onTabSelected:" + position + " " + toolbarVisible);
      this.this$0.getScrollHandle().tabClicked(true);
      // Realigns only when the toolbar was hidden and that tab has a registered handler.
      if(!toolbarVisible && this.this$0.mOnTabSwitch != null && this.this$0.mOnTabSwitch[position] != null) {
         this.this$0.mOnTabSwitch[position].realignToolbar();
      }

   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }
}
