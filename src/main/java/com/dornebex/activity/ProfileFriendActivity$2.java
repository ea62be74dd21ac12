package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.bradera.util.Log;

class ProfileFriendActivity$2 implements View.OnClickListener {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$2(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        // When opened from the friend's room (extra "room"), this just closes to return there
        // instead of stacking another conversation.
        if (this.this$0.getIntent().getBooleanExtra("room", false)) {
            Log.d(ProfileFriendActivity.TAG, "From own ROOM!");
            this.this$0.finish();
            return;
        }
        Intent intent = new Intent(this.this$0, ChatGroupConvActivity.class);
        // These keys and values must match what ChatGroupConvActivity reads.
        intent.putExtra("page", 1);
        intent.putExtra("friendid", this.this$0.mId);
        intent.putExtra("identity", 6);
        intent.putExtra("name", this.this$0.mProfileName);
        intent.putExtra("status", this.this$0.mUser.getStatus());
        this.this$0.startActivity(intent);
    }
}
