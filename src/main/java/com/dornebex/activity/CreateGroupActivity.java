/*
 * Runs the group-creation screen. It hosts a CreateGroupFragment in the container and passes it
 * back-key checks, permission results, theme updates and crop results. A category id from the
 * launching intent decides whether the user already counts as a member. A photo comes either from
 * the camera, written to a fixed cache file, or from the gallery through Crop. Both routes meet in
 * beginCrop, and request 6709 hands the crop back to the fragment. The Bradera helper is created
 * in onCreate, started in onResume, finished in onStop and destroyed in onDestroy.
 */
package com.dornebex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.fragment.CreateGroupFragment;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.UIIface;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.Locale;
import com.dornebex.R;

public class CreateGroupActivity extends BaseThemeActivity implements IBradera {

    private static final String TAG = "CreateGroupActivity";
    /**
     * Bradera helper created with this activity as its IBradera listener; the lifecycle callbacks
     * below start, finish and destroy it.
     */
    private Bradera mBradera = null;
    private Fragment mFragment = null;
    /**
     * Where the camera writes its picture: set in capturePhotoCam, read when request 104 returns,
     * and saved in onSaveInstanceState so it survives recreation while the camera app is in front.
     */
    private Uri mFileUri = null;
    /**
     * Compared in onKeyDown, which runs the group-name check only when this equals
     * AlbusModelObject.PAGE_CREATE_GROUP.
     */
    private int mPage = -1;
    private int mCategoryId = 0; // if exists as member
    private Boolean mIsMemberAlready = false;
    /**
     * Listener a fragment registers through setFragmentEvent; it gets first chance at permission
     * results and is cleared in onDestroy.
     */
    private UIIface.FragmentEvent mFragmentEvent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate " + TAG);

        // Set layout
        setContentView(R.layout.a_create_group);
        mBradera = new Bradera(this, this);

        // Setup initial data.
        mCategoryId = this.getIntent().getIntExtra("category_id", 0);
        // Example: extra absent gives the default 0, so not a member; extra 7 gives member of
        // category 7; zero or negative counts as not a member.
        mIsMemberAlready = mCategoryId > 0;

        // On KitKat and newer the layout direction follows the current locale; from Jelly Bean MR1
        // up to KitKat it is forced to English, left to right; older versions set nothing.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else {
            if (Utils.hasJellyBeanMR1()) {
                getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
            }
        }
        // Add the first Fragment.
        if (savedInstanceState == null) {
            // A fresh start adds the fragment; a recreated activity looks up the restored one.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mFragment = CreateGroupFragment.newInstance();
            transaction.replace(R.id.container, mFragment);
            transaction.commit();
        } else {
            // The fragment manager restores the fragment after recreation, so it is looked up here
            // instead of added again, which would stack a second copy.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            mFileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", mFileUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Bradera stop
        mBradera.destroy();

        // Set listener removed
        mFragmentEvent = null;
    }

    public void SetActionBar(String szTitle, int nStat) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While no group name is entered, the alert dialog is shown and the superclass handler is
        // skipped for this key.
        if (mPage == AlbusModelObject.PAGE_CREATE_GROUP) {
            Log.d(TAG, "~~~ isAnyGroupName " + ((CreateGroupFragment) mFragment).isAnyGroupName());
            if (!((CreateGroupFragment) mFragment).isAnyGroupName()) {
                this.showDialogAlert();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // The cast requires mFragment to be a CreateGroupFragment; leaving the screen is blocked
        // with the alert until isAnyGroupName reports true.
        if (!((CreateGroupFragment) mFragment).isAnyGroupName()) {
            this.showDialogAlert();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start Bradera
        mBradera.start();

        applyTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with start() in onResume, so Bradera runs only between resume and stop.
        mBradera.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode);

        // Handle permissions
        boolean _bHandled =
                ((mFragmentEvent != null)
                        ? mFragmentEvent.onRequestPermissionsResult(requestCode, permissions, grantResults)
                        : false);

        if (!_bHandled) {
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * IBradera interfaces
     */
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
        // Returning false reports the signal as not handled.
        return false;
    }

    public boolean getIsMemberAlready() {
        return mIsMemberAlready;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setFragmentEvent(UIIface.FragmentEvent event) {
        mFragmentEvent = event;
    }

    @Override
    public void applyTheme() {
        super.applyTheme(); // prepare
        applyStatusBar();

        // Base theme and status bar are applied first; the fragment is themed only when it
        // implements IBaseThemeFragment.
        if (mFragment != null && mFragment instanceof IBaseThemeFragment) {
            ((IBaseThemeFragment) mFragment). 
                applyTheme();
        }
    }

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Builds the camera target in the cache storage directory, creating it if missing. Returns
     * null when the directory can't be created or the type isn't MEDIA_TYPE_IMAGE. The file name
     * is fixed, so each capture overwrites the last.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(CatfishPhotoStorage.getCacheStorageDir(null));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(
                    mediaStorageDir.getPath() + File.separator + "MyGroupProfilePic.jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    public void capturePhotoCam() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        // With no target file the camera isn't launched, and mFileUri keeps its earlier value.
        if (mediaFile == null) return;
        mFileUri = Uri.fromFile(mediaFile); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri); // set the image file name

        // start the image capture Intent (request code 104)
        startActivityForResult(intent, 104);
    }

    public void choosePhotoByFile() {
        Log.d(TAG, "choose image from gallery");
        Crop.pickImage(this);
    }

    /**
     * Records a tracking event, then crops the source to a square. The transparency option comes
     * from default preferences and is false when unset. The crop finishes back in onActivityResult
     * under request 6709.
     */
    private void beginCrop(Uri source) {
        ((BraderaMainApp) getApplication()).TrackEvent(10, 5, 38, CatfishService.getUserPIN());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isTransparent = prefs.getBoolean("photoprofile_transparency_v2", false);

        // Fixed output name in the app cache, so every crop replaces the previous one.
        Uri output = Uri.fromFile(new File(getCacheDir(), "cropped_group"));
        new Crop(source).output(output, isTransparent).asSquare().start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 104: camera capture
        if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                // The camera wrote to the EXTRA_OUTPUT file, so the source is the stored URI
                // rather than anything in the returned intent.
                Uri sourceUri = mFileUri;
                beginCrop(sourceUri);
                Log.d(TAG, "activityResult-Retrieve uri=" + sourceUri);
                if (sourceUri != null) {
                    Log.d(TAG, "Using URI");
                }
            }
        }

        // 9162: image picked from gallery
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // The picked content URI is resolved to a file path and wrapped again as a file URI
            // before cropping.
            String selectedImagePath = MediaFilePath.getPath(this, data.getData());
            final File sourceFile = new File(selectedImagePath);
            final Uri sourceUri = Uri.fromFile(sourceFile);
            beginCrop(sourceUri);
        }

        // 6709: crop finished
        if (requestCode == 6709) {
            ((CreateGroupFragment) mFragment).handleCropResult(resultCode, data);
        }
    }

    public void showDialogAlert() {

        Bundle data = new Bundle();
        // The same id 13 is passed to showDialog and stored under the "dialog" key of the
        // arguments.
        data.putInt("dialog", 13);

        AlbusDialog.showDialog(13, new DialogUI().getDialogInterface(),
                this,
                data,
                getSupportFragmentManager());
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips visibility, so calling this while the keyboard is already showing
        // hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window holding the given view; a view with no window token
        // can't be used to find it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
