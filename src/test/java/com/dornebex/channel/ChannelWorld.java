package com.dornebex.channel;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.channel.ChannelExecutor;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;

/**
 * Test host for the channel tests: users registered at the stand-in server, channels put in the channel
 * server's catalogue and given messages by their owners through the channel datastorage.
 */
final class ChannelWorld {
    static final String STORAGE_INSERT = CatfishRESTAPI.STORAGE_API_VERSION + CatfishRESTAPI.STORAGE_CHANNEL
            + CatfishRESTAPI.STORAGE_INSERTDATA;
    final CatfishRESTAPI api = new CatfishRESTAPI();

    String server() {
        return CatfishService.getChannelServer();
    }

    /** A channel: a registered account whose owner puts it in the catalogue (Channel's JSON fields). */
    String channel(String phone, String username, String name, String desc) {
        String pin = StandInServer.register(phone)[0];
        // the channel's account takes its username, as its owner sets one (NicUsernameExecutor)
        assertTrue(api.setUserNameWithSess(CatfishService.getRegistrationServer(), pin, 5, "7F8C", username).hasSuccess());
        String json = "{\"np\":\"" + pin + "\",\"up\":\"" + username + "\",\"n\":\"" + name + "\",\"s\":\"" + desc + "\",\"t\":1}";
        assertTrue(api.storageInsertData(STORAGE_INSERT, server(), pin, json, ChannelExecutor.DATANAME_CHANNEL_LIST, pin).hasSuccess());
        return pin;
    }

    /** A text message (MsgChannelType.T_TEXT) the channel's owner posts, in the fields of the messages table. */
    void post(String channel, long sequence, String text) {
        String json = "{\"sequence\":" + sequence + ",\"datatype\":0,\"message\":\"" + text + "\",\"timestamp\":" + sequence + "}";
        assertTrue(api.storageInsertData(STORAGE_INSERT, server(), channel, json, "channel_message", String.valueOf(sequence)).hasSuccess());
    }

    /**
     * A file message (MsgChannelType.T_FILE, or T_AUDIO for a song) the channel's owner posts: the file in its
     * datastorage under a short link, its text the JSON of name and size that ChannelFileView reads.
     */
    void filePost(String channel, long sequence, String name, byte[] data, ChannelExecutor.MsgChannelType type) throws Exception {
        String host = CatfishService.getCurrentServerHost();
        assertTrue(api.uploadDataChunk(host, channel, sequence, data.length, 0, data.length, data).hasSuccess());
        assertTrue(api.setDsName(host, channel, channel, sequence, name, com.bradera.util.Utils.getFileTypeFromPath(name), name).hasSuccess());
        String text = new org.json.JSONObject().put("message", name).put("filename", name).put("filesize", data.length + " B").toString();
        String json = new org.json.JSONObject().put("sequence", sequence).put("datatype", type.ordinal()).put("message", text)
                .put("timestamp", sequence).put("slink", api.getSlink(host, channel, channel, sequence).slink).toString();
        assertTrue(api.storageInsertData(STORAGE_INSERT, server(), channel, json, "channel_message", String.valueOf(sequence)).hasSuccess());
    }

    boolean subscribed(String user, String channel) {
        return api.channelCheckisMember(server(), user, channel).hasSuccess();
    }

    /** The shown row of the recycler view whose view textId shows this text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        Session.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(textId);
            if (t instanceof android.widget.TextView && text.equals(((android.widget.TextView) t).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
