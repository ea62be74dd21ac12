/*
 * Hosts several settings pages, chosen by the intent's "page" extra. onCreate maps that value to a
 * title and a fragment, then puts the fragment in the content frame. The page value is kept to
 * decide later whether the options menu gets extra items, which happens only on the blacklist
 * page. SetGender casts the stored fragment to AccountSettingFragment, so it works only on the
 * account page. A RESULT_OK for request 200 is passed on as this activity's own result.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornebex.fragment.AccountSettingFragment;
import com.dornebex.fragment.BlacklistFragment;
import com.dornebex.fragment.EmailAccountSettingFragment;
import com.dornebex.fragment.SettingBackupFragment;
import com.dornebex.fragment.SettingCallFragment;
import com.dornebex.fragment.SettingChatGroupFragment;
import com.dornebex.fragment.SettingLanguageFragment;
import com.dornebex.fragment.SettingNotifFragment;
import com.dornebex.fragment.SettingUpdateFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class SettingsMenuActivity extends BaseThemeActivity implements IBradera {
	private static final String TAG = SettingsMenuActivity.class.getSimpleName();

	private ActionBar mAb = null;
	private Toolbar mToolbar = null;

	private Intent mIntent = null;

	private Fragment mFragment = null;
	/**
	 * -1 when the "page" extra is absent. It is read once in onCreate and reused by
	 * onCreateOptionsMenu.
	 */
	private int mPageFrag = -1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427397);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		mAb = this.getSupportActionBar();
		mAb.setDisplayHomeAsUpEnabled(true);
		Configuration conf = getResources().getConfiguration();
		mAb.setHomeAsUpIndicator(Utils.hasKitKat()
				&& conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
				2131232061 : 2131232060);
        RelativeLayout rlbg = (RelativeLayout) findViewById(R.id.rootRegisterActivity);
        rlbg.setBackgroundColor(getResources().getColor(2131099829));

		mIntent = getIntent();
		mPageFrag = mIntent.getIntExtra("page", -1);
		// Each case sets both the title and the fragment. A literal 0 selects the update page,
		// while the other cases use AlbusModelObject constants.
		switch (mPageFrag) {
			case AlbusModelObject.PAGE_ACCOUNT_SETTING:
				mAb.setTitle(getString(2131623992));
				mFragment = AccountSettingFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_SETTING_NOTIF:
				mFragment = SettingNotifFragment.newInstance();
				mAb.setTitle(getString(2131624721));
				break;

			case AlbusModelObject.PAGE_BLACKLIST:
				mAb.setTitle(getString(2131624056));
				mFragment = BlacklistFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_CHATGROUP:
				mAb.setTitle(getString(2131624200));
				mFragment = SettingChatGroupFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_SETTING_SUPER_BACKUP:
				mAb.setTitle(getString(2131624044));
				mFragment = SettingBackupFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_SETTING_LANGUAGE:
				mAb.setTitle(getString(2131624594));
				mFragment = SettingLanguageFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_SETTING_CALL:
				mAb.setTitle(getString(2131624133));
				mFragment = SettingCallFragment.newInstance();
				break;

			case AlbusModelObject.PAGE_EMAIL_ACCOUNT_SETTING:
				mAb.setTitle(getString(2131624419));
				// The account id comes from the "id" extra and is 0 when absent.
				int accountid = mIntent.getIntExtra("id", 0);
				mFragment = EmailAccountSettingFragment.newInstance(accountid);
				break;

			case 0:
				mAb.setTitle(getString(2131625093));
				mFragment = SettingUpdateFragment.newInstance();
				break;
			default:
				break;
		}

		// Runs on every onCreate, including after recreation, so a restored fragment is replaced
		// by a fresh one built from the page switch.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_frame, mFragment);
        ft.commit();
	}

	/**
	 * onCreateOptionsMenu
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (mPageFrag == AlbusModelObject.PAGE_BLACKLIST) {
			// Only the blacklist page inflates an extra menu; every other page keeps just the base
			// menu.
			MenuInflater mif = getMenuInflater();
			mif.inflate(2131492866, menu);
		}
		return super.onCreateOptionsMenu(menu);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(TAG, "onActivityResult(SettingMenu): "+requestCode+" "+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 200 with RESULT_OK is handled. The result carries the launching intent
		// itself, so the caller gets back its own extras such as "page".
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			setResult(RESULT_OK, mIntent);
		}
	}

	//--------------------------------------------------------------------------
	// CATFISH
	//--------------------------------------------------------------------------
	public void SetActionBar(String title) {
		// Replaces the title set in onCreate.
		mAb.setTitle(title);
	}

	public void SetGender(String gender) {
		((AccountSettingFragment) mFragment).setGender(gender);
	}

	/**
	 * This screen does not use the IBradera callbacks. onSignalEvent returns false for every
	 * signal.
	 */
	@Override
	public void onRegisterProgress() {

	}

	@Override
	public void onBraderaStarted() {

	}

	@Override
	public void onBraderaStopped() {

	}

	@Override
	public boolean onSignalEvent(Signal sig) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume, like SettingsActivity, restyling the status bar and toolbar.
		applyTheme();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBar();
        applyToolbar(mToolbar);
    }

    public int getIdentity() {
        // -1 when the caller passed no "identity" extra.
        return getIntent().getIntExtra("identity", -1);
    }
}
