/*
 * Fragment for the registration profile step: it collects a full name, a nickname, a gender, a
 * country and an optional cropped photo, then saves them through a Bradera instance. The Start
 * button is enabled only while the name is non-empty and the nickname has at least 6 characters.
 * Pressing Start first sends the lowercased nickname with setNicUserName. Only a result of 0 goes
 * on to executeSettingProfile, which saves the User, then uploads and copies any cropped photo and
 * opens the main activity. Bradera is created in onCreate, started in onResume, finished in onStop
 * and destroyed in onDestroy. Each time it starts, onBraderaStarted fills the fields from the
 * stored user.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.RegisterSettingProfileActivity;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomEditText;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the Bradera listener, so the onBradera*, onRegisterProgress and onSignalEvent
 * callbacks below are invoked by the Bradera created in onCreate.
 */
public class RegSetProfileFragment extends Fragment implements
		View.OnClickListener, IBradera {

	static final String TAG = RegSetProfileFragment.class.getSimpleName();

	/********************************* Component UI ****************************/
	private Button mBtnStart = null;
	private CustomEditText mCetName = null;
	private CustomEditText mCetNickName = null;
	/**
	 * Shows the current name length against its limit, for example "12/24".
	 */
	TextView mTvCountName = null;
	TextView mTvCountNicName = null;
	/**
	 * Shown together with mShadow while a request is running; every outcome of those requests
	 * hides both again.
	 */
	LinearLayout mLlProgress = null;
	private RelativeLayout mRlSwitchMale = null;
	private RelativeLayout mRlSwitchFemale = null;
	private CircleImageView mRivImg = null;

	private Spinner mSpCountry = null;

	// uri for crop photo
	Uri mPpUri = null;

	// shadow layer
	View mShadow = null;
	// views showing the selected gender
	private View mViewMale = null;
	private View mViewFemale = null;

	// Country array list
	private ArrayList mCountries = new ArrayList();
	ArrayList mCountryCodes = new ArrayList();
	Bradera mBradera = null;

	/***************************************************************************/

	/******************************** Data Setting profile *********************/
	private String mGender = "Male";
	String mName = "";
	String mNicName = "";
	/**
	 * Set by a spinner selection or by the SIM-country preselection, and sent as the user's
	 * country in executeSettingProfile.
	 */
	String mSelectedCountryCode = null;
	/**
	 * Male starts selected; checkMale at the end of onCreateView makes the views match these
	 * flags.
	 */
	private boolean mIsFemaleSelected = false;
	private boolean mIsMaleSelected = true;
	/*************************************************************************/

	/******************************** Variable ******************************/
	// variable to set mode sign in
	private int mMode = 2;
	
	/***************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_setting_profile_act, container,
				false);

		// setLayoutDirection only exists from JELLY_BEAN_MR1 on. KitKat and later follow the
		// locale's direction, JELLY_BEAN_MR1 up to KitKat is forced to LTR, and older releases are
		// left alone.
		if (Utils.hasKitKat()) {
			view.setLayoutDirection(LayoutDirection.LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			view.setLayoutDirection(LayoutDirection.LTR);
		}

		// call resources
		mBtnStart = (Button) view.findViewById(R.id.xml_btn_start);
		mRlSwitchFemale = (RelativeLayout) view
				.findViewById(R.id.xml_rl_switch_female);
		mRlSwitchMale = (RelativeLayout) view
				.findViewById(R.id.xml_rl_switch_male);
		mSpCountry = (Spinner) view.findViewById(R.id.xml_spn_country);
		mRivImg = (CircleImageView) view.findViewById(R.id.xml_riv_img);
		mLlProgress = (LinearLayout) view
				.findViewById(R.id.xml_ll_progress_bar);
		mShadow = view.findViewById(R.id.xml_shadow_layer);
		mViewMale = view.findViewById(R.id.xml_view_male);
		mViewFemale = view.findViewById(R.id.xml_view_female);
		mTvCountName = (TextView) view.findViewById(R.id.xml_tv_count_name);
		mTvCountName.setText("0/24");
		mTvCountNicName = (TextView) view
				.findViewById(R.id.xml_tv_count_nicname);
		mTvCountNicName.setText("0/40");
		mCetName = (CustomEditText) view.findViewById(R.id.xml_cet_name);
		mCetName.setNormalInput(getString(R.string.xml_xml_full_name),
				true, false);
		mCetName.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {

			@Override
			public void onTextChanged(EditText editText) {
				int textLength = editText.getText().length();
				mTvCountName.setText(textLength + "/24");
				// Once the focused name field reaches 24 characters, a warning toast is shown and
				// mName is not updated. Typing the 24th character therefore leaves mName at the
				// 23-character text it had before.
				if (editText.isFocused() && textLength >= 24) {
					String message = getString(R.string.xml_warning_name).replace(
							"[count]", "24");
					AlbusUtils.setToastView(getActivity(), message);
				} else {
					// set data name
					mName = editText.getText().toString();
					checkButtonToActivate();
				}
			}
		});

		mCetNickName = (CustomEditText) view
				.findViewById(R.id.xml_cet_nicname);
		mCetNickName.setNicNameInput(
				getString(R.string.xml_xml_nicname), true);
		mCetNickName
				.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {

					@Override
					public void onTextChanged(EditText editText) {
						// Unlike the name listener, this one has no length warning: each change
						// updates the counter, mNicName and the button state.
						int textLength = editText.getText().length();
						mTvCountNicName.setText(textLength + "/40");
						// set data nicname
						mNicName = editText.getText().toString();
						checkButtonToActivate();
					}
				});
		// call country data
		getCountryData();
		final ArrayAdapter adapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, mCountries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCountry.setAdapter(adapter);
		mSpCountry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
											   View selectedItemView, int position, long id) {
						// Uses the same index to read the country code from the parallel list.
						mSelectedCountryCode = (String) mCountryCodes
								.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
		// onclick listener
		mRivImg.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);
		mRlSwitchFemale.setOnClickListener(this);
		mRlSwitchMale.setOnClickListener(this);
		// setOnClickListener makes the overlay clickable even with a null listener, so while it is
		// visible it absorbs taps meant for the views beneath it.
		mShadow.setOnClickListener(null);

		// preselect the country of the SIM, Indonesia when no SIM is inserted
		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM's ISO code is turned into a display name with the same getDisplayCountry used by
		// getCountryData, so it can match a spinner entry; for example "us" gives "United States"
		// in an English default locale.
		String countryName = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT
				? new Locale("", telephonyManager.getSimCountryIso()).getDisplayCountry()
				: "Indonesia";
		// getPosition returns -1 when the name is not in the list; the selection and code are then
		// left to the spinner's own default.
		int pos = adapter.getPosition(countryName);
		if (pos >= 0) {
			mSpCountry.setSelection(pos);
			mSelectedCountryCode = (String) mCountryCodes.get(pos);
		}
		checkMale();
		return view;
	}

	final void DisableStart() {
		mBtnStart.setEnabled(false);
		mBtnStart.setBackgroundResource(R.drawable.bg_main_action_disable);
	}

	final void EnableStart() {
		mBtnStart.setEnabled(true);
		mBtnStart.setBackgroundResource(R.drawable.bg_main_action_selector);
	}

	private void checkFemale() {
		mViewMale.setVisibility(View.INVISIBLE);
		mViewFemale.setVisibility(View.VISIBLE);
	}

	private void checkMale() {
		mViewMale.setVisibility(View.VISIBLE);
		mViewFemale.setVisibility(View.INVISIBLE);
	}


	/**
	 * The nickname is lowercased with Locale.US so that locale-specific case rules (such as
	 * Turkish dotted and dotless i) do not change the name that is sent. The callback's onData
	 * branches on the integer it gets back. 0 continues to executeSettingProfile. 1 shows the
	 * user-exists alert, 9 the denied-username alert, and any other value the timeout message.
	 * Every branch except 0 also hides the progress overlay and re-enables Start.
	 */
	private void checkNSetUsername() {
		mBradera.setNicUserName(mNicName.toLowerCase(Locale.US),
				2, new Callback.FetchIntegerObjectCallback() {

					@Override
					public void onSuccess() {
						Log.d(TAG,"onSuccess setNicUserName");
					}

					@Override
					public void onError() {
						Log.d(TAG, "onError setNicUserName");
						AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.xml_msg_acc_status_timeout));
						mLlProgress.setVisibility(View.GONE);
						mShadow.setVisibility(View.GONE);
						EnableStart();
					}

					@Override
					public void onData(Integer data) {
						Log.d(TAG, "onData setNicUserName:" + data);
						if (data == 0) {
							executeSettingProfile();
						} else {
							if (data == 1) {
								AlbusUtils.setToastView(getActivity(),
										getActivity().getString(R.string.xml_alert_user_exist));
							} else {
								if (data == 9) {
									AlbusUtils.setToastView(
											getActivity(),
											getActivity()
													.getString(R.string.xml_alert_denied_sys_username));
								} else {
									AlbusUtils.setToastView(getActivity(),
											getActivity().getString(R.string.xml_msg_acc_status_timeout));
								}
							}
							mLlProgress.setVisibility(View.GONE);
							mShadow.setVisibility(View.GONE);
							EnableStart();
						}
					}
				});
	}

	/**
	 * Fills the User held by mBradera with the name, the gender, a single email and the country. A
	 * missing or blank status is replaced with xml_default_status, and the status date is always
	 * refreshed. The email comes from the "email" preference, with "" if unset, and gets the type
	 * "Mobile".
	 */
	final void executeSettingProfile() {
		User user = mBradera.getUser();
		CatfishPreferences pref = CatfishService.getCatfishPreferences();

		user.setName(mName);

		String status = "";
		if (mBradera.getUser().getStatus() != null) {
			status = mBradera.getUser().getStatus().trim();
		}

		if (status.isEmpty()) {
			Log.d(TAG, "~~~ Status kosong isi dengan default.");
			user.setStatus(getActivity().getResources().getString(R.string.xml_default_status));
		} else {
			Log.d(TAG, "~~~ Status tidak kosong:" + status);
		}
		user.setStatusDate(AlbusUtils.getDate());
		user.setGender(mGender);

		Email email = new Email();
		email.setEmail(pref.getString("email", ""));
		email.setType("Mobile");
		List<Email> emails = new ArrayList<Email>();
		emails.add(email);
		user.setEmails(emails);
		user.setCountry(mSelectedCountryCode);

		// Resolved before the asynchronous save, so the success callback copies into a file path
		// chosen here.
		final File destination = CatfishPhotoStorage.getUserProfilePhotoFile(getActivity());
		mBradera.accountSetProfile(user, new Callback() {

			@Override
			public void onSuccess() {
				Log.d(TAG, "onSuccess .accountSetProfile");
				// Start stays disabled after success, because the fragment is about to hand over
				// to the main activity.
				DisableStart();
				// A photo is handled only if a crop succeeded. The upload is asynchronous and its
				// result is not awaited before the main activity starts. The copy into the app's
				// profile photo file runs right here, and an IOException is only printed.
				if (mPpUri != null) {
					File file = new File(mPpUri.getPath());
					mBradera.userUploadPhoto(CatfishService.getUserPIN(), file, new Callback() {
						@Override
						public void onSuccess() {
							AlbusUtils.setToastView(getActivity(), getString(R.string.xml_pp_succ_upload));
						}

						@Override
						public void onError() {
							Log.d(TAG, "error upload");
						}
					});
					try {
						File fileInApp = file;
						AlbusUtils.copyFileUsingFileStreams(fileInApp, destination);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(getActivity(),
						AlbusMainActivity.class);
				// Together these flags clear the existing task, so Back from the main activity
				// does not return to registration.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("page", 1);
				startActivity(intent);
				mLlProgress.setVisibility(View.GONE);
				mShadow.setVisibility(View.GONE);

			}

			@Override
			public void onError() {
				Log.d(TAG, "onError .accountSetProfile");
				AlbusUtils.setToastView(getActivity(),
						getString(R.string.xml_msg_fail_create_profile));
				// Enable button start
				EnableStart();
				mLlProgress.setVisibility(View.GONE);
				mShadow.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xml_riv_img:
			Bundle bundle = new Bundle();
			// The dialog id is passed both as the first argument and inside the bundle under
			// "dialog".
			bundle.putInt("dialog", 24);
			AlbusDialog.showDialog(24,
					new DialogUI().getDialogInterface(), getActivity(),
					bundle, getActivity().getSupportFragmentManager());
			break;

		case R.id.xml_btn_start:

			// Without a network connection only a toast appears and nothing is sent. Otherwise the
			// keyboard is dismissed, the nickname request starts, and then the overlay is shown
			// and Start disabled until a callback restores them.
			if (AlbusUtils.isNetworkAvailable(getActivity())) {
				// clear focus
				mCetName.clearFocus();
				// hide keyboard
				((RegisterSettingProfileActivity) getActivity())
						.dismissKeyboard(mCetName);
				// Casting getActivity() assumes this fragment is hosted by
				// RegisterSettingProfileActivity.
				checkNSetUsername();
				mLlProgress.setVisibility(View.VISIBLE);
				mShadow.setVisibility(View.VISIBLE);
				// disable button start
				DisableStart();

			} else {
				AlbusUtils.setToastView(getActivity(),
						getString(R.string.xml_alert_connection_error));
			}
			break;

		// Starting from male, the second branch sets female=true, male=false and the localized
		// female string. Tapping female again takes only the first branch, which just redraws the
		// female marker. The male case below mirrors this.
		case R.id.xml_rl_switch_female:
			if (mIsFemaleSelected) {
				mIsMaleSelected = false;
				checkFemale();
			}

			if (mIsMaleSelected) {
				mIsFemaleSelected = true;
				mIsMaleSelected = false;
				mGender = getString(R.string.xml_female);
				checkFemale();
			}
			break;

		case R.id.xml_rl_switch_male:
			if (mIsMaleSelected) {
				mIsFemaleSelected = false;
				checkMale();
			}

			if (mIsFemaleSelected) {
				mIsFemaleSelected = false;
				mIsMaleSelected = true;
				mGender = getString(R.string.xml_male);
				checkMale();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs the host activity, so it is created in onCreate rather than at field
		// initialization.
		mBradera = new Bradera(getActivity(), this);
		
		// set data mode sign in
		int data = getActivity().getIntent().getIntExtra("data", 0);
		if (data > 0) mMode = data;
	}

	/**
	 * Sorts every available locale by its display country and keeps the first locale for each
	 * distinct non-blank name. Language-only locales, whose country is empty, are skipped. When
	 * several locales share a name (for example different languages of one country), only the
	 * first one in sorted order adds its code.
	 */
	private void getCountryData() {
		Locale[] locales = Locale.getAvailableLocales();
		Arrays.sort(locales, new Comparator<Locale>() {

			@Override
			public int compare(Locale a, Locale b) {
				return a.getDisplayCountry().compareTo(b.getDisplayCountry());
			}

		});
		for (Locale locale : locales) {
			String country = locale.getDisplayCountry();
			String code = locale.getCountry();

			if (country.trim().length() > 0 && !mCountries.contains(country)) {
				mCountries.add(country);
				mCountryCodes.add(code);
			}
		}
	}

	public static RegSetProfileFragment newInstance() {
		RegSetProfileFragment f = new RegSetProfileFragment();
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started on every resume and finished in onStop, so onBraderaStarted can run more than
		// once.
		mBradera.start();
	}

	public int getMode() {
		Log.d(TAG, "~~~ Mode is:" + mMode);
		return mMode;
	}

	/**
	 * Only the nickname's length is checked. For example, nickname "abcde" (5 characters) keeps
	 * Start disabled and "abcdef" enables it, as long as the name is non-empty.
	 */
	public void checkButtonToActivate() {
		if (mName.equals("") || mNicName.equals("")) {
			DisableStart();
		} else {
			if (mNicName.length() >= 6) {
				EnableStart();
			} else {
				DisableStart();
			}
		}
	}

	/**
	 * id is the crop result code. Clearing the drawable first resets the view's stored URI, so
	 * setImageURI reloads even when the crop writes to the same URI again. Result code 404 shows
	 * the crop error's message, and any other code is ignored.
	 */
	public void handleCropResult(int id, Intent data) {
		if (id == Activity.RESULT_OK) {
			mPpUri = Crop.getOutput(data);
			if (mRivImg != null) {
				mRivImg.setImageDrawable(null);
			}
			mRivImg.setImageURI(mPpUri);
		} else if (id == 404) {
			AlbusUtils.setToastView(getActivity(),
					Crop.getError(data).getMessage());
		}
	}

	/**
	 * Runs every time Bradera starts, which can happen on every resume. Fields are filled only
	 * when the stored user has a name and a profile photo file is returned. mName is set directly
	 * before the button check.
	 */
	@Override
	public void onBraderaStarted() {
		//set local data user

		User user = mBradera.getUser();
		if (user != null) {
			Log.d(TAG,"User:" + user.getId() + " " + user.getName() + " " + user.getStatus() + " " + user.getNicName());
			if(user.getName() != null) {
				File file = null;
				file = CatfishPhotoStorage.getUserProfilePhotoFile(getActivity());
				if(file != null) {
					mCetName.setText(user.getName());
					mCetNickName.setText(user.getNicName());
					mName = user.getName();
					checkButtonToActivate();
					mRivImg.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
			}
		}

	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with the start in onResume.
		mBradera.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the Bradera created in onCreate. No Bradera calls are made after this.
		mBradera.destroy();
	}
	
}
