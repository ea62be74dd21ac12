/*
 * Click handler that opens the personal status page in the action bar page activity. It passes the
 * page and an identity value of 5, and starts that activity for a result under request code 101.
 */
package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.dornebex.util.AlbusModelObject;

class ProfileActivity$FabStatusClick implements View.OnClickListener {
    final ProfileActivity profileActivity;

    ProfileActivity$FabStatusClick(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onClick(View v) {
        Intent i = new Intent(this.profileActivity, CustomActionBarPageActivity.class);
        i.putExtra("page", AlbusModelObject.PAGE_PERSONAL_STATUS);
        i.putExtra("identity", 5);
        this.profileActivity.startActivityForResult(i, 101);
    }
}
