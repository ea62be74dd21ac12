/*
 * showMenu registers this while the menu is open. When the host activity intercepts Back, it hides
 * the menu, and hiding also clears this interceptor.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;
import com.bradera.util.Log;

class InterruptBackListener implements UIIface.OnInterruptBackPressed {
    final BlacklistFragment fragment;

    InterruptBackListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void interrupt() {
        Log.d(BlacklistFragment.TAG, "... dismissMenu from Back");
        fragment.showMenu(false);
    }
}
