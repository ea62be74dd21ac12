package com.bradera.contact;

/**
 * Tells SuccessResponse.run() which client callback to make.
 */
enum FacebookConnect$ParsingMode {
	DEFAULT,
	FETCH_SYNC_FACEBOOK,
	FETCH_SYNC_EMAIL,
	FETCH_CONNECTED,
}
