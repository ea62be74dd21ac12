/*
 * Opens the fragment's menu on click, and showMenu registers the back-press interceptor.
 */
package com.dornebex.fragment;

import android.view.View;

class ShowMenuListener implements View.OnClickListener {
    final BlacklistFragment fragment;

    ShowMenuListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMenu(true);
    }
}
