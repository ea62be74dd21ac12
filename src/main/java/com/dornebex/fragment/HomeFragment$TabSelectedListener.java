/*
 * Handles a tab tap. It sets the action bar title from mTMainToolbarStringsId by tab position,
 * moves the view pager to that page, and tells the scroll handle that a tab was clicked.
 */
package com.dornebex.fragment;

import android.support.design.widget.TabLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.util.Log;

class HomeFragment$TabSelectedListener implements TabLayout.OnTabSelectedListener {
   final HomeFragment fragment;

   HomeFragment$TabSelectedListener(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      int position = tab.getPosition();
      ((AlbusMainActivity)this.fragment.getActivity()).getSupportActionBar().setTitle(this.fragment.mTMainToolbarStringsId[position]);
      this.fragment.mViewPager.setCurrentItem(position);
      // Visibility is read before tabClicked(true) is called. Only a hidden toolbar leads to
      // realignment, and a null mOnTabSwitch array or a null entry for this tab skips it.
      boolean toolbarVisible = this.fragment.getScrollHandle().getToolbarVisibility();
      Log.d(HomeFragment.TAG, "onTabSelected:" + position + " " + toolbarVisible);
      this.fragment.getScrollHandle().tabClicked(true);
      if(!toolbarVisible && this.fragment.mOnTabSwitch != null && this.fragment.mOnTabSwitch[position] != null) {
         this.fragment.mOnTabSwitch[position].realignToolbar();
      }

   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }
}
