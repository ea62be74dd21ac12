package com.bradera.service;

public enum CatfishService$UpdateRecent {
	/**
	 * Declaration order fixes ordinal(). Append new values rather than inserting them.
	 */
	PHOTOUPDT, STATUSUPDT, USERNAMEUPDT, ACCEPTFRIEND, SELFPHOTOUPDT, SELFSTATUSUPDT, SELFUSERNAMEUPDT,
	POOLPHOTOUPDT, POOLDESCUPDT, POOLTITLEUPDT
}
