package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$5 implements View.OnClickListener {
   final HomeFragment this$0;

   HomeFragment$5(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 1 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.this$0.getActivity()).getCurrentPage();
      this.this$0.mTabLayout.getTabAt(1).select();
      if(currentPage == 1 && this.this$0.mOnTabSwitch != null && this.this$0.mOnTabSwitch[1] != null) {
         this.this$0.mOnTabSwitch[1].onClickPageTab();
      }

   }
}
