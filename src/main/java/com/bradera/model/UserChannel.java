/*
 * Serializable record of one channel subscription: a nic, an expiry value, an active status, a
 * subscribe time and an active count. It carries one-letter JSON key constants named after those
 * fields.
 */
package com.bradera.model;

import java.io.Serializable;

public class UserChannel implements Serializable {
    /**
     * Public compile-time constants, so other code can use them as keys when reading or writing
     * these five fields in JSON.
     */
    public static final String JSON_FIELD_NIC = "n";
    public static final String JSON_FIELD_EXP_DATE = "e";
    public static final String JSON_FIELD_STATUS_ACTIVE = "s";
    public static final String JSON_FIELD_SUBSCRIBE_TIME = "t";
    public static final String JSON_FIELD_ACTIVE_COUNT = "c";

    private String nic;
    private long expirateDate;
    private int statusActive;
    private long subscribeTime;
    private int activeCount;

    /**
     * Leaves nic null and the numbers at 0, for the setters to fill afterwards.
     */
    public UserChannel() {}

    /**
     * The expiry argument is named expirateTime but is stored in expirateDate and read back
     * through getExpirateDate.
     */
    public UserChannel(String nic, long expirateTime, int statusActive, long subscribeTime, int activeCount) {
        this.nic = nic;
        this.expirateDate = expirateTime;
        this.statusActive = statusActive;
        this.subscribeTime = subscribeTime;
        this.activeCount = activeCount;
    }
    public int getActiveCount() {
        return activeCount;
    }

    public long getExpirateDate() {
        return expirateDate;
    }

    public String getNic() {
        return nic;
    }

    public int getStatusActive() {
        return statusActive;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public void setExpirateDate(long expirateDate) {
        this.expirateDate = expirateDate;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public void setStatusActive(int statusActive) {
        this.statusActive = statusActive;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }
}
