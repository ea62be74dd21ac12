package com.dornebex.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picking and cropping a photo. pickImage asks for an image (result REQUEST_PICK); start hands
 * the chosen image to the crop activity (result REQUEST_CROP), which writes the square crop to
 * the output Uri; getOutput and getError read its result.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    public static final int RESULT_ERROR = 404;

    static final String ACTION_CROP = "com.android.camera.action.CROP";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_TRANSPARENT = "transparent";

    private final Intent mCropIntent;

    public Crop(Uri source) {
        mCropIntent = new Intent(ACTION_CROP);
        mCropIntent.setDataAndType(source, "image/*");
        mCropIntent.putExtra("crop", "true");
    }

    /**
     * Where the crop goes; with transparent the photo keeps its transparency (PNG) instead of
     * being flattened.
     */
    public Crop output(Uri output, boolean transparent) {
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        mCropIntent.putExtra(EXTRA_TRANSPARENT, transparent);
        mCropIntent.putExtra("outputFormat", transparent ? "PNG" : "JPEG");
        return this;
    }

    public Crop asSquare() {
        mCropIntent.putExtra("aspectX", 1);
        mCropIntent.putExtra("aspectY", 1);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    /** The Uri the crop was written to. */
    public static Uri getOutput(Intent result) {
        Uri output = (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output != null ? output : result.getData();
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e("No activity to pick an image", e);
        }
    }
}
