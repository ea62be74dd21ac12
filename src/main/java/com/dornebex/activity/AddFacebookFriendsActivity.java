package com.dornebex.activity;

import android.os.Bundle;

import com.dornebex.R;
import com.dornebex.fragment.AddFacebookFriendsFragment;
import com.dornebex.themes.base.BaseThemeActivity;

/**
 * Hosts AddFacebookFriendsFragment; the fragment closes it when done.
 */
public class AddFacebookFriendsActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, AddFacebookFriendsFragment.newInstance()).commit();
        }
    }
}
