package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * The activation code that was sent to the "email" argument: the account is activated with it and
 * the main screen opens. The code can be sent again.
 */
public class RegVerifyFragment extends Fragment implements View.OnClickListener, IBradera {

    static final String TAG = RegVerifyFragment.class.getSimpleName();
    private Bradera mBradera = null;
    String mEmail = null;
    EditText mEtCode = null;
    Button mBtnVerify = null;

    public static RegVerifyFragment newInstance(Bundle args) {
        RegVerifyFragment fragment = new RegVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
        mEmail = getArguments().getString("email");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reg_verify, container, false);
        ((TextView) rootView.findViewById(R.id.tv_reg_verify_email)).setText(mEmail);
        mEtCode = (EditText) rootView.findViewById(R.id.et_reg_verify_code);
        mBtnVerify = (Button) rootView.findViewById(R.id.btn_reg_verify);
        mBtnVerify.setOnClickListener(this);
        rootView.findViewById(R.id.tv_reg_verify_resend).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Account account = new Account();
        account.setEmail(mEmail);
        if (v.getId() == R.id.tv_reg_verify_resend) {
            mBradera.resendEmailActivationCode(new Callback() {
                @Override
                public void onError() {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.resend_fail));
                }

                @Override
                public void onSuccess() {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.resend_success));
                }
            });
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (code.isEmpty()) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.verify_code_hint));
            return;
        }
        mBtnVerify.setEnabled(false);
        mBradera.accountActivateEmail(account, code, new Callback() {
            @Override
            public void onError() {
                Log.d(TAG, "accountActivateEmail onError");
                mBtnVerify.setEnabled(true);
                AlbusUtils.setToastView(getActivity(), getString(R.string.verify_code_error));
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "accountActivateEmail onSuccess");
                Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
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
