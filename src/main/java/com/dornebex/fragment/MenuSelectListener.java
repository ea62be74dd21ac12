/*
 * Handles the fragment's menu. Dismissing it or picking any option hides it, and picking option 1
 * then opens dialog 20, built by a new BlockDialog.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.FragmentMenu;
import com.bradera.util.Log;

class MenuSelectListener implements FragmentMenu.FragmentMenuIface {
    final BlacklistFragment fragment;

    MenuSelectListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onDismiss() {
        Log.d(BlacklistFragment.TAG, "... onDismiss");
        fragment.showMenu(false);
    }

    @Override
    public void onOptionSelect(int index) {
        Log.d(BlacklistFragment.TAG, "... onOptionSelect:" + index);
        // The menu is hidden before any dialog opens, so Back is no longer intercepted for it.
        fragment.showMenu(false);

        // Dialog 20 blocks a user by the entered NIC
        if (index == 1) {
            final Bundle b = new Bundle();
            b.putInt("dialog", 20);
            AlbusDialog.showDialog(20,
                    new BlockDialog(fragment),
                    fragment.getActivity(), b,
                    fragment.getActivity().getSupportFragmentManager());
        }
    }
}
