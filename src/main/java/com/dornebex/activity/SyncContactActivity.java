package com.dornebex.activity;

import android.os.Bundle;

import com.dornebex.R;
import com.dornebex.fragment.SyncContactFragment;
import com.dornebex.themes.base.BaseThemeActivity;

/**
 * Hosts SyncContactFragment, which matches the phone's contacts with users of the app; the
 * fragment closes it when done.
 */
public class SyncContactActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SyncContactFragment.newInstance()).commit();
        }
    }
}
