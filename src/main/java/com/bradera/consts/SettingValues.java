/*
 * Fixed durations in milliseconds, plus host and port pairs for the stream, registration,
 * video-call, channel, sticker, server and push endpoints. Servers and push come in ten numbered
 * pairs, and pair n of each uses the same host, with servers on port 8003 and push on 8002. Stream
 * and channel share one host. Registration and sticker install share both host and port.
 */
package com.bradera.consts;

public class SettingValues {

    /**
     * Observable time
     */
    public static final long ood_3_days = 259200000; // 72hrs
    /**
     * 7 × 24 × 3600 × 1000 = 604800000 ms.
     */
    public static final long ood_7_days = 604800000; // 7days
    /**
     * 15 × 86400000 = 1296000000, which still fits in an int.
     */
    public static final long ood_15_days = 1296000000; // 15days
    /**
     * The L suffix is required because 2592000000 is larger than Integer.MAX_VALUE (2147483647),
     * so the literal would not compile as an int.
     */
    public static final long ood_30_days = 2592000000L; // 30days

    /**
     * 2 × 3600000 ms.
     */
    public static final long two_hours = 7200000; // 2hrs

    /**
     * Housekeeping vars
     */
    public static final long housekeeping_delay = 1200000; // 20mins
    /**
     * 2 × 60000 ms.
     */
    public static final long pushchannel_delay = 120000; // 2mins
    public static final long countactivity_decrease_time = 1800000; // 30mins
    /**
     * 12 × 3600000 = 43200000 ms. The L suffix is optional here because the value fits in an int.
     */
    public static final long check_register_time = 43200000L; // 12hrs
    public static final long check_update_time = 21600000L; // 6hrs

    /**
     * Same 20-minute value as housekeeping_delay.
     */
    public static final long sleepdelay = 1200000; // 20mins
    public static final long maxreschedulingage = 1200000; // 20mins
    public static final long profile_maintenance_time = 3600000; // 1hr

    public static final String streamhostname = "203.0.113.80";
    /**
     * This port is a long, unlike the int server and push ports, so an API that takes an int port
     * needs a narrowing cast.
     */
    public static final long streamport = 8005;

    public static final String reghostname = "203.0.113.3";
    public static final long regport = 12000;

    public static final String vchostname = "203.0.113.4";
    public static final long vcport = 31000;

    public static final String channelhostname = "203.0.113.80";
    public static final long channelport = 12000;

    public static final String stickerhostname = "203.0.113.3";
    /**
     * Same host and port as the registration endpoint.
     */
    public static final long stickerinstallport = 12000;

    /**
     * 100 above the sticker install port; the file-info port below is 200 above it.
     */
    public static final long stickerport = 12100;

    public static final long stickerfile_info_port = 12200;

    /**
     * 24 × 3600000 ms.
     */
    public static final long chat_delete_time = 86400000; // 24hr

    public static final String svrhostname = "203.0.113.67";
    /**
     * Each of the ten server entries uses port 8003 on its own host.
     */
    public static final int svrport = 8003;

    public static final String svrhostname_2 = "203.0.113.68";
    public static final int svrport_2 = 8003;

    public static final String svrhostname_3 = "203.0.113.69";
    public static final int svrport_3 = 8003;

    public static final String svrhostname_4 = "203.0.113.70";
    public static final int svrport_4 = 8003;

    public static final String svrhostname_5 = "203.0.113.71";
    public static final int svrport_5 = 8003;

    public static final String svrhostname_6 = "203.0.113.72";
    public static final int svrport_6 = 8003;

    public static final String svrhostname_7 = "203.0.113.73";
    public static final int svrport_7 = 8003;

    public static final String svrhostname_8 = "203.0.113.74";
    public static final int svrport_8 = 8003;

    public static final String svrhostname_9 = "203.0.113.75";
    public static final int svrport_9 = 8003;

    public static final String svrhostname_10 = "203.0.113.76";
    public static final int svrport_10 = 8003;

    /**
     * Push pair n uses the host of server pair n, but on port 8002.
     */
    public static final String pushhostname = "203.0.113.67";
    public static final int pushport = 8002;

    public static final String pushhostname2 = "203.0.113.68";
    public static final int pushport2 = 8002;

    public static final String pushhostname3 = "203.0.113.69";
    public static final int pushport3 = 8002;

    public static final String pushhostname4 = "203.0.113.70";
    public static final int pushport4 = 8002;

    public static final String pushhostname5 = "203.0.113.71";
    public static final int pushport5 = 8002;

    public static final String pushhostname6 = "203.0.113.72";
    public static final int pushport6 = 8002;

    public static final String pushhostname7 = "203.0.113.73";
    public static final int pushport7 = 8002;

    public static final String pushhostname8 = "203.0.113.74";
    public static final int pushport8 = 8002;

    public static final String pushhostname9 = "203.0.113.75";
    public static final int pushport9 = 8002;

    public static final String pushhostname10 = "203.0.113.76";
    public static final int pushport10 = 8002;

    /**
     * P2prunnable schedule delay
     */
    public static final long regulardelay = 20000; // 20s
    /**
     * 3600000 ms is 180 times regulardelay (3600000 / 20000).
     */
    public static final long p2prunnable_maxwait = 3600000; // 1hr
}
