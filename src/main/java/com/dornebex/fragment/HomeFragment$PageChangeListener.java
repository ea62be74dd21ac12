/*
 * Reacts to the view pager settling on a page. It collapses the activity's search menu and syncs
 * the fragment's tabs and floating button to the page index. It also clears per-page notice flags:
 * page 0 hides the update notice and resets is_notif_update_shown, and page 3 resets has_new_inv
 * and sets the friend notice count to 0.
 */
package com.dornebex.fragment;

import android.support.v4.view.ViewPager;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

class HomeFragment$PageChangeListener implements ViewPager.OnPageChangeListener {
   final HomeFragment fragment;

   HomeFragment$PageChangeListener(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      Log.d(HomeFragment.TAG, "onTabSelected:" + position);
      ((AlbusMainActivity)this.fragment.getActivity()).collapseActionMenuSearch();
      this.fragment.moveTabsEvent(null, position);
      this.fragment.changeFAB(position);
      if(position == 0) {
         this.fragment.mTvNotifUpdate.setVisibility(8);
         CatfishPreferences preferences = CatfishService.getCatfishPreferences();
         // When the service has no preferences, the notice is still hidden but the stored flag is
         // left unchanged.
         if(preferences != null) {
            preferences.edit().putBoolean("is_notif_update_shown", false).commit();
         }
      }

      if(position == 3) {
         CatfishPreferences preferences = CatfishService.getCatfishPreferences();
         if(preferences != null) {
            preferences.edit().putBoolean("has_new_inv", false).commit();
         }

         this.fragment.changeFriendNotif(0);
      }

   }
}
