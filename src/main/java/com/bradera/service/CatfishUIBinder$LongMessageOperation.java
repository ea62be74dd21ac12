package com.bradera.service;

public enum CatfishUIBinder$LongMessageOperation {
	/**
	 * Reordering these five constants changes their ordinal() values and the order of values().
	 */
	CREATEJSONMESSAGE_POOL, CONCATEJSONMESSAGE, CREATEJSONMESSAGE_CHAT, CREATEJSONMESSAGE_POOL_SENDVIADS, CREATEJSONMESSAGE_CHAT_SENDVIADS
}
