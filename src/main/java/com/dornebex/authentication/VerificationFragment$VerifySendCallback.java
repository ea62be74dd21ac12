package com.dornebex.authentication;

import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback$FetchIntegerObjectCallback;
import com.bradera.util.Log;

/**
 * Handles the result of a resend request. Only 0 restarts the countdown.
 */
class VerificationFragment$VerifySendCallback implements Callback$FetchIntegerObjectCallback {
	final VerificationFragment verificationFragment;

	VerificationFragment$VerifySendCallback(
			VerificationFragment fragment) {
		super();
		verificationFragment = fragment;
	}
	
	@Override
	public void onData(Integer integer) {
		Log.d(VerificationFragment.TAG,
				"-- onData() --:" + integer);
		// Any non-zero value shows a toast and leaves the finished countdown as it is, so resend
		// stays clickable.
		if (integer != 0) {
			AlbusUtils.setToastView(
					verificationFragment.getActivity(),
					verificationFragment.getString(2131624883));
			return;
		} else {
			// The old timer is cancelled before a new one is built. Its saved time was removed in
			// onFinish, so the new countdown runs the full two minutes.
			verificationFragment.mCountDown.cancel();
			verificationFragment.mTvResendCode
					.setText(verificationFragment.getResources()
							.getString(2131624895));
			verificationFragment.mTvChangePhoneNumber
					.setVisibility(View.GONE);
			verificationFragment.initCountDownTimer();
			verificationFragment.mCountDown.start();
			// No-op listeners stay in place until the new countdown's onFinish attaches working
			// ones again.
			verificationFragment.mTvResendCode
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Log.d(VerificationFragment.TAG,
									"NOTHING TODO :D");
						}

					});
			verificationFragment.mTvChangePhoneNumber
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Log.d(VerificationFragment.TAG,
									"NOTHING TODO :D :D");
						}

					});
		}
	}

	@Override
	public void onError() {
		Log.d(VerificationFragment.TAG, "-- onError() --");
	}

	@Override
	public void onSuccess() {
		Log.d(VerificationFragment.TAG,
				"-- onSuccess() --");
	}

}
