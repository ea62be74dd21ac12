/*
 * Inflates the check-account registration layout and keeps a Bradera instance in step with the
 * fragment. Bradera is created in onCreate, started on each resume, finished on stop and destroyed
 * with the fragment.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * Registration step that only inflates its layout; its Bradera instance follows the fragment
 * lifecycle.
 */
public class RegCheckingAccountFragment extends Fragment implements IBradera{

	private static final String TAG = "RegistrationCheckingAccountFragment";
	private Bradera mBradera			= null;
	
	public static RegCheckingAccountFragment newInstance() {
		return new RegCheckingAccountFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so onResume always finds it set.
		mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreateView RegVerifyFragment");
		View view = inflater.inflate(R.layout.fragment_registration_step_check_account, container, false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the fragment starts Bradera again when it returns after onStop.
		// A pause alone does not finish it.
		this.mBradera.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		this.mBradera.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onStop always comes before onDestroy, so destroy follows finish.
		this.mBradera.destroy();
	}

	@Override
	public void onBraderaStarted() {
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		// Returns false for every signal.
		return false;
	}

	@Override
	public void onRegisterProgress() {
	}

}
