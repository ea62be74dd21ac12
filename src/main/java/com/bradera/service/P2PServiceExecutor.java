/*
 * Holds two scheduled runnables that resume a waiting peer-to-peer transfer for a channel id.
 * P2PDataReady fetches the receiver waiting on the channel, marks it completed when told to, and
 * reposts it to the service handler; P2PDelivered does the same for the waiting sender. When no
 * transfer is waiting, either one only logs.
 */
package com.bradera.service;

import com.bradera.util.Log;

public class P2PServiceExecutor {
	private final static String TAG = "P2PServiceExecutor";

	public static class P2PDataReady implements IDropableRunnable, Runnable {

		private CatfishService mService = null;
		private long mChannelId = 0;
		private boolean mChannelCompleted = false;
		private long mAge = 0;
		public int scheduleNum = 0;

		public P2PDataReady(CatfishService svc, long chId, boolean isDone) {
			mService = svc;
			mChannelId = chId;
			mChannelCompleted = isDone;
			// The age reported to the scheduler is the creation time in milliseconds.
			mAge = System.currentTimeMillis();
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void dropRunnable() {

		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum ++;
		}

		@Override
		public void run() {
			// The receiver is cast to IP2PChunkData and IDropableRunnable, so any receiver
			// registered for waiting must implement both.
			IP2PDropableRunnable r = mService.getWaitP2PReceiver(mChannelId);
			if(r != null){
				Log.d(TAG, "P2P READY: CONTINUE");
				// Only a true flag is passed on; a false flag leaves the receiver's completion
				// state unchanged.
				if (mChannelCompleted == true) {
					((IP2PChunkData)r).setChannelCompleted(true);
				}
				mService.postToServiceHandler((IDropableRunnable) r, 2);
			} else {
				Log.d(TAG, "P2P READY: NO RECEIVER IN WAIT: IGNORE");
			}
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restApi) {

		}
	}

	public static class P2PDelivered implements IDropableRunnable, Runnable {

		private CatfishService mService = null;
		long mChannelId = 0;
		private long mAge = 0;
		public int scheduleNum = 0;

		public P2PDelivered(CatfishService svc, long chId) {
			mService = svc;
			mChannelId = chId;
			mAge = System.currentTimeMillis();
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void dropRunnable() {

		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum ++;
		}

		@Override
		public void run() {
			// The sender is cast to IDropableRunnable before reposting, so any waiting sender must
			// implement it.
			IP2PDropableRunnable r = mService.getWaitP2PSender(mChannelId);
			if(r != null){
				Log.d(TAG, "P2P DELIVERED: UPLOAD CONTINUE");
				mService.postToServiceHandler((IDropableRunnable) r, 2);
			} else {
				Log.d(TAG, "P2P DELIVERED: NO SENDER IN WAIT: IGNORE");
			}
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restApi) {

		}
	}
}
