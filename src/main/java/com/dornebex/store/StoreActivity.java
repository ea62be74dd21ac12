/*
 * Hosts StoreFragment under a Toolbar used as the action bar, with a back arrow that points the
 * way the layout direction reads. On first creation it adds a new fragment; after recreation it
 * takes the one the FragmentManager restored. onResume reapplies the theme each time the screen
 * returns.
 */
package com.dornebex.store;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.R;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;

public class StoreActivity extends BaseThemeActivity {
	private static final String TAG = StoreActivity.class.getSimpleName();

	private Toolbar mToolbar;
	private StoreFragment mFrgmnt;

	/**
	 * Needs mToolbar, which is set in onCreate; onResume runs after onCreate, so the toolbar
	 * exists by the time onResume calls this.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		applyStatusBar();
		applyToolbar(mToolbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_main);

		// From KitKat on, the layout direction follows the configured locale; on Jelly Bean MR1 up
		// to KitKat it is forced left-to-right through English. Older versions keep the default.
		if (Utils.hasKitKat()) {
			getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
		} else if (Utils.hasJellyBeanMR1()) {
			getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
		}
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rlStoreMainContainer);
		mToolbar = (Toolbar) findViewById(R.id.tbStoreToolbar);
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Configuration configuration = getResources().getConfiguration();
		// Only checked from KitKat on, so older versions always get the left-pointing arrow.
		boolean rtl = (Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
		actionBar.setHomeAsUpIndicator(rtl ? R.drawable.arrow_right_back : R.drawable.arrow_left_back);

		// The fragment is added only on a fresh start; a restored FragmentManager already holds
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			mFrgmnt = StoreFragment.newInstance();
			transaction.replace(R.id.flStoreFragmentContainer, mFrgmnt);
			transaction.commit();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			mFrgmnt = (StoreFragment) fm.findFragmentById(R.id.flStoreFragmentContainer);
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		applyTheme();
	}

}
