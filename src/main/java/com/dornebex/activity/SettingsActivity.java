/*
 * Shows SettingsFragment under a toolbar used as the support action bar, with an up arrow chosen
 * for RTL layouts. Pressing up finishes the activity. The theme, status bar and toolbar styling
 * are reapplied on every resume, not only at creation.
 */
package com.dornebex.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.fragment.SettingsFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class SettingsActivity extends BaseThemeActivity {

	private Toolbar mToolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427397);
		if (Utils.hasKitKat()) {
			getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
		} else if (Utils.hasJellyBeanMR1()) {
			getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
		}
        RelativeLayout rlbg = (RelativeLayout) findViewById(R.id.rootRegisterActivity);
        // The root view's background colour is set in code, not left to the layout.
        rlbg.setBackgroundColor(getResources().getColor(2131099829));

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        Configuration conf = getResources().getConfiguration();
        // The second drawable is used only on KitKat or later when the layout direction is RTL;
        // every other case gets the first.
        ab.setHomeAsUpIndicator(Utils.hasKitKat()
                && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
                2131232061 : 2131232060);

		// Skipped after recreation because the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			SettingsFragment settingsFragment = SettingsFragment.newInstance();
			ft.replace(R.id.content_frame, settingsFragment);
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        applyTheme();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void applyTheme() {
        // Base theme first, then status bar and toolbar. mToolbar is already assigned when this
        // runs from onResume, since onCreate comes before it.
        super.applyTheme();
        applyStatusBar();
        applyToolbar(mToolbar);
    }
}
