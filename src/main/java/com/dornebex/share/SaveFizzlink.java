package com.dornebex.share;

import android.content.Context;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback.FetchObjectCallback;
import com.bradera.base.Bradera;
import com.bradera.util.Log;

public class SaveFizzlink {

	public static final String TAG = SaveFizzlink.class.getSimpleName();

	/** Result of the image viewer's "set as channel profile": the image travels in PIC_PATH and PIC_URI. */
	public static final int SET_CHANNEL_ID = android.app.Activity.RESULT_FIRST_USER + 2;
	public static final String PIC_PATH = "pic_path";
	public static final String PIC_URI = "pic_uri";

	/**
	 * Asks Bradera to save the item by id and reports the outcome as a toast; onSuccess shows
	 * nothing, so only onData and onError give feedback.
	 */
	public static void toMyFizzlink(Bradera fizzlink, final String id, final Context context) {
		Log.d(TAG, "... toMyFizzlink:" + id);
		fizzlink.saveToMyFizzlink(id, new FetchObjectCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onData(Object data) {
				// 1. saved, 2. already saved, 3. file not found
				switch ((Integer) data) {
					// Any other code shows no toast at all.
					case 1:
						AlbusUtils.setToastView(context, "Fizzlink saved");
						break;
					case 2:
						AlbusUtils.setToastView(context, "Already saved");
						break;
					case 3:
						AlbusUtils.setToastView(context, "File not found");
						break;
				}
			}

			@Override
			public void onError() {
				AlbusUtils.setToastView(context, "Error saving fizzlink");
			}
		});

	}
}
