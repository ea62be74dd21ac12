package com.bradera.channel;

import com.bradera.model.Channel;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

/**
 * Runs one channel request of the UI binder on the service queue: subscribe (3), unsubscribe (4),
 * a channel's profile by name (5) or by its pin (7, which also files the channel among the
 * officials), membership (8), the message count of a subscribed channel (10, 13), and the
 * channels stored on this device (1, 6). The client has no call that lists the server's
 * channels, so the whole list (1) is the stored one, and the subscribed list (2) answers an
 * error. A failed request tries again on another channel server; any other error is answered.
 */
public class ChannelExecutor implements IDropableRunnable {

    public static final String TAG = "ChannelExecutor";

    public enum MsgChannelType {
        // channel message types
        T_TEXT,
        T_FILE,
        T_VIDEO,
        T_AUDIO,
        T_IMAGE,
        T_TEXT_OLD,
        T_NEWS,
        T_QUOTE,
        T_MULTIMEDIA_NEWS,
        T_WELCOME_MESSAGE,
        /**
         * End marker, not a type. Its ordinal, 10, equals the number of types above it, so add new
         * types before it.
         */
        T_COUNT       // it is an end flag !

    }

    private CatfishService mService = null;
    private String mServer = null;
    private ICatfishClientInterface mIfclient = null;
    private ICatfishUIBinder mBinder = null;
    private String mUserpin = null;
    private String mChannel = null;
    private CatfishMessageObject mExtra = null;
    private int mOperation = 0;
    private CatfishRESTAPI catfishRestAPI = null;
    private long mAge = 0;
    private int mScheduleNum = 0;

    public ChannelExecutor(CatfishService service, String server, ICatfishClientInterface ifclient, ICatfishUIBinder binder,
                           String userpin, int operation) {
        this(service, server, ifclient, binder, userpin, null, operation);
    }

    public ChannelExecutor(CatfishService service, String server, ICatfishClientInterface ifclient, ICatfishUIBinder binder,
                           String userpin, String channel, int operation) {
        mService = service;
        mServer = server;
        mIfclient = ifclient;
        mBinder = binder;
        mUserpin = userpin;
        mChannel = channel;
        mOperation = operation;
        mAge = System.currentTimeMillis();
    }

    /** extra: userpin and, in recipient, the channel. */
    public ChannelExecutor(CatfishService service, String server, ICatfishClientInterface ifclient, ICatfishUIBinder binder,
                           CatfishMessageObject extra, int operation) {
        this(service, server, ifclient, binder, extra.userpin, extra.recipient, operation);
        mExtra = extra;
    }

    @Override
    public void run() {
        Log.d(TAG, "run: op=" + mOperation + " channel=" + mChannel);
        CatfishResult result = null;
        switch (mOperation) {
            case 1:
            case 6:
                mService.postRunnableToDbThread(new NotifyGetChannelFromDB(this, mService, mIfclient));
                break;
            case 3:
                result = catfishRestAPI.channelSubscribe(mServer, mUserpin, mChannel);
                if (result.hasSuccess()) {
                    respond(new SuccessSubscription(mIfclient, mChannel));
                    mService.postToServiceHandler(new ChannelExecutor(mService, mServer, null, mBinder, mUserpin, mChannel, 7));
                }
                break;
            case 4:
                result = catfishRestAPI.channelUnsubscribe(mServer, mUserpin, mChannel);
                if (result.hasSuccess())
                    respond(new SuccessSubscription(mIfclient, mChannel));
                break;
            case 5:
            case 7:
                result = catfishRestAPI.channelGetProfile(mServer, mUserpin, mChannel);
                if (result.hasSuccess()) {
                    if (mOperation == 7)
                        mService.postRunnableToDbThread(new ProcessProfileToDB(this, mService, mIfclient, mChannel,
                                result.channelName, result.channelUserId));
                    Channel channel = new Channel(mChannel, result.channelUserId, 0, result.channelName, result.channelDesc,
                            0, null, result.channelType, 0, 0, result.channelPic, result.channelRegion);
                    respond(new SuccessGetChannelProfile(mIfclient, channel));
                }
                break;
            case 8:
                result = catfishRestAPI.channelCheckisMember(mServer, mUserpin, mChannel);
                if (result.hasSuccess())
                    respond(new SuccessResponseSubsChannel(mIfclient, mChannel));
                break;
            case 10:
            case 13:
                result = catfishRestAPI.channelGetMessageCount(mServer, mUserpin, mChannel);
                if (result.hasSuccess())
                    mService.postRunnableToDbThread(new ProcessChannelMessageCountToDB(this, mService, mIfclient, mChannel,
                            result.count, result.object_sequence));
                break;
            default:
                Log.d(TAG, "no server call lists the channels of op " + mOperation);
                respond(new ErrorResponse(mIfclient));
                break;
        }
        if (result == null) {
            recycle();
            return;
        }
        if (result.hasFailure()) {
            mServer = CatfishService.getChannelServer();
            mService.scheduleRunnableToService(this, 0);
            result.cleaningup();
            return;
        }
        if (!result.hasSuccess())
            respond(new ErrorResponse(mIfclient));
        result.cleaningup();
        recycle();
    }

    private void respond(Runnable response) {
        if (mIfclient != null)
            mService.postToMainHandler(response);
    }

    private void recycle() {
        if (mExtra != null) {
            mExtra.recycle();
            mExtra = null;
        }
    }

    @Override
    public void setRestAPI(CatfishRESTAPI restApi) {
        catfishRestAPI = restApi;
    }

    @Override
    public void dropRunnable() {
        respond(new ErrorResponse(mIfclient));
        recycle();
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
