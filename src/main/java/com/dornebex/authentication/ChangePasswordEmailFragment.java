package com.dornebex.authentication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * A new password for the e-mail account, typed twice. The old one must match the stored
 * password and differ from the new one.
 */
public class ChangePasswordEmailFragment extends Fragment implements View.OnClickListener, IBradera {

    private static final String TAG = ChangePasswordEmailFragment.class.getSimpleName();
    private Bradera mBradera = null;
    EditText mEtOld = null;
    EditText mEtNew = null;
    EditText mEtConfirm = null;
    Button mBtnChange = null;

    public static ChangePasswordEmailFragment newInstance() {
        return new ChangePasswordEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password_email, container, false);
        mEtOld = (EditText) rootView.findViewById(R.id.et_password_old);
        mEtNew = (EditText) rootView.findViewById(R.id.et_password_new);
        mEtConfirm = (EditText) rootView.findViewById(R.id.et_password_confirm);
        mBtnChange = (Button) rootView.findViewById(R.id.btn_change_password);
        mBtnChange.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        String stored = pref.getString("userkey", "");
        String oldPassword = mEtOld.getText().toString();
        final String newPassword = mEtNew.getText().toString();
        if (!oldPassword.equals(stored)) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.old_password_wrong));
            return;
        }
        if (newPassword.isEmpty() || !newPassword.equals(mEtConfirm.getText().toString())) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.new_password_doesnt_match));
            return;
        }
        if (newPassword.equals(oldPassword)) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.new_password_same_as_prev));
            return;
        }
        mBtnChange.setEnabled(false);
        mBradera.changeEmailPassword(newPassword, new Callback() {
            @Override
            public void onError() {
                Log.d(TAG, "changeEmailPassword onError");
                mBtnChange.setEnabled(true);
                AlbusUtils.setToastView(getActivity(), getString(R.string.errorAlbus));
            }

            @Override
            public void onSuccess() {
                AlbusUtils.setToastView(getActivity(), getString(R.string.password_changed));
                getActivity().finish();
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
