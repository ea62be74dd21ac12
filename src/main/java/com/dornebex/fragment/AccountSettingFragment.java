/*
 * Shows and edits the signed-in user's account details. The fragment creates its Bradera client in
 * onCreate with itself as listener, starts it in onResume, finishes it in onStop and destroys it
 * in onDestroy. Once Bradera is started, getAllData requests the profile; FetchProfileCallback
 * writes it into the package-private labels and mUser, then calls checkVerifiedStatus, whose
 * VerifyCallback may mark the email title verified. Row taps arrive in onClick, which opens a date
 * picker, an AccountSettingDialog with id 18, or another activity. AccountSettingDialog shares
 * mBradera, mUser, mDialog and the labels with this class.
 */
package com.dornebex.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.RegisterActivity;
import com.dornebex.activity.SettingsMenuActivity;
import com.dornebex.authentication.AuthenticationActivity;
import com.dornebex.authentication.AuthenticationType;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Account settings screen. It registers itself as the Bradera listener, so onBraderaStarted and the
 * other IBradera callbacks arrive here. Profile data is filled in asynchronously by
 * FetchProfileCallback.
 */
public class AccountSettingFragment extends Fragment implements
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    IBradera
{
    public static final String TAG = "AccountSettingFragment";

    private LinearLayout mLlEmail = null;
    private LinearLayout mLlPassword = null;
    private LinearLayout mLlGender = null;
    private LinearLayout mLlBirthday = null;
    private LinearLayout mLlSpecialMember = null;
    private RelativeLayout mLlFacebook = null;
    private RelativeLayout mRlDisplayName = null;
    private LinearLayout mLlUsername = null;
    private RelativeLayout mRlPhoneNumber = null;

    /**
     * Package-private so FetchProfileCallback, VerifyCallback and AccountSettingDialog can write
     * them; they are bound in onCreateView, which runs before onResume starts any fetch.
     */
    TextView mTvBirthdate = null;
    TextView mTvGender = null;
    TextView mTvEmail = null;
    TextView mTvEmailTitle = null;
    TextView mTvPhone = null;
    TextView mTvDisplayName = null;
    TextView mTvUsername = null;
    private TextView mTvSpecialMember = null;

    /**
     * Backs the birthday picker: set to now in onCreateView and afterwards holding the last date
     * picked. It is not filled from the fetched birthday.
     */
    Calendar mCalendar = null;
    private Switch mSwitch = null;

    Bradera mBradera = null;
    /**
     * Set by AccountSettingDialog.onCreateDialog to the dialog showing at that moment; that
     * dialog's callbacks dismiss it through this field.
     */
    DialogFragment mDialog = null;
    /**
     * Email taken from preferences by FetchProfileCallback. It stays null until a fetch finds one,
     * and while null the password intents carry no email extra.
     */
    String mEmail = null;
    /**
     * Null until the first profile fetch returns; the birthday, gender and phone updates all pass
     * this value.
     */
    User mUser = null;

    private String mUserkey;
    /**
     * Read in onCreateView with an empty default; an empty value sends the unverified email row to
     * registration.
     */
    private String mEmail2;
    private String mFbid;

    private String mName = null;
    private String mFbtok = "12345";
    private String mNic;
    private String mSession;

    private boolean mbIsSwitchChecked = false;
    /**
     * True once preferences are known to hold a Facebook connect state, which decides which branch
     * isFacebookConnected takes.
     */
    private boolean mbIsStateAvailable = false;

    private SharedPreferences mPref = null;
    private CatfishPreferences mCfPref = null;

    public static AccountSettingFragment newInstance()
    {
        AccountSettingFragment fragment = new AccountSettingFragment();
        return fragment;
    }

    public AccountSettingFragment()
    {

    }

    /**
     * Only logs when Bradera reports the account verified. Otherwise it asks for account info by
     * the user's id, and VerifyCallback turns the email title green when the answer is 1. The user
     * is used only for its id.
     */
    final void checkVerifiedStatus(final User user)
    {

        if(mBradera.isAccountVerified())
        {
           Log.d(TAG, "checkVerifiedStatus YESSSS");
        }
        else
        {
            Log.d(TAG, "checkVerifiedStatus NOT!!!!");

            mBradera.accountGetInfo(user.getId(), new VerifyCallback(this, AccountSettingFragment.this));
        }
    }

    @Override
    public void onRegisterProgress()
    {
        return;
    }

    public void setGender(String gender){
        mTvGender.setText(gender);

    }

    public void getAllData(){

        // Both arguments are this fragment: one kept as a plain field and one behind a weak
        // reference.
        mBradera.userFetchProfile(new FetchProfileCallback(this, AccountSettingFragment.this));

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "AccountSetting");

        // Each later use of mCfPref in this class is guarded by a null check.
        mCfPref = CatfishService.getCatfishPreferences();

        mPref = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Passing this registers the fragment for the IBradera callbacks, so onBraderaStarted can
        // only arrive after this point.
        mBradera = new Bradera(getActivity(), this);


    }

    @Override
    public void onBraderaStarted() {
        // Fetches on the first start. onResume fetches again when Bradera was already started, so a
        // resume can run one fetch from each path.
        getAllData();
        // Verified accounts get the plain st_email title. Unverified ones get st_email_0 in red,
        // which VerifyCallback can later replace with st_email in green.
        if(mBradera.isAccountVerified())
        {
            mTvEmailTitle.setText(R.string.st_email);
        }
        else
        {
            mTvEmailTitle.setText(R.string.st_email_0);
            mTvEmailTitle.setTextColor(getResources().getColor(R.color.textRed));
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal)
    {
        // Returns false for every signal.
        return false;
    }

    @Override
    public void onBraderaStopped()
    {

    }

    public void isFacebookConnected()
    {
        if(mCfPref != null)
        {
            mbIsStateAvailable = mCfPref.contains(AlbusModelObject.FACEBOOK_CONNECT_STATE);
        }
        // Restores the stored switch state first and attaches the listener afterwards, so
        // restoring does not fire onCheckedChanged. When no state is stored, the listener is never
        // attached here.
        if(mbIsStateAvailable) {
            if(mCfPref != null)
            {
                mbIsSwitchChecked = mCfPref.getBoolean(AlbusModelObject.FACEBOOK_CONNECT_STATE, false);
            }
            mSwitch.setChecked(mbIsSwitchChecked);
            setOnCheckedChange();

        }
        else
        {
            if(mCfPref != null)
            {
                // Without a stored state, the session key defaults to "" when missing and the user
                // id comes from the Bradera user.
                mSession = mCfPref.getString("session_key", "");

                mNic = mBradera.getUser().getId();
            }
        }
    }

    private void setOnCheckedChange()
    {
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change to checked is logged; unchecking is ignored.
        if(isChecked)
        {
            Log.d(TAG, "masuk");

        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Pairs with mBradera.start() in onResume.
        mBradera.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        /* IMPORTANT: Need to resume bradera once on foreground */
        mBradera.start();

        if(mBradera.isBraderaStarted())
        {
            /* Bradera public APIs are only called once bradera has started. */
            getAllData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_account_setting,
                container,
                false);

        // Starts at the current date, which is what the picker shows first.
        mCalendar = Calendar.getInstance();
        mTvBirthdate = (TextView) rootview.findViewById(R.id.actAccount_tvBirthdate);

        mTvGender = (TextView) rootview.findViewById(R.id.actAccount_tvGender);
        mTvEmail = (TextView) rootview.findViewById(R.id.actAccount_tvemail);
        mTvEmailTitle = (TextView) rootview.findViewById(R.id.actAccount_tvemailTitle);
        mTvDisplayName = (TextView) rootview.findViewById(R.id.actAccount_tvDisplayName);
        mTvUsername = (TextView) rootview.findViewById(R.id.actAccount_tvUsername);
        mTvPhone = (TextView) rootview.findViewById(R.id.actAccount_tvPhone);
        mTvSpecialMember = (TextView) rootview.findViewById(R.id.actAccount_tvSpecialMember);
        mLlSpecialMember = (LinearLayout) rootview.findViewById(R.id.actAccount_llSpecialMember);

        mLlBirthday = (LinearLayout) rootview.findViewById(R.id.actAccount_llBirthdate);
        mLlEmail = (LinearLayout) rootview.findViewById(R.id.actAccount_llEmail);
        mLlPassword = (LinearLayout) rootview.findViewById(R.id.actAccount_llPassword);
        mLlGender = (LinearLayout) rootview.findViewById(R.id.actAccount_llGender);
        mRlPhoneNumber = (RelativeLayout) rootview.findViewById(R.id.actAccount_rlPhoneNumber);
        mLlFacebook = (RelativeLayout) rootview.findViewById(R.id.actAccount_llFacebook);
        mSwitch = (Switch) rootview.findViewById(R.id.actAccount_ivSwitch);
        mRlDisplayName = (RelativeLayout) rootview.findViewById(R.id.actAccount_rlDisplayName);
        mLlUsername = (LinearLayout) rootview.findViewById(R.id.actAccount_llUsername);



        // The username row and the switch get no click listener here; the Facebook row's click
        // flips the switch in onClick instead.
        mLlEmail.setOnClickListener(this);
        mLlBirthday.setOnClickListener(this);
        mLlPassword.setOnClickListener(this);
        mLlGender.setOnClickListener(this);

        mRlPhoneNumber.setOnClickListener(this);
        mLlSpecialMember.setOnClickListener(this);
        mLlFacebook.setOnClickListener(this);
        mRlDisplayName.setOnClickListener(this);

        // When preferences are unavailable, these three fields stay null.
        if(mCfPref != null)
        {
            mUserkey = mCfPref.getString("userkey", "");
            mEmail2 = mCfPref.getString("email", "");
            mFbid =  mCfPref.getString("fbid", "");
        }



        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onDestroy() {
        // Runs after onStop has called finish, so destroy follows finish on the same Bradera
        // instance.
        super.onDestroy();

        /* IMPORTANT: Need to destroy bradera */
        mBradera.destroy();
    }

    @Override
    public void onClick(View v) {

        Intent i;

        // Cases that return handle everything themselves; cases that break leave an intent in i
        // for the startActivity call at the end.
        switch(v.getId())
        {
            case R.id.actAccount_llBirthdate:

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        mCalendar.set(Calendar.YEAR, year);
                        // The picker's month is zero-based and goes straight into Calendar.MONTH.
                        // Picking year 1990, month 2 and day 5 formats as "05 Mar 1990" under the
                        // US locale.
                        mCalendar.set(Calendar.MONTH, monthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd MMM yyyy";

                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        mBradera.userProfileBirthdayUpdate(mUser, sdf.format(mCalendar.getTime()), new Callback() {

                            @Override
                            public void onSuccess() {

                                AlbusUtils.setToastView(getActivity(),getString(R.string.Album_alert_birthday));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        // The label shows the new date at once, whether or not the server update
                        // later succeeds; only success shows a toast.
                        mTvBirthdate.setText(sdf.format(mCalendar.getTime()));
                    }
                };

                new DatePickerDialog(getActivity(), date, mCalendar
                        .get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            case R.id.actAccount_llPassword:
                // Password change reuses RegisterActivity with page 5 and identity 10, the same
                // extras as the Facebook dialog's register link.
                i = new Intent(getActivity(), RegisterActivity.class);
                i.putExtra("page", 5);
                i.putExtra("identity", 10);

                if(mEmail != null)
                {
                    i.putExtra("email", mEmail);
                }

                break;

            case R.id.actAccount_llGender:
                Bundle bundle = new Bundle();
                // The bundle's dialog value and the id both match the case 18 branch in
                // AccountSettingDialog.
                bundle.putInt("dialog",18);
                AlbusDialog.showDialog(18, new AccountSettingDialog(this), getActivity(), bundle, getActivity().getSupportFragmentManager());
                return;
            case R.id.actAccount_llEmail:
                // Verified accounts open the email settings with id 2. Unverified ones with no
                // stored email go to email registration and the host activity is finished.
                // Unverified ones with a stored email open the settings with id 1. Both settings
                // paths also get the page extra below.
                if(mBradera.isAccountVerified())
                {
                    i = new Intent(this.getActivity(), SettingsMenuActivity.class);
                    i.putExtra("id", 2);
                }
                else
                {
                    if(mEmail2.isEmpty())
                    {
                        i = new Intent(getActivity(), AuthenticationActivity.class);
                        i.putExtra("page", AuthenticationType.REGISTER_EMAIL);
                        startActivity(i);
                        getActivity().finish();
                        return;
                    }
                    else
                    {
                        i = new Intent(this.getActivity(), SettingsMenuActivity.class);
                        i.putExtra("id", 1);
                    }

                }

                i.putExtra("page", AlbusModelObject.PAGE_EMAIL_ACCOUNT_SETTING);
                break;
            case R.id.actAccount_rlDisplayName:
                i = new Intent(getActivity(),CustomActionBarPageActivity.class);
                i.putExtra("page", AlbusModelObject.PAGE_EDIT_NAME);
                i.putExtra("value", "");
                // Request code 200 goes to the host activity's result handling, not this
                // fragment's.
                getActivity().startActivityForResult(i, 200);
                return;
            case R.id.actAccount_llFacebook:
                // Tapping the row inverts the switch. The change reaches onCheckedChanged only
                // after isFacebookConnected has attached the listener.
                mbIsSwitchChecked = mSwitch.isChecked();
                mSwitch.setChecked(!mbIsSwitchChecked);
                return;
            // Rows without a case, including the phone number and special member rows, do nothing
            // on click.
            default:
                return;
        }
        startActivity(i);
    }

}
