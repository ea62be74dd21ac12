/*
 * Shows a list item view in web mode under an action bar with a save button, for adding entries to
 * the user's profile. The list view reports whether anything can be saved, and that state switches
 * the action bar's action button on or off. The close button returns to the profile through the
 * host activity. A Bradera client is created in onCreate, started in onResume, finished in onStop
 * and destroyed in onDestroy. Each time it starts, the user profile is fetched into mUser.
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
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.dornebex.view.CustomAddListItemView;
import com.dornebex.view.CustomAddListItemView.OnPrepareItemValue;
import com.bradera.base.Callback.UserFetchProfileCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.signal.Signal;

public class ProfileAddWebFragment extends Fragment implements IBradera
{
	private static final String TAG = ProfileAddWebFragment.class.getSimpleName();
	CustomActionbarView mActionbar = null;
	private CustomAddListItemView mListItem = null;
	private Bradera mBradera = null;
	User mUser = null;

	public static ProfileAddWebFragment newInstance()
	{
		return new ProfileAddWebFragment();
	}

	@Override
	public void onBraderaStarted()
	{
		// Runs on every start of mBradera, so the profile is fetched again after each resume; mUser
		// stays null until onData arrives.
		mBradera.userFetchProfile(new UserFetchProfileCallback()
		{
			@Override
			public void onData(User user)
			{
				mUser = user;
			}

			@Override
			public void onError()
			{

			}

			@Override
			public void onSuccess()
			{

			}
		});
	};

	@Override
	public void onBraderaStopped()
	{

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Passing this fragment as the listener routes onBraderaStarted and the other IBradera
		// callbacks back here. The client must exist before onResume calls start.
		mBradera = new Bradera(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View mView = inflater.inflate(R.layout.fragment_profile_add_platform, container, false);
		mListItem = (CustomAddListItemView) mView.findViewById(R.id.list_platform_edit);
		// mActionbar must be assigned before either listener below can fire, because the list-item
		// callbacks change its button state.
		mActionbar = (CustomActionbarView) mView.findViewById(R.id.collage_actionbar);
		mActionbar.setButtonSave();
		mActionbar.setOnActionbarButtonClickListener(new OnActionbarButtonClicked()
		{

			@Override
			public void onBtnActionActiveClicked()
			{

			}

			// The cast requires the host activity to be a CustomActionBarPageActivity. Any other
			// host throws ClassCastException here.
			@Override
			public void onBtnCloseClicked()
			{
				((CustomActionBarPageActivity) getActivity()).backToProfile();
			}

		});

		mListItem.setListForWeb(true);

		// Keeps the action bar's action button in step with the list view's own judgement of
		// whether there is a value to save.
		mListItem.setOnPrepareItemValue(new OnPrepareItemValue()
		{

			@Override
			public void onSaveActive()
			{
				mActionbar.setOnActionBtnActivated();
			}

			@Override
			public void onSaveUnactive()
			{
				mActionbar.setOnActionBtnDeactivated();
			}
		});
		return mView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress()
	{
	}

	@Override
	public boolean onSignalEvent(Signal signal)
	{
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starting on every resume makes onBraderaStarted, and with it the profile fetch, run
		// again each time the fragment comes back to the front.
		mBradera.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Ends the session opened in onResume. A later onResume starts it again with the same
		// client.
		mBradera.finish();
	}

}
