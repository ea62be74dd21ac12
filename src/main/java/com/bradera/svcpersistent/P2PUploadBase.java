package com.bradera.svcpersistent;

/**
 * A direct upload to a friend whose progress is kept in the task database (p2pupload), so that it
 * goes on from the stored block after the service starts again. See CommonPersistentExecutorBase
 * for the last argument of updateTaskState and deleteTaskState.
 */
public abstract class P2PUploadBase {
	private boolean mResumeProcess = false;
	private P2PUploadInfo mResumeInfo = null;

	/** Marks this executor as the resumption of the stored upload. */
	public void setResumeUploadProcess(boolean resume, P2PUploadInfo info) {
		mResumeProcess = resume;
		mResumeInfo = info;
	}

	public boolean isResumeProcess() {
		return mResumeProcess;
	}

	/** The stored upload this executor resumes. */
	public P2PUploadInfo getResumeUploadData() {
		return mResumeInfo;
	}

	public void updateTaskState(String key, String filePath, String recipient, int dataSize, int bytestart,
			int chunkOffset, int streamType, long channelId, String additionalData, boolean onDbThread) {
		P2PUploadInfo info = P2PUploadInfo.obtain();
		info.mKey = key;
		info.mTimeStamp = System.currentTimeMillis();
		info.mFilePath = filePath;
		info.mRecipient = recipient;
		info.mDataSize = dataSize;
		info.mBytestart = bytestart;
		info.mChunkOffset = chunkOffset;
		info.mStreamType = streamType;
		info.mChannelID = String.valueOf(channelId);
		info.mAdditionalData = additionalData;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.STORE), onDbThread);
	}

	public void deleteTaskState(String key, boolean onDbThread) {
		P2PUploadInfo info = P2PUploadInfo.obtain();
		info.mKey = key;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.DELETE), onDbThread);
	}
}
