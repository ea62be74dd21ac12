/*
 * Builds the browser settings screen, with one switch for JavaScript and one for reducing data by
 * not loading images, both kept in the default shared preferences. When the view is created it
 * reads the stored values and sets the switches with their listeners detached, then attaches one
 * shared listener that writes each later change back. The image switch stores the inverse of its
 * checked state, and a label beneath it always shows the current image mode. The back arrow and a
 * swipe from the left edge both go to the activity's back handling, and the lifecycle overrides
 * only log.
 */
package com.dornebex.browser;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackFragment;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class BrowserSettingFragment extends SwipeBackFragment {
	public static final String TAG = "BrowserSettingFragment";

	//--------------------------------------------------------------------------------------
	// CONSTRUCTOR
	
	public BrowserSettingFragment(){		
	}
	
	public static BrowserSettingFragment newInstance() {
		return new BrowserSettingFragment();
	}
	
	//--------------------------------------------------------------------------------------		
	// CALLBACK
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View browserSettingView = inflater.inflate(R.layout.browser_setting, container, false);
        
        // title
        ImageView vtitle = (ImageView)browserSettingView.findViewById(R.id.browser_title_image);
        vtitle.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v){
	    		getActivity().onBackPressed();
	        }
	    });
        TextView tvtitle = (TextView)browserSettingView.findViewById(R.id.browser_title_text);
        tvtitle.setText(getActivity().getString(R.string.setting_title));
        
        // test rtl image
        Configuration conf = getResources().getConfiguration();
        // Layout direction is queried only when Utils.hasKitKat() is true; otherwise the
        // left-to-right arrow is always used, even under an RTL locale.
        if(Utils.hasKitKat() && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
        	vtitle.setImageResource(R.drawable.abs__ic_ab_back_holo_dark_am_rtl);        	        
	    }
        else {
        	vtitle.setImageResource(R.drawable.abs__ic_ab_back_holo_dark_am);
        }
        
        // javascript enable Switch
        Switch adjust_view = (Switch)browserSettingView.findViewById(R.id.switch_adjust_view);
        Switch sw_images = (Switch)browserSettingView.findViewById(R.id.switch_images);

        TextView tvImagesLoad = (TextView)browserSettingView.findViewById(R.id.tv_images_load);

        // One listener serves both switches and tells them apart by view id; ids other than the
        // two switches fall through the switch and are ignored.
        CompoundButton.OnCheckedChangeListener backListener = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		// Preferences are fetched on each change, so every toggle is written at once with
        		// commit() rather than batched.
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				switch(buttonView.getId()){
				case R.id.switch_adjust_view:
					pref.edit().putBoolean("enable_javascript", isChecked).commit();
					Log.d(TAG,">>>>>>>> Enable Java Script:" + isChecked);				
					break;
				case R.id.switch_images:
					// The switch means "reduce data", so the key holds its inverse: checking it
					// (isChecked true) stores load_images_automatically=false and shows
					// images_not_load; unchecking stores true and shows images_load.
					pref.edit().putBoolean("load_images_automatically", !isChecked).commit();
					if(isChecked == false){
						Log.d(TAG,">>>>>>>> Data Reduce NO");
						tvImagesLoad.setText(getActivity().getString(R.string.images_load));
					} else {
						Log.d(TAG,">>>>>>>> Data Reduce YES");
						tvImagesLoad.setText(getActivity().getString(R.string.images_not_load));
					}
					break;
				}
			
			}
        	
        };
        
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            
            boolean jsenable = pref.getBoolean("enable_javascript", true);
            // With nothing stored, both defaults give JavaScript on and images loading, so on
            // first run the JavaScript switch is checked, the image switch unchecked and the label
            // reads images_load.
            boolean dataenable = !pref.getBoolean("load_images_automatically", true);

            Log.d(TAG,">>>>>>>> Data:" + dataenable + " " + jsenable);

            // Listeners are removed first so the setChecked calls below do not fire
            // onCheckedChanged and write the just-read values straight back.
            adjust_view.setOnCheckedChangeListener(null);        
            sw_images.setOnCheckedChangeListener(null);
            
            adjust_view.setChecked(jsenable);
            sw_images.setChecked(dataenable);
            
            // Reattached only after the initial state is in place, so from here only user toggles
            // reach the preferences.
            adjust_view.setOnCheckedChangeListener(backListener);
            sw_images.setOnCheckedChangeListener(backListener);
            
            // Uses the same mapping as the listener, so the label matches whether it was set at
            // startup or after a toggle.
            if(dataenable) {
            	tvImagesLoad.setText(getActivity().getString(R.string.images_not_load));
            } else {
            	tvImagesLoad.setText(getActivity().getString(R.string.images_load));
            }
        }
        // Attach the SwipeBackLayout to our Fragment
        OnSwipeCallback swipeCallback = new OnSwipeCallback() {
			@Override
			public void onAnimateCompletion(int status, int oldstatus){				
			}

			@Override
			public void onViewPositionChanged(boolean isAbs, float xvel, float yvel) {
			}

			@Override
			public void finish(){
		   		getActivity().onBackPressed();
			}
		};
        // The inflated view is passed to swipeViewInit with the left drag edge and the callback,
        // and whatever that returns becomes this fragment's view.
        return swipeViewInit(browserSettingView, DragEdge.LEFT, swipeCallback, true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    	Log.d(TAG,">>>>>>>> onDestroy:" + TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
    	Log.d(TAG,">>>>>>>> onPause:" + TAG);
	}
	
	@Override
	public void onResume() {
		super.onResume();
    	Log.d(TAG,">>>>>>>> onResume:" + TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
    	Log.d(TAG,">>>>>>>> onStop:" + TAG);
	}

}
