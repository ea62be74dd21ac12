/*
 * Builds the top-up screen: a toolbar with a working back button and a title from resources,
 * wrapped in a left-edge swipe-back layout. The back button and a finished swipe both call the
 * host's onBackPressed, so either way of leaving goes through the activity's own Back handling.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornebex.dialog.FragmentMenu;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.R;

public class BraderaPayTopUpFragment extends SwipeBackFragmentSupportLib {

    public static final String TAG = BraderaPayTopUpFragment.class.getSimpleName();
    /**
     * Starts null and is not assigned anywhere in this class.
     */
    private FragmentMenu mRlMenu = null;
    public BraderaPayTopUpFragment() {
    }

    public static BraderaPayTopUpFragment newInstance() {
        BraderaPayTopUpFragment fragment = new BraderaPayTopUpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bradera_pay_top_up, container, false);

        ImageButton mBtnBack = (ImageButton)v.findViewById(R.id.toolbar_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the host's Back handling, the same path as a completed swipe
                // below.
                getActivity().onBackPressed();
            }
        });

        TextView textToolbar = (TextView)v.findViewById(R.id.toolbar_title);
        // The string is read through the activity, so the fragment must be attached, which holds
        // while onCreateView runs.
        textToolbar.setText(getActivity().getString(R.string.top_up));

        UIIface.OnSwipeCallback mOnSwipeCallback = new UIIface.OnSwipeCallback() {
            @Override
            public void onAnimateCompletion(int pos, int type) {

            }

            @Override
            public void onViewPositionChanged(boolean showBackLayout, float xvel, float yvel) {

            }

            // Only finish acts here; the animation and position callbacks are left empty.
            @Override
            public void finish() {
                getActivity().onBackPressed();
            }
        };
        // The returned swipe wrapper, not v, becomes the fragment's root view.
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, mOnSwipeCallback, true);
    }

}
