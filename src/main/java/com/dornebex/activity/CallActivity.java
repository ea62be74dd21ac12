/*
 * Shows a CallFragment built from the launching intent's extras and hands it each later intent.
 * onCreate installs the toolbar as the action bar, picks a back arrow that matches the layout
 * direction, and adds window flags before placing the fragment. The toolbar home item finishes the
 * activity. Permission results go first to a FragmentEvent registered through setFragmentEvent.
 * Theme and status bar styling from BaseThemeActivity are reapplied on every resume.
 */
package com.dornebex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LayoutDirection;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.dornebex.fragment.CallFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.UIIface;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class CallActivity extends BaseThemeActivity {
    private static final String TAG = CallActivity.class.getSimpleName();
    /**
     * Typed as Fragment, so onNewIntent casts it back to CallFragment.
     */
    private Fragment mFrgmnt;
    private UIIface.FragmentEvent mFragmentEvent = null;
    private Toolbar mToolbar;

    public CallActivity() {
    }

    /**
     * Adds status bar styling on top of the base theme; onResume calls it.
     */
    public void applyTheme() {
        super.applyTheme();
        this.applyStatusBar();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_call);
        if (Utils.hasKitKat()) {
            this.getResources().getConfiguration().setLayoutDirection(this.getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            this.getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar_main);
        this.setSupportActionBar(this.mToolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        boolean isRtl = false;
        Configuration configuration = this.getResources().getConfiguration();
        // isRtl stays false unless Utils.hasKitKat reports true, so the back arrow is used by
        // default. In a right-to-left layout the forward arrow is chosen, so it points toward the
        // start edge.
        if (Utils.hasKitKat()) {
            isRtl = configuration.getLayoutDirection() == LayoutDirection.RTL;
        }

        actionBar.setHomeAsUpIndicator(isRtl ? R.drawable.ic_arrow_forward_black_24dp : R.drawable.ic_arrow_back_black_24dp);
        this.getWindow().addFlags(6815872);
        // The fragment receives the intent extras only on a fresh start; after recreation the
        // restored instance is reused as it is.
        if (bundle == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            this.mFrgmnt = CallFragment.newInstance(this.getIntent().getExtras());
            transaction.replace(2131296596, this.mFrgmnt);
            transaction.commit();
        } else {
            this.mFrgmnt = this.getSupportFragmentManager().findFragmentById(2131296596);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        this.mFragmentEvent = null;
        this.finish();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "PlayerManager keDown");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards each new intent to the fragment that onCreate stored. Because setIntent is not
     * called, getIntent still returns the original intent.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((CallFragment) this.mFrgmnt).updateIntent(intent);
        // The action_type extra, default 0, indexes the enum values for logging, so it must lie
        // within the enum's range or the array access throws.
        Log.d(TAG, "state:" + CatfishService.BraderaCallNotifActionState.values()[intent.getIntExtra("action_type", 0)]);
        Log.d(TAG, "action:" + intent.getAction());
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item other than home is reported as handled without any action; home closes the
        // activity.
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }

        this.finish();
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode);
        boolean b = false;
        // The fragment handler is tried first; if it is missing or returns false, the superclass
        // handles the result.
        if (this.mFragmentEvent != null) {
            b = this.mFragmentEvent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (!b) {
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Theme and status bar are reapplied each time the activity returns to the foreground.
     */
    protected void onResume() {
        super.onResume();
        this.applyTheme();
    }

    public void setFragmentEvent(UIIface.FragmentEvent fragmentEvent) {
        this.mFragmentEvent = fragmentEvent;
    }
}
