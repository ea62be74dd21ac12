/*
 * Runnable that keeps a reference to a CheckUserProfileExecutor; its run body is empty.
 */
package com.bradera.service;

class CheckUserFriendList implements Runnable {
	private final CheckUserProfileExecutor executor;
	CheckUserFriendList (CheckUserProfileExecutor executor){
		this.executor = executor;
	}
	
	@Override
	public void run() {
	}
	
	
}
