/*
 * Runs the phone-number step of sign-up: the user picks a country, types a number and taps
 * Continue. init wires the views and the helper listeners, which read and change this fragment's
 * package-private fields directly. PhoneNumberTextWatcher copies the text into mPhoneNumber, the
 * spinner keeps mCountryCode in step, and executeVerifyNumber joins the two into mAccount and asks
 * Bradera to check them. VerifyCallback or GetPhoneInfoCallback then either unlock the screen or
 * call launchVerificationFragment. onCreateView, and so init, runs before onActivityCreated, which
 * can replace mPhoneNumber and change the screen for a forced number update.
 */
package com.dornebex.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaRegistration;
import com.bradera.model.Account;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderRegistration;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

/**
 * Phone-number entry screen of the authentication flow. It checks the entered number through
 * Bradera and, when the number is accepted, opens the verification page.
 */
public class PhoneNumberFragment extends Fragment implements IBradera, IBraderaRegistration {

    /**
     * Log tag, also used by the helper listener and callback classes.
     */
    static final String TAG = "PhoneNumberFragment";

    Bradera mBradera;

    /**
     * These three views and mVShadow are package-private so the helper classes can read the number
     * and toggle the progress overlay.
     */
    EditText mEtPhoneNumber;
    TextView mTvCountryCode;
    LinearLayout mLlDialog;

    View mVShadow;

    private TextView mTvTermsAndCondition;
    private RelativeLayout mRlRoot;
    private TextView mTvButton;
    private ImageView mIvButton;

    private LinearLayout mBtnContinue;
    private TextView mBtnSignIn;
    private TextView mTvExistingUserTitle;
    private TextView mTvPhoneNumberTitle;

    /**
     * Typed digits without the country code; set by newInstance, by onActivityCreated from the
     * "phone" preference and by the text watcher on every edit.
     */
    String mPhoneNumber = "";
    /**
     * Dialing code digits with the "+" removed, taken from the selected country; empty until a
     * country is selected.
     */
    String mCountryCode = "";

    /**
     * Parallel to mCountryCodes: index i in both lists is the same country, and spinner position i
     * indexes both.
     */
    private List mCountries = new ArrayList();
    List mCountryCodes = new ArrayList();

    private Spinner mSpCountry;
    /**
     * Compared with the spinner's displayed country names, not with ISO codes.
     */
    private static String INDONESIAN_CODE = "Indonesia";

    @Override
    public void onBraderaStarted() {
        Log.d(TAG, "-- onBraderaStarted() --");
    }

    @Override
    public void onBraderaStopped() {
        Log.d(TAG, "-- onBraderaStopped() --");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreate() --");

        super.onCreate(savedInstanceState);

        // One Bradera per fragment instance. onResume starts it, onStop finishes it and onDestroy
        // destroys it.
        mBradera = new Bradera(getActivity(), this, new SignalBinderRegistration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView() --");

        View view = inflater.inflate(R.layout.fragment_phone_number, container, false);

        // KitKat and newer follow the locale's direction; API 17 to 18 force left-to-right; older
        // versions lack setLayoutDirection, so it is not called.
        if(Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if(Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        init(view);

        return view;
    }

    /**
     * Holds the phone number sent to Bradera; executeVerifyNumber overwrites it on each attempt.
     */
    Account mAccount = new Account();

    @Override
    public void onDestroy() {
        Log.d(TAG, "-- onDestroy() --");

        super.onDestroy();

        mBradera.destroy();

        // Empties and drops the country lists after the Bradera instance is destroyed.
        if(mCountries != null) {
            mCountries.clear();
            mCountries = null;
        }

        if(mCountryCodes != null) {
            mCountryCodes.clear();
            mCountryCodes = null;
        }
    }

    @Override
    public void onRegisterProgress() {
        Log.d(TAG, "-- onRegisterProgress() --");

    }

    @Override
    public void onResume() {
        Log.d(TAG, "-- onResume() --");

        super.onResume();

        mBradera.start();
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        Log.d(TAG, "-- onSignalEvent() --");

        return false;
    }

    @Override
    public void onSignalProgressRestore(int progress, boolean restored) {
        Log.d(TAG, "-- onSignalProgressRestore() --:"+progress+" "+restored);

    }

    @Override
    public void onSignalRegistrationComplete() {
        Log.d(TAG, "-- onSignalRegistrationComplete() --");

    }

    @Override
    public void onSignalRegistrationError() {
        Log.d(TAG, "-- onSignalRegistrationError() --");


    }

    @Override
    public void onSignalUserNeedToLogin() {
        Log.d(TAG, "-- onSignalUserNeedToLogin() --");


    }

    @Override
    public void onSignalUserNeedToUpgrade(String message) {
        Log.d(TAG, "-- onSignalUserNeedToUpgrade() --");


    }

    @Override
    public void onStop() {
        Log.d(TAG, "-- onStop() --");

        super.onStop();

        mBradera.finish();
    }

    private void init(View view) {
        mBtnSignIn = (TextView) view.findViewById(R.id.button_SIGN_IN);
        mTvCountryCode = (TextView) view.findViewById(R.id.textCountryCode);
        mTvTermsAndCondition = (TextView) view.findViewById(R.id.tvTermsAndCondition);
        mBtnContinue = (LinearLayout) view.findViewById(R.id.buttoncontinue);
        mTvButton = (TextView) view.findViewById(R.id.textButton);
        mIvButton = (ImageView) view.findViewById(R.id.iv_button);
        mEtPhoneNumber = (EditText) view.findViewById(R.id.editTextNo);
        mSpCountry = (Spinner) view.findViewById(R.id.spCountry);
        mLlDialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        mVShadow = view.findViewById(R.id.vwShadow);
        mTvExistingUserTitle = (TextView) view.findViewById(R.id.text_EXISTING_USER_TITLE);
        mTvPhoneNumberTitle = (TextView) view.findViewById(R.id.text_PHONE_NUMBER_TITLE);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);

        // Continue starts disabled until the number is long enough or a preset number is shown.
        buttonDeactivated();

        SpannableString content = new SpannableString(getResources().getString(R.string.EXISTING_USER_SIGN_IN));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mBtnSignIn.setText(content);

        String htmlTerms = getString(R.string.TERMS_AND_CONDITION, getString(R.string.TERMS_AND_CONDITION_2));
        mTvTermsAndCondition.setText(Html.fromHtml(htmlTerms), TextView.BufferType.SPANNABLE);
        mTvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        String phone = CatfishService.getUserPhoneNumber();
        String session = CatfishService.getUserSession();

        // The "existing user" title shows when either a stored phone number or a session is
        // present.
        if(phone.isEmpty() && session.isEmpty()) {
            mTvExistingUserTitle.setVisibility(View.GONE);
        } else {
            mTvExistingUserTitle.setVisibility(View.VISIBLE);
        }

        // Only a number passed to newInstance reaches this point, because onActivityCreated runs
        // later.
        if(!mPhoneNumber.isEmpty()) {
            // The text watcher is attached only afterwards, so this setText does not fire it; that
            // is why buttonActivated is called explicitly below.
            mEtPhoneNumber.setText(mPhoneNumber);

            if(pref != null) {
                // Clears the saved "phone" value, so onActivityCreated then reads back an empty
                // string.
                pref.edit().putString("phone", "").commit();
            }

            buttonActivated();
        }

        mEtPhoneNumber.addTextChangedListener(new PhoneNumberTextWatcher(this));

        // LengthFilter caps the field at 17 characters.
        mEtPhoneNumber.setFilters(new InputFilter[]{new AlbusUtils.AllLower(3), new InputFilter.LengthFilter(17)});

        mBtnSignIn.setOnClickListener(new SignInClickListener(this));

        mBtnContinue.setOnClickListener(new ContinueClickListener(this));

        // The spinner must be filled before setDefaultSpinnerPosition scans its items; with no
        // adapter, getCount would be 0 and nothing would be selected.
        initSpinner();

        setDefaultSpinnerPosition();
    }

    final void executeVerifyNumber() {

        // With no network, only a toast appears and the screen stays unlocked.
        if(AlbusUtils.isNetworkAvailable(getActivity())) {
            // Locks the screen so a second tap cannot start another request while one is pending;
            // the callbacks hide the overlay and re-enable Continue.
            mLlDialog.setVisibility(View.VISIBLE);
            mVShadow.setVisibility(View.VISIBLE);

            buttonDeactivated();

            mSpCountry.setEnabled(false);
            mEtPhoneNumber.setEnabled(false);

            String tempPhone = mEtPhoneNumber.getText().toString();

            // For example, country code "12" and typed "34567" give "1234567".
            tempPhone = mCountryCode + tempPhone;

            Log.d(TAG, "-- executeVerifyNumber() --:"+tempPhone);

            mAccount.setPhone(tempPhone);

            final CatfishPreferences pref = CatfishService.getCatfishPreferences();

            // The forced-update path first looks the number up with GetPhoneInfoCallback, using
            // mPhoneNumber; the normal path asks for verification directly with the full number in
            // mAccount.
            if(pref.getBoolean("force_update_number", false) == true) {
                Log.d(TAG, "~~~~~~~~~~~~~ Update Process");

                mBradera.getNicFromPhoneNumberKeepAlphabet(mPhoneNumber, new GetPhoneInfoCallback(this));
            } else {
                Log.d(TAG, "~~~~~~~~~~~~~ Normal Process");

                mBradera.notifyForVerificationNumber(mAccount, new VerifyCallback(this));
            }
        } else {
            AlbusUtils.setToastView(getActivity(), getString(R.string.generic_no_connection));
        }
    }

    /**
     * Continue looks enabled at full opacity and disabled at half opacity; the two methods below
     * switch between these states.
     */
    final void buttonActivated() {
        mBtnContinue.setEnabled(true);
        mTvButton.setAlpha(1.0f);
        mIvButton.setAlpha(1.0f);
    }

    final void buttonDeactivated() {
        mBtnContinue.setEnabled(false);
        mTvButton.setAlpha(0.5f);
        mIvButton.setAlpha(0.5f);
    }

    /**
     * Initializes the spinner with all the country names.
     */
    private void initSpinner() {
        // Fills mCountries and mCountryCodes before the adapter wraps mCountries.
        getCountryCode();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mCountries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCountry.setAdapter(adapter);
        mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Because the lists are parallel, the selected position gives the ISO code of the
                // displayed country.
                String countryID = (String) mCountryCodes.get(position);
                String zipCode = getCountryZipCode(countryID);

                mTvCountryCode.setText(zipCode);

                // For example, "+12" becomes "12"; with no match getCountryZipCode returns "+",
                // which leaves an empty code.
                mCountryCode = zipCode.replace("+", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * This function looks at the system's locale list of countries and initializes
     * 2 lists, one with all the country names and one with all the country ISO codes.
     */
    private void getCountryCode() {
        Locale[] localeList = Locale.getAvailableLocales();
        // Sorts by display name with String.compareTo, which orders by character code rather than
        // by locale collation.
        Arrays.sort(localeList, new Comparator<Locale>() {
            @Override
            public int compare(Locale first, Locale second) {
                return first.getDisplayCountry().compareTo(second.getDisplayCountry());
            }
        });

        for (Locale loc : localeList) {
            String country = loc.getDisplayCountry();
            String isoCode = loc.getCountry();

            // Many locales share a country, so only the first locale after sorting adds it;
            // locales without a country have an empty name and are skipped.
            if (country.trim().length() > 0 && !mCountries.contains(country)) {
                mCountries.add(country);
                mCountryCodes.add(isoCode);
            }
        }
    }

    /**
     * Returns the country's international telephone area code.
     */
    final String getCountryZipCode(String countryId) {
        String CountryZipCode = "";
        // Every entry must contain a comma, since g[1] is read without a check; the part before it
        // is returned and the part after it is matched.
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            // For example, an entry "12,AB" looked up with "AB" yields "+12"; with no match the
            // result is just "+".
            if (g[1].trim().equals(countryId.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return "+" + CountryZipCode;
    }

    /**
     * Go to the verification activity.
     */
    final void launchVerificationFragment() {
        Log.d(TAG, "-- launchVerificationFragment() --");

        // Turns mPhoneNumber into the full number, for example "12" + "34567" gives "1234567",
        // which is sent as the "id" extra.
        mPhoneNumber = mCountryCode + mPhoneNumber;

        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        intent.putExtra("page", AuthenticationType.PHONE_WAIT_VERIFICATION);
        intent.putExtra("id", mPhoneNumber);

        startActivity(intent);
    }

    public static PhoneNumberFragment newInstance() {
        PhoneNumberFragment f = new PhoneNumberFragment();

        return f;
    }

    public static PhoneNumberFragment newInstance(String phoneNumber) {
        PhoneNumberFragment f = new PhoneNumberFragment();
        // init shows this number in the edit box and enables Continue.
        f.mPhoneNumber = phoneNumber;

        return f;
    }

    private void setDefaultSpinnerPosition() {
        // Checks every item; on a match it selects that position and sets the code label and
        // mCountryCode itself, using the same name for the CountryCodes lookup.
        for (int i = 0; i < mSpCountry.getCount(); i++) {
            if (mSpCountry.getItemAtPosition(i).toString().equals(INDONESIAN_CODE)) {
                Log.d(TAG, "ketemu");

                mSpCountry.setSelection(i);
                String cc = getCountryZipCode(INDONESIAN_CODE);
                mTvCountryCode.setText(cc);

                mCountryCode = cc.replace("+", "");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after init, so mPhoneNumber is replaced by the saved "phone" value, or by "" when
        // there is none.
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        if(pref != null) {
            mPhoneNumber = pref.getString("phone", "");
        }

        boolean isForceUpdate = false;

        if(pref != null) {
            isForceUpdate = pref.getBoolean("force_update_number", false);
        }

        // In a forced number update, email sign-in is hidden and the titles change to the
        // existing-user wording.
        if(isForceUpdate == true) {
            Log.d(TAG, "!!!!!!! Disable email Sign In");

            mBtnSignIn.setVisibility(View.GONE);
            mTvExistingUserTitle.setVisibility(View.VISIBLE);

            mTvPhoneNumberTitle.setText(getString(R.string.EXISTING_USER_FORCE_TITLE_2));
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
