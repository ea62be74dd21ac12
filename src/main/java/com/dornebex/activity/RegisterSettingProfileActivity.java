/*
 * Hosts the profile setup fragment and runs its photo flow. The public choosePhotoByFile and
 * capturePhotoCam start a picker or the camera, and onActivityResult hands the chosen or captured
 * image to beginCrop. The crop outcome is then passed back to the fragment. The camera target URI
 * lives in mFileUri and is saved under "file_uri", so the capture can still be located if the
 * activity is rebuilt while the camera runs. Back presses are routed by the fragment's mode.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dornebex.crop.Crop;
import com.dornebex.fragment.RegSetProfileFragment;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.view.CustomEditText;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.Locale;
import com.dornebex.R;

public class RegisterSettingProfileActivity extends BaseThemeActivity {
    private static final String TAG = RegisterSettingProfileActivity.class.getSimpleName();
    /**
     * Set fresh in onCreate or recovered from the fragment manager after recreation. It is cast to
     * RegSetProfileFragment on crop results and back presses, so the content frame must hold that
     * type.
     */
    private Fragment mFragment = null;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Uri mFileUri = null; // file uri to store the captured image

    public RelativeLayout mRlBg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate RegisterSettingProfileActivity");
        setContentView(2131427386);
        // From KitKat on, layout direction follows the configuration locale. On JellyBean MR1 up
        // to KitKat it is fixed to English, so left-to-right. Older versions skip the call, since
        // setLayoutDirection first appears at API 17.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        mRlBg = (RelativeLayout) this.findViewById(R.id.rootRegisterActivity);
        mRlBg.setBackgroundResource(2131099794);

        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so it is looked up instead and the pending camera URI is read back from the
        // bundle.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mFragment = RegSetProfileFragment.newInstance();
            ft.replace(R.id.content_frame, mFragment);
            ft.commit();

        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            mFileUri = savedInstanceState.getParcelable("file_uri");
        }
        applyTheme();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, case 104 in onActivityResult would find mFileUri empty when the activity
        // was destroyed while the camera app was in front.
        outState.putParcelable("file_uri", mFileUri);
    }


    /**
     * Logs a tracking event, then starts a square crop of source written to "cropped_user" in the
     * app cache dir. Transparency comes from the default preference "photoprofile_transparency_v2"
     * and is false when unset. Every crop writes to the same output file.
     */
    private void beginCrop(Uri source) {
        ((BraderaMainApp) getApplication()).TrackEvent(1, 5, 37, CatfishService.getUserPIN());
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_user"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean crop_transparency = prefs.getBoolean("photoprofile_transparency_v2", false);
        new Crop(source).output(outputUri, crop_transparency).asSquare().start(this);
    }

    /**
     * Returns the fixed file "MyProfilePic.jpg" in the cache storage dir, creating the directory
     * first if needed. Returns null when the directory cannot be made or type is not
     * MEDIA_TYPE_IMAGE. Because the name is fixed, each capture replaces the previous one.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(CatfishPhotoStorage.getCacheStorageDir(null));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "MyProfilePic.jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Dismiss keyboard in focus
     */
    public void dismissKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Dismiss keyboard in focus
     */
    public void dismissKeyboard(CustomEditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public void choosePhotoByFile() {
        Crop.pickImage(this);
    }

    public void capturePhotoCam() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // create a file to save the image
        File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        // With no target file the camera is not launched and mFileUri keeps its earlier value.
        if (mediaFile == null) return;
        // Stored before the camera starts because the image is read from this field on return, not
        // from the result intent.
        mFileUri = Uri.fromFile(mediaFile);

        // set the image file name
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);

        // start camera
        startActivityForResult(intent, 104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {
            // A picked image is resolved to a filesystem path through MediaFilePath and then
            // cropped via a file URI built from that path.
            case 9162:
                if (resultCode == RESULT_OK) {
                    String imagePath = MediaFilePath.getPath(this, result.getData());
                    File image = new File(imagePath);
                    beginCrop(Uri.fromFile(image));
                }

                break;

            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the URI given as EXTRA_OUTPUT, so the stored field is
                    // used rather than the result data.
                    Uri uri = mFileUri;
                    beginCrop(uri);
                    Log.d(TAG, "activityResult-Retrieve uri=" + uri);
                    if (uri != null) {
                        Log.d(TAG, "Using URI");
                    }
                }
                break;

            case 6709:
                ((RegSetProfileFragment) mFragment).handleCropResult(resultCode, result);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 9 send the task to the background instead of closing
        RegSetProfileFragment regSetFragment = ((RegSetProfileFragment) mFragment);
        boolean toRegStepActMode = (regSetFragment.getMode() == 9);
        if (toRegStepActMode) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void applyTheme() {
        Log.d(TAG, "-- applyTheme() --");
        super.applyTheme();
        // The task colour is applied after the base theme, reading its value from a string
        // resource.
        setTaskDescriptionColor(getResources().getString(2131099719));
    }
}
