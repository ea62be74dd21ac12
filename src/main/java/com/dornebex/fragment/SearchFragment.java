/*
 * Inflates the search layout and installs its toolbar as the host activity's action bar; the host
 * must be AlbusMainActivity, or the casts throw.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;

public class SearchFragment extends Fragment {

    private Toolbar mToolbar;
    private ActionBar mActionbar;

    /**
     * Sets no arguments, so the fragment needs no state from its caller.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }
    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_search, container, false);

        // Must run before setSupportActionBar, because that call needs the toolbar from this
        // layout.
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);

        ((AlbusMainActivity)getActivity()).setSupportActionBar(mToolbar);

        mActionbar = ((AlbusMainActivity)getActivity()).getSupportActionBar();

        return mView;
    }


}
