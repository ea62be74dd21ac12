/*
 * Runs an email-and-password login screen whose two input listeners keep the login button enabled
 * only while the email passes AlbusUtils.isEmailValid and the password is non-empty. A click
 * checks the network, shows a progress overlay and a confirmation dialog, and only the dialog's
 * yes action calls executeLogin, which hands an Account to the Bradera instance. The result code
 * then either stores the credentials in CatfishPreferences or re-enables the button with an error
 * toast. The Bradera instance is created in onCreate, driven by the fragment lifecycle, and
 * reports back through the IBradera and registration callbacks implemented here.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.RegisterActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomEditText;
import com.bradera.base.Callback.FetchIntegerObjectCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaRegistration;
import com.bradera.model.Account;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderRegistration;
import com.bradera.util.Log;
import com.dornebex.R;

public class LoginFragment extends Fragment implements
        View.OnClickListener , IBradera, IBraderaRegistration {

    static final String TAG = LoginFragment.class.getSimpleName() ;
    private Button mBtnLogin = null;
    private CustomEditText mCetEmail = null ;
    private CustomEditText mCetPass = null ;
    /**
     * Set by the password listener to the field's inner EditText; executeLogin reads the password
     * from it again rather than from mPassword.
     */
    EditText mEtPass = null;
    LinearLayout mLlProgress = null;

    private TextView mTvForget = null;
    View mShadow = null ;

    private Bradera mBradera = null ;
    private Intent mIntent = null ;

    /**
     * Latest text of each field, null until that field's listener first fires; the listeners treat
     * null as not yet entered and keep the button disabled.
     */
    String mEmail = null;
    String mPassword = null;

    public LoginFragment() {

    }

    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();

        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists so that onResume can start it; this fragment is passed as
        // the callback target for both IBradera interfaces.
        mBradera = new Bradera(getActivity(), this, new SignalBinderRegistration());
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {


        Log.d(TAG, "onCreateView LoginFragment") ;
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        mCetEmail = (CustomEditText) rootView.findViewById(R.id.inputEmail);
        mCetEmail.setEmailInput(getString(R.string.email_hint));
        mCetEmail.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {
            @Override
            public void onTextChanged(EditText editText) {
                mEmail = editText.getText().toString();
                // Enables the button only when a password has been typed and is non-empty and the
                // email is valid, e.g. a valid email with mPassword still null keeps it disabled.
                // Because mPassword is set only by the password listener, which also sets mEtPass,
                // an enabled button implies mEtPass is non-null when executeLogin runs.
                if (mPassword == null || !AlbusUtils.isEmailValid(mEmail) || mPassword.equals("")) {
                    ButtonDeactivated();
                } else {
                    ButtonActivated();
                }
            }
        });

        mCetPass = (CustomEditText) rootView.findViewById(R.id.inputPass);
        mCetPass.setPassInput(getString(R.string.password_hint));
        mCetPass.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {

            @Override
            public void onTextChanged(EditText editText) {
                mEtPass = editText;
                mPassword = editText.getText().toString();
                // Same rule from the password side: the button waits for a valid email even when
                // the password is filled in first.
                if (mEmail == null || !AlbusUtils.isEmailValid(mEmail) || !AlbusUtils.isEmailValid(mEmail) || mPassword.equals("")) {
                    ButtonDeactivated();
                } else {
                    ButtonActivated();
                }
            }
        });

        mBtnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        mShadow = rootView.findViewById(R.id.fragmentShadow);
        mLlProgress = (LinearLayout) rootView.findViewById(R.id.progressLayout);
        mTvForget = (TextView)rootView.findViewById(R.id.tvForgotPass);
        mBtnLogin.setOnClickListener(this);
        mTvForget.setOnClickListener(this);
        // View.setOnClickListener makes a view clickable even with a null listener, so while the
        // shadow is visible it absorbs taps meant for the views beneath it.
        mShadow.setOnClickListener(null);
        return rootView;
    }

    /**
     * The enabled state and the background drawable are switched together here and in
     * ButtonDeactivated, so a change to either method should keep the two in step.
     */
    final void ButtonActivated() {
        mBtnLogin.setEnabled(true);
        mBtnLogin.setBackgroundResource(R.drawable.btn_js_selector);

    }

    final void ButtonDeactivated() {
        mBtnLogin.setEnabled(false);
        mBtnLogin.setBackgroundResource(R.drawable.btn_js_selector_disable);

    }

    /**
     * Builds the Account from the stored email and the live password field, then waits for a
     * result code in onData. Code 0 saves the email and password under "email" and "userkey" and
     * leaves the progress overlay up; any other code restores the button and hides the overlay.
     * onError does the same restore with only the generic error text.
     */
    private void executeLogin() {
        Account account = new Account() ;
        account.setEmail(mEmail);
        account.setPassword(mEtPass.getText().toString());

        mBradera.accountLogin(account,
                new FetchIntegerObjectCallback() {
                    @Override
                    public void onData(Integer result) {
                        Log.d(TAG, "-- onData() --:" + result);
                        // Every error message starts from errorAlbus; codes 2, 3, 6 and 9 append a
                        // second string after a space, e.g. result 3 gives errorAlbus + " " +
                        // errorDb, while any other non-zero code shows errorAlbus alone.
                        String errText = getActivity().getString(R.string.errorAlbus);
                        switch (result) {
                            case 0:
                                CatfishPreferences adpPref = CatfishService.getCatfishPreferences();
                                adpPref.edit().putString("email", mEmail).commit();
                                adpPref.edit().putString("userkey", mEtPass.getText().toString()).commit();
                                String session = adpPref.getString("session_key", "");
                                // Only whether a session key exists is logged, never its value.
                                Log.d(TAG, "... Sess:" + (session == null || session.isEmpty() ? "empty" : "present"));
                                break;
                            case 2:
                                errText += " " + getActivity().getString(R.string.errorSrv);
                                break;
                            case 3:
                                errText += " " + getActivity().getString(R.string.errorDb);
                                break;
                            case 6:
                                errText += " " + getActivity().getString(R.string.errorApp);
                                break;
                            case 9:
                                errText += " " + getActivity().getString(R.string.errorServer);
                                break;
                            default:
                                break;
                        }

                        // On code 0 the overlay is left visible; in this class it is hidden again
                        // only by the failure paths, the dialog's no action and
                        // onSignalRegistrationComplete.
                        if (result != 0) {
                            ButtonActivated();
                            AlbusUtils.setToastView(getActivity(), errText);
                            mLlProgress.setVisibility(View.GONE);
                            mShadow.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "-- onSuccess() --");
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "-- onError() --");
                        ButtonActivated();
                        AlbusUtils.setToastView(getActivity(), getString(R.string.errorAlbus));
                        mLlProgress.setVisibility(View.GONE);
                        mShadow.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Shows the dialog with id 66, also stored in the Bundle under "dialog", and registers its yes
     * and no actions under the same id. Yes goes on to the login call; no hides the overlay that
     * onClick showed and leaves the button enabled.
     */
    private void showLoginDialog() {
        DialogUI dialogUI = new DialogUI();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 66);
        AlbusDialog.showDialog(66, dialogUI.getDialogInterface(), getActivity(), bundle,
                getActivity().getSupportFragmentManager());
        AlbusDialog.setOnActionClickListener(66, new AlbusDialog.OnActionClickListener() {
            @Override
            public void onActionYesListener() {
                executeLogin();
            }

            @Override
            public void onActionNoListener() {
                mLlProgress.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // With no network the click only shows a toast and returns before the overlay is
                // shown, so nothing has to be undone.
                if (!AlbusUtils.isNetworkAvailable(getActivity())) {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.enableWifi));
                    break;
                }
                // Focus is cleared and the keyboard dismissed through the host activity, which
                // must be a RegisterActivity or the cast throws ClassCastException.
                mCetPass.clearFocus();
                mCetEmail.clearFocus();
                ((RegisterActivity) getActivity()).dismissKeyboard(mCetPass);
                ((RegisterActivity) getActivity()).dismissKeyboard(mCetEmail);
                // The overlay stays visible through the dialog and the login call until one of the
                // paths that hide it runs.
                mLlProgress.setVisibility(View.VISIBLE);
                mShadow.setVisibility(View.VISIBLE);
                showLoginDialog();
                break;
            case R.id.tvForgotPass:
                // The forgot-password link opens RegisterActivity with the extra "page" set to 4.
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("page", 4);

                getActivity().startActivity(intent);
                break;
        }
    }


    /// For IBradera
    @Override
    public void onResume() {
        super.onResume();
        // The Bradera instance is started on each resume, finished on stop and destroyed together
        // with the fragment.
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    @Override
    public void onBraderaStarted() {

    }

    @Override
    public void onBraderaStopped() {

    }

    /// For IBradera Registration
    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onSignalRegistrationComplete() {
        Log.d(TAG, "on signal registration complete");
        // Opens AlbusMainActivity as a new task with the existing task cleared, then hides the
        // overlay.
        Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        mLlProgress.setVisibility(View.GONE);
        mShadow.setVisibility(View.GONE);
    }


    @Override
    public void onSignalUserNeedToLogin() {

    }

    @Override
    public void onSignalRegistrationError() {
        Log.e(TAG,"ERROR: Registration Error. Please do something...") ;
    }

    @Override
    public void onSignalUserNeedToUpgrade(String upgradeApkPath) {

    }



    /// For BradeRa
    @Override
    public boolean onSignalEvent(Signal signal) {
        // Returns false for every signal.
        return false ;
    }

    @Override
    public void onSignalProgressRestore(int code, boolean bRet) {
        Log.d(TAG,"-- onSignalProgressRestore() --:" + code + " " + bRet) ;
    }

}
