/*
 * Handles the result of a channel profile lookup made during a user-ID check. On data it closes
 * the activity's progress dialog and shows a channel profile dialog for the found channel, flagged
 * as coming from search. On error it closes the dialog when the searched string is the user's own
 * ID, and otherwise retries with a profile lookup by that same string.
 */
package com.dornebex.activity;

import android.os.Bundle;

import com.dornebex.dialog.ChannelProfileDialog;
import com.bradera.base.Callback;
import com.bradera.model.Channel;
import com.bradera.util.Log;

class AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback$ChannelProfileCallback implements Callback.FetchProfileChannelCallback {
    final AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback idTypeCallback;
    /**
     * The searched ID string, kept so the error path can test it and retry with it.
     */
    final String data;

    AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback$ChannelProfileCallback(AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback outer, String data) {
        this.idTypeCallback = outer;
        this.data = data;
    }

    public void onData(Channel mChannel) {
        Log.d(AlbusMainActivity.TAG, "*******onData");
        // The activity is reached through both enclosing callbacks, and its mDialog must be
        // non-null when this result arrives.
        this.idTypeCallback.isFriendCallback.mainActivity.mDialog.dismiss();
        Bundle bundle = new Bundle();
        // The dialog is keyed by the channel's nic profile from the result, not by the raw search
        // string.
        bundle.putString("ch_nic", mChannel.getNicProfile());
        bundle.putBoolean("is_from_search", true);
        ChannelProfileDialog.newInstance(bundle).show(this.idTypeCallback.isFriendCallback.mainActivity.getSupportFragmentManager(), "CHANNEL");
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "*******onError");
        if(this.idTypeCallback.isFriendCallback.mainActivity.isIDMine(this.data)) {
            this.idTypeCallback.isFriendCallback.mainActivity.mDialog.dismiss();
        }
        else {
            this.idTypeCallback.isFriendCallback.mainActivity.getProfileFromNic(this.data);
        }
    }

    /**
     * Only logs and does not dismiss the progress dialog.
     */
    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "*******onSuccess");
    }
}
