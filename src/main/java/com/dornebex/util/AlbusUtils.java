/*
 * Static helpers shared by the app's screens: an input filter for text fields, file copying and
 * size checks, clipboard and display helpers, relative-time and duration text for chat and call
 * lists, JSON contact parsing, HTML-to-Spanned with drawable emoticons, storage mount discovery,
 * and routing of links and streams to activities. Most methods stand alone, but a few chain:
 * getMimeIcon passes getmimetype's result to getDrawableForMimetype, both getLastTimeActivities
 * overloads delegate to getTimeActivity, getSpannedText strips tags with removeUnecessaryHtmlTag
 * first, and videoPropertyCheckBeforeSend relies on fileSizeExceedCheck. The only shared class
 * state is the host list read by tryOpenBrowser.
 */
package com.dornebex.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.os.EnvironmentCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Time;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.browser.InAppBrowserActivity;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.bradera.R;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbusUtils {

	private static final String TAG = "Utils";

	/**
	 * Hosts that tryOpenBrowser sends to an external viewer; each entry is compared for exact
	 * equality with the lowercased host, so entries must be written in lower case.
	 */
	private static String[] mDontOpenInBrowser = {
		"play.google.com",
		"mail.google.com"
	};
	
	/**
	 * InputFilter whose behaviour is fixed by the mode given at construction: letters and digits
	 * plus a per-mode symbol set are kept, except in phone mode, where every character is kept and
	 * only a leading '0' is dropped.
	 */
	public static class AllLower implements InputFilter {
		public final static int MODE_NONE = 0;
		public final static int MODE_EMAIL = 1;
		public final static int MODE_USERNAME = 2;
		public final static int MODE_PHONE_NUMBER = 3;

		private int mMode = MODE_NONE;
		private String mAllowCharacterEmail = "@._-+%";
		private String mAllowCharacterUsername = "@_";

		public AllLower(int mode) {
			mMode = mode;
		}

		/**
		 * Character.isLetterOrDigit accepts any Unicode letter or digit in every mode, not only
		 * ASCII; a symbol passes only if it is in the mode's set, so MODE_NONE and unknown modes
		 * reject all symbols. filter never calls this in phone mode.
		 */
		private boolean isCharAllowed(char source, int dstart) {
			if (Character.isLetterOrDigit(source)) {
				return true;
			} else {
				switch (mMode) {
				case MODE_EMAIL:
					if (mAllowCharacterEmail.contains((source+""))) {
						return true;
					}
					break;
				case MODE_USERNAME:
					if (mAllowCharacterUsername.contains((source+""))) {
						return true;
					}
					break;
				case MODE_NONE:
				case MODE_PHONE_NUMBER:
				default:
				}
			}

			return false;
		}

		/**
		 * Returning null tells the framework to keep the inserted text as typed. Returning the
		 * builder replaces it with only the accepted characters. In phone mode, a '0' that would
		 * become the number's first character is dropped; the rest of the text is kept.
		 */
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			Log.d(TAG, "Filter:"+source+" "+start+" "+end+" "+dstart+" "+dend);
			// Turns false on the first rejected or dropped character. Example in email mode:
			// inserting "a#b" rejects '#', so the builder "ab" replaces the insertion.
			boolean keepOriginal = true;
			StringBuilder sb = new StringBuilder(end - start);
			for (int i = start; i < end; i++) {
				Character c = source.charAt(i);
				if (mMode == MODE_PHONE_NUMBER) {
					// Only the first inserted character counts, and only when the insertion lands
					// at position 0: pasting "0123" into an empty field gives "123", while typing
					// "0" after existing digits keeps it.
					if (dstart == 0 && i == start && c.equals('0')) {
					 	keepOriginal = false;
					 	continue;
					}
					sb.append(c);
				}else if (isCharAllowed(c, dstart)){
					Log.d(TAG, "Allow:"+c);
					sb.append(c);
				}
				else {
					Log.d(TAG, "Dont Allow:"+c);
					keepOriginal = false;
				}
			}

			if (keepOriginal)
				return null;
			else {
				return sb;
			}
		}
	}

	/**
	 * Overwrites dst with src in 1 KB chunks. Returns false only when either file is null;
	 * otherwise it returns true or throws the IOException raised while opening, reading, writing
	 * or closing.
	 */
	public static boolean copyFileUsingFileStreams(File src, File dst) throws IOException {
		if (src==null || dst==null)
			return false;
		
	    InputStream input = null;
	    OutputStream output = null;
	    try {
	        input = new FileInputStream(src);
	        output = new FileOutputStream(dst);
	        byte[] buf = new byte[1024];
	        int bytesRead;
	        // read returns -1 at end of stream, which ends the loop.
	        while ((bytesRead = input.read(buf)) > 0) {
	            output.write(buf, 0, bytesRead);
	        }
	    } finally {
	        if (input != null) input.close();
	        if (output != null) output.close();
	    }
		return true;
	}
	
	@SuppressLint("NewApi")
	public static boolean copyToClipboard(Context context, String text){
		boolean result = false;
		try{
		    // Before Honeycomb only the text-based clipboard exists; later the ClipData label is
		    // the app_name string. Any exception, including a null service, makes the result
		    // false.
		    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
		        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		        clipboard.setText(text);
		    } else {
		        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		        android.content.ClipData clip = android.content.ClipData.newPlainText(context.getString(R.string.app_name), text);
		        clipboard.setPrimaryClip(clip);
		    }
		    result = true;
		}catch(Exception ex){
			result = false;
		}
		return result;
	}
	
	/**
	 * Divides by display density: 48 px at density 2.0 gives 24 dp.
	 */
	public static float dpFromPx(Context cont, float px){
	    return px / cont.getResources().getDisplayMetrics().density;
	}
	
	@SneakyThrows
	public static String editTransparency(double alpha, String color) {
		if(( (alpha < 0) || (alpha > 1))) {
			throw new Exception("alpha must be range from 0-1.");
		} else if(!color.startsWith("#")) {
			throw new Exception("invalid hex string format. must be started with '#'.");
		} else if( !((color.length() == 9) || (color.length() == 7))) {
			throw new Exception("invalid hex string format. (#AARRGGBB or #RRGGBB).");
		}

		// Alpha is rounded to two decimals, then scaled to 0–255 and rounded: 0.5 gives
		// Math.round(127.5) = 128, hex "80"; 0.02 gives 5, hex "5", padded to "05".
		alpha = Math.round(alpha * 100);
		alpha = alpha / 100;
		alpha = (int) Math.round((255 * alpha));
		String alpha_hex = Integer.toHexString((int) alpha);
		alpha_hex = (alpha_hex.length() == 1) ? ("0" + alpha_hex) : alpha_hex;
		// For #AARRGGBB the old alpha digits are dropped, for #RRGGBB only the '#'. Example: alpha
		// 1.0 on "#80FF0000" gives "#ffFF0000", since toHexString writes lower case.
		color = (color.length() == 9) ? color.substring(3) : color.substring(1);
		color = "#" + alpha_hex + color;
		return color;
	}

	/**
	 * Returns true when the file length in whole kilobytes, truncated, is strictly below
	 * sizeLimitInKB. Example: 1536 bytes is 1 KB, so a limit of 2 gives true. A missing file has
	 * length 0 and so gives true for any positive limit.
	 */
	public static boolean fileSizeExceedCheck(String filePath, long sizeLimitInKB) {
		boolean exceed = false;
		File file = new File(filePath);
		long filesize = file.length() / 1024;
		Log.d(TAG, "fileSizeExceedCheck:" + filesize + " " + sizeLimitInKB);
		if (filesize < sizeLimitInKB)
			exceed = true;
		return exceed;
	}

	public static String getDate(){
        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm, dd MMM yyyy");
        java.util.Date currentDate = new java.util.Date();
        return formatter.format(currentDate);
	}
	
	public static int getDisplayHeight(Context ctx){
		int height = 0;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Pixel size of the default display as reported by Display; getDisplayWidth below works
        // the same way.
        height = display.getHeight();  // deprecated
		return height;
	}
	
	public static int getDisplayWidth(Context ctx){
		int width = 0;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();  // deprecated
		return width;
	}

	public static Drawable getDrawableForMimetype(Uri data, String mimeType, Context context) {
		if (mimeType == null)
			return null;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, mimeType);
		// Only activities that accept the default category are returned; the icon of the last
		// entry in the returned list is used. Null when mimeType is null or nothing matches.
		List<ResolveInfo> matches = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (matches != null && matches.size() > 0) {
			final ResolveInfo resolveInfo = matches.get(matches.size() - 1); // Last one
			return resolveInfo.loadIcon(pm);
		}
		return null;
	}

	public static String getFileSize(File file) {
		String fsize = Utils.getFileSize(file.length());
		return fsize;
	}

	public static String getFileSize(int i) {
		return Utils.getFileSize(i);
	}

	/**
	 * Seconds to "H:M:SS", "M:SS" or "0:SS"; hours and minutes get two digits only above 9, so
	 * minutes after an hour are not padded. Example: 3725 gives 1 h, 2 min, 5 s, so "1:2:05"; 125
	 * gives "2:05"; 7 gives "0:07".
	 */
	public static String getHistoryCallTime(long tSec)
	{
		String ret = "";
		String fmt = "%01d";
		long tHour = tSec / 3600;
		long tMin = (tSec % 3600) / 60;
		tSec = tSec % 60;
		if(tHour > 9) fmt = "%02d";
		String fHour = fmt;
		fmt = "%01d";
		if(tMin > 9) fmt = "%02d";
		String fMin = fmt;
		if(tHour > 0){
			ret = String.format(fHour+":"+fMin+":%02d", tHour, tMin, tSec);
		}
		else if(tMin > 0){
			ret = String.format(fMin+":%02d", tMin, tSec);
		}
		else ret = String.format("0:"+"%02d", tSec);
		return ret;
	}

	public static int getIconFileThumb(String filePath) {
		int iconFileThumb = getIconFileThumbFromType(Utils
				.getFileTypeFromPath(filePath));
		return iconFileThumb;
	}

	/**
	 * Maps type codes from Utils.getFileTypeFromPath to drawable resource ids; code 3 and any
	 * unlisted code keep the initial default id.
	 */
	public static int getIconFileThumbFromType(int type) {
		int iconFileThumb = 2131232251;
		switch (type) {
		case 1:
			iconFileThumb = 2131232252;
			break;
		case 2:
			iconFileThumb = 2131232249;
			break;
		case 4:
			iconFileThumb = 2131232253;
			break;
		case 5:
			iconFileThumb = 2131232250;
			break;
		case 6:
			iconFileThumb = 2131232254;
			break;
		case 7:
			iconFileThumb = 2131232255;
			break;
		case 8:
			iconFileThumb = 2131232248;
			break;
		default:
			break;
		}
		return iconFileThumb;
	}
	
	public static String getLastTimeActivities(long timestamp, Context context) {
		long mNow = System.currentTimeMillis();
		return getTimeActivity(mNow, timestamp, context);
	}

	public static String getLastTimeActivities(String timeStamp, Context context) {
		long mNow = System.currentTimeMillis();
		long ts = 0;
        try{
        	ts = Long.parseLong( timeStamp, 10 );
        }catch (NumberFormatException e){}
		return getTimeActivity(mNow, ts, context);
	}

	public static String getLastChatTimeActivities(String timeStamp, Context context, boolean setOnMin) {
		long mNow = System.currentTimeMillis();
		String result = "";
		long ts = 0;
        try{
        	ts = Long.parseLong( timeStamp, 10 );
        }catch (NumberFormatException e){}
		// Elapsed time is split into units, but days are taken modulo 12 and months count whole
		// 12-day blocks. Example: 13 days gives months 1 and "%d %b %Y, %H:%M"; 9 days gives days
		// 9 and falls to the final "%d %b, %H:%M" branch.
		long diff = mNow - ts;
		//hitung
		long diff_in_seconds = diff / 1000;
		long seconds = diff_in_seconds % 60;
		diff_in_seconds /= 60;
		long minutes = diff_in_seconds % 60;
		diff_in_seconds /= 60;
		long hours = diff_in_seconds % 24;
		diff_in_seconds /= 24;
		long days = diff_in_seconds % 12;
		diff_in_seconds /= 12;
		long months = diff_in_seconds;
		
		//get date from ts
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ts);
		//get day
		Calendar calendartoday = Calendar.getInstance();
		calendartoday.setTimeInMillis(mNow);
		
		// android.text.format.Time renders ts in the default time zone with strftime-style
		// patterns.
		Time time = new Time();
		time.set(ts);
		
		String JUST_NOW = context.getResources().getString(R.string.just_now);
		String[] DAYS = context.getResources().getStringArray(R.array.days);
		if(months >= 1){
			result = time.format("%d %b %Y, %H:%M");
		} else if(days <= 7) {
			if(days >= 1 && days <= 7){
				// Calendar.DAY_OF_WEEK runs from 1 to 7, so the days array must have at least
				// eight entries; index 0 is never read.
				result = DAYS[calendar.get(Calendar.DAY_OF_WEEK)] + " " +time.format("%H:%M");
			} else if(hours < 1) {
				// With setOnMin, under an hour shows minutes, with "s" appended in English when
				// above one, "1 " plus the unit at exactly one, and just_now below a minute,
				// returned directly. Without it the clock time is shown.
				if(setOnMin){
					if(minutes > 1)
						if(isLocale("en"))
							result = String.valueOf(minutes) + " " + context.getString(R.string.real_call_min) + "s";
						else
							result = String.valueOf(minutes) + " " + context.getString(R.string.real_call_min);
					else if(minutes == 1)
						result = "1 " + context.getString(R.string.real_call_min);
					else return JUST_NOW;
				} else
					result = time.format("%H:%M");
			} else {
				// Between one hour and one day, the weekday is added only when the message's
				// weekday differs from today's. Example: sent at 23:30, now 01:00 the next day, 1
				// h 30 min elapsed, so weekday plus "23:30".
				int mDay = calendartoday.get(Calendar.DAY_OF_WEEK);
				int mStartDay = calendar.get(Calendar.DAY_OF_WEEK);
				if(mDay != mStartDay){
					result = DAYS[calendar.get(Calendar.DAY_OF_WEEK)] + " " + time.format("%H:%M");
				} else {
					result = time.format("%H:%M");
				}
			}
		} else {
			result = time.format("%d %b, %H:%M");
		}
		return result;
	}

	/**
	 * Same unit split as getLastChatTimeActivities, without clock times except for same-day
	 * entries: 12 days or more gives "%d %b %Y", 8 to 11 days "%d %b", 1 to 7 days the weekday
	 * name, under an hour minutes or just_now. Example: 90 s gives minutes 1, so "1 " plus the
	 * minute string.
	 */
	private static String getTimeActivity(long mNow, long ts, Context context) {
		String result = "";
		long diff = mNow - ts;
		//hitung
		long diff_in_seconds = diff / 1000;
		long seconds = diff_in_seconds % 60;
		diff_in_seconds /= 60;
		long minutes = diff_in_seconds % 60;
		diff_in_seconds /= 60;
		long hours = diff_in_seconds % 24;
		diff_in_seconds /= 24;
		long days = diff_in_seconds % 12;
		diff_in_seconds /= 12;
		long months = diff_in_seconds;
		
		//get date from ts
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ts);
		//get day
		Calendar calendartoday = Calendar.getInstance();
		calendartoday.setTimeInMillis(mNow);
			
		Time time = new Time();
		time.set(ts);
		
		String JUST_NOW = context.getResources().getString(R.string.just_now);
		String[] DAYS = context.getResources().getStringArray(R.array.days);
		if(months >= 1){
			result = time.format("%d %b %Y");
		} else if(days > 7) {
			result = time.format("%d %b");
		} else {
			if(days >= 1 && days <= 7){
				result = DAYS[calendar.get(Calendar.DAY_OF_WEEK)];
			} else if(hours < 1) {
				if(minutes > 1)
					if(isLocale("en"))
						result = String.valueOf(minutes) + " " + context.getString(R.string.real_call_min) + "s";
					else
						result = String.valueOf(minutes) + " " + context.getString(R.string.real_call_min);
				else if(minutes == 1)
					result = "1 " + context.getString(R.string.real_call_min);
				else result = JUST_NOW;
			} else {
				int mDay = calendartoday.get(Calendar.DAY_OF_WEEK);
				int mStartDay = calendar.get(Calendar.DAY_OF_WEEK);
				if(mDay != mStartDay){
					result = DAYS[calendar.get(Calendar.DAY_OF_WEEK)];
				} else {
					result = time.format("%H:%M");
				}
			}
		}
		return result;
	}
	
	/**
	 * Expects {"contacts":[...]}; each entry becomes a User if it has "pin" or "name", and entries
	 * with neither are skipped. Null is returned for null or empty input, a missing "contacts"
	 * key, or any JSON error, even partway through, in which case the partial list is discarded.
	 */
	public static List getListUsersFromJSON(String data){
		if(data != null && data.length() > 0){
			try{
				JSONObject jsonData = new JSONObject(data);
				if(jsonData.has("contacts")){
					JSONArray array = jsonData.getJSONArray("contacts");
					List members = new ArrayList();
					for(int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						User user = new User();
						boolean ok = false;
						if(obj.has("pin")) { 
							user.setId(obj.getString("pin"));
							ok = true; 
						}
						if(obj.has("name")) {
							user.setName(obj.getString("name"));
							ok = true;
						}
						if(ok){
							members.add(user);
						}
					}
					return members;
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Spells a duration with unit strings from resources, starting at the largest non-zero unit
	 * and keeping the zero units after it. Values of 0 or 1 get the singular resource. Example:
	 * 3605 gives "1", hr, "0", min, "5", secs.
	 */
	public static String getMessageCallTime(long tSec, Context ctx)
	{
		String ret = "";
		String fmt = "%01d";
		long tHour = tSec / 3600;
		long tMin = (tSec % 3600) / 60;
		tSec = tSec % 60;
		if(tHour > 9) fmt = "%02d";
		String ftHour = fmt;
		fmt = "%01d";
		if(tMin > 9) fmt = "%02d";
		String ftMin = fmt;
		fmt = "%01d";
		if(tSec > 9) fmt = "%02d";
		String ftSec = fmt;
		String vHour = ctx.getString((tHour > 1) ? R.string.real_call_hrs : R.string.real_call_hr);
		String vMin = ctx.getString((tMin > 1) ? R.string.real_call_mins : R.string.real_call_min);
		String vSec = ctx.getString((tSec > 1) ? R.string.real_call_secs : R.string.real_call_sec);
		if(tHour > 0){
			ret = String.format(ftHour+" "+vHour+" "+ftMin+" "+vMin+" "+ftSec+" "+vSec, tHour, tMin, tSec);
		}
		else if(tMin > 0){
			ret = String.format(ftMin+" "+vMin+" "+ftSec+" "+vSec, tMin, tSec);
		}
		else ret = String.format(ftSec+" "+vSec, tSec);
		return ret;
	}

	public static Drawable getMimeIcon(String filepath, Context mContext) {
		// The whole path is lowercased before parsing, so the MIME lookup and the intent query
		// both see the lowercased form.
		filepath = filepath.toLowerCase(Locale.US);
		Uri data = Uri.parse(filepath);
		Log.d(TAG, "uri=" + data + " \n Path=" + filepath);
		String mimetype = getmimetype(data);
		return getDrawableForMimetype(data, mimetype, mContext);
	}

	public static String getPathFromPickFile(Context activity, Uri urinya) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			// Reads the MediaStore DATA column for the picked URI. Returns "" when there is no row
			// or on any exception, including a null cursor from query; the cursor is closed in
			// finally whenever it was opened.
			cursor = activity.getContentResolver().query(urinya, proj, null, null, null);
			if (cursor.moveToFirst()) {
				int idPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				return cursor.getString(idPath);
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	public static String getPathIfFileExists(String filepath) {
		File file = new File(filepath);
		// Empty files count as absent: a path is returned only for an existing file with length
		// above zero.
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * App types outside 2 to 7 give 0, which callers get as "no icon"; the other values are
	 * drawable resource ids.
	 */
	public static int getQuotedIcon(int apptype){
		int iconId = 0;
		switch(apptype){
		case 2:
			iconId = 2131232262;
			break;
		case 3:
			iconId = 2131232173;
			break;
		case 4:
			iconId = 2131232260;
			break;
		case 5:
			iconId = 2131232057;
			break;
		case 6:
			iconId = 2131232131;
			break;
		case 7:
			iconId = 2131232154;
			break;
		}
		return iconId;
	}

	public static Spanned getSpannedText(String text, final Context context){
		text = removeUnecessaryHtmlTag(text);
		// Each image source, minus ".png", is looked up as a drawable in the app's own package;
		// found drawables are bounded at half their minimum size, and unknown names give null.
		Spanned result = Html.fromHtml(text, new Html.ImageGetter(){

			public Drawable getDrawable(String str) {
				String pkName = context.getPackageName();
				String emoName = str.replace(".png", "");
				String emoId = "drawable/"+emoName;
				int id = context.getResources().getIdentifier(emoId, null, pkName);
				if(id != 0){
					Resources res = context.getResources();
					Drawable d = res.getDrawable(id);
		            d.setBounds(0, 0, d.getMinimumWidth() / 2, d.getMinimumHeight() / 2);

		            return d;
		        }
				return null;
			}
			
		}, null);

		return result;
	}
	
	/**
	 * The primary external storage path is always the first entry. Extra mounts are added only on
	 * KitKat and later, after filtering below.
	 */
	public static ArrayList getStorageAddresses(Context context) {
		ArrayList<String> storageAddresses = new ArrayList();
		storageAddresses.add(Environment.getExternalStorageDirectory().getPath());
		
		if (Utils.hasKitKat()) {
			List<String> mMounts = new ArrayList<String>();
			File[] fs;
			String output = "";
			if (Utils.hasKitKat()) {
				fs = context.getExternalFilesDirs(null);
				if (fs != null) {
					for (File dir : fs) {
						if (dir == null)
							continue;
						// Cuts the app-specific suffix:
						// "/storage/1a2b-3c4d/Android/data/pkg/files" becomes
						// "/storage/1a2b-3c4d". The primary volume's directory also appears here
						// and is kept only if the removable test passes.
						String path = dir.getPath().split("/Android")[0];
						boolean removable;
						try { 
							if (Utils.hasLollipop()) {
								removable = Environment
										.isExternalStorageRemovable(dir);
							} else {
								String state = EnvironmentCompat
										.getStorageState(dir);
								removable = Environment.MEDIA_MOUNTED
										.equals(state);
							}
						} catch (IllegalArgumentException e) {
							// Directories the platform rejects with IllegalArgumentException are
							// skipped rather than failing the whole scan.
							continue;
						}
						if (removable)
							mMounts.add(path);
					}
				}
			}
			
			// Used only when getExternalFilesDirs found nothing removable: the command's output is
			// read, split into lines, and the third space-separated field of each line is taken as
			// a mount point. Exceptions while running the command are printed and leave the output
			// empty.
			if (mMounts.isEmpty()) {
				try {
					ProcessBuilder execBuilder = new ProcessBuilder().command(
							"mount | grep /dev/block/vold").redirectErrorStream(
							true);
					Process process = execBuilder.start();
					process.waitFor();

					InputStream in = process.getInputStream();
					byte[] re = new byte[1024];
					while (in.read(re) != -1) {
						output = output + new String(re);
					}
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (!output.trim().isEmpty()) {
					String devicePoints[] = output.split("\n");
					for (String voldPoint : devicePoints) {
						String chunks[] = voldPoint.split(" ");
						String mountPoint = chunks[2];
						mMounts.add(mountPoint);
					}
				}
			}
			
			
			// Keeps on Marshmallow and later only paths ending in four hex digits, a dash and four
			// more, such as "/storage/1a2b-3c4d"; earlier, paths containing "ext" or "sdcard".
			// remove(i--) steps the index back so the element shifted into slot i is still
			// checked.
			if (Utils.hasM()) {
				for (int i = 0; i < mMounts.size(); i++) {
					if (!mMounts.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
						Log.d(TAG, mMounts.get(i) + " might not be extSDcard");
						mMounts.remove(i--);
					}
				}
			} else {
				for (int i = 0; i < mMounts.size(); i++) {
					if (!(mMounts.get(i).toLowerCase().contains("ext") || mMounts.get(i).toLowerCase().contains("sdcard"))) {
						Log.d(TAG, mMounts.get(i) + " might not be extSDcard");
						mMounts.remove(i--);
					}
				}
			}
			for (String m : mMounts) {
				if (m != null && m.length() > 0)
					storageAddresses.add(m);
			}
		
		}
		return storageAddresses;
	}


	public static String getURIPathIfExists(String file_path) {
		if(!file_path.contains("file://")) file_path = "file://"+file_path;
		file_path = file_path.replaceAll(" ", "%20"); //a space can't transported
		Uri file_uri = Uri.parse(file_path);
		File file = new File(file_uri.getPath());
		if(file.exists() && file.length() > 0) return file.getAbsolutePath();
		return null;
	}

	public static String getmimetype(Uri uri) {
		return Utils.getmimetype(uri);
	}

	public static void gotoBraderaPS(Context ctx) {		
		Uri uri = Uri.parse("market://details?id=com.bradera");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				 Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Tries the store app's market: link first and falls back to the web listing when no
		// activity handles it; the fallback start is not guarded, so it can still throw.
		try {
			ctx.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.bradera")));
		}
		return;
	}

	public static boolean isEmailValid(CharSequence email) {
	    return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isLocale(String myStr){
		// Compares only the language code, such as "en", so every country variant of a language
		// matches.
		if(Locale.getDefault().getLanguage().equals(myStr)) return true;
		return false;
	}

	public static boolean isLongText(String text) {
		Log.d(TAG, "isLongText:"+text);
		byte[] textByte;
		try {
			// Measured in UTF-8 bytes, not characters: 400 characters of a three-byte script make
			// 1200 bytes and count as long, though fewer than 1024 characters.
			textByte = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			textByte = text.getBytes();
			e.printStackTrace();
		}
		int textSize = textByte.length;
		if (textSize > 1024)
			return true;
		else
			return false;
	}
	
	/**
	 * The active network counts when connected, connecting or available; otherwise network types 0
	 * and 1 are checked directly. Any exception is logged and leaves the result false.
	 */
	public static boolean isNetworkAvailable(Context mContext){
		if(mContext == null) return false;
		boolean isNetAvail = false;
		ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connec != null) {
			try{
				NetworkInfo netinf = connec.getActiveNetworkInfo();
				if ( netinf != null && (netinf.isConnectedOrConnecting() || netinf.isAvailable())) {
					isNetAvail = true;
					Log.d(TAG, ">>> NETWORK AVAILABLE");
				}
				else{
					netinf = connec.getNetworkInfo(0); //MOBILE
					if(netinf != null && netinf.isConnectedOrConnecting()){
						isNetAvail = true;
						Log.d(TAG, "NO NETWORK AVAILABLE: FORCE USING MOBILE");
					}
					else {
						netinf = connec.getNetworkInfo(1); //WIFI						
						if(netinf != null && netinf.isConnectedOrConnecting()){
							isNetAvail = true;
							Log.d(TAG, "NO NETWORK AVAILABLE: FORCE USING WIFI");
						}
					}
					
				}
			}
			catch(Exception e){
				
				Log.d(TAG, "EXCEPTION IGNORE: " + e.getMessage());
			}
		}
		return isNetAvail;
	}

	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		long hours = (milliseconds / (1000*60*60));
		// Example: 3 725 000 ms gives 1 h, 2 min, 5 s, so "1:2:05", minutes unpadded; 65 000 ms
		// gives "1:05".
		long minutes = (milliseconds % (1000*60*60)) / (1000*60);
		long seconds = ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){ 
			secondsString = "0" + seconds;
		}else if(seconds >= 0){
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}
	
	public static String millisToMinute(long milliseconds) {
		// Minutes are not wrapped at 60: 3 725 000 ms gives "62:05".
		long minutes = (milliseconds / (1000 * 60));
		long seconds = ((milliseconds % (1000 * 60)) / 1000);

		return minutes + (seconds <= 9 ? ":0" : ":") + seconds;
	}
	
	public static float pxFromDp(Context cont, float dp){
	    // Multiplies by display density: 24 dp at density 2.0 gives 48 px.
	    return dp * cont.getResources().getDisplayMetrics().density;
	}

	public static String removeUnecessaryHtmlTag(String htmlText){
		// Only these exact spellings are removed; tags with other spacing or attributes are left
		// for Html.fromHtml, and the result is trimmed.
		String ret = htmlText.replace("<u>", "");
		ret = ret.replace("</u>", "");
		ret = ret.replace("<p dir=ltr>", "");
		ret = ret.replace("<p dir=\"ltr\">", "");
		ret = ret.replace("<p>", "");
		ret = ret.replace("</p>", "");
		ret = ret.replace("<font color =\"#000000\">", "");
		ret = ret.replace("</font>", "");
		ret = ret.trim();
		return ret;
	}
	
	public static void restartApp(Context context, boolean doSignout) {
		// On sign-out the current login state (5 when unset) is saved under the previous-state
		// key, the state is removed and the logout flag is set, each with its own commit so all
		// are written before the process exits.
		if (doSignout) {
			CatfishPreferences mSetting = CatfishService.getCatfishPreferences();
			int prevstate = mSetting.getInt("cfid_loginstate", 5);
			mSetting.edit().putInt("cfid_prev_loginstate", prevstate).commit();
			mSetting.edit().remove("cfid_loginstate").commit();
			mSetting.edit().putBoolean("logout_happen", true).commit();
			setToastView(context, context.getString(R.string.logout_bradera));
		}
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher intent clears the existing task, and System.exit then ends this process so
		// the relaunch starts fresh.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK); // relaunch this
		context.startActivity(i);
		System.exit(0);
	}
	
	public static void setActivityLocalization(ContextWrapper activity) {
		Locale mSystemLocale;
		String mSystemLang;

		mSystemLocale = Locale.getDefault();
		mSystemLang = mSystemLocale.getLanguage();
		
		Log.d(TAG, "... System Locale:" + mSystemLang);
		// The language picked on the language page, saved before its restart; without one the system's stays.
		Utils.tryUpdateLocalization(activity, PreferenceManager.getDefaultSharedPreferences(activity).getString("bradera_localization", null));
	}

	public static void setToastView(Context ctx, String message){
		if(ctx == null) return;
		// The message is padded with three spaces on each side, and the standard message TextView
		// is centered when it can be found; a null context does nothing.
		Toast toast = Toast.makeText(ctx, "   "+message+"   ", Toast.LENGTH_SHORT);
	    
		//center toast text
	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
	    if( v != null) v.setGravity(Gravity.CENTER);

	    toast.show();
	    
	}

	public static void tryOpenBrowser(Context context, String url) {
		tryOpenBrowser(context, Uri.parse(url));
	}

	/**
	 * With the in-app browser unticked in the settings, and for dial, mail and map schemes and hosts
	 * that match the list exactly, the link is handed to an external viewer. Everything else opens
	 * in the in-app browser. Subdomains of the listed hosts do not match.
	 */
	public static void tryOpenBrowser(Context context, Uri uri) {
		// The in-app browser is used when the preference is unset.
		boolean exeOpenBrowser = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AlbusModelObject.USE_IN_APP_WEB_BROWSER, true);
		Intent intent;

		if (exeOpenBrowser) {
			String scheme = uri.getScheme();
			if (scheme != null && !scheme.isEmpty()) {
				scheme = scheme.toLowerCase(Locale.US);
				Log.d(TAG, "... openWebBrowser:"+scheme);
				if (scheme.equals("tel") || scheme.equals("telp") || scheme.equals("tlp") || scheme.equals("mailto") || scheme.equals("geo")) {
					exeOpenBrowser = false;
				}
			}
		}

		if (exeOpenBrowser) {
			String host = uri.getHost();
			if (host != null && !host.isEmpty()) {
				host = host.toLowerCase(Locale.US);
				for (String dont : mDontOpenInBrowser) {
					if (dont.equals(host)) {
						exeOpenBrowser = false;
						break;
					}
				}
			}
		}

		if (exeOpenBrowser) {
			intent = new Intent(context, InAppBrowserActivity.class);
			intent.putExtra("page", 0);
			intent.putExtra("uridata", uri.toString());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri);
			// This key is the value of Browser.EXTRA_APPLICATION_ID; passing the package name lets
			// a browser reuse the same window for links from this app.
			intent.putExtra("com.android.browser.application_id", context.getPackageName());
		}
		context.startActivity(intent);
	}

	public static void tryPlayFizzLiveStream(Context context, Uri uri) {
		if (uri != null) {
			String cflsId = "";
			int cflsPort = 0;
			String cflsStream = "";
			
			cflsId = uri.getHost();
			cflsPort = uri.getPort();
			cflsStream = uri.getPath();
			
			if (cflsId != null && cflsStream != null) {
				String streamUrl = "http://";
				
				streamUrl += cflsId.toLowerCase(Locale.US);

				if (cflsPort != -1) {
					streamUrl = streamUrl + ":" + String.valueOf(cflsPort);
				}

				streamUrl += cflsStream;

				Intent play = new Intent(context, MusicPlayerActivity.class);
				play.putExtra("cflsuri", streamUrl);
				context.startActivity(play);
			}
		}
	}

	/**
	 * Duration comes from metadata in whole seconds; fileSizeExceedCheck is true when the size is
	 * below its limit. Over 120 s: 500 MB or more gives 4, 150 to 500 MB gives 1, under 150 MB
	 * gives 2. Up to 120 s: the same, except under 150 MB gives 0 if the file exists, else 3.
	 */
	public static int videoPropertyCheckBeforeSend(String uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(uri);
		String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int videoTime = Integer.parseInt(s) / 1000;
		int ok = 4;
		if (videoTime > 120) {
			if (fileSizeExceedCheck(uri, 500 * 1024)) { // 500 MB
				if(!fileSizeExceedCheck(uri, 150 * 1024)){ // 150 MB
					ok = 1;
				} else {
					ok = 2;
				}
			}
		} else {
			if (fileSizeExceedCheck(uri, 500 * 1024)) { // 500 MB
				if(!fileSizeExceedCheck(uri, 150 * 1024)){ // 150 MB
					ok = 1;
				} else {
					File f = new File(uri);
					ok = f.exists() ? 0 : 3;
				}
			}
		}
		return ok;
	}
	
}
