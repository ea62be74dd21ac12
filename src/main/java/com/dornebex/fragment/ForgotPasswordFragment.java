/*
 * Collects an e-mail for password recovery. Each edit stores the text and switches the Next button
 * on only while AlbusUtils.isEmailValid accepts it. Pressing Next opens RegisterActivity with page
 * 5 and the e-mail.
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

import com.dornebex.activity.RegisterActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomEditText;
import com.bradera.util.Log;
import com.dornebex.R;

public class ForgotPasswordFragment extends Fragment {
    private static final String TAG = "ForgotPasswordFragment";
    private Button mBtnNext = null;
    private CustomEditText mCetEmail = null;
    String mEmail = null;

    /**
     * The enabled state and the background change together, so the button's look always matches
     * whether it can be pressed.
     */
    final void ButtonActivated() {
        mBtnNext.setEnabled(true);
        mBtnNext.setBackgroundResource(R.drawable.round_button);
    }

    final void ButtonDeactivated() {
        mBtnNext.setEnabled(false);
        mBtnNext.setBackgroundResource(R.drawable.round_disable_non_focus);
    }

    public static ForgotPasswordFragment newInstance(){
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onForgotPasswordFragment");
        View v = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        mBtnNext = v.findViewById(R.id.next_button);
        mCetEmail = v.findViewById(R.id.cet_name);

        mCetEmail.setEmailInput(getString(R.string.email_input_hint));

        mCetEmail.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {

            @Override
            public void onTextChanged(EditText EditText) {
                // Stored on every change, valid or not; the button state is what keeps invalid
                // text from being sent.
                mEmail = EditText.getText().toString();

                if(AlbusUtils.isEmailValid(mEmail)){
                    ButtonActivated();
                } else{
                    ButtonDeactivated();
                }

            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once text has been typed, the button is enabled only while that text passes
                // validation, so the e-mail sent here is text that passed the check.
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("page", 5);
                intent.putExtra("email", mEmail);
                startActivity(intent);
            }
        });

        return v;
    }
}
