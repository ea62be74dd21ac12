/*
 * Carries a picture directory and caption through an Android Parcel. writeToParcel writes both as
 * one two-element string array, directory first. The Parcel constructor, reached through CREATOR,
 * reads that array back in the same order.
 */
package com.bradera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureSend implements Parcelable {

	String directory;
	String caption;

	public static final Creator CREATOR = new Creator() {

		@Override
		public PictureSend createFromParcel(Parcel in) {
			
			return new PictureSend(in);
		}

		@Override
		public PictureSend[] newArray(int size) {

			return new PictureSend[size];
		}
	};
	
	public PictureSend(String directory, String caption) {

		this.directory = directory;
		this.caption = caption;
	}

	public PictureSend(String directory) {
		
		this.directory = directory;
		this.caption = "";
	}
	
	public PictureSend(Parcel source) {

		// readStringArray fills a preallocated array, so the length 2 and the order must match
		// what writeToParcel wrote.
		String[] values = new String[2];
		source.readStringArray(values);

		this.directory = values[0];
		this.caption = values[1];
	}


	@Override
	public int describeContents() {
		return 0;
	}

	public String getCaption() {
		return caption;
	}

	public String getDirectory() {
		return directory;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String values[] = new String[2];
		values[0] = directory;
		values[1] = caption;

		dest.writeStringArray(values);
	}

}
