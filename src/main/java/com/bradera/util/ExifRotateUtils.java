package com.bradera.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads how a photo must be turned to stand upright.
 */
public class ExifRotateUtils {
	private static final String TAG = "ExifRotateUtils";

	/** The rotation the EXIF orientation of the image asks for: 0, 90, 180 or 270 degrees. */
	public static int getExifRotation(File imageFile) {
		if (imageFile == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e(TAG, "Error getting Exif data", e);
			return 0;
		}
	}
}
