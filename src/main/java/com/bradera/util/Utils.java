package com.bradera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: platform version checks, file names and types, JSON fields of a message, sizes,
 * dates and the manifest meta-data the library reads.
 */
public class Utils {
	private static final String TAG = "Utils";

	/**
	 * File type codes. They are stored in the "datatype" column and compared as plain numbers:
	 * 1 image, 2 audio, 3 voice, 4 pdf, 5 document, 6 video, 7 archive, 8 apk, 0 any other file.
	 */
	public static final int FILE_TYPE_UNKNOWN = 0;
	public static final int FILE_TYPE_IMAGE = 1;
	public static final int FILE_TYPE_AUDIO = 2;
	public static final int FILE_TYPE_VOICE = 3;
	public static final int FILE_TYPE_PDF = 4;
	public static final int FILE_TYPE_DOC = 5;
	public static final int FILE_TYPE_VIDEO = 6;
	public static final int FILE_TYPE_ZIP = 7;
	public static final int FILE_TYPE_APK = 8;

	private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
	private static final String[] AUDIO_EXT = {".mp3", ".m4a", ".wav", ".flac", ".wma", ".ogg", ".aac", ".mid", ".midi"};
	private static final String[] VOICE_EXT = {".amr"};
	private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".flv", ".avi", ".mov", ".mpg", ".mpeg", ".m4v"};
	private static final String[] PDF_EXT = {".pdf"};
	private static final String[] DOC_EXT = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".rtf", ".odt", ".csv"};
	private static final String[] ZIP_EXT = {".zip", ".rar", ".7z", ".tar", ".gz"};
	private static final String[] APK_EXT = {".apk"};

	private static final Random sRandom = new Random();

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasLollipopMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean hasM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasOreo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	/**
	 * Reads one field of a JSON message text. Returns null when the text is no JSON object or has
	 * no such field.
	 */
	public static String getSlinkFromJson(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has(key) || obj.isNull(key)) {
				return null;
			}
			return obj.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Escaped quotes inside the values of a JSON text become the quote substitute U+EAAA, which the
	 * readers turn back into quotes, so the stored text holds only its structural quotes.
	 */
	public static String getSafeQuoteJSON(String json) {
		if (json == null) {
			return null;
		}
		return json.replace("\\\"", "\uEAAA");
	}

	/**
	 * The extension of a name or path with its dot, as written (".jpg"), or null when it has none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		if (dot < 0 || dot < slash || dot == path.length() - 1) {
			return null;
		}
		return path.substring(dot);
	}

	public static String getFileNameFromPath(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The file type code of a path, a file name or an extension. */
	public static int getFileTypeFromPath(String path) {
		String ext = getExtension(path);
		if (ext == null) {
			return FILE_TYPE_UNKNOWN;
		}
		ext = ext.toLowerCase(Locale.US);
		if (contains(IMAGE_EXT, ext)) return FILE_TYPE_IMAGE;
		if (contains(AUDIO_EXT, ext)) return FILE_TYPE_AUDIO;
		if (contains(VOICE_EXT, ext)) return FILE_TYPE_VOICE;
		if (contains(PDF_EXT, ext)) return FILE_TYPE_PDF;
		if (contains(DOC_EXT, ext)) return FILE_TYPE_DOC;
		if (contains(VIDEO_EXT, ext)) return FILE_TYPE_VIDEO;
		if (contains(ZIP_EXT, ext)) return FILE_TYPE_ZIP;
		if (contains(APK_EXT, ext)) return FILE_TYPE_APK;
		return FILE_TYPE_UNKNOWN;
	}

	public static int getFileTypeFromFileName(String fileName) {
		return getFileTypeFromPath(fileName);
	}

	public static int getFileTypeFromExtension(String extension) {
		return getFileTypeFromPath(extension);
	}

	/** Images, audio, voice and video: the files that have a thumbnail or a player. */
	public static boolean isMultimediaFile(String path) {
		int type = getFileTypeFromPath(path);
		return type == FILE_TYPE_IMAGE || type == FILE_TYPE_AUDIO || type == FILE_TYPE_VOICE
				|| type == FILE_TYPE_VIDEO;
	}

	/**
	 * Maps a PoolDataUploadExecutor.PoolDataType ordinal to the file type code of a message.
	 */
	public static int poolDataTypeToFileType(int poolDataType) {
		switch (poolDataType) {
		case 2: // VOICE
			return FILE_TYPE_VOICE;
		case 3: // AUDIO
			return FILE_TYPE_AUDIO;
		case 4: // IMAGE
		case 5: // TOPIC_IMAGE
		case 7: // FRIEND_PP
			return FILE_TYPE_IMAGE;
		case 8: // VIDEO
			return FILE_TYPE_VIDEO;
		default:
			return FILE_TYPE_UNKNOWN;
		}
	}

	private static boolean contains(String[] list, String ext) {
		for (String s : list) {
			if (s.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** A size in bytes for people: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
	public static String getFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1f KB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.1f MB", mb);
		}
		return String.format(Locale.US, "%.1f GB", mb / 1024.0);
	}

	/** The mime type of an extension (with or without its dot), or null when it is unknown. */
	public static String getmimetypeFromExtension(String extension) {
		if (extension == null) {
			return null;
		}
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
	}

	public static String getmimetype(Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = uri.getPath() != null ? uri.getPath() : uri.toString();
		return getmimetypeFromExtension(getExtension(path));
	}

	/** Adds the extension of the mime type to a name that has none. */
	public static String buildFileName(String name, String mimeType) {
		if (name == null) {
			return null;
		}
		if (getExtension(name) != null || mimeType == null) {
			return name;
		}
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		if (ext == null || ext.isEmpty()) {
			return name;
		}
		return name + "." + ext;
	}

	/** A file name with every character other than letters, digits, '.', '-' and '_' made '_'. */
	public static String getSafeFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replaceAll("[^A-Za-z0-9._\\-]", "_");
	}

	/** Seconds since the epoch in the given date format. */
	public static String getTimeAndDate(long seconds, String format) {
		return getTimeAndDate(seconds, format, false);
	}

	public static String getTimeAndDate(long millis) {
		return getTimeAndDate(millis, "dd MMMM yyyy HH:mm", true);
	}

	public static String getTimeAndDate(long time, String format, boolean inMillis) {
		long ms = inMillis ? time : time * 1000L;
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(ms));
	}

	public static String getUnicodeString(byte[] utf8) {
		try {
			return new String(utf8, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(utf8);
		}
	}

	/** A random number from min to max, both included. */
	public static int getRandom(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + sRandom.nextInt(max - min + 1);
	}

	/** The heap this process may use, in bytes. */
	public static int getMaxMemory() {
		return (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
	}

	/** The memory class of the device in megabytes. */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimension(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getSystemDimension(context, "navigation_bar_height");
	}

	private static int getSystemDimension(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static void showMessage(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * The app's code for a language: the language as java.util.Locale reports it, so it compares
	 * equal with Locale.getDefault().getLanguage() ("id" gives "in", "jv" gives "jw").
	 */
	public static String getCFLocalization(String rawLocale) {
		return new Locale(rawLocale).getLanguage();
	}

	/** Makes the language the default one and applies it to the app's resources. */
	public static void tryUpdateLocalization(Context context, String localization) {
		if (context == null || localization == null) {
			return;
		}
		Locale locale = new Locale(localization);
		Locale.setDefault(locale);
		Resources res = context.getApplicationContext().getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/** The activity class that the manifest meta-data under the key names, or null. */
	public static Class getApplicationActivityClass(Context context, String applicationMetaDataKey) {
		try {
			String name = getMetaData(context).getString(applicationMetaDataKey);
			return Class.forName(name);
		} catch (Exception e) {
			Log.d(TAG, "getApplicationActivityClass " + applicationMetaDataKey + ": " + e);
		}
		return null;
	}

	/** The resource id that the manifest meta-data under the key holds, 0 when there is none. */
	public static int getApplicationResources(Context context, String applicationMetaDataKey) {
		try {
			return getMetaData(context).getInt(applicationMetaDataKey);
		} catch (Exception e) {
			Log.d(TAG, "getApplicationResources " + applicationMetaDataKey + ": " + e);
		}
		return 0;
	}

	/** The colour that the manifest meta-data under the key names. */
	public static int getApplicationResourcesColor(Context context, String applicationMetaDataKey) {
		return context.getResources().getColor(getApplicationResources(context, applicationMetaDataKey));
	}

	private static android.os.Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		return info.metaData;
	}

	/**
	 * Shares one fizzlink to a friend (to a group when toGroup) through SendsToActivity's share
	 * pages, as the fizzlink screen does; a requestCode above 0 asks for the result.
	 */
	public static void isOnlyOneFizzlink(boolean toGroup, android.app.Activity activity, com.dornebex.activity.FizzLink fizzlink, int requestCode) {
		android.content.Intent intent = new android.content.Intent().setClassName(activity, "com.dornebex.activity.SendsToActivity");
		intent.putExtra("page", toGroup ? com.dornebex.util.AlbusModelObject.PAGE_SELECT_GROUP : com.dornebex.util.AlbusModelObject.PAGE_SHARE_FIZZLINK);
		intent.putExtra("identity", 51);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, fizzlink.toJSONText());
		intent.putExtra("slink", true);
		intent.putExtra("slinkuri", fizzlink.getSimpleLink());
		intent.putExtra("id", fizzlink.getSenderPin());
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}
	/** Whether the signed-in user is a premium user, as the premium check stored it. */
	public static boolean isPremiumUser() {
		return com.bradera.service.PremiumUserManager.getSelfPremiumState() == com.bradera.service.PremiumUserManager.USER_IS_PREMIUM;
	}
}
