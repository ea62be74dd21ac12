package com.bradera.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RetainFragment extends Fragment {
    private static final String TAG = "RetainFragment";

    private Object mObject;

    /**
     * Empty constructor as per the Fragment documentation
     */
    public RetainFragment() {}

    /**
     * Finds the retained fragment in the given manager, or adds a new one
     * if none exists yet.
     */
    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {

    	// Lookup is by the fixed TAG; the add below commits asynchronously, so a second call
    	// before it runs finds nothing and adds another.
    	RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);

        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        return fragment;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /** Called when the fragment is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mObject survives them and onDestroy runs only
        // when the fragment is really finished.
        setRetainInstance(true);

    }

    @Override
    public void onDestroy() {

    	super.onDestroy();

        if (mObject != null && mObject instanceof ObjectFinalizer) {
        	((ObjectFinalizer) mObject).onObjectDestroyed();
        }

    }

    public interface ObjectFinalizer {
    	void onObjectDestroyed();
    }

}
