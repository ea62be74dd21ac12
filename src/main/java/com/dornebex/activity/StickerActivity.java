package com.dornebex.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dornebex.fragment.StickerStoreFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Sticker home opened from a chat bar: lists the sticker collections; the caller refreshes its installed stickers on return.
 * The other sticker pages extend it with their own title and fragment.
 */
public class StickerActivity extends BaseThemeActivity {

	private Toolbar mToolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_host);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		Configuration conf = getResources().getConfiguration();
		ab.setHomeAsUpIndicator(Utils.hasKitKat()
				&& conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
				2131232061 : 2131232060);
		ab.setTitle(getString(getTitleRes()));
		// The caller reloads its installed stickers when this screen closes (request 211)
		setResult(RESULT_OK);
		if (savedInstanceState == null) {
			Fragment fragment = newFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.commit();
		}
	}

	/** The title of the page; each sticker page names its own. */
	protected int getTitleRes() {
		return R.string.sticker_store;
	}

	/** The page this activity hosts in its content frame. */
	protected Fragment newFragment() {
		return StickerStoreFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyTheme();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		applyStatusBar();
		applyToolbar(mToolbar);
	}
}
