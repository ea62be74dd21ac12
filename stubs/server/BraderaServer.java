/*
 * Stand-in for the app's server, which can't be had. A small in-memory server, JDK only, that answers
 * the requests com.bradera.service.CatfishRESTAPI and CatfishPushExecutor make, in the formats their
 * parsers read, from the state it was sent (users, profiles, friends, mailboxes, groups, data objects,
 * short links, datastorage). Nothing is persisted; a restart starts empty.
 *
 * Start (JDK 17, no build): java stubs/server/BraderaServer.java [--verbose] [--http=8001,8003,...] [--push=8002]
 * The same options as system properties: -Dbradera.server.http=..., -Dbradera.server.push=...,
 * -Dbradera.server.verbose=true, -Dbradera.server.voicecall=31000, -Dbradera.server.host=127.0.0.1.
 *
 * HTTP ports (one handler on each): 8001 (settings and binary up/downloads, the client rewrites those to
 * :8001), the ports the served settings name (8001 host, 8005 stream, 12000 registration/channel, 12100
 * sticker) and the ports of the fixed addresses the code writes (8000, 8003, 8080, 12200, 30000).
 * Push is a raw TCP port (8002). Phone and e-mail codes are printed on stdout as "CODE <phone|email> <code>".
 *
 * Message types travel as ordinals of the client's enum CatfishRESTAPI.MessageType. Messages the server
 * only relays keep the number the client sent. Where the server itself must know or make a type
 * (friend requests, group invitations, P2P signals) it reads the enum's constants from the client's
 * source: -Dbradera.messagetypes=<file>, else the first file under src/main/java/com/bradera/service
 * that declares "enum MessageType".
 *
 * /fzstream (the slink details, HybridCipher's encrypted requests) is answered with this server's own RSA 1024 key
 * pair, made at each start: its public key, packed as HybridCipher reads it (int length, modulus, int length,
 * exponent; URL-safe base64), is printed as "SERVERKEY <key>", and the client takes it from the system property
 * bradera.serverkey in place of the real server's key.
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BraderaServer {

    static String HOST = "127.0.0.1";
    static boolean VERBOSE = false;
    static int PUSH_PORT = 8002;
    static int MAIN_PORT = 8001;
    static int STREAM_PORT = 8005;
    static int REG_PORT = 12000;
    static int STICKER_PORT = 12100;
    static int CHANNEL_PORT = 12000;
    static int VOICECALL_PORT = 31000;
    static List<Integer> HTTP_PORTS = new ArrayList<>(Arrays.asList(8001, 8000, 8003, 8005, 8080, 12000, 12100, 12200, 30000));
    static long NOOP_INTERVAL_MS = 60000;

    static final SecureRandom RND = new SecureRandom();
    static final State S = new State();
    static final Push PUSH = new Push();
    static KeyPair KEYS;

    public static void main(String[] args) throws Exception {
        String http = System.getProperty("bradera.server.http");
        String push = System.getProperty("bradera.server.push");
        VERBOSE = Boolean.getBoolean("bradera.server.verbose");
        HOST = System.getProperty("bradera.server.host", HOST);
        for (String a : args) {
            if (a.equals("--verbose") || a.equals("-v")) VERBOSE = true;
            else if (a.startsWith("--http=")) http = a.substring(7);
            else if (a.startsWith("--push=")) push = a.substring(7);
            else if (a.startsWith("--voicecall=")) System.setProperty("bradera.server.voicecall", a.substring(12));
            else if (a.startsWith("--noop=")) NOOP_INTERVAL_MS = Long.parseLong(a.substring(7)) * 1000L;
            else { System.err.println("usage: java stubs/server/BraderaServer.java [--verbose] [--http=8001,...] [--push=8002] [--voicecall=31000] [--noop=seconds]"); System.exit(2); }
        }
        if (http != null) {
            HTTP_PORTS.clear();
            for (String p : http.split(",")) if (!p.trim().isEmpty()) HTTP_PORTS.add(Integer.parseInt(p.trim()));
            MAIN_PORT = HTTP_PORTS.get(0);
            // the settings name only ports this server listens on
            STREAM_PORT = HTTP_PORTS.contains(STREAM_PORT) ? STREAM_PORT : MAIN_PORT;
            REG_PORT = HTTP_PORTS.contains(REG_PORT) ? REG_PORT : MAIN_PORT;
            STICKER_PORT = HTTP_PORTS.contains(STICKER_PORT) ? STICKER_PORT : MAIN_PORT;
            CHANNEL_PORT = HTTP_PORTS.contains(CHANNEL_PORT) ? CHANNEL_PORT : MAIN_PORT;
        }
        if (push != null) PUSH_PORT = Integer.parseInt(push.trim());
        VOICECALL_PORT = Integer.getInteger("bradera.server.voicecall", VOICECALL_PORT);

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KEYS = kpg.generateKeyPair();
        System.out.println("SERVERKEY " + packedPublicKey());
        System.out.flush();
        InetAddress bind = InetAddress.getByName(HOST);
        for (int port : new LinkedHashSet<>(HTTP_PORTS)) {
            HttpServer hs = HttpServer.create(new InetSocketAddress(bind, port), 64);
            hs.createContext("/", BraderaServer::handle);
            hs.setExecutor(Executors.newCachedThreadPool());
            hs.start();
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(bind, PUSH_PORT), 64);
        Thread t = new Thread(() -> PUSH.acceptLoop(ss), "push-accept");
        t.setDaemon(true);
        t.start();
        System.out.println("READY http=" + HTTP_PORTS + " push=" + PUSH_PORT + " host=" + HOST);
        System.out.flush();
        Thread.currentThread().join();
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    static final class Req {
        HttpExchange ex;
        String method, path;
        Map<String, String> q = new LinkedHashMap<>();
        byte[] body = new byte[0];
        boolean form;

        String p(String k) { return q.get(k); }
        String p(String k, String def) { String v = q.get(k); return v == null ? def : v; }
        long l(String k, long def) { try { return Long.parseLong(q.get(k).trim()); } catch (Exception e) { return def; } }
        int i(String k, int def) { try { return Integer.parseInt(q.get(k).trim()); } catch (Exception e) { return def; } }
    }

    static final class Resp {
        int code = 200;
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
        String kind = "json";
    }

    static void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        // "/fishping&ss=..&orgid=.." carries its parameters in the path
        int amp = r.path.indexOf('&');
        if (amp >= 0) { parseInto(r.q, r.path.substring(amp + 1)); r.path = r.path.substring(0, amp); }
        r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
        while (r.path.startsWith("//")) r.path = r.path.substring(1);
        parseInto(r.q, rawQuery);
        try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            r.form = true;
            parseInto(r.q, new String(r.body, StandardCharsets.ISO_8859_1));
        }
        Resp resp;
        try {
            resp = route(r);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, "{\"exception\":" + J.str(String.valueOf(e)) + "}");
        }
        if (VERBOSE) {
            Map<String, String> shown = new LinkedHashMap<>(r.q);
            System.out.println("REQ :" + ex.getLocalAddress().getPort() + " " + r.method + " " + r.path + " " + shown
                    + (r.form || r.body.length == 0 ? "" : " body=" + r.body.length + "B")
                    + " -> " + resp.code + " " + (resp.kind.equals("json") ? new String(resp.body, StandardCharsets.UTF_8) : resp.kind + " " + resp.body.length + "B"));
            System.out.flush();
        }
        Headers h = ex.getResponseHeaders();
        if (resp.kind.equals("json")) h.set("Content-Type", "application/json; charset=UTF-8");
        else if (!resp.headers.containsKey("Content-Type")) h.set("Content-Type", "application/octet-stream");
        for (Map.Entry<String, String> e : resp.headers.entrySet()) h.set(e.getKey(), e.getValue());
        if (resp.body.length == 0) {
            h.set("Content-Length", "0");
            ex.sendResponseHeaders(resp.code, -1);
        } else {
            ex.sendResponseHeaders(resp.code, resp.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(resp.body); }
        }
        ex.close();
    }

    /** Parameter values are percent-decoded as UTF-8; a value that is not valid UTF-8 is read as ISO-8859-1. */
    static void parseInto(Map<String, String> m, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            byte[] b = percentBytes(s);
            String u = new String(b, StandardCharsets.UTF_8);
            if (u.indexOf('\uFFFD') >= 0) return new String(b, StandardCharsets.ISO_8859_1);
            return u;
        } catch (Exception e) { return s; }
    }

    static byte[] percentBytes(String s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            byte c = in[i];
            if (c == '+') o.write(' ');
            else if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) { o.write(hex(in[i + 1]) * 16 + hex(in[i + 2])); i += 2; }
            else o.write(c);
        }
        return o.toByteArray();
    }

    static int hex(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    static Resp json(String s) { return json(200, s); }
    static Resp json(int code, String s) { Resp r = new Resp(); r.code = code; r.body = s.getBytes(StandardCharsets.UTF_8); return r; }
    static Resp json(Object o) { return json(J.of(o)); }
    static Resp success(Object... kv) { return json(J.obj("success", J.obj(kv))); }
    static Resp error(int code) { return json(J.obj("error", J.obj("code", code))); }
    static Resp notfound() { return json(J.obj("notfound", J.obj())); }
    static Resp bytes(byte[] b) { Resp r = new Resp(); r.kind = "bytes"; r.body = b; return r; }
    static Resp status(int code) { Resp r = new Resp(); r.kind = "status"; r.code = code; return r; }

    static Resp route(Req r) throws Exception {
        String p = r.path;
        // datastorage: /v1.0/{profile|conference|channel}/datastorage_*
        if (p.startsWith("/v1.0/")) return datastorage(r);
        String name = p.startsWith("/") ? p.substring(1) : p;
        switch (name) {
            // ---- settings, repository, version, ping
            case "repo_get": return repoGet(r);
            case "repo_getinfo": return repoInfo(r);
            case "fishping": return success("timestamp", now());
            case "serversettingget": return repoGet(r);
            // ---- device, e-mail and phone registration
            case "check_device": return checkDevice(r);
            case "register_bradera": case "register_general": case "register_co": case "register_exco": return registerEmail(r);
            case "activate": return activate(r);
            case "verify": return verifyLogin(r);
            case "resend_activation_code": return resendActivation(r);
            case "reset_userkey": return resetUserkey(r);
            case "update_userkey": return updateUserkey(r);
            case "update_nic": return updateNic(r);
            case "change_userkey": return changeUserkey(r);
            case "update_user_email": return updateUserEmail(r);
            case "update_user_profile": return updateUserProfile(r);
            case "registerphone": return registerPhone(r);
            case "sync_send_verification": return sendVerification(r);
            case "sync_verify_number": return verifyNumber(r);
            case "register_bradera_byphone": return registerByPhone(r);
            case "get_account_info_with_nic": return accountInfoNic(r);
            case "get_account_info_with_phone": return accountInfoPhone(r);
            case "session_get_new": return sessionNew(r);
            case "session_commit": return sessionCommit(r);
            // ---- pin manager
            case "pingen_getpin": return pinGen(r);
            case "pinman_pinexists": return pinExists(r);
            case "pinman_devidisreg": return devIdIsReg(r);
            case "pinman_regs": return pinRegs(r);
            case "pinman_pinfromdev": return pinFromDev(r);
            case "pinman_changekey": return pinChangeKey(r);
            case "pinman_getdevmessage": case "pinman_checkdevmessage": return devMessage(r);
            // ---- usernames
            case "username_set_username": return usernameSet(r, false);
            case "username_set_with_session": return usernameSet(r, true);
            case "username_get_nic_username": return usernameGetNic(r);
            case "username_get_username": return usernameGetUsername(r);
            case "username_check_userid_type": return usernameCheckType(r);
            // ---- facebook and contact sync
            case "connect_facebook": return facebook(r, true);
            case "disconnect_facebook": return facebook(r, false);
            case "isconnected": return facebookIsConnected(r);
            case "check_emails": return checkEmails(r, false);
            case "check_fbids": return checkEmails(r, true);
            case "sync_phone_checking": case "sync_phone_get_data": case "sync_phone_insert_data": case "sync_phone_commit_data": return syncPhone(r, name);
            // ---- profile
            case "getprofileinfo": return profileInfo(r);
            case "setusername": return setUserName(r);
            case "setuserstatus": return setUserStatus(r);
            case "setpfitag": return setPfiTag(r);
            case "getpfitag": return getPfiTag(r);
            case "useract_set": return setUserAct(r);
            case "useract_get": return getUserAct(r);
            case "updatephoto": return updatePhoto(r);
            case "photocomplete": return photoComplete(r);
            case "photodelete": return photoDelete(r);
            case "getuserphoto": return getUserPhoto(r);
            // ---- friends and 1:1 messages
            case "friendlistget": return friendListGet(r);
            case "friendlistset": return friendListSet(r);
            case "friendlistgetinfo": return friendListGetInfo(r);
            case "friendlistbcast": case "stcr_sendsticker_status": return friendListBcast(r);
            case "sendmessage": case "stcr_sendsticker": return sendMessage(r);
            case "notify": return notifyMsg(r);
            case "notifybcast": return friendListBcast(r);
            case "sendbcast": return sendBcast(r);
            case "sendbyte": return sendByte(r);
            case "getmessages": return getMessages(r, false);
            case "getmsgtrz": return getMessages(r, true);
            // ---- groups ("conference", "pool", "topic")
            case "cfrc_create_nojoin": return cfrcCreate(r);
            case "cfrc_invite": return cfrcInvite(r);
            case "cfrc_sendmessage": case "stcr_cfrc_sendsticker": return cfrcSend(r);
            case "cfrc_leave": return cfrcLeave(r, r.p("userpin"));
            case "cfrc_delmember": return cfrcLeave(r, r.p("delpin"));
            case "cfrc_drop": return cfrcDrop(r);
            case "cfrc_gettopicmsg": return cfrcTopic(r);
            case "cfrc_getmessages": return cfrcGetMessages(r, false);
            case "cfrc_getmessagesz": return cfrcGetMessages(r, true);
            case "cfrc_getmemberlstdetail": return cfrcMembers(r);
            case "priv_create": case "priv_del_all": case "priv_change_type": case "priv_set_uid":
            case "priv_get_info": case "priv_get_uid": case "priv_get_type":
            case "priv_kick_user": case "priv_invite_user": case "priv_accept_group": return privilege(r, name);
            // ---- data objects, fizzlink, short links
            case "storeusrdata": return storeUsrData(r);
            case "usrdatainfo": return usrDataInfo(r);
            case "getusrdata": return getUsrData(r);
            case "getusrslink": return getUsrSlink(r);
            case "getusrdataslink": return getUsrDataSlink(r);
            case "setdsname": return setDsName(r);
            case "getdsname": return getDsName(r);
            case "dlfizzlink": return dlFizzlink(r);
            case "thumb": return thumb(r);
            case "url_set": return urlSet(r);
            case "url_get_info": return urlGetInfo(r);
            case "fzstream": return fzstream(r);
            case "fzsti": return status(404);
            // ---- P2P relay
            case "p2popenchannel": return p2pOpen(r);
            case "p2pchannelinfo": return p2pInfo(r);
            case "p2pstore": return p2pStore(r);
            case "p2pget": return p2pGet(r);
            case "p2pcommit": return p2pCommit(r);
            // ---- stickers: the store lists no packages; the featured Tirta's stickers can be had by its id
            case "stckr_store_get_sticker_list_all": return success("stickerpackages", J.arr());
            case "stckr_download_sticker": return stickerItems(r);
            case "stckr_get_sticker_desc": case "stckr_sending_sticker": return error(9);
            case "getstickerinfo": case "getstickerpackageinfo": return notfound();
            case "getsticker": case "getstickerpackage": return status(404);
            // ---- channels
            case "user_channel_subscribe": case "user_channel_unsubscribe": case "user_channel_check_membership":
            case "user_channel_get_profile": case "user_channel_get_message": case "user_channel_get_message_count": return channel(r, name);
            case "user_channel_get_message_byposition": case "user_channel_get_welcome_message_bybroadcast": return error(9);
            // ---- ads: none to show
            case "adviewrequest": return error(9);
            case "adviewclick": return success();
            default:
                return error(9);
        }
    }

    // =====================================================================================
    // State
    // =====================================================================================

    static final class User {
        String pin, longpin, userkey, deviceid, imei, email, emailKey, phone, session, username, fbid;
        int accstat = 2;                      // AuthManagerV3.ACCSTAT_PENDING until activated
        String name, status = "";
        long statusSeq;
        byte[] photo; int photoSize, photoWritten; boolean photoComplete;
        String pfiTag; long pfiTs;
        String userAct; long userActTs;
        final LinkedHashSet<String> friends = new LinkedHashSet<>();
        long friendsTs;
        final LinkedHashSet<String> requestsIn = new LinkedHashSet<>();
        final List<Map<String, Object>> mailbox = new ArrayList<>();
        long rdcounter;                       // counter of the last message put in the mailbox
        long plainRead;                       // how far /getmessages has handed out
        long taken;                           // how far /getmsgtrz has been asked past (dc): the account has those
        String syncHash, syncData; long syncCommit;
        String devMessage;
    }

    static final class Group {
        String owner, title, topic; long seq;
        int type;
        final LinkedHashSet<String> members = new LinkedHashSet<>();
        final LinkedHashSet<String> invited = new LinkedHashSet<>();
        final LinkedHashMap<String, Integer> privileges = new LinkedHashMap<>();
        final List<Map<String, Object>> mailbox = new ArrayList<>();
        long rdcounter;
        String key() { return owner + ":" + seq; }
    }

    static final class DataObject {
        String owner; long oq;
        int size; byte[] data = new byte[0]; int written;
        String name, desc, slink; int type;
        long ts = now();
    }

    static final class Channel {
        String sender, recipient, name; long id, seq; int type, size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        long ts = now();
    }

    static final class ShortLink { String url, owner; int type; }

    static final class Repo { String name, mime; byte[] data; }

    static final class State {
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, Group> groups = new LinkedHashMap<>();
        final Map<String, DataObject> objects = new LinkedHashMap<>();        // owner:oq
        final Map<String, DataObject> slinks = new HashMap<>();               // slink -> object
        final Map<String, ShortLink> shortLinks = new LinkedHashMap<>();
        final Map<String, LinkedHashMap<String, String>> storage = new HashMap<>(); // ns|nic|dataname -> key -> value
        final Map<String, Repo> repos = new HashMap<>();
        final Map<String, String> phoneCodes = new HashMap<>();
        final Set<String> verifiedPhones = new LinkedHashSet<>();
        final Map<String, String> emailCodes = new HashMap<>();
        final Map<String, Channel> channels = new HashMap<>();
        final Set<String> reservedPins = new LinkedHashSet<>();

        User user(String pin) { return pin == null ? null : users.get(pin); }
        User byEmail(String email) { for (User u : users.values()) if (email != null && email.equalsIgnoreCase(u.email)) return u; return null; }
        User byPhone(String phone) { String n = normPhone(phone); for (User u : users.values()) if (u.phone != null && normPhone(u.phone).equals(n)) return u; return null; }
        User byDevice(String dev) { for (User u : users.values()) if (dev != null && (dev.equals(u.deviceid) || dev.equals(u.imei))) return u; return null; }
        User byUsername(String un) { for (User u : users.values()) if (un != null && un.equalsIgnoreCase(u.username)) return u; return null; }
        User bySession(String ss) { for (User u : users.values()) if (ss != null && ss.equals(u.session)) return u; return null; }

        User newUser() {
            String pin;
            // Nine digits: the app compares user ids as int (ChatListFragment's CompareUserId).
            do { pin = digits(9); } while (users.containsKey(pin) || reservedPins.contains(pin));
            return newUser(pin);
        }
        User newUser(String pin) {
            User u = new User();
            u.pin = pin;
            u.session = token(32);
            users.put(pin, u);
            return u;
        }
        Group group(String owner, String seq) { return groups.get(owner + ":" + seq); }
        DataObject object(String owner, long oq) { return objects.get(owner + ":" + oq); }
    }

    static String normPhone(String p) { return p == null ? "" : p.replaceAll("[^0-9]", "").replaceFirst("^0+", ""); }
    static long now() { return System.currentTimeMillis(); }
    static String digits(int n) { StringBuilder b = new StringBuilder(); b.append((char) ('1' + RND.nextInt(9))); while (b.length() < n) b.append((char) ('0' + RND.nextInt(10))); return b.toString(); }
    static String code6() { return String.format("%06d", RND.nextInt(1000000)); }
    static String token(int n) { String a = "abcdefghijklmnopqrstuvwxyz0123456789"; StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(a.charAt(RND.nextInt(a.length()))); return b.toString(); }
    static String sha1(String s) {
        try { byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)); StringBuilder b = new StringBuilder(); for (byte x : d) b.append(String.format("%02x", x)); return b.toString(); }
        catch (Exception e) { return s; }
    }
    static void printCode(String who, String code) { System.out.println("CODE " + who + " " + code); System.out.flush(); }
    static String nameOf(User u) { return u == null ? null : (u.name != null && !u.name.isEmpty() ? u.name : u.pin); }

    /** Puts a message in a user's mailbox under the next rdcounter and signals the push channel. */
    static void deliver(User to, Map<String, Object> msg, byte signal) {
        to.rdcounter++;
        msg.put("rdcounter", to.rdcounter);
        to.mailbox.add(msg);
        PUSH.signal(to.pin, signal);
    }

    static Map<String, Object> message(Object type, int stype, String sender, String sendername, String text, long seq) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messagetype", num(type));
        m.put("stype", stype);
        m.put("sender", sender);
        if (sendername != null) m.put("sendername", sendername);
        m.put("message", text == null ? "" : text);
        m.put("sequence", seq);
        return m;
    }

    /** A number the client sent as text goes back as a JSON number. */
    static Object num(Object v) {
        if (v instanceof String && ((String) v).trim().matches("-?\\d{1,18}")) return Long.parseLong(((String) v).trim());
        return v == null ? -1 : v;
    }

    static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split("[,;|\\s]+")) if (!x.isEmpty() && !out.contains(x)) out.add(x);
        return out;
    }

    // =====================================================================================
    // Message types read from the client's enum
    // =====================================================================================

    static final class MessageTypes {
        static List<String> names; static Path file; static long mtime = -1;

        static synchronized Integer ordinal(String name) {
            load();
            if (names == null) return null;
            int i = names.indexOf(name);
            return i < 0 ? null : i;
        }

        static void load() {
            try {
                if (file == null) {
                    String prop = System.getProperty("bradera.messagetypes");
                    if (prop != null) file = Paths.get(prop);
                    else {
                        Path dir = Paths.get("src/main/java/com/bradera/service");
                        if (!Files.isDirectory(dir)) return;
                        try (Stream<Path> st = Files.list(dir)) {
                            for (Path f : (Iterable<Path>) st.sorted()::iterator) {
                                if (f.toString().endsWith(".java") && Files.readString(f, StandardCharsets.ISO_8859_1).matches("(?s).*\\benum\\s+MessageType\\b.*")) { file = f; break; }
                            }
                        }
                    }
                    if (file == null) return;
                }
                long m = Files.getLastModifiedTime(file).toMillis();
                if (m == mtime) return;
                mtime = m;
                names = parse(Files.readString(file, StandardCharsets.ISO_8859_1));
                if (names == null) file = null;
            } catch (IOException e) { names = null; }
        }

        static List<String> parse(String src) {
            src = src.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", " ");
            java.util.regex.Matcher mm = java.util.regex.Pattern.compile("\\benum\\s+MessageType\\b[^{]*\\{").matcher(src);
            if (!mm.find()) return null;
            List<String> out = new ArrayList<>();
            int depth = 0; StringBuilder cur = new StringBuilder();
            for (int i = mm.end(); i < src.length(); i++) {
                char c = src.charAt(i);
                if (depth == 0 && (c == ';' || c == '}')) { add(out, cur); break; }
                if (c == '(' || c == '{') depth++;
                else if (c == ')' || c == '}') depth--;
                else if (c == ',' && depth == 0) { add(out, cur); cur.setLength(0); continue; }
                if (depth == 0) cur.append(c);
            }
            return out.isEmpty() ? null : out;
        }

        static void add(List<String> out, StringBuilder cur) {
            String t = cur.toString().replaceAll("@\\w+", "").trim();
            if (t.matches("[A-Za-z_$][A-Za-z0-9_$]*")) out.add(t);
        }

        static boolean is(Object mt, String name) { Integer o = ordinal(name); return o != null && String.valueOf(o).equals(String.valueOf(mt)); }
    }

    // =====================================================================================
    // Settings, repository, version
    // =====================================================================================

    static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    static Object hostEntry(int port) { return J.arr(J.obj("ip", HOST, "port", port, "weight", 1)); }

    static String settingsJson() {
        return J.of(J.obj("success", J.obj(
                "host", hostEntry(MAIN_PORT),
                "push", hostEntry(PUSH_PORT),
                "stream", hostEntry(STREAM_PORT),
                "registration", hostEntry(REG_PORT),
                "voicecall", hostEntry(VOICECALL_PORT),
                "sticker", hostEntry(STICKER_PORT),
                "channel", hostEntry(CHANNEL_PORT))));
    }

    /** The release this server offers; by default the version the asking client runs, i.e. up to date. */
    static String versionJson(Req r) {
        String v = System.getProperty("bradera.release.version", r.p("v", "1"));
        return J.of(J.obj("obsolete", System.getProperty("bradera.release.obsolete", "false"),
                "content_ver", Integer.getInteger("bradera.release.content", 1),
                "revision", Integer.getInteger("bradera.release.revision", 0),
                "version", v, "versioncode", v, "releasecode", System.getProperty("bradera.release.code", "release"),
                "description", System.getProperty("bradera.release.description", ""),
                "contributors", J.arr()));
    }

    static boolean isVersionKey(String rpk) {
        String k = System.getProperty("bradera.repo.version");
        if (k != null) return k.equals(rpk);
        String l = rpk == null ? "" : rpk.toLowerCase(Locale.ROOT);
        return l.contains("version") || l.contains("update") || l.contains("apk") || l.equals("com.bradera");   // the update page asks by the app's package
    }

    /** A repository item: uploaded ones, the version record, and otherwise the server settings. */
    static Repo repo(Req r) throws IOException {
        String rpk = r.p("rpk", "");
        synchronized (S) { Repo x = S.repos.get(rpk); if (x != null) return x; }
        Repo x = new Repo();
        if (isVersionKey(rpk)) { x.name = "version.json"; x.data = zip(x.name, versionJson(r)); }
        else { x.name = "setting.json"; x.data = zip(x.name, settingsJson()); }
        x.mime = "application/zip";
        return x;
    }

    static Resp repoGet(Req r) throws IOException {
        Repo x = repo(r);
        if (r.p("bs") != null) return range(x.data, x.data.length, r.l("bs", 0), r.l("be", x.data.length - 1));
        Resp resp = bytes(x.data);
        resp.kind = "zip";
        resp.headers.put("Content-Type", "application/zip");
        return resp;
    }

    static Resp repoInfo(Req r) throws IOException {
        Repo x = repo(r);
        return success("size", x.data.length, "objname", x.name, "mimetype", x.mime);
    }

    /** Bytes b..e (inclusive) of data whose first `available` bytes are there. */
    static Resp range(byte[] data, int available, long b, long e) {
        int total = data.length;
        if (b < 0) b = 0;
        if (b >= total) return status(404);
        if (b >= available) return bytes(new byte[0]);    // not uploaded yet: the client comes back later
        long end = Math.min(e < b ? total - 1 : e, available - 1);
        return bytes(Arrays.copyOfRange(data, (int) b, (int) end + 1));
    }

    // =====================================================================================
    // Registration, account, sessions
    // =====================================================================================

    static Resp checkDevice(Req r) {
        synchronized (S) {
            User u = S.byDevice(r.p("imei"));
            if (u == null) return success("nic", "", "code", 3, "status", 7);
            return success("nic", u.pin, "code", 2, "status", u.accstat);
        }
    }

    static Resp registerEmail(Req r) {
        String email = r.p("email"); String key = r.p("userkey");
        if (email == null || email.isEmpty() || key == null) return success("code", 9);
        synchronized (S) {
            User u = S.byEmail(email);
            if (u != null && u.accstat == 1) return success("code", 2, "nic", u.pin, "status", u.accstat);
            if (u == null) {
                String want = r.p("nic");
                u = want != null && !want.isEmpty() && !S.users.containsKey(want) ? S.newUser(want) : S.newUser();
            }
            u.email = email; u.emailKey = key; u.imei = r.p("imei"); u.accstat = 2;
            String code = code6();
            S.emailCodes.put(email.toLowerCase(Locale.ROOT), code);
            printCode(email, code);
            return success("code", 0, "nic", u.pin, "status", u.accstat, "session", u.session, "email", email);
        }
    }

    static Resp activate(Req r) {
        String email = r.p("email", "");
        synchronized (S) {
            User u = S.byEmail(email);
            String code = S.emailCodes.get(email.toLowerCase(Locale.ROOT));
            if (u == null) return success("code", 3);   // RegistrationResult.REGISTRATION_NOT_REGISTERED
            if (code == null || !code.equals(r.p("code"))) return success("code", 6);
            S.emailCodes.remove(email.toLowerCase(Locale.ROOT));
            u.accstat = 1;
            return success("code", 0, "nic", u.pin, "status", u.accstat, "session", u.session);
        }
    }

    static Resp verifyLogin(Req r) {
        synchronized (S) {
            User u = S.byEmail(r.p("email"));
            if (u == null) return success("code", 9);
            if (u.emailKey == null || !u.emailKey.equals(r.p("userkey"))) return success("code", 6);
            if (u.accstat == 2 && u.phone != null) u.accstat = 1;   // as in accountInfoNic: a verified phone makes it active
            if (u.accstat != 1) return success("code", 7, "nic", u.pin, "status", u.accstat);
            if (r.p("imei") != null) u.imei = r.p("imei");
            u.session = token(32);
            return success("code", 0, "nic", u.pin, "status", u.accstat, "session", u.session, "phone", u.phone == null ? "(null)" : u.phone, "email", u.email);
        }
    }

    static Resp resendActivation(Req r) {
        String email = r.p("email", "");
        synchronized (S) {
            User u = S.byEmail(email);
            if (u == null) return success("code", 3);   // RegistrationResult.REGISTRATION_NOT_REGISTERED
            String code = code6();
            S.emailCodes.put(email.toLowerCase(Locale.ROOT), code);
            printCode(email, code);
            return success("code", 0);
        }
    }

    static Resp resetUserkey(Req r) { return resendActivation(r); }

    static Resp updateUserkey(Req r) {
        String email = r.p("email", "");
        synchronized (S) {
            User u = S.byEmail(email);
            if (u == null) return success("code", 3);   // RegistrationResult.REGISTRATION_NOT_REGISTERED
            String code = S.emailCodes.get(email.toLowerCase(Locale.ROOT));
            if (code == null || !code.equals(r.p("email_code"))) return success("code", 6);
            S.emailCodes.remove(email.toLowerCase(Locale.ROOT));
            u.emailKey = r.p("newuserkey");
            return success("code", 0, "nic", u.pin);
        }
    }

    static Resp updateNic(Req r) {
        synchronized (S) {
            User u = S.byEmail(r.p("email"));
            if (u == null) return success("code", 9);
            if (u.emailKey != null && !u.emailKey.equals(r.p("userkey"))) return success("code", 6);
            String nic = r.p("nic");
            if (nic != null && !nic.isEmpty() && !nic.equals(u.pin)) {
                if (S.users.containsKey(nic)) return success("code", 2);
                S.users.remove(u.pin); u.pin = nic; S.users.put(nic, u);
            }
            return success("code", 0, "nic", u.pin);
        }
    }

    static Resp changeUserkey(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) u = S.byEmail(r.p("email"));
            if (u == null) return success("code", 9);
            if (u.emailKey != null && !u.emailKey.equals(r.p("userkey"))) return success("code", 6);
            u.emailKey = r.p("newuserkey");
            return success("code", 0);
        }
    }

    static Resp updateUserEmail(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            User other = S.byEmail(r.p("email"));
            if (other != null && other != u) return success("code", 2);
            u.email = r.p("email"); u.emailKey = r.p("userkey");
            if (r.p("phone") != null && !r.p("phone").isEmpty()) u.phone = r.p("phone");
            String code = code6();                 // the verification code sent to the new e-mail
            S.emailCodes.put(u.email.toLowerCase(Locale.ROOT), code);
            printCode(u.email, code);
            return success("code", 0, "email", u.email);
        }
    }

    static Resp updateUserProfile(Req r) {
        synchronized (S) {
            User u = S.user(r.p("customid"));
            if (u == null) return success("code", 9);
            if (r.p("phone") != null) u.phone = r.p("phone");
            return success("code", 0);
        }
    }

    static Resp registerPhone(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            u.phone = r.p("phone");
            return success("phone", u.phone);
        }
    }

    static Resp sendVerification(Req r) {
        String phone = r.p("phone");
        if (phone == null || normPhone(phone).isEmpty()) return success("code", 4);
        String code = code6();
        synchronized (S) { S.phoneCodes.put(normPhone(phone), code); }
        printCode(phone, code);
        return success("code", 0);
    }

    static Resp verifyNumber(Req r) {
        String phone = normPhone(r.p("phone"));
        synchronized (S) {
            String code = S.phoneCodes.get(phone);
            // a wrong or unknown code: 7, which the code page (VerificationFragment) reads as a wrong code
            if (code == null || !code.equals(r.p("vercode"))) return success("code", 7);
            S.phoneCodes.remove(phone);
            S.verifiedPhones.add(phone);
            User u = S.byPhone(phone);
            if (u == null) return success("code", 0, "nic", "(null)");
            u.accstat = 1;                         // the number is verified again: the account is in use
            u.session = token(32);
            return success("code", 0, "nic", u.pin, "status", u.accstat, "session", u.session, "email", u.email == null ? "(null)" : u.email);
        }
    }

    static Resp registerByPhone(Req r) {
        String phone = normPhone(r.p("phone"));
        synchronized (S) {
            if (!S.verifiedPhones.contains(phone)) return success("code", 6);
            User u = S.byPhone(phone);
            if (u != null) return success("code", 2, "nic", u.pin, "status", u.accstat);
            S.verifiedPhones.remove(phone);
            u = S.newUser();
            u.phone = r.p("phone");
            u.accstat = 2;
            return success("code", 0, "nic", u.pin, "status", u.accstat, "session", u.session, "phone", u.phone);
        }
    }

    static Resp accountInfoNic(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            // an account whose phone or e-mail was verified counts as active
            if (u.accstat == 2 && (u.phone != null || (u.email != null && !S.emailCodes.containsKey(u.email.toLowerCase(Locale.ROOT))))) u.accstat = 1;
            // the account page asks this for its e-mail: pending (2) until an e-mail is added and its code sent back
            boolean emailPending = u.email == null || S.emailCodes.containsKey(u.email.toLowerCase(Locale.ROOT));
            return success("code", 0, "nic", u.pin, "status", emailPending ? 2 : u.accstat, "email", u.email == null ? "(null)" : u.email, "phone", u.phone == null ? "(null)" : u.phone);
        }
    }

    static Resp accountInfoPhone(Req r) {
        synchronized (S) {
            User u = S.byPhone(r.p("phone"));
            if (u == null) return success("code", 9);
            return success("code", 0, "nic", u.pin, "status", u.accstat);
        }
    }

    static final Map<String, String> pendingSessions = new ConcurrentHashMap<>();

    static Resp sessionNew(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            if (u.session != null && !u.session.equals(r.p("session"))) return success("code", 2);
            String ns = token(32);
            pendingSessions.put(u.pin, ns);
            return success("code", 1, "newsession", ns, "nic", u.pin);
        }
    }

    static Resp sessionCommit(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            String ns = r.p("session");
            if (ns == null || !(ns.equals(pendingSessions.get(u.pin)) || ns.equals(u.session))) return success("code", 2);
            pendingSessions.remove(u.pin);
            u.session = ns;
            return success("code", 1, "session", ns);
        }
    }

    // =====================================================================================
    // PIN manager
    // =====================================================================================

    static Resp pinGen(Req r) {
        synchronized (S) {
            String pin;
            do { pin = digits(9); } while (S.users.containsKey(pin) || S.reservedPins.contains(pin));
            S.reservedPins.add(pin);
            return success("context", "pingen", "pin10d", pin);
        }
    }

    static Resp pinExists(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null || u.longpin == null) return notfound();
            return success("context", "pinmanpinexists", "userpin", u.pin);
        }
    }

    static Resp devIdIsReg(Req r) {
        synchronized (S) {
            User u = S.byDevice(r.p("deviceid"));
            if (u == null || u.longpin == null) return notfound();
            return success("context", "pinmandevidisreg", "userpin", u.pin);
        }
    }

    static Resp pinRegs(Req r) {
        String pin = r.p("userpin"), dev = r.p("deviceid"), key = r.p("userkey");
        if (pin == null || dev == null) return error(1);
        synchronized (S) {
            User owner = S.byDevice(dev);
            if (owner != null && owner.longpin != null && !owner.pin.equals(pin)) return error(87);
            User u = S.user(pin);
            if (u != null && u.longpin != null && u.deviceid != null && !u.deviceid.equals(dev)) return error(74);
            if (u == null) u = S.newUser(pin);
            S.reservedPins.remove(pin);
            u.deviceid = dev; u.userkey = key;
            if (u.longpin == null) u.longpin = pin + "-" + token(12);
            return success("context", "pinmanregister", "longpin", u.longpin);
        }
    }

    static Resp pinFromDev(Req r) {
        synchronized (S) {
            User u = S.byDevice(r.p("deviceid"));
            if (u == null || u.longpin == null) return notfound();
            String key = r.p("userkey");
            if (key == null) return success("userpin", u.pin, "longpin", u.longpin);   // getPinToRestore
            if (u.userkey != null && !u.userkey.equals(key)) return error(6);
            return success("context", "pinmangetpinfromdev", "userpin", u.pin, "userlongpin", u.longpin);
        }
    }

    static Resp pinChangeKey(Req r) {
        synchronized (S) {
            for (User u : S.users.values()) {
                if (r.p("longpin", "").equals(u.longpin)) {
                    if (u.userkey != null && !u.userkey.equals(r.p("olduserkey"))) return error(6);
                    u.userkey = r.p("newuserkey");
                    return success("context", "pinmanchangeuserkey", "longpin", u.longpin);
                }
            }
            return notfound();
        }
    }

    static Resp devMessage(Req r) {
        synchronized (S) {
            User u = S.byDevice(r.p("deviceid"));
            if (u == null || u.longpin == null) return notfound();
            Integer account = MessageTypes.ordinal("ACCOUNT");
            return success("context", "pinmangetdevmessage", "messagetype", account == null ? -1 : account,
                    "userpin", u.pin, "userkey", u.userkey == null ? "" : u.userkey, "userlongpin", u.longpin);
        }
    }

    // =====================================================================================
    // Usernames, Facebook, contact sync
    // =====================================================================================

    static Resp usernameSet(Req r, boolean withSession) {
        String un = r.p("username");
        if (un == null || !un.matches("[A-Za-z0-9._-]{2,32}")) return success("code", 4);
        synchronized (S) {
            User u = withSession ? S.user(r.p("customid")) : S.byEmail(r.p("email"));
            if (u == null && withSession) u = S.bySession(r.p("session"));
            if (u == null) return success("code", 3);
            User other = S.byUsername(un);
            if (other != null && other != u) return success("code", 2);
            u.username = un;
            return success("code", 0, "username", un, "nic", u.pin, "session", u.session);
        }
    }

    static Resp usernameGetNic(Req r) {
        synchronized (S) {
            User u = S.byUsername(r.p("username"));
            if (u == null) return success("code", 3);
            return success("code", 0, "friendnic", u.pin, "username", u.username);
        }
    }

    static Resp usernameGetUsername(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic_friend"));
            if (u == null) return success("code", 3);
            if (u.username == null) return success("code", 9);
            return success("code", 0, "username", u.username, "friendnic", u.pin);
        }
    }

    /** type 0: the id is a PIN, 1: it is a username. */
    static Resp usernameCheckType(Req r) {
        String id = r.p("userid");
        synchronized (S) {
            // code 1: the id is someone's (NicUsernameExecutor answers its caller only then)
            if (S.user(id) != null) return success("code", 1, "type", 0, "friendnic", id);
            User u = S.byUsername(id);
            if (u != null) return success("code", 1, "type", 1, "friendnic", u.pin, "username", u.username);
            return success("code", 3);
        }
    }

    static Resp facebook(Req r, boolean connect) {
        synchronized (S) {
            User u = S.byEmail(r.p("email"));
            if (u == null) return success("code", 9);
            if (u.emailKey != null && !u.emailKey.equals(r.p("userkey"))) return success("code", 6);
            u.fbid = connect ? r.p("fbid") : null;
            return success("code", 0, "status", connect ? 1 : 0);
        }
    }

    static Resp facebookIsConnected(Req r) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            return success("code", 0, "status", u.fbid != null ? 1 : 0);
        }
    }

    static Resp checkEmails(Req r, boolean fb) {
        List<Object> acc = new ArrayList<>();
        synchronized (S) {
            for (String x : list(r.p(fb ? "fbid" : "email"))) {
                for (User u : S.users.values()) {
                    if (fb ? x.equals(u.fbid) : x.equalsIgnoreCase(u.email)) acc.add(J.obj(fb ? "fbid" : "email", x, "nic", u.pin));
                }
            }
        }
        return success("accounts", acc);
    }

    static Resp syncPhone(Req r, String op) {
        synchronized (S) {
            User u = S.user(r.p("nic"));
            if (u == null) return success("code", 9);
            String hash = r.p("hash");
            switch (op) {
                case "sync_phone_checking":
                    // the hash of the numbers it holds: the client gets them; another hash (invalid): it sends its numbers
                    if (hash != null && hash.equals(u.syncHash)) return success("code", 0, "hashstatus", 1, "datastatus", 1, "codehash", u.syncHash);
                    return success("code", 1, "hashstatus", 2, "datastatus", u.syncData == null ? 2 : 1, "codehash", u.syncHash == null ? "" : u.syncHash);
                case "sync_phone_get_data": {
                    // the stored contacts, each marked with the PIN of the user that has that number
                    List<Object> found = new ArrayList<>();
                    for (String num : list(u.syncData == null ? "" : u.syncData.replaceAll("[\\[\\]\"{}:]", " "))) {
                        User f = normPhone(num).length() >= 5 ? S.byPhone(num) : null;
                        if (f != null && f != u) found.add(J.obj("phone", num, "nic", f.pin));
                    }
                    return success("code", 0, "datastatus", u.syncData == null ? 0 : 1, "data", J.of(found), "datacount", found.size(), "datacounttotalcount", found.size());
                }
                case "sync_phone_insert_data": {
                    String data = r.p("data");
                    if (data == null) data = new String(r.body, StandardCharsets.UTF_8);
                    u.syncData = u.syncData == null ? data : u.syncData + "," + data;
                    u.syncHash = hash;
                    return success("code", 0, "datastatus", 1);
                }
                default:
                    u.syncCommit = r.l("codecommit", 0);
                    return success("code", 0, "commitstatus", 1, "codecommit", u.syncCommit);
            }
        }
    }

    // =====================================================================================
    // Profile
    // =====================================================================================

    static Map<String, Object> profile(User u) {
        String photo = u.photo == null ? "notavailable" : (u.photoComplete && u.photoWritten >= u.photoSize ? "available" : "incomplete");
        Map<String, Object> m = J.obj("pin", u.pin);
        if (u.name != null) m.put("name", u.name);
        if (u.status != null && !u.status.isEmpty()) m.put("status", u.status);
        m.put("userstatusseq", u.statusSeq);
        m.put("photo", photo);
        m.put("size", u.photo == null ? 0 : u.photoSize);
        m.put("currsize", u.photo == null ? 0 : u.photoWritten);
        return m;
    }

    static Resp profileInfo(Req r) {
        synchronized (S) {
            User u = S.user(r.p("friendpin"));
            if (u == null) return error(9);
            return json(J.obj("userprofile", profile(u)));
        }
    }

    static Resp setUserName(Req r) {
        synchronized (S) {
            User u = S.user(r.p("u"));
            if (u == null) return error(9);
            u.name = r.p("un");
            return success("timestamp", now(), "nic", u.pin);
        }
    }

    static Resp setUserStatus(Req r) {
        synchronized (S) {
            User u = S.user(r.p("u"));
            if (u == null) return error(9);
            u.status = r.p("us", "");
            u.statusSeq = r.l("xq", now());
            return success("timestamp", now(), "nic", u.pin);
        }
    }

    static Resp setPfiTag(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            u.pfiTag = r.p("tagdata"); u.pfiTs = r.l("timestamp", now());
            return success("timestamp", u.pfiTs);
        }
    }

    static Resp getPfiTag(Req r) {
        synchronized (S) {
            User u = S.user(r.p("friendpin"));
            if (u == null) return error(9);
            if (u.pfiTag == null) return notfound();
            return success("pin", u.pin, "timestamp", u.pfiTs, "tagdata", u.pfiTag);
        }
    }

    static Resp setUserAct(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            u.userAct = new String(r.body, StandardCharsets.UTF_8); u.userActTs = r.l("ts", now());
            return success("timestamp", u.userActTs);
        }
    }

    static Resp getUserAct(Req r) {
        synchronized (S) {
            User u = S.user(r.p("friendpin"));
            if (u == null) return error(9);
            if (u.userAct == null) return notfound();
            return success("userpin", u.pin, "data", u.userAct, "ts", u.userActTs, "timestamp", u.userActTs);
        }
    }

    static Resp updatePhoto(Req r) {
        synchronized (S) {
            User u = S.user(r.p("u"));
            if (u == null) return json(J.obj("error", J.obj("code", 9)));
            int b = r.i("b", 0), size = r.i("p", 0), len = r.body.length;
            if (size <= 0 || b < 0 || b + len > size) return json(J.obj("error", J.obj("code", 134)));
            if (b == 0 || u.photo == null || u.photoSize != size) { u.photo = new byte[size]; u.photoSize = size; u.photoWritten = 0; u.photoComplete = false; }
            System.arraycopy(r.body, 0, u.photo, b, len);
            u.photoWritten = Math.max(u.photoWritten, b + len);
            return success("chunksize", len, "photosize", size, "bytestart", b, "byteend", b + len - 1);
        }
    }

    static Resp photoComplete(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null || u.photo == null) return error(9);
            u.photoComplete = true;
            return success();
        }
    }

    static Resp photoDelete(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            u.photo = null; u.photoSize = 0; u.photoWritten = 0; u.photoComplete = false;
            return success();
        }
    }

    static Resp getUserPhoto(Req r) {
        synchronized (S) {
            User u = S.user(r.p("f"));
            if (u == null || u.photo == null) return status(404);
            return range(u.photo, u.photoWritten, r.l("b", 0), r.l("e", u.photoSize - 1));
        }
    }

    // =====================================================================================
    // Friends and 1:1 messages
    // =====================================================================================

    static Resp friendListGet(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            Map<String, Object> fl = J.obj();
            if (!u.friends.isEmpty()) fl.put("list", String.join(",", u.friends));
            return json(J.obj("friendlist", fl));
        }
    }

    static Resp friendListSet(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            u.friends.clear();
            for (String f : list(r.p("friendlist"))) if (!f.equals(u.pin)) u.friends.add(f);
            u.friendsTs = r.l("timestamp", now());
            return success("timestamp", u.friendsTs);
        }
    }

    static Resp friendListGetInfo(Req r) {
        synchronized (S) {
            User u = S.user(r.p("userpin"));
            if (u == null) return error(9);
            return json(J.obj("friendlistinfo", J.obj("userpin", u.pin, "timestamp", u.friendsTs)));
        }
    }

    /** A message from u to every friend: profile updates, status updates, sticker status. */
    static Resp friendListBcast(Req r) {
        synchronized (S) {
            User u = S.user(r.p("u"));
            if (u == null) return error(9);
            long seq = r.l("mq", now());
            int n = 0;
            for (String f : u.friends) {
                User to = S.user(f);
                if (to == null) continue;
                Map<String, Object> m = message(r.p("mt"), r.i("st", 0), u.pin, r.p("un", nameOf(u)), stickerMessage(r), seq);
                m.put("objsequence", r.l("oq", 0));
                m.put("objectowner", r.p("ow", u.pin));
                deliver(to, m, (byte) 0x05);
                n++;
            }
            return success("timestamp", now(), "sequence", seq, "code", n);
        }
    }

    /** The featured sticker package (Tirta): stickerid, sendid, recvid of each of its stickers. */
    static final String[][] TIRTA = { { "18426CD147_1", "send-18426CD147-1", "recv-18426CD147-1" },
            { "18426CD147_2", "send-18426CD147-2", "recv-18426CD147-2" } };
    /** The built-in package the app ships (assets/sticker): each sticker sent and received by its own id. */
    static final String[][] BUILTIN = { { "BRBASIC001_1", "BRBASIC001_1", "BRBASIC001_1" }, { "BRBASIC001_2", "BRBASIC001_2", "BRBASIC001_2" },
            { "BRBASIC001_3", "BRBASIC001_3", "BRBASIC001_3" }, { "BRBASIC001_4", "BRBASIC001_4", "BRBASIC001_4" } };

    static Resp stickerItems(Req r) {
        List<Object> items = new ArrayList<>();
        if ("18426CD147".equals(r.p("stickerid")))
            for (String[] t : TIRTA) items.add(J.obj("stickerid", t[0], "sendid", t[1], "recvid", t[2], "token", "", "stickerlink", "stckr-" + t[0]));
        return success("packageitem", items);
    }

    /** A sticker sent by its sendid reaches the receiver as the sticker (its id, receive id and link) with the typed text. */
    static String stickerMessage(Req r) {
        return stickerMessage(r, "m");
    }

    /** The same, the typed text in the parameter text (a group's sticker sends it as "message"). */
    static String stickerMessage(Req r, String text) {
        for (String[][] pkg : new String[][][] { TIRTA, BUILTIN })
            for (String[] t : pkg)
                if (t[1].equals(r.p("sendid")))
                    return J.of(J.obj("stickerid", t[0], "recvid", t[2], "stckrlink", "stckr-" + t[0], "message", r.p(text, "")));
        return r.p(text);
    }

    static Resp sendMessage(Req r) {
        synchronized (S) {
            User from = S.user(r.p("u")), to = S.user(r.p("r"));
            if (from == null || to == null) return error(9);
            String mt = r.p("mt");
            long seq = r.l("sq", now());
            if (MessageTypes.is(mt, "REQUESTFRD")) to.requestsIn.add(from.pin);
            Map<String, Object> m = message(mt, r.i("st", 0), from.pin, nameOf(from), stickerMessage(r), seq);
            if (r.p("sendid") != null) m.put("dataseq", r.l("sendid", 0));
            // a file sent in a chat names its upload by short link: the receiver downloads it by owner and objsequence
            java.util.regex.Matcher sl = java.util.regex.Pattern.compile("\"slink\":\"([^\"]+)\"").matcher(r.p("m", ""));
            DataObject o = sl.find() ? S.slinks.get(sl.group(1)) : null;
            if (o != null) { m.put("objsequence", o.oq); m.put("objectowner", o.owner); }
            deliver(to, m, (byte) 0x05);
            return success("timestamp", now(), "sequence", seq);
        }
    }

    /** Signals between two users (delivered, read, typing, ping, accept/delete friend, profile request). */
    static Resp notifyMsg(Req r) {
        synchronized (S) {
            User from = S.user(r.p("u")), to = S.user(r.p("r"));
            if (from == null || to == null) return error(9);
            String mt = r.p("mt");
            if (MessageTypes.is(mt, "ACCEPTFRD")) {
                from.friends.add(to.pin); to.friends.add(from.pin);
                from.requestsIn.remove(to.pin); to.requestsIn.remove(from.pin);
                from.friendsTs = to.friendsTs = now();
            } else if (MessageTypes.is(mt, "DELETEFRD")) {
                from.friends.remove(to.pin); to.friends.remove(from.pin);
                from.requestsIn.remove(to.pin); to.requestsIn.remove(from.pin);
                from.friendsTs = to.friendsTs = now();
            }
            long seq = r.l("sq", now());
            deliver(to, message(mt, 0, from.pin, nameOf(from), r.p("m", ""), seq), (byte) 0x05);
            return success("timestamp", now(), "sequence", seq);
        }
    }

    static Resp sendBcast(Req r) {
        synchronized (S) {
            User from = S.user(r.p("u"));
            if (from == null) return error(9);
            long seq = r.l("sq", now());
            int n = 0;
            for (String pin : list(r.p("rs"))) {
                User to = S.user(pin);
                if (to == null || to == from) continue;
                Map<String, Object> m = message(r.p("mt"), r.i("st", 0), from.pin, nameOf(from), r.p("m"), seq);
                if (r.p("oq") != null) { m.put("objsequence", r.l("oq", 0)); m.put("objectowner", from.pin); }
                deliver(to, m, (byte) 0x05);
                n++;
            }
            if (n == 0) return error(9);
            return success("timestamp", now(), "sequence", seq, "code", n);
        }
    }

    static Resp sendByte(Req r) {
        synchronized (S) {
            User from = S.user(r.p("u")), to = S.user(r.p("r"));
            if (from == null || to == null) return error(9);
            long seq = r.l("sq", now());
            deliver(to, message(r.p("mt"), 0, from.pin, nameOf(from), new String(r.body, StandardCharsets.UTF_8), seq), (byte) 0x05);
            return success("timestamp", now(), "sequence", seq);
        }
    }

    static byte[] deflate(String s) {
        Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        d.setInput(s.getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) o.write(buf, 0, d.deflate(buf));
        d.end();
        return o.toByteArray();
    }

    static String messagesJson(List<Map<String, Object>> box, long after, long current) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : box) if (((Number) m.get("rdcounter")).longValue() > after) out.add(m);
        if (out.isEmpty()) return J.of(J.obj("empty", 1, "rdcounter", current));
        return J.of(J.obj("messages", out, "rdcounter", current));
    }

    /**
     * /getmsgtrz: the messages after rdcounter dc, raw deflate; mail the account has taken (a dc it asked past before,
     * from any install) is not delivered again. /getmessages: the messages not yet handed out, plain.
     */
    static Resp getMessages(Req r, boolean trz) {
        synchronized (S) {
            User u = S.user(r.p(trz ? "u" : "userpin"));
            if (u == null) return status(404);
            long after = trz ? r.l("dc", 0) : u.plainRead;
            if (after > u.rdcounter) after = 0;     // a counter from before a server restart
            if (trz) after = u.taken = Math.max(u.taken, after);
            String body = messagesJson(u.mailbox, after, u.rdcounter);
            if (!trz) { u.plainRead = u.rdcounter; return json(body); }
            Resp resp = bytes(deflate(body));
            resp.kind = "deflate";
            return resp;
        }
    }

    // =====================================================================================
    // Groups
    // =====================================================================================

    static void invite(Group g, User inviter, User to) {
        g.members.add(to.pin);
        Integer t = MessageTypes.ordinal("CONFRC_MESSAGE");
        if (t == null) return;      // without the client's enum no type can be named; an unknown ordinal would fail the client's whole fetch
        Map<String, Object> m = message(t, 0, inviter.pin, nameOf(inviter), g.title, now());
        m.put("objectowner", g.owner);
        m.put("objsequence", g.seq);
        deliver(to, m, (byte) 0x05);
    }

    static Resp cfrcCreate(Req r) {
        synchronized (S) {
            User owner = S.user(r.p("userpin"));
            if (owner == null) return error(69);
            Group g = new Group();
            g.owner = owner.pin; g.seq = r.l("objsequence", now());
            g.title = r.p("title", ""); g.topic = r.p("message", "");
            if (S.groups.containsKey(g.key())) return error(70);
            g.members.add(owner.pin);
            g.privileges.put(owner.pin, 1);
            S.groups.put(g.key(), g);
            for (String pin : list(r.p("recipients", "").replace(':', ','))) {     // the client joins the members with ":"
                User to = S.user(pin);
                if (to != null && to != owner) invite(g, owner, to);
            }
            return success("timestamp", now(), "objectowner", g.owner, "objsequence", g.seq);
        }
    }

    static Group groupOf(Req r) { return S.group(r.p("publisherpin", r.p("pubid")), r.p("objsequence", r.p("objseq"))); }

    static Resp cfrcInvite(Req r) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            User inviter = S.user(r.p("userpin")), to = S.user(r.p("pintoinvite"));
            if (inviter == null || !g.members.contains(inviter.pin)) return error(69);
            if (to == null) return error(9);
            if (!g.members.contains(to.pin)) invite(g, inviter, to);
            return success("timestamp", now());
        }
    }

    static Resp cfrcSend(Req r) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            User from = S.user(r.p("userpin"));
            if (from == null || !g.members.contains(from.pin)) return error(69);
            long seq = r.l("msgsequence", now());
            Map<String, Object> m = message(r.p("messagetype"), 0, from.pin, r.p("username", nameOf(from)), stickerMessage(r, "message"), seq);
            m.put("objectowner", g.owner);
            m.put("objsequence", g.seq);
            if (r.p("dataseq") != null) m.put("dataseq", r.l("dataseq", 0));
            if (r.p("sendid") != null) m.put("dataseq", r.l("sendid", 0));
            g.rdcounter++;
            m.put("rdcounter", g.rdcounter);
            g.mailbox.add(m);
            for (String pin : g.members) if (!pin.equals(from.pin)) PUSH.signal(pin, (byte) 0x07);
            return success("timestamp", now(), "sequence", seq);
        }
    }

    static Resp cfrcLeave(Req r, String who) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            User by = S.user(r.p("userpin"));
            if (by == null || !g.members.contains(by.pin)) return error(69);
            if (who == null || !g.members.contains(who)) return error(69);
            if (!who.equals(by.pin) && !by.pin.equals(g.owner) && g.privileges.getOrDefault(by.pin, 0) == 0) return error(70);
            g.members.remove(who);
            g.privileges.remove(who);
            if (g.members.isEmpty()) S.groups.remove(g.key());
            else for (String pin : g.members) PUSH.signal(pin, (byte) 0x07);
            return success("timestamp", now());
        }
    }

    static Resp cfrcDrop(Req r) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            if (!g.owner.equals(r.p("userpin"))) return error(70);
            S.groups.remove(g.key());
            return success("timestamp", now());
        }
    }

    static Resp cfrcTopic(Req r) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            if (!g.members.contains(r.p("userpin", ""))) return error(69);
            return success("message", g.topic == null ? "" : g.topic, "objectowner", g.owner, "objsequence", g.seq, "timestamp", now());
        }
    }

    static Resp cfrcGetMessages(Req r, boolean z) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return status(404);
            if (!g.members.contains(r.p("userpin", ""))) return status(404);
            long after = r.l("rdcounter", 0);
            if (after > g.rdcounter) after = 0;
            String body = messagesJson(g.mailbox, after, g.rdcounter);
            if (!z) return json(body);
            Resp resp = bytes(deflate(body));
            resp.kind = "deflate";
            resp.headers.put("Content-Encoding", "catfishstream");
            return resp;
        }
    }

    static final int MEMBER_BLOCK = 50;

    static Resp cfrcMembers(Req r) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return error(65);
            List<String> all = new ArrayList<>(g.members);
            int blocks = Math.max(1, (all.size() + MEMBER_BLOCK - 1) / MEMBER_BLOCK);
            int bn = Math.max(0, Math.min(r.i("blocknum", 0), blocks - 1));
            List<Object> ms = new ArrayList<>();
            for (int i = bn * MEMBER_BLOCK; i < Math.min(all.size(), (bn + 1) * MEMBER_BLOCK); i++) {
                User u = S.user(all.get(i));
                String nm = nameOf(u);
                ms.add(J.obj("pin", all.get(i), "name", nm == null || nm.length() <= 1 ? all.get(i) : nm));
            }
            return json(J.obj("confrcmemberinfo", J.obj("members", ms, "totalmember", all.size(), "blockcount", blocks, "blocknum", bn, "curmember", ms.size())));
        }
    }

    static Resp privilege(Req r, String op) {
        synchronized (S) {
            Group g = groupOf(r);
            if (g == null) return success("code", 9, "privilegekey", r.p("pubid", "") + ":" + r.p("objseq", ""));
            String exec = r.p("executorid");
            boolean admin = exec != null && (exec.equals(g.owner) || g.privileges.getOrDefault(exec, 0) > 0);
            String uid = r.p("userid");
            switch (op) {
                case "priv_create": g.type = r.i("grouptype", 0); g.privileges.put(g.owner, 1); break;
                case "priv_del_all": g.privileges.clear(); break;
                case "priv_change_type": if (!admin) return success("code", 6); g.type = r.i("grouptype", g.type); break;
                case "priv_set_uid":
                    if (!admin) return success("code", 6);
                    if (uid == null || !g.members.contains(uid)) return success("code", 9);
                    int pv = r.i("privilege", 0);
                    if (pv > 0) g.privileges.put(uid, pv); else g.privileges.remove(uid);
                    break;
                case "priv_kick_user":
                    if (!admin) return success("code", 6);
                    g.members.remove(uid); g.invited.remove(uid); g.privileges.remove(uid);
                    for (String pin : g.members) PUSH.signal(pin, (byte) 0x07);
                    break;
                case "priv_invite_user": {
                    if (!admin && g.type != 0) return success("code", 6);
                    User to = S.user(uid), by = S.user(exec);
                    if (to == null || by == null) return success("code", 9);
                    g.invited.add(uid);
                    if (!g.members.contains(uid)) invite(g, by, to);
                    break;
                }
                case "priv_accept_group":
                    if (S.user(uid) == null) return success("code", 9);
                    g.invited.remove(uid); g.members.add(uid);
                    for (String pin : g.members) if (!pin.equals(uid)) PUSH.signal(pin, (byte) 0x07);
                    break;
                case "priv_get_uid":
                    if (uid == null || !g.members.contains(uid)) return success("code", 9, "privilegekey", g.key(), "userid", uid == null ? "" : uid);
                    return success("code", 0, "privilegekey", g.key(), "userid", uid, "privilege", g.privileges.getOrDefault(uid, 0), "privilegetype", g.type);
                case "priv_get_type":
                    return success("code", 0, "privilegekey", g.key(), "privilegetype", g.type);
                case "priv_get_info": {
                    List<Object> ms = new ArrayList<>();
                    for (Map.Entry<String, Integer> e : g.privileges.entrySet()) ms.add(J.obj("userid", e.getKey(), "privilege", e.getValue()));
                    return success("code", 0, "privilegekey", g.key(), "privilegetype", g.type, "membercount", g.members.size(), "members", J.of(ms));
                }
                default: break;
            }
            return success("code", 0, "privilegekey", g.key(), "timestamp", now());
        }
    }

    // =====================================================================================
    // Data objects, fizzlink, short links
    // =====================================================================================

    static Resp storeUsrData(Req r) {
        synchronized (S) {
            User u = S.user(r.p("u"));
            if (u == null) return error(9);
            long oq = r.l("oq", 0);
            int dz = r.i("dz", 0), b = r.i("b", 0), len = r.body.length;
            if (dz <= 0 || b < 0 || b + len > dz) return error(134);
            DataObject o = S.object(u.pin, oq);
            if (o == null || o.size != dz || (b == 0 && o.written > 0 && o.written >= o.size)) {
                if (o != null && o.slink != null) S.slinks.remove(o.slink);
                o = new DataObject();
                o.owner = u.pin; o.oq = oq; o.size = dz; o.data = new byte[dz];
                S.objects.put(u.pin + ":" + oq, o);
            }
            if (b > o.written) return error(134);
            System.arraycopy(r.body, 0, o.data, b, len);
            o.written = Math.max(o.written, b + len);
            return success("chunksize", len, "datasize", dz, "bytestart", b, "byteend", b + len - 1, "objsequence", oq);
        }
    }

    static Resp usrDataInfo(Req r) {
        synchronized (S) {
            DataObject o = S.object(r.p("friendpin"), r.l("objsequence", -1));
            if (o == null) return error(9);
            return json(J.obj("datastorageinfo", J.obj("userpin", o.owner, "objsequence", o.oq, "datasize", o.size, "size", o.written)));
        }
    }

    static Resp getUsrData(Req r) {
        synchronized (S) {
            DataObject o = S.object(r.p("f"), r.l("oq", -1));
            if (o == null) return status(404);
            return range(o.data, o.written, r.l("b", 0), r.l("e", o.size - 1));
        }
    }

    static String slinkOf(DataObject o) {
        if (o.slink == null) {
            do { o.slink = token(12); } while (S.slinks.containsKey(o.slink));
            S.slinks.put(o.slink, o);
        }
        return o.slink;
    }

    static Resp getUsrSlink(Req r) {
        synchronized (S) {
            DataObject o = S.object(r.p("friendpin"), r.l("objsequence", -1));
            if (o == null) return error(9);
            return success("slink", slinkOf(o));
        }
    }

    static DataObject bySlink(String s) {
        if (s == null) return null;
        DataObject o = S.slinks.get(s);
        if (o == null && s.contains("/")) o = S.slinks.get(s.substring(s.lastIndexOf('/') + 1));
        return o;
    }

    static Resp getUsrDataSlink(Req r) {
        synchronized (S) {
            DataObject o = bySlink(r.p("zl"));
            if (o == null) return status(404);
            return range(o.data, o.written, r.l("b", 0), r.l("e", o.size - 1));
        }
    }

    static Resp setDsName(Req r) {
        synchronized (S) {
            DataObject o = S.object(r.p("friendpin"), r.l("objsequence", -1));
            if (o == null) return error(9);
            o.name = r.p("dtname"); o.type = r.i("dttype", 0); o.desc = r.p("dtdesc", "");
            return success("timestamp", now(), "objsequence", o.oq, "objectowner", o.owner);
        }
    }

    static Resp getDsName(Req r) {
        synchronized (S) {
            DataObject o = S.object(r.p("friendpin"), r.l("objsequence", -1));
            if (o == null || o.name == null) return error(9);
            return success("datatype", o.type, "dataname", o.name, "description", o.desc == null ? "" : o.desc);
        }
    }

    static Resp dlFizzlink(Req r) {
        synchronized (S) {
            DataObject o = bySlink(r.p("fl"));
            if (o == null || o.written < o.size) return status(404);
            Resp resp = bytes(o.data);
            resp.kind = "data";
            return resp;
        }
    }

    /** The thumbnail of a stored image: scaled to at most 128 px, JPEG. */
    static Resp thumb(Req r) throws IOException {
        byte[] data;
        synchronized (S) {
            DataObject o = bySlink(r.p("fl"));
            if (o == null || o.written < o.size) return status(404);
            data = o.data;
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) return status(404);
        double k = Math.min(1.0, 128.0 / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
        BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = t.createGraphics();
        gr.drawImage(img, 0, 0, w, h, null);
        gr.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(t, "jpg", bo);
        Resp resp = bytes(bo.toByteArray());
        resp.kind = "jpeg";
        resp.headers.put("Content-Type", "image/jpeg");
        return resp;
    }

    static Resp urlSet(Req r) {
        String url = r.p("url");
        if (url == null || url.isEmpty()) return error(4);
        synchronized (S) {
            for (Map.Entry<String, ShortLink> e : S.shortLinks.entrySet()) if (e.getValue().url.equals(url)) return success("shorturl", e.getKey());
            String code;
            do { code = token(7); } while (S.shortLinks.containsKey(code));
            ShortLink s = new ShortLink();
            s.url = url; s.owner = r.p("owner"); s.type = r.i("tl", 0);
            S.shortLinks.put(code, s);
            return success("shorturl", code);
        }
    }

    static Resp urlGetInfo(Req r) {
        String ref = r.p("ref", "");
        if (ref.contains("/")) ref = ref.substring(ref.lastIndexOf('/') + 1);
        synchronized (S) {
            ShortLink s = S.shortLinks.get(ref);
            if (s == null) return error(9);
            return success("url", s.url, "typelink", s.type);
        }
    }

    // =====================================================================================
    // /fzstream: HybridCipher's encrypted requests
    // =====================================================================================

    /** The public key as HybridCipher.loadPublicKey reads it: int length, modulus, int length, exponent. */
    static String packedPublicKey() {
        java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey) KEYS.getPublic();
        byte[] m = k.getModulus().toByteArray(), e = k.getPublicExponent().toByteArray();
        if (m[0] == 0) m = Arrays.copyOfRange(m, 1, m.length);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(8 + m.length + e.length);
        b.putInt(m.length).put(m).putInt(e.length).put(e);
        return Base64.getUrlEncoder().encodeToString(b.array());
    }

    /**
     * The body is HybridCipher.encryptBytes's packet in URL-safe base64: short version, short type, int length, int
     * plain length, the AES session key wrapped with RSA/PKCS1 (128 bytes), the IV (16), then the AES/CBC/PKCS5 text
     * "/fzsti?u=..&fl=..&ss=.." (or "ow=..&oq=.." in place of fl). The reply is the packet HybridCipher.decrypt reads:
     * type 3, a block of 128 bytes encrypted with the session key (AES/CBC/NoPadding, same IV) whose first 16 bytes
     * are the reply's AES key, the same IV, then the JSON {"info":{..}} encrypted with that key (AES/CBC/PKCS5).
     */
    static Resp fzstream(Req r) throws Exception {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(Base64.getUrlDecoder().decode(new String(r.body, StandardCharsets.ISO_8859_1).trim()));
        in.getShort(); in.getShort(); in.getInt(); in.getInt();
        byte[] wrapped = new byte[128], iv = new byte[16];
        in.get(wrapped).get(iv);
        byte[] text = new byte[in.remaining()];
        in.get(text);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        byte[] session = rsa.doFinal(wrapped);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session, "AES"), new IvParameterSpec(iv));
        String query = new String(aes.doFinal(text), StandardCharsets.ISO_8859_1);
        Map<String, String> q = new LinkedHashMap<>();
        parseInto(q, query.substring(query.indexOf('?') + 1));
        if (VERBOSE) { System.out.println("FZSTREAM " + query.substring(0, query.indexOf('?') + 1) + q.keySet()); System.out.flush(); }
        String info;
        synchronized (S) {
            DataObject o = q.containsKey("fl") ? bySlink(q.get("fl")) : S.object(q.get("ow"), parseLong(q.get("oq")));
            if (o == null || o.name == null) return status(404);
            String mime = java.net.URLConnection.guessContentTypeFromName(o.name);
            info = J.of(J.obj("info", J.obj("fname", o.name, "pubid", o.owner, "pub", nameOf(S.user(o.owner)), "dtsize", o.size,
                    "size", o.written, "seq", o.oq, "mtype", mime == null ? "application/octet-stream" : mime,
                    "desc", o.desc == null ? "" : o.desc, "dttype", o.type, "fl", slinkOf(o))));
        }
        byte[] key = new byte[128];
        RND.nextBytes(key);
        Cipher wrap = Cipher.getInstance("AES/CBC/NoPadding");
        wrap.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session, "AES"), new IvParameterSpec(iv));
        byte[] wrappedKey = wrap.doFinal(key);
        Cipher out = Cipher.getInstance("AES/CBC/PKCS5Padding");
        out.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] plain = info.getBytes(StandardCharsets.UTF_8), sealed = out.doFinal(plain);
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(12 + 128 + 16 + sealed.length);
        p.putShort((short) 2).putShort((short) 3).putInt(p.capacity() - 12).putInt(plain.length).put(wrappedKey).put(iv).put(sealed);
        Resp resp = bytes(Base64.getUrlEncoder().encodeToString(p.array()).getBytes(StandardCharsets.US_ASCII));
        resp.kind = "fzstream";
        resp.headers.put("Content-Type", "text/plain");
        return resp;
    }

    static long parseLong(String s) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return -1; } }

    // =====================================================================================
    // Datastorage (backup)
    // =====================================================================================

    static Resp datastorage(Req r) {
        String[] parts = r.path.split("/");   // "", "v1.0", ns, op
        if (parts.length < 4) return error(9);
        String ns = parts[2], op = parts[3];
        String nic = r.p("nic"), dn = r.p("dataname"), key = r.p("key");
        if (nic == null || dn == null) return success("code", 4);
        synchronized (S) {
            // the channel catalogue is the channel server's own, one for all users
            String sk = ns + "|" + (ns.equals("channel") && dn.equals("channel_list") ? "" : nic) + "|" + dn;
            LinkedHashMap<String, String> m = S.storage.computeIfAbsent(sk, x -> new LinkedHashMap<>());
            switch (op) {
                case "datastorage_insert_data":
                    if (key == null) return success("code", 4);
                    m.put(key, r.p("data", ""));
                    return success("code", 0, "nic", nic, "keydata", key);
                case "datastorage_update_data":
                    if (key == null) return success("code", 4);
                    m.put(key, r.p("newdata", r.p("data", "")));
                    return success("code", 0, "nic", nic, "keydata", key);
                case "datastorage_delete_data":
                    if (key == null || m.remove(key) == null) return success("code", 9);
                    return success("code", 0, "nic", nic, "keydata", key);
                case "datastorage_get_data_bykey": {
                    String v = key == null ? null : m.get(key);
                    if (v == null) return success("code", 9);
                    return success("code", 0, "nic", nic, "keydata", key, "data", v, "keymetadata", dn);
                }
                case "datastorage_get_data_all":
                case "datastorage_get_data_byrange": {
                    List<Object> a = new ArrayList<>();
                    boolean started = key == null || op.endsWith("all");
                    int max = op.endsWith("all") ? Integer.MAX_VALUE : r.i("range", Integer.MAX_VALUE);
                    for (Map.Entry<String, String> e : m.entrySet()) {
                        if (!started && e.getKey().equals(key)) started = true;
                        if (started && a.size() < max) a.add(J.obj("key", e.getKey(), "value", e.getValue()));
                    }
                    // a user's channel subscriptions answer an empty list when there are none (the client reads it as
                    // no subscription and lists the catalogue); other data answer that none is stored
                    if (a.isEmpty() && !dn.equals("channel_subscribed")) return success("code", 9, "datacount", 0);
                    return success("code", 0, "nic", nic, "data", J.of(a), "datacount", a.size(), "keymetadata", dn);
                }
                case "datastorage_get_data_count":
                    return success("code", 0, "nic", nic, "count", m.size());
                default:
                    return error(9);
            }
        }
    }

    // =====================================================================================
    // Channels, kept in the channel datastorage: the catalogue "channel_list" (key: the channel's pin,
    // value: the channel in the client's Channel JSON fields np, up, n, s, t), a user's subscriptions
    // "channel_subscribed", and a channel's messages "channel_message" under its own pin (key: the
    // sequence, value: a JSON object in the fields of the client's messages table)
    // =====================================================================================

    static String field(String json, String k) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + k + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }

    static Resp channel(Req r, String op) {
        String nic = r.p("nic"), id = r.p("channelid");
        synchronized (S) {
            String profile = S.storage.getOrDefault("channel||channel_list", new LinkedHashMap<>()).get(String.valueOf(id));
            if (profile == null || nic == null) return error(9);
            Map<String, String> subs = S.storage.computeIfAbsent("channel|" + nic + "|channel_subscribed", x -> new LinkedHashMap<>());
            Map<String, String> msgs = S.storage.getOrDefault("channel|" + id + "|channel_message", new LinkedHashMap<>());
            switch (op) {
                case "user_channel_subscribe": subs.put(id, field(profile, "n")); return success("code", 0);
                case "user_channel_unsubscribe": return subs.remove(id) == null ? error(9) : success("code", 0);
                case "user_channel_check_membership": return subs.containsKey(id) ? success("code", 0) : error(9);
                case "user_channel_get_profile":
                    return success("name", field(profile, "n"), "desc", field(profile, "s"), "username", field(profile, "up"),
                            "channeltype", Integer.parseInt("0" + field(profile, "t")), "region", "", "pic", "");
                case "user_channel_get_message_count":
                    return success("messagecount", msgs.size(), "messagestartkey", msgs.isEmpty() ? 0 : Long.parseLong(msgs.keySet().iterator().next()));
                default: {
                    List<String> page = new ArrayList<>();
                    long start = r.l("startkey", 0);
                    for (Map.Entry<String, String> e : msgs.entrySet())
                        if (Long.parseLong(e.getKey()) >= start && page.size() < r.i("count", msgs.size())) page.add(e.getValue());
                    return success("message", "[" + String.join(",", page) + "]", "messagecount", page.size());
                }
            }
        }
    }

    // =====================================================================================
    // P2P relay
    // =====================================================================================

    static void p2pSignal(String type, Channel c, String to, String from, int b, int e) {
        Integer t = MessageTypes.ordinal(type);
        User u = S.user(to);
        if (t == null || u == null) return;
        Map<String, Object> m = message(t, c.type, from, nameOf(S.user(from)), c.name == null ? "" : c.name, c.seq);
        m.put("channelid", c.id);
        m.put("chunksize", e >= b ? e - b + 1 : 0);
        m.put("bytestart", b);
        m.put("byteend", e);
        deliver(u, m, (byte) 0x05);
    }

    static Resp p2pOpen(Req r) {
        synchronized (S) {
            User from = S.user(r.p("userpin")), to = S.user(r.p("recipient"));
            if (from == null || to == null) return status(404);
            Channel c = new Channel();
            c.sender = from.pin; c.recipient = to.pin; c.id = r.l("channelid", now());
            c.type = r.i("binarystream_type", 0); c.size = r.i("datasize", 0); c.name = r.p("dataname", ""); c.seq = r.l("sequence", 0);
            S.channels.put(c.sender + ":" + c.id, c);
            p2pSignal("P2PCHANNELOPEN", c, c.recipient, c.sender, 0, -1);
            return success("channelid", c.id);
        }
    }

    static Channel channel(Req r, boolean asSender) {
        return S.channels.get((asSender ? r.p("userpin") : r.p("senderpin")) + ":" + r.p("channelid"));
    }

    static Resp p2pInfo(Req r) {
        synchronized (S) {
            Channel c = channel(r, false);
            if (c == null) return status(404);
            // the channel's details even before its data comes (P2PDownloadExecutor drops any other answer); p2pget waits for the data
            return json(J.obj("p2pchannelinfo", J.obj("sender", c.sender, "datasize", c.size, "channelid", c.id, "timestamp", c.ts, "dataname", c.name, "binarystream_type", c.type)));
        }
    }

    static Resp p2pStore(Req r) {
        synchronized (S) {
            Channel c = channel(r, true);
            if (c == null) return status(404);
            int b = r.i("bytestart", 0), e = r.i("byteend", b + r.body.length - 1);
            if (b != c.data.size()) return json(J.obj("p2pwaitblock", J.obj("bytestart", c.data.size(), "lastbytestored", c.data.size() - 1, "lastbyteread", -1)));
            int len = Math.min(r.body.length, e - b + 1);
            c.data.write(r.body, 0, len);
            p2pSignal(c.data.size() >= c.size ? "P2PENDOFDATA" : "P2PDATAREADY", c, c.recipient, c.sender, b, b + len - 1);
            return success("bytestart", b, "byteend", b + len - 1);
        }
    }

    static Resp p2pGet(Req r) {
        synchronized (S) {
            Channel c = channel(r, false);
            if (c == null) return status(404);
            byte[] d = c.data.toByteArray();
            int b = r.i("bytestart", 0);
            if (b >= d.length) {
                if (b >= c.size) return status(404);
                Resp w = bytes(new byte[0]);
                w.headers.put("X-CatfishProtocol", "p2pwaitblock");
                return w;
            }
            int e = Math.min(r.i("byteend", d.length - 1), d.length - 1);
            return bytes(Arrays.copyOfRange(d, b, e + 1));
        }
    }

    static Resp p2pCommit(Req r) {
        synchronized (S) {
            Channel c = channel(r, false);
            if (c == null) return status(404);
            p2pSignal("P2PDATADELIVERED", c, c.sender, c.recipient, 0, c.data.size() - 1);
            if (c.data.size() >= c.size) S.channels.remove(c.sender + ":" + c.id);
            return success();
        }
    }

    // =====================================================================================
    // Push: raw TCP as CatfishPushExecutor speaks it
    // =====================================================================================

    static final class Push {
        final Map<String, Conn> conns = new ConcurrentHashMap<>();

        final class Conn {
            final Socket s; final String pin;
            final LinkedBlockingQueue<Byte> queue = new LinkedBlockingQueue<>();
            final Set<Byte> pending = ConcurrentHashMap.newKeySet();
            final java.util.concurrent.Semaphore ack = new java.util.concurrent.Semaphore(0);
            Conn(Socket s, String pin) { this.s = s; this.pin = pin; }
        }

        void acceptLoop(ServerSocket ss) {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Thread t = new Thread(() -> serve(s), "push-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (ss.isClosed()) return;
                }
            }
        }

        /** Reads one "GET /<ms> HTTP/1.1 ... Content-Length: n \r\n\r\n" + n bytes frame; null at end of stream. */
        static byte[] readFrame(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c, lf = 0;
            while (lf < 2) {
                c = in.read();
                if (c < 0) return null;
                head.write(c);
                if (c == '\n') lf++; else if (c != '\r') lf = 0;
            }
            int len = 0;
            for (String line : head.toString(StandardCharsets.ISO_8859_1).split("\r?\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(line.substring(15).trim());
            }
            byte[] body = new byte[len];
            int off = 0;
            while (off < len) { int n = in.read(body, off, len - off); if (n < 0) return null; off += n; }
            return body;
        }

        void serve(Socket s) {
            Conn conn = null;
            try {
                s.setTcpNoDelay(true);
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] sub = readFrame(in);
                if (sub == null || sub.length < 2 || sub[0] != 0x01) { s.close(); return; }
                int n = sub[1] & 0xff;
                String pin = new String(sub, 2, Math.min(n, sub.length - 2), StandardCharsets.ISO_8859_1);
                conn = new Conn(s, pin);
                Conn old = conns.put(pin, conn);
                if (old != null) try { old.s.close(); } catch (IOException ignore) { }
                if (VERBOSE) { System.out.println("PUSH subscribe " + pin); System.out.flush(); }
                synchronized (out) {
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                final Conn c = conn;
                Thread writer = new Thread(() -> writeLoop(c, out), "push-writer");
                writer.setDaemon(true);
                writer.start();
                // anything waiting from before this connection
                synchronized (S) { User u = S.user(pin); if (u != null && !u.mailbox.isEmpty()) signal(pin, (byte) 0x05); }
                while (true) {
                    byte[] f = readFrame(in);
                    if (f == null) break;
                    if (VERBOSE) { System.out.println("PUSH reply " + pin + " " + (f.length > 0 ? String.format("0x%02x", f[0]) : "-")); System.out.flush(); }
                    c.ack.release();
                }
            } catch (IOException e) {
                // the client closed or timed out; it reconnects by itself
            } finally {
                if (conn != null) { conns.remove(conn.pin, conn); conn.queue.offer((byte) -1); }
                try { s.close(); } catch (IOException ignore) { }
            }
        }

        void writeLoop(Conn c, OutputStream out) {
            try {
                while (!c.s.isClosed()) {
                    Byte b = c.queue.poll(NOOP_INTERVAL_MS, TimeUnit.MILLISECONDS);
                    if (b == null) b = 0x00;                       // keep-alive NOOP; the client answers 0x00
                    else if (b == -1) return;
                    else c.pending.remove(b);
                    synchronized (out) { out.write(b); out.flush(); }
                    if (VERBOSE) { System.out.println("PUSH signal " + c.pin + " " + String.format("0x%02x", b)); System.out.flush(); }
                    // one command at a time: the client reads one byte and answers it before the next
                    c.ack.tryAcquire(10, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                try { c.s.close(); } catch (IOException ignore) { }
            }
        }

        void signal(String pin, byte b) {
            Conn c = conns.get(pin);
            if (c == null) return;
            if (c.pending.add(b)) c.queue.offer(b);
        }
    }

    // =====================================================================================
    // A minimal JSON writer
    // =====================================================================================

    static final class J {
        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
            return m;
        }
        static List<Object> arr(Object... v) { return new ArrayList<>(Arrays.asList(v)); }

        static String of(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

        static void write(StringBuilder b, Object o) {
            if (o == null) b.append("null");
            else if (o instanceof Map) {
                b.append('{'); boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { if (!first) b.append(','); first = false; b.append(str(String.valueOf(e.getKey()))).append(':'); write(b, e.getValue()); }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('['); boolean first = true;
                for (Object x : (Collection<?>) o) { if (!first) b.append(','); first = false; write(b, x); }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else b.append(str(String.valueOf(o)));
        }

        static String str(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default: if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
                }
            }
            return b.append('"').toString();
        }
    }
}
