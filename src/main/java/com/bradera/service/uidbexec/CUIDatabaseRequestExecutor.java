/*
 * Runs one database request from the UI client, choosing the work by the operation given at
 * construction. It reads or writes the friend, group, chat, fizzlink and event storages, answers
 * the client with response objects, and hands network steps on by posting further executors to the
 * service handler. Many cases change fields of the shared message object before passing that same
 * object on, so those assignments must stay ahead of the post. Helpers delete files named by
 * cursor rows, export a conversation to a text file and decode a downsampled bitmap. The nested
 * runnable turns a long message into parts or an uploaded file.
 */
package com.bradera.service.uidbexec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;
import java.io.File;
import java.net.URI;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishChatAttachDLExecutor;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.ServiceERRORCode;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUIResponseErrorExecutor;
import com.bradera.pool.PoolDataStorage;
import com.bradera.pool.PoolPrivilegeExecutor;
import com.bradera.pool.LeaveOrDropTopicExecutor;
import com.bradera.backup.FizzlinkBackupExecutorV2;
import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.uisvcexec.UIClientNotifyMessageReadExecutor;
import com.bradera.svcpersistent.CommonMessageInfo;
import com.bradera.service.uiresponse.CUIGroupIsMuteResponse;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.service.uiresponse.CUIOnHasLastTimeStamp;
import com.bradera.service.uiresponse.CUISimpleResponse;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import com.bradera.pool.LongMessageUploadExecutor;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.pool.PoolLimitedDownloadExecutor;
import com.bradera.pool.PoolObjectData;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.P2PUploadExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.service.uisvcexec.UIClientSendLongMessageExecutor;
import com.bradera.service.uisvcexec.UIClientSendMessageConvKeyExecutor;
import com.bradera.service.uisvcexec.UpdateFriendExecutor;
import java.util.ArrayList;

/**
 * The fields run() relies on, mOperation, mIfclient and mIBinder, are not declared here; they are
 * inherited from the base executor, which both constructors fill through super.
 */
public class CUIDatabaseRequestExecutor extends com.bradera.service.uidbexec.CUIDatabaseExecutorBase
{
	public static final String PREFERENCE_NAME 					= "com.bradera.preference";
	
	private static final String TAG = "CUIDatabaseRequestExecutor";
	
	/**
	 * The request's payload. Only the four-argument constructor sets it, so an instance built with
	 * the three-argument one keeps null here, and any case or helper that reads a field of it
	 * would throw a NullPointerException.
	 */
	private CatfishMessageObject							message = null;

	public CUIDatabaseRequestExecutor(ICatfishUIBinder binder, ICatfishClientInterface icfi, CatfishMessageObject msg, DatabaseRequestOP dbreqOP)
	{
		super(binder, icfi, msg, dbreqOP);
		// The message is given to the base and also kept here, because run(), saveChatConversation
		// and saveConversation read it directly.
		message = msg;
	}

	public CUIDatabaseRequestExecutor(ICatfishUIBinder binder, ICatfishClientInterface icfi, DatabaseRequestOP dbreqOP)
	{
		super(binder, icfi, dbreqOP);
	}
	
	/**
	 * Asks the context's package manager for the display label of the given application and turns
	 * it into a String.
	 */
	public String applicationLabel(Context context, ApplicationInfo info)
	{
	    PackageManager packageManager = context.getPackageManager();
	    String applicationName = packageManager.getApplicationLabel(info).toString();
	    
	    return applicationName;
	}
	
	/**
	 * Each row of jsonValues is a key and value pair, and row i puts jsonValues[i][0] as key with
	 * jsonValues[i][1] as value. For example {{"a","1"},{"b","2"}} gives {"a":"1","b":"2"}. A
	 * later row with the same key replaces the earlier value, because JSONObject.put overwrites.
	 * An empty array gives "{}". Any exception, such as a row with fewer than two elements, is
	 * printed and null is returned, so callers must handle null.
	 */
	public String createActivityJson(String[][] jsonValues)
	{
	    JSONObject tempObj = null;
	    try
	    {
	        tempObj = new JSONObject();
	        for (int i = 0; i < jsonValues.length; i++)
	        	tempObj.put(jsonValues[i][0], jsonValues[i][1]);
	        return tempObj.toString();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * Treats column 0 of each row as a file path and deletes that file, returning true when at
	 * least one file existed and was removed. The loop reads exactly count rows from the first and
	 * moves once per pass, so count must not exceed the cursor's row count. The cursor is closed
	 * on every path, the empty one included, so the caller must not use it afterwards.
	 */
	public boolean deleteDataFiles(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	// An empty cursor returns false at once, before any move, so the loop below never reads a
    	// missing row.
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting files but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		// The cursor is moved to the first row explicitly, so rows are read from the start
		// whatever position the caller left it at.
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "deleted datafiles:" + cursor.getString(0));
			File f = new File(cursor.getString(0));
			// exists() is checked first, so a path that is already gone is passed over without
			// error and does not set hasDeleted.
			if (f.exists() && f.delete())
				hasDeleted = true;
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

	/**
	 * Same contract as deleteDataFiles (path in column 0, count rows read, cursor always closed,
	 * true only if a file was removed), applied to image files.
	 */
	public boolean deleteImageFiles(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting imagefiles but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "to deleted imagefile:" + cursor.getString(0));
			File f = new File(cursor.getString(0));
			if (f.exists() && f.delete())
				hasDeleted = true;
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

	public boolean deleteImageThumbs(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting imagethumbs but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "Deleting: " + cursor.getString(0));
			try
			{
				URI u = new URI(cursor.getString(0));
				File f = new File(u);
				if (f.exists() && f.delete())
					hasDeleted = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Error: See the log");
			}
			// The move sits outside the try, so the cursor advances even when a row's URI failed.
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

	/**
	 * Works by each row's "sequence" column rather than a path:
	 * LongMessageExecutor.deleteLongMessage removes the long-message files for that sequence. The
	 * result is true for any non-empty cursor, whether or not anything was removed, and false only
	 * when the cursor has no rows. count rows are read from the first, and the cursor is closed
	 * afterwards.
	 */
	public boolean deleteLongMessageFiles(Cursor cursor, int count)
	{
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting imagefiles but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "to deleted longmessage:" + cursor.getString(0));
			
			// Get the parameter for LongMessageExecutor to delete the long message files
			long sequence = cursor.getLong(cursor.getColumnIndex("sequence"));
			
			LongMessageExecutor.deleteLongMessage(sequence);
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return true;
	}

	/**
	 * Column 0 holds contact JSON. The pin of its first contact names the image file as <image
	 * dir>/img<pin>.jpg, so {"contacts":[{"pin":"AB12"}]} gives ".../imgAB12.jpg". When the JSON
	 * cannot be read, getContactPin returns "-" and the path becomes ".../img-.jpg". The delete
	 * result is not reported back, and the cursor is closed on both paths.
	 */
	public void deletePromoteFriendImage(Cursor cursor, int count)
	{
		if (cursor.getCount() <= 0)
		{
			Log.e(TAG, "Deleting promoted friend imagefiles but 0 files found.");
			cursor.close();
			return;
		}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			String fullPathName 
				= CatfishPhotoStorage.getImageStorageDir(getCatfishService().getApplicationContext()) + "/img" + getContactPin(cursor.getString(0)) + ".jpg";
			
			File f = new File(fullPathName);
			if (f.exists())
				f.delete();
			
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return;
	}

	/**
	 * Same contract as deleteDataFiles, applied to video file paths held in column 0.
	 */
	public boolean deleteVideoFiles(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting imagefiles but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "to deleted imagefile:" + cursor.getString(0));
			File f = new File(cursor.getString(0));
			if (f.exists() && f.delete())
				hasDeleted = true;
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

	/**
	 * Same contract as deleteDataFiles, applied to voice file paths held in column 0.
	 */
	public boolean deleteVoiceFiles(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting voicefiles but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "to deleted voicefile:" + cursor.getString(0));
			File f = new File(cursor.getString(0));
			if (f.exists() && f.delete())
				hasDeleted = true;
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

	/**
	 * The flag 0 asks the package manager for the installed applications without extra metadata.
	 * The list is returned raw and untyped, and its elements are ApplicationInfo objects.
	 */
	public List getApplicationList(Context context)
	{
	    PackageManager packageManager = context.getPackageManager();
	    List appList = packageManager.getInstalledApplications(0);

	    return appList;
	}
		
	/**
	 * Returns the "pin" of the first element of the "contacts" array, or "-" when that key is
	 * absent. Any parse or lookup error is logged and also leaves "-". An empty contacts array
	 * makes getJSONObject(0) throw, which likewise gives "-".
	 */
	public String getContactPin(String data)
	{
		String contactPIN = "-";
		try
		{
			JSONObject json = new JSONObject(data);
			if (json.has("contacts"))
			{
				JSONArray contactList = json.getJSONArray("contacts");
				contactPIN = contactList.getJSONObject(0).getString("pin");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Error: " + e.toString());
		}
		
		return contactPIN;
	}

	/**
	 * Decodes the image twice. The first pass reads only the bounds. The second decodes pixels
	 * with a power-of-two sample size that keeps each halved side at least 240. For example,
	 * 1000x800 halves to 500x400 (both ≥240, size 2), and 250x200 then fails on height, so the
	 * size stays 2 and the result is about 500x400. A 300x300 image gives size 1, its full size.
	 * If the file cannot be decoded, decodeFile returns null.
	 */
	public Bitmap rescaleBitmap(File targetImage)
	{
		   // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(targetImage.getAbsolutePath(), options);

		    // Calculate inSampleSize
		    final int REQ_WIDTH = 240;
		    final int REQ_HEIGHT = 240;
		    
		    // Raw height and width of image
		    int height = options.outHeight;
		    int width = options.outWidth;
		    int inSampleSize = 1;

		    // Both sides must stay at or above 240 after halving. 480x480 passes once, to 240x240
		    // and size 2, then stops because 120 is below 240.
		    while (width / 2 >= REQ_WIDTH && height / 2 >= REQ_HEIGHT)
		    {
		        final int halfWidth = width / 2;
		        final int halfHeight = height / 2;
		        width = halfWidth;
		        height = halfHeight;
		        
		        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		        // height and width larger than the requested height and width.
		        inSampleSize *= 2;
		    }
		
		    // Decode bitmap with inSampleSize set
		    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		    // The decoder takes inSampleSize as a divisor on each side, so size 2 reads every
		    // second pixel in each direction, a quarter of the pixels. ARGB_8888 keeps four bytes
		    // per pixel.
		    decodeOptions.inSampleSize = inSampleSize;
		    decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    Bitmap actualBitmap = BitmapFactory.decodeFile(targetImage.getAbsolutePath(), decodeOptions);
		                
		    return actualBitmap;
	}	

	
	/**
	 * Exports a chat cursor to <message.datafile_path>/<title>_(day.month.year).txt, replacing any
	 * file of that name. Only rows of type MESSAGE are written. Each entry is a "sender d/m/y h:m"
	 * line, then the text with newlines escaped as a literal \n, then an empty line. Rows are read
	 * with moveToNext from the cursor's current position, and the cursor is left open for the
	 * caller to close.
	 */
	public void saveChatConversation(Cursor data, String contact) {
		int pin_index = data.getColumnIndex("senderpin");
		int timestamp_index = data.getColumnIndex("timestamp");
		int message_index = data.getColumnIndex("message");
		int message_type_index = data.getColumnIndex("messagetype");
		Date d1 = new Date(System.currentTimeMillis());
		// Date.getMonth counts from 0 and getYear counts from 1900, hence the +1 and +1900. The
		// day is not zero-padded.
		int month = d1.getMonth()+1;
		int year = d1.getYear()+1900;
		int day = d1.getDate();
		String date = new String();
		date += String.valueOf(day) + "." + String.valueOf(month) + "." + String.valueOf(year);
		// Spaces and both slashes in the title become underscores. A title "Team A/B" gives
		// "Team_A_B_(d.m.y)", with the date parts as computed above.
		String filename = (message.title.replace(" ", "_").replace("/", "_").replace("\\", "_")  + "_(" + date + ")" ).replace(" ", "_");
		File f = new File(message.datafile_path + "/" + filename + ".txt");
		// The old file is removed so the export starts empty. A failed createNewFile is only
		// printed, and the FileWriter below creates the file again when it opens it.
		if(f.exists()) f.delete();
		try {
			f.createNewFile();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		new CatfishDataStorage(this.getCatfishService());
		while(data.moveToNext()) {
			// continue drops every row whose type is not MESSAGE, so those rows leave no trace in
			// the file.
			if(data.getInt(message_type_index) != CatfishRESTAPI.MessageType.MESSAGE.ordinal()) continue;
			String pin = CatfishService.getUserPIN();
			String sender;
			// The row's senderpin is compared with the own user PIN. An exact match is labelled
			// "You", and every other sender gets the contact name passed in.
			if(data.getString(pin_index).compareTo(pin) == 0) sender = "You";
			else sender = contact;
			String text = data.getString(message_index);
			Date d2 = new Date(data.getLong(timestamp_index));
			// Fields are written without zero padding, so day 3, month 7, 14:08 prints as
			// "3/7/<year> 14:8".
			String dtext = String.valueOf(d2.getDate()) + "/" + String.valueOf(d2.getMonth()+1) + "/" + String.valueOf(d2.getYear()+1900)
					+ " " + String.valueOf(d2.getHours()) + ":" + String.valueOf(d2.getMinutes());
			// A null text is written as a single space, so the entry keeps its line.
			if(text == null) text = " ";
			try {
				// The file is reopened in append mode for each row, so entries build up in cursor
				// order. An IOException on one row is printed and the loop goes on with the next.
				BufferedWriter buf = new BufferedWriter(new FileWriter(f, true));
			    buf.append(sender + " " + dtext + "\n" + text.replace("\n", "\\n") + "\n"); buf.newLine();
			    buf.close();
			} 
			catch(IOException e)
			{
			    e.printStackTrace();
			}
		}
	}
	
	/**
	 * Exports a group discussion cursor using the sendername, sequence and message columns.
	 * Sequence is read as a time in milliseconds for each entry's date. The file is
	 * <datafile_path>/<encoded title>_<time>.txt, replaced if present, and the result is shown as
	 * a toast. As in the chat export, the cursor is read from its current position and left open.
	 */
	public void saveConversation(Cursor data) {
		int sender_index = data.getColumnIndex("sendername");
		int time_index = data.getColumnIndex("sequence");
		int message_index = data.getColumnIndex("message");
		Calendar c =  Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String safeTitle;
		try {
			// URLEncoder turns characters that are not allowed in a file name into '+' or %XX, so
			// "a b/c" becomes "a+b%2Fc". The catch runs only if the UTF-8 charset were
			// unsupported.
			safeTitle = URLEncoder.encode(message.title, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			safeTitle = null;
		}
		// Fall back to replacing characters that are not allowed in file names
		if(safeTitle == null) safeTitle = message.title.replace(" ", "_").replace(":", "_").replace("/", "_").replace("\\", "_")
				.replace("?", "_").replace("%", "_").replace("*", "_").replace("|", "_").replace("\"", "_")
				.replace(">", "_").replace("<", "_");
		// The digits are joined without padding or separators. At 14:05 on day 7 of month 3, the
		// suffix is "_7" + "3" + year + "_14" + "5".
		String time = "_" + String.valueOf(day) + String.valueOf(month) + String.valueOf(year) + "_" +
				String.valueOf(hour) + String.valueOf(minute); 
		File f = new File(message.datafile_path + "/" + safeTitle + time + ".txt");
		if(f.exists()) f.delete();
		try {
			f.createNewFile();
			// Unlike the chat export, every row is written whatever its type.
			while(data.moveToNext()) {
				String sender = data.getString(sender_index);
				Date d = new Date(data.getLong(time_index));
				String text = data.getString(message_index) == null ? " " : data.getString(message_index).replace("\n", "\\n");
				String dtext = String.valueOf(d.getDate()) + "/" + String.valueOf(d.getMonth()+1) + "/" + String.valueOf(d.getYear()+1900)
						+ " " + String.valueOf(d.getHours()) + ":" + String.valueOf(d.getMinutes());
				// The file is reopened in append mode for each row. An IOException here ends the
				// loop and jumps to the failure toast.
				BufferedWriter buf = new BufferedWriter(new FileWriter(f, true));
			    buf.append(sender + " " + dtext + "\n" + text + "\n"); buf.newLine();
			    buf.close();
			}
			// The toast text is looked up by resource name in the "com.bradera" package at run
			// time, rather than through a generated resource id.
			int resource = getCatfishService().getResources().getIdentifier("conference_saved", "string", "com.bradera");
			CatfishService.signalToast(getCatfishService().getString(resource));
		} catch (IOException ex) {
			ex.printStackTrace();
			int resource = getCatfishService().getResources().getIdentifier("save_failed", "string", "com.bradera");
			CatfishService.signalToast(getCatfishService().getString(resource));
		}
	}

	/**
	 * Runs the database operation the caller asked for on the database thread and posts the answer
	 * to the client on the main handler. An operation without a case here is reported to the client
	 * as unhandled.
	 */
	@Override
	public void run() {
		// Without a running service the request is dropped quietly, and the client gets no answer
		// at all.
		CatfishService service = getCatfishService();
		if (service == null) return;
		// One friend storage per run is shared by all the friend, category and request cases.
		// Group cases build their own PoolDataStorage.
		FriendListDataStorage friends = new FriendListDataStorage(service);
		// Each case answers through postResponse or CatfishService.postToMainHandler, or sends no
		// answer. Cases that post a service executor do so after their local write.
		switch (mOperation) {
		case GET_MY_PROFILE: {
			Cursor c = friends.getMyProfile(message);
			// A response is built only while the client exists and has not finished.
			// transfromDBCursor is called before the close below, so whatever it needs from the
			// cursor is read here.
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.USER_PROFILE",
						mIfclient.transfromDBCursor(mOperation, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case SAVE_PROFILE: {
			// The || short-circuits: storeProfile runs only when setProfile returns false, and the
			// client gets true if either succeeded.
			boolean saved = friends.setProfile(message) || friends.storeProfile(message);
			// The client's answer reflects only the local save. The server update is queued
			// afterwards, and its outcome is not part of this answer.
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, saved));
			// The profile also goes to the server (/setpfitag), from which it is read back (/getpfitag).
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SETUSERPROFILE));
			break;
		}
		case SAVE_PROFILE_BYUSER: {
			// Same short-circuit as SAVE_PROFILE, through the manual-by-user variants, and no
			// server step is queued.
			boolean saved = friends.setProfileManualByUser(message) || friends.storeProfileManualByUser(message);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, saved));
			break;
		}
		case UPDATE_FRIENDPROFILE: {
			// The profile comes keyed by recipient; the friend table is updated by sender pin.
			message.senderpin = message.recipient;
			// The friend-profile update is signalled only when the storage reports that the row
			// changed.
			if (friends.updateFriendProfile(message))
				service.signalHasFriendProfileUpdate(message.recipient);
			break;
		}
		case ADDPENDINGREQ: {
			// The request is kept as pending; its recipient's name is fetched and the request
			// sent by the service executor.
			message.messagetype = CatfishRESTAPI.MessageType.REQUESTFRD;
			// The service step is queued only when the pending row was added. The refreshed
			// pending list is posted either way.
			if (friends.addPendingRequest(message)) {
				service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
						message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_REQUESTFRIEND_GETPROFILE));
			}
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db_ADDFRIEND", friends.getAllPendingRequest()));
			break;
		}
		case UPDATE_PENDINGREQ: {
			// No answer is posted to the client for this update.
			friends.updatePendingRequest(message);
			break;
		}
		case DROP_PENDINGREQ: {
			// No answer is posted for a dropped request.
			friends.updateDropPendingRequest(message);
			break;
		}
		case GET_ALL_PENDINGREQ: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.PENDINGREQLIST", friends.getAllPendingRequest()));
			break;
		}
		case DELETEPENDINGREQ: {
			// The pending row is deleted first, so the list posted next no longer holds it.
			friends.deletePendingRequest(message);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.DELETE_PENDINGREQ", friends.getAllPendingRequest()));
			break;
		}
		case GET_ALL_FRIENDREQ: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDREQLIST", friends.getAllFriendRequest()));
			break;
		}
		case GET_ALL_NOTIFICATION: {
			// The first cursor holds the group invitations, the second the friend requests.
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.NOTIFICATIONLIST",
					new PoolDataStorage(service).getPendingTopic(), friends.getAllFriendRequest()));
			break;
		}
		case ACCEPT_FRIEND_PARTIAL: {
			// The requester becomes a friend at once; the server is told and the friend's profile
			// is fetched, then stored by ACCEPT_FRIEND_COMMIT.
			friends.addRecipientAsNewFriend(message);
			friends.deleteFriendRequest(message);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_ACCEPTFRIEND));
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDREQLIST", friends.getAllFriendRequest()));
			break;
		}
		case ACCEPT_FRIEND_COMMIT: {
			// Re-keyed as in UPDATE_FRIENDPROFILE. Here the update signal is sent whatever the
			// storage returned.
			message.senderpin = message.recipient;
			friends.updateFriendProfile(message);
			service.signalHasFriendProfileUpdate(message.recipient);
			break;
		}
		case IGNORE_FRIEND: {
			friends.deleteFriendRequest(message);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDREQLIST", friends.getAllFriendRequest()));
			break;
		}
		case IGNORE_ALL_FRIEND: {
			friends.deleteAllFriendRequest();
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDREQLIST", friends.getAllFriendRequest()));
			break;
		}
		case DELETE_FRIEND: {
			// The friend row and its chat are removed locally before the server is told. The
			// client's answer is true regardless of the local results.
			friends.deleteRecipientFromFriend(message);
			new CatfishDataStorage(service).deleteChatConversation(message);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_DELETE_FRIEND));
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case DELETE_CONVERSATION: {
			boolean deleted = new CatfishDataStorage(service).deleteChatConversation(message);
			// After the chat rows go, the conversation is marked inactive and its unread counter
			// reset to 0 with a zero timestamp.
			friends.setChatInactive(message.recipient);
			friends.setUnReadMessageStatus(message.recipient, 0, 0L);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, deleted));
			break;
		}
		case DELETE_SINGGLE_MESSAGE: {
			boolean deleted = new CatfishDataStorage(service).deleteSingleChat(message);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, deleted));
			break;
		}
		case GET_CHAT_DRAFT: {
			String draft = friends.getChatDraft(message.recipient);
			// A null draft is sent as "", so the client never receives null.
			CatfishService.postToMainHandler(new CUIObjectResponse(mIfclient, draft == null ? "" : draft, 0));
			break;
		}
		case SET_CHAT_DRAFT: {
			boolean saved = friends.setChatDraft(message.recipient, message.message);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, saved));
			break;
		}
		case SAVE_CHAT: {
			Cursor c = new CatfishDataStorage(service).getChatConversation(message);
			if (c != null) {
				// message.sendername labels the partner's lines in the exported file.
				saveChatConversation(c, message.sendername);
				c.close();
			}
			break;
		}
		case SAVE_DATA_PROFILE: {
			friends.updateFriendDataProfile(message);
			break;
		}
		case GET_ALL_TOPICS: {
			PoolDataStorage pool = new PoolDataStorage(service);
			// Unlike most cases, message may be null here. message.data filters the topics when
			// given, otherwise every topic is listed.
			postCursorAsObject(message != null && message.data != null ? pool.getAllTopic(message.data) : pool.getAllTopic(),
					"com.bradera.pool.db.TOPIC");
			break;
		}
		case GET_ALL_ACTIVE_TOPICS: {
			// the groups page lists each of the user's groups, a new one too before its first message
			postCursorAsObject(new PoolDataStorage(service).getAllTopic(), "com.bradera.pool.db.ACTIVE_TOPIC");
			break;
		}
		case GET_CONFERENCE_MEMBER: {
			postCursorAsObject(new PoolDataStorage(service).getFriendList(message.topic_key), "com.bradera.pool.db.CONFERENCE_MEMBER");
			break;
		}
		case GET_POOL_DISCUSS: {
			postCursorAsObject(new PoolDataStorage(service).getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case PROMOTE_FRIEND_IN_CONFERENCE:
			// A friend's contact shared in the group: message holds the friend's pin and goes as a
			// contact message "pin:name", sent as any group message.
			message.messagetype = CatfishRESTAPI.MessageType.PERSONCONTACT;
			// For example, message "AB12" with a friend named "Ann" becomes "AB12:Ann". No break
			// follows, so control falls through into the send path below.
			message.message = message.message + ":" + friends.getFriendName(message.message);
		case SEND_POOL_SLINK:
		case SEND_CONV_MESSAGE: {
			// Stored as sending, kept as a pending task, then sent by the service executor.
			message.object_owner = message.topic_key.split(":")[0];
			// topic_key must have the form "owner:sequence". "AB12:1700" gives owner "AB12" and
			// sequence 1700. Without a colon, split()[1] throws ArrayIndexOutOfBoundsException,
			// and a non-numeric second part throws NumberFormatException.
			message.object_sequence = Long.parseLong(message.topic_key.split(":")[1]);
			// The message's own sequence also serves as its receive timestamp.
			message.rcvtimestamp = message.sequence;
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
			PoolDataStorage pool = new PoolDataStorage(service);
			// a send resumed from the task database is stored already
			if (!isResumeProcess())
				pool.storeSingleDiscuss(message);
			CUIServiceExecutor send = new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SEND_MESSAGE_CONV);
			// The task record is written before the executor is posted. It is identified by the
			// sequence string, the topic key, the type ordinal and the POOL_MESSAGE context
			// ordinal.
			send.updateTaskState(String.valueOf(message.sequence), message.topic_key, message.messagetype.ordinal(),
					CommonMessageInfo.MessageContext.POOL_MESSAGE.ordinal(), null, true);
			service.postToServiceHandler(send);
			// The discussion is re-read after the store, so the client sees the new row with its
			// QUEUEING status at once.
			postCursorAsObject(pool.getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case SEND_POOL_RESPONSE: {
			// a like or unlike of the group message "owner:sequence": marked here, then sent to the group
			PoolDataStorage pool = new PoolDataStorage(service);
			// message.message names the liked row as "owner:sequence". "AB12:42" gives 42, and the
			// same colon rule as topic_key applies.
			long liked = Long.parseLong(message.message.split(":")[1]);
			// Any type other than LIKE is treated as an unlike.
			if (message.messagetype == CatfishRESTAPI.MessageType.LIKE) pool.setILikeDiscuss(message.topic_key, liked);
			else pool.setIUnlikeDiscuss(message.topic_key, liked);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SEND_MESSAGE_CONV));
			postCursorAsObject(pool.getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case UPDATEPOOLSTATUSTOSENT: {
			// The status is set on the message first, so the storage call below receives it with
			// SENT.
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.SENT;
			PoolDataStorage pool = new PoolDataStorage(service);
			pool.updateDiscussStatusToSent(message);
			postCursorAsObject(pool.getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case IS_MEMBER_ADMIN: {
			int privilege = new PoolDataStorage(service).getMemberPrivilege(message.topic_key, message.recipient);
			// Any privilege above 0 counts as admin, and 0 or less answers false.
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, privilege > 0));
			break;
		}
		case POOL_IS_MUTE: {
			// The mute flag is read from storage and answered in a dedicated mute response.
			CatfishService.postToMainHandler(new CUIGroupIsMuteResponse(mIfclient, new PoolDataStorage(service).isMute(message.topic_key)));
			break;
		}
		case GET_GROUP_CONTACT: {
			// the list starts with the all-friends category (id 1), which the category dialogs leave out
			if (friends.isGroupFriendTabelEmpty()) friends.createFizzGroupContact();
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case ADD_CATEGORY: {
			// Bradera.renameCategory sends "rename" with the category's id in groupdesc; "add" makes a new one.
			boolean rename = "rename".equals(message.data_json);
			// the first category comes after the all-friends one (id 1), which new friends are added to
			if (!rename && friends.isGroupFriendTabelEmpty()) friends.createFizzGroupContact();
			// For a rename the second argument is false and the category id comes from groupdesc.
			// For an add it is true and no id is passed.
			friends.addNewContactCategory(message.groupname, !rename, rename ? message.groupdesc : null, false);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case DELETE_CATEGORY: {
			// groupid is a long and is narrowed to int for the category storage.
			friends.deleteCategory((int) message.groupid);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case ADD_TO_CATEGORY: {
			friends.addToCategory((int) message.groupid, message.recipient, message.recipientname);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case ADD_MULTIPLE_TO_CATEGORY: {
			// Each pin is added with its name looked up in the friend list. After the loop the
			// whole list is posted once.
			for (String pin : message.recipients)
				friends.addToCategory((int) message.groupid, pin, friends.getFriendName(pin));
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case ADD_TO_MULTIPLE_CATEGORY: {
			// one friend (userpin) into each of the categories checked in the friend's category dialog
			for (int id : message.groupids)
				friends.addToCategory(id, message.userpin, friends.getFriendName(message.userpin));
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case REMOVE_FROM_MULTIPLE_CATEGORY: {
			for (int id : message.groupids)
				friends.deleteFriendFromCategory(id, message.userpin);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case REMOVE_MULTIPLE_FROM_CATEGORY: {
			for (String pin : message.recipients)
				friends.deleteFriendFromCategory((int) message.groupid, pin);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case GET_CHILD_GROUP_CONTACT: {
			// The first cursor holds the friends, the second the category's members.
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.CHILD_GROUP_CONTACT_LIST",
					friends.getAllFriends(), friends.getGroupContact(false, String.valueOf(message.groupid))));
			break;
		}
		case GET_USER_CATEGORIES: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.USER_CATEGORIES", friends.getUserCategories(message.userpin)));
			break;
		}
		case GET_FRIEND_NOT_ON_CATEGORY: {
			postCursorAsObject(friends.getFriendNotOnCategory(), "com.bradera.db.GET_FRIEND_NOT_ON_CATEGORY");
			break;
		}
		case CHECK_IS_FRIEND: {
			// The answer is inverted: true means the pin is NOT a friend.
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, !friends.isPinAFriend(message.recipient)));
			break;
		}
		case CLEAR_CONFERENCE: {
			PoolDataStorage pool = new PoolDataStorage(service);
			// a sequence names one message (clearSingleConferenceMessage); none clears the whole conversation
			if (message.sequence == 0) pool.dropAllDiscussConverence(message.topic_key);
			else pool.deleteSingleDiscussConverence(message.topic_key, message.sequence);
			postCursorAsObject(pool.getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case GET_POOL_DISCUSS_WITH_LIMIT: {
			// The timestamp and limit come straight from the message, and the same limit is handed
			// to transfromDBCursor below.
			Cursor c = new PoolDataStorage(service).getDiscussWithLimit(message.topic_key, message.timestamp, message.limit);
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				// the rows are group messages as GET_POOL_DISCUSS reads them
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.DISCUSSWITHLIMIT",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_POOL_DISCUSS, c, message.limit)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_POOL_DISCUSS_LATEST: {
			// the group messages since the given timestamp, newest first, as GET_POOL_DISCUSS_WITH_LIMIT answers
			Cursor c = new PoolDataStorage(service).getDiscussLatest(message);
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.DISCUSSWITHLIMIT",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_POOL_DISCUSS, c, message.limit)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_ALL_TOPICS_WITH_INVITATION: {
			PoolDataStorage pool = new PoolDataStorage(service);
			// The same data-or-all fallback as GET_ALL_TOPICS. The rows are then read in the
			// GET_ALL_TOPICS form.
			Cursor c = message != null && message.data != null ? pool.getAllTopicWithInvitation(message.data) : pool.getAllTopicWithInvitation();
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.TOPIC",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_ALL_TOPICS, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_GROUP_CONV_DRAFT: {
			String draft = new PoolDataStorage(service).getGroupChatDraft(message.topic_key);
			CatfishService.postToMainHandler(new CUIObjectResponse(mIfclient, draft == null ? "" : draft, 0));
			break;
		}
		case SET_GROUP_CONV_DRAFT: {
			boolean saved = new PoolDataStorage(service).setGroupChatDraft(message.topic_key, message.message);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, saved));
			break;
		}
		case POOL_SET_ADMIN: {
			// kept here at once, then told to the privilege server
			new PoolDataStorage(service).updateMemberPrivilegeType(message.topic_key, message.recipient, message.type);
			// This executor does not undo the local privilege change; the privilege executor runs
			// later on the service handler.
			service.postToServiceHandler(new PoolPrivilegeExecutor(service, CatfishService.getRegistrationServer(), mIfclient, message,
					PoolPrivilegeExecutor.ACTION_SET_MEMBER_PRIVILEGE), 1);
			break;
		}
		case POOL_CHANGE_TYPE: {
			// The group type is stored first, and the privilege executor carries the change to the
			// registration server.
			new PoolDataStorage(service).updateGroupType(message.topic_key, message.type);
			service.postToServiceHandler(new PoolPrivilegeExecutor(service, CatfishService.getRegistrationServer(), mIfclient, message,
					PoolPrivilegeExecutor.ACTION_CHANGE_TYPE), 1);
			break;
		}
		case GET_LAST_TIMESTAMP: {
			// Only the last timestamp from chat storage is answered.
			postResponse(new CUIOnHasLastTimeStamp(mIfclient, new CatfishDataStorage(service).getLastTimeStamp()));
			break;
		}
		case UPDATE_FRIEND_PHOTOUPDATE_MARK: {
			// updatemark is stored as given for that friend's pin, with no answer to the client.
			friends.setUpdatePhotoMark(message.userpin, message.updatemark);
			break;
		}
		case UPDATE_FRIEND_STATUSUPDATE_MARK: {
			friends.setUpdateStatusMark(message.userpin, message.updatemark);
			break;
		}
		case STORE_NIC_PROFILE_CACHE: {
			// The whole message is handed to the cache store, and no answer is posted.
			new CatfishDataStorage(service).storeNicProfileCache(message);
			break;
		}
		case DELETE_INVALID_TOPIC: {
			// the server no longer has the group or the user in it: the group is marked deleted
			// and the message that could not go is dropped
			PoolDataStorage pool = new PoolDataStorage(service);
			pool.setDeleteGroup(message.topic_key);
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.DROP;
			// DROP is set on the message before this call, so the unsent row is stored as dropped
			// rather than sent.
			pool.updateDiscussStatusToSent(message);
			postCursorAsObject(pool.getDiscuss(message.topic_key), "com.bradera.pool.db.DISCUSS");
			break;
		}
		case GET_ALL_RECENTUPDATES: {
			// the client reads the updates itself, on this thread
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_ALL_RECENTUPDATES_KEY",
					mIfclient.dispatchDBRequest(service, mOperation, 0)));
			break;
		}
		case GET_ALL_RECENTUPDATES_WITH_LIMIT: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_ALL_RECENTUPDATES_WITHLIMIT_KEY",
					mIfclient.dispatchDBRequest(service, mOperation, message.limit)));
			break;
		}
		case DELETE_ALL_RECENTUPDATES: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.DELETE_ALL_RECENTUPDATES_KEY",
					mIfclient.dispatchDBRequest(service, mOperation, 0)));
			break;
		}
		case GET_ALL_RECENTUPDATES_UP_TO_ID: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_ALL_RECENTUPDATES_UPTO_ID_KEY",
					new CatfishDataStorage(service).getAllRecentUpdatesUpToId(message)));
			break;
		}
		case GET_ALL_RECENTUPDATES_SPECIFIC_NAME: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_ALL_RECENTUPDATES_BYNAME_KEY",
					new CatfishDataStorage(service).getAllRecentUpdatesWithSpecificName(message.username)));
			break;
		}
		case SAVE_CONFERENCE: {
			Cursor c = new PoolDataStorage(service).getDiscuss(message.topic_key);
			if (c != null) {
				// The cursor is closed here after the export, since saveConversation leaves it
				// open.
				saveConversation(c);
				c.close();
			}
			break;
		}
		case POOL_SET_MUTE: {
			new PoolDataStorage(service).setMute(message.topic_key, message.is_mute);
			// The answer echoes the requested mute value rather than re-reading storage.
			CatfishService.postToMainHandler(new CUIGroupIsMuteResponse(mIfclient, message.is_mute));
			break;
		}
		case SET_POOL_DISCUSS_AS_READ: {
			PoolDataStorage pool = new PoolDataStorage(service);
			// The unread counter is zeroed before the last-read mark is moved. No answer is
			// posted.
			pool.setUnReadItemInTopic(message.topic_key, 0);
			pool.updateLastReadTopic(message.topic_key);
			break;
		}
		case GET_SINGLE_MESSAGE: {
			// the group variant (requestSingleMessageGroup) names the group in groupname: its message is a discuss row
			Cursor c = message.groupname != null
					? new PoolDataStorage(service).getSingleDiscuss(message.conversation_key, message.sequence)
					: new CatfishDataStorage(service).getSingleChatConversation(message.conversation_key, message.sequence);
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				// the row is a chat or discuss message, read as GET_CONVERSATION reads them
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.gallery.db.SINGLE_MESAGE",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_CONVERSATION, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case REMOVE_FROM_CATEGORY: {
			friends.deleteFriendFromCategory((int) message.groupid, message.userpin);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GROUP_CONTACT_LIST", friends.getGroupContact(true, null)));
			break;
		}
		case UPDATE_ALL_FRIENDS:
		case UPDATE_STATUS_FRIENDS:
		case UPDATE_PHOTO_FRIENDS: {
			// Friends are refreshed ten at a time, statuses first, then photos; the last executor
			// of a batch asks for the next batch when it is done.
			if (mOperation == DatabaseRequestOP.UPDATE_ALL_FRIENDS)
				friends.setUpdateAllFriendMark();
			// The operation picks the first list: UPDATE_PHOTO_FRIENDS starts with photos, and the
			// other two start with statuses.
			boolean photos = mOperation == DatabaseRequestOP.UPDATE_PHOTO_FRIENDS;
			Cursor c = photos ? friends.getFriendListNeedPhotoUpdate() : friends.getFriendListNeedStatusUpdate();
			// A null cursor ends the case without any answer to the client.
			if (c == null) break;
			// When no friend needs a status refresh, the same run moves on to photos, so an update
			// that starts with statuses still reaches photos.
			if (!photos && c.getCount() == 0) {
				c.close();
				photos = true;
				c = friends.getFriendListNeedPhotoUpdate();
				if (c == null) break;
			}
			// The count is taken before the loop, so the last-row test below compares against a
			// fixed value.
			int count = c.getCount();
			while (c.moveToNext()) {
				String pin = c.getString(c.getColumnIndex(FriendListDataStorage.FRIENDPIN));
				// The last argument is true only for the final row. With 3 rows, at positions 0, 1
				// and 2, only the executor for position 2 gets true.
				service.postToServiceHandler(new UpdateFriendExecutor(mIBinder, service, CatfishService.getCurrentServerHost(),
						mIfclient, CatfishService.getUserPIN(), pin,
						photos ? UpdateFriendExecutor.UpdateFriendAction.PHOTO : UpdateFriendExecutor.UpdateFriendAction.STATUS,
						c.getPosition() == count - 1), 1);
			}
			c.close();
			// An answer is posted only when the photo list is empty. With 0 status and 0 photo
			// rows, true is posted. With 3 status rows nothing is posted here, and the batch goes
			// on through the executors.
			if (photos && count == 0)
				CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case DOWNLOAD_CHAT_DATA: {
			// the file of the row that shows the download mark (its meta info names it): the downloader fills that row
			service.postRunnableToService(new CatfishChatAttachDLExecutor(service, CatfishService.getCurrentServerHost(), message.userpin,
					message.senderpin, message.message, message.sendername, message.sequence, message.object_sequence, message.slink), 2);
			break;
		}
		case SHARE_PHOTO_IN_CONFERENCE:
		case SHARE_PHOTO_IN_MULTI_CONFERENCE: {
			// the photo goes to the data storage with its caption, then as a message to the group (or to each chosen group)
			service.postToDBHandler(new PoolDataUploadExecutor(mIfclient, service, CatfishService.getCurrentServerHost(), message.userpin,
					message.username, message.topic_keys != null ? message.topic_keys : new String[] { message.topic_key }, message.datafile_path,
					PoolDataUploadExecutor.PoolDataType.IMAGE.ordinal(), message.message));
			break;
		}
		case DOWNLOAD_CONFERENCE_DATA: {
			// a pending group file the user asked for: the counters and comment are those its pending row kept
			PoolObjectData data = new PoolObjectData();
			// Every field is set on the data object before it is posted. The byte start, end and
			// written counters resume from what the message carries.
			data.setService(service);
			data.setServer(CatfishService.getCurrentServerHost());
			data.setUserpin(CatfishService.getUserPIN());
			data.setGroupId(message.topic_key);
			data.setSenderPin(message.senderpin);
			data.setGroupName(message.groupname);
			data.setMessage(message.message);
			data.setMsgSequence(message.sequence);
			data.setObjSequence(message.data_sequence);
			data.setIsRequestDownload(true);
			data.setByteStart(message.bytestart);
			data.setByteEnd(message.byteend);
			data.setByteWritten(message.bytewritten);
			data.setSavedDataComment(message.data_comment);
			data.setType(CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal());
			// Download executors go through postRunnableToService rather than the service handler.
			service.postRunnableToService(new PoolLimitedDownloadExecutor(data), 2);
			break;
		}
		case CREATE_TOPIC_CONV: {
			// The new group is kept here with its members (recipient is ":pin:pin...", the creator
			// first), then the service backs it up and creates it at the server.
			message.topic_key = message.userpin + ":" + message.sequence;
			// The sequence doubles as the receive timestamp, and the status is stored as accepted.
			message.rcvtimestamp = message.sequence;
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.CONFRCACCEPTED;
			PoolDataStorage pool = new PoolDataStorage(service);
			pool.storeSingleTopic(message);
			// recipient ":AB12:CD34" splits into "", "AB12" and "CD34". The empty first piece is
			// skipped.
			for (String pin : message.recipient.split(":")) {
				if (pin.isEmpty()) continue;
				CatfishMessageObject member = CatfishMessageObject.obtain();
				member.topic_key = message.topic_key;
				member.senderpin = pin;
				// The creator's row takes the name from the message, and every other member's name
				// is looked up in the friend list.
				member.sendername = pin.equals(message.userpin) ? message.username : friends.getFriendName(pin);
				pool.storeSingleFriendList(member);
			}
			// The server call comes only after the group and all member rows are stored locally.
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_CREATE_TOPIC_CONV));
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case DELETE_CONFERENCE_MEMBER: {
			// senderpin is the member who goes
			new PoolDataStorage(service).deleteMember(message);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_DEL_CONF_MEMBER));
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case LEAVE_CONFERENCE:
		case DROP_CONFERENCE:
		case DELETE_CONFERENCE: {
			// The group leaves this user's data; the server is told of a leave, or of a drop, which
			// falls back to a leave when the user may not drop it.
			new PoolDataStorage(service).dropTopicConverence(message.topic_key);
			// DELETE_CONFERENCE matches neither branch, so it only drops local data and queues no
			// server step.
			if (mOperation == DatabaseRequestOP.LEAVE_CONFERENCE)
				service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
						message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_LEAVE_TOPIC_CONV));
			else if (mOperation == DatabaseRequestOP.DROP_CONFERENCE)
				service.postToServiceHandler(new LeaveOrDropTopicExecutor(service, CatfishService.getCurrentServerHost(),
						message.userpin, message.object_owner, message.object_sequence));
			// All three operations get the same DROPPED answer, carrying 0.
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.DROPPED", 0));
			break;
		}
		case SET_MESSAGES_AS_READ: {
			// The partner's messages are read now: when some were unread the partner is told.
			boolean unread = friends.isHasUnreadMessages(message.recipient);
			// The unread check above must come before this reset. In the other order it would
			// always read false and the partner would never be told.
			friends.setUnReadMessageStatus(message.recipient, 0, 0L);
			if (unread)
				service.postToServiceHandler(new UIClientNotifyMessageReadExecutor(service, CatfishService.getCurrentServerHost(), message));
			break;
		}
		case SETUSERSTATUS_DELETEOLDSTATUS: {
			// the own status row is replaced by the new one, which then goes to the server
			new CatfishDataStorage(service).addRecentupdatesSelfStatus(message);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SETUSERSTATUS));
			break;
		}
		case NOTIFYFRD_STATUSUPDATE:
		case NOTIFYFRD_NAMEUPDATE:
		case NOTIFYFRD_PROFILEUPDATE:
		case NOTIFYFRD_USERACTIVITYUPDATE: {
			// the friends are told by the service
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(), message,
					mOperation == DatabaseRequestOP.NOTIFYFRD_STATUSUPDATE ? CatfishUIBinder.ServiceOP.SERVICEOP_NOTIFYFRDS_STATUSUPDATE
					: mOperation == DatabaseRequestOP.NOTIFYFRD_NAMEUPDATE ? CatfishUIBinder.ServiceOP.SERVICEOP_NOTIFYFRDS_NAMEUPDATE
					: mOperation == DatabaseRequestOP.NOTIFYFRD_PROFILEUPDATE ? CatfishUIBinder.ServiceOP.SERVICEOP_NOTIFYFRDS_PROFILEUPDATE
					: CatfishUIBinder.ServiceOP.SERVICEOP_NOTIFYFRDS_USERACTIVITYUPDATE));
			break;
		}
		case CONF_USERNAMECHAGED: {
			// the own name as the groups show it
			message.senderpin = message.userpin;
			// senderpin is set to the own pin so the name update targets this user's member rows.
			new PoolDataStorage(service).updateFriendName(message);
			break;
		}
		case NIC_PROFILE: {
			// A friend is answered from the friend list; anyone else from the profile cache, and
			// the server is asked for the profile.
			Cursor c = friends.getFriend(message.userpin);
			// A cursor with no rows counts as not a friend. It is closed before the cache cursor
			// replaces it.
			boolean friend = c != null && c.getCount() > 0;
			if (!friend) {
				if (c != null) c.close();
				c = new CatfishDataStorage(service).getNicProfileCache(message.userpin);
			}
			// Friend rows are read with mode 0 under the profile key, and cache rows with mode 1
			// under the cache key. Nothing is posted when both came back empty.
			if (mIfclient != null && !mIfclient.isFinish() && c != null && c.getCount() > 0) {
				postResponse(new CUIDatabaseResponse(mIfclient, friend ? "com.bradera.db.GET_NIC_PROFILE" : "com.bradera.db.GET_NIC_CACHE",
						mIfclient.transfromDBCursor(mOperation, c, friend ? 0 : 1)));
			}
			if (c != null) c.close();
			if (!friend) {
				// The pins are swapped so the download asks, as the own user, for the other user's
				// profile. This happens after the response was built from the original fields.
				message.recipient = message.userpin;
				message.userpin = CatfishService.getUserPIN();
				service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
						message, CatfishUIBinder.ServiceOP.SERVICEOP_NIC_PROFILE_DOWNLOAD));
			}
			break;
		}
		case GET_LINK_PREVIEW_FROM_UPDATES_DATA: {
			// the preview of the link in a friend's (senderpin) status, as the updates keep it; none, no answer
			Cursor c = new CatfishDataStorage(service).getLinkPreviewFromUpdatesData(message.senderpin, message.first_url);
			// A null or empty preview cursor gets no response, as the existing comment notes, and
			// is still closed below.
			if (mIfclient != null && !mIfclient.isFinish() && c != null && c.getCount() > 0) {
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.LINK_PREVIEW_DATA", mIfclient.transfromDBCursor(mOperation, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_UNREAD_STATUS_COMMENT_COUNT: {
			// The unread status-comment count is answered in a count response built with this
			// executor.
			postResponse(new CUIDataCountResponse(this, mIfclient, new CatfishDataStorage(service).getUnreadStatusCommentCount()));
			break;
		}
		case EVENT_DIALOG_GET_AVAILABLE: {
			// All stored events are sent, and the cursor is closed by postCursorAsObject.
			postCursorAsObject(new CatfishGeneralStorage(service).getAllEvent(), "com.bradera.db.GET_EVENT_DIALOG");
			break;
		}
		case GET_FRIEND_NIC_MESSAGE: {
			postCursorAsObject(friends.getActivePhoneContactNicMessage(), "com.bradera.db.FRIEND_NIC_MESAGE");
			break;
		}
		case UPLOAD_FIZZLINK_LIST: {
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.ALL_UPLOADED_FIZZLINK",
					new FizzlinkDataStorage(service).getAllUploadedFizzlinkList()));
			break;
		}
		case UPLOAD_BACKUP_FIZZLINK_LIST: {
			// the uploaded list as UPLOAD_FIZZLINK_LIST answers it; each of its files then goes to the user's list at the server
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.ALL_UPLOADED_FIZZLINK",
					new FizzlinkDataStorage(service).getAllUploadedFizzlinkList()));
			// The backup executor gets no client, pin-specific slink or message: it uploads the
			// whole list with the insert-all action.
			service.postToServiceHandler(new FizzlinkBackupExecutorV2(service, CatfishService.getRegistrationServer(), null,
					CatfishService.getUserPIN(), null, null, FizzlinkBackupExecutorV2.ACTION_TYPE_INSERT_ALL_FIZZLINK));
			break;
		}
		case STORE_FIZZLINK_FROM_RECIPIENT: {
			// A shared fizzlink kept as sending where it goes: the group (topic_key), a status's comments
			// (source 1) or the chat with the recipient; BraderaGetSlinkExecutor marks it once it is sent.
			message.rcvtimestamp = message.sequence;
			// As in the group send, the sequence doubles as the receive timestamp and the row
			// starts as QUEUEING.
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
			// A topic key takes precedence over source. The key must follow the "owner:sequence"
			// form.
			if (message.topic_key != null) {
				message.object_owner = message.topic_key.split(":")[0];
				message.object_sequence = Long.parseLong(message.topic_key.split(":")[1]);
				new PoolDataStorage(service).storeSingleDiscuss(message);
			} else if (message.source == 1) {
				// The status-comment conversation key is "sc:" + recipient + ":" +
				// object_sequence, for example "sc:AB12:9".
				new CatfishDataStorage(service).storeUserMessageWConvKey(message, "sc:" + message.recipient + ":" + message.object_sequence);
			} else {
				new CatfishDataStorage(service).storeUserMessage(message);
			}
			break;
		}
		case ACCEPT_CONFERENCE:
		case SET_CONFERENCE_AS_IGNORED: {
			// the invitation is taken or let go here; the service tells the server of an acceptance
			new PoolDataStorage(service).setDeliverStatusTopic(message.topic_key, mOperation == DatabaseRequestOP.ACCEPT_CONFERENCE
					? CatfishRESTAPI.MessageDeliveryStatus.CONFRCACCEPTED : CatfishRESTAPI.MessageDeliveryStatus.CONFRCIGNORED);
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case SEARCH_CONFERENCE_MEMBER: {
			// message.message is the search text within the given topic's member list.
			Cursor c = new PoolDataStorage(service).searchFriendList(message.topic_key, message.message);
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				// the rows are members as GET_CONFERENCE_MEMBER reads them
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.CONFERENCE_MEMBER",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_CONFERENCE_MEMBER, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_PENDING_TOPICS: {
			Cursor c = new PoolDataStorage(service).getPendingTopic();
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				// Pending topics are answered under the same key and in the same form as
				// GET_ALL_TOPICS.
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.TOPIC",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_ALL_TOPICS, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_POOL_DISCUSS_COUNT: {
			// the count travels as the response's number
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.DISCUSSCOUNT", (Cursor) null,
					new PoolDataStorage(service).getDiscussCount(message.topic_key)));
			break;
		}
		case GET_POOL_LIKE_LIST: {
			postCursorAsObject(new PoolDataStorage(service).getLike(message.topic_key, message.sequence), "com.bradera.pool.db.POOL_LIKE_LIST");
			break;
		}
		case CLEAR_ALL_CONFERENCE: {
			// The client's answer is the storage's result for clearing every group conversation.
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, new PoolDataStorage(service).clearAllConferenceMessage()));
			break;
		}
		case CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE: {
			// The existence check result for the pending request is answered under its own key.
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.IS_NIC_ON_PENDING_REQ", friends.isPendingReqExists(message)));
			break;
		}
		case ADD_BROADCAST_MEMBER: {
			// the number of rows changed travels as the response's number
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.broadcast.db.ADD_MEMBER", (Cursor) null,
					(int) friends.addBroadcastMember(message)));
			break;
		}
		case DELETE_BROADCAST_MEMBER: {
			// getBroadcastByID takes the member (userpin, username) out of the list; the rows changed travel as the number
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.broadcast.db.REMOVE_MEMBER", (Cursor) null,
					(int) friends.getBroadcastByID(message)));
			break;
		}
		case UPDATE_PHONECONTACT_PROFILE: {
			// a synced phone contact's name and status as the server has them, kept by its pin; the requests page, which
			// may have listed the suggestion before its name came, lists it again
			message.senderpin = message.recipient;
			// The storage result is passed straight to the suggestion signal.
			service.signalHasSuggestionContact(friends.updatePhoneContactProfile(message));
			break;
		}
		case SAVE_DOWNLOADED_USER_ACTIVITY: {
			// the friend's (senderpin) activity as the server gave it
			friends.updateFriendUserActivity(message);
			break;
		}
		case DELETE_SINGLE_FIZZLINK: {
			FizzlinkDataStorage fizzlinks = new FizzlinkDataStorage(service);
			// The slink is read before the row is deleted, because the server-side removal below
			// needs it after the row is gone.
			String slink = fizzlinks.getSlinkFizzlink(message.object_sequence);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.ALL_UPLOADED_FIZZLINK",
					fizzlinks.deleteSingleFizzlink(message.object_sequence, slink)));
			// the user's list at the server loses it too, so a restore does not bring it back
			service.postToServiceHandler(new FizzlinkBackupExecutorV2(service, CatfishService.getRegistrationServer(), null,
					CatfishService.getUserPIN(), slink, null, FizzlinkBackupExecutorV2.ACTION_TYPE_DELETE_FIZZLINK_DETAIL));
			break;
		}
		case SEND_NIC_MESSAGE: {
			// A message to someone not yet a friend: kept in the "nm:" conversation Bradera.nicMessageFetchConv reads,
			// then sent; its sender answers with that conversation once the message is sent.
			message.messagetype = CatfishRESTAPI.MessageType.NIC_MESSAGE;
			// With userpin "ME" and recipient "AB12" the key is "nm:ME:AB12".
			message.conversation_key = "nm:" + message.userpin + ":" + message.recipient;
			message.rcvtimestamp = message.sequence;
			message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
			CatfishDataStorage storage = new CatfishDataStorage(service);
			// a send resumed from the task database is stored already
			if (!isResumeProcess())
				storage.storeUserMessageWConvKey(message, null);
			// This updateTaskState is this executor's own, unlike SEND_CONV_MESSAGE, which records
			// the task on the service executor it posts.
			updateTaskState(String.valueOf(message.sequence), message.recipient, message.messagetype.ordinal(),
					CommonMessageInfo.MessageContext.NIC_MESSAGE.ordinal(), null, true);
			service.postToServiceHandler(new UIClientSendMessageConvKeyExecutor(mIBinder, service, CatfishService.getCurrentServerHost(),
					mIfclient, message), 1);
			// The conversation is re-read after queuing, so the client sees the queued message in
			// its answer.
			Cursor c = storage.getNicMessageConv(message.conversation_key);
			if (mIfclient != null && !mIfclient.isFinish() && c != null) {
				postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.NIC_MESAGE_CONV",
						mIfclient.transfromDBCursor(DatabaseRequestOP.GET_NIC_MESSAGE_CONV, c, 0)));
			}
			if (c != null) c.close();
			break;
		}
		case GET_NIC_MESSAGE_CONV: {
			postCursorAsObject(new CatfishDataStorage(service).getNicMessageConv(message.conversation_key), "com.bradera.db.NIC_MESAGE_CONV");
			break;
		}
		case DELETE_NIC_MESSAGE: {
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, new CatfishDataStorage(service).deleteNicMessage(message)));
			break;
		}
		case UPDATE_FRIEND_REQUESTER_PROFILE: {
			// the requester's name as the server has it
			friends.updateNewFriendRequest(message.userpin, message.username, 0);
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDREQLIST", friends.getAllFriendRequest()));
			break;
		}
		case UPDATE_RECIPIENTNAME_NICMSG: {
			new CatfishDataStorage(service).updateRecipientNameNicMsg(message);
			break;
		}
		case UPDATE_RECIPIENTNAME_BLACKLISTNIC: {
			new CatfishDataStorage(service).updateRecipientNameBlockList(message);
			break;
		}
		case CHANGE_POOL_TITLE:
		case CHANGE_POOL_TOPIC_MESSAGE: {
			// The group's new title (or notes) is kept here, then goes to the members as a group
			// message of its type, which their phones apply the same way.
			CatfishMessageObject topic = CatfishMessageObject.obtain();
			topic.topic_key = message.topic_key;
			// Only one of title and message is set on the fresh object, and the other is left as
			// obtain() gives it.
			if (mOperation == DatabaseRequestOP.CHANGE_POOL_TITLE) topic.title = message.message;
			else topic.message = message.message;
			new PoolDataStorage(service).updateTopicTitleNMessage(topic);
			// The same "owner:sequence" split as in SEND_CONV_MESSAGE, with the same exceptions
			// when the key has no colon or a non-numeric sequence.
			message.object_owner = message.topic_key.split(":")[0];
			message.object_sequence = Long.parseLong(message.topic_key.split(":")[1]);
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SEND_POOL_RESPONSE));
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
		case CHECK_MESSAGE_AT_TOP: {
			// the sequence of the message above the given one, or 0 when it is the conversation's first
			long above = message.groupname != null
					? new PoolDataStorage(service).checkGroupMessageAtTop(message.groupname, message.sequence)
					: new CatfishDataStorage(service).checkMessageAtTop(message.userpin + ":" + message.conversation_key, message.sequence, false);
			// The found sequence is sent as a long object response.
			CatfishService.postToMainHandler(new CUIObjectResponse(mIfclient, above));
			break;
		}
		case EVENT_DIALOG_DISMISS: {
			// a closed event is not shown again
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, new CatfishGeneralStorage(service).dropSingleEvent(message.data)));
			break;
		}
		case NIC_PROFILE_UPDATE: {
			// the profile is asked of the server again (userpin is whose profile)
			message.recipient = message.userpin;
			message.userpin = CatfishService.getUserPIN();
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_NIC_PROFILE_DOWNLOAD));
			break;
		}
		case UPDATE_STICKER_AUTOPLAY: {
			// The message type's ordinal is stored as the autoplay value for the chat key.
			new CatfishDataStorage(service).updateStickerAutoPlay(message.conversation_key, message.messagetype.ordinal());
			break;
		}
		case UPDATE_STICKER_AUTOPLAYPOOL: {
			// The same autoplay value as above, stored for the group's topic key.
			new PoolDataStorage(service).updateStickerAutoPlay(message.topic_key, message.messagetype.ordinal());
			break;
		}
		case IS_OFFICIAL_EXISTS: {
			// The storage's boolean for the recipient pin is answered directly.
			CatfishService.postToMainHandler(new CUISimpleResponse(mIfclient, friends.isOfficialExists(message.recipient)));
			break;
		}
		case BACKUP_SAVED_FIZZLINK: {
			// a received fizzlink goes to the user's own list at the server first, then here (SAVE_TO_MY_FIZZLINK)
			service.postToServiceHandler(new FizzlinkBackupExecutorV2(service, CatfishService.getRegistrationServer(), mIfclient,
					CatfishService.getUserPIN(), message.slink, message, FizzlinkBackupExecutorV2.ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL));
			break;
		}
		case SAVE_TO_MY_FIZZLINK: {
			// the answer is FizzlinkDataStorage's code: saved, already there or not downloaded
			CatfishService.postToMainHandler(new CUIObjectResponse(mIfclient, -1, new FizzlinkDataStorage(service).saveToMyFizzlink(message.slink)));
			break;
		}
		case RESENDINGADDREQ: {
			// the pending request goes to the server once more
			service.postToServiceHandler(new CUIServiceExecutor(mIBinder, mIfclient, CatfishService.getCurrentServerHost(),
					message, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_REQUESTFRIEND));
			break;
		}
		case GET_ALL_CONTACTS: {
			// The contacts cursor is handed to the database response under its key.
			postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_ALL_CONTACTS_KEY", friends.getAllContacts()));
			break;
		}
		// Any operation without a case above reaches here: it is logged and answered with a
		// SERVICEUNHANDLED error response.
		default:
			Log.e(TAG, "unhandled database request " + mOperation);
			CatfishService.postToMainHandler(new CUIResponseErrorExecutor(mIfclient, "Database Unhandled",
					ServiceERRORCode.SERVICEUNHANDLED));
			break;
		}
	}

	/** Turns the rows into the client's objects here, on the database thread, and posts them under key. */
	private void postCursorAsObject(Cursor c, String key) {
		// Nothing is posted when the client is gone or finished, or when the cursor is null.
		if (mIfclient != null && !mIfclient.isFinish() && c != null) {
			// the active groups are parsed as conversations of chat type 4 (group)
			postResponse(new CUIDatabaseResponse(mIfclient, key, mIfclient.transfromDBCursor(mOperation, c,
					mOperation == DatabaseRequestOP.GET_ALL_ACTIVE_TOPICS ? 4 : 0)));
		}
		// The cursor is closed whether or not a response was posted, so callers hand it over and
		// must not use it afterwards.
		if (c != null) c.close();
	}

/**
 * A static nested class, so it holds no reference to an outer executor. Everything it needs comes
 * through its constructor and the static service accessor.
 */
public static class LongMessageRunnable implements
		Runnable {

	/**
	 * Selects which of the four long-message paths run() takes.
	 */
	private CatfishUIBinder.LongMessageOperation lmo = null;
	/**
	 * The long message to split or upload. Its sequence, pins and topic key are copied into every
	 * part.
	 */
	private CatfishMessageObject mMessage = null;
	private ICatfishClientInterface mInterfaceClient = null;
	private ICatfishUIBinder mIBinder = null;
	
	public LongMessageRunnable(ICatfishUIBinder IBinder,
			ICatfishClientInterface client, CatfishMessageObject msg,
			CatfishUIBinder.LongMessageOperation op) {
		super();
		mInterfaceClient = client;
		mMessage = msg;
		lmo = op;
		mIBinder = IBinder;
	}

	/**
	 * The service is looked up on each call rather than cached, so every post uses the current
	 * instance.
	 */
	private CatfishService getCatfishService(){
		return CatfishService.getServiceInstance();
	}
	
	@Override
	public void run() {
		// No default branch: an operation other than the four below does nothing.
		switch (lmo){
	
		case CREATEJSONMESSAGE_POOL:
		{
			// Split the long message into JSON parts and send each part to the topic:key
			ArrayList<String> listMessages = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).createJSONMessage();
			
			// Each part becomes its own message, sharing the parent's sequence, receive timestamp
			// and topic. The parts are posted in list order.
			int messageCount = listMessages.size();
			for (int i = 0; i < messageCount; i++){
				CatfishMessageObject msg = new CatfishMessageObject();
				msg.userpin = mMessage.userpin;
				msg.username = mMessage.username;
				msg.topic_key = mMessage.topic_key;
				msg.messagetype = CatfishRESTAPI.MessageType.LONG_MESSAGE;
				// The same "owner:sequence" split as the database executor's group send, repeated
				// for every part.
				msg.object_owner = mMessage.topic_key.split(":")[0];
				msg.object_sequence = Long.parseLong(mMessage.topic_key.split(":")[1]);
				msg.sequence = mMessage.sequence;
				msg.rcvtimestamp = mMessage.sequence;
				msg.message = listMessages.get(i);
				
				getCatfishService().postToServiceHandler(new CUIServiceExecutor(
						mIBinder,
						mInterfaceClient,
						CatfishService.getCurrentServerHost(),
						msg, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SEND_MESSAGE_CONV));
			}
			// The follow-up request is posted only after every part has been queued on the service
			// handler. It carries the original message, not a part.
			getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(
					mIBinder,
					mInterfaceClient,
					mMessage, CatfishUIBinder.DatabaseRequestOP.AFTERSENDLONGMESSAGE));
			
			
			break;
		}
		case CREATEJSONMESSAGE_POOL_SENDVIADS:
		{
			// Save the long message to a local file and upload it for the topic:key
			String outputFile = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).saveSentLongMessageToFile();
		
			// The file path from saveSentLongMessageToFile is what gets uploaded. The upload and
			// then the follow-up request are posted to the database handler in that order.
			getCatfishService().postToDBHandler(
					new LongMessageUploadExecutor(mIBinder,
					mInterfaceClient,
					getCatfishService(), CatfishService.getCurrentServerHost(),
					mMessage.userpin, mMessage.username,
					mMessage.topic_key, outputFile, mMessage));
			
			getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(
				mIBinder,
				mInterfaceClient,
				mMessage, CatfishUIBinder.DatabaseRequestOP.AFTERSENDLONGMESSAGE));
		
			break;
		}

		case CREATEJSONMESSAGE_CHAT:
		{
			// Split the long message into JSON byte parts and send each part to the recipient
			ArrayList<byte[]> listMessages = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).createJSONMessageByte();
			// Byte parts go to one recipient. No username, topic or object fields are set on them.
			int messageCount = listMessages.size();
			
			for (int i = 0; i < messageCount; i++){
				CatfishMessageObject msg = new CatfishMessageObject();
				msg.userpin = mMessage.userpin;
				msg.messagetype = CatfishRESTAPI.MessageType.LONG_MESSAGE;
				msg.sequence = mMessage.sequence;
				msg.rcvtimestamp = mMessage.sequence;
				msg.recipient = mMessage.recipient;
				// Each part carries its chunk as bytes in messagebyte, not as text in message.
				msg.messagebyte = listMessages.get(i);
				
				// Each part gets its own send executor, posted with the same arguments apart from
				// the part.
				getCatfishService().postToServiceHandler(new UIClientSendLongMessageExecutor(
						mIBinder,
						getCatfishService(), CatfishService.getCurrentServerHost(),
						mInterfaceClient, 
						 msg), 1);
				
			}
			
			break;
		}
		case CREATEJSONMESSAGE_CHAT_SENDVIADS:
		{
			String outputFile = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).saveSentLongMessageToFile();
			
			// substring(0,210) throws StringIndexOutOfBoundsException on a shorter message, so
			// this path requires at least 210 characters. The first 210 are passed to the uploader
			// along with the saved file.
			String message = mMessage.message.substring(0,210);
			getCatfishService().postToServiceHandler(
					new P2PUploadExecutor(
							getCatfishService(), CatfishService.getCurrentServerHost(), 
							mMessage.userpin, 
							mMessage.recipient, 
							mMessage.sequence, 
							6, message, new File(outputFile)), 2);
			// After the upload is queued, the chat conversation is fetched for the client through
			// a database-handler executor.
			getCatfishService().postToDBHandler(new CUIDBGetChatConvExecutor(mInterfaceClient, 
					mMessage));
			break;
		}
		
		}

	}

}}
