package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.bradera.util.Log;
import com.dornebex.util.AlbusModelObject;

class ProfileFriendActivity$ChatFabClick implements View.OnClickListener {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ChatFabClick(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onClick(View v) {
        // When opened from the friend's room (extra "room"), this just closes to return there
        // instead of stacking another conversation.
        if (this.profileActivity.getIntent().getBooleanExtra("room", false)) {
            Log.d(ProfileFriendActivity.TAG, "From own ROOM!");
            this.profileActivity.finish();
            return;
        }
        Intent intent = new Intent(this.profileActivity, ChatGroupConvActivity.class);
        // These keys and values must match what ChatGroupConvActivity reads.
        intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
        intent.putExtra("friendid", this.profileActivity.mId);
        intent.putExtra("identity", 6);
        intent.putExtra("name", this.profileActivity.mProfileName);
        intent.putExtra("status", this.profileActivity.mUser.getStatus());
        this.profileActivity.startActivity(intent);
    }
}
