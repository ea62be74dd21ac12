/*
 * Shows the second intro screen by inflating the fragment_init_two layout into its container
 * without attaching it, and adds no behaviour of its own.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.dornebex.R;

public class IntroTwoFragment extends Fragment {

    private static final String TAG = "TutorialTwoFragment";

    public IntroTwoFragment(){

    }

    /**
     * Factory with no arguments, so no Bundle is set; the public empty constructor above lets the
     * system recreate the fragment.
     */
    public static IntroTwoFragment newInstance() {
        IntroTwoFragment fragment = new IntroTwoFragment();
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_init_two, container, false);
    }
 }
