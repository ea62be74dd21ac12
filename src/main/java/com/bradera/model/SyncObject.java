/*
 * Pairs an id with a nic, both set only by the constructor and read through getters, with no
 * setters.
 */
package com.bradera.model;

public class SyncObject {
    private String mId = null;
    private String mNic = null;

    public SyncObject(String id, String nic){
        this.mId = id;
        this.mNic = nic;
    }

    public String getId() {
        return mId;
    }

    public String getNic() {
        return mNic;
    }
}
