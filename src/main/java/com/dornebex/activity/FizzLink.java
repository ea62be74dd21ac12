package com.dornebex.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fizzlink to share to a friend: the fields of the fizzlink JSON text that SendsToActivity sends
 * (slink, message, filename, filesize, filepath, simplelink) and the pin of the one who sent it.
 */
public class FizzLink {

    final String mSenderPin;
    final String mFileName;
    final String mMessage;
    final String mFileSize;
    final String mFilePath;
    final String mSlink;
    final String mSimpleLink;
    final FizzPurpose mPurpose;
    final String mMimeType;

    public FizzLink(String senderPin, String fileName, String message, String fileSize, String filePath,
                    String slink, String simpleLink, FizzPurpose purpose, String mimeType) {
        mSenderPin = senderPin;
        mFileName = fileName;
        mMessage = message;
        mFileSize = fileSize;
        mFilePath = filePath;
        mSlink = slink;
        mSimpleLink = simpleLink;
        mPurpose = purpose;
        mMimeType = mimeType;
    }

    public String getSenderPin() {
        return mSenderPin;
    }

    public String getSimpleLink() {
        return mSimpleLink;
    }

    /** The fizzlink JSON text, in the keys Fizzlink.createFizzlinkJSONMsg writes; empty fields are left out. */
    public String toJSONText() {
        JSONObject jo = new JSONObject();
        try {
            putIfSet(jo, "slink", mSlink);
            putIfSet(jo, "message", mMessage);
            putIfSet(jo, "filename", mFileName);
            putIfSet(jo, "filesize", mFileSize);
            putIfSet(jo, "filepath", mFilePath);
            putIfSet(jo, "simplelink", mSimpleLink);
            putIfSet(jo, "mt", mMimeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    private static void putIfSet(JSONObject jo, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            jo.put(key, value);
        }
    }
}
