package com.bradera.contact;

/**
 * Selects which request FacebookConnect.run() makes; the value is kept in a static field.
 */
public enum FacebookConnect$FacebookConnectCase {
	CONNECT_FACEBOOK,
	DISCONNECT_FACEBOOK,
	SYNC_FACEBOOK,
	IS_FACEBOOK_CONNECTED,
	SYNC_CONTACT_EMAIL
	
}
