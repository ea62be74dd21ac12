/*
 * A fragment with no UI, retained across configuration changes, that holds a cursor, intent,
 * bundle and last list position for its host. findOrCreateHeadlessFragment looks it up by tag in
 * the given FragmentManager and adds a new instance only when none is found. Hosts store and read
 * state through the getters and setters, and onDestroy drops the cursor and intent and resets the
 * position.
 */
package com.dornebex.util;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.bradera.util.RetainFragment;

public class HeadlessFragment extends RetainFragment{
    private static final String TAG = "HeadlessFragment";

    private Cursor mCursor;
    private Intent mIntent;
    /**
     * -1 means no position is saved; onDestroy restores this value.
     */
    private int mLastPos = -1;
    private Bundle mBundle;
    
    public static HeadlessFragment findOrCreateHeadlessFragment(
            FragmentManager fm, String tag) {
        HeadlessFragment hf = (HeadlessFragment) fm.findFragmentByTag(tag);

        // findFragmentByTag() returns null when no instance has been added yet
        if (hf == null) {
            hf = new HeadlessFragment();
            // commit() is asynchronous, so a lookup by the same tag before the transaction runs
            // can still return null. Callers should keep the returned instance.
            fm.beginTransaction().add(hf, tag).commit();
        }

        return hf;
    }
    
    public Bundle getBundle() {
		return mBundle;
	}

	public Cursor getCursor() {
		return mCursor;
	}

	public Intent getIntent() {
		return mIntent;
	}
	
	public int getLastPos() {
		return mLastPos;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields through activity recreation instead of
        // creating a new fragment.
        setRetainInstance(true);
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the held references and resets the position so nothing carries over after
        // destruction.
        mCursor = null;
        mIntent = null;
        mLastPos = -1;
    }
	
    public void setBundle(Bundle pBundle) {
		mBundle = pBundle;
	}

    public void setCursor(Cursor pCursor) {
    	mCursor = pCursor;
    }

    public void setIntent(Intent pIntent) {
    	mIntent = pIntent;
    }
    
    public void setLastPos(int pLastPos) {
		mLastPos = pLastPos;
	}
}
