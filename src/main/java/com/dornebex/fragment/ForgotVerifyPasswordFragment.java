/*
 * Collects the reset code and a new password for the email from the activity intent, then submits
 * both through Bradera's accountResetPasswordVerify. Text listeners on the two fields store mCode
 * and mPass and call validateEdittext. The change button is enabled only when the code is
 * non-empty and the password has at least 6 characters. While the password is too short, a
 * Handler-posted runnable shows an incomplete-form error once typing has paused. Bradera is
 * started in onResume, finished in onStop and destroyed in onDestroy. On success, identity 10
 * closes the screen with a toast, and any other value opens RegisterActivity at page 3.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.RegisterActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomEditText;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class ForgotVerifyPasswordFragment extends Fragment implements View.OnClickListener, IBradera {
	private static final String TAG = "ForgotVerifyPasswordFragment";
	
	// Widget
	private Button mBtnChange 			 	  = null;
	private Button mBtnCancel				  = null;
	private CustomEditText mCetResetCode 	  = null;
	CustomEditText mCetPass                   = null;
	LinearLayout mLlProgress 	    		  = null;
	private CircleImageView mRivPp 	 	      = null;
	private TextView mTvName 		 	      = null;
	View mShadow 							  = null;
	
	// Handler
	Handler mHandler = new Handler();
	/**
	 * Posted after each short-password edit. It shows the error only if no later edit has
	 * happened.
	 */
	Runnable mShowError = null;
	
	/**
	 * True only after a password of 6 or more characters is typed while a code is present.
	 * validateEdittext reads it.
	 */
	boolean mIsPassCorrect = false;
	/**
	 * Set once the password is long enough, so a runnable still pending from an earlier short edit
	 * does nothing.
	 */
	boolean mIsFinished = false;
	/**
	 * Milliseconds from a short-password edit until the error may appear.
	 */
	long mIdle = 1250;
	/**
	 * Time of the latest short-password edit. The runnable compares against it to ignore stale
	 * posts.
	 */
	long mLastEdit = 0;
	
	/** Model*/
	private Bradera mBradera 			= null;
	
	/** Variable*/
	private String mEmail			= null;
	private String mName 	    	= null;
	String mCode                    = null;
	String mPass                    = null;
	
	/** Constructor*/
	public ForgotVerifyPasswordFragment() {
	}
	
	/** Fragment instance */
	public static ForgotVerifyPasswordFragment newInstance() {
		ForgotVerifyPasswordFragment fragment = new ForgotVerifyPasswordFragment();
		
		return fragment;
	}
	
	/** Fragment override methods */
	@Override
	public void onStop() {
		super.onStop();
		
		mBradera.finish();
	}
	
	@Override
	public void onBraderaStarted() { }
	
	@Override
	public void onBraderaStopped() { }
	
	@Override
	public void onClick(View view) {
		// Generic buttons to it's activities
		switch(view.getId()) {
		// When button reset clicked
		case R.id.btn_reset_pass:
			if (AlbusUtils.isNetworkAvailable(getActivity())) {
				
				// Focus is cleared and both keyboards are dismissed before the overlay covers the
				// fields.
				mCetPass.clearFocus();
				mCetResetCode.clearFocus();
				
				((RegisterActivity) getActivity()).dismissKeyboard(mCetPass);
				((RegisterActivity) getActivity()).dismissKeyboard(mCetResetCode);
				
				// Show progress sign
				mLlProgress.setVisibility(View.VISIBLE);
				mShadow.setVisibility(View.VISIBLE);
				
				// Execute password reset
				executeChangePassword();
			} else {
				AlbusUtils.setToastView(getActivity(),
						getString(R.string.error_network_fail));
			}
			break;
		// When button cancel clicked
		case R.id.btn_reset_cancel:
			// Cancel ends the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bradera
		mBradera = new Bradera(getActivity(), this);
		
		// Get some data intent
		mEmail  = getActivity().getIntent().getExtras().getString("email", null);
		
		// Check if contain in preferences
		CatfishPreferences preferences = CatfishService.getCatfishPreferences();
		// The stored name is taken only when the stored email matches this email; otherwise mName
		// stays null.
		if (mEmail != null && mEmail.equals(preferences.getString("email", ""))) {
			mName = preferences.getString("name", "");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onForgotVerifyPasswordFragment");
		View view = inflater.inflate(R.layout.activity_reset_password, container, false);
		
        // Defined RTL support
        if (Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        }
		
		// Initial widget
		mBtnChange 	 = (Button) view.findViewById(R.id.btn_reset_pass);
		mBtnCancel 	 = (Button) view.findViewById(R.id.btn_reset_cancel);
		mRivPp	 	 = (CircleImageView) view.findViewById(R.id.rv_reset_pp);
		mTvName 	 = (TextView) view.findViewById(R.id.tv_reset_name);
		mLlProgress  = (LinearLayout)  view.findViewById(R.id.reset_progress);
		mShadow 	 = view.findViewById(R.id.reset_shadow);
		
		// Show the email as the account name
		mTvName.setText(mEmail);
		
		// Reset code field
		mCetResetCode	= (CustomEditText) view.findViewById(R.id.et_reset_code);
		mCetResetCode.setNormalInput(getString(R.string.text_code), true, true);
		mCetResetCode.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {
			@Override
			public void onTextChanged(EditText editText) {
				mCode = editText.getText().toString();
				
				// The code alone never enables the button. It is validated only once some password
				// text exists.
				if (mPass != null) {
					validateEdittext();
				}
			}
		});
		
		// Password field
		mCetPass     = (CustomEditText) view.findViewById(R.id.et_reset_pass);
		mCetPass.setPassInput(getString(R.string.change_password_new));
		
		// Shows the error only if no edit happened during the idle time
		mShowError = new Runnable() {
			@Override
			public void run() {
				// Worked example: an edit at t=0 posts a run for t=1250 that passes when now >
				// 0+1250-500 = 750. If a second edit comes at t=1000, the first run at 1250 fails
				// (1250 > 1750 is false), and the second run at 2250 passes. isAdded() stops it
				// after the fragment is detached.
				if ((System.currentTimeMillis() > (mLastEdit + mIdle - 500)) && isAdded() && !mIsFinished) {
					mCetPass.setErrorView(getString(R.string.error_incomplete_form));
					mIsPassCorrect = false;
				}
			}
		};
		
		mCetPass.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {
			@Override
			public void onTextChanged(EditText editText) {
				mPass = editText.getText().toString();
				
				// Until a code has been typed, every password edit disables the button, whatever
				// its length.
				if (mCode != null) {
					if (mPass.length() >= 6) {
						mCetPass.hideErrorView();
						mIsPassCorrect = true;
						mIsFinished = true;
						
						validateEdittext();
					} else {
						mIsFinished = false;
						mIsPassCorrect = false;
						mCetPass.hideErrorView();
						mLastEdit = System.currentTimeMillis();
						// Earlier posts are not removed. Each one either fails the time check or
						// is stopped by mIsFinished.
						mHandler.postDelayed(mShowError, mIdle);
					}
				} else {
					DisableChange();
				}
			}
		});
		
		// Set event to each button
		mBtnChange.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		mShadow.setOnClickListener(null);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mBradera.destroy();
	}
	
	@Override
	public void onRegisterProgress() {}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mBradera.start();
	}
	
	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}
	
	/** Disable change button */
	final void DisableChange () {
		mBtnChange.setEnabled(false);
		mBtnChange.setBackgroundResource(R.drawable.round_gray_button);
	}
	
	/** Enable change button */
	private void EnableChange () {
		mBtnChange.setEnabled(true);
		mBtnChange.setBackgroundResource(R.drawable.round_green_button);
	}
	
	/** Private method */
	private void executeChangePassword() {
		Account account = new Account();
		account.setEmail(mEmail);
		account.setPassword(mPass);
		
		// The email and new password travel on the Account, and the code is passed separately. On
		// error the button is left as it was and only the overlay is hidden.
		mBradera.accountResetPasswordVerify(account, mCode, new Callback() {
			@Override
			public void onError() {
				AlbusUtils.setToastView(getActivity(), getString(R.string.error_fail_change));
				
				// Hide progress sign
				mLlProgress.setVisibility(View.GONE);
				mShadow.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess() {
				int identy = getActivity().getIntent().getIntExtra("identity", -1);
				
				// Identity 10 closes the screen with a toast. Any other value, including an absent
				// extra (-1), opens RegisterActivity at page 3 in its place.
				if (identy == 10) {
					AlbusUtils.setToastView(getActivity(), getString(R.string.change_password_success));
					((RegisterActivity) getActivity()).finish();
				} else {
					Intent intent = new Intent(getActivity(), RegisterActivity.class);
					intent.putExtra("page", 3);
					startActivity(intent);
					
					// Hide progress sign
					mLlProgress.setVisibility(View.GONE);
					// The overlay is hidden before the host activity is finished, after the next
					// one has been started.
					mShadow.setVisibility(View.GONE);
					((RegisterActivity) getActivity()).finish();
				}
			}
		});	
	}
	
	public void validateEdittext () {
		// Both callers reach this only after mCode has been set, so it is non-null here. An empty
		// code keeps the button disabled even with a valid password.
		if (mIsPassCorrect && !mCode.equals("")) {
			EnableChange();
		} else {
			DisableChange();
		}
	}
}
