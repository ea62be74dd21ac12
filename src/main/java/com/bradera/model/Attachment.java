package com.bradera.model;

/**
 * The file attached to a message; its size in bytes comes from the attachmentfilesize column.
 */
public class Attachment {
	private int mSize = 0;

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		mSize = size;
	}
}
