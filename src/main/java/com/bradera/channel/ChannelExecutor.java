package com.bradera.channel;

import com.bradera.model.Channel;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.SlinkFileInfoExecutor;
import com.bradera.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one channel request of the UI binder on the service queue: all channels (1), read from the
 * channel server's catalogue in its datastorage and stored on this device, the subscribed ones (2),
 * kept as the user's entries in that datastorage, subscribe (3), unsubscribe (4), a channel's
 * profile by name (5) or by its pin (7, which also files the channel among the officials),
 * membership (8), the message count of a subscribed channel (10, 13), where 10 also fetches its
 * messages into the official conversation, and the channels stored on this device (6). A failed
 * request tries again on another channel server; any other error is answered.
 */
public class ChannelExecutor implements IDropableRunnable {

    public static final String TAG = "ChannelExecutor";
    /** Datastorage names on the channel server: its catalogue of channels, and a user's subscriptions. */
    public static final String DATANAME_CHANNEL_LIST = "channel_list";
    public static final String DATANAME_SUBSCRIBED = "channel_subscribed";
    private static final String STORAGE_GETDATAALL = CatfishRESTAPI.STORAGE_API_VERSION + CatfishRESTAPI.STORAGE_CHANNEL
            + CatfishRESTAPI.STORAGE_GETDATAALL;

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
                result = catfishRestAPI.storageGetAllData(STORAGE_GETDATAALL, mServer, mUserpin, DATANAME_CHANNEL_LIST);
                if (result.hasSuccess())
                    mService.postRunnableToDbThread(new InsertChannelListToDB(mService, mIfclient, parseChannels(result.data)));
                break;
            case 2:
                result = catfishRestAPI.storageGetAllData(STORAGE_GETDATAALL, mServer, mUserpin, DATANAME_SUBSCRIBED);
                if (result.hasSuccess())
                    respond(new SuccessResponseSubsChannel(mIfclient, result.data));
                break;
            case 6:
                mService.postRunnableToDbThread(new NotifyGetChannelFromDB(this, mService, mIfclient));
                break;
            case 3:
                result = catfishRestAPI.channelSubscribe(mServer, mUserpin, mChannel);
                if (result.hasSuccess()) {
                    // the object response ends with the caller's onSuccess (ClientInterface.onObjectResponse)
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
                    // the channel's info (5) goes to a caller of the channel list kind, its profile (7) as one channel
                    if (mOperation == 5) {
                        List info = new ArrayList();
                        info.add(channel);
                        respond(new SuccessResponseAllChannel(mIfclient, info));
                    } else {
                        respond(new SuccessGetChannelProfile(mIfclient, channel));
                    }
                }
                break;
            case 8:
                result = catfishRestAPI.channelCheckisMember(mServer, mUserpin, mChannel);
                if (result.hasSuccess())
                    respondSuccess();
                break;
            case 10:
            case 13:
                result = catfishRestAPI.channelGetMessageCount(mServer, mUserpin, mChannel);
                if (result.hasSuccess()) {
                    mService.postRunnableToDbThread(new ProcessChannelMessageCountToDB(this, mService, mIfclient, mChannel,
                            result.count, result.object_sequence));
                    if (mOperation == 10 && result.count > 0) {
                        CatfishResult messages = catfishRestAPI.channelGetMessage(mServer, mUserpin, mChannel,
                                result.object_sequence, result.count);
                        result.cleaningup();
                        result = messages;
                        if (result.hasSuccess()) {
                            storeMessages(result.message);
                            mService.signalHasOfficialMessage(mChannel);
                        }
                    }
                    if (result.hasSuccess())
                        respondSuccess();
                }
                break;
            default:
                Log.d(TAG, "unknown channel op " + mOperation);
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

    /** Channels of the catalogue: each entry's value is a channel in the JSON fields of Channel. */
    private static List parseChannels(String data) {
        List channels = new ArrayList();
        try {
            JSONArray entries = new JSONArray(data);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject ch = new JSONObject(entries.getJSONObject(i).getString("value"));
                channels.add(new Channel(ch.optString(Channel.JSON_FIELD_NICPROFILE, null), ch.optString(Channel.JSON_FIELD_USERNAMEPROFILE),
                        ch.optLong(Channel.JSON_FIELD_OBJSEQ), ch.optString(Channel.JSON_FIELD_NAME), ch.optString(Channel.JSON_FIELD_STATUSPROFILE),
                        ch.optLong(Channel.JSON_FIELD_NUM_OF_MEMBER), ch.optString(Channel.JSON_FIELD_CATEGORY), ch.optInt(Channel.JSON_FIELD_TYPE),
                        ch.optLong(Channel.JSON_FIELD_PRICESUBS), ch.optInt(Channel.JSON_FIELD_PAYMENTTYPE)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "channel list: " + e.getMessage());
        }
        return channels;
    }

    /** The channel's messages, a JSON array with the fields of the messages table, go into its official conversation. */
    private void storeMessages(String messages) {
        CatfishDataStorage storage = new CatfishDataStorage(mService);
        try {
            JSONArray list = new JSONArray(messages);
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                CatfishMessageObject msg = CatfishMessageObject.obtain();
                msg.userpin = mUserpin;
                msg.senderpin = mChannel;
                msg.messagetype = CatfishRESTAPI.MessageType.MESSAGE;
                msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
                msg.sequence = m.getLong("sequence");
                msg.rcvtimestamp = m.optLong("timestamp", msg.sequence);
                msg.type = m.optInt("datatype");
                msg.message = m.optString("message");
                msg.title = m.optString("title", null);
                msg.source_str = m.optString("source", null);
                msg.tags = m.optString("tags", null);
                msg.slink = m.optString("slink", null);
                storage.storeOfficialMessage(msg);
                if (msg.slink != null) {   // a file post: its name, size and path, from the slink's info, before the conversation shows it
                    SlinkFileInfoExecutor info = new SlinkFileInfoExecutor(mService, msg.sequence, CatfishService.getCurrentServerHost(), msg.slink, false, false);
                    info.setRestAPI(catfishRestAPI);
                    info.run();
                }
                msg.recycle();
            }
        } catch (JSONException e) {
            Log.e(TAG, "channel messages: " + e.getMessage());
        }
    }

    private void respondSuccess() {
        respond(new Runnable() {
            public void run() {
                mIfclient.onSuccess();
            }
        });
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
