/*
 * Runs the profile step of registration, collecting a display name, a user name, a gender and an
 * optional cropped profile photo. Text changes feed validateButton, which enables Done only when
 * both names are long enough. Done first checks the network, shows a progress overlay and submits
 * the user name through mBradera.setNicUserName; only result code 0 goes on to save the profile
 * with accountSetProfile, then uploads and copies the photo and opens the main activity. The photo
 * chooser is gated on camera permission, whose result reaches this fragment through a hook set on
 * the host AuthenticationActivity. The Bradera instance is created in onCreate and started,
 * finished and destroyed along the fragment lifecycle.
 */
package com.dornebex.authentication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomEditText;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

/**
 * Also serves as click listener for its own views and as the IBradera listener passed to its
 * Bradera instance.
 */
public class RegSetProfileFragmentV3 extends Fragment implements View.OnClickListener, IBradera {

    static final String TAG = "RegSetProfileFragmentV3";
    private static final int SET_PP_PERMISSION = 10;

    private RelativeLayout mRlChangePict;
    private RelativeLayout mRlSwitchMale;
    private RelativeLayout mRlSwitchFemale;
    private RelativeLayout mRlGenderMale;
    private RelativeLayout mRlGenderFemale;
    private CustomEditText mCetDisplayName;
    CustomEditText mCetUsername;
    private CircleImageView mCivPpImage;
    private LinearLayout mBtnDone;

    private TextView mTvButton;
    private ImageView mIvButton;

    LinearLayout mLlDialog;
    View mVShadow;

    String mDisplayName;
    String mUsername;
    /**
     * Read from the current grant in onCreateView and set to true when the permission result for
     * request 112 is granted; editPic shows the chooser only while it is true.
     */
    boolean mHasCameraMPermission = false;

    /**
     * Starts as male because init calls checkMale; executeSettingProfile turns it into the string
     * "Male" or "Female".
     */
    private boolean mIsGenderMale;
    /**
     * Stays null until handleCropResult receives RESULT_OK; when set, its path is uploaded and
     * copied after the profile is saved.
     */
    Uri mPpUri;

    Bradera mBradera;

    /**
     * Lets the permission callback defer editPic to a later turn of the handler's message loop
     * instead of running it inside the callback.
     */
    static Handler mHandler = new Handler();

    public RegSetProfileFragmentV3() {
    }

    public static RegSetProfileFragmentV3 newInstance(){
        RegSetProfileFragmentV3 fragment = new RegSetProfileFragmentV3();
        return fragment;
    }

    /**
     * Only the picture area, the two gender rows and Done get click listeners; the mRlSwitch views
     * are indicators that checkMale and checkFemale show or hide.
     */
    private void init(View rootView){
        mRlChangePict   = (RelativeLayout) rootView.findViewById(R.id.rl_change_pic);
        mRlSwitchMale   = (RelativeLayout) rootView.findViewById(R.id.rl_switch_military_male);
        mRlSwitchFemale = (RelativeLayout) rootView.findViewById(R.id.rl_switch_military_female);
        mRlGenderMale   = (RelativeLayout) rootView.findViewById(R.id.rl_gender_male);
        mRlGenderFemale = (RelativeLayout) rootView.findViewById(R.id.rl_gender_female);
        mCetDisplayName = (CustomEditText) rootView.findViewById(R.id.cet_reg_displayname);
        mCetUsername    = (CustomEditText) rootView.findViewById(R.id.cet_reg_username);
        mCivPpImage     = (CircleImageView) rootView.findViewById(R.id.civ_reg_pp_image);
        mBtnDone        = (LinearLayout) rootView.findViewById(R.id.ll_done);
        mTvButton       = (TextView) rootView.findViewById(R.id.tv_done);
        mIvButton       = (ImageView) rootView.findViewById(R.id.iv_done);

        mLlDialog       = (LinearLayout) rootView.findViewById(R.id.ll_dialog_constr);
        mVShadow        = rootView.findViewById(R.id.v_dialog_shadow);

        // Done starts disabled and stays so until validateButton sees both fields long enough.
        buttonDeactivated();

        mRlChangePict.setOnClickListener(this);
        mRlGenderMale.setOnClickListener(this);
        mRlGenderFemale.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);

        mCetDisplayName.setNormalInput(getResources().getString(R.string.set_display_name), true, false);
        mCetUsername.setNicNameInput(getResources().getString(R.string.set_user_name), true);
        mCetUsername.setNicNameHint(getResources().getString(R.string.hint_user_name));

        mCetDisplayName.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {
            @Override
            public void onTextChanged(EditText editText) {
                mDisplayName = editText.getText().toString();
                validateButton();
            }
        });

        mCetUsername.setOnActionEdittextChangeClickListener(new CustomEditText.OnActionEditTextChange() {
            @Override
            public void onTextChanged(EditText editText) {
                // The raw field text is stored before any "@" is added, so validateButton in this
                // call measures the unprefixed text.
                mUsername = editText.getText().toString();

                // Keep the "@" prefix in front of the user name
                if(!mUsername.startsWith("@")){
                    mCetUsername.setNicNameText("@"+mUsername);

                    // Moves the cursor to the end after the text is rewritten, so typing continues
                    // after the added prefix; typing "j" into an empty field gives "@j" with the
                    // cursor after the "j".
                    Selection.setSelection(editText.getText(), editText.getText().length());
                    Log.d(TAG, "view length "+editText.getText().length());
                }
                validateButton();
            }
        });

        checkMale();
    }

    /**
     * Without permission it requests CAMERA with code 112; the result handler registered in
     * onCreateView calls editPic again once the grant arrives.
     */
    final void editPic(){
        if(mHasCameraMPermission) { // mulai ngecek permission
            Bundle extrasDialog = new Bundle();
            // The extras carry the same dialog ID 24 under the key "dialog" that is passed to
            // showDialog.
            extrasDialog.putInt("dialog", 24);

            AlbusDialog.showDialog(24, new AlbusDialogInterface() {

                @Override
                public void onShowDialog(int dialogID, DialogFragment dialogFragment, View view, Bundle bundle) {

                }

                @Override
                public void onDismissDialog(int dialogID, DialogFragment dialogFragment, View view, Bundle bundle) {
                }

                @Override
                public void onCreateDialog(int dialogID, final DialogFragment dialogFragment, View view, Bundle bundle, final Context context) {
                    // The chooser's context is cast to AuthenticationActivity, so the dialog must
                    // be shown from that activity; the chosen action is handed to it after the
                    // dialog is dismissed.
                    TextView tvOptionA = (TextView) view.findViewById(R.id.tv_chooser1);
                    TextView tvOptionB = (TextView) view.findViewById(R.id.tv_chooser2);
                    TextView tvOptionC = (TextView)  view.findViewById(R.id.tv_chooser3);

                    tvOptionA.setText(context.getResources().getString(R.string.camera_album));
                    tvOptionB.setText(context.getResources().getString(R.string.camera_picture_profile));

                    tvOptionA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                            ((AuthenticationActivity) context).choosePhotoByFile();
                        }
                    });

                    tvOptionB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                            ((AuthenticationActivity) context).capturePhotoCam();
                        }
                    });

                    // Only the album and camera options are offered; the third option and the
                    // chooser's title are hidden.
                    tvOptionC.setVisibility(View.GONE);
                    view.findViewById(R.id.tv_name_058e).setVisibility(View.GONE);
                }

                @Override
                public void onCancelDialog(int dialogID, DialogInterface dialogInterface, Context context) {

                }
            }, getActivity(), extrasDialog, getActivity().getSupportFragmentManager());
        }else{
            MPermsManager.requestPerm(getActivity(), Manifest.permission.CAMERA, 112);
        }
    }

    /**
     * Clearing the task removes the registration screens, so Back from the main activity does not
     * return here; "page" is set to 1.
     */
    final void launchMainActivity(){
        Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    /**
     * Builds on the user object already held by mBradera, so fields not set here are sent
     * unchanged. The email list is replaced with a single "Mobile" entry taken from the preference
     * key "email", or an empty string when that key is absent.
     */
    final void executeSettingProfile(){
        User me = mBradera.getUser();

        final CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();

        me.setName(mDisplayName);

        // A null or whitespace-only status counts as empty: "  " trims to "" and is replaced by
        // the default about text, while an existing status is kept.
        String myCurrentStatus = "";
        if(mBradera.getUser().getStatus()!=null)
            myCurrentStatus = mBradera.getUser().getStatus().trim();

        if(myCurrentStatus.isEmpty()){
            Log.d(TAG, "~~~ Status kosong isi dengan default.");
            me.setStatus(getActivity().getResources().getString(R.string.about_default));
        }
        else {
            Log.d(TAG, "~~~ Status tidak kosong:"+myCurrentStatus);
        }

        String gender = mIsGenderMale ? "Male" : "Female";
        String sDate = AlbusUtils.getDate();

        me.setStatusDate(sDate);
        me.setGender(gender);

        Email emailDefault = new Email();
        emailDefault.setEmail(catfishPreferences.getString("email", ""));
        emailDefault.setType("Mobile");

        List<Email> emails = new ArrayList<>();
        emails.add(emailDefault);
        me.setEmails(emails);

        // The local destination for the profile photo is resolved before the asynchronous save, so
        // the copy in the success callback targets this file.
        final File fPhoto = CatfishPhotoStorage.getUserProfilePhotoFile(getActivity());

        mBradera.accountSetProfile(me, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess .accountSetProfile");
                // mark ini dari reg.
                catfishPreferences.edit().putBoolean(AlbusModelObject.IS_FROM_REGISTRATION, true);

                if(null != mPpUri) {
                    // The URI path is used directly as a file path, so the crop output must be a
                    // file-scheme URI.
                    File fUpload = new File(mPpUri.getPath());
                    mBradera.userUploadPhoto(CatfishService.getUserPIN(), fUpload, new Callback() {
                        @Override
                        public void onSuccess() {
                            AlbusUtils.setToastView(getActivity(), getString(R.string.set_profile_success));
                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "error upload");
                        }
                    });

                    // The main activity is launched right after the upload is started, without
                    // waiting for its callback; a failed copy only prints the stack trace and the
                    // launch still happens.
                    try {
                        AlbusUtils.copyFileUsingFileStreams(fUpload, fPhoto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                launchMainActivity();

                RestoreProgressManager.markStartRestoring(false) ;

            }

            @Override
            public void onError() {
                Log.d(TAG, "onError .accountSetProfile");
                AlbusUtils.setToastView(getActivity(), getString(R.string.server_error));
            }
        });
    }

    private void checkNSetUsername(){
        String sUserName = mUsername.toLowerCase(Locale.US).replace("@", "");
        mBradera.setNicUserName(sUserName, 5, new Callback.FetchIntegerObjectCallback() {
            @Override
            public void onData(Integer obj) {
                mLlDialog.setVisibility(View.GONE);
                mVShadow.setVisibility(View.GONE);

                Log.d(TAG, "onData setNicUserName:"+obj);

                // Only code 0 proceeds to save the profile; 1 and 9 show their own name errors and
                // any other code shows the generic server error.
                if(obj == 0){
                    executeSettingProfile();
                }else if(obj == 1) {
                    AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.error_nickname_used));
                }else if(obj == 9) {
                    AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.error_nickname_stored));
                }else{
                    AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.server_error));
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess setNicUserName");
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError setNicUserName");
                mLlDialog.setVisibility(View.GONE);
                mVShadow.setVisibility(View.GONE);
                AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.server_error));
            }
        });
    }

    final void validateButton(){
        if(mDisplayName==null || mUsername==null){
            return;
        }
        if(mDisplayName.length()<=2 || mUsername.length()<=5){
            buttonDeactivated();
            return;
        }
        buttonActivated();
    }

    /**
     * The alpha change mirrors the enabled state so a disabled Done shows at half opacity.
     */
    private void buttonActivated(){
        mBtnDone.setEnabled(true);
        mTvButton.setAlpha((float) 1);
        mIvButton.setAlpha((float) 1);
    }

    private void buttonDeactivated(){
        mBtnDone.setEnabled(false);
        mTvButton.setAlpha((float) 0.5);
        mIvButton.setAlpha((float) 0.5);
    }

    /**
     * checkMale and checkFemale each set the flag and show exactly one of the two switch
     * indicators, keeping them in step.
     */
    private void checkMale(){
        mIsGenderMale = true;
        mRlSwitchMale.setVisibility(View.VISIBLE);
        mRlSwitchFemale.setVisibility(View.GONE);
    }

    private void checkFemale(){
        mIsGenderMale = false;
        mRlSwitchMale.setVisibility(View.GONE);
        mRlSwitchFemale.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_pic:
                editPic();
                break;

            case R.id.rl_gender_male:
                checkMale();
                break;

            case R.id.rl_gender_female:
                checkFemale();
                break;

            // Showing the overlay and disabling Done before the request keeps a second tap from
            // sending another request while one is pending; offline, only a toast is shown.
            case R.id.ll_done:
                if(AlbusUtils.isNetworkAvailable(getActivity())){
                    mLlDialog.setVisibility(View.VISIBLE);
                    mVShadow.setVisibility(View.VISIBLE);
                    buttonDeactivated();
                    checkNSetUsername();
                }else {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.no_connection));
                }
                break;

            default:
                break;
        }
    }

    /**
     * The image is cleared before setImageURI so the view reloads even when the crop output has
     * the same URI as before. A result code of 404 is treated as a crop error and its message is
     * shown; any other code, such as a cancel, leaves mPpUri unchanged. The null check covers a
     * result arriving when the views are not bound.
     */
    public void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            mPpUri = Crop.getOutput(result);
            if(mCivPpImage!=null) {
                mCivPpImage.setImageDrawable(null);
                mCivPpImage.setImageURI(mPpUri);
            }

        } else if (resultCode == 404) {
            AlbusUtils.setToastView(getActivity(), Crop.getError(result).getMessage());
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // Returning false reports no signal as handled here.
        return false;
    }

    @Override
    public void onBraderaStarted() {
        // Runs this sync each time Bradera reports it has started; both outcomes are ignored.
        mBradera.syncFirstCheckNWrite(new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView binds views and before onResume starts it.
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_setprofile_v3, container, false);

        init(rootView);

        // Captures the grant state at view creation; a later grant updates it only through the
        // request-112 handler below.
        mHasCameraMPermission = MPermsManager.isPermGranted(getActivity(), Manifest.permission.CAMERA);
        Log.d(TAG, "@@ The permission: "+Manifest.permission.CAMERA+": "+mHasCameraMPermission);

        ((AuthenticationActivity) getActivity()).setFragmentEvent(new UIIface.FragmentEvent(){
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.d(TAG, "-- onRequestPermissionsResult SET_PROFILE() : "+requestCode+" "+permissions.length+" "+grantResults.length);
                switch(requestCode) {
                    // Code 112 matches the request made in editPic. A grant sets the flag, posts
                    // editPic to reopen the chooser and returns true; a denial and any other code
                    // return false.
                    case 112:
                        boolean isGranted = MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA);
                        if (isGranted) {
                            mHasCameraMPermission = true;
                            Log.d(TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    editPic();
                                }
                            });

                        }else{
                            Log.d(TAG, "... Perms : DENY");
                            return false;
                        }

                        return true;
                    default:
                        break;
                }

                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bradera is started on every resume; this in turn triggers onBraderaStarted and its sync.
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with start in onResume, so it is finished whenever the fragment leaves the
        // foreground.
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final release of the instance created in onCreate.
        mBradera.destroy();
    }
}
