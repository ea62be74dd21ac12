package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

/**
 * Asks the privilege server about a group (topic_key "pubid:objseq") and keeps the answer in the
 * pool database: the privilege of every member, of one member, or the group's privilege type; or
 * tells it a member's new privilege or the group's new type. The operation is chosen by the int
 * the caller passes.
 */
public class PoolPrivilegeExecutor implements IDropableRunnable, Runnable {
	private static final String TAG = PoolPrivilegeExecutor.class.getSimpleName();

	public static final int ACTION_SET_MEMBER_PRIVILEGE = 1;
	public static final int ACTION_CHANGE_TYPE = 2;
	public static final int ACTION_REFRESH_MEMBER_PRIVILEGE = 3;
	public static final int ACTION_CHECK_MEMBER_ADMIN = 4;
	public static final int ACTION_REFRESH_PRIVILEGE_TYPE = 5;

	private CatfishService mService;
	private String mServer;
	private ICatfishClientInterface mIfclient;
	private CatfishMessageObject mMessage;
	private int mAction;
	private CatfishRESTAPI mCatfishRestAPI = null;
	private long mAge = System.currentTimeMillis();
	private int mScheduleNum = 0;

	public PoolPrivilegeExecutor(CatfishService service, String server, ICatfishClientInterface client,
			CatfishMessageObject msg, int action) {
		mService = service;
		mServer = server;
		mIfclient = client;
		mMessage = msg;
		mAction = action;
	}

	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult result;
		switch (mAction) {
		case ACTION_SET_MEMBER_PRIVILEGE:
			result = mCatfishRestAPI.setMemberGroupPrivilege(mServer, mMessage.topic_key, mMessage.userpin, mMessage.recipient,
					mMessage.type);
			break;
		case ACTION_CHANGE_TYPE:
			result = mCatfishRestAPI.changeGroupType(mServer, mMessage.topic_key, mMessage.userpin, mMessage.type);
			break;
		case ACTION_REFRESH_MEMBER_PRIVILEGE:
			result = mCatfishRestAPI.getAllMemberPrivilege(mServer, mMessage.topic_key);
			break;
		case ACTION_CHECK_MEMBER_ADMIN:
			result = mCatfishRestAPI.getGroupMemberPrivilege(mServer, mMessage.topic_key, mMessage.recipient);
			break;
		case ACTION_REFRESH_PRIVILEGE_TYPE:
			result = mCatfishRestAPI.getGroupPrivilegeType(mServer, mMessage.topic_key);
			break;
		default:
			Log.e(TAG, "unknown privilege action " + mAction);
			return;
		}

		if (result.hasSuccess()) {
			final CatfishRESTAPI.CatfishResult answer = result;
			mService.postToDBHandler(new Runnable() {
				@Override
				public void run() {
					saveAnswer(answer);
				}
			});
		} else if (result.hasFailure()) {
			Log.d(TAG, "privilege action " + mAction + ": FAIL: Reschedule");
			mServer = CatfishService.getRegistrationServer();
			mService.scheduleRunnableToService(this);
		} else {
			Log.e(TAG, "privilege action " + mAction + ": server refused " + mMessage.topic_key);
			mService.postToMainHandler(new CUISimpleResponse(mIfclient, false));
		}
	}

	/** Runs on the database thread. */
	private void saveAnswer(CatfishRESTAPI.CatfishResult result) {
		PoolDataStorage pds = new PoolDataStorage(mService);
		switch (mAction) {
		case ACTION_SET_MEMBER_PRIVILEGE:
			// the database holds the change already: the members with their privileges
			mService.postToMainHandler(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.CONFERENCE_MEMBER",
					pds.getFriendList(mMessage.topic_key)));
			break;
		case ACTION_CHANGE_TYPE:
			mService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		case ACTION_REFRESH_MEMBER_PRIVILEGE:
			pds.updateGroupType(mMessage.topic_key, result.grouptype);
			if (result.data_json != null) {
				mMessage.data = result.data_json;
				pds.updateMemberPrivilegeType(mMessage);
			}
			mService.postToMainHandler(new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.CONFERENCE_MEMBER",
					pds.getFriendList(mMessage.topic_key)));
			break;
		case ACTION_CHECK_MEMBER_ADMIN:
			pds.updateMemberPrivilegeType(mMessage.topic_key, mMessage.recipient, result.dataType);
			mService.postToMainHandler(new CUISimpleResponse(mIfclient, result.dataType > 0));
			break;
		case ACTION_REFRESH_PRIVILEGE_TYPE:
			pds.updateGroupType(mMessage.topic_key, result.grouptype);
			mService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
			break;
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restApi) {
		mCatfishRestAPI = restApi;
	}

	@Override
	public void dropRunnable() {
		mService.postToMainHandler(new CUISimpleResponse(mIfclient, false));
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum++;
	}
}
