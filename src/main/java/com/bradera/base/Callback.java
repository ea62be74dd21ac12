/*
 * Defines the result contract for asynchronous requests: every listener has onError and onSuccess,
 * and each nested interface extends it with a method carrying one kind of result, such as user or
 * group lists, counts, strings or sticker data. Because they are nested in an interface, these
 * types are implicitly public and static, and any of them can be passed where a plain Callback is
 * expected. Two abstract adapters at the end fold several of these shapes into a single generic
 * onResult, one for single values and one for pairs, and report failure as null.
 */
package com.bradera.base;

import com.bradera.model.Category;
import com.bradera.model.Channel;
import java.util.List;
import com.bradera.model.User;
import com.bradera.model.Group;
import com.bradera.model.LinkPreview;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.model.Fizzlink;
import com.bradera.model.Notification;
import java.util.Map;

public interface Callback {
    /**
     * Signals a failed request; the adapters at the end turn it into null results.
     */
    void onError();

    /**
     * Signals completion; data-bearing interfaces deliver their result through their own methods,
     * so onSuccess carries none.
     */
    void onSuccess();

public interface AcceptFriendCallback extends Callback {
    void onData(int userID);
}

public interface FetchAllChannelCallback extends Callback {
    void onData(List<Channel> channels);
}

/**
 * Delivers the categories as a List of Category via onData.
 */
public interface FetchCategoryCallback extends Callback {
    void onData(List<Category> _categories);
}

public interface FetchConnectedCallback extends Callback {
    void onData(Boolean isConnected);
}

public interface FetchEventDialogCallback extends Callback {
    /**
     * A raw List, so the element type is not fixed here and receivers must cast each element.
     */
    void onData(List _event);
}

public interface FetchFriendCallback extends Callback {
    /**
     * Delivers the user together with a separate niceId string.
     */
    void onData(User user, String niceId);
}

public interface FetchGroupCallback extends Callback {
    /**
     * Delivers the group together with a topicId string.
     */
    void onData(Group group, String topicId);
}

public interface FetchGroupMessageLikesCallback extends Callback {
    void onData(List messageLikes);
}

public interface FetchGroupMessagesCallback extends Callback {
    void onData(List _messages);
}

public interface FetchGroupMessagesWithLimitCallback extends Callback {
    /**
     * Same signature as FetchGroupMessagesCallback, so one onData method would satisfy both if a
     * class implemented the two.
     */
    void onData(List _messages);
}

public interface FetchHistoryCallCallback extends Callback {
    void onData(List _messages);
}

public interface FetchInfoFromShortlink extends Callback {
    /**
     * Two results at once: a verifyCode string and an int resType.
     */
    void onData(String verifyCode, int resType);
}

public interface FetchInstalledStickerCallback extends Callback {
    void onData(List _packages);
}

public interface FetchIntegerObjectCallback extends Callback {
    void onData(Integer id);
}

public interface FetchLinkPreviewCallback extends Callback {
    void onData(LinkPreview linkPreview);
}

public interface FetchListStickerItemCallback extends Callback {
    void onData(List _stickers);
}

public interface FetchLongObjectCallback extends Callback {
    void onData(Long id);
}

public interface FetchMultiUserCallback extends Callback {
    void onData(List<User> users);
}

public interface FetchNotificationCallback extends Callback {
    /**
     * The fetched notifications.
     */
    void onData(List<Notification> _notifications);
}

public interface FetchObjectCallback extends Callback{
    void onData(Object object);
}

public interface FetchObjectDoubleCallback extends Callback {
    void onData(Object object, Object second);
}

public interface FetchObjectTripleCallback extends Callback {
    void onData(Object object, Object second, Object third);
}

public interface FetchProfileChannelCallback extends Callback {
    void onData(Channel _channel);
}

public interface FetchShortedLink extends Callback {
    void onData(String shortedMessage);
}

// chat fetch messages
public interface FetchSingleMessageCallback extends Callback {
    void onData(List _messages);
}

public interface FetchSingleSuggestionCallback extends Callback {
    void onData(User user);
}

public interface FetchStatusComment extends Callback {
    void onData(List comments);
}

public interface FetchStickerGetReceiveCallback extends Callback {
    void onData(StickerDataInstall stickerData);
}

public interface FetchStickerInstallCallback extends Callback {
    void onData(List<String> packagesId);
}

public interface FetchStickerResPathCallback extends Callback {
    void onData(StickerDataInstall stickerData);
}

public interface FetchStickerStoreCallback extends Callback {
    void onData(List _packages);
}

// fetch string
public interface FetchStringObjectCallback extends Callback {
    /**
     * The parameter is named channelId, but the onData(String) shape is identical to that of the
     * two subscription callbacks below.
     */
    void onData(String channelId);
}

public interface FetchSubscribedChannelCallback extends Callback {
    void onData(String channelId);
}

public interface FetchSubscriptionCallback extends Callback {
    void onData(String channelId);
}

public interface FetchSyncCallback extends Callback {
    void onData(List<User> _friends);
}

public interface FetchUserCategoriesCallback extends Callback {
    /**
     * Typed List of Category, unlike the raw user category callback.
     */
    void onData(List<Category> _categories);
}

public interface FetchUserCategoryCallback extends Callback {
    void onData(List _categories);
}

public interface FizzlinkDownloadDetails extends Callback {
    void onData(Fizzlink _fizzlink);
}

public interface FizzlinkInfo extends Callback {
    /**
     * Reports an id, a url, an int progress and an array of ids in one call.
     */
    void onData(String id, String url, int progress, String[] _ids);
}

public interface FizzlinkUploadedList extends Callback {
    void onData(List<Fizzlink> fizzlinks);
}

public interface GetCountCallback extends Callback {
    /**
     * GetCountCallback, GroupMessageCountCallback and OnSendLikeCallback share onData(int); of
     * these, only GroupMessageCountCallback is routed into BraderaOneResultCallback.
     */
    void onData(int count);
}

public interface GroupMessageCountCallback extends Callback {
    void onData(int count);
}

public interface IsGroupMute extends Callback {
    /**
     * Uses onGroupMute rather than onData to deliver its boolean.
     */
    void onGroupMute(boolean mute);
}

public interface NicProfileCallback extends Callback {
    /**
     * Has separate methods per outcome, so a receiver learns the case from which method is called
     * rather than from a value; which one fires is decided by the caller.
     */
    void onPictureSuccess();

    void onDataFriend(User user);

    void onDataNotFriendCache(User user);

    void onDataNotFriend(User user);

    void onNicProfileNotfound();
}

public interface OnGroupDeleted extends Callback {
    /**
     * Overloads onSuccess with a topicId, so implementers must supply both onSuccess() and
     * onSuccess(String).
     */
    void onSuccess(String topicId);
}

public interface OnSendLikeCallback extends Callback {
    void onData(int count);
}

public interface OnUpdateFriendAlias extends Callback {
    /**
     * Delivers an alias string, a topicId and an int status together.
     */
    void onData(String requestAlias, String topicId, int status);
}

public interface PrivateFetchActiveConvFriendsCallback extends Callback {
    void onData(List<User> _users);
}

public interface PrivateFetchActiveConvSuggestionsCallback extends Callback {
    void onData(List<User> selected);
}

public interface PrivateFetchActiveFriendsCallback extends Callback {
    void onData(List<User> _users);
}

public interface PrivateFetchChannelMessagesCallback extends Callback {
    void onData(List _messages, int _status);
}

public interface PrivateFetchMessagesCallback extends Callback {
    /**
     * Messages arrive as a raw List with a separate int status.
     */
    void onData(List _messages, int _status);
}

public interface PrivateFetchMessagesCountCallback extends Callback {
    void onData(int _count);
}

public interface PrivateFetchMusicCallback extends Callback {
    void onData(List _musics);
}

public interface PrivateFetchNicMessagesCallback extends Callback {
    void onData(List _messages);
}

// privates
public interface PrivateFetchSuggestionsCallback extends Callback {
    void onData(List<User> _users);
}

public interface ProgressUploadDownload extends Callback {
    /**
     * Returns boolean; BraderaTwoResultCallback answers true here after passing the two maps on,
     * and false for single progress steps.
     */
    boolean onHasProgressUploadDownNUpload(Map loadingMap,
                                           Map uploadMap);

    boolean onUpdateProgressDownloadNUpload(String url, int progress, int type);

}

public interface RegistrationCallback extends Callback {
    /**
     * Adds a third outcome besides onError and onSuccess.
     */
    void onAlreadyRegistered();
}

public interface StreamHasThumbnailCallback extends Callback {
    /**
     * The int type is boxed to Long when routed through BraderaTwoResultCallback.
     */
    void onStreamHasThumbnail(String url, int type);
}

public interface UpdatesFetchRecentNews extends Callback {
    void onData(List posts);
}

public interface UserBlockFriend extends Callback {
    void onData(User user);
}

public interface UserDeletePendingRequestCallback extends Callback {
    /**
     * Delivers the remaining entries as a typed List of User.
     */
    void onData(List<User> friendList);
}

public interface UserFetchActiveGroupsCallback extends Callback {
    void onData(List<Group> groups);
}

public interface UserFetchActiveOfficalsCallback extends Callback {
    void onData(List<User> officals);
}

//User callbacks
public interface UserFetchBlackListCallback extends Callback {
    void onData(List<User> friendList);
}

// callback for get chats
public interface UserFetchBroadcastChatCallback extends Callback {
    void onData(List _chats);
}

public interface UserFetchContactListCallback extends Callback {
    void onData(List<User> _users);
}

public interface UserFetchFriendsCallback extends Callback {
    void onData(List<User> _friends);
}

public interface UserFetchFriendsRequestCallback extends Callback {
    void onData(List<User> _requests);
}

public interface UserFetchGroupMembersCallback extends Callback {
    void onData(List<User> _users);
}

public interface UserFetchGroupsCallback extends Callback {
    void onData(List<Group> _groups);
}

//User callbacks
public interface UserFetchOfficalsCallback extends Callback {
    void onData(List<User> _officals);
}

//User callbacks
public interface UserFetchPendingRequestCallback extends Callback {
    void onData(List<User> friendList);
}

public interface UserFetchProfileCallback extends Callback {
    void onData(User _user);
}

public interface UserFetchStatusLike extends Callback {
    void onData(List likes);
}

// sync
public interface UserFetchSyncContactBraderaRequestCallback extends Callback {
    void onData(List<User> friends);
}

public interface privateFetchChatsCallback extends Callback {
    void onData(List _chats);
}

/**
 * A callback that takes its one result in onResult: the object a request hands back
 * (FetchObjectCallback), a count (GroupMessageCountCallback) or a link preview
 * (FetchLinkPreviewCallback). A failed request gives null.
 */
public abstract class BraderaOneResultCallback<T> implements FetchObjectCallback, GroupMessageCountCallback,
        FetchLinkPreviewCallback {
    /**
     * Every data method and onError funnel here; the casts to T are unchecked, so a subclass that
     * fixes T to a type the delivered value is not gets a ClassCastException on entering its
     * onResult.
     */
    public abstract void onResult(T data);

    @Override
    @SuppressWarnings("unchecked")
    public void onData(LinkPreview linkPreview) {
        // Picked over onData(Object) when the caller's argument has static type LinkPreview; both
        // end in onResult.
        onResult((T) linkPreview);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onData(Object object) {
        onResult((T) object);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onData(int count) {
        // Counts are boxed, so T must be Integer or a supertype; onData(3) delivers Integer 3.
        onResult((T) Integer.valueOf(count));
    }

    @Override
    public void onError() {
        // Failure arrives as null, which cannot be told apart from onData(Object) delivering null.
        onResult(null);
    }

    @Override
    public void onSuccess() {
        // the result itself comes through onData
    }
}

/**
 * A callback that takes its two results in onResult: a pair of objects (FetchObjectDoubleCallback),
 * the download and upload progress maps (ProgressUploadDownload) or a stream thumbnail's url and
 * type (StreamHasThumbnailCallback, the type as a Long). A failed request gives two nulls.
 */
public abstract class BraderaTwoResultCallback<A, B> implements FetchObjectDoubleCallback, ProgressUploadDownload,
        StreamHasThumbnailCallback {
    /**
     * Receives both results in order; as with the single-result adapter, the casts to A and B are
     * unchecked.
     */
    public abstract void onResult(A data1, B data2);

    @Override
    @SuppressWarnings("unchecked")
    public void onData(Object object, Object second) {
        onResult((A) object, (B) second);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onHasProgressUploadDownNUpload(Map loadingMap, Map uploadMap) {
        // The loading map becomes A and the upload map becomes B.
        onResult((A) loadingMap, (B) uploadMap);
        return true;
    }

    /** Single progress steps are not one of the two results: not handled here. */
    @Override
    public boolean onUpdateProgressDownloadNUpload(String url, int progress, int type) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStreamHasThumbnail(String url, int type) {
        // The type is widened to Long, so B must be Long or a supertype; type 2 arrives as 2L, and
        // a B fixed to Integer would fail the cast.
        onResult((A) url, (B) Long.valueOf(type));
    }

    @Override
    public void onError() {
        // Failure gives two nulls, indistinguishable from onData(Object, Object) receiving two
        // nulls.
        onResult(null, null);
    }

    @Override
    public void onSuccess() {
        // the results themselves come through the data calls
    }
}
}
