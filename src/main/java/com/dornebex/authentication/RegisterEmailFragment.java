/*
 * Runs an email sign-up form. Three fields feed text-change listeners that store their latest
 * values on the fragment and enable the submit button only when the email is valid and the two
 * non-empty passwords match. A tap on the button checks the network, shows a progress overlay,
 * disables the button and sends an Account through the fragment's Bradera instance.
 * RegisterCallback then handles the reply. On a zero code it opens the email settings page and
 * finishes the activity. Otherwise it hides the overlay, re-enables the button and shows a toast.
 */
package com.dornebex.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.SettingsMenuActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomEditText;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.Callback;

/**
 * Receives Bradera events through IBradera and IBradera.IBraderaRegistration. Most of those
 * callbacks only log, and onSignalEvent always returns false.
 */
public class RegisterEmailFragment extends Fragment implements IBradera, IBradera.IBraderaRegistration {
    static final String TAG = SignInFragment.class
            .getSimpleName();

    private LinearLayout mBtnSignIn;
    private TextView mTvButton, mTvForgot, mTvMessageLoading, mTvTermsAndCondition;
    private ImageView mIvButton;
    private LinearLayout mLlProgress;
    private View mShadow;

    private CustomEditText mCetEmail, mCetPassword, mCetConfirmPassword;
    /**
     * Latest text of each field, written by RegisterEmailFragment.EditTextChange. Each stays null
     * until its field first changes.
     */
    String mEmail, mPassword, mConfirmPassword;

    /**
     * Holds the password field's EditText, assigned the first time that field changes.
     * executeRegister needs it to be non-null. The button can only become enabled once mPassword
     * is non-null, and mPassword is set in the same step as this field.
     */
    EditText mEtPassword;

    private Bradera mBradera;

    /**
     * With no network it only shows a toast. Otherwise it hides the keyboard, shows the overlay
     * and disables the button before sending. A second tap therefore cannot start another request
     * until RegisterCallback enables the button again.
     */
    void btnRegisterClick() {
        Log.d(TAG, "-- btnRegisterClick() --");
        if (AlbusUtils.isNetworkAvailable(getActivity())) {

            mCetEmail.clearFocus();
            mCetPassword.clearFocus();
            ((AuthenticationActivity) getActivity())
                    .dismissKeyboard(mCetEmail);
            ((AuthenticationActivity) getActivity())
                    .dismissKeyboard(mCetPassword);

            mTvMessageLoading.setText(getResources().getString(
                    2131624888));
            mLlProgress.setVisibility(View.VISIBLE);
            mShadow.setVisibility(View.VISIBLE);
            buttonDeactivated();
            executeRegister();
        } else {
            AlbusUtils.setToastView(getActivity(), getString(2131624204));
        }

    }

    /**
     * Enabled state and full alpha go together, and buttonDeactivated mirrors this with alpha 0.5.
     * The dimmed look thus matches whether taps reach ViewOnclick.
     */
    void buttonActivated() {
        Log.d(TAG, "-- buttonActivated() --");
        mBtnSignIn.setEnabled(true);
        mTvButton.setAlpha(1.0f);
        mIvButton.setAlpha(1.0f);
    }


    void buttonDeactivated() {
        Log.d(TAG, "-- buttonDeactivated() --");
        mBtnSignIn.setEnabled(false);
        mTvButton.setAlpha(0.5f);
        mIvButton.setAlpha(0.5f);
    }

    private void init(View rootView) {
        Log.d(TAG, "-- init() --");

        mBtnSignIn = (LinearLayout) rootView.findViewById(R.id.ll_sign_in);
        // One ViewOnclick serves the button and picks its action from the clicked view's id.
        mBtnSignIn.setOnClickListener(new RegisterEmailFragment.ViewOnclick(this));
        mTvButton = (TextView) rootView.findViewById(R.id.tv_sign_in_button);
        mIvButton = (ImageView) rootView.findViewById(R.id.iv_sign_in_button);
        mTvButton.setText(getResources().getString(2131624102));
        // The button starts disabled, and only RegisterEmailFragment.EditTextChange.isValid
        // enables it.
        buttonDeactivated();

        // Each field gets its own EditTextChange carrying that field's id. onTextChanged switches
        // on that id to pick the matching handler.
        mCetEmail = (CustomEditText) rootView.findViewById(R.id.cet_email);
        mCetEmail.setEmailInput(getString(2131625167));
        mCetEmail
                .setOnActionEdittextChangeClickListener(new RegisterEmailFragment.EditTextChange(this,
                        R.id.cet_email));

        mCetPassword = (CustomEditText) rootView.findViewById(R.id.cet_password);
        mCetPassword.setPassInput(getString(2131624777));
        mCetPassword
                .setOnActionEdittextChangeClickListener(new RegisterEmailFragment.EditTextChange(this,
                        R.id.cet_password));

        mCetConfirmPassword = (CustomEditText) rootView
                .findViewById(R.id.cet_confirm_password);
        mCetConfirmPassword.setPassInput(getString(2131624256));
        mCetConfirmPassword
                .setOnActionEdittextChangeClickListener(new RegisterEmailFragment.EditTextChange(this,
                        R.id.cet_confirm_password));


        mShadow = rootView.findViewById(R.id.shadow);
        // Setting a click listener, even a null one, makes the view clickable. The visible shadow
        // then absorbs taps meant for the form beneath it.
        mShadow.setOnClickListener(null);

        mTvTermsAndCondition = (TextView) rootView.findViewById(R.id.tv_term_condition_email);

        // The second string is formatted with the first as its argument and then rendered as HTML.
        // LinkMovementMethod makes any links in it respond to taps.
        String lmessage = getString(2131625029);
        String fmessage = getString(2131625028, lmessage);

        mTvTermsAndCondition.setText(Html.fromHtml(fmessage), TextView.BufferType.SPANNABLE);
        mTvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        mLlProgress = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        mTvMessageLoading = (TextView) rootView.findViewById(R.id.tv_loading);


    }

    /**
     * Opens SettingsMenuActivity with id 1 on the email account setting page. RegisterCallback
     * calls this on a zero return code, just before the hosting activity finishes.
     */
    void jumpToVerifiedEmail() {
        Intent intent = new Intent(getActivity(), SettingsMenuActivity.class);
        intent.putExtra("id", 1);
        intent.putExtra("page", AlbusModelObject.PAGE_EMAIL_ACCOUNT_SETTING);

        startActivity(intent);
    }

    public static RegisterEmailFragment newInstance() {
        RegisterEmailFragment fragment = new RegisterEmailFragment();
        return fragment;
    }

    /**
     * The password is read from the live field, not from mPassword. The result arrives in
     * RegisterEmailFragment.RegisterCallback.onData.
     */
    public void executeRegister() {
        Log.d(TAG, "-- executeRegister() --");
        // mEmail is the last text seen by the email listener. isValid had already accepted it when
        // it enabled the button.
        Account account = new Account();
        account.setEmail(mEmail);
        account.setPassword(mEtPassword.getText().toString());

        mBradera.accountRegisterEmail(account, new RegisterEmailFragment.RegisterCallback(this));
    }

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
        // There is one Bradera per fragment instance: started in onResume, finished in onStop and
        // destroyed in onDestroy. Keep these calls paired.
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView() --");

        View rootView = inflater.inflate(2131427607, container, false);

        // Uses the locale's direction on KitKat and later, and forces left-to-right on Jelly Bean
        // MR1 up to KitKat. Older versions are left unchanged, since setLayoutDirection only
        // exists from MR1.
        if (Utils.hasKitKat()) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

        } else {
            if (Utils.hasJellyBeanMR1())
                rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        init(rootView);


        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "-- onDestroy() --");
        super.onDestroy();
        mBradera.destroy();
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
    public void onSignalProgressRestore(int progress, boolean enabled) {
        Log.d(TAG, "-- onSignalProgressRestore() --:" + progress + " " + enabled);

    }

    @Override
    public void onSignalRegistrationComplete() {
        Log.d(TAG, "-- onSignalRegistrationComplete() --");
        // NEW_TASK together with CLEAR_TASK empties the current task, so the main activity becomes
        // its only screen. The overlay is hidden before the launch.
        Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mLlProgress.setVisibility(View.GONE);
        mShadow.setVisibility(View.GONE);

        getActivity().startActivity(intent);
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
    public void onSignalUserNeedToUpgrade(String protocol) {
        Log.d(TAG, "-- onSignalUserNeedToUpgrade() --");

    }

    @Override
    public void onStop() {
        Log.d(TAG, "-- onStop() --");
        super.onStop();
        mBradera.finish();
    }

/**
 * Holds the fragment and writes its package-private fields directly. The three instances therefore
 * share state through mEmail, mPassword and mConfirmPassword, and each one reads the values the
 * others wrote.
 */
static class EditTextChange implements CustomEditText.OnActionEditTextChange {
    final RegisterEmailFragment fragment;
    private int editTextId;

    public EditTextChange(RegisterEmailFragment fragment, int id)
    {
        this.fragment = fragment;
        editTextId = id;
    }



    private void cetConfirmPasswordTextChanged(EditText edittext)
    {
        fragment.mConfirmPassword = edittext.getText().toString();
        if(fragment.mConfirmPassword == null)
            fragment.buttonDeactivated();
        else
            isValid();
    }

    /**
     * Revalidates only once the password field has changed at least once. Until then, every email
     * edit leaves the button disabled.
     */
    private void cetEmailTextChanged(EditText edittext)
    {
        Log.d(RegisterEmailFragment.TAG, "-- cetEmailTextChanged() --");
        fragment.mEmail = edittext.getText().toString();
        if(fragment.mPassword == null)
            fragment.buttonDeactivated();
        else
            isValid();
    }

    /**
     * Keeps the EditText itself, not just its text, so executeRegister can read the password
     * later. Full validation runs only when the stored email is non-null and valid; otherwise the
     * button is disabled right away.
     */
    private void cetPasswordTextChanged(EditText edittext)
    {
        Log.d(RegisterEmailFragment.TAG, "-- cetPasswordTextChanged() --");
        fragment.mEtPassword = edittext;
        fragment.mPassword = fragment.mEtPassword.getText().toString();
        if(fragment.mEmail != null && AlbusUtils.isEmailValid(fragment.mEmail))
            isValid();
        else
            fragment.buttonDeactivated();
    }

    /**
     * Leaves the button unchanged while any of the three fields has never changed. Example: a
     * valid email with password "abc" and confirmation "abc" enables the button. A confirmation of
     * "ab", or an empty password, disables it.
     */
    private void isValid()
    {
        Log.d(RegisterEmailFragment.TAG, "-- isValid() --");
        if(fragment.mEmail == null || fragment.mPassword == null || fragment.mConfirmPassword == null)
            return;
        if(AlbusUtils.isEmailValid(fragment.mEmail) && !fragment.mPassword.equals("") && !fragment.mConfirmPassword.equals("") && fragment.mPassword.equals(fragment.mConfirmPassword))
            fragment.buttonActivated();
        else
            fragment.buttonDeactivated();
    }

    public void onTextChanged(EditText edittext)
    {
        // The ids are literals compared with the one given to the constructor. An id that matches
        // no case makes the change do nothing.
        switch(editTextId)
        {
            case 2131296405:
                cetEmailTextChanged(edittext);
                break;

            case 2131296410:
                cetPasswordTextChanged(edittext);
                break;

            case 2131296403:
                cetConfirmPasswordTextChanged(edittext);
                break;

            default:
                break;

        }
    }
}

/**
 * Receives the integer return code of accountRegisterEmail. A zero code means success, and any
 * other value, or onError, puts the form back into an editable state.
 */
static class RegisterCallback
        implements Callback.FetchIntegerObjectCallback {
    final RegisterEmailFragment fragment;


    RegisterCallback(RegisterEmailFragment fragment){
        this.fragment = fragment;
    }

    public void onData(Integer returnCode)
    {
        Log.d(RegisterEmailFragment.TAG, (new StringBuilder()).append("-- onData() --:").append(returnCode).toString());
        int code = returnCode.intValue();
        // The base failure message is fetched first but is used only when the code is non-zero.
        String extraMessage = fragment.getActivity().getString(2131624879);
        if(code != 0)
        {
            // Codes 2, 6 and 9 each add a space and their own string to the base message. Other
            // non-zero codes show the base message alone. For code 6 the toast reads the base
            // text, a space, and then the code-6 string.
            switch(code)
            {
                case 2:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624880)).toString();
                    break;

                case 6:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624882)).toString();
                    break;

                case 9:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624884)).toString();
                    break;

                default:
                    break;
            }
        }
        // On failure the overlay goes away and the button is enabled, so the user can edit the
        // fields and tap again without retyping.
        if(code != 0)
        {
            fragment.mLlProgress.setVisibility(View.GONE);
            fragment.mShadow.setVisibility(View.GONE);
            fragment.buttonActivated();
            AlbusUtils.setToastView(fragment.getActivity(), extraMessage);
        } else
        {
            Log.d(RegisterEmailFragment.TAG, ">>>>>>>>>>> Success registerEmail");
            // -1 is Activity.RESULT_OK. The settings page is started before finish, so it takes
            // this activity's place on screen.
            fragment.getActivity().setResult(-1);
            fragment.jumpToVerifiedEmail();
            fragment.getActivity().finish();
        }
    }

    /**
     * Recovers in the same way as a non-zero code, but the toast shows only the base message.
     */
    public void onError()
    {
        Log.d(RegisterEmailFragment.TAG, "-- onError() --");
        fragment.mLlProgress.setVisibility(View.GONE);
        fragment.mShadow.setVisibility(View.GONE);
        fragment.buttonActivated();
        AlbusUtils.setToastView(fragment.getActivity(), fragment.getActivity().getString(2131624879));
    }

    /**
     * Only logs; onData handles the actual outcome.
     */
    public void onSuccess()
    {
        Log.d(RegisterEmailFragment.TAG, "-- onSuccess() --");
    }
}

static class ViewOnclick implements android.view.View.OnClickListener {
    final RegisterEmailFragment fragment;

    ViewOnclick(RegisterEmailFragment fragment){
        this.fragment = fragment;
    }


    public void onClick(View view)
    {
        // Only the sign-in button's id is handled. Any other view sent to this listener does
        // nothing.
        switch(view.getId())
        {
            case R.id.ll_sign_in:
                fragment.btnRegisterClick();
                break;
        }
    }
}}
