/*
 * Lets the user edit the email addresses on their profile. Once the Bradera session starts, it
 * fetches the profile, keeps the User in mUser and fills CustomAddListItemView with each email and
 * its type. The save button is enabled or disabled by the view's onSaveActive and onSaveUnactive
 * callbacks. Pressing save turns the entries into a list of JSON strings and sends them to Bradera
 * with mUser. On success it shows a toast and returns to the profile.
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
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomAddListItemView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.signal.Signal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddEmailFragment extends Fragment implements IBradera {

	private static final String TAG = ProfileAddEmailFragment.class.getSimpleName();

	private CustomActionbarView mActionbar = null;
	CustomAddListItemView mListItem = null;
	/**
	 * Profile from the most recent fetch; null until onData has run. The save handler passes it to
	 * the update.
	 */
	User mUser = null;
	
	Bradera mBradera = null;

	public static ProfileAddEmailFragment newInstance() {
		ProfileAddEmailFragment fragment = new ProfileAddEmailFragment();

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
		// Refetches on every session start, and each session start follows a resume, so returning
		// to the screen reloads the list from the server.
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
				 List<Email> emails = user.getEmails();
				 // Builds two parallel arrays where index i holds the address and type of the same
				 // Email; for example, two emails give two arrays of length two.
				 String[] emailValue = new String[emails.size()];
				 String[] emailType = new String[emails.size()];
				 for(int i=0; i<emails.size(); i++) {
					 emailValue[i] = emails.get(i).getEmail();
					 emailType[i] = emails.get(i).getType();
				 }				 
				 mListItem.setItemValue(emailValue, emailType);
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

		View rootView = inflater.inflate(R.layout.list_fragment_add_list_item,
				container, false);
		mListItem = (CustomAddListItemView) rootView
				.findViewById(R.id.list_add_item);
		mActionbar = (CustomActionbarView) rootView
				.findViewById(R.id.ca_actionbarview1);

		mActionbar.setButtonSave();
		mActionbar
				.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

					@Override
					public void onBtnActionActiveClicked() {
						
						// The first row is read separately through getFirstEmail and getFirstType
						// and is added without the empty-or-space check applied to the other rows.
						String firstEmail = mListItem.getFirstEmail();
						String firstType = mListItem.getFirstType();
						List<EditText> listOfEmail = mListItem.getListOfEdittext();
						List<Spinner> listOfType = mListItem.getListOfSpinner();						
						
						List<String> arrayEmailItem = new ArrayList<String>();
						String strEmailItem = null;
						// Each entry becomes a JSON object with "email" and "type" keys,
						// serialised to a string. The update receives a list of strings, not a
						// JSON array.
						JSONObject newEmailItem = new JSONObject();
						try {
							newEmailItem.put("email", firstEmail);
							newEmailItem.put("type", firstType);
							strEmailItem = newEmailItem.toString();
							arrayEmailItem.add(strEmailItem);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// put the other emails along with its type into
						// JSONObject
						for (int i = 0; i < listOfEmail.size(); i++) {
							EditText editText = listOfEmail.get(i);
							Spinner spinner = listOfType.get(i);
							JSONObject newItem = new JSONObject();
							try {
								String strEdited = editText.getText().toString();
								// Skips rows that are empty or contain a space. For extra rows "",
								// "x y" and "z", only "z" is sent, with its spinner's selected
								// type.
								if(strEdited.equals("") || strEdited.contains(" ")) {
									
								} else {
									newItem.put("email", editText.getText()
											.toString());
									newItem.put("type", spinner.getSelectedItem()
											.toString());
									strEmailItem = newItem.toString();
									arrayEmailItem.add(strEmailItem);	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs asynchronously. The screen stays open until the callback: success
						// shows a toast and goes back to the profile, while an error only shows a
						// toast so the user can retry.
						mBradera.userProfileEmailUpdate(mUser, arrayEmailItem, new Callback() {
							
							@Override
							public void onSuccess() {
								AlbusUtils.setToastView(getActivity(), getString(R.string.success_email_update));
								((CustomActionBarPageActivity) getActivity())
								.backToProfile();
							}
							
							@Override
							public void onError() {
								AlbusUtils.setToastView(getActivity(), getString(R.string.error_failed_email_update));
							}
						});
						
					}

					@Override
					public void onBtnCloseClicked() {
						((CustomActionBarPageActivity) getActivity())
								.backToProfile();
					}

				});

		// Email mode must be set on the shared layout item, because the address and phone screens
		// inflate the same layout.
		mListItem.setListForEmail(true);
		mListItem
				.setOnPrepareItemValue(new CustomAddListItemView.OnPrepareItemValue() {

					@Override
					public void onSaveActive() {
						ProfileAddEmailFragment.this.SaveActivated();
					}

					@Override
					public void onSaveUnactive() {
						ProfileAddEmailFragment.this.SaveDeactivated();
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
		// Starting the session leads to onBraderaStarted, which loads the profile.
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
