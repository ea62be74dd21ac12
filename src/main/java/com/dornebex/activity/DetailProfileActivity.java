package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A friend's details: the friend's profile screen, for the friend named by the "idFriends" extra.
 */
public class DetailProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ProfileFriendActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("idFriends"));
        startActivity(intent);
        finish();
    }
}
