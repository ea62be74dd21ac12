/*
 * Reads file metadata (caption, file name, size, EXIF rotation) out of JSON text using org.json.
 * isFileMetaInfoValid accepts text only when it tokenizes as a JSON object or array and parses as
 * an object whose meta_flag_check reads as true. metaInfoBuilder runs that check first, then
 * copies the optional keys into a new instance and returns null on any failure. The full path is
 * never read from JSON and changes only through setPath.
 */
package com.bradera.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileMetaInfo {
	private String mCaption;
	private String mFileName;
	private String mFullPath;
	private String mFileSize;
	/**
	 * Taken from the exifr key; stays 0 when that key is absent.
	 */
	private int mExifRotation;
	private static final String TAG = "FileMetaInfo";
	
	public FileMetaInfo() {
		mCaption = "";
		mFileName = "";
		mFileSize = "";
		mFullPath = "";
		mExifRotation = 0;
	}
	
	public static boolean isFileMetaInfoValid(String rawString) {
		if(rawString != null && !rawString.isEmpty()) {
			if(!isStringJSON(rawString)) return false;
			try {
				JSONObject jo = new JSONObject(rawString);
				// A missing flag counts as invalid; a flag that cannot be read as a boolean throws
				// and falls through to false.
				if(!jo.has("meta_flag_check")) return false;
				return jo.getBoolean("meta_flag_check");
			} catch (JSONException e) {
			}
		}
		return false;
	}
	
	private static boolean isStringJSON(String rawString) {
		if(rawString == null || rawString.isEmpty()) return false;
		// Verify if the content of the data is really a json
		try{
			Object json = new JSONTokener(rawString).nextValue();
			// A bare string, number or literal tokenizes without error but is rejected here, so
			// only objects and arrays pass.
			if (json instanceof JSONObject || json instanceof JSONArray) return true;
		}catch(JSONException err){}
		return false;
	}
	
	public static FileMetaInfo metaInfoBuilder(String rawString) {
		if(rawString == null || rawString.isEmpty()) return null;
		if(!isFileMetaInfoValid(rawString)) return null;
		
		try {
			JSONObject jo = new JSONObject(rawString);
			FileMetaInfo inst = new FileMetaInfo();
			if(jo.has("caption")) {
				inst.setCaption(jo.getString("caption"));
				// The caption may itself hold a nested meta info JSON
				if(isStringJSON(inst.getCaption())) {
					jo = new JSONObject(inst.getCaption());
					inst.setCaption("");
					if(jo.has("caption"))
						inst.setCaption(jo.getString("caption"));
				}
			}
			if(jo.has("file_name")) inst.setFileName(jo.getString("file_name"));
			if(jo.has("file_size")) inst.setFileSize(jo.getString("file_size"));
			// getInt also accepts numeric strings; a value that cannot be read as an int makes the
			// whole build return null.
			if(jo.has("exifr")) inst.setExifRotation(jo.getInt("exifr"));
			return inst;
		} catch (JSONException e) {
		}
		return null;
	}

	public String getCaption() {
		return mCaption;
	}
	public int getExifRotation() {
		return mExifRotation;
	}
	public String getFileName() {
		return mFileName;
	}
	public String getFileSize() {
		return mFileSize;
	}
	public String getPath() {
		return mFullPath;
	}
	public void setCaption(String caption) {
		mCaption = caption;
	}
	public void setExifRotation(int exRotation) {
		mExifRotation = exRotation;
	}
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	public void setFileSize(String fileSize) {
		mFileSize = fileSize;
	}
	public void setPath(String fullPath) {
		mFullPath = fullPath;
	}
}
