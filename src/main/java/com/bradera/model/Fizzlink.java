package com.bradera.model;

import android.database.Cursor;
import android.net.Uri;

import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Fizzlink {
	public static final String FIZZLINK_URL_DEFAULT = "links.chatapp.example";
	
	private String mFilePath = "";
	private String mLink = "";
	private String mMessage = "";
	private String mImgThumbUri = "";
	/**
	 * Set from the fizzlinkdatatype column or the mt JSON key as an int.
	 */
	private int mDataType;
	private String mDescription ="";
	private String mSenderName="";
	private String mSenderPin ="";
	private String mFileName ="";
	private long mTimeStamp =0;
	private long mSequence = 0;
	private int mProgress;
	/**
	 * Byte count that the formatters turn into the filesize string through Utils.getFileSize;
	 * filled from the fizzlinkdatasize column or the filesize key.
	 */
	private long mDataSize;
	private boolean mIsSelected;
	private boolean mDownloaded;
	private boolean mIsNoData;

	/**
	 * Owner and sequence start as null and 0 and change only through their setters.
	 */
	private String mObjectOwner;
	private long mObjectSequence;

	
	public static final String TAG = "Fizzlink";

	public Fizzlink() {
		mProgress = 0;
		mDataType = 0;
		mIsSelected = false;
		mDownloaded = false;
		mDataSize = 0;
		mIsNoData = false;
		mObjectOwner = null;
		mObjectSequence = 0;
	}
	
	public boolean isNoData() {
		return mIsNoData;
	}


	public void setNoData(boolean isNoDataAvailable) {
		this.mIsNoData = isNoDataAvailable;
	}

	/**
	 * Builds the JSON link text for a message shown in a group. The three link-sharing types
	 * return their text unchanged. Other types need a non-empty slink other than "0"; they then
	 * gather name, size, caption and path and override them by delivery status. Returns null for a
	 * null message, empty pass-through text or a missing slink.
	 */
	public static String formatFromMessageOnGroup(Message msg)
	{
		if(msg == null)
			return null;
		// Maps the stored type ordinal to the enum; an ordinal outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		MessageType typeMsg = MessageType.values()[msg.getType()];
		JSONObject jo = null;
		String slink = null;
		String result = null;
		
		if(MessageType.SHARE_SLINK == typeMsg
			|| MessageType.SHARE_SLINK_AT_COMMENT == typeMsg
			|| MessageType.SHARE_SLINK_AT_POOL == typeMsg)
		{
			// For these three types the message text itself is the result and no JSON is built.
			result = msg.getText();
			if(result == null || result.isEmpty())
				return null;
			
			Log.d(TAG,"formatFromMessageOnGroup, result generate json text from message[PASSTHROUGH] : " + result);
		}
		else
		{
			slink = msg.getSlink();
			Log.d(TAG,"formatFromMessageOnGroup, slink:" + slink);
			// "0" is treated the same as having no link at all.
			if(slink == null || slink.isEmpty() || slink.compareTo("0") == 0)
				return null;
			
			String filepath = msg.getText();
			
			// In this variant the starting name is the message text with '#' replaced by '_', e.g.
			// "a#b.jpg" gives "a_b.jpg"; the path starts as the raw text.
			String filename = msg.getText().replace("#", "_");
			
			Log.d(TAG,"formatFromMessageOnGroup, filename:" + filename);
			
			String mtype = null;
			if(filename != null)
				mtype = Utils.getmimetype(Uri.parse(filename));
			String filesize = "";
			String caption = "";
			
			Log.d(TAG,"formatFromMessageOnGroup, messagetext: " + msg.getText());
			String messageText = msg.getText();
			// When the text is metadata JSON, its file name replaces both the text-derived name
			// and the path, and its caption and size are taken as well.
			boolean isValid = FileMetaInfo.isFileMetaInfoValid(messageText);
			
			/* Get file info from message if has. Otherwise, parse the caption from dataPath. */
			
			if(isValid) {
				FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(messageText);
				filename = metaInfo.getFileName();
				mtype = Utils.getmimetype(Uri.parse(filename));
				filesize = metaInfo.getFileSize();
				caption = metaInfo.getCaption();
				filepath = filename;
			} else {
				Log.d(TAG,"formatFromMessageOnGroup, toSplit:" + getFilePathFromMessage(msg));
				String toSplit = getFilePathFromMessage(msg);
				// Without metadata, the caption is the last ":0:"-separated piece of the file path
				// if there are at least three pieces, e.g. "a:0:b:0:hello" yields "hello"; fewer
				// pieces give an empty caption.
				String[] splittedTxt = toSplit == null ? new String[0] : toSplit.split(":0:");
				if(splittedTxt.length < 3) {
					caption = "";
				} else {
					caption = splittedTxt[splittedTxt.length-1];
				}
			}
			
			// Pending download: the size comes from the attached Fizzlink when that has a file
			// name. The caption gets PoolDataUploadExecutor.messageCharSubstitute, decoded as
			// UTF-8, replaced by ':'.
			if(msg.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal())
			{
				//Jika status messagenya belum di download
				Log.d(TAG,"~~~~~~~~~ State unDownloaded");
				Fizzlink fizzlink = msg.getFizzlink();
				String fizzlinkFileName = fizzlink.getFileName();
				long fizzlinkDataSize = 0;
				if(fizzlinkFileName != null && !fizzlinkFileName.isEmpty())
				{
					fizzlinkDataSize = fizzlink.getDataSize();
					filesize = Utils.getFileSize(fizzlinkDataSize);
				}				
				try {
				if(caption != null)
					caption = caption.replace(new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"), ":");
				} catch (UnsupportedEncodingException e) {}
			}
			else if(msg.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal())
			{
				//Jika status messagenya sudah di download
				Log.d(TAG,"~~~~~~~~~ State Downloaded:" + messageText);
				// Received broadcast: with a named attached Fizzlink, its name, size and local
				// path win and only the caption comes from the metadata. Otherwise all file fields
				// come from the metadata in the text.
				Fizzlink fizzlink = msg.getFizzlink();
				String fizzlinkFileName = fizzlink.getFileName();
				long fizzlinkDataSize = 0;
				if(fizzlinkFileName != null && !fizzlinkFileName.isEmpty())
				{
					fizzlinkDataSize = fizzlink.getDataSize();
					filesize = Utils.getFileSize(fizzlinkDataSize);
					filename = fizzlink.getFileName();
					mtype = Utils.getmimetype(Uri.parse(filename));
					
					filepath = fizzlink.getFilePath();
					FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(messageText);
					caption = metaInfo.getCaption();
				}
				else
				{
					Log.d(TAG,"~~~~~~~~~ StateFizzlink kosong:" + messageText);
					FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(messageText);
					filename = metaInfo.getFileName();
					mtype = Utils.getmimetype(Uri.parse(filename));
					filesize = metaInfo.getFileSize();
					caption = metaInfo.getCaption();
					filepath = filename;
				}
			}
			
			jo = new JSONObject();
			
			try {
				jo.put("slink", "chatapp://"+FIZZLINK_URL_DEFAULT+"/"+slink);
				jo.put("message", caption);
				jo.put("filename", filename);
				jo.put("filesize", filesize);
				jo.put("filepath", filepath);
				jo.put("timestamp", msg.getTimeStamp());
				jo.put("simplelink", slink);
				// mt is left out when no mime type was found for the file name.
				if(mtype != null)
					jo.put("mt", mtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			result = jo.toString();
			Log.d(TAG,"formatFromMessageOnGroup, result generate json text from message : " + result);
		}
		return result;
	}
	
	/**
	 * Same contract and pass-through rule as formatFromMessageOnGroup, without delivery-status
	 * branches. The path comes from the message's data, image or voice file and the name from that
	 * path. The caption is the metadata caption, or else the raw message text.
	 */
	public static String formatFromMessage(Message msg)
	{
		if(msg == null)
			return null;
		MessageType typeMsg = MessageType.values()[msg.getType()];
		JSONObject jo = null;
		String slink = null;
		String result = null;
		
		if(MessageType.SHARE_SLINK == typeMsg
			|| MessageType.SHARE_SLINK_AT_COMMENT == typeMsg
			|| MessageType.SHARE_SLINK_AT_POOL == typeMsg)
		{
			result = msg.getText();
			if(result == null || result.isEmpty())
				return null;
			
			Log.d(TAG,"formatFromMessage, result generate json text from message[PASSTHROUGH] : " + result);
		}
		else
		{
			slink = msg.getSlink();
			Log.d(TAG,"formatFromMessage, slink:" + slink);
			if(slink == null || slink.isEmpty() || slink.compareTo("0") == 0)
				return null;
			
			// The path is null when the message has none of the three file paths; the name is
			// whatever Utils.getFileNameFromPath returns for it.
			String filepath = getFilePathFromMessage(msg);
			String filename = Utils.getFileNameFromPath(filepath);
			
			Log.d(TAG,"formatFromMessage, filename:" + filename);
			String mtype = null;
			if(filename != null)
				mtype = Utils.getmimetype(Uri.parse(filename));
			String filesize = "";
			String caption = "";
			
			Log.d(TAG,"formatFromMessage, messagetext: " + msg.getText());
			String messageText = msg.getText();
			boolean isValid = FileMetaInfo.isFileMetaInfoValid(messageText);
			
			/* Get file info from message if has. Otherwise, parse it from dataPath. */
			
			if(isValid) {
				FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(messageText);
				// The path-derived name wins; the metadata name is used only when no name came
				// from the path.
				if(filename == null)
					filename = metaInfo.getFileName();
				filesize = metaInfo.getFileSize();
				caption = metaInfo.getCaption();
			} else {
				// Without metadata the whole message text becomes the caption.
				caption = msg.getText();
			}
			
			Fizzlink fizzlink = msg.getFizzlink();
			String fizzlinkFileName = fizzlink.getFileName();
			// A named attached Fizzlink's stored size overrides any size taken from the metadata.
			if(fizzlinkFileName != null && !fizzlinkFileName.isEmpty())
			{
				filesize = Utils.getFileSize(fizzlink.getDataSize());
			}
				
			// Last resort: measure the file on disk, trying the data path and then the image path.
			// File.length() gives 0 for a missing file, so 0 is what gets formatted then.
			if(filesize.isEmpty()){
				String path = msg.getDataFilePath();
				if(path.isEmpty()){
					path = msg.getImageFilePath();
				}
				File f = new File(path);
				
				filesize = Utils.getFileSize(f.length());
			}

			jo = new JSONObject();
			
			try {
				jo.put("slink", "chatapp://"+FIZZLINK_URL_DEFAULT+"/"+slink);
				jo.put("message", caption);
				jo.put("filename", filename);
				jo.put("filesize", filesize);
				jo.put("filepath", filepath);
				jo.put("timestamp", msg.getTimeStamp());
				jo.put("simplelink", slink);
				if(mtype != null)
					jo.put("mt", mtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			result = jo.toString();
			Log.d(TAG,"formatFromMessage, result generate json text from message : " + result);
		}
		return result;
	}
	
	/**
	 * Builds the same JSON shape from a name, path and byte size the caller supplies. Only the
	 * slink, timestamp and the metadata caption come from the message. The caption stays empty
	 * when the text is not metadata JSON.
	 */
	public static String createFizzlinkJSONMsg(Message msg, String fileName, String filePath, int fileSize, String[] recipients)
	{
		String messageText = msg.getText();
		String caption = "";
		boolean isValid = FileMetaInfo.isFileMetaInfoValid(messageText);
		
		if(isValid) {
			caption =  FileMetaInfo.metaInfoBuilder(messageText).getCaption();
			Log.d(TAG,"filemetainfo valid: "+caption);
		}
		
		JSONObject jo = new JSONObject();
		
		try {
			// The slink is used as given, without the empty or "0" check the formatters apply.
			jo.put("slink", "chatapp://"+FIZZLINK_URL_DEFAULT+"/"+msg.getSlink());
			jo.put("message", caption);
			jo.put("filename", fileName);
			// The int byte count is turned by Utils.getFileSize into the string stored under
			// filesize.
			jo.put("filesize", Utils.getFileSize(fileSize));
			jo.put("filepath", filePath);
			jo.put("timestamp", msg.getTimeStamp());
			jo.put("simplelink", msg.getSlink());
			String mtype = Utils.getmimetype(Uri.parse(fileName));
			if(mtype != null)
				jo.put("mt", mtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result = jo.toString();
		Log.d(TAG,"formatFromMessageOnGroup, result generate json text from message : " + result);
		return result;
	}
	
	/**
	 * True only for the three link-sharing types, the same ones the formatters pass through
	 * unchanged; a null message gives false.
	 */
	public static boolean isMessageFizzlink(Message msg)
	{
		if(msg == null)
		{
			Log.d(TAG,"msg null");
			return false;
		}
			
		MessageType typeMsg = MessageType.values()[msg.getType()];

		switch(typeMsg)
		{
			case SHARE_SLINK:
		case SHARE_SLINK_AT_COMMENT:
		case SHARE_SLINK_AT_POOL:
			return true;
		default:
		}
		return false;
	}
	
	/**
	 * Returns the first non-empty of the data, image and voice file paths, or null when all are
	 * null or empty, so callers never receive an empty string.
	 */
	private static String getFilePathFromMessage(Message msg) {
		if(msg == null)
			return null;
		
		String result = msg.getDataFilePath();
		Log.d(TAG,"1 - path:" + result);
		if(result == null || result.isEmpty())
		{
			
			result = msg.getImageFilePath();
			Log.d(TAG,"2 - path:" + result);
		}
		
		if(result == null || result.isEmpty())
		{
			result = msg.getVoiceFilePath();
			Log.d(TAG,"3 - path:" + result);
		}
		if(result == null || result.isEmpty())
			return null;

		return result;
	}
	
	/**
	 * Returns the bare simplelink value, or an empty string when the text does not parse as a JSON
	 * object or lacks that key.
	 */
	public static String getSlinkFromJson(String jsonStr)
	{
		String result = "";
		JSONObject jo;
		try {
			jo = new JSONObject(jsonStr);
			result = jo.getString("simplelink");
		} catch (JSONException e) {
		}
		
		return result;
	}
	/**
	 * Copies whichever link columns the cursor has from its current row into a new Fizzlink, so
	 * the cursor must already sit on a row. getColumnIndex returns -1 for an absent column, which
	 * is skipped, keeping that field's default.
	 */
	public static Fizzlink parsingFizzlinkFromCursor(Cursor cursor)
	{
		Fizzlink fizzlink = new Fizzlink();
		
		int filepathIdx = cursor.getColumnIndex("fizzlinkfilepath");
		int filenameIdx = cursor.getColumnIndex("fizzlinkfilename");
		int fizzlinkdescIdx = cursor.getColumnIndex("fizzlinkdesc");
		int fizzlinksendernameIdx = cursor.getColumnIndex("fizzlinksendername");
		int fizzlinksenderpinIdx = cursor.getColumnIndex("fizzlinksenderpin");
		int fizzlinkdatatypeIdx = cursor.getColumnIndex("fizzlinkdatatype");
		int fizzlinkdatasizeIdx = cursor.getColumnIndex("fizzlinkdatasize");
		int fizzlinkdownloadedIdx = cursor.getColumnIndex("fizzlinkdownloaded");
		int fizzlinkslinkIdx = cursor.getColumnIndex("slink");
		
		if(fizzlinkslinkIdx >= 0)
			fizzlink.setLink(cursor.getString(fizzlinkslinkIdx));
		
		if(filepathIdx>=0)
			fizzlink.setFilePath(cursor.getString(filepathIdx));

		if(filenameIdx>=0)
			fizzlink.setFileName(cursor.getString(filenameIdx));

		if(fizzlinkdescIdx>=0)
			fizzlink.setDescription(cursor.getString(fizzlinkdescIdx));

		if(fizzlinksendernameIdx>=0)
			fizzlink.setSenderName(cursor.getString(fizzlinksendernameIdx));
		if(fizzlinksenderpinIdx>=0)
		{
			Log.d(TAG,"sender pin: " + cursor.getString(fizzlinksenderpinIdx));
			fizzlink.setSenderPin(cursor.getString(fizzlinksenderpinIdx));
		}

		if(fizzlinkdatatypeIdx>=0)
			fizzlink.setDataType(cursor.getInt(fizzlinkdatatypeIdx));
		
		if(fizzlinkdatasizeIdx>=0)
			fizzlink.setDataSize(cursor.getInt(fizzlinkdatasizeIdx));

		if(fizzlinkdownloadedIdx>=0)
			fizzlink.setDownloaded( (cursor.getInt(fizzlinkdownloadedIdx) !=0 ));

		return fizzlink;
	}
	
	/**
	 * Maps formatter keys onto a new Fizzlink: simplelink to link, message to description, with
	 * filepath and filename copied directly. Keys are read in order, and the first one that fails
	 * to parse ends the reading, leaving later fields at their defaults. An instance is returned
	 * even for text that is not JSON.
	 */
	public static Fizzlink parsingFizzlinkFromTextMessage(String jsonMessage)
	{
		Fizzlink fizzlink = new Fizzlink();
		JSONObject jo;
		try {
			jo = new JSONObject(jsonMessage);
			if(jo.has("simplelink"))
				fizzlink.setLink(jo.getString("simplelink"));
			if(jo.has("filepath"))
				fizzlink.setFilePath(jo.getString("filepath"));
			if(jo.has("filename"))
				fizzlink.setFileName(jo.getString("filename"));
			if(jo.has("message"))
				fizzlink.setDescription(jo.getString("message"));
			if(jo.has("mt"))
				fizzlink.setDataType(jo.getInt("mt"));
			if(jo.has("filesize"))
				fizzlink.setDataSize(jo.getInt("filesize"));
		} catch (JSONException e) {
		}
		return fizzlink;
	}
	
	public long getDataSize() {
		return mDataSize;
	}
	public void setDataSize(long dataSize) {
		this.mDataSize = dataSize;
	}
	public Long getTimeStamp() {
		return mTimeStamp;
	}
	/**
	 * The Long parameter is unboxed into the primitive field, so passing null throws
	 * NullPointerException; setSequence behaves the same.
	 */
	public void setTimeStamp(Long timeStamp) {
		mTimeStamp = timeStamp;
	}
	public long getSequence() {
		return mSequence;
	}
	public void setSequence(Long mSequence) {
		this.mSequence = mSequence;
	}
	public int getDataType() {
		return mDataType;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getFileName() {
		return mFileName;
	}
	public String getFilePath() {
		return mFilePath;
	}
	public String getImgThumbUri() {
		return this.mImgThumbUri;
	}
	public String getLink() {
		return mLink;
	}
	public String getMessage() {
		return mMessage;
	}
	public int getProgress() {
		return mProgress;
	}
	public String getSenderName() {
		return mSenderName;
	}
	public String getSenderPin() {
		return mSenderPin;
	}
	public boolean isDownloaded() {
		return mDownloaded;
	}
	public boolean isSelected() {
		return mIsSelected;
	}
	public void setDataType(int dataType) {
		this.mDataType = dataType;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.mDownloaded = isDownloaded;
	}
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}
	public void setImgThumbUri(String imgThumb) {
		this.mImgThumbUri = imgThumb;
	}
	public void setLink(String mlink) {
		this.mLink = mlink;
	}
	public void setMessage(String message) {
		this.mMessage = message;
	}
	public void setProgress(int progress) {
		this.mProgress = progress;
	}
	public void setSelection(boolean isSelected) {
		this.mIsSelected = isSelected;
	}
	public void setSenderName(String senderName) {
		this.mSenderName = senderName;
	}
	public void setSenderPin(String senderPin) {
		this.mSenderPin = senderPin;
	}

	/**
	 * Pairs a message with a room name string; both fields are public and assigned by the
	 * constructor.
	 */
	public static class FizzData{
		public String roomname;
		public Message msg;
		public FizzData(String _roomname, Message _msg){
			roomname=_roomname;
			msg = _msg;
		}
	}

	public String getObjectOwner() {
		return mObjectOwner;
	}
	public void setObjectOwner(String objectOwner) {
		this.mObjectOwner = objectOwner;
	}
	public long getObjectSequence() {
		return mObjectSequence;
	}

	public void setObjectSequence(long objectSequence) {
		this.mObjectSequence = objectSequence;
	}
}
