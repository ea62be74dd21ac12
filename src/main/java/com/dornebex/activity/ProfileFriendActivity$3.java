package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.FizzCall;
import com.bradera.util.Log;

class ProfileFriendActivity$3 implements View.OnClickListener {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$3(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // A call may start only when no call instance exists or the ongoing call is with this same
        // user. Otherwise a toast is shown.
        if (!FizzCall.hasInstance() || FizzCall.isUserOnGoingCall(this.this$0.mUser.getId())) {
            if (AlbusUtils.isNetworkAvailable(this.this$0)) {
                Intent intent = new Intent(this.this$0, CallActivity.class);
                intent.putExtra("friendid", this.this$0.mUser.getId());
                intent.putExtra("name", this.this$0.mUser.getName());
                intent.putExtra("status", this.this$0.mUser.getStatus());
                // call_type 0 and request code 30 must match what CallActivity and the result
                // handler expect.
                intent.putExtra("call_type", 0);
                this.this$0.startActivityForResult(intent, 30);
                return;
            }
            // Without a network no call screen opens, and a toast is shown instead.
            AlbusUtils.setToastView(this.this$0, this.this$0.getString(2131624204));
            return;
        }
        Log.v(ProfileFriendActivity.TAG, "**** Bukan Instance nya");
        AlbusUtils.setToastView(this.this$0, this.this$0.getString(2131624029));
    }
}
