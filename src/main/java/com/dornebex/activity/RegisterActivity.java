/*
 * Shows one of several account screens (registration, email verification, login, password
 * recovery, migration, account checking) as a fragment in a single container, chosen by the
 * integer "page" extra of the launching intent. onCreate sets the layout, the layout direction
 * and, on Lollipop and later, the task and status bar colours. It then either builds and commits
 * the chosen fragment on a fresh start, or after recreation picks up the fragment the manager
 * restored. mFragment tracks whichever fragment is in the container.
 */
package com.dornebex.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.dornebex.R;
import com.dornebex.fragment.ForgotPasswordFragment;
import com.dornebex.fragment.ForgotSendFragment;
import com.dornebex.fragment.ForgotVerifyPasswordFragment;
import com.dornebex.fragment.LoginFragment;
import com.dornebex.fragment.MigrationFragment;
import com.dornebex.fragment.RegCheckingAccountFragment;
import com.dornebex.fragment.RegVerifyFragment;
import com.dornebex.fragment.RegistrationFragment;
import com.dornebex.view.CustomEditText;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;

public class RegisterActivity
  extends AppCompatActivity
{
  public static final int MEDIA_TYPE_IMAGE = 1;
  private static final String TAG = "RegisterActivity";
  /**
   * Stays null when the page value matches no case, so the container is left empty.
   */
  private Fragment mFragment = null;
  private Intent mIntent = null;
  /**
   * Read from the intent only on a fresh start; after recreation it keeps its default of -1.
   */
  private int mPageFrag = -1;
  public RelativeLayout mRlBg = null;
  
  /**
   * Hides the soft keyboard through the window token of the given field, so the field must be
   * attached to a window.
   */
  public void dismissKeyboard(CustomEditText editText)
  {
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    // Called after super so the fade replaces the default exit animation.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("RegisterActivity", "onCreate RegisterActivity");
    setContentView(2131427386);
    // KitKat and later follow the current locale's direction, while JellyBean MR1 alone is forced
    // to English, which is left-to-right.
    if (Utils.hasKitKat()) {
      getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
    } else if (Utils.hasJellyBeanMR1()) {
      getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
    }
    if (Utils.hasLollipop())
    {
      setTaskDescription(new ActivityManager.TaskDescription(null, null, getResources().getColor(2131099829)));
      Window window = getWindow();
      window.addFlags(-2147483648);
      window.clearFlags(67108864);
      window.setStatusBarColor(getResources().getColor(2131099684));
    }
    this.mRlBg = ((RelativeLayout)findViewById(2131297263));
    this.mRlBg.setBackgroundResource(2131099794);
    this.mIntent = getIntent();
    FragmentTransaction transaction;
    // Only a fresh start adds a fragment, because on recreation the manager has already restored
    // the old one and adding again would stack a duplicate.
    if (savedInstanceState == null)
    {
      // For example, page 4 gives ForgotPasswordFragment, while 2 or a missing extra (-1) falls to
      // default and places nothing.
      this.mPageFrag = this.mIntent.getIntExtra("page", -1);
      transaction = getSupportFragmentManager().beginTransaction();
      Fragment fragment;
      switch (this.mPageFrag)
      {
      default: 
        break;
      case 8: 
        fragment = RegCheckingAccountFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 7: 
        fragment = MigrationFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 6: 
        fragment = ForgotVerifyPasswordFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 5: 
        fragment = ForgotSendFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 4: 
        fragment = ForgotPasswordFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 3: 
        fragment = LoginFragment.newInstance();
        this.mFragment = fragment;
        break;
      case 1: 
        // The verify screen receives the "email" extra copied into its own arguments bundle.
        Bundle args = new Bundle();
        args.putString("email", getIntent().getExtras().getString("email"));
        fragment = RegVerifyFragment.newInstance(args);
        this.mFragment = fragment;
        break;
      case 0: 
        fragment = RegistrationFragment.newInstance();
        this.mFragment = fragment;
      }
      if (this.mFragment != null) {
        transaction.replace(2131296596, this.mFragment);
      }
      transaction.commit();
      return;
    }
    // On recreation this recovers the restored fragment, so mFragment again points at what is
    // shown.
    this.mFragment = getSupportFragmentManager().findFragmentById(2131296596);
  }
}
