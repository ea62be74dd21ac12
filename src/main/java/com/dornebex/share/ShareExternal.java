package com.dornebex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;

/**
 * Shares messages, files, links and fizzlinks with other apps through the system chooser.
 */
public class ShareExternal {

	public static final String TAG = ShareExternal.class.getSimpleName();

	private static final String FIZZLINK_URL = "http://fizz.id/";
	private static final String CHANNEL_URL = "http://channel.bradera.com/";

	/** Plain text (a link, a message) to any app that takes text. */
	public static void shareExternalPlainText(String text, Activity activity) {
		if (activity == null || text == null) return;
		Log.d(TAG, "... shareExternalPlainText:" + text);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * A file of the given type (a Utils.FILE_TYPE_* code, see getDataType) to any app that takes
	 * it. A missing file shares nothing.
	 */
	public static void shareExternal(int dataType, String filePath, Activity activity) {
		if (activity == null || filePath == null || filePath.isEmpty()) return;
		File file = new File(filePath);
		if (!file.exists()) {
			Log.d(TAG, "... shareExternal file not found:" + filePath);
			return;
		}
		String mime = Utils.getmimetypeFromExtension(Utils.getExtension(filePath));
		if (mime == null) {
			switch (dataType) {
				case Utils.FILE_TYPE_IMAGE:
					mime = "image/*";
					break;
				case Utils.FILE_TYPE_VIDEO:
					mime = "video/*";
					break;
				case Utils.FILE_TYPE_AUDIO:
				case Utils.FILE_TYPE_VOICE:
					mime = "audio/*";
					break;
				default:
					mime = "*/*";
					break;
			}
		}
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mime);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/** Shortens the fizzlink through the server, then shares the short link as text. */
	public static void shareFizzlinkToExternal(final String slink, final Activity activity, Bradera bradera) {
		if (slink == null || bradera == null) return;
		bradera.getShortedLink(slink, new Callback.FetchShortedLink() {
			@Override
			public void onData(String shortedMessage) {
				shareExternalPlainText(shortedMessage, activity);
			}

			@Override
			public void onError() {
				Log.d(TAG, "... shareFizzlinkToExternal error:" + slink);
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	/** The local file of a message: its data file, else its image, else its voice file; null if none. */
	public static String getFilePathFromMessage(Message msg) {
		if (msg == null) return null;
		String result = msg.getDataFilePath();
		if (result == null || result.isEmpty()) result = msg.getImageFilePath();
		if (result == null || result.isEmpty()) result = msg.getVoiceFilePath();
		if (result == null || result.isEmpty()) return null;
		return result;
	}

	/** The Utils.FILE_TYPE_* code of a file path. */
	public static int getDataType(String filePath) {
		return Utils.getFileTypeFromPath(filePath);
	}

	/** Whether the fizzlink's file is on this device. */
	public static boolean isFileExist(Fizzlink fizz) {
		if (fizz == null || fizz.getFilePath() == null || fizz.getFilePath().isEmpty()) return false;
		return new File(fizz.getFilePath()).exists();
	}

	/**
	 * The text of a channel post to share: its title and text and the link of its file; shared
	 * outside the app it also carries the channel's link.
	 */
	public static String buildChannelMessageShareExternal(Context context, Message msg, String channelNic, boolean external) {
		StringBuilder sb = new StringBuilder();
		if (msg.getTitle() != null && !msg.getTitle().isEmpty()) {
			sb.append(msg.getTitle()).append("\n");
		}
		if (msg.getText() != null && !msg.getText().isEmpty()) {
			sb.append(msg.getText()).append("\n");
		}
		if (msg.getSlink() != null && !msg.getSlink().isEmpty()) {
			sb.append(FIZZLINK_URL).append(msg.getSlink()).append("\n");
		}
		if (external && channelNic != null && !channelNic.isEmpty()) {
			sb.append(CHANNEL_URL).append(channelNic);
		}
		return sb.toString().trim();
	}
}
