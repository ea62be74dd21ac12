package com.bradera.svcpersistent;

/**
 * A message send that is not finished yet, as the commonmessage table keeps it: the message
 * sequence as key, the recipient, the MessageType and MessageContext ordinals.
 */
public class CommonMessageInfo {
	/** Where the message belongs. Stored as the ordinal, so the order is fixed. */
	public enum MessageContext {
		PRIVATE_MESSAGE,
		STATUS_COMMENT_MESSAGE,
		NIC_MESSAGE,
		POOL_MESSAGE
	}

	public String mKey;
	public long mTimeStamp;
	public String mRecipient;
	public String mAdditionalData;
	public int mMessageContext;
	public int mMessageType;

	public static CommonMessageInfo obtain() {
		return new CommonMessageInfo();
	}
}
