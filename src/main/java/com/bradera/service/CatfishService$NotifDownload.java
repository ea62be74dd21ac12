package com.bradera.service;

public enum CatfishService$NotifDownload {
	/**
	 * Declaration order fixes ordinal(). Append new values rather than inserting them.
	 */
	ON_CHAT, ON_GROUP, ON_FIZZLINK
}
