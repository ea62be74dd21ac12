package com.bradera.svcpersistent;

import com.bradera.service.CatfishService;

/**
 * A download from the data storage whose progress is kept in the task database (dsdownload), so
 * that it goes on after the service starts again. See CommonPersistentExecutorBase for the last
 * argument of updateTaskState and deleteTaskState.
 */
public abstract class DataStorageDownloadBase {
	private boolean mResumeProcess = false;
	private DataStorageDownloadInfo mResumeInfo = null;

	/** Marks this executor as the resumption of the stored download. */
	public void setResumeDownloadProcess(boolean resume, DataStorageDownloadInfo info) {
		mResumeProcess = resume;
		mResumeInfo = info;
	}

	public boolean isResumeProcess() {
		return mResumeProcess;
	}

	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}

	public void updateTaskState(String key, String filePath, int dataSize, int streamType,
			String additionalData, boolean onDbThread) {
		DataStorageDownloadInfo info = DataStorageDownloadInfo.obtain();
		info.mKey = key;
		info.mTimeStamp = System.currentTimeMillis();
		info.mFilePath = filePath;
		info.mDataSize = dataSize;
		info.mStreamType = streamType;
		info.mAdditionalData = additionalData;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.STORE), onDbThread);
	}

	public void deleteTaskState(String key, boolean onDbThread) {
		DataStorageDownloadInfo info = DataStorageDownloadInfo.obtain();
		info.mKey = key;
		CommonPersistentExecutorBase.runTask(
				new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.DELETE), onDbThread);
	}
}
