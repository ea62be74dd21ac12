package com.bradera.model;

/**
 * One message of a conversation, as a list of a conversation's images hands it out.
 */
public class CatfishConversationEntry {
	private final Message mMessage;

	public CatfishConversationEntry(Message message) {
		mMessage = message;
	}

	/** The message's file: its data file, else its image file (as a chat's media page picks them). */
	public String getMediaPath() {
		return mMessage.getDataFilePath().length() > 0 ? mMessage.getDataFilePath() : mMessage.getImageFilePath();
	}
}
