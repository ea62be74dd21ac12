/*
 * Shows a preference screen whose entries all come from the test_global_preference XML resource.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import com.dornebex.R;

public class SettingGlobalFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.test_global_preference);
    }
}
