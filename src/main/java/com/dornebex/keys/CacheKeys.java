/*
 * Builds the string keys for cached items by joining a prefix, an identifier and usually a numeric
 * id with dots.
 */
package com.dornebex.keys;

public class CacheKeys {
    public static String msgtextkey(String jid, long id) {
        return "msg." + jid + "." + String.valueOf(id);
    }

    public static String officialmsgkey(String jid, long id) {
        return "msg.official." + jid + "." + String.valueOf(id);
    }

    public static String convtextkey(String jid, long id) {
        return "conv." + jid + "." + String.valueOf(id);
    }

    public static String namefromkey(String jid, long id) {
        return "name.from." + jid + "." + String.valueOf(id);
    }

    public static String namekey(String jid, long id) {
        return "name." + jid + "." + String.valueOf(id);
    }

    /**
     * Takes no id, so there is one key per jid.
     */
    public static String officialnamekey(String jid) {
        return "name.official." + jid;
    }

    public static String photoprofilekey(String jid, long id) {
        return "pp." + jid + "." + String.valueOf(id);
    }

    public static String statuskey(String jid, long id) {
        return "status." + jid + "." + String.valueOf(id);
    }
    /**
     * Keyed by the current username instead of a jid, for example "nf.alice.3".
     */
    public static String newfriendkey(String curUsername, long id) {
        return "nf." + curUsername + "." + String.valueOf(id);
    }
}
