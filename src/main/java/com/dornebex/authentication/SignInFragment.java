/*
 * Runs the sign-in screen. The sign-in button is enabled only once a valid email and a non-empty
 * password have been typed, and pressing it opens a confirmation dialog. Confirming starts a login
 * through the Bradera helper while an overlay shows restore progress. The text-change listeners
 * fill mEmail, mPassword and mEtPassword, and executeLogin reads them later. A zero login result
 * stores the credentials, and then restore-progress signals or onResume call startNextTask; a
 * non-zero result or an error hides the overlay and re-enables the button.
 */
package com.dornebex.authentication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomEditText;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderRegistration;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Serves as both the Bradera listener and its registration listener; most of those callbacks only
 * log, and only onSignalProgressRestore changes the screen.
 */
public class SignInFragment extends Fragment implements IBradera, IBradera.IBraderaRegistration {

    static final String TAG = "SignInFragment";
    private LinearLayout mBtnSignIn;
    private TextView mTvForgot;
    private TextView mTvLogin;
    private ImageView mIvLogin;

    /**
     * Set to the widget passed in the latest password change; executeLogin and the success branch
     * read the password from it rather than from mPassword.
     */
    EditText mEtPassword;
    /**
     * Both stay null until their field fires its first change, and EditTextChange uses that null
     * to keep the button disabled.
     */
    String mEmail;
    String mPassword;
    CustomEditText mCetPassword;
    CustomEditText mCetEmail;
    private Bradera mBradera;
    private LinearLayout mLlProgress;

    /**
     * The restore overlay; it is shown when login is confirmed and hidden by startNextTask, a
     * failed login result or onError.
     */
    RelativeLayout mRlDialogFetch = null;
    private TextView mTvRestorePercentage = null;
    ProgressBar mPbRestoreProgress = null;
    ImageView mIvFatch = null;
    View mShadow;

    /**
     * Static, so every instance shares it; it becomes true when a confirmed login starts and false
     * again only on a failed result or onError.
     */
    public static Boolean disableBackButton = false;

    public static SignInFragment newInstance() {

        SignInFragment fragment = new SignInFragment();

        return fragment;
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

        // The helper lives as long as the fragment: it is started in onResume, finished in onStop
        // and destroyed in onDestroy.
        mBradera = new Bradera(getActivity(), this, new SignalBinderRegistration());

        ((BraderaMainApp) getActivity().getApplication()).trackScreen(11);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView() --");
        View view = inflater.inflate(R.layout.sign_in_fragment, container, false);

        // setLayoutDirection exists only from API 17, so below Jelly Bean MR1 the direction is
        // left as inflated; API 17 and 18 are forced left-to-right, and KitKat and later follow
        // the locale.
        if (Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        init(view);

        return view;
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

        // Only the not-logged-in state with both counts above zero is checked, which also keeps
        // the division below from dividing by zero.
        boolean isLogin = RestoreProgressManager.getRestoredDataStatus();
        long progress = RestoreProgressManager.getNumberProcesssed(false);
        long total = RestoreProgressManager.getProcessCount();

        // A restore that already finished moves straight on to the main screen
        if (!isLogin && progress > 0 && total > 0) {
            // Example: 50 processed of 50 gives 100 and moves on, while 49 of 50 gives 98 and the
            // screen stays.
            int p = (int) (progress * 100 / total);

            if (p >= 100) {
                startNextTask();
            }
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        Log.d(TAG, "-- onSignalEvent() --");
        return false;
    }

    @Override
    public void onSignalProgressRestore(int percent, boolean cancel) {
        Log.d(TAG, "-- onSignalProgressRestore() --:" + percent + " " + cancel);

        // A cancel leaves the screen just as a finished restore does, so the overlay never stays
        // stuck on a cancelled restore.
        if (cancel || percent >= 100) {
            startNextTask();
            return;
        }

        mPbRestoreProgress.setIndeterminate(false);
        mPbRestoreProgress.setProgress(percent);
        // For percent 42 the label reads the restore string followed by " 42 %".
        mTvRestorePercentage.setText(getActivity().getString(
                R.string.setting_progress_data_restore) + " " + percent + " %");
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
        Log.d(TAG, "-- init() --");
        mBtnSignIn = (LinearLayout) view.findViewById(R.id.btnSignIn);
        mBtnSignIn.setOnClickListener(new ViewOnclick());
        mTvLogin = (TextView) view.findViewById(R.id.tv_log_in);
        mIvLogin = (ImageView) view.findViewById(R.id.iv_log_in);
        // The button starts disabled because both fields are empty until the text listeners
        // validate them.
        buttonDeactivated();

        mCetEmail = (CustomEditText) view.findViewById(R.id.etEmail);
        mCetEmail.setEmailInput(getString(R.string.inside_account));
        mCetEmail.setOnActionEdittextChangeClickListener(new EditTextChange(R.id.etEmail));
        mCetPassword = (CustomEditText) view.findViewById(R.id.etPassword);
        mCetPassword.setPassInput(getString(R.string.password));
        mCetPassword.setOnActionEdittextChangeClickListener(new EditTextChange(R.id.etPassword));
        mTvForgot = (TextView) view.findViewById(R.id.tvForgot);
        mTvForgot.setOnClickListener(new ViewOnclick());
        mShadow = view.findViewById(R.id.view_shadow);
        // Setting even a null listener makes the view clickable, so when the shadow is visible it
        // takes the taps meant for the fields and button below it.
        mShadow.setOnClickListener(null);

        SpannableString content = new SpannableString(getResources().getString(R.string.forgot_your_password));
        // Flags of 0 underline the whole string from its first to its last character.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        mTvForgot.setText(content);

        mRlDialogFetch = (RelativeLayout)view.findViewById(R.id.rl_dialog_fetching);
        mTvRestorePercentage = (TextView)view.findViewById(R.id.tv_fetching_percent);
        mPbRestoreProgress = (ProgressBar)view.findViewById(R.id.pb_fetching);
        mIvFatch = (ImageView)view.findViewById(R.id.iv_fatch);
    }

    private void showLoginDialog() {
        Bundle args = new Bundle();
        // The same value, 66, is both the dialog type passed to showDialog and the "dialog"
        // argument, and onCreateDialog registers its listener under that type.
        args.putInt("dialog", 66);
        AlbusDialog.showDialog(66, new SignInDialog(), getActivity(), args, getActivity().getSupportFragmentManager());
    }

    private void startNextTask() {
        // The current time in milliseconds, as a string, is the label of the tracked event.
        String tab = "" + System.currentTimeMillis();
        ((BraderaMainApp) getActivity().getApplication()).
                TrackEvent(11, 4, 24, tab);

        mRlDialogFetch.setVisibility(View.GONE);
        mShadow.setVisibility(View.GONE);

        Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
        // Clearing the task means Back from the main activity cannot come back to the sign-in
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private class SignInDialog implements AlbusDialogInterface{

        @Override
        public void onCreateDialog(int dialogType, final DialogFragment dialog, View rootView, Bundle args, Context context) {
            // The listener is stored per dialog type, so the yes and no handlers below belong to
            // this dialog only.
            AlbusDialog.setOnActionClickListener(dialogType, new AlbusDialog.OnActionClickListener() {
                @Override
                public void onActionYesListener() {
                    mCetEmail.clearFocus();
                    mCetPassword.clearFocus();

                    mRlDialogFetch.setVisibility(View.VISIBLE);
                    mPbRestoreProgress.setIndeterminate(true);
                    mIvFatch.setImageResource(R.drawable.img_sync);
                    mShadow.setVisibility(View.VISIBLE);
                    // Back stays blocked until a failed result or onError resets this flag; a
                    // successful login leaves it set.
                    disableBackButton = true;

                    // The flag is written before the login call, so it is set even when the login
                    // then fails.
                    CatfishService.getCatfishPreferences().edit().putBoolean("has_new_inv", true).commit();

                    executeLogin();

                    // The button stays disabled during the login; SignInCallback re-enables it
                    // only when the result is non-zero or on error.
                    buttonDeactivated();
                }

                @Override
                public void onActionNoListener() {
                    dialog.dismiss();
                    // Cancelling re-enables the button, because btnSignInClick disabled it before
                    // showing the dialog.
                    buttonActivated();
                }
            });
        }

        @Override
        public void onShowDialog(int dialogType, DialogFragment dialog, View rootView, Bundle args) {

        }

        @Override
        public void onDismissDialog(int dialogType, DialogFragment dialog, View rootView, Bundle args) {
            // Any dismissal re-enables the button without re-running field validation.
            buttonActivated();
        }

        @Override
        public void onCancelDialog(int dialogType, DialogInterface dialog, Context context) {

        }
    }

    final void buttonActivated() {
        Log.d(TAG, "-- buttonActivated() --");
        mBtnSignIn.setEnabled(true);
        mTvLogin.setAlpha(1.0F);
        mIvLogin.setAlpha(1.0F);
    }

    final void buttonDeactivated() {
        Log.d(TAG, "-- buttonDeactivated() --");
        mBtnSignIn.setEnabled(false);
        mTvLogin.setAlpha(0.5F);
        mIvLogin.setAlpha(0.5F);
    }

    final void btnSignInClick() {
        Log.d(TAG, "-- btnSignInClick() --");
        // The network check comes before the button is disabled, so an offline tap leaves the
        // button usable.
        if (!AlbusUtils.isNetworkAvailable(getActivity())) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.msg_no_internet));
            return;
        }

        mCetEmail.clearFocus();
        mCetPassword.clearFocus();
        ((AuthenticationActivity) getActivity()).dismissKeyboard(mCetEmail);
        ((AuthenticationActivity) getActivity()).dismissKeyboard(mCetPassword);
        // The button is disabled first so a second tap cannot open another confirmation dialog.
        buttonDeactivated();
        showLoginDialog();
    }

    final void tvForgotClick() {
        Log.d(TAG, "-- tvForgotClick() --");
        Intent i = new Intent(getActivity(),
                AuthenticationActivity.class);
        // The same authentication activity is reopened with a page extra that selects the
        // forgot-password page.
        i.putExtra("page",
                AuthenticationType.FORGOT_PASSWORD);
        getActivity().startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_back_in,
                R.anim.slide_back_out);
    }

    private class ViewOnclick implements View.OnClickListener {

        public void onClick(View v) {
            // One listener class serves both clickable views and picks the action by view id;
            // other ids do nothing.
            switch (v.getId()) {
                case R.id.btnSignIn:
                    btnSignInClick();
                    break;
                case R.id.tvForgot:
                    tvForgotClick();
                    break;
                default:
                    break;
            }
        }
    }

    private class EditTextChange implements CustomEditText.OnActionEditTextChange {
        /**
         * The id of the field this listener was attached to, fixed at construction; onTextChanged
         * uses it, not the view it receives, to pick the handler.
         */
        private int editTextId;

        public EditTextChange(int editTextId) {
            this.editTextId = editTextId;
        }

        @Override
        public void onTextChanged(EditText cet) {

            // There is no default case, so a change from any other id is ignored.
            switch (editTextId) {
                case R.id.etEmail:
                    cetEmailTextChanged(cet);
                    break;
                case R.id.etPassword:
                    cetPasswordTextChanged(cet);
                    break;
            }
        }

        private void cetEmailTextChanged(EditText cet) {
            Log.d(TAG, "-- cetEmailTextChanged() --");
            mEmail = cet.getText().toString();

            // When the password field has never changed, mPassword is null and isValid would fail,
            // so the button is just disabled.
            if (mPassword == null) {
                buttonDeactivated();
            } else {
                isValid();
            }
        }

        private void cetPasswordTextChanged(EditText cet) {
            Log.d(TAG, "-- cetPasswordTextChanged() --");
            mEtPassword = cet;
            mPassword = cet.getText().toString();

            // Unlike the email path, this checks the email first, so typing a password does not
            // enable the button while the email is missing or invalid.
            if (mEmail != null && AlbusUtils.isEmailValid(mEmail)) {
                isValid();
            } else {
                buttonDeactivated();
            }
        }

        private void isValid() {
            Log.d(TAG, "-- isValid() --");
            // Both callers make sure mEmail and mPassword are non-null before calling this; for
            // example, a valid email and password "a" enable the button, and an empty password
            // disables it.
            boolean isValid = AlbusUtils.isEmailValid(mEmail) && !mPassword.equals("");

            if (isValid) {
                buttonActivated();
            } else {
                buttonDeactivated();
            }
        }
    }

    public void executeLogin() {
        Log.d(TAG, "-- executeLogin() --");
        Account account = new Account();
        account.setEmail(mEmail);
        // The password is read from the widget at this moment, not from mPassword.
        account.setPassword(mEtPassword.getText().toString());
        mBradera.accountLogin(account, new SignInCallback());
    }

    private class SignInCallback implements Callback.FetchIntegerObjectCallback {
        @Override
        public void onData(final Integer result) {
            Log.d(TAG, "-- onData() --:" + result);

            // The message starts as the generic sign-in error; codes 2, 3, 6 and 9 add a detail
            // string, and other non-zero codes show it alone. The switch unboxes result, so a null
            // result would throw.
            String message = getActivity().getString(R.string.error_sign_in);
            // Non-zero results are error codes; some of them get a detail text appended
            switch (result) {
                case 2:
                    message += " " + getActivity().getString(2131624880);
                    break;
                case 3:
                    message += " " + getActivity().getString(2131624881);
                    break;
                case 6:
                    message += " " + getActivity().getString(2131624882);
                    break;
                case 9:
                    message += " " + getActivity().getString(2131624884);
                    break;
                // Zero means success: the email and the typed password are saved, and the overlay
                // is left up for the restore signals to finish.
                case 0: {
                    CatfishPreferences pref = CatfishService.getCatfishPreferences();

                    pref.edit().putString("email", mEmail).commit();
                    pref.edit().putString("userkey", mEtPassword.getText().toString()).commit();

                    String session = pref.getString("session_key", "");
                    // Only whether a session key exists is logged, never its value.
                    Log.d(TAG, "... session: " + (TextUtils.isEmpty(session) ? "empty" : "present"));
                    break;
                }
                default:
                    break;
            }

            // Any non-zero code undoes the login state: a toast, the overlay and shadow hidden,
            // Back allowed again and the button re-enabled.
            if (result != 0){
                AlbusUtils.setToastView(getActivity(), message);
                mRlDialogFetch.setVisibility(View.GONE);
                mRlDialogFetch.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
                disableBackButton = false;
                buttonActivated();
            }
        }

        @Override
        public void onError() {
            Log.d(TAG, "-- onError() --");
            AlbusUtils.setToastView(getActivity(), getString(R.string.error_sign_in));
            mRlDialogFetch.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
            disableBackButton = false;
            buttonActivated();
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "-- onSuccess() --");
        }
    }

}
