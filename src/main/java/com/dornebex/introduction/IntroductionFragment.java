/*
 * Inflates one of four introduction page layouts, chosen by an index. newInstance stores the index
 * both in the field and in the arguments bundle. onCreateView prefers the bundle value, so a
 * fragment the framework rebuilds through the no-argument constructor still shows its own page.
 */
package com.dornebex.introduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.util.Log;
import com.dornebex.R;

public class IntroductionFragment extends Fragment {
    private static final String TAG = IntroductionFragment.class.getSimpleName();
    /**
     * Holds an index into INTRODUCTIONS, not a layout resource id. It is 0 unless it was set by
     * the constructor or read from the arguments.
     */
    private int layoutId;
    /**
     * The array order is the page order, and its length of four must match the adapter's count.
     */
    private static int[] INTRODUCTIONS = new int[]{
            R.layout.introduction_page_1,
            R.layout.introduction_page_2,
            R.layout.introduction_page_3,
            R.layout.introduction_page_4,
    };

    /**
     * Public no-argument constructor, so the framework can recreate the fragment. When created
     * this way, layoutId comes back from the arguments newInstance set.
     */
    public IntroductionFragment() {

    }

    public IntroductionFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    // newInstance constructor for creating fragment
    public static IntroductionFragment newInstance(int layoutId) {
        Log.d(TAG, "-- newInstance() --");
        IntroductionFragment introductionFragment = new IntroductionFragment(layoutId);
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        introductionFragment.setArguments(args);
        return introductionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView --");
        // The arguments override the constructor value. Without arguments the field keeps what the
        // constructor set.
        if (getArguments() != null) layoutId = getArguments().getInt("layoutId");
        // An index out of range returns a null view, so that page shows nothing.
        if (layoutId >= 0 && layoutId < INTRODUCTIONS.length)
            return inflater.inflate(INTRODUCTIONS[layoutId], container, false);
        else
            return null;
    }

}
