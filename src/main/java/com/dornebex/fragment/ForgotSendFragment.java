/*
 * Shows the email passed in the host activity's intent and, when the send button is tapped, asks
 * Bradera to send a password-reset code to that email. onCreate builds the Bradera and reads the
 * email, and onCreateView wires the button to executeSendingCode. Bradera is started in onResume,
 * finished in onStop and destroyed in onDestroy. While a request is pending, a progress panel and
 * a shadow overlay are shown and the button is disabled. On success, the current RegisterActivity
 * is finished and a new one is opened at page 6 with the email.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.RegisterActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.signal.Signal;
import com.bradera.util.Utils;
import com.dornebex.R;

public class ForgotSendFragment extends Fragment implements IBradera {
	private static final String TAG = "RegristationFragment";
	
	// Widget
	private Button mBtnSend 		= null;
	LinearLayout mLlProgress 	    = null;
	private CircleImageView mRivPp 	= null;
	private TextView mTvName 		= null;
	View mShadow 					= null;
	
	/** Model*/
	private Bradera mBradera 			= null;
	
	/** Variable*/
	String mEmail					= null;
	
	/** Constructor*/
	public ForgotSendFragment() {
	}
	
	/** Fragment instance */
	public static ForgotSendFragment newInstance() {
		ForgotSendFragment fragment = new ForgotSendFragment();
		
		return fragment;
	}
	
	/** Fragment override methods */
	@Override
	public void onStop() {
		super.onStop();
		
		// Bradera is started in onResume and finished here, so each visible period gets one
		// start/finish pair. It is released only in onDestroy.
		mBradera.finish();
	}
	
	@Override
	public void onBraderaStarted() { }
	
	@Override
	public void onBraderaStopped() { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host intent must carry an extras bundle. If it has no "email" key, mEmail stays
		// null, and executeSendingCode then shows an error toast instead of sending.
		super.onCreate(savedInstanceState);
		
		// Bradera
		mBradera = new Bradera(getActivity(), this);
		
		// Get some data intent
		mEmail  = getActivity().getIntent().getExtras().getString("email", null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_request_reset_password, container, false);
		
        // Defined RTL support
        if (Utils.hasKitKat()) {
            // KitKat and later follow the locale's direction, and Jelly Bean MR1 inherits from the
            // parent. Older versions skip the call, because setLayoutDirection only exists from
            // API 17.
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        }
		
		// Initial widget
		mBtnSend 	 = (Button) view.findViewById(R.id.btn_request_reset);
		mRivPp	 	 = (CircleImageView) view.findViewById(R.id.tv_request_reset_pp);
		mTvName 	 = (TextView) view.findViewById(R.id.tv_request_reset_name);
		mLlProgress  = (LinearLayout)  view.findViewById(R.id.request_reset_progress);
		mShadow 	 = view.findViewById(R.id.request_reset_shadow);
		
		// Show the email as the account name
		mTvName.setText(mEmail);
		
		// Set event to each button
		/* BUTTON REQUEST RESET PASSWORD */
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked before anything changes. When offline, the button is
				// re-enabled and a toast is shown, with no request made.
				if (AlbusUtils.isNetworkAvailable(getActivity())) {
					// Greying the button out blocks a second request while one is pending. Only
					// the failure paths re-enable it.
					DisableRegister();
					
					// Show progress sign
					mLlProgress.setVisibility(View.VISIBLE);
					mShadow.setVisibility(View.VISIBLE);
					
					executeSendingCode();
				} else {
					EnableRegister();
					AlbusUtils.setToastView(getActivity(),
							getString(R.string.error_network_fail));
				}
			}
		});
		
		// Make the shadow clickable so touches don't pass through it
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
	
	/** Disable register button */
	final void DisableRegister () {
		// The gray background matches the disabled state, and EnableRegister switches back to
		// green.
		mBtnSend.setEnabled(false);
		mBtnSend.setBackgroundResource(R.drawable.round_gray_button);
	}
	
	/** Enable register button */
	final void EnableRegister () {
		mBtnSend.setEnabled(true);
		mBtnSend.setBackgroundResource(R.drawable.round_green_button);
	}
	
	/** Private method */
	final void executeSendingCode() {
		// With no email, no request is sent. The button and overlay are restored exactly as in the
		// onError path.
		if (mEmail == null) {
			EnableRegister();
			AlbusUtils.setToastView(getActivity(), getString(R.string.error_default_fail));
			mLlProgress.setVisibility(View.GONE);
			mShadow.setVisibility(View.GONE);
		} else {
			Account account = new Account();
			account.setEmail(mEmail);
			
			// The callback runs after the request completes and uses getActivity() at that time.
			mBradera.accountResetPassword(account, new Callback() {
				@Override
				public void onError() {
					EnableRegister();
					AlbusUtils.setToastView(getActivity(), getString(R.string.error_default_fail));
					mLlProgress.setVisibility(View.GONE);
					mShadow.setVisibility(View.GONE);
				}
				
				@Override
				public void onSuccess() {
					// An absent "identity" extra reads as -1. Only the value 10 is copied into the
					// new intent, so any other value is dropped.
					int identy = getActivity().getIntent().getIntExtra("identity", -1);
					((RegisterActivity) getActivity()).finish();
					
					// Go to reset password fragment
					Intent intent = new Intent(getActivity(), RegisterActivity.class);
					intent.putExtra("page", 6);
					intent.putExtra("email", mEmail);
					if (identy == 10) {
						intent.putExtra("identity", 10);
					}
					startActivity(intent);
					
					// Hide progress sign
					mLlProgress.setVisibility(View.GONE);
					// The overlay is hidden after the activity has already been finished and the
					// next one started.
					mShadow.setVisibility(View.GONE);
				}
			});
		}
	}
}
