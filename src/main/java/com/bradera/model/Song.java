/*
 * Holds one song tied to a message sequence, with where it can be played from (stream URL, local
 * path, link) and whether it has been downloaded. The public constructors set the sequence, and
 * the longer one also sets the owner, object sequence and link. Path, stream URL, file name and
 * message arrive later through setters, and getTitle picks a display name from those later fields.
 */
package com.bradera.model;

import android.support.annotation.Nullable;

public class Song {
    private String mStreamURL;
    private String mSongPath;
    private String mSLink;
    private String mMessage;
    private long msgSequence;
    private String mOwnerID;
    private long mObjSequence;
    private String mFizzFileName;
    private boolean mDownloaded = false;

    /**
     * Private, so every Song built outside this class carries a message sequence.
     */
    private Song() {
    }

    public Song(long sequence) {
        this.msgSequence = sequence;
    }

    public Song(long sequence, String ownerID, long objSequence, String sLink){
        this.msgSequence = sequence;
        this.mOwnerID = ownerID;
        this.mObjSequence = objSequence;
        this.mSLink = sLink;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    /**
     * Prefers the file name, then the path, then a fixed placeholder. With file name null and path
     * "a.mp3" the result is "a.mp3"; with both null it is the placeholder.
     */
    public String getTitle() {
        String result;
        if (mFizzFileName != null) {
            result = mFizzFileName;
        } else if (mSongPath != null) {
            result = mSongPath;
        } else {
            result = "---- ----";
        }
        return result;
    }

    /**
     * Null until setStreamURL is called, since no constructor sets it.
     */
    public String getStreamURL(){
        return this.mStreamURL;
    }

    @Nullable
    public String getSongpath(){
        return this.mSongPath;
    }

    public void setSongPath(String songPath) {
        this.mSongPath = songPath;
    }

    @Nullable
    public String getSLink(){
        return this.mSLink;
    }

    public long getMsgSequence() {
        return msgSequence;
    }

    public void setDownloaded(boolean mDownloaded) {
        this.mDownloaded = mDownloaded;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setStreamURL(String streamURL) {
        this.mStreamURL = streamURL;
    }

    public long getObjSequence() {
        return mObjSequence;
    }

    @Nullable
    public String getOwnerID() {
        return mOwnerID;
    }

    /** The pin of the one who sent the song: its owner. */
    @Nullable
    public String getSenderPin() {
        return mOwnerID;
    }

    public void setFizzFileName(String fileName) {
        this.mFizzFileName = fileName;
    }

    @Nullable
    public String getFizzFileName() {
        return mFizzFileName;
    }

    /**
     * Reads the same field as getSLink.
     */
    @Nullable
    public String getFizzLink() {
        return mSLink;
    }
}
