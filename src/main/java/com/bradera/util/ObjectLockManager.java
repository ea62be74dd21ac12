/*
 * Keeps a process-wide table of named locks, each with an optional stored value and a reference
 * count, held in static maps that every public method uses under the class monitor. acquireLockKey
 * creates the maps on demand, stores the value and raises the count. releaseLockKey lowers the
 * count, drops the value when the count reaches zero, and discards both maps once no key is
 * counted. The check and get methods read only the value map and isLockKeyLocked reads only the
 * count map, so a key acquired with a null value can be locked without any stored value.
 */
package com.bradera.util;

import java.util.HashMap;

public class ObjectLockManager {

	static private final String TAG = "ObjectLockManager";

	/**
	 * Value per key; created lazily and set back to null together with the count map, so readers
	 * test it for null first.
	 */
	static private HashMap ObjectLockMap = null;
	/**
	 * Number of outstanding acquireLockKey calls per key; a key stays here only while that number
	 * is above zero.
	 */
	static private HashMap ObjectLockRefCountMap = null;

	// ==============================================
	// private methods
	// ==============================================

	private static void checkAndCreateLockMap() {
		if (ObjectLockMap == null) {
			ObjectLockMap = new HashMap();
		}
		if (ObjectLockRefCountMap == null) {
			ObjectLockRefCountMap = new HashMap();
		}
	}

	// ==============================================
	// static methods
	// ==============================================

	static synchronized public void acquireLockKey(String lockKey,
			Object lockValue) {
		if (lockKey == null) {// do not allow empty key
			return;
		}
		checkAndCreateLockMap();

		// A non-null value replaces any earlier one; a null value leaves the stored value as it
		// was but still counts as an acquisition.
		if (ObjectLockMap.containsKey(lockKey)) {
			if (lockValue != null)
				ObjectLockMap.remove(lockKey);
		}

		if (lockValue != null)
			ObjectLockMap.put(lockKey, lockValue);

		// Acquiring "k" twice stores 1 and then 2; each releaseLockKey call takes one off.
		if (ObjectLockRefCountMap.containsKey(lockKey)) {
			Integer refCount = (Integer) ObjectLockRefCountMap.get(lockKey);
			ObjectLockRefCountMap.remove(lockKey);
			refCount = refCount + 1;
			ObjectLockRefCountMap.put(lockKey, refCount);
		} else {
			ObjectLockRefCountMap.put(lockKey, 1);
		}
	}

	static synchronized public boolean checkLockKeyLong(String lockKey,
			long lockValue) {
		if (lockKey == null) {// do not allow empty key
			return false;
		}
		if (ObjectLockMap == null) {
			return false;
		}

		if (!ObjectLockMap.containsKey(lockKey)) {
			return false;
		}

		// The stored value must be a Long or null here (and a String in checkLockKeyString); any
		// other type makes the cast throw ClassCastException.
		Long l = (Long) ObjectLockMap.get(lockKey);

		if (l != null && l.longValue() == lockValue) {
			return true;
		}

		return false;

	}

	static synchronized public boolean checkLockKeyString(String lockKey,
			String lockValue) {

		if (lockKey == null) {// do not allow empty key
			return false;
		}

		if (ObjectLockMap == null) {
			return false;
		}

		if (!ObjectLockMap.containsKey(lockKey)) {
			return false;
		}

		if (lockValue == null) {
			return false;
		}

		String s = (String) ObjectLockMap.get(lockKey);
		if (s != null && s.equals(lockValue)) {
			return true;
		}

		return false;

	}

	static synchronized public Object getLockKeyObject(String key) {

		if (key == null) {// do not allow empty key
			return null;
		}
		if (ObjectLockMap == null) {
			return null;
		}

		return ObjectLockMap.containsKey(key) ? ObjectLockMap.get(key) : null;
	}

	static synchronized public boolean isLockKeyLocked(String lockKey) {
		if (lockKey == null) {// do not allow empty key
			return false;
		}
		if (ObjectLockRefCountMap == null) {
			return false;
		}
		return ObjectLockRefCountMap.containsKey(lockKey);
	}

	static public void releaseLockKey(String lockKey) {
		synchronized (ObjectLockManager.class) {
			if (lockKey == null)// do not allow empty key
				return;

			if (ObjectLockRefCountMap == null)// lock map is null
				return;

			// Trace with a count of 2: the first release stores 1 and keeps the value; the second
			// reaches 0, removes the key from both maps and, if no other key is counted, triggers
			// the reset below.
			if (ObjectLockRefCountMap.containsKey(lockKey)) {
				Integer i = (Integer) ObjectLockRefCountMap.get(lockKey);
				ObjectLockRefCountMap.remove(lockKey);
				i = i - 1;

				if (i > 0) {
					ObjectLockRefCountMap.put(lockKey, i);
				} else if (ObjectLockMap.containsKey(lockKey)) {
					ObjectLockMap.remove(lockKey);
				}

			} else if (ObjectLockMap.containsKey(lockKey)) {
				ObjectLockMap.remove(lockKey);
			}

			// After the reset the check methods return false and getLockKeyObject returns null
			// until the next acquireLockKey rebuilds the maps.
			if (ObjectLockRefCountMap.size() == 0) {
				ObjectLockMap.clear();
				ObjectLockMap = null;
				ObjectLockRefCountMap.clear();
				ObjectLockRefCountMap = null;
			}
		}
	}
}
