package com.dornebex.fragment;

import android.support.design.widget.CoordinatorLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;

class HomeFragment$7 implements UIIface.OnMultipleDeleteHomeViewEvent {
   final HomeFragment this$0;

   HomeFragment$7(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   /**
    * Drops the pager margin and keeps the toolbar shown. Scrolling and paging are locked while
    * items are selected.
    */
   @Override
   public void onEnterMultipleDelete() {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)this.this$0.mViewPager.getLayoutParams();
      layoutParams.setMargins(0, 0, 0, 0);
      this.this$0.mViewPager.setLayoutParams(layoutParams);
      this.this$0.setMultipleDeleteToolbar();
      this.this$0.getScrollHandle().disableScroll(true);
      this.this$0.getScrollHandle().forceShowToolbar();
      // Passes -1, which is not a page position.
      this.this$0.changeFAB(-1);
      this.this$0.mViewPager.setPagingEnabled(false);
   }

   /**
    * Restores the 8 dp top margin and the FAB of whichever page is now current.
    */
   @Override
   public void onExitMultipleDelete() {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)this.this$0.mViewPager.getLayoutParams();
      layoutParams.setMargins(0, this.this$0.dpToPx(8), 0, 0);
      this.this$0.mViewPager.setLayoutParams(layoutParams);
      this.this$0.setMainToolbar();
      this.this$0.getScrollHandle().disableScroll(false);
      int currentPage = ((AlbusMainActivity)this.this$0.getActivity()).getCurrentPage();
      this.this$0.changeFAB(currentPage);
      this.this$0.mViewPager.setPagingEnabled(true);
   }

   /**
    * The toolbar shows only the selected count; itemCount is not displayed.
    */
   @Override
   public void onSelectItem(int selectedCount, int itemCount) {
      this.this$0.setWhiteToolbarText("" + selectedCount);
   }
}
