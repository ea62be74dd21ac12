package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dornebex.activity.RegisterActivity;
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
 * RegisterActivity page 0: a new account by e-mail and password. Once the server took it, the
 * activation code page (page 1) opens for that e-mail.
 */
public class RegistrationFragment extends Fragment implements View.OnClickListener, IBradera {

    static final String TAG = RegistrationFragment.class.getSimpleName();
    private Bradera mBradera = null;
    EditText mEtEmail = null;
    EditText mEtPass = null;
    Button mBtnRegister = null;
    View mProgress = null;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        mEtEmail = (EditText) rootView.findViewById(R.id.et_register_email);
        mEtPass = (EditText) rootView.findViewById(R.id.et_register_password);
        mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);
        mProgress = rootView.findViewById(R.id.progressLayout);
        mBtnRegister.setOnClickListener(this);
        rootView.findViewById(R.id.tv_register_login).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_register_login) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("page", 3);
            startActivity(intent);
            return;
        }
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
        mBtnRegister.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        Account account = new Account();
        account.setEmail(email);
        account.setPassword(password);
        mBradera.accountRegister(account, new FetchIntegerObjectCallback() {
            @Override
            public void onData(Integer result) {
                Log.d(TAG, "accountRegister:" + result);
                mProgress.setVisibility(View.GONE);
                mBtnRegister.setEnabled(true);
                if (result == AuthManagerV3.REGCODE_SUCCESS) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra("page", 1);
                    intent.putExtra("email", email);
                    startActivity(intent);
                    getActivity().finish();
                } else if (result == AuthManagerV3.REGCODE_ALREADYREGISTERED) {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.register_error_account_already_used));
                } else {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.errorAlbus));
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                mProgress.setVisibility(View.GONE);
                mBtnRegister.setEnabled(true);
                AlbusUtils.setToastView(getActivity(), getString(R.string.errorAlbus));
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
