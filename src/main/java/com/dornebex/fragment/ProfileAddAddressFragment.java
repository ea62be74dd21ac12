/*
 * Screen for adding profile addresses, built on CustomAddListItemView set to address mode. The
 * view reports through onSaveActive and onSaveUnactive whether the entries can be saved, and the
 * fragment turns the action bar's save button on or off to match. The close button returns to the
 * profile through CustomActionBarPageActivity. A Bradera session is opened in onCreate, started on
 * resume, finished on stop and destroyed on destroy. Its start callback does nothing, and
 * onSignalEvent returns false for every signal.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomAddListItemView;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;

public class ProfileAddAddressFragment extends Fragment implements IBradera {

	private static final String TAG = ProfileAddAddressFragment.class.getSimpleName();

	private CustomActionbarView mActionbar = null;
	private CustomAddListItemView mListItem = null;
	
	private Bradera mBradera = null;

	public static ProfileAddAddressFragment newInstance() {
		ProfileAddAddressFragment fragment = new ProfileAddAddressFragment();

		return fragment;
	}

	/**
	 * Called by the list view's onSaveActive, so save is enabled only while the view reports valid
	 * input.
	 */
	public void SaveActivated() {
		mActionbar.setOnActionBtnActivated();
	}

	public void SaveDeactivated() {
		mActionbar.setOnActionBtnDeactivated();
	}

	@Override
	public void onBraderaStarted() {
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This two-argument constructor binds no signal binder, unlike the notification screen.
		mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.list_fragment_add_list_item,
				container, false);
		mListItem = (CustomAddListItemView) rootView
				.findViewById(R.id.list_add_item);
		mActionbar = (CustomActionbarView) rootView
				.findViewById(R.id.ca_actionbarview1);

		// The save button is set up before any listener is attached, so the bar starts in save
		// mode.
		mActionbar.setButtonSave();
		mActionbar
				.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

					@Override
					public void onBtnActionActiveClicked() {
						
					}

					@Override
					public void onBtnCloseClicked() {
						((CustomActionBarPageActivity) getActivity())
								.backToProfile();
					}

				});

		// Address mode must be set on the shared layout item, because the email and phone screens
		// inflate the same layout.
		mListItem.setListForAddress(true);
		mListItem
				.setOnPrepareItemValue(new CustomAddListItemView.OnPrepareItemValue() {

					@Override
					public void onSaveActive() {
						ProfileAddAddressFragment.this.SaveActivated();
					}

					@Override
					public void onSaveUnactive() {
						ProfileAddAddressFragment.this.SaveDeactivated();
					}

				});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The session is started on every resume and finished in onStop.
		mBradera.start();
	}

	@Override
	public boolean onSignalEvent(Signal aSignal) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}
}
