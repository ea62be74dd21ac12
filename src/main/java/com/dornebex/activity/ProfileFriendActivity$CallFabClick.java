package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.FizzCall;
import com.bradera.util.Log;

class ProfileFriendActivity$CallFabClick implements View.OnClickListener {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$CallFabClick(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onClick(View view) {
        // A call may start only when no call instance exists or the ongoing call is with this same
        // user. Otherwise a toast is shown.
        if (!FizzCall.hasInstance() || FizzCall.isUserOnGoingCall(this.profileActivity.mUser.getId())) {
            if (AlbusUtils.isNetworkAvailable(this.profileActivity)) {
                Intent intent = new Intent(this.profileActivity, CallActivity.class);
                intent.putExtra("friendid", this.profileActivity.mUser.getId());
                intent.putExtra("name", this.profileActivity.mUser.getName());
                intent.putExtra("status", this.profileActivity.mUser.getStatus());
                // call_type 0 and request code 30 must match what CallActivity and the result
                // handler expect.
                intent.putExtra("call_type", 0);
                this.profileActivity.startActivityForResult(intent, 30);
                return;
            }
            // Without a network no call screen opens, and a toast is shown instead.
            AlbusUtils.setToastView(this.profileActivity, this.profileActivity.getString(2131624204));
            return;
        }
        Log.v(ProfileFriendActivity.TAG, "**** Bukan Instance nya");
        AlbusUtils.setToastView(this.profileActivity, this.profileActivity.getString(2131624029));
    }
}
