package com.bradera.svcpersistent;

/**
 * A direct download from a friend whose progress is kept in the task database (p2pdownload), so
 * that it goes on after the service starts again. See CommonPersistentExecutorBase for the last
 * argument of updateTaskState and deleteTaskState.
 */
public abstract class P2PDownloadBase {
	private boolean mResumeProcess = false;
	private P2PDownloadInfo mResumeInfo = null;

	/** Marks this executor as the resumption of the stored download. */
	public void setResumeDownloadProcess(boolean resume, P2PDownloadInfo info) {
		mResumeProcess = resume;
		mResumeInfo = info;
	}

	public boolean isResumeProcess() {
		return mResumeProcess;
	}

	public void updateTaskState(String key, String filePath, int dataSize, int streamType, String channelId,
			String senderpin, boolean onDbThread) {
		P2PDownloadInfo info = P2PDownloadInfo.obtain();
		info.mKey = key;
		info.mTimeStamp = System.currentTimeMillis();
		info.mFilePath = filePath;
		info.mDataSize = dataSize;
		info.mStreamType = streamType;
		info.mChannelID = channelId;
		info.mSenderpin = senderpin;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.STORE), onDbThread);
	}

	public void deleteTaskState(String key, boolean onDbThread) {
		P2PDownloadInfo info = P2PDownloadInfo.obtain();
		info.mKey = key;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.DELETE), onDbThread);
	}
}
