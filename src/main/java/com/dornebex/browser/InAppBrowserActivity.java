/*
 * Hosts the in-app browser and its settings screen as fragments in one container, starting with
 * the page named by the "page" intent extra (default 0, the browser). setFragment records the
 * current page and adds the matching fragment on top of the back stack, finishing the activity for
 * any other page value. Back presses on the settings page pop the stack when something lies
 * beneath it; all other back presses go to the registered fragment interface. Localization is
 * applied both at creation and on each configuration change.
 */
package com.dornebex.browser;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.SwipeBackFragment;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class InAppBrowserActivity extends BaseThemeActivity {

	/**
	 * setFragment handles only F_BROWSER and F_BROWSER_SETTING; any other value, including the
	 * history and download pages, finishes the activity.
	 */
	public final static int F_UNKNOWN		= -1;
	public final static int F_BROWSER		= 0;
	public final static int F_BROWSER_SETTING	= 1;
	public final static int F_BROWSER_HISTORY	= 2;
	public final static int F_BROWSER_DOWNLOAD	= 3;


	private static final String TAG = "InAppBrowserActivity";

	/**
	 * Receives every back press that does not pop the settings fragment; if it is unset, such back
	 * presses do nothing.
	 */
	private InAppBrowserFragmentIface mFragmentIface = null;

    private BrowserFragment mBrowserFragment = null;
    private BrowserSettingFragment mSettingFragment = null;
    private FragmentManager mFragmentMan = null;

	private int mCurrentPage;

    
	//--------------------------------------------------------------------------------------
	// INTERFACES
	
    public static interface InAppBrowserFragmentIface {
    	public void onBackPressed();
    }
	
    public void setInAppBrowserFragmentIface(InAppBrowserFragmentIface fragmentIface) {
        mFragmentIface = fragmentIface;
    }

	//--------------------------------------------------------------------------------------
	// CALLBACKS
	    	
	@Override
	public void onBackPressed() {
		int count = getFragmentManager().getBackStackEntryCount();
    	Log.d(TAG,"... onBackPressed Browser :" + mCurrentPage + " " + count);
		// Example: settings opened over the browser gives a count of 2, so the pop returns to the
		// browser; settings opened directly gives a count of 1, so the press goes to
		// mFragmentIface.
		if((mCurrentPage == F_BROWSER_SETTING) && (count > 1)) {
			getFragmentManager().popBackStack();
		} else {
	        if (mFragmentIface != null) {
	        	mFragmentIface.onBackPressed();
	        }
		}	    	
	}
		
	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		 super.onConfigurationChanged(newconfig);
		 
    	Log.d(TAG,"... onConfigurationChanged Browser Activity:" + Locale.getDefault().getLanguage());
		AlbusUtils.setActivityLocalization(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_browser_activity);		
		
		AlbusUtils.setActivityLocalization(this);
		// From KitKat the layout direction follows the current locale; on Jelly Bean MR1 it is
		// forced to English, which is left-to-right; older versions leave it unchanged.
		if(Utils.hasKitKat()){
			Configuration conf = getResources().getConfiguration();
			conf.setLayoutDirection(getResources().getConfiguration().locale);
		} else {
   		if(Utils.hasJellyBeanMR1()) {
			Configuration conf = getResources().getConfiguration();
			conf.setLayoutDirection(Locale.ENGLISH);
   		}
		}
        
        mFragmentMan = getFragmentManager();
		int showIndex = getIntent().getIntExtra("page", 0);	    	
		// On recreation the fragment manager restores the earlier fragments itself, so adding one
		// again here would stack a duplicate.
		if(savedInstanceState == null) {
    		setFragment(showIndex);	    	
		} 
	}

	@Override
	public void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    item.getItemId();
	
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
		
	//--------------------------------------------------------------------------------------
	// PUBLIC METHODS	
	
	public void setFragment(int showPage){
		mCurrentPage = showPage;
		
        FragmentTransaction trans; 
        String tag;
        SwipeBackFragment fragment;

		switch(showPage) {
		case F_BROWSER:
            // The instance is cached, so repeated calls reuse the same fragment object.
            if(mBrowserFragment == null) {
            	mBrowserFragment = BrowserFragment.newInstance();
            }

            trans = mFragmentMan.beginTransaction().addToBackStack(BrowserFragment.TAG);
            fragment = mBrowserFragment;
            tag = BrowserFragment.TAG; 		
		
			break;
		case F_BROWSER_SETTING:
            if(mSettingFragment == null) {
            	mSettingFragment = BrowserSettingFragment.newInstance();
            }

            trans = mFragmentMan.beginTransaction().addToBackStack(BrowserSettingFragment.TAG);
            fragment = mSettingFragment;
            tag = BrowserSettingFragment.TAG; 		
			break;
		default:
			finish();
			return;
		}
		
		// add rather than replace keeps the earlier fragment beneath, which is what the back stack
		// pop in onBackPressed returns to.
		trans.add(R.id.browser_fragment_container, fragment, tag).commit();		

	}

}
