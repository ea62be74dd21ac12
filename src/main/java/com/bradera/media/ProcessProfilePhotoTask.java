/*
 * Rescales one image file on a background thread and returns the bitmap that
 * ImageReScaler.rescaleFromFilePath gives for its absolute path and mRequiredSize.
 */
package com.bradera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {

	protected Context mContext;
	private float mRequiredSize;

	public ProcessProfilePhotoTask(Context context, float requiredSize) {
		mContext = context;
		mRequiredSize = requiredSize;
	}

	public static final String TAG = "ProcessProfilePhotoTask";

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	@Override
	protected Bitmap doInBackground(File... params) {
		// Exactly one File is accepted; any other count throws before any decoding.
		if ( params.length != 1 ) {
			throw new IllegalArgumentException("We expect to process only one file");
		}

		File imageFile = params[0];

		return ImageReScaler.rescaleFromFilePath(mContext, imageFile.getAbsolutePath(), mRequiredSize);
	}

}
