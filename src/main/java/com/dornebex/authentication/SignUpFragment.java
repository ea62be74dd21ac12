package com.dornebex.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.Callback.FetchIntegerObjectCallback;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.service.AuthManagerV3;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * A new account by e-mail and password. While the request runs, back is held (see
 * AuthenticationActivity.onBackPressed); once the server took it, the account is verified with
 * the code sent to the e-mail (VERIFY_ACCOUNT).
 */
public class SignUpFragment extends Fragment implements View.OnClickListener, IBradera {

    private static final String TAG = SignUpFragment.class.getSimpleName();
    public static boolean disableBackButton = false;
    private Bradera mBradera = null;
    EditText mEtEmail = null;
    EditText mEtPass = null;
    Button mBtnSignUp = null;
    View mProgress = null;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        mEtEmail = (EditText) rootView.findViewById(R.id.et_sign_up_email);
        mEtPass = (EditText) rootView.findViewById(R.id.et_sign_up_password);
        mBtnSignUp = (Button) rootView.findViewById(R.id.btn_sign_up);
        mProgress = rootView.findViewById(R.id.progressLayout);
        mBtnSignUp.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        final String email = mEtEmail.getText().toString().trim();
        String password = mEtPass.getText().toString();
        if (!AlbusUtils.isEmailValid(email)) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.email_invalid));
            return;
        }
        if (password.isEmpty()) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.password_hint));
            return;
        }
        if (!AlbusUtils.isNetworkAvailable(getActivity())) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.no_connection));
            return;
        }
        disableBackButton = true;
        mBtnSignUp.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        Account account = new Account();
        account.setEmail(email);
        account.setPassword(password);
        mBradera.accountRegister(account, new FetchIntegerObjectCallback() {
            @Override
            public void onData(Integer result) {
                Log.d(TAG, "accountRegister:" + result);
                disableBackButton = false;
                mProgress.setVisibility(View.GONE);
                mBtnSignUp.setEnabled(true);
                if (result == AuthManagerV3.REGCODE_SUCCESS) {
                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                    intent.putExtra("page", AuthenticationType.VERIFY_ACCOUNT);
                    intent.putExtra("email", email);
                    startActivity(intent);
                    getActivity().finish();
                } else if (result == AuthManagerV3.REGCODE_ALREADYREGISTERED) {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.register_error_account_already_used));
                } else {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.register_error_general_n_try_again));
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                disableBackButton = false;
                mProgress.setVisibility(View.GONE);
                mBtnSignUp.setEnabled(true);
                AlbusUtils.setToastView(getActivity(), getString(R.string.register_error_general_n_try_again));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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
        disableBackButton = false;
        mBradera.destroy();
    }

    @Override
    public void onBraderaStarted() {
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }
}
