/*
 * Carries one friend entry across Android Parcels between components: an id, name, status, unread
 * count and two flags. writeToParcel and the Parcel constructor must agree on a fixed layout. That
 * layout is a three-string array, then one int, then a two-boolean array. CREATOR hands each
 * incoming Parcel to that constructor.
 */
package com.bradera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendList implements Parcelable {

    String ID;
    String name;
    String status;
    int unreadCount;
    boolean isOfficial ;
    boolean isSuggestion;

    /**
     * Argument order differs from field order because isOfficial comes before unreadCount, so
     * callers passing positional values must follow this signature.
     */
    public FriendList(String ID, String name, String status, boolean isOfficial, int unreadCount, boolean isSuggestion) {
        this.ID = ID;
        this.name = name;
        this.status = status;
        this.isOfficial = isOfficial;
        this.unreadCount = unreadCount;
        this.isSuggestion = isSuggestion;
    }

    public FriendList(Parcel in) {
        // The array length must equal the three strings writeToParcel wrote, because
        // readStringArray fills a preallocated array of matching size. Adding a string field means
        // changing both sides in the same slot.
        String[] data = new String[3];
        in.readStringArray(data);
        this.ID = data[0];
        this.name = data[1];
        this.status = data[2];
        // Read order mirrors writeToParcel exactly: strings, then the int, then the booleans.
        // Swapping steps would read parcel data as the wrong type.
        this.unreadCount = in.readInt();
        boolean[] dataBool = new boolean[2];
        in.readBooleanArray(dataBool);
        this.isOfficial = dataBool[0];
        this.isSuggestion = dataBool[1];
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{this.ID,this.name,this.status});
        dest.writeInt(unreadCount);
        dest.writeBooleanArray(new boolean[]{this.isOfficial,this.isSuggestion});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FriendList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new FriendList[size];
        }
    };

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }


    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    public boolean isSuggestion() {
        return isSuggestion;
    }

    public void setSuggestion(boolean suggestion) {
        isSuggestion = suggestion;
    }
}
