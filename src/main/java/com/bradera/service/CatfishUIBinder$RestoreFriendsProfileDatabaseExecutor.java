package com.bradera.service;

import java.util.ArrayList;

/**
 * One step of a restore chain: stores the entry at index, then posts the profile request for that
 * same list and index.
 */
class CatfishUIBinder$RestoreFriendsProfileDatabaseExecutor implements Runnable {

	private String server = null;
	private String mUserpin = null;
	private CatfishMessageObject cmo = null;
	private ArrayList messages = null;
	private ICatfishClientInterface mClientInterface = null;
	private int index = 0;
	private int messageCount = 0;

	final CatfishUIBinder binder;

	public CatfishUIBinder$RestoreFriendsProfileDatabaseExecutor(CatfishUIBinder binder, ICatfishClientInterface iface, String prefix_server, String userpin, ArrayList msgs) {
		this.binder = binder;
		server = prefix_server;
		mClientInterface = iface;
		messageCount = msgs.size();
		messages = msgs;
		mUserpin = userpin;
	}

	public CatfishUIBinder$RestoreFriendsProfileDatabaseExecutor(CatfishUIBinder binder, ICatfishClientInterface iface, String prefix_server, String userpin, ArrayList msgs, int indNow) {
		this.binder = binder;
		server = prefix_server;
		mClientInterface = iface;
		messageCount = msgs.size();
		messages = msgs;
		mUserpin = userpin;
		index = indNow;
	}

	/**
	 * index must be inside messages (0 with the first constructor), otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	public void run() {
		FriendListDataStorage m = new FriendListDataStorage(binder.catfish_service);
		// record data to database
		cmo = (CatfishMessageObject) messages.get(index);
		// check first if your record has the friend
		Boolean is_friend = m.isPinAFriend(cmo.userpin);
		// if not yet a friend, add friend to your list
		if (!is_friend) {
			// senderpin is overwritten with userpin only for entries that are not yet friends;
			// existing friends are not re-added.
			cmo.senderpin = cmo.userpin;
			m.addNewFriend(cmo);
		}

		// Posted for every entry, friend or not, so the profile request always follows this
		// database step.
		binder.catfish_service.postToServiceHandler(new CatfishUIBinder$RestoreFriendsProfileExecutor(binder, mClientInterface, server, mUserpin, messages, index, CatfishUIBinder$RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE));

		// cleanup
		cmo = null;
	}

}
