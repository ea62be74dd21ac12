package com.dornebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.signal.Signal;

/**
 * Opens the profile of the group a friends list row names ("id", with its photo in "imagepath"):
 * the group is read from the database for the profile's extras, then this screen steps aside.
 */
public class DetailGroupActivity extends BaseThemeActivity implements IBradera {
    private Bradera mBradera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    @Override
    public void onBraderaStarted() {
        mBradera.fetchGroup(getIntent().getStringExtra("id"), new Callback.FetchGroupCallback() {
            @Override
            public void onData(Group group, String id) {
                if (group != null) {
                    Intent intent = new Intent(DetailGroupActivity.this, ProfileGroupActivity.class);
                    intent.putExtra("id", group.getGroupID());
                    intent.putExtra("name", group.getName());
                    intent.putExtra("notes", group.getNotes());
                    intent.putExtra("owner", group.getOwner().getId());
                    intent.putExtra("image", getIntent().getStringExtra("imagepath"));
                    intent.putExtra("open_group", group.getType() == 1);
                    intent.putExtra("mute", group.isMute());
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError() {
                finish();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }
}
