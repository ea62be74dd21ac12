/*
 * Page fragment with no state or behaviour of its own: it inflates frag_slide_progress and logs
 * its creation.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.R;

public class SlideProgressViewerFragment extends Fragment {
    private final static String TAG = SlideProgressViewerFragment.class.getSimpleName();

    /**
     * A public no-argument constructor lets the framework re-create the fragment when restoring
     * state.
     */
    public SlideProgressViewerFragment() {
        // Required empty public constructor
    }

    public static SlideProgressViewerFragment newInstance() {
        SlideProgressViewerFragment fragment = new SlideProgressViewerFragment();
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "****PagerFragment onCreate");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        return inflater.inflate(R.layout.frag_slide_progress, container, false);
    }

}
