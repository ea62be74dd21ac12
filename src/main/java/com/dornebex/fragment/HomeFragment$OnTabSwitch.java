package com.dornebex.fragment;

/**
 * Per-tab hooks the fragment calls on a repeated tab tap and on toolbar realign.
 */
public interface HomeFragment$OnTabSwitch {
   void onClickPageTab();

   void realignToolbar();
}
