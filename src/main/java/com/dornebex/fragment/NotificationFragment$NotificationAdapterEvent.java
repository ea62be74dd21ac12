package com.dornebex.fragment;

/**
 * Actions a user can take on a notification row, passed with the id of the user or group
 * concerned.
 */
public interface NotificationFragment$NotificationAdapterEvent {
	public void acceptFriend(String userId);
	public void acceptGroup(String groupId);
	public void rejectGroup(String groupId);
	public void blockFriend(String userId);
	public void declineFriend(String userId);
}
