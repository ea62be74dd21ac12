/*
 * Carries a summary of one group across Android Parcels: id, name, picture path, read position,
 * unread count, and deleted and open flags. writeToParcel writes three arrays in a fixed order:
 * strings (ID, name, pathPicture), ints (lastReadMsgPosition, unreadMessageCount) and booleans
 * (isDeleted, isOpenGroup). The Parcel constructor, reached through CREATOR, reads them back in
 * the same order and positions.
 */
package com.bradera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupList implements Parcelable {
    String ID;
    String name;
    String pathPicture;
    int lastReadMsgPosition;
    int unreadMessageCount;
    boolean isDeleted;
    boolean isOpenGroup;

    /**
     * Argument order differs from both field order and parcel order: pathPicture comes last, and
     * isDeleted sits between the two ints.
     */
    public GroupList(String ID, String name, int lastReadMsgPosition, boolean isDeleted, int unreadMessageCount, boolean isOpenGroup, String pathPicture) {
        this.ID = ID;
        this.name = name;
        this.lastReadMsgPosition = lastReadMsgPosition;
        this.isDeleted = isDeleted;
        this.unreadMessageCount = unreadMessageCount;
        this.isOpenGroup = isOpenGroup;
        this.pathPicture = pathPicture;
    }

    public GroupList(Parcel in) {
        // Each preallocated array must match the length writeToParcel wrote: 3 strings, 2 ints and
        // 2 booleans. Adding a field means growing both sides at the same index.
        String[] data = new String[3];
        in.readStringArray(data);
        this.ID = data[0];
        this.name = data[1];
        this.pathPicture = data[2];
        int[] dataInt = new int[2];
        // Index 0 is the last read position and index 1 is the unread count, matching the int
        // array written below. Swapping them would silently exchange the two values.
        in.readIntArray(dataInt);
        this.lastReadMsgPosition = dataInt[0];
        this.unreadMessageCount = dataInt[1];
        boolean[] dataBoolean = new boolean[2];
        in.readBooleanArray(dataBoolean);
        this.isDeleted = dataBoolean[0];
        this.isOpenGroup = dataBoolean[1];
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{this.ID,this.name,this.pathPicture});
        dest.writeIntArray(new int[]{this.lastReadMsgPosition,this.unreadMessageCount});
        dest.writeBooleanArray(new boolean[]{this.isDeleted,this.isOpenGroup});
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GroupList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GroupList[size];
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


    public int getLastReadMsgPosition() {
        return lastReadMsgPosition;
    }

    public void setLastReadMsgPosition(int lastReadMsgPosition) {
        this.lastReadMsgPosition = lastReadMsgPosition;
    }


    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }


    public boolean isOpenGroup() {
        return isOpenGroup;
    }

    public void setOpenGroup(boolean openGroup) {
        isOpenGroup = openGroup;
    }


    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }


    public String getPathPicture() {
        return pathPicture;
    }


    public void setPathPicture(String pathPicture) {
        this.pathPicture = pathPicture;
    }

}
