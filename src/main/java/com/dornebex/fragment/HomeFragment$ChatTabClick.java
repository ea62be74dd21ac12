package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$ChatTabClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$ChatTabClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 1 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.fragment.getActivity()).getCurrentPage();
      this.fragment.mTabLayout.getTabAt(1).select();
      if(currentPage == 1 && this.fragment.mOnTabSwitch != null && this.fragment.mOnTabSwitch[1] != null) {
         this.fragment.mOnTabSwitch[1].onClickPageTab();
      }

   }
}
