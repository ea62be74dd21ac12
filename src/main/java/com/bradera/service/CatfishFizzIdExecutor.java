package com.bradera.service;

import com.bradera.service.CatfishUIBinder.ServiceERRORCode;
import com.bradera.service.CatfishUIBinder.ServiceOP;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.service.uiresponse.CUIResponseErrorExecutor;
import com.bradera.util.Log;

/**
 * Short links: makes a short link for a fizzlink shared outside the app, or reads back what a
 * short link points to. The text travels in the message's data field; the answer goes to the
 * client as object response 15 (the short link, a fizz.id address that NicLinkActivity opens) or 14
 * (the result with its long URL and type).
 */
public class CatfishFizzIdExecutor implements IDropableRunnable, Runnable {
	private static final String TAG = CatfishFizzIdExecutor.class.getSimpleName();
	/** The server answers a short link's code; shared outside the app it is this address. */
	private static final String SHORT_LINK_URL = "http://fizz.id/";

	private CatfishService mService;
	private CatfishMessageObject mMessage;
	private ServiceOP mOperation;
	private ICatfishClientInterface mIfclient;
	private CatfishRESTAPI mCatfishRestAPI = null;
	private String mServer = CatfishService.getCurrentServerHost();
	private long mAge = System.currentTimeMillis();
	private int mScheduleNum = 0;

	public CatfishFizzIdExecutor(CatfishService service, CatfishMessageObject msg, ServiceOP op,
			ICatfishClientInterface client) {
		mService = service;
		mMessage = msg;
		mOperation = op;
		mIfclient = client;
	}

	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult result;
		switch (mOperation) {
		case SERVICEOP_UICLIENT_GET_INFO_FROM_SHORTLINK:
			result = mCatfishRestAPI.getShortLinkInfo(mServer, mMessage.data);
			if (result.hasSuccess()) {
				mService.postToMainHandler(new CUIObjectResponse(mIfclient, 14, result));
				return;
			}
			break;
		case SERVICEOP_UICLIENT_SHORTEN_FOR_SHARE_EXTERNAL:
			result = mCatfishRestAPI.shortenFizzlink(mServer, mMessage.data);
			if (result.hasSuccess()) {
				mService.postToMainHandler(new CUIObjectResponse(mIfclient, 15, SHORT_LINK_URL + result.shortLink));
				return;
			}
			break;
		default:
			mService.postToMainHandler(new CUIResponseErrorExecutor(mIfclient, "Service Unhandled",
					ServiceERRORCode.SERVICEUNHANDLED));
			return;
		}

		if (result.hasFailure()) {
			Log.d(TAG, mOperation + ": FAIL: Reschedule");
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this);
		} else {
			Log.e(TAG, mOperation + ": server refused " + mMessage.data);
			mService.postToMainHandler(new CUIResponseErrorExecutor(mIfclient, mOperation.toString(),
					ServiceERRORCode.SERVICEUNKNOWN));
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restApi) {
		mCatfishRestAPI = restApi;
	}

	@Override
	public void dropRunnable() {
		mService.postToMainHandler(new CUIResponseErrorExecutor(mIfclient, mOperation.toString(),
				ServiceERRORCode.SERVICEUNKNOWN));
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
