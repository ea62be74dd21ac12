package com.bradera.svcpersistent;

/**
 * An upload to the data storage whose progress is kept in the task database (dsupload), so that
 * it goes on from the stored byte after the service starts again. See
 * CommonPersistentExecutorBase for the last argument of updateTaskState and deleteTaskState.
 */
public abstract class DataStorageUploadBase {
	private boolean mResumeProcess = false;
	private DataStorageUploadInfo mResumeInfo = null;

	/** Marks this executor as the resumption of the stored upload. */
	public void setResumeUploadProcess(boolean resume, DataStorageUploadInfo info) {
		mResumeProcess = resume;
		mResumeInfo = info;
	}

	public boolean isResumeProcess() {
		return mResumeProcess;
	}

	/** The stored upload this executor resumes. */
	public DataStorageUploadInfo getResumeUploadData() {
		return mResumeInfo;
	}

	public void updateTaskState(String key, String filePath, int dataSize, int bytestart, int streamType,
			String additionalData, boolean onDbThread) {
		DataStorageUploadInfo info = DataStorageUploadInfo.obtain();
		info.mKey = key;
		info.mTimeStamp = System.currentTimeMillis();
		info.mFilePath = filePath;
		info.mDataSize = dataSize;
		info.mBytestart = bytestart;
		info.mStreamType = streamType;
		info.mAdditionalData = additionalData;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.STORE), onDbThread);
	}

	public void deleteTaskState(String key, boolean onDbThread) {
		DataStorageUploadInfo info = DataStorageUploadInfo.obtain();
		info.mKey = key;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.DELETE), onDbThread);
	}
}
