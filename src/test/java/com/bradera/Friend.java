package com.bradera;

import static org.junit.Assert.assertTrue;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A friend on another phone: registered, befriended through the request and accept
 * flow, and sending through CatfishRESTAPI the very requests its own copy of the app builds (each method names the
 * send code it follows).
 */
public final class Friend {
    public final Session s;
    public final String pin;
    public final String name;

    public Friend(Session s, String phone, String name) throws Exception {
        this.s = s;
        this.name = name;
        String[] me = StandInServer.register(phone, name);
        pin = me[0];
        s.befriend(me);
    }

    private static long seq() {
        return CatfishRESTAPI.uniqueMonotonicSequence();
    }

    /** A chat message of this type to the user (UIClientSendMessageWTypeExecutor, SendContactsExecutor); its sequence. */
    public long send(MessageType type, String message) {
        long sequence = seq();
        assertTrue(s.api.sendMessage(s.host(), pin, s.me[0], type.ordinal(), message, sequence).hasSuccess());
        return sequence;
    }

    public long text(String text) {
        return send(MessageType.MESSAGE, text);
    }

    /** A reply quoting a text message of this sequence, as QuoteUtils.quoteJSONStringBuilder writes it. */
    public static String quote(String senderPin, String senderName, long sequence, String quoted, String reply) throws Exception {
        return new JSONObject().put("id", senderPin).put("name", senderName).put("message", reply)
                .put("type", MessageType.QUOTE.ordinal()).put("sequence", sequence).put("quote", quoted).toString();
    }

    /**
     * A file in the chat (ChatDataUploadExecutor): uploaded, named and linked, then sent with its caption; tipe is
     * "image" (sent as PHOTOSEND_WCOMMENT), "voice", "audio", "video" or "data". Returns the text sent.
     */
    public String file(String fileName, byte[] data, String tipe, String caption) throws Exception {
        long oq = seq();
        assertTrue(s.api.uploadDataChunk(s.host(), pin, oq, data.length, 0, data.length, data).hasSuccess());
        String desc = new JSONObject().put("desc", caption).put("objsequencethumb", 0).toString();
        assertTrue(s.api.setDsName(s.host(), pin, pin, oq, fileName, Utils.getFileTypeFromPath(fileName), desc).hasSuccess());
        CatfishRESTAPI.CatfishResult link = s.api.getSlink(s.host(), pin, pin, oq);
        assertTrue(link.hasSuccess());
        String text = new JSONObject().put("message", caption).put("name", fileName.toLowerCase(java.util.Locale.US))
                .put("slink", link.slink).put("tipe", tipe).toString();
        send(tipe.equals("image") ? MessageType.PHOTOSEND_WCOMMENT : MessageType.DATASEND_WCOMMENT, text);
        return text;
    }

    /**
     * A file put on the friend's fizzlink page (FizzlinkUploadExecutor) and shared to the user from there
     * (FizzlinkFragment.getJSONText, SelectFriendsFragment.shareFizzlinkToFriends). Returns its short link.
     */
    public String fizzlink(String fileName, byte[] data, String message) throws Exception {
        long oq = seq();
        assertTrue(s.api.uploadDataChunk(s.host(), pin, oq, data.length, 0, data.length, data).hasSuccess());
        assertTrue(s.api.setDsName(s.host(), pin, pin, oq, fileName, Utils.getFileTypeFromPath(fileName), message).hasSuccess());
        String slink = s.api.getSlink(s.host(), pin, pin, oq).slink;
        send(MessageType.SHARE_SLINK, new JSONObject().put("slink", "bradera://fl.sharelink.example/" + slink).put("message", message)
                .put("filename", fileName).put("filesize", Utils.getFileSize(data.length)).put("filepath", "/sdcard/Download/" + fileName)
                .put("timestamp", String.valueOf(oq)).put("simplelink", slink).toString());
        return slink;
    }

    /**
     * A text longer than a message takes, sent as a file through a channel (CUIDatabaseRequestExecutor
     * CREATEJSONMESSAGE_CHAT_SENDVIADS, P2PUploadExecutor: stream type 6, named by its sequence).
     */
    public void longText(String text) throws Exception {
        long sequence = seq();
        long channel = seq();
        byte[] bytes = text.getBytes("UTF-8");
        assertTrue(s.api.p2pOpenChannel(s.host(), pin, s.me[0], 6, channel, bytes.length, String.valueOf(sequence), sequence).hasSuccess());
        // the user's phone has the channel open and waits for its data (a phone that asks later is woken by its alarm)
        Session.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("p2pchannelinfo") && l.contains(String.valueOf(channel))));
        assertTrue(s.api.p2pStore(s.host(), pin, s.me[0], 6, channel, 0, bytes.length - 1, 0, bytes).hasSuccess());
    }

    /** A contact card (SendContactsExecutor.buildMessage) of these contacts: pin, name, pin, name, ... */
    public void contact(String... pinsAndNames) throws Exception {
        JSONArray contacts = new JSONArray();
        for (int i = 0; i < pinsAndNames.length; i += 2) contacts.put(new JSONObject().put("pin", pinsAndNames[i]).put("name", pinsAndNames[i + 1]));
        send(MessageType.PERSONCONTACT, new JSONObject().put("contacts", contacts).put("count", String.valueOf(contacts.length())).toString());
    }

    /** A buzz (UIClientSendPINGExecutor). */
    public void ping() {
        assertTrue(s.api.pingFriend(s.host(), pin, s.me[0], seq()).hasSuccess());
    }

    /** A voice note broadcast to the user: uploaded, then told (VoiceBcastUploadExecutor). */
    public void voiceBroadcast(String fileName, byte[] sound) {
        long oq = seq();
        assertTrue(s.api.uploadDataChunk(s.host(), pin, oq, sound.length, 0, sound.length, sound).hasSuccess());
        assertTrue(s.api.sendBcastMessageWType(s.host(), pin, s.me[0], MessageType.BCASTVOICE.ordinal(), fileName, seq(), oq).hasSuccess());
    }

    /** A message from someone not the user's friend (CUIDatabaseRequestExecutor SEND_NIC_MESSAGE, UIClientSendMessageConvKeyExecutor). */
    public static void strangerMessage(Session s, String strangerPin, String text) {
        assertTrue(s.api.sendMessage(s.host(), strangerPin, s.me[0], MessageType.NIC_MESSAGE.ordinal(), text, seq()).hasSuccess());
    }

    /** A broadcast message to the user (UIClientSendBCASTMessageExecutor). */
    public void broadcast(String text) {
        assertTrue(s.api.sendBroadcastMessage(s.host(), pin, s.me[0], text, seq()).hasSuccess());
    }

    /**
     * The first sticker of the featured Tirta package, installed from the store (StickerInstallRestManager), sent
     * with the typed caption by its send id (UIClientSendMessageWTypeExecutor).
     */
    public void sticker(String caption) {
        StickerStoreItem tirta = new StickerStoreItem();
        tirta.setStickerId("18426CD147");
        StickerDataInstall first = s.api.getStickerDataInstallList(pin, s.host(), tirta, "").listStickerDataInstall.get(0);
        assertTrue(s.api.sendMessageSticker(s.host(), pin, s.me[0], MessageType.STIKER_MESSAGE.ordinal(), caption, seq(),
                first.getSendId()).hasSuccess());
    }

    /** The user's current status as the friend's app holds it from the profile (RequestNewFriendProfile). */
    public long userStatus() {
        return s.api.getUserProfileInfo(s.host(), pin, s.me[0]).object_sequence;
    }

    /** A comment on the user's status, sent to the friend list (SendStatusCommentExecutor.BcastCommentToFriendList). */
    public void comment(String text) {
        assertTrue(s.api.friendlistBcast(s.host(), pin, name, MessageType.STATUSCOMMENT.ordinal(), s.me[0], text, seq(), userStatus(),
                s.me[0]).hasSuccess());
    }

    /** A like on the user's status (StatusLikeExecutor.BcastCommentToFriendList). */
    public void like() {
        assertTrue(s.api.friendlistBcast(s.host(), pin, name, MessageType.STATUSLIKE.ordinal(), s.me[0], "1", seq(), userStatus(),
                s.me[0]).hasSuccess());
    }

    /** A new name, set and told to the friends (UserProfileExecutor). */
    public void rename(String newName) {
        assertTrue(s.api.setUserName(s.host(), pin, newName).hasSuccess());
        assertTrue(s.api.notifyFriendsNameUpdate(s.host(), pin, newName).hasSuccess());
    }

    /** A new profile photo, uploaded, completed and told to the friends (PPFUploadExecutor). */
    public void photo(byte[] jpeg) {
        assertTrue(s.api.uploadProfilePhotoChunk(s.host(), pin, 1, jpeg.length, 0, jpeg.length, jpeg).hasSuccess());
        assertTrue(s.api.setProfilePhotoAsComplete(s.host(), pin).hasSuccess());
        assertTrue(s.api.notifyFriendsPhotoUpdate(s.host(), pin).hasSuccess());
    }

    /** A new status, set and told to the friends (UserProfileExecutor.UpdateUserStatus, NotifyFriendsUserstatusUpdated). */
    public long status(String text) {
        long seq = seq();
        assertTrue(s.api.setUserStatus(s.host(), pin, text, seq).hasSuccess());
        assertTrue(s.api.notifyFriendsStatusUpdateEx(s.host(), pin, name, text, seq).hasSuccess());
        return seq;
    }

    /** A user who asks to be the user's friend (the request sent), for the user to accept on the app's requests page. */
    public static Friend asking(Session s, String phone, String name) {
        String[] me = StandInServer.register(phone, name);
        assertTrue(s.api.sendRequestFriend(s.server, me[0], s.me[0], "").hasSuccess());
        return new Friend(s, me, name);
    }

    private Friend(Session s, String[] registered, String name) {
        this.s = s;
        this.pin = registered[0];
        this.name = name;
    }
}
