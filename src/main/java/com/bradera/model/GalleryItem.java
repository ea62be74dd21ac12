/*
 * Models a gallery entry that is either a single picture or a folder whose child entries sit in
 * mPictures. It also holds query settings (projection, condition, sort order, selection arguments)
 * and UI state such as captions and a selection flag. Several constructors fill different subsets
 * of the name, directory, thumbnail and caption fields. The item and its child tree travel through
 * Android Parcels. writeToParcel flattens names, query settings and projection into one string
 * array, then writes the children recursively through CREATOR, and the Parcel constructor reads
 * them back in that order.
 */
package com.bradera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class GalleryItem implements Parcelable {

    private String abbreviatedName;
    private String realName;
    private String directory;
    private String thumbDirectory;
    private ArrayList<GalleryItem> mPictures;
    private String caption;
    private String tempCaption;
    /**
     * Caller-supplied picture count, kept apart from mPictures so a folder can report a total
     * before its children are loaded.
     */
    private int itemSize;
    private int mType;
    private String itemCondition;
    private String itemSortOrder;
    private String [] itemProjection;
    /**
     * Length of itemProjection, kept in step by setItemProjection. It is written first in the
     * parcel so the reader can size its string array.
     */
    private int totalItemProjection;
    private String [] selectionItemArguments;
    private int total;
    private boolean isSelected = false;

    private String uriItem;

    /**
     * This constructor and the next take a picture list but leave tempCaption null. The
     * constructors without a list leave mPictures null until setPictures is called.
     */
    public GalleryItem(String abbreviatedname, String realname, String directory, String thumbdir, String caption, ArrayList pictures) {

        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = caption;
        this.setPictures(pictures);
        this.realName = realname;
        thumbDirectory = thumbdir;

    }

    public GalleryItem(String abbreviatedname, String realname, String directory, String caption, ArrayList pictures) {

        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = caption;
        this.setPictures(pictures);
        this.realName = realname;

    }


    public GalleryItem(String abbreviatedname, String realname, String directory, String thumbdir, String caption) {

        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = caption;
        tempCaption = "";
        this.realName = realname;
        thumbDirectory = thumbdir;

    }

    public GalleryItem(String abbreviatedname, String realname, String directory, String thumbdir) {

        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = "";
        tempCaption = "";
        this.realName = realname;
        thumbDirectory = thumbdir;

    }


    public GalleryItem(String abbreviatedname, String realname, String directory) {


        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = "";
        tempCaption = "";
        this.realName = realname;

    }

    /**
     * Both names take the same value here and in the list constructor below, so getRealName
     * returns the abbreviated name until setRealName changes it.
     */
    public GalleryItem(String abbreviatedname, String directory) {


        this.abbreviatedName = abbreviatedname;
        this.directory = directory;
        this.caption = "";
        tempCaption = "";
        this.realName = abbreviatedname;


    }


    public GalleryItem(String abbreviatedName, ArrayList pictures) {

        this.abbreviatedName = abbreviatedName;
        this.directory = "";
        this.caption = "";
        tempCaption = "";
        this.realName = abbreviatedName;
        thumbDirectory = "";
        this.mPictures=pictures;

    }

    public String[] getItemProjection() {
        return itemProjection;
    }

    /**
     * Counts loaded children: a null list and an empty list both yield 0, independent of itemSize.
     */
    public int getIntegerTotalFolder() {

        if(mPictures != null && mPictures.size() > 0 ) {
            return mPictures.size();
        } else {
            return 0;
        }
    }



    public int getIntegerAssumedTotalPictures() {

        return itemSize;
    }


    /**
     * Unlike the integer version, a folder with no loaded children yields an empty string rather
     * than "0"; three children give "3".
     */
    public String getStringTotalFolder(){

        if(mPictures != null && mPictures.size() > 0 ) {
            return "" + mPictures.size();
        } else {
            return "";
        }
    }



    /**
     * Always returns a number string, even for 0, since it formats itemSize directly.
     */
    public String getStringAssumedTotalPictures(){

        return String.valueOf(itemSize);
    }



    /**
     * Reads the layout int N, then a string array of N + 6 entries, then the typed child list.
     * With a two-column projection N is 2, the array holds 8 strings, and the columns sit at
     * indexes 6 and 7. Caption, temp caption, itemSize, type, total, URI and selection arguments
     * are not in the parcel and stay at their defaults. The selection flag starts false.
     */
    GalleryItem(Parcel in) {
        this.isSelected = false;
        totalItemProjection = in.readInt();
        String [] str = new String[totalItemProjection + 6];
        in.readStringArray(str);
        this.abbreviatedName = str[0];
        this.directory = str[1];
        this.realName = str[2];
        this.thumbDirectory = str[3];
        this.itemCondition = str[4];
        this.itemSortOrder = str[5];
        itemProjection = new String[totalItemProjection];
        for(int i = 0; i<totalItemProjection;i++) {
            itemProjection[i] = str[i+6];
        }
        mPictures = new ArrayList();
        // pictures are written with writeTypedList, so read them back as a typed list
        mPictures = in.createTypedArrayList(CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(totalItemProjection);
        String [] str = new String[6+totalItemProjection];
        str[0] = this.abbreviatedName;
        str[1] = this.directory;
        str[2] = this.realName;
        str[3] = this.thumbDirectory;
        str[4] = this.itemCondition;
        str[5] = this.itemSortOrder;
        // Index i in the string array maps to projection slot i - 6, so itemProjection must hold
        // at least totalItemProjection entries. setItemProjection keeps the two consistent.
        for(int i = 6; i<totalItemProjection+6;i++){
            str[i] = itemProjection[i-6];
        }
        dest.writeStringArray(str);
        // Each child is written as a GalleryItem with its own nested list, so a whole folder tree
        // is carried.
        dest.writeTypedList(mPictures);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    /**
     * The URI is held as a string, and null here means it was never set.
     */
    public Uri getUriItem() {
        return uriItem == null ? null : Uri.parse(uriItem);
    }

    public void setUriItem(Uri uriItem) {
        // Expects a non-null Uri, since toString is called on it.
        this.uriItem = uriItem.toString();
    }


    public String[] getSelectionItemArguments() {
        return selectionItemArguments;
    }

    public void setSelectionItemArguments(String[] selectionItemArguments) {
        this.selectionItemArguments = selectionItemArguments;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public void setItemSortOrder(String itemSortOrder) {
        this.itemSortOrder = itemSortOrder;
    }

    public String getItemSortOrder() {
        return itemSortOrder;
    }


    public void setItemCondition(String itemCondition) {
        this.itemCondition = itemCondition;
    }

    public String getItemCondition() {
        return itemCondition;
    }

    public boolean isSelected(){

        return isSelected;
    }

    /**
     * Toggles rather than sets, so two calls restore the original state.
     */
    public void setPictureSelected() {

        isSelected = !isSelected;
    }

    /**
     * Updates the count along with the array, which writeToParcel relies on to size and fill its
     * string array. The array passed in must be non-null because its length is read.
     */
    public void setItemProjection(String[] itemProjection) {
        this.itemProjection = itemProjection;
        totalItemProjection = itemProjection.length;
    }

    public void setAssumedTotalPictures(int itemSize) {
        this.itemSize = itemSize;
    }

    @Nullable
    public ArrayList<GalleryItem> getPictures() {
        return mPictures;
    }

    public void setPictures(ArrayList mPictures) {
        this.mPictures = mPictures;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType(){
        return this.mType;
    }

    /**
     * Appends to the current list, which must first be set through a list-taking constructor or
     * setPictures.
     */
    public void addPicture(GalleryItem item) {
        mPictures.add(item);
    }


    public String getAbbreviatedName() {
        return abbreviatedName;
    }

    public void setAbbreviatedName(String abbreviatedName) {
        this.abbreviatedName = abbreviatedName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getThumbDirectory() {
        return thumbDirectory;
    }

    public void setThumbDirectory(String thumbDirectory) {
        this.thumbDirectory = thumbDirectory;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTempCaption(String caption) {
        this.tempCaption = caption;
    }

    public String getTempCaption() {
        return tempCaption;
    }

    public void eraseCaption() {
        this.caption = "";
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
