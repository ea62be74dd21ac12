package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.util.Log;
import com.dornebex.R;

/**
 * Tutorial page that only inflates fragment_tutorial_four. It holds no state, so newInstance takes
 * no arguments.
 */
public class TutorialFourFragment extends Fragment {

	private static final String TAG = "TutorialFourFragment";

	public static TutorialFourFragment newInstance() {

		final TutorialFourFragment f = new TutorialFourFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onTutorialFourFragment");
		final View rootView = inflater.inflate(
				R.layout.fragment_tutorial_four, container, false);

		return rootView;
	}
}
