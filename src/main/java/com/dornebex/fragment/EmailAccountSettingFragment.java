/*
 * Shows the e-mail stored under "email" in the shared Catfish preferences and shapes the screen by
 * one of three modes passed in the argument bundle: not added, not verified or verified. Its rows
 * let the user resend the activation code and then enter it on the verify-account page, or open
 * the change-password page for a result. A Bradera is created in onCreate, started in onResume,
 * finished in onStop and destroyed in onDestroy. When the change-password page returns RESULT_OK
 * for request 11, the host activity closes.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.authentication.AuthenticationActivity;
import com.dornebex.authentication.AuthenticationType;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class EmailAccountSettingFragment extends Fragment implements View.OnClickListener, IBradera {
    private static final String TAG = EmailAccountSettingFragment.class.getSimpleName();

    /**
     * Values for mMode, read in onCreateView; each picks the description text and which rows are
     * hidden. Mode 0 adds nothing beyond the shared setup.
     */
    public static final int EMAIL_NOT_ADDED_MODE        = 0;
    public static final int EMAIL_NOT_VERIFIED_MODE     = 1;
    public static final int EMAIL_VERIFIED_MODE         = 2;

    private TextView mTvDescription,
            mTvEmailName,
            mTvChooser1,
            mTvChooser2;

    private LinearLayout mLlResendVerification,
            mLlChangeEmail,
            mLlChangePassword;

    /**
     * Set directly by newInstance and again from the "mode" argument in onCreate, so a fragment
     * rebuilt from its arguments keeps its mode.
     */
    private int mMode;
    private Bradera mBradera = null;
    private SharedPreferences mPref;
    private String mEmail;
    private boolean mShowChangedName;

    /**
     * Stores the mode both in the field and in the argument bundle; onCreate reads the bundle copy
     * back, which is what keeps the mode across re-creation.
     */
    public static EmailAccountSettingFragment newInstance(final int mode){
        EmailAccountSettingFragment fragment = new EmailAccountSettingFragment();
        fragment.mMode = mode;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // All three rows share this listener, registered in onCreateView, so the branch is chosen
        // by the clicked view's id.
        switch (v.getId()){
            case R.id.ll_resend_verification:
                resendVerification();
                break;
            case R.id.ll_change_email:
                final String ve = getResources().getString(R.string.temporary_function);
                AlbusUtils.setToastView(getContext(), ve);
                break;
            case R.id.ll_change_password:
                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                intent.putExtra("page", AuthenticationType.CHANGE_PASSWORD);
                // Request code 11 is matched in onActivityResult, which closes the host activity
                // when the password change reports RESULT_OK.
                startActivityForResult(intent, 11);
                break;
        }
    }

    /**
     * Asks the Bradera made in onCreate to send a new activation code. On error it toasts a
     * network error. On success it toasts a confirmation and opens the verify-account page.
     */
    private void resendVerification() {
        mBradera.resendEmailActivationCode(new Callback() {
            @Override
            public void onError() {
                AlbusUtils.setToastView(getContext(), getResources().getString(R.string.network_error));

            }
            @Override
            public void onSuccess() {
                AlbusUtils.setToastView(getContext(), getResources().getString(R.string.resend_verification_message));
                // on to the page that takes the code sent to the e-mail
                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                intent.putExtra("page", AuthenticationType.VERIFY_ACCOUNT);
                // Reads the e-mail fresh from preferences rather than from a field, giving an
                // empty string if none is stored.
                intent.putExtra("email", CatfishService.getCatfishPreferences().getString("email", ""));
                startActivity(intent);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keeps the value newInstance set when the bundle has no "mode" key.
            mMode = getArguments().getInt("mode", mMode);
        }

        // One Bradera per fragment instance. It is started in onResume, finished in onStop and
        // destroyed in onDestroy.
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_account, container, false);

        // On KitKat and later the layout follows the locale's direction. On Jelly Bean MR1 up to
        // KitKat it is forced left-to-right. Older versions skip the call, since
        // setLayoutDirection only exists from API 17.
        if(!Utils.hasKitKat()) {
            if(Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }

        mTvEmailName                = view.findViewById(R.id.tv_email_name);
        mTvDescription              = view.findViewById(R.id.tv_description);

        mLlResendVerification       = view.findViewById(R.id.ll_resend_verification);
        mLlChangeEmail              = view.findViewById(R.id.ll_change_email);
        mLlChangePassword           = view.findViewById(R.id.ll_change_password);

        mTvChooser1                 = view.findViewById(R.id.tv_chooser1);
        mTvChooser2                 = view.findViewById(R.id.tv_chooser2);

        mLlResendVerification.setOnClickListener(this);
        mLlChangeEmail.setOnClickListener(this);
        mLlChangePassword.setOnClickListener(this);

        // The change-e-mail row is hidden in every mode.
        mLlChangeEmail.setVisibility(View.GONE);

        final CatfishPreferences preferences = CatfishService.getCatfishPreferences();
        // Empty string when no e-mail is stored, so the name view is left blank.
        final String email = preferences.getString("email", "");
        mTvEmailName.setText(email);

        // Not-verified asks the user to resend and hides change-password; verified hides resend.
        // Any other value keeps both rows and the layout's default description.
        switch (mMode){
            case EMAIL_NOT_ADDED_MODE:
            {

                break;
            }
            case EMAIL_NOT_VERIFIED_MODE:
            {
                mTvDescription.setText(getString(R.string.please_resend_verification_message));
                mLlChangePassword.setVisibility(View.GONE);
                break;
            }
            case EMAIL_VERIFIED_MODE:
            {
                mTvDescription.setText(getString(R.string.email_verified_message));
                mLlResendVerification.setVisibility(View.GONE);
                break;
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult(chat): " + requestCode + " " + resultCode);

        // Only a successful result from request 11 closes the activity; a cancelled password
        // change leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                Log.d(TAG, "Done, finish now");
                getActivity().finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with start in onResume, so the Bradera is started again each time the fragment
        // comes back to the foreground.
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
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onRegisterProgress() {

    }

}
