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

public class CUIDatabaseRequestExecutor extends com.bradera.service.uidbexec.CUIDatabaseExecutorBase
{
	public static final String PREFERENCE_NAME 					= "com.bradera.preference";
	
	private static final String TAG = "CUIDatabaseRequestExecutor";
	
	private CatfishMessageObject							message = null;

	public CUIDatabaseRequestExecutor(ICatfishUIBinder binder, ICatfishClientInterface icfi, CatfishMessageObject msg, DatabaseRequestOP dbreqOP)
	{
		super(binder, icfi, msg, dbreqOP);
		message = msg;
	}

	/**
	 * This form leaves message null.
	 */
	public CUIDatabaseRequestExecutor(ICatfishUIBinder binder, ICatfishClientInterface icfi, DatabaseRequestOP dbreqOP)
	{
		super(binder, icfi, dbreqOP);
	}
	
	public String applicationLabel(Context context, ApplicationInfo info)
	{
	    PackageManager packageManager = context.getPackageManager();
	    String applicationName = packageManager.getApplicationLabel(info).toString();
	    
	    return applicationName;
	}
	
	public String createActivityJson(String[][] jsonValues)
	{
	    JSONObject tempObj = null;
	    try
	    {
	        tempObj = new JSONObject();
	        // Each row is {key, value}. A repeated key keeps the last value, and a null key
	        // throws, which makes this return null.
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
	
	public boolean deleteDataFiles(Cursor cursor, int count)
	{
		boolean hasDeleted = false;
    	// The cursor is closed on every path, so callers must not reuse it afterwards.
    	if (cursor.getCount() <= 0)
    	{
    		Log.e(TAG, "Deleting files but 0 files found.");
    		cursor.close();
    		return false;
    	}
    	
		cursor.moveToFirst();
		// Runs exactly count times no matter how many rows the cursor holds, so callers must pass
		// count no larger than the row count. Column 0 must hold a plain file path.
		for (int i = 0; i < count; i++)
		{
			Log.d(TAG, "deleted datafiles:" + cursor.getString(0));
			File f = new File(cursor.getString(0));
			// The result is true if at least one file was removed; missing files are skipped
			// silently.
			if (f.exists() && f.delete())
				hasDeleted = true;
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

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
				// Column 0 here is a URI string, not a path. A relative or non-file URI throws,
				// and the catch lets the remaining rows still be processed.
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
			cursor.moveToNext();			
		}
		
		cursor.close();		
		
		return hasDeleted;
	}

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
		
		// Returns true whenever at least one row existed, whatever the deletes did.
		return true;
	}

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
			// Column 0 is JSON; the first contact's pin names the file. If no pin can be read,
			// getContactPin gives "-" and the name becomes "img-.jpg".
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

	public List getApplicationList(Context context)
	{
	    PackageManager packageManager = context.getPackageManager();
	    // Flags 0 returns the basic ApplicationInfo for each installed package.
	    List appList = packageManager.getInstalledApplications(0);

	    return appList;
	}
		
	public String getContactPin(String data)
	{
		String contactPIN = "-";
		try
		{
			JSONObject json = new JSONObject(data);
			if (json.has("contacts"))
			{
				JSONArray contactList = json.getJSONArray("contacts");
				// Only the first entry of "contacts" is used.
				contactPIN = contactList.getJSONObject(0).getString("pin");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Error: " + e.toString());
		}
		
		return contactPIN;
	}

	public Bitmap rescaleBitmap(File targetImage)
	{
		   // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    // Only fills outWidth/outHeight; no pixels are allocated here.
		    BitmapFactory.decodeFile(targetImage.getAbsolutePath(), options);

		    // Calculate inSampleSize
		    final int REQ_WIDTH = 240;
		    final int REQ_HEIGHT = 240;
		    
		    // Raw height and width of image
		    int height = options.outHeight;
		    int width = options.outWidth;
		    int inSampleSize = 1;

		    // Halves while both halves stay at least 240, so the decoded image never drops below
		    // 240 on either side. Example: 1000x800 gives 500x400 with inSampleSize 2, then stops
		    // because 200 < 240. An unreadable file leaves outWidth/outHeight at -1, so the loop
		    // is skipped and the size stays 1.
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
		    decodeOptions.inSampleSize = inSampleSize;
		    decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    Bitmap actualBitmap = BitmapFactory.decodeFile(targetImage.getAbsolutePath(), decodeOptions);
		                
		    return actualBitmap;
	}	
}
