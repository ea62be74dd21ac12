package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$GroupTabClick implements View.OnClickListener {
   final HomeFragment fragment;

   HomeFragment$GroupTabClick(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 2 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.fragment.getActivity()).getCurrentPage();
      this.fragment.mTabLayout.getTabAt(2).select();
      if(currentPage == 2 && this.fragment.mOnTabSwitch != null && this.fragment.mOnTabSwitch[2] != null) {
         this.fragment.mOnTabSwitch[2].onClickPageTab();
      }

   }
}
