/*
 * Shows a static intro screen: onCreateView only inflates its layout, with no listeners or toolbar
 * wiring, even though the class extends the swipe-back base.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.R;

public class BraderaPayIntroFragment extends SwipeBackFragmentSupportLib {
    public static final String TAG = BraderaPayIntroFragment.class.getSimpleName();
    public BraderaPayIntroFragment() {
    }

    public static BraderaPayIntroFragment newInstance() {
        BraderaPayIntroFragment fragment = new BraderaPayIntroFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bradera_pay_intro, container, false);
        // Returned as inflated, without going through swipeViewInit as the other pay screens do.
        return v;
    }
}
