package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
 * RegisterActivity page 7: a device that already had an account (without e-mail) moves it to an
 * e-mail account, keeping its id; then the main screen opens.
 */
public class MigrationFragment extends Fragment implements View.OnClickListener, IBradera {

    static final String TAG = MigrationFragment.class.getSimpleName();
    private Bradera mBradera = null;
    EditText mEtEmail = null;
    EditText mEtPass = null;
    Button mBtnMigrate = null;

    public static MigrationFragment newInstance() {
        return new MigrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_migration, container, false);
        mEtEmail = (EditText) rootView.findViewById(R.id.et_migration_email);
        mEtPass = (EditText) rootView.findViewById(R.id.et_migration_password);
        mBtnMigrate = (Button) rootView.findViewById(R.id.btn_migration);
        mBtnMigrate.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPass.getText().toString();
        if (!AlbusUtils.isEmailValid(email) || password.isEmpty()) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.email_invalid));
            return;
        }
        mBtnMigrate.setEnabled(false);
        Account account = new Account();
        account.setEmail(email);
        account.setPassword(password);
        mBradera.accountRegisterExisting(account, new Callback() {
            @Override
            public void onError() {
                Log.d(TAG, "accountRegisterExisting onError");
                mBtnMigrate.setEnabled(true);
                AlbusUtils.setToastView(getActivity(), getString(R.string.register_error_general_n_try_again));
            }

            @Override
            public void onSuccess() {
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
