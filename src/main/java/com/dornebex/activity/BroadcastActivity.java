/*
 * Hosts one BroadcastFragment and routes back navigation through it. The toolbar home item and the
 * key handler both call backAction. backAction asks the fragment whether it has any recipient and
 * any message: with both it navigates up to the parent activity, otherwise it shows an
 * AlbusDialog. The fragment reference is created or recovered in onCreate, so every other method
 * depends on onCreate having run first. Permission results go first to a FragmentEvent registered
 * through setFragmentEvent, then to the default handling.
 */
package com.dornebex.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.fragment.BroadcastFragment;
import com.dornebex.util.UIIface;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class BroadcastActivity extends AppCompatActivity {
    private static final String TAG = "BroadcastActivity";
    /**
     * Set in onCreate, either newly created or found in the fragment manager; backAction and
     * onKeyDown dereference it directly, so they assume onCreate has filled it.
     */
    private BroadcastFragment mBroadcastFragment = null;
    /**
     * Optional receiver of permission results; null until setFragmentEvent is called, and reset to
     * null in onDestroy.
     */
    private UIIface.FragmentEvent mFragmentEvent = null;

    private void backAction() {
        Log.d(TAG, "any recipient?" + mBroadcastFragment.isAnyRecipient());
        Log.d(TAG, "any message?" + mBroadcastFragment.isAnyMessage());
        // Both checks must pass to leave at once; for example, a recipient with no message falls
        // through to the dialog below.
        if (mBroadcastFragment.isAnyRecipient() && mBroadcastFragment.isAnyMessage()) {
            backToHome();
            return;
        }

        // The dialog arguments carry one int under "dialog", the same value 0 that is passed as
        // the dialog id, and DialogUI supplies the callback interface.
        Bundle dialogArgs = new Bundle();
        dialogArgs.putInt("dialog", 0);
        AlbusDialog.showDialog(0, (new DialogUI()).getDialogInterface(), this, dialogArgs, this.getSupportFragmentManager());
    }

    public void backToHome() {
        Intent parentIntent = NavUtils.getParentActivityIntent(this);
        // CLEAR_TOP together with SINGLE_TOP lets navigateUpTo reuse a parent instance already on
        // the back stack and drop the activities above it, instead of stacking a new copy.
        parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, parentIntent);
    }

    public void dismissKeyboard(View view) {
        ((InputMethodManager) this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Both getters read extras of the launching intent and return null when the extra is absent.
     */
    public String getSelectedId() {
        return this.getIntent().getStringExtra("selected_friendid");
    }

    public String getSelectedName() {
        return this.getIntent().getStringExtra("selected_friend");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_broadcast);
        Log.d(TAG, ">>>>>>>> oncreate BroadcastActivity");
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.selector_arrowback_white);
        // When Utils.hasKitKat reports true, the direction follows the configuration locale.
        // Otherwise, if hasJellyBeanMR1 does, it is forced to English, that is left to right. If
        // neither holds, nothing is set.
        if (Utils.hasKitKat()) {
            this.getResources().getConfiguration().setLayoutDirection(this.getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            this.getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        if (Utils.hasLollipop()) {

            // A null label and a null icon leave those to the activity's defaults, so only the
            // header color of the task changes.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription((String) null, null, this.getResources().getColor(R.color.text_orange));
            this.setTaskDescription(taskDescription);
            Window window = this.getWindow();
            window.addFlags(Integer.MIN_VALUE);
            // Translucent status is cleared so that the status bar color set on the next line is
            // actually drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.base_alterTheme));
        }

        // A fresh start creates and commits the fragment. After recreation the fragment manager
        // has already restored it, so it is only looked up in the same container, which avoids
        // adding a second copy.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            this.mBroadcastFragment = BroadcastFragment.newInstance();
            transaction.replace(2131296596, mBroadcastFragment);
            transaction.commit();
        } else {
            this.mBroadcastFragment = (BroadcastFragment) getSupportFragmentManager().findFragmentById(2131296596);
        }
    }

    public void onDestroy() {
        Log.d(TAG, ">>>>>>>> onDestroy:BroadcastActivity");
        this.mFragmentEvent = null;
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown" + keyCode);
        // Only a key-down event with this one key code is handled; every other key event returns
        // false.
        if (event.getAction() == 0 && keyCode == 4) {
            // While the attachment panel is open, the key only closes the panels and the activity
            // stays.
            if (this.mBroadcastFragment.mBottomBar.isAttachOpened()) {
                this.mBroadcastFragment.mBottomBar.closeAttachAndEmoPanel();
                return false;
            } else {
                // Otherwise backAction runs only when closeAttachAndEmoPanel returns true, and the
                // event then also passes to the superclass.
                if (this.mBroadcastFragment.mBottomBar.closeAttachAndEmoPanel()) {
                    this.backAction();
                    return super.onKeyDown(keyCode, event);
                }

                return false;
            }
        } else {
            return false;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.backAction();
            return true;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The registered handler goes first. A true result consumes the event; a missing handler or a
     * false result falls back to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode);
        boolean b = false;
        if (this.mFragmentEvent != null) {
            b = this.mFragmentEvent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (!b) {
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Replaces any earlier receiver; passing null removes it.
     */
    public void setFragmentEvent(UIIface.FragmentEvent fragmentEvent) {
        this.mFragmentEvent = fragmentEvent;
    }

    public void showKeyboard(View view) {
        ((InputMethodManager) this.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
