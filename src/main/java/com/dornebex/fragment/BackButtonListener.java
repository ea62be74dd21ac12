/*
 * Click listener for the back button that forwards the click to the host activity's back-press
 * handling.
 */
package com.dornebex.fragment;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final BlacklistFragment fragment;

    BackButtonListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
