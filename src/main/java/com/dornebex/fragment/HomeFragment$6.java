package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$6 implements View.OnClickListener {
   final HomeFragment this$0;

   HomeFragment$6(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 2 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.this$0.getActivity()).getCurrentPage();
      this.this$0.mTabLayout.getTabAt(2).select();
      if(currentPage == 2 && this.this$0.mOnTabSwitch != null && this.this$0.mOnTabSwitch[2] != null) {
         this.this$0.mOnTabSwitch[2].onClickPageTab();
      }

   }
}
