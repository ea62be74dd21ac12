package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$UpdateTabClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$UpdateTabClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 0 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.fragment.getActivity()).getCurrentPage();
      this.fragment.mTabLayout.getTabAt(0).select();
      if(currentPage == 0 && this.fragment.mOnTabSwitch != null && this.fragment.mOnTabSwitch[0] != null) {
         this.fragment.mOnTabSwitch[0].onClickPageTab();
      }

   }
}
