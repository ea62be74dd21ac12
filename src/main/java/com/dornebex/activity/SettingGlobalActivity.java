package com.dornebex.activity;

import android.preference.PreferenceActivity;

import com.dornebex.fragment.SettingGlobalFragment;

import java.util.List;

/**
 * Builds a preference screen from a header resource. isValidFragment accepts only
 * SettingGlobalFragment, so a header naming any other fragment class is refused.
 */
public class SettingGlobalActivity extends PreferenceActivity {
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(2131820553, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        if (SettingGlobalFragment.class.getName().equals(fragmentName))
            return true;
        return false;
    }
}
