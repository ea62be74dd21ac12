/*
 * Runs a QR scan screen on top of DecoderActivity. It styles the window and adds a
 * ScanQrCodeFragment built from the launching intent's extras under the tag "ScanQrCodeFragment".
 * Each decode the base class reports is routed to that fragment together with a ResultHandler.
 * Camera permission is checked on every resume and requested with code 102. The permission
 * callback relaunches the activity when the camera is granted and finishes it otherwise.
 */
package com.dornebex.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dornebex.fragment.ScanQrCodeFragment;
import com.dornebex.util.MPermsManager;
import com.bradera.qrlib.DecoderActivity;
import com.bradera.qrlib.result.ResultHandler;
import com.bradera.qrlib.result.ResultHandlerFactory;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.google.zxing.Result;

import java.util.Locale;
import com.dornebex.R;

public class ScanQrCodeActivity extends DecoderActivity {
    private static final String TAG = "ScanQrCodeActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate "+TAG);
        setContentView(2131427386);
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        // From Lollipop on, the task colour is set. The translucent status flag is cleared and
        // system bar backgrounds are enabled, which setStatusBarColor needs in order to take
        // effect.
        if (Utils.hasLollipop()) {
            setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    getResources().getColor(2131099829)));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(2131099684));
        }

        // Added only on first creation. The tag string here is how handleDecode finds the fragment
        // again, so the two strings must stay equal.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ScanQrCodeFragment scanQrFragment = ScanQrCodeFragment.newInstance(getIntent().getExtras());
            ft.replace(R.id.content_frame, scanQrFragment, "ScanQrCodeFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dismiss keyboard in focus
     */
    public void dismissKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    // identity passed by the caller, -1 if none was given
    public int getIdentity() {
        return getIntent().getIntExtra("identity", -1);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Marks the result points on the barcode bitmap, builds a handler for the raw result, then
        // passes all three to the fragment.
        drawResultPoints(barcode, rawResult);
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);

        // Looked up by tag on each decode rather than kept in a field, so it still resolves after
        // the activity is recreated.
        ScanQrCodeFragment scanQrFragment = (ScanQrCodeFragment)
                getSupportFragmentManager().findFragmentByTag("ScanQrCodeFragment");

        scanQrFragment.handleDecodeInternally(rawResult, resultHandler, barcode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : "+requestCode);
        if (requestCode == 102) {
            // Code 102 is the one onResume uses. Relaunching with the same intent, finish then
            // startActivity, reruns onCreate with its original extras.
            if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions,
                    Manifest.permission.CAMERA)) {
                // restart the activity now that the camera can be used
                Log.d(TAG, "... Perms : "+Manifest.permission.CAMERA+" GRANTED, restart activity");
                Intent intent = getIntent();
                finish();
                startActivity(intent);

            } else {
                Log.d(TAG, "... Perms : "+Manifest.permission.CAMERA+" GRANTED, exit now");
                // exit from this screen
                finish();
            }

        } else if (requestCode == 101) {
            // Code 101 is only logged and needs no action here.
            Log.d(TAG, "... Perms : OPT PROCEED");

        } else {
            Log.d(TAG, "... Perms : UNKNOWN REQUEST CODE");
            // Codes not handled here go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // Because the check runs on every resume and not just in onCreate, the permission is
        // looked at again each time the screen returns to the front.
        super.onResume();
        Log.d(TAG, "onResume");

        // Request the camera permission if it is not granted yet
        boolean ok = MPermsManager.isPermGranted(this, Manifest.permission.CAMERA);
        Log.d(TAG, "@@ The permission: "+Manifest.permission.CAMERA+": "+ok);
        if (!ok) {
            // state not authorized
            MPermsManager.requestPerm(this, Manifest.permission.CAMERA, 102);
        }
    }
}
