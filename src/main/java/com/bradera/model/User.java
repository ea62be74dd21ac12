/*
 * Holds one user or contact record: identity, profile text, contact lists, chat state such as last
 * message, unread count and draft, and role and relation flags. Fields are filled through setters,
 * and most of them skip null so the field keeps its previous or default value. getName returns the
 * alias when one is set and the stored name otherwise. equals and hashCode work on the stored name
 * alone, so users with the same name collapse into one entry in hash-based collections.
 */
package com.bradera.model;

import java.util.List;

public class User {
    /**
     * The lists and the last message start null, and their setters ignore null. Once set, they can
     * be replaced but never cleared back to null.
     */
    private List mMedia = null;
    private List mFriendReqList = null;
    private List mPendingReqList = null;
    private List mContactList = null;
    private List mPhoneNumbers = null;
    private List mEmail = null;
    private List mAddress = null;
    private List mMessages = null;
    private Message mLastMessage = null;

    /**
     * String fields start empty, so getters return "" rather than null. setId is not null-guarded,
     * unlike the setters of the other strings here.
     */
    private String mId = "";
    private String mName = "";
    private String mAlias = "";
    private String mStatus = "";
    private String mStatusDate = "";
    private String mProfilePictPath = "";
    private String mWebsite = "";
    private String mNotes = "";
    private String mQrcodePath = "";
    private String mGender = "";
    private String mCountry = "";
    private String mBirthdate = "";
    private String mContactName = "";
    /**
     * Timestamp and last chat activity are longs kept as given, and this class does no time
     * conversion.
     */
    private long mLastChatActivity = 0;
    private String mPhoneNumber = "";
    /**
     * Unread count, chat status, unread-item and like values are plain ints stored without range
     * checks.
     */
    private int mUnreadCount = 0;
    private int mLastChatStatus = 0;
    private int mHaveUnreadItem = 0;
    private int mMeLikeThisStatus = 0;
    private int mStatusLike = 0;
    /**
     * Starts at -1, not 0 like the other ints, so getCategoryId returns -1 until setCategoryId
     * runs.
     */
    private int mCategoryId = -1;
    private long mStatusSequence = 0;
    private boolean mSelected = false;
    private boolean mIsMyFriend = false;
    private boolean mIsOfficial = false;
    private boolean mIsTyping = false;
    private boolean mIsAdministrator = false;
    private boolean mIsModerator = false;
    private boolean mIsBlacklist = false;
    private boolean mIsSuggestion = false;
    private boolean mIsUserHasActivity = false;
    private boolean mIsPremiumUser = false;
    private boolean mIsAwatingList = false;
    private String mNicName = "";
    private String mChatDraft = "";
    private long mTimestamp = 0;
    private int mCountHelper = 0;
    private int mOnActivity = 0;
    private int mSubType = 0;
    /**
     * Starts null, and setPassword stores any value including null, so getPassword may return
     * null.
     */
    private String mPassword = null;
    private boolean mIsBroadcast = false;
    /**
     * Has no initializer, so it is null until setBroadcastID runs, and that setter also passes
     * null through.
     */
    private String mBroadcastID;

    public User() {
    }

    /**
     * The name is stored as given, without the null check that setName applies.
     */
    public User(String id, String name) {
        this.mId = id;
        this.mName = name;
    }

    /**
     * Leaves the name as "", so all users built this way with no later setName compare equal to
     * each other.
     */
    public User(String id) {
        this.mId = id;
    }

    /**
     * Equality looks only at names, never at mId. The raw mName of both users is compared, ignoring
     * any alias. Two users with different ids but matching names therefore compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false before the cast.
        if (!(obj instanceof User)) {
            return false;
        }
        User user = (User) obj;
        return (this.mName.equals(user.getOriginName()));
    }

    /**
     * Hashes the same field that equals compares, so equal users get equal hash codes; a null name
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.mName == null ? 0 : this.mName.hashCode();
    }

    public List getAddress() {
        return mAddress;
    }
    /**
     * Raw alias, possibly empty; getName applies the fallback.
     */
    public String getAlias() {
        return mAlias;
    }
    public String getBirthday() {
        return mBirthdate;
    }
    public String getBroadcastID() {
        return mBroadcastID;
    }
    public int getCategoryId() {
        return mCategoryId;
    }
    public String getChatDraft() {
        return mChatDraft;
    }
    public List getContactList() {
        return mContactList;
    }
    public String getContactName() {
        return mContactName;
    }
    public int getCountHelper() {
        return mCountHelper;
    }
    public String getCountry() {
        return mCountry;
    }
    public List getEmails() {
        return mEmail;
    }
    public List getFriendReqList() {
        return mFriendReqList;
    }
    public String getGender() {
        return mGender;
    }
    public int getHaveUnreadItem() {
        return mHaveUnreadItem;
    }
    public String getId() {
        return mId;
    }
    public long getLastChatActivity() {
        return mLastChatActivity;
    }
    public int getLastChatStatus() {
        return mLastChatStatus;
    }
    public Message getLastMessage() {
        return mLastMessage;
    }
    public List getMedia() {
        return mMedia;
    }
    public List getMessages() {
        return mMessages;
    }
    /**
     * Falls back to the stored name when the alias is null or empty. Alias "Bob" with name
     * "Robert" gives "Bob", and alias "" gives "Robert".
     */
    public String getName(){
        return this.mAlias != null && !this.mAlias.isEmpty() ? this.mAlias : this.mName;
    }

    public String getNicName() {
        return mNicName;
    }
    public String getNotes() {
        return mNotes;
    }
    public int getOnActivity() {
        return mOnActivity;
    }
    /**
     * Raw stored name, ignoring the alias; equals reads this from the other user.
     */
    public String getOriginName() {
        return this.mName;
    }
    public String getPassword() {
        return mPassword;
    }
    public List getPendingReqList() {
        return mPendingReqList;
    }
    public String getPhoneNumber() {
        return mPhoneNumber;
    }
    public List getPhoneNumbers() {
        return mPhoneNumbers;
    }
    public String getProfilePictPath() {
        return mProfilePictPath;
    }
    public String getQrcodePath(){
        return mQrcodePath;
    }
    public String getStatus() {
        return mStatus;
    }
    public int getStatusLike() {
        return mStatusLike;
    }
    public long getStatusSequence() {
        return mStatusSequence;
    }
    public String getStatusdate() {
        return mStatusDate;
    }
    public int getSubType() {
        return mSubType;
    }
    public long getTimestamp() {
        return mTimestamp;
    }
    public int getUnreadCount() {
        return mUnreadCount;
    }
    public String getWebsite() {
        return mWebsite;
    }
    public boolean isAdministrator() {
        return mIsAdministrator;
    }
    public boolean isAwaitingList() {
        return mIsAwatingList;
    }
    public boolean isBlacklist() {
        return mIsBlacklist;
    }
    public boolean isBroadcast() {
        return mIsBroadcast;
    }
    /**
     * Returns an int, not a boolean, despite the is prefix. The value is whatever
     * setMeLikeThisStatus last stored.
     */
    public int isMeLikeThisStatus() {
        return mMeLikeThisStatus;
    }
    public boolean isModerator() {
        return mIsModerator;
    }
    public boolean isMyFriend() {
        return mIsMyFriend;
    }
    public boolean isOfficial() {
        return mIsOfficial;
    }
    public boolean isSelected() {
        return mSelected;
    }
    public boolean isSuggestion() {
        return mIsSuggestion;
    }
    public boolean isTyping() {
        return mIsTyping;
    }
    public boolean isUserHasActivity() {
        return mIsUserHasActivity;
    }
    public boolean isUserPremium() {
        return mIsPremiumUser;
    }

    /**
     * Null is ignored and the previous list is kept, as in every list setter in this class. Pass
     * an empty list to clear it.
     */
    public void setAddress(List alAddress) {
        if (alAddress != null){
            this.mAddress = alAddress;
        }
    }
    public void setAdministrator(boolean isAdministrator) {
        this.mIsAdministrator = isAdministrator;
    }
    /**
     * Null leaves the alias unchanged. An empty string is stored and makes getName fall back to
     * the stored name.
     */
    public void setAlias(String alias) {
        if (alias != null){
            this.mAlias = alias;
        }
    }
    public void setBirthday(String birthday) {
        if (birthday != null){
            this.mBirthdate = birthday;
        }
    }
    public void setBlacklist(boolean isBlackList) {
        this.mIsBlacklist = isBlackList;
    }
    public void setBroadcast(boolean isBroadcast) {
        this.mIsBroadcast = isBroadcast;
    }
    public void setBroadcastID(String broadcastId) {
        this.mBroadcastID = broadcastId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }
    public void setChatDraft(String chatDraft) {
        if (chatDraft != null){
            this.mChatDraft = chatDraft;
        }
    }
    public void setContactList(List alContactList) {
        if (alContactList != null){
            this.mContactList = alContactList;
        }
    }
    public void setContactName(String contactName) {
        if (contactName != null){
            this.mContactName = contactName;
        }
    }
    public void setCountHelper(int countHelper) {
        this.mCountHelper = countHelper;
    }
    public void setCountry(String country) {
        if (country != null){
            this.mCountry = country;
        }
    }
    public void setEmails(List alEmail) {
        if (alEmail != null){
            this.mEmail = alEmail;
        }
    }
    public void setFriendReqList(List alFriendReqList) {
        if (alFriendReqList != null){
            this.mFriendReqList = alFriendReqList;
        }
    }
    public void setGender(String gender) {
        if (gender != null){
            this.mGender = gender;
        }
    }
    public void setHasActivity(boolean isUserHasActivity) {
        this.mIsUserHasActivity = isUserHasActivity;
    }
    public void setHaveUnreadItem(int havUnreadItem) {
        this.mHaveUnreadItem = havUnreadItem;
    }
    /**
     * Not null-guarded: null replaces the id, unlike the guarded string setters.
     */
    public void setId(String id){
        this.mId = id;
    }
    public void setIsAwaitingList(boolean isAwaitingList) {
        this.mIsAwatingList = isAwaitingList;
    }
    public void setIsFriend(boolean isFriend) {
        this.mIsMyFriend = isFriend;
    }
    public void setIsTyping(boolean isTyping) {
        this.mIsTyping = isTyping;
    }


    public void setLastChatActivity(long lastChatActivity) {
        this.mLastChatActivity = lastChatActivity;
    }
    public void setLastChatStatus(int lastChatStatus) {
        this.mLastChatStatus = lastChatStatus;
    }
    /**
     * Null is ignored, so the last message cannot be reset to null through this setter.
     */
    public void setLastMessage(Message lastMessage){
        if (lastMessage != null){
            this.mLastMessage = lastMessage;
        }
    }
    public void setMeLikeThisStatus(int meLikeThisStatus) {
        this.mMeLikeThisStatus = meLikeThisStatus;
    }
    public void setMedia(List alMedia) {
        if (alMedia != null){
            this.mMedia = alMedia;
        }
    }
    public void setMessages(List alMessages) {
        if (alMessages != null){
            this.mMessages = alMessages;
        }
    }
    public void setModerator(boolean isModerator) {
        this.mIsModerator = isModerator;
    }
    /**
     * Null is ignored, so equals and hashCode keep working on the previous name. Any non-null
     * change alters this user's equality and hash, so change it only while the user is outside
     * hash-based collections.
     */
    public void setName(String name) {
        if (name != null){
            this.mName = name;
        }
    }
    public void setNicName(String nicname) {
        if (nicname != null){
            this.mNicName = nicname;
        }
    }
    public void setNotes(String notes) {
        if (notes != null){
            this.mNotes = notes;
        }
    }
    public void setOfficial(boolean isOfficial) {
        this.mIsOfficial = isOfficial;
    }
    public void setOnActivity(int onActivity) {
        this.mOnActivity = onActivity;
    }
    /**
     * Stores the value unchecked, including null.
     */
    public void setPassword(String password) {
        this.mPassword = password;
    }
    public void setPendingReqList(List alPendingReqList) {
        if (alPendingReqList != null){
            this.mPendingReqList = alPendingReqList;
        }
    }
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null){
            this.mPhoneNumber = phoneNumber;
        }
    }
    public void setPhoneNumbers(List alPhoneNumbers) {
        if (alPhoneNumbers != null){
            this.mPhoneNumbers = alPhoneNumbers;
        }
    }

    public void setProfilePictPath(String profilePictPath) {
        if (profilePictPath != null){
            this.mProfilePictPath = profilePictPath;
        }
    }
    public void setQrcodePath(String qrcodePath) {
        if (qrcodePath != null){
            this.mQrcodePath = qrcodePath;
        }
    }
    /**
     * Selection flag only; it plays no part in equals or hashCode.
     */
    public void setSelected(boolean isSelected) {
        this.mSelected = isSelected;
    }
    /**
     * Null keeps the old status. Status date, like count and sequence are separate fields that
     * this setter does not touch.
     */
    public void setStatus(String status) {
        if (status != null){
            this.mStatus = status;
        }
    }
    public void setStatusDate(String datestamp){
        if (datestamp != null){
            this.mStatusDate = datestamp;
        }
    }
    public void setStatusLike(int statusLike) {
        this.mStatusLike = statusLike;
    }
    public void setStatusSequence(long statusSequence) {
        this.mStatusSequence = statusSequence;
    }
    public void setSubType(int subType) {
        this.mSubType = subType;
    }

    public void setSuggestion(boolean isSuggestion) {
        this.mIsSuggestion = isSuggestion;
    }
    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }
    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }
    public void setUserPremium(boolean isPremium) {
        this.mIsPremiumUser = isPremium;
    }
    public void setWebsite(String website) {
        if (website != null){
            this.mWebsite = website;
        }
    }
}
