/*
 * Groups the callback interfaces that UI pieces use to talk to their hosts: chat item clicks,
 * multi-select delete modes, media playback, swipes, friend and search actions, dialogs and player
 * controls. Only declarations live here; the outer class just namespaces them.
 */
package com.dornebex.util;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.dornebex.conversation.chat.ViewHolder;
import com.bradera.model.GalleryItem;
import com.bradera.model.Message;

public class UIIface {
    /**
     * Voice message rows report download, play, re-upload and upload-cancel; only the play call
     * also receives the row's ViewHolder.
     */
    public interface OnVoiceChatItemClick {
        void onVoiceDownloadClick(Message message);
        void onVoicePlayClick(ViewHolder holder, Message message);
        void onVoiceReuploadClick(Message message);
        void onVoiceUploadCancelClick(Message msg);
    }

    public interface OnDataFileChatItemClick {
        void onDataFileClick(Message message);
        void onDataFileDownload(Message message, View view);
        void onDataFileRetryUpload(Message message);
        void onDataFileCancelUpload(Message message);
    }

    /**
     * Group selection mode: onSelectItem carries the touched position and the current count of
     * selected items, and besides the mode and selection callbacks the interface declares clear,
     * drop and leave actions for groups.
     */
    public interface OnMultipleDeleteGroupEvent {
        void onEnterMultipleDelete();
        void onSelectAllGroup();
        void onSelectItem(int selectedPosition, int totalSelectedItem);
        void onExitMultipleDelete();
        void onClearGroupConv();
        void onDropGroup();
        void onLeaveGroup();
    }

    public interface OnDismissingDialog {
        void dismiss(int which);
    }

    public interface OnExecuteDeleteChat {
        void deleteChats();
    }

    public interface OnExecuteDeleteGroup {
        void clearGroupConvs();
        void leaveGroups();
        void dropGroups();
    }

    /**
     * Same mode shape as the group variant, with a select-all for chats and a single delete action
     * in place of the group actions.
     */
    public interface OnMultipleDeleteChatEvent {
        void onEnterMultipleDelete();
        void onSelectAllChat();
        void onSelectItem(int selectedPosition, int totalSelectedItem);
        void onExitMultipleDelete();
        void onDeleteChat();
    }

    public interface GlobalAdapterClick{
        void click(int position);
    }

    public interface OnReloadUpdate{
        void reloadUpdate();
        void refreshFriendPhotoLoader(String photoPath);
    }

    /**
     * Permission results are forwarded to a fragment, which answers with a boolean.
     */
    public interface FragmentEvent {
        boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults);
    }

    /**
     * The home view's selection mode has only enter, select and exit, with no select-all or action
     * methods.
     */
    public interface OnMultipleDeleteHomeViewEvent {
        void onEnterMultipleDelete();
        void onSelectItem(int selectedPosition, int totalSelectedItem);
        void onExitMultipleDelete();
    }

    public interface OnHomeEvent {
        void onPhoneCallStateChanged(int state, String phoneNumber);
    }

    public interface OnSort {
        void onSort(int sortType);
    }

    public interface GFAdapterInterface{
        String getFormattedTime(String mGoogleId);
        void actItemClick(int position);
        void actToolbarItemSelect(int position);
        void actItemClickSingle(int position, GalleryItem item);
    }

    /**
     * Every playback call names its target by a long key: whether it is active, its duration, its
     * position, pause and seek-stop are all handled per key. onPlayerCreated pairs a
     * VoiceMediaPlayerInterface with a row id.
     */
    public interface MediaPlayerInterface{
        boolean isMediaActive(long key);
        void mediaPlay(String path, boolean isReplay, long key, boolean playOnPrepared);
        void mediaPause(long key);
        int getMpDuration(long key);
        int getMpCurrentPosition(long key);
        void onStopSeekbarTracking(int progress, long key);
        void onPlayerCreated(VoiceMediaPlayerInterface voiceMPlayer, long rowId);
    }

    /**
     * The row-side half of playback receives completion, buffering percentage, prepared duration,
     * and play, pause and stop state changes.
     */
    public interface VoiceMediaPlayerInterface{
        void onMpComplete(String pathId);
        void resetView();
        void bufferProgress(int percent);
        /**
         * Receives a Handler named for seek bar animation along with the current time and
         * position.
         */
        void timerAndProgress(int mCurrentTime, long position, Handler seekBarAnimation);
        void voicePlay();
        void voiceStop();
        void voicePause();
        void voiceMPOnPrepared(int duration);
    }

    public interface OnInterruptBackPressed{
        void interrupt();
    }

    public interface OnAdapterActionDoneInterface{
        void onActionDone();
        /**
         * The adapter changed what it shows (the group section folded or opened): true reloads
         * the data, false only redraws the rows.
         */
        void changeRefresh(boolean reload);
        void onRecommendationAdded(String friendId);
    }

    /**
     * Completion reports the row id and position, and a position change reports its direction as a
     * boolean along with two distances.
     */
    public interface OnSwipeCallback{
        void onAnimateCompletion(int rowId, int position);
        void finish();
        void onViewPositionChanged(boolean positive, float dist, float distXSwipe);
    }

    /**
     * Friend screen actions; addFriend and blockFriend take a recommendation number along with the
     * token, and addFriend also takes whether the add came by QR code.
     */
    public interface FriendActivityEvent{
        void declineFriend(String token);
        void acceptFriend(String mId);
        void readdFriend(String mId);
        void deletePendingReq(String mId);

        void declineGroup(String mId);
        void acceptGroup(String mId);

        void addFriend(String token, boolean byQrCode, int recomendation_num_content);
        void addAllRecomendation();
        void blockFriend(String token, int recomendation_num_content);

        void checkChangesRecomendation();

        /**
         * Row clicks of the friend list: a friend opens the friend's profile (one not yet a
         * friend, the profile dialog); a group opens the group's profile or, with type
         * Group.GROUP, its chat.
         */
        void onLoadMediaFriendActivity(String friendId, String name, boolean isFriend, int identity);
        void onLoadRecommendedFriendPP(String friendId);
        void onLoadFriendInvitations();
        void onLoadMediaGroupActivity(String groupId, String name);
        void onShowChat(String id, String name, int type);
        /**
         * Declared with the same signature as FragmentEvent's, though this interface does not
         * extend FragmentEvent.
         */
        boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults);
    }

    /**
     * prepareSearch is overloaded: one form receives a GlobalSearchInterface and the other takes
     * none.
     */
    public interface OnSearchEvent{
        void searchByKeyword(boolean fromHistory, String keyword);
        void leaveSearch();
        void prepareSearch(GlobalSearchInterface globalSearchInterface);
        void prepareSearch();
    }

    /**
     * A chat fragment's events include the inherited permission-result callback, so implementers
     * must provide it too.
     */
    public interface ChatFragmentEvent extends FragmentEvent{
        void onRefreshData();
        void onActivityClosed();
    }

    public interface OnMainFragmentEvent{
        void jumpToUserStatus(String start);
        void refreshData();
    }

    public interface OnExecuteNoConnTryDialog {
        void onDismiss();
        void onTryAgain();
    }

    public interface OnTextChangedIface {
        void onTextChanged(String s);
        void afterTextChanged(String s);
    }

    public interface PinPlayerIface {
        void onClose();
        void onClickInfo();
        void onNext();
        void onPlay();
        void onPrev();
        void onPause();
    }

    /**
     * updateProgress gives a media id, a percentage and a position; of the two refresh calls, one
     * is named for a cancelled download.
     */
    public interface ChannelViewerIface {
        void updateProgress(String mediaId, int percentProgress, int position);
        void refreshView();
        void refreshViewFromCancelDownload();
    }

    public interface TagChannelClickInterface {
        void tagClick(Message msg, String tagText);
    }
}
