/*
 * Opens the unblock confirmation for a tapped row. It reads the user at that position from the
 * fragment's mBlackData and passes the user's id and name to the dialog in a Bundle.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.UIIface;
import com.bradera.model.User;
import com.bradera.util.Log;

class BlockItemClickListener implements UIIface.GlobalAdapterClick {
    final BlacklistFragment fragment;

    BlockItemClickListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void click(int position) {
        Log.d(BlacklistFragment.TAG, "... GlobalAdapterClick click:" + position);
        // Dialog 26 asks whether to unblock the selected user
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 26);
        // The keys friendid and name must match the keys BlockDialog reads back when it builds
        // dialog 26.
        bundle.putString("friendid", ((User) fragment.mBlackData.get(position)).getId());
        bundle.putString("name", ((User) fragment.mBlackData.get(position)).getName());
        Log.d(BlacklistFragment.TAG, "id which will be block = " + ((User) fragment.mBlackData.get(position)).getId());
        AlbusDialog.showDialog(26, new BlockDialog(fragment),
                fragment.getActivity(), bundle,
                fragment.getActivity().getSupportFragmentManager());
    }
}
