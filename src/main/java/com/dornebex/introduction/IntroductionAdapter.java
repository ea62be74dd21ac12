/*
 * Supplies the introduction pager with a fixed count of four pages, creating each page fragment
 * from its position when the pager asks for it.
 */
package com.dornebex.introduction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradera.util.Log;

public class IntroductionAdapter extends FragmentPagerAdapter {
    private static final String TAG = IntroductionAdapter.class.getSimpleName();

    /**
     * Must equal the length of IntroductionFragment's layout array and the activity's four
     * indicators.
     */
    private static final int NUM_ITEMS = 4;

    public IntroductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        Log.d(TAG, "--  getCount() --");
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "-- getItem() --");
        // Positions outside 0 to 3 return null instead of throwing.
        if (position >= 0 && position < NUM_ITEMS)
            return IntroductionFragment.newInstance(position);
        else
            return null;
    }
}
