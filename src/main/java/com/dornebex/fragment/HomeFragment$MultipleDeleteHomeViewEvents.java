package com.dornebex.fragment;

import android.support.design.widget.CoordinatorLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.UIIface;

class HomeFragment$MultipleDeleteHomeViewEvents implements UIIface.OnMultipleDeleteHomeViewEvent {
   final HomeFragment fragment;

   HomeFragment$MultipleDeleteHomeViewEvents(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Drops the pager margin and keeps the toolbar shown. Scrolling and paging are locked while
    * items are selected.
    */
   @Override
   public void onEnterMultipleDelete() {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)this.fragment.mViewPager.getLayoutParams();
      layoutParams.setMargins(0, 0, 0, 0);
      this.fragment.mViewPager.setLayoutParams(layoutParams);
      this.fragment.setMultipleDeleteToolbar();
      this.fragment.getScrollHandle().disableScroll(true);
      this.fragment.getScrollHandle().forceShowToolbar();
      // Passes -1, which is not a page position.
      this.fragment.changeFAB(-1);
      this.fragment.mViewPager.setPagingEnabled(false);
   }

   /**
    * Restores the 8 dp top margin and the FAB of whichever page is now current.
    */
   @Override
   public void onExitMultipleDelete() {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)this.fragment.mViewPager.getLayoutParams();
      layoutParams.setMargins(0, this.fragment.dpToPx(8), 0, 0);
      this.fragment.mViewPager.setLayoutParams(layoutParams);
      this.fragment.setMainToolbar();
      this.fragment.getScrollHandle().disableScroll(false);
      int currentPage = ((AlbusMainActivity)this.fragment.getActivity()).getCurrentPage();
      this.fragment.changeFAB(currentPage);
      this.fragment.mViewPager.setPagingEnabled(true);
   }

   /**
    * The toolbar shows only the selected count; itemCount is not displayed.
    */
   @Override
   public void onSelectItem(int selectedCount, int itemCount) {
      this.fragment.setWhiteToolbarText("" + selectedCount);
   }
}
