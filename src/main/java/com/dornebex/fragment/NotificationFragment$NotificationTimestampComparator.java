package com.dornebex.fragment;

import com.bradera.model.Notification;

import java.util.Comparator;

/**
 * Orders notifications by descending timestamp.
 */
public class NotificationFragment$NotificationTimestampComparator implements
		Comparator<Notification> {
	@Override
	public int compare(Notification lhs, Notification rhs) {
		long a = rhs.getTimestamp();
		long b = lhs.getTimestamp();
		// With lhs=200 and rhs=100 this returns -1, so the later timestamp sorts first.
		return a < b ? -1 : a == b ? 0 : 1;
	}
}
