/*
 * Hosts the sign-in, sign-up, password-recovery and verification screens in one activity. On first
 * creation, the "page" extra picks which fragment goes into the root container; after recreation,
 * the restored fragment is looked up instead. The current fragment, held in mFragment, decides how
 * back presses, resume checks, the broadcast verification code and crop results are handled. The
 * profile-photo flow runs as follows: a camera capture or picked image comes back through
 * onActivityResult, is cropped square into the cache, and the crop result goes to the set-profile
 * fragment.
 */
package com.dornebex.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.dornebex.crop.Crop;
import com.dornebex.fragment.ForgotPasswordFragment;
import com.dornebex.fragment.ForgotSendFragment;
import com.dornebex.fragment.ForgotVerifyPasswordFragment;
import com.dornebex.fragment.MigrationFragment;
import com.dornebex.fragment.RegCheckingAccountFragment;
import com.dornebex.fragment.RegVerifyFragment;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.UIIface;
import com.dornebex.view.CustomEditText;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;

import java.io.File;
import com.dornebex.R;

public class AuthenticationActivity extends BaseThemeActivity {

    private static final String TAG = AuthenticationActivity.class.getSimpleName();
    /**
     * Current fragment, set only in initPage. setVerificationCode and the crop-result branch of
     * onActivityResult cast it to a specific fragment type, so they rely on that screen being the
     * one shown.
     */
    private Fragment mFragment;
    private Intent mIntent;
    /**
     * Container view id for fragments; it is valid only after init has set the content view.
     */
    private int root;
    /**
     * Handler a fragment registers through setFragmentEvent. It gets the first chance at
     * permission results and is dropped in onDestroy.
     */
    private UIIface.FragmentEvent mFragmentEvent = null;

    @Override
    public void applyTheme() {
        Log.d(TAG, "-- applyTheme() --");
        super.applyTheme();
    }


    /**
     * The only type getOutputMediaFile accepts; any other type gives null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * The photo location is kept in mFileUri because onActivityResult reads the captured file from
     * there rather than from the result intent.
     */
    public void capturePhotoCam() {
        Intent x = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        // If the storage directory cannot be created, no camera intent is started.
        if (mediaFile == null) return;
        mFileUri = Uri.fromFile(mediaFile);
        x.putExtra(MediaStore.EXTRA_OUTPUT,
                mFileUri);
        // Request code 104 is matched in onActivityResult to start cropping.
        startActivityForResult(x, 104);
    }

    /**
     * Written to the saved state and read back in onCreate, so the capture location survives the
     * activity being recreated while the camera is open.
     */
    private Uri mFileUri;

    public void choosePhotoByFile() {
        Crop.pickImage(this);
    }


    /**
     * Records a tracking event, then crops into the same cache file "cropped_user" each time, so
     * each crop overwrites the last.
     */
    private void beginCrop(Uri source) {
        ((BraderaMainApp) getApplication()).TrackEvent(1,
                5, 37,
                CatfishService.getUserPIN());
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped_user"));
        // The blur flag comes from the default shared preferences and is false when the key is
        // unset.
        boolean is_blur = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("photoprofile_transparency_v2", false);
        new Crop(source).output(destination, is_blur).asSquare().start(this);
    }


    /**
     * Always the same name, MyProfilePic.jpg, so a new capture replaces the previous one. Returns
     * null when the directory cannot be made.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(CatfishPhotoStorage.getCacheStorageDir(null));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir.getPath() + File.separator + "MyProfilePic.jpg");
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreate() --");

        super.onCreate(savedInstanceState);
        // Restores the capture URI before anything else, so a camera result that arrives after
        // recreation can still be cropped.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("file_uri");
        }
        // init sets the layout and the root id that initPage's transaction targets, so it must run
        // first.
        init();
        initPage(savedInstanceState);
        applyTheme();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", mFileUri);
    }

    public void init() {
        Log.d(TAG, "-- init() --");

        setContentView(R.layout.activity_authentication);

        root = R.id.root;
    }

    public void initPage(Bundle savedInstanceState) {

        mIntent = getIntent();


        // The fragment manager restores fragments on recreation, so a new one is built only on
        // first creation; building one then as well would put a second instance in the container.
        if (savedInstanceState == null) {

            // The "page" extra is required, because switching on a null enum value throws
            // NullPointerException.
            AuthenticationType type = (AuthenticationType) mIntent.getSerializableExtra("page");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Log.d(TAG, "-- initPage() : --" + type);
            switch (type) {
                case SIGN_IN:
                    mFragment = SignInFragment.newInstance();
                    break;
                case SIGN_UP:
                    mFragment = SignUpFragment.newInstance();
                    break;
                case CHECKING_ACCOUNT:
                    mFragment = RegCheckingAccountFragment.newInstance();
                    break;
                case FORGOT_PASSWORD:
                    mFragment = ForgotPasswordFragment.newInstance();
                    break;
                case FORGOT_PASSWORD_CODE:
                    mFragment = ForgotSendFragment.newInstance();
                    break;
                case FORGOT_PASSWORD_VERIFY:
                    mFragment = ForgotVerifyPasswordFragment.newInstance();
                    break;
                case MIGRATION:
                    mFragment = MigrationFragment.newInstance();
                    break;
                case PHONE_VERIFICATION:
                    mFragment = PhoneNumberFragment.newInstance();
                    break;
                case PHONE_WAIT_VERIFICATION:
                    // The waiting screen takes the "id" extra from the launching intent.
                    mFragment = VerificationFragment.newInstance(getIntent().getStringExtra("id"));
                    break;
                case SET_PROFILE:
                    mFragment = RegSetProfileFragmentV3.newInstance();
                    break;
                case REGISTER_EMAIL:
                    mFragment = RegisterEmailFragment.newInstance();
                    break;
                case CHANGE_PASSWORD:
                    mFragment = ChangePasswordEmailFragment.newInstance();
                    break;
                case VERIFY_ACCOUNT:
                    // VERIFY_ACCOUNT needs extras that hold "email"; that value is passed on in a
                    // bundle.
                    Bundle params = new Bundle();
                    params.putString("email", getIntent().getExtras().getString("email"));
                    mFragment = RegVerifyFragment.newInstance(params);
                    break;
            }
            // replace leaves only this fragment in the root container.
            transaction.replace(root, mFragment);

            transaction.commit();
        } else {
            // Re-binds mFragment to whatever fragment the container holds after restore.
            mFragment = getSupportFragmentManager().findFragmentById(root);
        }
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "-- onBackPressed() --");
        // Back is ignored while the sign-in or sign-up screen has its static disable flag set, and
        // always on the verification and set-profile screens.
        if (mFragment instanceof SignInFragment && SignInFragment.disableBackButton) {
            // Disallow back press
        } else if (mFragment instanceof SignUpFragment && SignUpFragment.disableBackButton) {
            // Disallow back press
        } else if (mFragment instanceof VerificationFragment || mFragment instanceof RegSetProfileFragmentV3) {
            // Disallow back press
        } else if (mFragment instanceof PhoneNumberFragment) {
            // When "force_update_number" is true, the task moves to the background instead of
            // leaving the phone screen. Missing preferences count as false.
            CatfishPreferences prefs = CatfishService.getCatfishPreferences();
            boolean base = prefs != null ? prefs.getBoolean("force_update_number", false) : false;
            if (base) {
                Log.d(TAG, "-- onBackPressed() PhoneNumberFragment moveTaskToBack--");
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode);
        boolean handled = false;

        // The registered fragment handler goes first; the default handling runs when there is no
        // handler or it returns false.
        if (mFragmentEvent != null)
            handled = mFragmentEvent.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);

        if (!handled) {
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setFragmentEvent(UIIface.FragmentEvent fragmentEvent) {
        this.mFragmentEvent = fragmentEvent;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "-- onDestroy() --");

        super.onDestroy();

        // Release event handler
        mFragmentEvent = null;
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "-- onResume() --");

        super.onResume();
        // After a password reset is marked done, returning to the forgot-password screen clears
        // the flag and closes the activity. The flag is cleared first so later visits are not
        // closed straight away.
        if (mFragment instanceof ForgotPasswordFragment && mFragment != null) {
            CatfishPreferences base = CatfishService.getCatfishPreferences();
            boolean is_reset_done = base != null && base.getInt("is_reset_done", 0) == 1;
            if (is_reset_done) {
                base.edit().putInt("is_reset_done", 0).commit();
                finish();
            }
        }
    }

    public void dismissKeyboard(CustomEditText customEditText) {
        Log.d(TAG, "-- dissmissKeyboard() --");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given field.
        imm.hideSoftInputFromWindow(customEditText.getWindowToken(), 0);
    }

    //  fragment REGISTER BROADCAST RECEIVE
    public void setVerificationCode(String message) {
        // Passes the received code to the current fragment, which must be the verification screen.
        Log.d(TAG, "~~~ broadcast receive context ~~~");
        ((VerificationFragment) mFragment).setVerificationCodeAndExecute(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a camera capture, the photo is read from mFileUri, and cropping starts before the
        // URI is logged.
        if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                Uri filePath = mFileUri;
                beginCrop(filePath);

                Log.d(TAG, "activityResult-Retrieve uri=" + filePath);
                if (filePath != null) {
                    Log.d(TAG, "Using URI");
                }
            }

        } else if (requestCode == 9162) {
            if (resultCode == RESULT_OK) {
                // A picked image's content URI is resolved to a file path, and that file is
                // cropped.
                String imgFilePath = MediaFilePath.getPath(this, data.getData());
                File imgFile = new File(imgFilePath);
                beginCrop(Uri.fromFile(imgFile));
            }
        } else if (requestCode == 6709) {
            // The crop result, including non-OK result codes, is handed to the set-profile
            // fragment.
            RegSetProfileFragmentV3 setProfileFragment = (RegSetProfileFragmentV3) mFragment;
            setProfileFragment.handleCropResult(resultCode, data);
        }
    }


}
