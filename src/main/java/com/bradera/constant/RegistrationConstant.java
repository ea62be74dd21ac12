package com.bradera.constant;

/**
 * 
 * User Registration status
 * 
 */
public class RegistrationConstant {
	
	/*
	 * registered and active status 
	 */
	public static final int STATUS_REGISTERED_ACTIVE = 1;
	
	/*
	 * registered but pending status 
	 */
	public static final int STATUS_REGISTERED_PENDING = 2;
	
	/*
	 * registered and inactive status 
	 */
	public static final int STATUS_REGISTERED_INACTIVE = 3;
	
	/*
	 * registered and suspended status 
	 */
	public static final int STATUS_SUSPENDED = 4;
	
	/*
	 * registration deleted status 
	 */
	public static final int STATUS_DELETED = 5;
	
	/*
	 * registered and pending admin status 
	 */
	public static final int STATUS_REGISTERED_PENDING_ADMIN = 6;

}
