package com.bradera.service;

public enum CatfishService$RegistrationState {
	/**
	 * Declaration order fixes ordinal(). Append new states rather than inserting them.
	 */
	UNDEFINED, NEW_REGISTER, RESTORE_REGISTER 
}
