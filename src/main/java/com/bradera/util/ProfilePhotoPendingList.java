/*
 * Queues user PINs whose profile photos still need downloading and hands them, at most one per
 * call, to CatfishService as PPFDownloadExecutor jobs. Two index-aligned lists hold the queued
 * PINs and their ProfilePhotoPendingTask records, while a tracker map keeps each PIN's task across
 * pushes so repeated pushes are counted and delayed. A PIN is popped only from the head of the
 * queue and only once its deadline has passed. Public methods synchronize on the instance, which
 * keeps the lists and the tracker in step.
 */
package com.bradera.util;

import com.bradera.service.CatfishService;
import com.bradera.service.PPFDownloadExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfilePhotoPendingList {
	private static final String TAG = "ProfilePhotoPendingList";

	/**
	 * Queued PINs; index i here matches the task at index i in mPendingTask, since every add and
	 * remove touches both lists at the same position.
	 */
	private volatile ArrayList mProfilePhotoPendingPIN = new ArrayList();
	private volatile ArrayList mPendingTask = new ArrayList();
	/**
	 * PIN to task, kept after a PIN is popped so later pushes reuse the same execute count;
	 * entries leave only through removePendingTask.
	 */
	private volatile HashMap mTaskTracker = new HashMap();

	private PPFDownloadExecutor createPPFDownloadExecutor(CatfishService service, String pin) {
		return new PPFDownloadExecutor(service, CatfishService.getServerHost(),
				CatfishService.getUserPIN(), pin, true);
	}

	/**
	 * Reusing a tracked task counts one more push and moves its deadline to now plus 300 s; a new
	 * task starts at count 0 with that same deadline.
	 */
	private ProfilePhotoPendingTask getPendingTask(String pin) {
		ProfilePhotoPendingTask task = null;
		if (mTaskTracker.containsKey(pin)) {
			task = (ProfilePhotoPendingTask) mTaskTracker.get(pin);
			task.mExecuteCount++;
			task.setToNextDeadline();
			Log.d(TAG, "Task " + pin + " is EXISTS in tracker.");
		} else {
			task = new ProfilePhotoPendingTask(pin);
			mTaskTracker.put(pin, task);
			Log.d(TAG, "Task " + pin + " is CREATED.");
		}
		return task;
	}

	private String popPending() {
		if (isEmpty()) {
			Log.d(TAG, "No pending task in list");
			return null;
		} else {
			String pinPP = (String) mProfilePhotoPendingPIN.get(0);
			ProfilePhotoPendingTask task = (ProfilePhotoPendingTask) mPendingTask.get(0);
			// Only the head task is examined, so a due task further back waits until it reaches
			// the head.
			if (!task.isTimeToExecute()) {
				Log.d(TAG, "No pending task in deadline: count=" + mPendingTask.size());
				return null;
			}
			else {
				mPendingTask.remove(0);
				mProfilePhotoPendingPIN.remove(0);
				Log.d(TAG, "Pop from pending list: " + pinPP);
				return pinPP;
			}
		}
	}

	/**
	 * Nothing is posted when the queue is empty or its head is not yet due.
	 */
	public synchronized void executePendingByService(CatfishService catfishService) {
		String pinPP = popPending();
		if (pinPP == null)
			return;

		Log.d(TAG, "Excute by Service: Download photo profile for " + pinPP);

		catfishService.postToServiceHandler(
				createPPFDownloadExecutor(catfishService, pinPP), 2);
	}

	public synchronized void executeNextPending(CatfishService catfishService) {
		String pinPP = popPending();
		if (pinPP == null)
			return;

		Log.d(TAG, "Excute by Downloader: Download photo profile for " + pinPP);

		catfishService.postRunnableToService(
				createPPFDownloadExecutor(catfishService, pinPP), 2);
	}

	public synchronized int getCount() {
		return mProfilePhotoPendingPIN.size();
	}

	public synchronized boolean isEmpty() {
		return mProfilePhotoPendingPIN.size() <= 0;
	}

	public synchronized boolean isPending(String pin) {
		return mProfilePhotoPendingPIN.contains(pin);
	}

	public synchronized void pushFrontPending(String pin, long timeout) {
		if (isPending(pin)) {
			Log.d(TAG, "Already in pending list: " + pin);
			return;
		}

		ProfilePhotoPendingTask task = getPendingTask(pin);
		// With the limit of 2, the first push (count 0) and second push (count 1) are accepted; a
		// third push sees count 2, is dropped and loses its tracker entry, so a later push starts
		// again from count 0.
		if (!task.isAllowToPush()) {
			Log.d(TAG, "Pending is reach maximum time: DROP: " + pin);
			removePendingTask(pin);
			return;
		}

		// timeout is an absolute time in ms compared with System.currentTimeMillis(); 0 makes the
		// task due at once, any other value replaces the 300 s deadline set by getPendingTask.
		task.mTaskDeadline = (timeout == 0) ? System.currentTimeMillis() : timeout;
		mPendingTask.add(0, task);
		mProfilePhotoPendingPIN.add(0, pin);
		Log.d(TAG, "Push to pending list: " + pin);
	}

	public synchronized void pushPending(String pin) {
		if (isPending(pin)) {
			Log.d(TAG, "Already in pending list: " + pin);
			return;
		}

		ProfilePhotoPendingTask task = getPendingTask(pin);
		if (!task.isAllowToPush()) {
			Log.d(TAG, "Pending is reach maximum time: DROP: " + pin);
			removePendingTask(pin);
			return;
		}

		// Appended tasks keep the deadline getPendingTask gave them, so they become due 300 s
		// after this push.
		mPendingTask.add(task);
		mProfilePhotoPendingPIN.add(pin);
		Log.d(TAG, "Push to pending list: " + pin);
	}

	public synchronized void removeFromPending(String pin) {
		if (!isPending(pin))
			return;

		Log.d(TAG, "Remove from pending list: " + pin);
		int index = mProfilePhotoPendingPIN.indexOf(pin);
		mProfilePhotoPendingPIN.remove(index);
		// The index found in the PIN list is valid for the task list because the two stay aligned;
		// the tracker entry is kept, so the push count survives removal.
		mPendingTask.remove(index);
	}

	public synchronized void removePendingTask(String pin) {
		if (mTaskTracker.containsKey(pin)) {
			mTaskTracker.remove(pin);
		}
	}

	class ProfilePhotoPendingTask {

		/**
		 * A task may be pushed while its execute count is below this.
		 */
		private static final int mMaxExecuting = 2;
		/**
		 * 300 * 1000 ms, the five minutes between a push and the time the task may run.
		 */
		private static final long mTaskDuration = 300 * 1000;	// ms

		public ProfilePhotoPendingTask(String pin) {
			super();
			mPIN = pin;
			mTaskDeadline = System.currentTimeMillis() + mTaskDuration;
			mExecuteCount = 0;
		}

		public String mPIN;
		public long mTaskDeadline;
		public int mExecuteCount;

		public boolean isAllowToPush()
		{
			return (mExecuteCount < mMaxExecuting) ? true : false;
		}

		public boolean isTimeToExecute()
		{
			return (System.currentTimeMillis() >= mTaskDeadline);
		}

		public void setToNextDeadline()
		{
			mTaskDeadline = System.currentTimeMillis() + mTaskDuration;
		}

	}
}
