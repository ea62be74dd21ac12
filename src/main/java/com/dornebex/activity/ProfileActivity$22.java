package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$22 implements Callback {
    final ProfileActivity profileActivity;

    ProfileActivity$22(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
        // Upload outcome is only logged; nothing on screen changes.
        Log.d(ProfileActivity.TAG, "upload");
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "error upload");
    }
}
