package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class HomeFragment$4 implements View.OnClickListener {
   final HomeFragment this$0;

   HomeFragment$4(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onClick(View view) {
      // Read before select() changes the page, so a second tap on tab 0 reaches onClickPageTab.
      int currentPage = ((AlbusMainActivity)this.this$0.getActivity()).getCurrentPage();
      this.this$0.mTabLayout.getTabAt(0).select();
      if(currentPage == 0 && this.this$0.mOnTabSwitch != null && this.this$0.mOnTabSwitch[0] != null) {
         this.this$0.mOnTabSwitch[0].onClickPageTab();
      }

   }
}
