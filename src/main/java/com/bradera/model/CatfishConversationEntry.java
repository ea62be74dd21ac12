package com.bradera.model;

/**
 * One message of a conversation, as a list of a conversation's images hands it out.
 */
public class CatfishConversationEntry {
	private final Message mMessage;

	public CatfishConversationEntry(Message message) {
		mMessage = message;
	}
}
