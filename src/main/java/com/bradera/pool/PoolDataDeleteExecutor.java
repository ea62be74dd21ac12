/*
 * Deletes the media files behind a batch of pool message rows when run, usually on a background
 * thread. run() walks the supplied cursor from the first row, resolves the column indexes once,
 * and calls delete() for each row with that row's sender PIN. delete() picks which files to remove
 * by the row's message type. The cursor is closed and dropped when run() ends, even on failure, so
 * each executor handles one batch.
 */
package com.bradera.pool;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;

import java.io.File;

public class PoolDataDeleteExecutor implements Runnable{

	private final static String TAG = "PoolDataDeleteExecutor";
	
	/**
	 * Directory prefixes end in "/" so that mCacheImagePath can be used as a substring test on
	 * stored paths.
	 */
	private final static String mParentPath = CatfishPhotoStorage.mPoolParentPath + "/";
	private final static String mCacheImagePath = CatfishPhotoStorage.getCacheStorageDir(null) + "/";
	private final static String mThumbPath = CatfishPhotoStorage.getThumbnailStorageDir(null) + "/";
	private final static String mPoolThumbPath = CatfishPhotoStorage.mPoolThumbnailPath;
	
	/**
	 * Scratch handle reused for every file examined; it holds no state between rows.
	 */
	private File mFile = null;
	private Cursor mCursor = null;
	private Context mContext = null;
	
	//VOICEFILEPATH, DATAFILEPATH, IMAGEPATH, IMAGETHUMBURI, MESSAGE, MESSAGETYPE, SEQUENCE
	private int mIdvoicepath = -1;
	private int mIddatapath = -1;
	private int mIdimagepath = -1;
	private int mIdimagethumburi = -1;
	private int mIdmessage = -1;
	private int mIdmessagetype = -1;
	private int mIdmessageseq = -1;
	private int mIdsenderpin = -1;
	private int mIdslink = -1;

	
	public PoolDataDeleteExecutor(Cursor cur){
		mCursor = cur;
	}
	
	public PoolDataDeleteExecutor(Context cont, Cursor cur){
		mCursor = cur;
		mContext = cont;
	}
	
	/**
	 * senderPIN comes from the current row; all other values are read from the cursor at its
	 * current position.
	 */
	private void delete(String senderPIN){
		String path = null;
		
		// The type column holds an enum ordinal, so stored 0 maps to the first MessageType
		// constant; an out-of-range value throws, which ends the whole batch in run().
		switch(MessageType.values()[mCursor.getInt(mIdmessagetype)]){
		
		case PERSONCONTACT:
			String fname = mCursor.getString(mIdmessage);
			// The part of the message before the first ":" names the contact picture, so
			// "123:John" becomes "pff123.jpg" under the pool parent directory.
			fname = "pff" + fname.split(":")[0] + ".jpg";
			mFile = new File(mParentPath, fname);
			if(mFile.exists()){
				if(mFile.delete()) Log.d(TAG, "Success delete promote thumb @:" + fname);
			}else{
				return;
			}
			break;
		
		case BCASTCONFERENCE:
		case BCASTCONFERENCE_VIDEO:
		case DATASEND_WCOMMENT: {
			path = mCursor.getString(mIdvoicepath);
			if(path != null && !path.isEmpty()){
				mFile = new File(path);
				if(mFile.exists()){
					if(mFile.delete()) Log.d(TAG, "Succcess delete voice @:" + path);
				}
			}
			
			path = mCursor.getString(mIddatapath);
			if(path != null && !path.isEmpty()){
				
				// A null PIN counts as the user's own, so only files received from others, or
				// files kept in the cache directory, are deleted; the user's own sent data outside
				// the cache survives.
				boolean isNotOwnPin = (senderPIN!=null && !senderPIN.equals(CatfishService.getUserPIN())) ? true : false;
				
				if(isNotOwnPin || path.contains(mCacheImagePath)){
					mFile = new File(path);
					if(mFile.exists()){
						if(mFile.delete()) Log.d(TAG, "Success delete data @:" + path);
					}
				}
			}
			
			path = mCursor.getString(mIdimagepath);
			if(path != null && !path.isEmpty()){
				
				boolean isNotOwnPin = (senderPIN!=null && !senderPIN.equals(CatfishService.getUserPIN())) ? true : false;
				
				if(isNotOwnPin || path.contains(mCacheImagePath)){
					mFile = new File(path);
					if(mFile.exists()){
						if(mFile.delete()) Log.d(TAG, "Success delete image @:" + path);
					}
				}
			}
			
			path = mCursor.getString(mIdimagethumburi);
			if(path!=null && !path.isEmpty()){

				String filepath = null;
				Uri filePathUri = Uri.parse(path);
				
				if (mContext != null) {
					filepath = MediaFilePath.getPath((Activity) mContext,filePathUri);
				} else {
					if(!path.contains("file://")){
						filepath = path;
					}else{
						filepath = path.replace("file://", "");
					}
				}
				
				if(filepath != null && !filepath.isEmpty()){
					mFile = new File(filepath);
					if(mFile.exists()){
						if(mFile.delete()) Log.d(TAG, "Succcess delete thumb @:" + filepath);
					}
				}
			}
			
			path = mCursor.getString(mIdslink);
			if(path!=null && !path.isEmpty()){
				
				// The slink value names a PNG in the thumbnail directory, so "abc" maps to
				// "abc.png".
				String fileName = path+".png";
				
				mFile = new File(mThumbPath, fileName);
				if(mFile.exists()){
					if(mFile.delete()) Log.d(TAG, "Success delete thumb slink @:" + fileName);
				}
				
			}
			
			// The pool thumbnail file is named by the row's sequence number read as text.
			String fileName = mCursor.getString(mIdmessageseq);
			
			mFile = new File(mPoolThumbPath, fileName);
			if(mFile.exists()){
				if(mFile.delete()) Log.d(TAG, "Success thumb pool @:" + fileName);
			}else{
				return;
			}

			break;}
			
		case BCASTCONFERENCE_LONGMESSAGE:
		case LONG_MESSAGE:

			// Long message bodies are not removed here as files; LongMessageExecutor deletes them
			// by sequence.
			long sequence = mCursor.getLong(mIdmessageseq);
			Log.d(TAG, "Delete Long Message:" + sequence);
			LongMessageExecutor.deleteLongMessage(sequence);

			break;
			
		default: break;
		
		}
			
	}
	
	/**
	 * Indexes are looked up once per batch because every row of the cursor shares the same
	 * columns.
	 */
	private void initIdColumnDB(){
		
		mIdvoicepath = mCursor.getColumnIndex("voicefilepath");
		mIddatapath = mCursor.getColumnIndex("datafilepath");
		mIdimagepath = mCursor.getColumnIndex("imagepath");
		mIdimagethumburi = mCursor.getColumnIndex("imagethumburi");
		mIdmessage = mCursor.getColumnIndex("message");
		mIdmessagetype = mCursor.getColumnIndex("messagetype");
		mIdmessageseq = mCursor.getColumnIndex("sequence");
		mIdsenderpin = mCursor.getColumnIndex("senderpin");
		mIdslink = mCursor.getColumnIndex("slink");
	}
	
	@Override
	public void run() {
		
		if(mCursor != null){
			
			try{
				
				if(mCursor.moveToFirst()){
					
					Log.d(TAG, "POOL DATA DELETE DIJALANKAN");
					
					initIdColumnDB();
					// The first row's PIN is read before the loop; each later row's PIN is read
					// right after moveToNext succeeds.
					String senderPIN = mCursor.getString(mIdsenderpin);
					
					do{
						
						delete(senderPIN);
						
						if(mCursor.moveToNext()){
							senderPIN = mCursor.getString(mIdsenderpin);
						}else{
							break;
						}
						
					}while(true);
					
					Log.d(TAG, "POOL DATA DELETE DONE.");
					
				}
				
			}catch(Exception e){
				
				e.printStackTrace();
				Log.e(TAG, "FAIL TO DELETE DATA. SEE PRINT STACK TRACE LOG.");
				
			}finally{
				
				// Close errors are ignored, and nulling the field makes a second run() do nothing.
				try{mCursor.close();}catch(Exception e){}
				mCursor = null;
				
			}
		}
		
	}

}
