/*
 * Drives the phone-number verification screen. The code arrives in one of two ways: the user types
 * it into the entry field, which enables the verify button, or an SMS is handed over through
 * MessageReceiver, which fills the field and verifies after a short pause. executeVerify sends the
 * number and code through mBradera, and VerifyCallback turns the integer result into a toast, the
 * set-profile page, or a locked waiting state. In that waiting state, onSignalProgressRestore
 * shows restore progress and later moves on to the main activity. A resend countdown is saved in
 * CatfishPreferences across stop and resume, and when it expires the resend and change-number
 * links start working.
 */
package com.dornebex.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.MessageReceiver;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Account;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderRegistration;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;
import android.text.Editable;
import android.text.TextWatcher;
import com.bradera.base.Callback;

/**
 * The fragment is its own Bradera listener and registration listener, so lifecycle, signal and
 * restore-progress events arrive on the methods below.
 */
public class VerificationFragment extends Fragment implements MessageReceiver.MessageReceiverSignal, IBradera,
        IBradera.IBraderaRegistration {
    /**
     * Package-visible so the static nested listeners and callbacks log under the same tag.
     */
    static final String TAG = VerificationFragment.class.getSimpleName();

    /**
     * One-second tick, so the timer label is refreshed every second.
     */
    private static final int TIMER_TICK = 1000;
    /**
     * Preference key for the remaining countdown in milliseconds. onFinish removes it, so the next
     * timer falls back to the full default.
     */
    private static final String PREF_TIMER = "TIMER_REMAINING_TIME";
    /**
     * 2 * 60 * 1000 = 120000 ms, used when no saved remaining time exists.
     */
    private static final long TIMER_COUNTDOWN_TIME = 2 * 60 * 1000;
    /**
     * Lets an SMS-filled code stay visible in the field for 1.5 s before verification starts.
     */
    private static final long VERIFICATION_RECEIVED_DELAY_TIME = 1500L;

    /**
     * Length of the next timer, read again from preferences each time initCountDownTimer runs.
     */
    private long mCountDownRemainingTimeInit = TIMER_COUNTDOWN_TIME;
    private LinearLayout mBtnVerify;
    private ImageView mIvButton;
    private TextView mTvButton;
    private TextView mTvPhoneNumber;

    /**
     * Null until initCountDownTimer succeeds. Each call builds a new timer rather than reusing the
     * old one.
     */
    CountDownTimer mCountDown;

    /**
     * Last value reported by onTick, and zero after onFinish. onStop and onResume save it only
     * when it is positive, so an expired timer is never stored.
     */
    long mCountDownRemaining;
    
    /**
     * Set by newInstance before the fragment is attached. It is shown with a leading "+" and sent
     * as the account phone for both verify and resend.
     */
    String mPhoneNumber = "";

    /**
     * Latest code, either typed, received by SMS or passed to setVerificationCodeAndExecute.
     * executeVerify sends this value.
     */
    String mVerificationCode = "";

    EditText mEtVerificationCode;

    TextView mTvResendCode;

    TextView mTvResendCodeTimer;

    TextView mTvChangePhoneNumber;

    Bradera mBradera;

    View mVShadow;

    private LinearLayout mLlDialog = null;

    RelativeLayout mRlDialogFetch = null;

    private TextView mTvRestorePercentage = null;

    private ProgressBar mPbRestoreProgress = null;

    private ImageView mIvFatch = null;

    private boolean mHasSMSMPermission = false;

    /**
     * Action for verification button after receiving verification code
     */
    final void buttonActivated() {
        // The isEnabled guard makes the call a no-op when the button is already on, since the text
        // watcher calls it on every keystroke. The resend link is enabled together with the
        // button.
        if (!mBtnVerify.isEnabled()) {
            mBtnVerify.setEnabled(true);
            mTvButton.setAlpha(1.0f);
            mIvButton.setAlpha(1.0f);
            mTvResendCode.setEnabled(true);
        }
    }

    /**
     * Action for verification button before receiving verification code
     */
    final void buttonDeactivated() {
        // Mirrors buttonActivated: the button, its icon and title dim to half opacity, and the
        // resend link is disabled with them.
        if (mBtnVerify.isEnabled()) {
            mBtnVerify.setEnabled(false);
            mTvButton.setAlpha(0.5f);
            mIvButton.setAlpha(0.5f);
            mTvResendCode.setEnabled(false);
        }
    }

    /**
     * Action for verify button
     */
    final void executeVerify() {
        // Without a network only a toast is shown and no request is sent.
        if (AlbusUtils.isNetworkAvailable(getActivity())) {

            // Shows the indeterminate overlay and locks the button and field so a second request
            // cannot start while one is pending. VerifyCallback's onData and onError undo this.
            mRlDialogFetch.setVisibility(View.VISIBLE);
            mPbRestoreProgress.setIndeterminate(true);
            mIvFatch.setImageResource(2131231093);
            mVShadow.setVisibility(View.VISIBLE);
            buttonDeactivated();
            mEtVerificationCode.setEnabled(false);

            Log.d(TAG, ">>>>>> executeVerify:" + mPhoneNumber);
            // A fresh Account carries only the phone number. The answer comes back asynchronously
            // through VerifyCallback.
            Account account = new Account();
            account.setPhone(mPhoneNumber);
            mBradera.verificationPhoneNumber(account, mVerificationCode, new VerificationFragment.VerifyCallback(this));
        } else {
            AlbusUtils.setToastView(getActivity(), getString(2131624204));
        }

    }

    /**
     * Inits views.
     * 
     * @param view view
     */
    private void init(View view) {
        mTvResendCode = (TextView) view.findViewById(R.id.tv_resend_code);
        mTvResendCodeTimer = (TextView) view.findViewById(R.id.tv_timer);
        mTvChangePhoneNumber = (TextView) view.findViewById(R.id.tv_change_phone_number);
        mBtnVerify = (LinearLayout) view.findViewById(R.id.btn_verify);
        mTvButton = (TextView) view.findViewById(R.id.tv_btn_title);
        mIvButton = (ImageView) view.findViewById(R.id.iv_arrow_button);
        mTvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
        mEtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mVShadow = view.findViewById(R.id.view_shadow);


        // The stored number is displayed with a "+" prefix; the value sent to the server has none
        // added.
        mTvPhoneNumber.setText("+" + mPhoneNumber);
        // The button starts disabled; EnterCodeTextWatcher enables it once the field holds at
        // least one character.
        mBtnVerify.setEnabled(false);

        // The change-number link stays hidden until the countdown's onFinish shows it.
        mTvChangePhoneNumber.setVisibility(View.GONE);

        mEtVerificationCode.addTextChangedListener(new VerificationFragment.EnterCodeTextWatcher(this));

        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeVerify();
            }
        });
        // The overlay views are looked up here for executeVerify, VerifyCallback and
        // onSignalProgressRestore.
        mRlDialogFetch = (RelativeLayout) view.findViewById(R.id.rl_dialog_fetching);
        mTvRestorePercentage = (TextView) view.findViewById(R.id.tv_percent_count);
        mPbRestoreProgress = (ProgressBar) view.findViewById(R.id.pb_restore);
        mIvFatch = (ImageView) view.findViewById(R.id.iv_catfish);
    }

    /**
     * Inits Count down timer.
     */
    final void initCountDownTimer() {
        // Without preferences no timer is built and mCountDown keeps its previous value (null on
        // the first run), which is why callers check it before start.
        final CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
        if (catfishPreferences == null) {
            return;
        }
        mTvResendCodeTimer.setVisibility(View.VISIBLE);
        // Resumes from a saved value. For example, leaving with 45000 ms left restarts the timer
        // at 45 s instead of 120 s.
        mCountDownRemainingTimeInit = catfishPreferences.getLong(PREF_TIMER, TIMER_COUNTDOWN_TIME);
        mCountDown = new CountDownTimer(mCountDownRemainingTimeInit, TIMER_TICK) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick also records the remaining time so onStop and onResume can save it.
                mTvResendCodeTimer.setText("" + AlbusUtils.millisToMinute(millisUntilFinished));
                mCountDownRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Clearing the key makes the next initCountDownTimer start from
                // TIMER_COUNTDOWN_TIME.
                catfishPreferences.edit().remove(PREF_TIMER).commit();
                mCountDownRemaining = 0;
                mTvResendCodeTimer.setVisibility(View.INVISIBLE);

                // The underline span ends at length - 1, so for a 10-character label it covers
                // indices 0 to 8 and leaves the last character plain.
                SpannableString content = new SpannableString(mTvResendCode.getText());
                content.setSpan(new UnderlineSpan(), 0, content.length() - 1, 0);
                mTvResendCode.setText(content);

                // The resend link gets its click action only after the countdown has expired.
                mTvResendCode.setOnClickListener(new VerificationFragment.ResendCodeClickListener(VerificationFragment.this));

                Spannable spannable = new SpannableString(mTvChangePhoneNumber.getText());
                spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
                mTvChangePhoneNumber.setText(spannable);
                mTvChangePhoneNumber.setVisibility(View.VISIBLE);
                // Navigates up to AuthenticationActivity on its phone-verification page so a
                // different number can be entered.
                mTvChangePhoneNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent changePhoneNumberIntent = new Intent(getActivity(),
                                AuthenticationActivity.class);
                        changePhoneNumberIntent.putExtra("page",
                                AuthenticationType.PHONE_VERIFICATION);
                        NavUtils.navigateUpTo(getActivity(), changePhoneNumberIntent);
                    }
                });

            }
        };
    }

    /**
     * Records an analytics event, then opens AlbusMainActivity as a fresh task. When the
     * force_update_number flag is set it stops after the event and stays on this screen.
     */
    private void launchNextTask() {
        Log.d(TAG, "-- launchNextTask() --");

        final String logtime = String.valueOf(System.currentTimeMillis());
        ((BraderaMainApp) getActivity().getApplication()).TrackEvent(12, 4, 25, logtime);

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        if (pref.getBoolean("force_update_number", false)) {
            Log.d(TAG, "-- launchNextTask() STOP for FORCE_UPDATE_PHONE_NUMBER--");
            return;
        }
        final Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities of the task, so Back cannot
        // return to the authentication screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    /**
     * Launches set profile activity.
     */
    final void launchSetProfile() {
        // Unlike launchNextTask, this pushes the set-profile page on top without clearing the
        // task.
        Log.d(TAG, "-- launchSetProfile() --");

        final String logtime = String.valueOf(System.currentTimeMillis());
        ((BraderaMainApp) getActivity().getApplication()).TrackEvent(12, 4, 26, logtime);

        final Intent setProfileIntent = new Intent(getActivity(), AuthenticationActivity.class);
        setProfileIntent.putExtra("page", AuthenticationType.SET_PROFILE);
        startActivity(setProfileIntent);
    }

    /**
     * Factory that writes the phone number straight into the field before the fragment is added.
     */
    public static VerificationFragment newInstance(String phoneNumber) {
        VerificationFragment fragment = new VerificationFragment();
        fragment.mPhoneNumber = phoneNumber;
        return fragment;
    }

    /**
     * Saves timer remaining time when user moves to other screen or activity.
     * 
     * @param timerInMillis Timer remaining time in milliseconds
     */
    private void saveTimerRemainingTime(long timerInMillis) {
        // commit writes synchronously, so the value is stored before the screen finishes stopping.
        CatfishService.getCatfishPreferences().edit().putLong(PREF_TIMER, timerInMillis).commit();
    }

    @Override
    public void onBraderaStarted() {
        Log.d(TAG, "-- onBraderaStarted() --");
    }

    @Override
    public void onBraderaStopped() {
        Log.d(TAG, "-- onBraderaStopped() --");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreate() --:" + mPhoneNumber);
        super.onCreate(savedInstanceState);
        // The Bradera instance is started in onResume, finished in onStop and destroyed in
        // onDestroy.
        mBradera = new Bradera(getActivity(), this, new SignalBinderRegistration());

        final String[] neededPerms = {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS"};
        // Checks that both SMS permissions are granted and records the result.
        mHasSMSMPermission = MPermsManager.isAllPermsGranted(getActivity(), neededPerms);
        // The manifest's MessageReceiver hands the code of an incoming SMS to this screen.
        new MessageReceiver().setMessageReceiverSignal(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final BraderaMainApp braderaAppContext = (BraderaMainApp) getActivity().getApplication();
        braderaAppContext.trackScreen(12);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreateView() --");
        final View view = inflater
                .inflate(2131427630, container, false);

        // KitKat and newer follow the locale's direction, and JellyBean MR1 up to KitKat is forced
        // left-to-right. Older versions lack setLayoutDirection, which arrived in API 17.
        if (Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "-- onDestroy() --");

        super.onDestroy();
        // Detaches this screen from MessageReceiver so SMS codes stop being delivered after
        // destruction.
        new MessageReceiver().unsetMessageReceiverSignal(this);

        mBradera.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMessageReceivedSignal(String code) {

        // setText also fires EnterCodeTextWatcher, which reads the same text back into
        // mVerificationCode and enables the button.
        mVerificationCode = code;
        final Handler handler = new Handler();
        mEtVerificationCode.setText(code);
        // The Handler uses the calling thread's looper, and executeVerify runs 1500 ms later.
        handler.postDelayed(new Runnable() {

            public void run() {
                executeVerify();
            }
        }, VERIFICATION_RECEIVED_DELAY_TIME);
    }

    @Override
    public void onRegisterProgress() {
        Log.d(TAG, "-- onRegisterProgress() --");

    }

    @Override
    public void onResume() {
        Log.d(TAG, "-- onResume() --");

        super.onResume();
        // An older timer is cancelled and its remaining time saved, so the new timer built next
        // resumes from it instead of restarting at 120 s.
        if (mCountDown != null) {
            mCountDown.cancel();
            if (mCountDownRemaining > 0) {
                saveTimerRemainingTime(mCountDownRemaining);
            }
        }
        initCountDownTimer();
        if (mCountDown != null) {
            mCountDown.start();
        }
        mBradera.start();

        final boolean isRestoreFinish = RestoreProgressManager.getRestoredDataStatus();
        final long progress = RestoreProgressManager.getNumberProcesssed(false);
        final long total = RestoreProgressManager.getProcessCount();
        int percent = 0;
        // Catches a restore that already finished counting while the screen was away. For example,
        // 50 of 50 gives 100 and moves on, while 40 of 50 gives 80 and stays.
        if (isRestoreFinish == false && progress > 0 && total > 0) {
            // Multiplying before dividing keeps integer precision; 3 of 7 gives 300 / 7 = 42.
            percent = (int) ((progress * 100) / total);
            if (percent >= 100) {
                launchNextTask();
            }
        }
    }


    @Override
    public boolean onSignalEvent(Signal signal) {
        Log.d(TAG, "-- onSignalEvent() --");
        // Returns false for every signal after logging it.
        return false;
    }

    @Override
    public void onSignalProgressRestore(int progress, boolean isRestoring) {
        Log.d(TAG, "-- onSignalProgressRestore() --:" + progress + " " + isRestoring);
        // Either the restoring flag or a progress of 100 or more leaves the screen. Otherwise the
        // overlay switches to a determinate bar with a percentage label.
        if (isRestoring || progress >= 100) {
            launchNextTask();
        } else {
            buttonDeactivated();
            if (mVShadow.getVisibility() != View.VISIBLE) {
                mVShadow.setVisibility(View.VISIBLE);
            }
            if (mRlDialogFetch.getVisibility() != View.VISIBLE) {
                mRlDialogFetch.setVisibility(View.VISIBLE);
            }
            mPbRestoreProgress.setIndeterminate(false);
            mPbRestoreProgress.setProgress(progress);
            // The label is a string resource, a space, the number and " %", for example "... 60
            // %".
            mTvRestorePercentage.setText(getActivity().getString(2131624576) + " "
                    + progress + " %");
        }
    }

    @Override
    public void onSignalRegistrationComplete() {
        Log.d(TAG, "-- onSignalRegistrationComplete() --");
    }

    @Override
    public void onSignalRegistrationError() {
        Log.d(TAG, "-- onSignalRegistrationError() --");
    }

    @Override
    public void onSignalUserNeedToLogin() {
        Log.d(TAG, "-- onSignalUserNeedToLogin() --");

    }

    @Override
    public void onSignalUserNeedToUpgrade(String version) {
        Log.d(TAG, "-- onSignalUserNeedToUpgrade() --");
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        Log.d(TAG, "-- onStop() --");
        super.onStop();
        // Only a positive remaining time is saved and the timer cancelled. After onFinish the
        // value is 0, so the cleared preference stays cleared.
        if (mCountDownRemaining > 0) {
            saveTimerRemainingTime(mCountDownRemaining);
            mCountDown.cancel();
        }
        // Pairs with mBradera.start in onResume.
        mBradera.finish();

        
    }

    /**
     * Sets a verification code and executes verification of the mobile number.
     * 
     * @param verificationCode Verification code
     */
    public void setVerificationCodeAndExecute(String verificationCode) {
        // Skips the text field, so this code is not shown in mEtVerificationCode.
        mVerificationCode = verificationCode;
        executeVerify();
    }

/**
 * Static nested class holding an explicit fragment reference so it can reach the package-visible
 * fields.
 */
static class EnterCodeTextWatcher implements TextWatcher {
    final VerificationFragment verificationFragment;

    EnterCodeTextWatcher(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        // Reads the whole field on each change rather than using the sequence argument. An empty
        // field disables the button again.
        verificationFragment.mVerificationCode = verificationFragment.mEtVerificationCode.getText().toString();
        if (verificationFragment.mVerificationCode.length() > 0) {
            verificationFragment.buttonActivated();
            return;
        } else {
            verificationFragment.buttonDeactivated();
            return;
        }
    }
}

/**
 * Asks for a new code to be sent to the same number; VerifySendCallback handles the answer.
 */
static class ResendCodeClickListener implements android.view.View.OnClickListener {
    final VerificationFragment verificationFragment;

    ResendCodeClickListener(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Account account = new Account();
        account.setPhone(verificationFragment.mPhoneNumber);
        verificationFragment.mBradera.notifyForVerificationNumber(account,
                new VerificationFragment.VerifySendCallback(verificationFragment));
    }
}

/**
 * Handles the verify result: it first hides the overlay and re-enables the button, then branches
 * on the returned integer.
 */
static class VerifyCallback implements Callback.FetchIntegerObjectCallback {
    final VerificationFragment verificationFragment;

    VerifyCallback(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void onData(Integer integer) {
        int intValue = integer;
        Log.d(VerificationFragment.TAG, (new StringBuilder()).append("-- onData() --:").append(intValue).toString());
        // 8 is View.GONE and 0 is View.VISIBLE.
        verificationFragment.mRlDialogFetch.setVisibility(8);
        verificationFragment.mVShadow.setVisibility(8);
        verificationFragment.buttonActivated();
        switch (intValue) {

        // Shows a specific toast and unlocks the field so the user can retype the code.
        case 7:
            AlbusUtils.setToastView(verificationFragment.getActivity(), verificationFragment.getString(2131624886));
            verificationFragment.mEtVerificationCode.setEnabled(true);
            break;

        // Opens the set-profile page and marks restoring as not started.
        case 1000:
            verificationFragment.launchSetProfile();
            RestoreProgressManager.markStartRestoring(false);
            break;

        // Clears the force flag and puts the overlay back up, leaving the screen locked until
        // onSignalProgressRestore calls launchNextTask.
        case 1001:
            final CatfishPreferences pref = CatfishService.getCatfishPreferences();
            pref.edit().remove("force_update_number").commit();
            verificationFragment.buttonDeactivated();
            verificationFragment.mVShadow.setVisibility(0);
            verificationFragment.mRlDialogFetch.setVisibility(0);
            break;

        // 2 and every unlisted value show the generic toast and unlock the field.
        case 2:
        default:
            AlbusUtils.setToastView(verificationFragment.getActivity(), verificationFragment.getString(2131624883));
            verificationFragment.mEtVerificationCode.setEnabled(true);
            break;
        }
    }

    @Override
    public void onError() {
        Log.d(VerificationFragment.TAG, "-- onError() --");
        verificationFragment.mRlDialogFetch.setVisibility(8);
        verificationFragment.mVShadow.setVisibility(8);
        verificationFragment.buttonActivated();
        verificationFragment.mEtVerificationCode.setEnabled(true);
    }

    @Override
    public void onSuccess() {
        Log.d(VerificationFragment.TAG, "-- onSuccess() --");
        verificationFragment.mVShadow.setVisibility(8);
    }
}

/**
 * Handles the resend result, restarting the countdown when the server returns 0.
 */
static class VerifySendCallback implements Callback.FetchIntegerObjectCallback {
	final VerificationFragment verificationFragment;

	VerifySendCallback(
			VerificationFragment fragment) {
		super();
		verificationFragment = fragment;
	}
	
	@Override
	public void onData(Integer integer) {
		Log.d(VerificationFragment.TAG,
				"-- onData() --:" + integer);
		// Any non-zero result shows a toast and leaves the timer and listeners untouched.
		if (integer != 0) {
			AlbusUtils.setToastView(
					verificationFragment.getActivity(),
					verificationFragment.getString(2131624883));
			return;
		} else {
			// onFinish removed the saved key, so the new timer runs the full 120 s. Both links get
			// log-only listeners until that timer finishes and onFinish assigns the real ones
			// again.
			verificationFragment.mCountDown.cancel();
			verificationFragment.mTvResendCode
					.setText(verificationFragment.getResources()
							.getString(2131624895));
			verificationFragment.mTvChangePhoneNumber
					.setVisibility(View.GONE);
			verificationFragment.initCountDownTimer();
			verificationFragment.mCountDown.start();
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

}}
