package com.bradera.svcpersistent;

import com.bradera.service.CatfishService;

/**
 * A message send whose state is kept in the task database while it runs, so that a send cut off
 * by the end of the service is started again (TaskDatabaseExecutor.EXECUTE_ALL_PENDING_TASK).
 * The last argument of updateTaskState and deleteTaskState tells whether the caller already runs
 * on the database thread: then the record is written at once, otherwise the write is posted there.
 */
public abstract class CommonPersistentExecutorBase {
	private boolean mResumeProcess = false;
	private CommonMessageInfo mResumeInfo = null;

	/** Marks this executor as the resumption of the stored send. */
	public void setResumeDownloadProcess(boolean resume, CommonMessageInfo info) {
		mResumeProcess = resume;
		mResumeInfo = info;
	}

	/** The running service, which posts the executor's work and holds its databases. */
	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}

	public boolean isResumeProcess() {
		return mResumeProcess;
	}

	/** The stored send this executor resumes. */
	public CommonMessageInfo getResumeUploadData() {
		return mResumeInfo;
	}

	public void updateTaskState(String key, String recipient, int messageType, int messageContext,
			String additionalData, boolean onDbThread) {
		CommonMessageInfo info = CommonMessageInfo.obtain();
		info.mKey = key;
		info.mTimeStamp = System.currentTimeMillis();
		info.mRecipient = recipient;
		info.mMessageType = messageType;
		info.mMessageContext = messageContext;
		info.mAdditionalData = additionalData;
		runTask(new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.STORE), onDbThread);
	}

	public void deleteTaskState(String key, boolean onDbThread) {
		CommonMessageInfo info = CommonMessageInfo.obtain();
		info.mKey = key;
		runTask(new TaskDatabaseExecutor(info, TaskDatabaseExecutor.TaskDatabaseOperation.DELETE), onDbThread);
	}

	/** Runs the task database write now or posts it to the service's database thread. */
	static void runTask(TaskDatabaseExecutor task, boolean onDbThread) {
		CatfishService service = CatfishService.getServiceInstance();
		if (onDbThread || service == null) {
			task.run();
		} else {
			service.postRunnableToDbThread(task);
		}
	}
}
