/*
 * Reports the unblock result with a toast and, on success, fetches the blacklist again so the
 * unblocked user leaves the list.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class UnblockCallback implements Callback {
    final BlacklistFragment fragment;

    UnblockCallback(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }
    @Override
    public void onSuccess() {
        // The activity is null once the fragment is detached, so a late result is dropped instead
        // of touching resources.
        if (fragment.getActivity() == null) {
            return;
        }
        AlbusUtils.setToastView(fragment.getActivity(), fragment.getActivity().getResources().getString(2131625077));
        fragment.getAllData();
    }

    @Override
    public void onError() {
        if (fragment.getActivity() == null) {
            return;
        }
        AlbusUtils.setToastView(fragment.getActivity(), fragment.getActivity().getResources().getString(2131625076));
    }

}
