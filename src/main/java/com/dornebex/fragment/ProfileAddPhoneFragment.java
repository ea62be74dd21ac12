/*
 * Screen for editing the phone numbers on the user's profile. When the Bradera session starts, it
 * fetches the profile, keeps it in mUser and fills CustomAddListItemView, set to phone mode, with
 * each number and its type. The save button is enabled or disabled by the view's callbacks.
 * Pressing save gathers the first row and each further valid row into JSON strings keyed "phone"
 * and "phone_type". The close button returns to the profile.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomAddListItemView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.PhoneNumber;
import com.bradera.model.User;
import com.bradera.signal.Signal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddPhoneFragment extends Fragment implements IBradera{
	
	private static final String TAG = ProfileAddPhoneFragment.class.getSimpleName();

	private CustomActionbarView mActionbar = null;
	CustomAddListItemView mListItem = null;
	/**
	 * Profile from the most recent fetch; null until onData has run.
	 */
	User mUser = null;
	
	private Bradera mBradera = null;
	
	public static ProfileAddPhoneFragment newInstance() {
		ProfileAddPhoneFragment fragment = new ProfileAddPhoneFragment();

		return fragment;
	}
	
	public void SaveActivated() {
		mActionbar.setOnActionBtnActivated();
	}
	
	public void SaveDeactivated() {
		mActionbar.setOnActionBtnDeactivated();
	}
	
	@Override
	public void onBraderaStarted() {
		// Runs on every session start, so each resume reloads the numbers from the server.
		mBradera.userFetchProfile(new Callback.UserFetchProfileCallback() {
			
			@Override
			public void onSuccess() {
			
			}
			
			@Override
			public void onError() {
			}
			
			@Override
			public void onData(User user) {
				mUser = user;
				List<PhoneNumber> phoneNumbers = mUser.getPhoneNumbers();
				
				// Parallel arrays: index i holds the number and type of the same PhoneNumber
				// entry.
				String[] value = new String[phoneNumbers.size()];
				String[] type = new String[phoneNumbers.size()];
				for(int i=0; i<phoneNumbers.size(); i++) {
					value[i] = phoneNumbers.get(i).getNumber();
					type[i] = phoneNumbers.get(i).getType();
				}
				
				mListItem.setItemValue(value, type);
			}
		});
	}
	
	@Override
	public void onBraderaStopped() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.list_fragment_add_list_item, container, false);
		mListItem = (CustomAddListItemView) rootView.findViewById(R.id.list_add_item);
		mActionbar = (CustomActionbarView) rootView.findViewById(R.id.ca_actionbarview1);
		
		mActionbar.setButtonSave();	
		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

			@Override
			public void onBtnActionActiveClicked() {
				// The view's getFirstEmail and getFirstType give the first row of the list, here a
				// phone number and its type.
				String firstEmail = mListItem.getFirstEmail();
				String firstType = mListItem.getFirstType();
				List<EditText> listOfEmail = mListItem.getListOfEdittext();
				List<Spinner> listOfType = mListItem.getListOfSpinner();						
				
				List<String> arrayEmailItem = new ArrayList<String>();
				String strEmailItem = null;
				JSONObject newEmailItem = new JSONObject();
				try {
					// Phone entries use the "phone" and "phone_type" keys, not the "email" and
					// "type" keys of the email screen.
					newEmailItem.put("phone", firstEmail);
					newEmailItem.put("phone_type", firstType);
					strEmailItem = newEmailItem.toString();
					arrayEmailItem.add(strEmailItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// put the other phone numbers along with their type into
				// JSONObject
				for (int i = 0; i < listOfEmail.size(); i++) {
					EditText editText = listOfEmail.get(i);
					Spinner spinner = listOfType.get(i);
					JSONObject newItem = new JSONObject();
					try {
						String strEdited = editText.getText().toString();
						// Skips rows that are empty or contain a space. For extra rows "", "1 2"
						// and "3", only "3" is kept.
						if(strEdited.equals("") || strEdited.contains(" ")) {
							
						} else {
							newItem.put("phone", editText.getText()
									.toString());
							newItem.put("phone_type", spinner.getSelectedItem()
									.toString());
							strEmailItem = newItem.toString();
							arrayEmailItem.add(strEmailItem);	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onBtnCloseClicked() {
				((CustomActionBarPageActivity) getActivity()).backToProfile();
			}
			
		});

		// Phone mode must be set on the shared layout item, because the address and email screens
		// inflate the same layout.
		mListItem.setListForPhone(true);
		mListItem.setOnPrepareItemValue(new CustomAddListItemView.OnPrepareItemValue() {
			
			@Override
			public void onSaveActive() {
				ProfileAddPhoneFragment.this.SaveActivated();
			}
			
			@Override
			public void onSaveUnactive() {
				ProfileAddPhoneFragment.this.SaveDeactivated();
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
		// Starting the session leads to onBraderaStarted, which fetches the profile.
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
