/*
 * Derives display values for one status-update row in search results (names, avatar URI, date,
 * like and comment counts and colors) and handles like toggling. Most methods first resolve the
 * update's owner via getUpdateSenderID and branch on whether that owner is the current user,
 * matched by PIN. The user's own like state and count live in shared preferences, while another
 * person's live on the Update and on the matched friend User. Action-dependent methods index
 * UpdateRecent by the stored action ordinal. setStatusImageButtonLikeListener changes these stores
 * and forwards the new state to AlbusMainActivity, so the Context passed in must be that activity.
 */
package com.dornebex.util;

import android.content.Context;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Bradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Update;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.File;
import com.dornebex.R;

public class GlobalSearchUpdateUtil {
    private static final String TAG = GlobalSearchUpdateUtil.class.getSimpleName();

    public static String getChangePPUri(Update pUpdate, Context pContext){
        String mUri = "";
        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);

        // values()[index] throws if the stored action is not a valid UpdateRecent ordinal.
        switch (CatfishService.UpdateRecent.values()[pUpdate.getUpdateAction()]) {
            case PHOTOUPDT:
                File mFile = CatfishPhotoStorage.getFriendProfilePhotoFile(pContext,mSenderID);
                if(mFile != null)
                    mUri = "file://"+mFile.getAbsolutePath();
                break;
            case SELFPHOTOUPDT:
                mFile = CatfishPhotoStorage.getUserProfilePhotoFile(pContext);
                if(mFile != null)
                    mUri = "file://"+mFile.getAbsolutePath();
                break;
        }

        return mUri;
    }

    public static String getChangedName(Update pUpdate, Context pContext){
        // Fills the template: [updates_val] gets the user-name field as the old name and [name]
        // gets the recipient-name field as the new one. Nulls become "" through the helpers.
        String mName = pContext.getString(R.string.text_updates_container_name_changed).replace(
                        "[updates_val]" , getOldName(pUpdate)).replace("[name]" , getNewName(pUpdate));
        return mName;
    }
    public static String getDate(Update pUpdate,Context pContext){
        // The status sequence number is passed as a string to the relative-time formatter.
        String mDate = AlbusUtils.getLastTimeActivities("" + pUpdate.getStatusSequence(), pContext);
        return mDate;
    }

    public static int getLikeIcon(Update pUpdate){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);

        int is_like = -1;
        // The user's own update reads the stored preference, where the default -1 means not liked;
        // other updates use the Update's flag. Any positive value picks the highlighted icon.
        if (mSenderID.equals(CatfishService.getUserPIN())) {
            is_like = prefs.getInt("is_like_my_status", -1);
        } else {
            is_like = pUpdate.isUserLike();
        }

        if (is_like > 0)
            return R.drawable.ic_like_hover;
        else
            return R.drawable.ic_like;
    }

    public static String getName(Update pUpdate,Context pContext){
        String mName = "";
        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);
        switch (CatfishService.UpdateRecent.values()[pUpdate.getUpdateAction()]) {
            case STATUSUPDT:
            case SELFSTATUSUPDT:
                if (mSenderID.equals(CatfishService.getUserPIN())) {
                    // The cast throws ClassCastException unless the Context is an
                    // AlbusMainActivity.
                    mName = ((AlbusMainActivity) pContext).getMyName();
                } else {
                    mName = pUpdate.getRecipientName();
                }
                break;
            case USERNAMEUPDT:
            case SELFUSERNAMEUPDT:
                mName = getNewName(pUpdate);
                break;
            case PHOTOUPDT:
                mName = pUpdate.getRecipientName();
                break;
            case SELFPHOTOUPDT:
                mName = ((AlbusMainActivity) pContext).getMyName();
                break;
            case ACCEPTFRIEND:
                mName = pUpdate.getUserName();
                break;
        }
        return mName;
    }
    /**
     * The recipient-name field serves as the new name in name-change updates; null becomes "".
     */
    public static String getNewName(Update pUpdate){
        String mName = pUpdate.getRecipientName();
        if(mName == null)
            mName = "";
        return mName;
    }

    /**
     * The user-name field serves as the old name; null becomes "".
     */
    public static String getOldName(Update pUpdate){
        String mName = pUpdate.getUserName();
        if(mName == null)
            mName = "";
        return mName;
    }

    public static int getSumCommentColor(Update pUpdate, Context pContext){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        int color;

        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);
        if (mSenderID.equals(CatfishService.getUserPIN()) && prefs.getBoolean("notif_comment",false)) {
            color = pContext.getResources().getColor(R.color.text_hijau_tua);
        }else{
            color = pContext.getResources().getColor(R.color.text_hitam);
        }

        // hasNewComment alone decides the returned color: text_hijau_tua when true, text_hitam
        // otherwise.
        if (pUpdate.hasNewComment()) {
            color = pContext.getResources().getColor(R.color.text_hijau_tua);
        } else {
            color = pContext.getResources().getColor(R.color.text_hitam);
        }

        return color;
    }

    public static String getSumCommentText(Update pUpdate, Context pContext){
        // A count of zero or less gives "", 1 uses the singular string, and more uses the plural
        // string, so 3 gives "3 " followed by the plural text.
        int commentCount = pUpdate.getCountStatus();
        String mText = "";

        if (commentCount == 1)
            mText = commentCount + " " + pContext.getString(R.string.recentupdate_container_comment_count_singular);
        else if (commentCount > 1)
            mText = commentCount + " " + pContext.getString(R.string.recentupdate_container_comment_count_plural);

        return mText;
    }

    public static int getSumLikeColor(Update pUpdate, Context pContext){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        int color;

        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);
        if (mSenderID.equals(CatfishService.getUserPIN()) && prefs.getBoolean("notif_like", false)) {
            color = pContext.getResources().getColor(R.color.text_biru_tua);
        }else{
            color = pContext.getResources().getColor(R.color.text_hitam);
        }

        // hasNewLike alone decides the returned color; the like path of
        // setStatusImageButtonLikeListener sets it to true.
        if (pUpdate.hasNewLike()) {
            color = pContext.getResources().getColor(R.color.text_biru_tua);
        } else {
            color = pContext.getResources().getColor(R.color.text_hitam);
        }

        return color;
    }

    public static String getSumLikeText(Update pUpdate, Context pContext){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        String mName = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);
        int likeCount = 0;
        String mText = "";

        // The user's own count comes from the "likestatus" preference and a friend's from the
        // matched User. An unmatched friend leaves 0, which gives "".
        if (mName.equals(CatfishService.getUserPIN())) {
            likeCount = prefs.getInt("likestatus", 0);
        } else {
            User user = Bradera.matchFriendData(mName);
            if (user != null) {
                likeCount = user.getStatusLike();
            }
        }

        if (likeCount == 1)
            mText = likeCount + " " + pContext.getString(R.string.recentupdate_container_like_count_singular);
        else if (likeCount > 1)
            mText = likeCount + " " + pContext.getString(R.string.recentupdate_container_like_count_plural);

        return mText;
    }

    public static String getUpdateAction(Update pUpdate, Context pContext){
        String mText = "";
        // Maps each action pair (friend and self) to one shared label; actions not listed give "".
        switch (CatfishService.UpdateRecent.values()[pUpdate.getUpdateAction()]) {
            case STATUSUPDT:
            case SELFSTATUSUPDT:
                mText = pContext.getResources().getString(R.string.albus_status_behavior_alt_layer);
                break;
            case USERNAMEUPDT:
            case SELFUSERNAMEUPDT:
                mText = pContext.getResources().getString(R.string.text_updates_container_name_changed_title);
                break;
            case PHOTOUPDT:
            case SELFPHOTOUPDT:
                mText = pContext.getResources().getString(R.string.text_updates_container_picture_changed);
                break;
            case ACCEPTFRIEND:
                mText = pContext.getResources().getString(R.string.showfriendsacceptfriendrequest);
                break;
        }
        return mText;
    }

    public static String getUpdateSenderID(Update pUpdate){
        String mSenderID = "";
        // A null recipient id is normalized to "" on the Update itself, so later calls see the
        // same value.
        if(pUpdate.getRecipientID() == null)
            pUpdate.setRecipientId("");
        // An empty recipient id, or the literal text "null", falls back to the user id.
        if (pUpdate.getRecipientID().isEmpty() || pUpdate.getRecipientID().equals("null")) {
            mSenderID = pUpdate.getUserID();
        } else {
            mSenderID = pUpdate.getRecipientID();
        }
        return mSenderID;
    }

    /**
     * handle Listener for Like Image Button status, returns the like state before toggling
     */
    public static int setStatusImageButtonLikeListener(Update pUpdate, int position, Context pContext){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        // The notif_like flag is cleared before either direction of the toggle.
        prefs.edit().putBoolean("notif_like", false).commit();
        int status = -1;
        String mSenderID = GlobalSearchUpdateUtil.getUpdateSenderID(pUpdate);
        if (mSenderID.equals(CatfishService.getUserPIN())) {
            status = prefs.getInt("is_like_my_status", -1);
        } else {
            status = pUpdate.isUserLike();
        }

        // A state of 1 means currently liked, so this branch unlikes; any other value (such as -1)
        // likes instead. Both branches report to AlbusMainActivity.setLike with position minus
        // one.
        if (status == 1) {
            // The unlike path takes the sequence from the "userstatus_seq" preference (default 0),
            // while the like path uses the update's own sequence.
            long mSequence = prefs.getLong("userstatus_seq", 0L);

            String mName = mSenderID;
            if (mName.equals(CatfishService.getUserPIN())) {
                // For the user's own status, the flag resets to -1 and "likestatus" drops by one,
                // so 3 becomes 2. Each edit is committed separately.
                prefs.edit().putInt("is_like_my_status", -1).commit();
                int likecount = prefs.getInt("likestatus", 0);
                likecount--;
                prefs.edit().putInt("likestatus", likecount).commit();
            } else {
                // For a friend's status, the Update's flag and the friend's count are changed. If
                // no friend matches, only the flag changes.
                pUpdate.setUserLike(-1);
                User mUser = Bradera.matchFriendData(mName);
                if (mUser != null) {
                    mUser.setStatusLike(mUser.getStatusLike() - 1);
                    Log.d(TAG, "name:" + pUpdate.getRecipientName() + " likecount:" + mUser.getStatusLike());
                }
            }
            ((AlbusMainActivity) pContext).setLike(-1, mSequence, mSenderID, position-1);
        } else {
            long mSequence = pUpdate.getStatusSequence();

            String mName = mSenderID;
            if (mName.equals(CatfishService.getUserPIN())) {
                // The reverse of the unlike path: the flag becomes 1 and "likestatus" rises by
                // one, so 2 becomes 3.
                prefs.edit().putInt("is_like_my_status", 1).commit();
                int likecount = prefs.getInt("likestatus", 0);
                likecount++;
                prefs.edit().putInt("likestatus", likecount).commit();
            } else {
                pUpdate.setUserLike(1);
                User mUser = Bradera.matchFriendData(mName);
                if (mUser != null) {
                    mUser.setStatusLike(mUser.getStatusLike() + 1);
                    Log.d(TAG, "name:" + pUpdate.getRecipientName() + " likecount:" + mUser.getStatusLike());
                }
            }
            // Marks the update as newly liked, so getSumLikeColor returns the highlight color. The
            // unlike path leaves this flag unchanged.
            pUpdate.setHasNewLike(true);
            ((AlbusMainActivity) pContext).setLike(1, mSequence, mSenderID, position-1);

        }
        // Returns the state before the toggle, so a returned 1 means the update is now unliked.
        return status;
    }

    /**
     * handle listener for Like Status text view
     */
    public static void setStatusTextViewSumLikeListener(Update pUpdate,Context pContext){
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        // Snapshots the current like count into "prev_notif_like" and clears "like_first" before
        // opening the who-liked screen for the recipient id.
        int prevNotifLike = prefs.getInt("likestatus", 0);
        prefs.edit().putInt("prev_notif_like", prevNotifLike).commit();
        prefs.edit().putBoolean("like_first", false).commit();
        ((AlbusMainActivity) pContext).goToWhoLike(pUpdate.getRecipientID());
    }
}
