/*
 * Hosts SharedExpandFragment under the default support action bar and serves it data from the
 * launching intent. getImageResID returns the "image" int array from the extras. Up navigation
 * returns to the declared parent activity. closeAM lets callers end the fragment's action mode.
 */
package com.dornebex.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornebex.fragment.SharedExpandFragment;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class SharedExpandActivity extends AppCompatActivity {
    /**
     * Set fresh or recovered from the fragment manager after recreation. closeAM relies on it
     * being non-null.
     */
    private SharedExpandFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427386);
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        // From Lollipop on, the task colour and status bar colour are set. Clearing translucent
        // status and drawing system bar backgrounds lets the status bar colour show.
        if (Utils.hasLollipop()) {
            setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    getResources().getColor(2131099829)));
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(2131099830));
        }

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        Configuration conf = getResources().getConfiguration();
        // The second drawable is used only on KitKat or later with RTL layout; otherwise the first
        // is used.
        ab.setHomeAsUpIndicator(Utils.hasKitKat()
                && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ?
                2131232059 : 2131232058);

        // Only a fresh start adds the fragment; after recreation the one restored by the fragment
        // manager is reused.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mFragment = SharedExpandFragment.newInstance();
            ft.replace(R.id.content_frame, mFragment);
            ft.commit();
        } else {
            mFragment = (SharedExpandFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame);
        }
    }

    public int[] getImageResID() {
        Bundle bundle = getIntent().getExtras();
        // Needs the launching intent to carry extras. getIntArray returns null when the "image"
        // key is missing.
        int[] imageres = bundle.getIntArray("image");

        return imageres;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131492877, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void closeAM() {
        mFragment.closeActionMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                // The parent comes from the manifest through NavUtils. CLEAR_TOP with SINGLE_TOP
                // brings back an existing parent instance and removes the activities above it,
                // instead of stacking a new copy.
                Intent intent = NavUtils.getParentActivityIntent(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NavUtils.navigateUpTo(this, intent);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
