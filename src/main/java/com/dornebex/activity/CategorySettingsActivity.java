/*
 * Hosts the settings screen for one category. It reads the category id and name from the launching
 * intent, colors the window and action bar, and embeds a CategorySettingFragment. The fragment
 * reads and changes the shared category state through getId, getName, setName, removeFrom and
 * endactivitybefore. The up arrow returns the current name to the caller. Removing a member goes
 * through the Bradera object created in onCreate, and on success the fragment is told to refresh.
 */
package com.dornebex.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dornebex.fragment.CategorySettingFragment;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class CategorySettingsActivity extends AppCompatActivity implements IBradera {

    private static final String TAG = "CategorySettingsActivity";
    /**
     * Created in onCreate with this activity as both context and listener; removeFrom needs it to
     * be set.
     */
    private Bradera mBradera = null;
    /**
     * Holds the hosted fragment, either newly created or found again after recreation; removeFrom
     * casts it to CategorySettingFragment.
     */
    public Fragment mFragment = null;

    private String mCategoryName = null;
    /**
     * Stays 0 when the intent carries no "id" extra.
     */
    private int mCategoryId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_settings);
        mBradera = new Bradera(this, this);

        // On KitKat and later the layout direction follows the current locale; on Jelly Bean MR1
        // alone it is set from English, which is left to right.
        if (Utils.hasKitKat()) {
            Configuration configuration = getResources().getConfiguration();
            configuration.setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            Configuration configuration = getResources().getConfiguration();
            configuration.setLayoutDirection(Locale.ENGLISH);
        }
        RelativeLayout contenLL = (RelativeLayout) findViewById(R.id.activity_category_settings_rl);
        contenLL.setBackgroundColor(getResources().getColor(R.color.settingsIconColor));

        if (Utils.hasLollipop()) {
            // Tints the recents entry with the same settings color used for the background,
            // leaving label and icon unset.
            setTaskDescription(new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.settingsIconColor)));
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.darkSettingsIconColor));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Configuration configuration = getResources().getConfiguration();
        // In a right-to-left layout the back arrow points right, otherwise left; before KitKat the
        // left arrow is always used.
        actionBar.setHomeAsUpIndicator((Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? R.drawable.ic_arrow_right : R.drawable.ic_arrow_left);

        mCategoryId = getIntent().getIntExtra("id", 0);
        mCategoryName = getIntent().getStringExtra("name");

        // Only a fresh start adds the fragment, so recreation does not stack a second copy; after
        // recreation mFragment is taken from the restored fragment.
        if (savedInstanceState == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mFragment = CategorySettingFragment.newInstance();
            ft.replace(R.id.activity_category_settings_fl_fl, mFragment);
            ft.commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.activity_category_settings_fl_fl);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reuses the launching intent as the result, so the caller gets its original
                // extras with "name" replaced by the current name, which setName may have changed.
                Intent intent = getIntent();
                intent.putExtra("name", mCategoryName);
                setResult(RESULT_OK, intent);
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void setName(String name) {
        mCategoryName = name;
    }
    /**
     * Finishes with RESULT_OK but no data intent, so unlike the up button the caller receives no
     * name.
     */
    public void endactivitybefore() {
        setResult(RESULT_OK);
        finish();
    }
    public int getId() {
        return mCategoryId;
    }
    public String getName() {
        return mCategoryName;
    }
    @Override
    public boolean onSignalEvent(Signal s) {
        return false;
    }
    @Override
    public void onRegisterProgress() {
    }

    @Override
    public void onBraderaStarted() {

    }
    @Override
    public void onBraderaStopped() {
    }
    public void removeFrom(String pin) {
        // Asks Bradera to remove the friend with this pin from the current category; only the
        // success callback refreshes the fragment, and onError does nothing.
        Log.d(TAG, "removeFrom category = " + mCategoryId + " friendpin = " + pin);
        mBradera.deleteFromCategoryOneByOne(mCategoryId, pin, new Callback() {
            @Override
            public void onSuccess() {

                ((CategorySettingFragment) mFragment).updateData();
            }

            @Override
            public void onError() {
            }

        });

    }

}
