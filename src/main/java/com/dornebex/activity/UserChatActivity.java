package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradera.model.User;
import com.bradera.util.CatfishUtils;
import com.dornebex.util.AlbusModelObject;

/**
 * Opens the conversation with the user a chat list row carries (the CatfishUtils.CHATPAGE_USER
 * extra) in the conversation screen, then steps aside.
 */
public class UserChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra(CatfishUtils.CHATPAGE_USER);
        if (user != null) {
            Intent intent = new Intent(this, ChatGroupConvActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
            intent.putExtra("identity", 16);
            intent.putExtra("friendid", user.getId());
            intent.putExtra("name", user.getName());
            intent.putExtra("status", user.getStatus());
            intent.putExtra("isBroadcast", user.isBroadcast());
            startActivity(intent);
        }
        finish();
    }
}
