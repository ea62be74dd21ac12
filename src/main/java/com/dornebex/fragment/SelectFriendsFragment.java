/*
 * Shows a searchable, multi-select contact list and, when the action-bar button is pressed, acts
 * on the chosen contacts according to mIdentity and mPage, both read from the hosting activity.
 * Depending on those values it shares text, files, links or channel messages, adds or removes
 * category members, invites to groups or broadcasts, or hands the selection back as an activity
 * result. onCreate reads page and identity, onCreateView creates the shared lists and wires the
 * action bar and search box, onActivityCreated seeds the selection from intent extras and attaches
 * the adapter, and onBraderaStarted calls getAllData. getAllData loads frequent contacts into
 * mlistRecently and fetches friends asynchronously through FetchFriendsCb into mFriends and
 * mFriendsSearchHelper. Searching refilters mFriendsSearchHelper into mFriends, and adapter events
 * write the current selection into mSelectedFriends; the lists are refilled in place with clear
 * and addAll rather than reassigned.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.BroadcastActivity;
import com.dornebex.activity.CategoryActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.adapter.CategoryDialogAdapter;
import com.dornebex.adapter.SelectFriendsAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.gallery.FullScreenPictureActivity;
import com.dornebex.gallery.GalleryPlayVideoActivity;
import com.dornebex.gallery.PathUtils;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchCategoryCallback;
import com.bradera.base.Callback.FetchLinkPreviewCallback;
import com.bradera.base.Callback.FetchUserCategoryCallback;
import com.bradera.base.Callback.UserFetchFriendsCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.model.FriendList;
import com.bradera.model.GalleryItem;
import com.bradera.model.Group;
import com.bradera.model.LinkPreview;
import com.bradera.model.Message;
import com.bradera.model.PictureSend;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.service.FrequentContactManager;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list fragment that applies the host's theme to its search box (IBaseThemeFragment) and
 * receives start and stop notifications from its mBradera instance (IBradera).
 */
public class SelectFriendsFragment extends ListFragment implements
        IBaseThemeFragment, IBradera
{
    static final String TAG = SelectFriendsFragment.class.getSimpleName();

    private CustomActionbarView mActionbar          = null;

    /**
     * Search box; every text change goes through limitListView.
     */
    EditText                    mEtSearch           = null;
    private ImageButton         mIbClear            = null;
    /**
     * Empty-state view, shown by setDfView when a friend fetch returns no users.
     */
    private RelativeLayout      mRlDfView           = null;
    /**
     * Bar holding mBtChangeList; it is made visible only for the share-style pages set up in
     * onCreateView.
     */
    private RelativeLayout      mRlChangeList       = null;
    private View                mVillusionBottomBar = null;
    /**
     * Switches the host to group selection and forwards the current share payload in a Bundle.
     */
    private Button              mBtChangeList       = null;
    private TextView            mTvSumFriend        = null;
    private TextView            mTvTitle            = null;

    /**
     * Created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy;
     * every server call in this class goes through it.
     */
    Bradera                      mBradera             = null;

    SelectFriendsAdapter        mAdapter            = null;
    /**
     * Rows currently shown in the main section of the list; it is cleared and refilled in place by
     * fetches and searches.
     */
    List<User>                  mFriends            = null;
    /**
     * Frequent contacts shown as a separate recent section; searching and category views empty it.
     */
    List<User>                  mlistRecently       = null;
    /**
     * Unfiltered copy of the last fetch result, used as the source for every search filter.
     */
    List<User>                  mFriendsSearchHelper= null;
    /**
     * The selection every action works on. activateBtnFunction replaces its contents, and
     * groupCreateTopic inserts the current user at its head.
     */
    List<User>                  mSelectedFriends    = null;
    /**
     * Users preselected from the intent's JSON id list by checkSelectedFriends; handed to the
     * adapter when it is constructed.
     */
    private List<User>          mSelectedFriendsId  = null;

    /**
     * Ids reported by the adapter through setRemovedId. Duplicates are kept here and dropped by
     * getRemovedId. The list is cleared whenever the category dialog is created.
     */
    List<String>                mRemovedId          = new ArrayList<String>();

    /**
     * The intent's "id" extra, used as the group id for invites and promotions and as the target
     * user for chatSendContacts.
     */
    String                      mId;
    /**
     * Group name for groupCreateTopic or category name for CategoryActivity, taken from the "name"
     * key in newInstance.
     */
    String                      mName               = "";
    private String              mImagePath          = "";

    /**
     * The intent's "identity" extra; it is only logged.
     */
    int                         mPreviousPage       = 0;

    /**
     * Select-all toggle state: when true, the next select-all click clears the adapter's
     * selection; when false it selects everything.
     */
    boolean                     mIsSelected         = false;
    
    /**
     * -1 until onCreate reads it from the host; decides the action-bar layout in onCreateView and
     * whether select-all and the title counter apply.
     */
    int                         mPage               = -1;

    /**
     * -1 until onCreate reads it from the host; chooses which branch onBtnActionActiveClicked and
     * onBtnCloseClicked run.
     */
    int                         mIdentity           = -1;

    /**
     * Read with Bundle.getInt in newInstance, so it is 0 when the bundle has no "category_id".
     */
    int                         mCategoryId         = -1;

    /**
     * mUri and mListUri are both read from the bundle's "data" key; the send methods build
     * mListUri from mUri when needed.
     */
    Uri                         mUri                = null;

    ArrayList<Uri>              mListUri            = null;
    /**
     * Identities 58 and 60 call startsWith on it without a null check, so it must be set for those
     * pages.
     */
    String                      mType               = null;
    /**
     * Text shared into the app; onBraderaStarted looks in it for a link to preview, and
     * shareTextMsg sends it.
     */
    String                      mSharedText         = null;
    /**
     * Share intent action; it decides what the change-list button forwards to the group page.
     */
    String                      mAction             = null;

    /**
     * Ids of the frequent contacts joined with "_", e.g. "a1_b2_"; built in getAllData and checked
     * by FetchFriendsCb with a substring test.
     */
    StringBuilder               mIdChains;

    /**
     * True while a category chosen in the dialog is shown; it makes an empty search keep the
     * category instead of reloading all friends.
     */
    private Boolean             mIsInCategory       = false;

    /**
     * Started in onResume and stopped in onStop; it is passed to the adapter for contact photos.
     */
    private UserPhotoLoader     mUserPhotoLoader    = null;

    private int                 mCountHelper        = 0;

    /**
     * Built in onActivityCreated and passed to the adapter, which reports selection changes
     * through it.
     */
    private SelectFriendAdapterEvent mAdapterEvent  = null;
    /**
     * Preview box for the first link found in mSharedText.
     */
    LinkPreviewLayout               mLinkPreview    = null;

    /**
     * Given to mLinkPreview for thumbnails; its cache uses the same ImageCacheParams as the photo
     * loader.
     */
    private ThumbnailLoader         mThumbnailLoader= null;

    /**
     * Callbacks the adapter uses to push selection, promotion, removal and select-all changes back
     * into this fragment.
     */
    public interface SelectFriendAdapterEvent {
        public void callBtnActionSelectFriend(List<User> selecteds);
        public void callPromoteSelectedFriend(User user);
        public void callPromoteSelectedFriend(User user, long promoted_id, String selectedId);
        public void setRemovedId(String categoryId);
        public void selectAll();
        public void unselectAll();
    }

    /**
     * Holds the fragment weakly, so a fetch still pending after the fragment is gone does not keep
     * it alive; onData then returns early.
     */
    public static class FetchFriendsCb implements UserFetchFriendsCallback
    {
        private WeakReference<ListFragment> mThisFragmentRef = null;

        public FetchFriendsCb(ListFragment thisFragment)
        {
            mThisFragmentRef = new WeakReference<ListFragment>(thisFragment);
        }

        @Override
        public void onData(List<User> userInfos)
        {
            Log.d(TAG,"masuk on data");
            // The cast means only a SelectFriendsFragment can be passed to the constructor,
            // although its parameter type is ListFragment.
            SelectFriendsFragment fragmentRef = (SelectFriendsFragment) mThisFragmentRef.get();
            if ( null == fragmentRef ) {
                Log.d(TAG, "FetchFriendsCb weak Ref is null");
                return;
            }

            // Identities 56 and 54 take every returned user, because getAllData builds mIdChains
            // only in its other branch.
            if(fragmentRef.mIdentity == 56 || fragmentRef.mIdentity == 54){
                Log.d(TAG,"Masuk not category "+ userInfos.size());
                fragmentRef.mFriends.addAll(userInfos);
            }else {
                // frequent contacts are already shown in the recent list
                for(User user : userInfos){
                    // A substring test against the "_"-joined frequent ids; a match is skipped
                    // because that user is already in mlistRecently.
                    if(fragmentRef.mIdChains.toString().contains(user.getId())){
                        continue;
                    }else {
                        fragmentRef.mFriends.add(user);
                    }

                }
            }
            // The helper keeps all returned users, frequent ones included, so a later search can
            // find frequent contacts in the main list.
            fragmentRef.mFriendsSearchHelper.clear();
            fragmentRef.mFriendsSearchHelper.addAll(userInfos);
            // The fetch delivers new User objects, so the selection marks are applied again by id.
            fragmentRef.checkSelectedFriend();
            if(fragmentRef.mPage != AlbusModelObject.PAGE_SELECT_CONTACT) {
                fragmentRef.activeSelectAllButton();
            }
                fragmentRef.mAdapter.setCategoryName(fragmentRef.getResources().getString(R.string.all_contacts));
                fragmentRef.mAdapter.notifyDataSetChanged();
            // Decided by the size of the fetch result, not by how many rows were added to
            // mFriends.
            fragmentRef.setDfView(userInfos.size() <= 0);
        }

        @Override
        public void onError()
        {
        }

        @Override
        public void onSuccess()
        {
        }
    }

    /**
     * Used only for the delayed hide of the link preview in getLinkPreview.
     */
    static Handler      mHandler        = new Handler();
    /**
     * Kept in a field so onBraderaStarted can cancel a pending run with removeCallbacks, which
     * needs the same Runnable instance.
     */
    private Runnable    mLinkPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            getLinkPreview();
        }
    };

    /**
     * Outside the excluded identities and pages, select-all is enabled exactly when mFriends has
     * rows; for the excluded ones the button is left as onCreateView set it.
     */
    final void activeSelectAllButton(){
        if(mIdentity != 36 && mIdentity != 58 &&
                mPage != AlbusModelObject.PAGE_SHARE_FIZZLINK && mPage != AlbusModelObject.PAGE_CREATE_GROUP &&
                mPage != AlbusModelObject.PAGE_SHARE_VIA_MULTIPLE && mPage != AlbusModelObject.PAGE_SELECT_GROUP_QRCODE){
            if(mFriends.size() > 0){
                mActionbar.setSelectAllButton(true);
            }else {
                mActionbar.setSelectAllButton(false);
            }
        }

    }

    /**
     * Returns RESULT_OK without data and closes the host.
     */
    final void backToGroupProfile(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * For each selected user, marks the first row in mFriends with the same id; only when none
     * matches is mlistRecently searched. An empty selection does nothing.
     */
    final void checkSelectedFriend(){
        if(mSelectedFriends.size() > 0){
            for(User user : mSelectedFriends){
                boolean isSelected = true;
                for(User user1 : mFriends){
                    if(user1.getId().equals(user.getId())){
                        user1.setSelected(true);
                        isSelected = false;
                        break;
                    }
                }
                if(isSelected){
                    for(User user1 : mlistRecently){
                        if(user1.getId().equals(user.getId())){
                            user1.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only for identities 20 and 54. It matches each id in the intent's "selected_friendid"
     * JSON array against the mFriends filled by editSelectedFriend.
     */
    private void checkSelectedFriends(){
        // Emptied first, so each call rebuilds the preselection from scratch.
        mSelectedFriendsId.clear();
        if(mIdentity == 20 || mIdentity == 54){
            String list = getActivity().getIntent().getStringExtra("selected_friendid");
            Log.d(TAG,"friend id = "+list);
            try {
                JSONArray jsonArray = new JSONArray(list);
                if(jsonArray.length() != 0){
                    for(int i=0;i<jsonArray.length();i++){
                        for(int y=0;y<mFriends.size();y++){
                            // The JSON element object is compared with equals against a String id,
                            // so only ids stored as JSON strings match.
                            if(jsonArray.get(i).equals(mFriends.get(y).getId())){
                                Log.d(TAG,"selected id from broadcast before = "+jsonArray.get(i).toString());
                                mFriends.get(y).setSelected(true);
                                mSelectedFriendsId.add(mFriends.get(y));
                            }else {
                                Log.d(TAG,"not selected id from broadcast before");
                            }
                        }
                    }

                    // Copies the matches into mSelectedFriends and shows their count in the action
                    // bar.
                    activateBtnFunction(mSelectedFriendsId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * mFriends is always emptied first. Ids that Bradera.matchFriendData cannot resolve are
     * dropped. A missing extra leaves the list empty, and malformed JSON keeps whatever was added
     * before the error.
     */
    private void editSelectedFriend(){
        // onActivityCreated runs this before checkSelectedFriends, which looks for the intent's
        // ids in the list built here.
        mFriends.clear();
        String list = getActivity().getIntent().getStringExtra("selected_friendid");
        Log.d(TAG,"edit selected friend value : "+list);
        if(list != null){
            try {
                JSONArray jsonArray = new JSONArray(list);
                if(jsonArray.length() != 0){
                    for(int i=0;i<jsonArray.length();i++){
                        User selected = Bradera.matchFriendData(jsonArray.get(i).toString());
                        if(selected!=null){
                            mFriends.add(selected);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds viewer items for the shared media. A non-null mUri replaces mListUri with a
     * one-element list; with neither set, the list is empty. URIs that do not resolve to a path
     * are dropped, and the title is the text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives
     * "a.jpg". The result is empty rather than null when nothing resolves.
     */
    private ArrayList getGalleryItems() {
        ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
        if(mUri != null || mListUri == null) {
            mListUri = new ArrayList<Uri>();
            if(mUri != null) {
                mListUri.add(mUri);
            }
        }

        for(Uri listUri : mListUri) {
            Log.e("Path",listUri.toString());
            Uri galleryUri = getRealPathFromContentUri(getActivity(),listUri);
            if(galleryUri != null && galleryUri.toString().length() != 0) {
                Log.e("After Path", String.valueOf(galleryUri));
                String fullFileName = galleryUri.getPath();
                String galleryTitle =  fullFileName.substring(fullFileName.lastIndexOf('/')+1);
                galleryItems.add(new GalleryItem(galleryTitle, galleryUri.toString()));
            }
        }
        return galleryItems;
    }

    /**
     * Run by mLinkPreviewRunnable. It asks mBradera for the preview of the stored link and, when
     * the result has a non-empty title, shows it for 3000 ms before hiding it again.
     */
    final void getLinkPreview() {
        Log.d(TAG, "getLinkPreview:" + mLinkPreview.getLink());
        if (mBradera != null) {
            mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new FetchLinkPreviewCallback() {
                @Override
                public void onData(LinkPreview data) {
                    Log.d(TAG, "onData:" + data.getLinkTitle() + " " + data.getLinkAuthor() + " " + data.getLinkThumbURI());

                    // The result arrives asynchronously and may come after the fragment has left
                    // its activity, so nothing is drawn then.
                    if (getActivity() == null) {
                        Log.d(TAG, "getLinkPreview UI NOT Exists RETURN WAE!!!");
                        return;
                    }
                    if (!data.getLinkTitle().isEmpty()) {
                        mLinkPreview.setContent(data);
                        mLinkPreview.showPreview(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLinkPreview.showPreview(false);
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Unlike getGalleryItems, mUri is used only when mListUri is null, so a set list takes
     * precedence. Each resolved path becomes a PictureSend with an empty second argument;
     * unresolved ones are skipped.
     */
    private ArrayList getPictureSends() {
        ArrayList<PictureSend> pictureSends = new ArrayList<PictureSend>();

        if(mUri != null && mListUri == null) {
            mListUri = new ArrayList<Uri>();
            mListUri.add(mUri);
        }

        for(Uri listUri : mListUri) {
            Uri pictureSendUri = getRealPathFromContentUri(getActivity(),listUri);
            if(pictureSendUri != null && pictureSendUri.toString().length() != 0) {
                pictureSends.add(new PictureSend(pictureSendUri.toString(),""));
            }
        }

        return pictureSends;
    }

    /**
     * Resolves a content URI to a file path through PathUtils and parses it back into a Uri; a
     * null or empty path yields null, which the callers skip.
     */
    private static Uri getRealPathFromContentUri(Context context, Uri contentUri)
    {
        Log.d(TAG, "Received: " + contentUri.toString());

        String data;
        data = PathUtils.getPath(context, contentUri);
        Log.e("EndPath", "" + data);
        if (data != null && data.length()>0) {
            return Uri.parse(data);
        }

        return null;
    }

    /**
     * Copies the bundle values straight into fields of a new instance. Missing string keys leave
     * null, and a missing "category_id" gives 0.
     */
    public static SelectFriendsFragment newInstance(Bundle bundle)
    {
        SelectFriendsFragment sf = new SelectFriendsFragment();
        sf.mName        = bundle.getString("name");
        sf.mImagePath   = bundle.getString("image");
        sf.mCategoryId = bundle.getInt("category_id");
        sf.mUri = (Uri) bundle.getParcelable("data");
        Log.d(TAG, "... Uri:" + sf.mUri);
        sf.mListUri = bundle.getParcelableArrayList("data");
        sf.mType = bundle.getString("type");
        sf.mSharedText = bundle.getString("text");
        sf.mAction = bundle.getString("action");

        return sf;
    }

    /**
     * Text-only shares go to shareTextMsg, which closes the host itself. Media shares start
     * AlbusMainActivity with one FriendList per selected user and the resolved pictures. The host
     * is then finished, including when there is neither media nor text.
     */
    final void sendToCafizHome() {
        if (mUri == null && mListUri == null) {
            if (mSharedText != null) {
                shareTextMsg();
                return;
            } else {
                Log.d(TAG, "send video to user - directory null");
            }
        } else {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ArrayList<PictureSend> pictureSends = getPictureSends();
            if (pictureSends == null) {
                return;
            }
            Log.d(TAG, "send video to user - directory not null");

            ArrayList<FriendList> friendListToSends = new ArrayList<FriendList>();
            FriendList flDummy = null;

            for (User user : mSelectedFriends) {
                String id           = user.getId();
                String name         = user.getName();
                String status       = user.getStatus();
                boolean isOfficial  = user.isOfficial();
                int unreadCount     = user.getUnreadCount();
                boolean isSuggest   = user.isSuggestion();
                flDummy = new FriendList(id, name, status, isOfficial, unreadCount, isSuggest);
                friendListToSends.add(flDummy);
            }

            Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
            intent.putExtra("Previous Full Screen", "FullScreenActivity");
            intent.putExtra("FullScreenActivity_Users", true);
            intent.putParcelableArrayListExtra("FullScreenActivity_Users List", friendListToSends);
            intent.putParcelableArrayListExtra("FullScreenActivity_Pictures", pictureSends);
            getActivity().startActivity(intent);
        }

        getActivity().finish();
    }

    /**
     * Sends each shared file to the first selected friend only, then opens that friend's chat; it
     * needs at least one selected friend. Text with no media goes to shareTextMsg instead.
     */
    final void sendToChatRoom() {

        // One Message object is reused across all URIs; its file path and attachment type are
        // overwritten on each pass.
        Message sharedMessage = null;
        sharedMessage = new Message();
        Log.d(TAG, "Uri: " + mUri);
        Log.d(TAG, "SharedText: " + mSharedText);

        if (mUri != null || mListUri != null) {
            if (mListUri == null) {
                mListUri = new ArrayList<Uri>();
                mListUri.add(mUri);
            }

            for (Uri listUri : mListUri) {
                String path = MediaFilePath.getPath(getActivity(), listUri);
                sharedMessage.setDataFilePath(path);

                String chatType = "data";
                int attacType = 4;

                // File type code 6 maps to "video" with attachment type 3, 3 to "voice" with 5, 2
                // to "audio" with 8, and any other code stays "data" with 4.
                int mimeTypeInt = Utils.getFileTypeFromPath(path);

                switch (mimeTypeInt) {
                    case 6:
                        chatType = "video";
                        attacType = 3;
                        break;
                    case 3:
                        chatType = "voice";
                        attacType = 5;
                        break;
                    case 2:
                        chatType = "audio";
                        attacType = 8;
                        break;
                    default:
                        break;
                }

                sharedMessage.setAttacType(attacType);

                // A path that does not exist on disk shows an error toast and closes the host
                // before anything else is sent.
                if (!(new File(path).exists())) {
                    Log.e(TAG, "Operation not supported");
                    AlbusUtils.setToastView(getActivity(), getString(R.string.error_share_media_format_unregistered));
                    getActivity().finish();

                    return;
                }
                final boolean isOneFriendSelected = (mSelectedFriends.size() == 1);
                final String chatTypeFinal = chatType;
                Log.d(TAG, "sendViaExternalAppsToFriend: pathFile: " + path + " " + isOneFriendSelected + " " + mSelectedFriends.size());

                mCountHelper = 0;
                mBradera.chatSendAttachedMessage(mSelectedFriends.get(0), sharedMessage, chatTypeFinal, getActivity(), new Callback() {

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Success Send Attached Message:" + path);
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "Error Send Attached Message!");
                    }
                });
            }

            ((SendsToActivity) getActivity()).startChatGroupActivity(1, mSelectedFriends.get(0), null);
        }

        else if(mSharedText != null) {
            shareTextMsg();
            return;
        }
        getActivity().finish();
    }

    /**
     * Sends the same message to each selected user; failures are only logged and do not stop the
     * loop.
     */
    private void sendToMultiFriend(Message msg){
        for (User user : mSelectedFriends) {
            mBradera.chatSendMessage(user, msg, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.d(TAG, "Error Send Attached Message!");
                }
            });
        }
    }
    /**
     * Hands the shared media and the selected friends to a full-screen viewer instead of sending
     * directly. A "video/" MIME type opens the video player, and any other type opens the picture
     * viewer. identityFrom is passed under both "gallery_pageid" and "gallery_person id". The host
     * is finished in every branch.
     */
    final void sendToViewer(int identityFrom) {
        ArrayList<GalleryItem> items = getGalleryItems();
        if (items != null) {
            if (items.size() > 0) {
                Intent itFullScreen;
                if (mType.startsWith("video/")) {
                    itFullScreen = new Intent(getActivity(), GalleryPlayVideoActivity.class);
                } else {
                    itFullScreen = new Intent(getActivity(), FullScreenPictureActivity.class);
                }
                itFullScreen.putExtra("gallery_pageid", identityFrom);
                ArrayList<FriendList> friendListSelected = new ArrayList<FriendList>();
                FriendList flDummy = null;

                for (User user : mSelectedFriends) {
                    String id           = user.getId();
                    String name         = user.getName();
                    String status       = user.getStatus();
                    boolean isOfficial  = user.isOfficial();
                    int unreadCount     = user.getUnreadCount();
                    boolean isSuggest   = user.isSuggestion();
                    flDummy = new FriendList(id, name, status, isOfficial, unreadCount, isSuggest);
                    friendListSelected.add(flDummy);
                }

                if (mType.startsWith("video/")) {
                    Log.d(TAG, "friend size: " + friendListSelected.size());
                }
                itFullScreen.putParcelableArrayListExtra("gallery_items", items);
                itFullScreen.putParcelableArrayListExtra("gallery_users_selected", friendListSelected);
                itFullScreen.putExtra("gallery_person id", identityFrom);
                itFullScreen.putExtra("gallery_chosen_identity", 1);

                getActivity().startActivity(itFullScreen);
            } else {
                Toast.makeText(getActivity(), "Media failed to load", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "No media shared", Toast.LENGTH_SHORT).show();
        }
        getActivity().finish();
    }

    /**
     * Adds every selected id to mCategoryId, passing the id twice, then opens CategoryActivity for
     * that category. Both callbacks are empty, so the screen changes without waiting for the
     * result.
     */
    final void setFirstSelectedriendToCategory(){
        String[] selectedfriend = new String[mSelectedFriends.size()];
        for(int i=0;i<mSelectedFriends.size();i++){
            selectedfriend[i] = mSelectedFriends.get(i).getId();
        }
        mBradera.addCategoryMultiple(mCategoryId,mCategoryId,selectedfriend, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        Intent intent = new Intent(getActivity(),CategoryActivity.class);
        intent.putExtra("name",mName);
        intent.putExtra("id",mCategoryId);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Removes the de-duplicated removed ids first and then adds the selected ids. Either call is
     * skipped when its array is empty, both run without a callback, and the host finishes right
     * away.
     */
    final void setSelectedriendToCategory(){
        String[] selectedfriend = new String[mSelectedFriends.size()];
        for(int i=0;i<mSelectedFriends.size();i++){
            selectedfriend[i] = mSelectedFriends.get(i).getId();
        }

        // getRemovedId builds a new de-duplicated list on each call; mRemovedId [a, b, a] yields
        // [a, b], so the size and the elements read below agree.
        String[] removedfriend = new String[getRemovedId().size()];

        for(int i=0;i<getRemovedId().size();i++){
            removedfriend[i] = (String) getRemovedId().get(i);
        }


        if(removedfriend.length > 0) {
            mBradera.deleteFromCategoryMultiple(mCategoryId, removedfriend, null);
        }
        if(selectedfriend.length > 0){
            mBradera.addCategoryMultiple(mCategoryId, mCategoryId, selectedfriend, null);
        }
        getActivity().finish();
    }

    /**
     * Runs only when the intent's "isofficial" extra is true; otherwise an error toast is shown.
     * The intent's EXTRA_TEXT is sent as plain text to each selected user. The success toast is
     * shown as soon as the sends are issued, not after their callbacks, and the host finishes in
     * both cases.
     */
    final void shareChannelMessageToFriends() {
        boolean isofficial = getActivity().getIntent().getBooleanExtra("isofficial", false);
        Log.d(TAG, "... shareChannelMessageToFriends:" + isofficial);

        if (isofficial == false) {
            Log.d(TAG, "... shareChannelMessageToFriends: FLAG FALSE");

            AlbusUtils.setToastView(getActivity(), getString(R.string.text_error_cannot_share_to_contacts));
        } else {
            String msg = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);
            Log.d(TAG, "... shareChannelMessageToFriends internal as text:" + msg);

            Message sharedMessage = new Message();
            sharedMessage.setText(msg);

            for (User user : mSelectedFriends) {
                mBradera.chatSendMessage(user, sharedMessage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "Error Send Attached Message!");
                    }
                });
            }

            AlbusUtils.setToastView(getActivity(), getString(R.string.msg_share_to_friends));
        }
        getActivity().finish();
    }

    /**
     * The link comes from the "slinkuri" extra or, failing that, from the "simplelink" field of
     * EXTRA_TEXT parsed as JSON. A parse failure leaves it as it was. A known link is shared with
     * shareFizzlink; otherwise shareAndSaveFizzlink is used. Each success shows a toast and
     * finishes the host, so with several friends the first success ends the screen.
     */
    final void shareFizzlinkToFriends() {
        String fizzlink = getActivity().getIntent().getStringExtra("slinkuri");
        String sharedMessage = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);

        if (fizzlink == null || fizzlink.equals("")) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(sharedMessage);
                fizzlink = obj.getString("simplelink");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i=0; i<mSelectedFriends.size(); i++) {
            String friendpin = mSelectedFriends.get(i).getId();
            Log.d(TAG, "fizzlink:" + fizzlink);
            if (fizzlink != null && fizzlink.compareTo("") != 0) {
                Log.d(TAG, "share fizzlink msg(1):" + sharedMessage);
                mBradera.shareFizzlink(friendpin, sharedMessage, new Callback() {
                    @Override
                    public void onSuccess() {
                        AlbusUtils.setToastView(getActivity(), getString(R.string.msg_share_link));
                        getActivity().finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                Log.d(TAG, "friendpin:" + friendpin);
                Log.d(TAG, "share fizzlink msg(2):" + sharedMessage);
                mBradera.shareAndSaveFizzlink(getActivity(), friendpin, sharedMessage, new Callback() {
                    @Override
                    public void onSuccess() {
                        AlbusUtils.setToastView(getActivity(), getString(R.string.msg_share_link));
                        getActivity().finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * Sends mSharedText to every selected user. With more than one selected the host returns to
     * the main activity; with one it opens that friend's chat. The size check and get(0) mean at
     * least one friend must be selected.
     */
    private void shareTextMsg() {
        // for sharing message with text only (no attached file)
        Message sharedMessage = new Message();
        sharedMessage.setText(mSharedText);

        sendToMultiFriend(sharedMessage);

        if (mSelectedFriends.size() > 1) {
            ((SendsToActivity) getActivity()).startMainActivity(1);
            getActivity().finish();
        } else {
            ((SendsToActivity) getActivity()).startChatGroupActivity(1, mSelectedFriends.get(0), null);
        }

        getActivity().finish();
    }

    /**
     * Does nothing on PAGE_SELECT_CONTACT. Otherwise it replaces mSelectedFriends with the given
     * users and puts their count in the title, e.g. three users show "3"; an empty list
     * deactivates the action button and blanks the title.
     */
    public void activateBtnFunction(List<User> selected){
        Log.d(TAG,"set selected friend value to action bar : "+selected.size());
        if(mPage != AlbusModelObject.PAGE_SELECT_CONTACT){
            // Cleared before the copy, so passing mSelectedFriends itself would leave it empty.
            mSelectedFriends.clear();
            if(selected != null && selected.size() > 0){
                mActionbar.setOnActionBtnActivated();
                mActionbar.setTitle(selected.size()+"");
                mSelectedFriends.addAll(selected);
            }else {
                mActionbar.setOnActionBtnDeactivated();
                mActionbar.setTitle("");
            }
        }
    }
    /**
     * Joins the selected ids with "," and the names with ", ": users a (Ann) and b (Bo) give "a,b"
     * and "Ann, Bo". The host must be a CustomActionBarPageActivity, which supplies the broadcast
     * id.
     */
    public void addBroadcastMember(){
        String selectedfriend = "";
        String selectedfriendName = "";
        String broadcastId = ((CustomActionBarPageActivity) getActivity()).getId();
        int count = 0;
        for(User user : mSelectedFriends){
            if(count != mSelectedFriends.size()-1){
                selectedfriend += user.getId() + ",";
                selectedfriendName += user.getName() + ", ";
            }else{
                selectedfriend += user.getId();
                selectedfriendName += user.getName();

            }
            count++;
        }
        mBradera.broadcastAddMember(broadcastId, selectedfriend, selectedfriendName, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Invite Friends");
            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Invite Friends");
            }
        });

    }

    @Override
    public void applyTheme()
    {
        ((BaseThemeActivity) getActivity()).applyEditText(mEtSearch);
    }

    /**
     * Sends the selected users as contacts to the user with id mId. Only on success does the host
     * return RESULT_OK with its own intent and finish; errors are only logged.
     */
    public void chatSendContacts(){
        User user = new User(mId);
        mBradera.chatSendContacts(user, mSelectedFriends, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Send Contact Friends:"+mId);
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Send Contact Friends");
            }
        });
    }

    /**
     * Sends the given user as a "contact" comment attached to selectedId and promoteId; on success
     * returns RESULT_OK and finishes.
     */
    public void commentPromoteFriend(User user, long promoteId, String selectedId){
        mBradera.sendAttachedComment(selectedId,user.getId(),promoteId,"contact","",getActivity(), new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Promote Friend");
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Promote Friend");
            }
        });
    }

    /**
     * Both branches empty the visible lists and then start an asynchronous fetch whose results
     * FetchFriendsCb appends. Identities 56 and 54 fetch friends not in mCategoryId. Other
     * identities first load frequent contacts into mlistRecently and build mIdChains, which must
     * exist before the fetch returns.
     */
    public void getAllData(){
        if(mIdentity == 56 || mIdentity == 54){
            Log.d(TAG,"Masuk block category");
            mFriends.clear();
            mlistRecently.clear();
            mBradera.FetchFriendNotOnThisCategory(mCategoryId,new FetchFriendsCb(this));
        }else {
            mFriends.clear();
            mlistRecently.clear();
            List<User> frequent = new FrequentContactManager(getActivity())
                    .getFrequentContacts();

            mIdChains = new StringBuilder();
            for(User user : frequent){
                mIdChains.append( user.getId() + "_");
            }

            mlistRecently.addAll(frequent);
            frequent.clear();
            mBradera.userFetchFriends(new FetchFriendsCb(this));
        }

    }

    /**
     * Order-preserving de-duplication: HashSet.add returns false for an item already seen, so only
     * the first occurrence is kept.
     */
    public List getRemovedId(){
        Log.d(TAG,"removed category : "+ mRemovedId);
        List newList = new ArrayList();
        Set set = new HashSet();

        for (Object item: mRemovedId) {
            if (set.add(item))
                newList.add(item);
        }

        return newList;
    }

    /**
     * Creates a group named mName with the selected users plus the current user as members. Type 1
     * is used when the "open_group" extra is true or absent, and 2 otherwise. On success it
     * returns RESULT_OK, finishes and records a tracking event.
     */
    public void groupCreateTopic(){
        Group group;

        group = new Group();

        group.setName(mName);
        group.setNotes(getActivity().getResources().getString(R.string.notes));
        final boolean isOpen_group = getActivity().getIntent().getBooleanExtra("open_group", true);
        if (isOpen_group) {
            group.setType(1);
        } else {
            group.setType(2);
        }
        User user = mBradera.getUser();

        // Inserted at index 0 of the shared selection, so a second call would add the current user
        // again.
        mSelectedFriends.add(0, user);

        group.setMembers(mSelectedFriends);
        group.setImagePath(mImagePath);
        mBradera.groupCreateTopic(group, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Create Topic:"+ isOpen_group +" "+mName);
                Log.d(TAG,"~~~ Identity Page ~~~" + mPreviousPage);

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                // track activity of create open group topic
                ((BraderaMainApp)getActivity().getApplication()).TrackEvent(10, 5, 27, CatfishService.getUserPIN());

            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Create Topic");
            }
        });
    }

    /**
     * Invites the selected users to group mId. Callers finish the host right after calling it,
     * without waiting for the callback.
     */
    public void groupInviteFriends(){
        Group group = new Group(mId);
        group.setMembers(mSelectedFriends);
        Log.d(TAG,"~~~ asd ~~~" + group.getName());
        mBradera.groupInviteConference(group,new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Invite Friends");
            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Invite Friends");
            }
        });
    }

    /**
     * Promotes one user in group mId; only on success does the host return RESULT_OK with its own
     * intent and finish.
     */
    public void groupPromoteFriend(User user){
        Group group = new Group(mId);
        mBradera.groupPromoteFriend(group, user, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"Success Promote Friend");
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onError() {
                Log.d(TAG,"Fail Promote Friend");
            }
        });
    }

    /**
     * When the key shrinks or any of it is replaced ("down"), the full list is restored
     * before filtering, because the previous filter had narrowed it. An empty key outside a
     * category reloads everything from the server and returns. An empty key inside a category
     * falls through and shows the whole category, since every non-empty name contains "".
     */
    public void limitListView(String key, boolean down){
        if (key.length() > 0){

            if(down){
                mFriends.clear();
                mlistRecently.clear();
                mFriends.addAll(mFriendsSearchHelper);

            }
        }
        else {
            if(!mIsInCategory){
                getAllData();
                return;
            }

        }
        // showDataInListView refills mFriends from mFriendsSearchHelper before filtering, so the
        // filter runs against the last fetched list whatever down was.
        showDataInListView(key);
    }

    /**
     * editSelectedFriend must run before checkSelectedFriends, and both need the lists that
     * onCreateView created. The adapter is then built over those same list objects, which is why
     * later code refills them in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        editSelectedFriend();
        checkSelectedFriends();

        mAdapterEvent = new SelectFriendAdapterEvent()
        {
            @Override
            public void callBtnActionSelectFriend(List<User> selecteds)
            {
                Log.d(TAG, ":: callBtnActionSelectFriend:" + selecteds.size());
                activateBtnFunction(selecteds);
            }

            @Override
            public void callPromoteSelectedFriend(User user)
            {
                Log.d(TAG, ":: callPromoteSelectedFriend:" + user.getName());

                groupPromoteFriend(user);
            }

            @Override
            public void callPromoteSelectedFriend(User user, long promoted_id, String selectedId)
            {
                Log.d(TAG, ":: callPromoteSelectedFriend:" + user.getName() + " " + promoted_id + " " + selectedId);

                commentPromoteFriend(user, promoted_id, selectedId);
            }

            // Collected ids are later removed from the category by setSelectedriendToCategory.
            @Override
            public void setRemovedId(String categoryId){
                Log.d(TAG, ":: setRemovedId:" + categoryId);

                setRemovedID(categoryId);
            }

            @Override
            public void selectAll(){
                Log.d(TAG,":: selectAll");
                // setSelect leaves mIsSelected false and setUnselect below leaves it true, which
                // decides what the next select-all click does.
                setSelect();
            }

            @Override
            public void unselectAll(){
                Log.d(TAG,":: unselectAll");
                setUnselect();
            }
        };

        mAdapter = new SelectFriendsAdapter(getActivity(), mFriends,mlistRecently, mSelectedFriendsId, mUserPhotoLoader, mAdapterEvent);
        setListAdapter(mAdapter);
    }

    /**
     * Called once mBradera has started. When shared text holds a link that differs from the stored
     * one and the preview may show, the link is stored, the preview hidden and a fetch scheduled
     * after LINK_PREVIEW_DELAY_DURATION, but only when a network is available. The contact lists
     * are reloaded on every start.
     */
    @Override
    public void onBraderaStarted(){
        if (mSharedText != null) {
            final String msg = AlbusUtils.removeUnecessaryHtmlTag(mSharedText);
            String link = LinkViewUtils.getFirstLinkCapture(msg);
            Log.d(TAG,"~~~ captured URL ~~~ "+link+" | "+mLinkPreview.getLink());
            // Cancels any fetch still pending from an earlier start, so only the latest link is
            // fetched.
            mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);
            if (!link.isEmpty() && !mLinkPreview.getLink().equals(link) && mLinkPreview.toShowing()) {
                mLinkPreview.setLink(link);
                mLinkPreview.showPreview(false);
                if (AlbusUtils.isNetworkAvailable(getActivity())) {
                    mLinkPreview.getHandler().postDelayed(mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
                }
            } else {
                // Hides a preview that belongs to a different link, including when no link was
                // found.
                if (!mLinkPreview.getLink().equals(link)) mLinkPreview.showPreview(false);
            }
        }
        getAllData();
    }

    @Override
    public void onBraderaStopped() {}

    /**
     * The host must be a SendsToActivity or a CustomActionBarPageActivity; any other host fails on
     * the cast. The image cache is memory-only, sized at one eighth of Utils.getMaxMemory().
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBradera = new Bradera(getActivity(), this);

        if (getActivity() instanceof SendsToActivity) {
            mPage = ((SendsToActivity) getActivity()).getPage();
            mIdentity = ((SendsToActivity) getActivity()).getIdentity();
        }else {
            mPage = ((CustomActionBarPageActivity) getActivity()).getPage();
            mIdentity = ((CustomActionBarPageActivity) getActivity()).getIdentity();
        }

        mId = getActivity().getIntent().getStringExtra("id");
        mPreviousPage = getActivity().getIntent().getIntExtra("identity",0);

        Log.d(TAG,"~~~onCreate:" + mId + " " + mIdentity + " " + mPage);

        final ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams("");
        imageCacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        imageCacheParams.diskCacheEnabled = false;

        mUserPhotoLoader = new UserPhotoLoader(getActivity(), imageCacheParams);

        mThumbnailLoader = new ThumbnailLoader(getActivity());
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(getActivity(), imageCacheParams));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v;
        v = inflater.inflate(R.layout.fragment_select_friends, container, false);

        // KitKat and later follow the locale's layout direction, JellyBean MR1 up to KitKat is
        // forced to left-to-right, and older versions keep the default.
        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mIbClear            = (ImageButton)     v.findViewById(R.id.ib_clean_text);
        mEtSearch           = (EditText)        v.findViewById(R.id.et_search);
        mRlDfView           = (RelativeLayout)  v.findViewById(R.id.df_view);
        mRlChangeList       = (RelativeLayout)  v.findViewById(R.id.rl_change_list);
        mVillusionBottomBar = v.findViewById(R.id.villusion_bottom_bar);
        mBtChangeList       = (Button) v.findViewById(R.id.bt_change_list);
        mBtChangeList.setEnabled(true);
        mBtChangeList.setTextColor(getResources().getInteger(R.color.text_header_banner));
        mBtChangeList.setBackgroundColor(getResources().getInteger(R.color.bg_button));
        // Always sets "page" to PAGE_SELECT_GROUP and then overrides it with
        // PAGE_SELECT_GROUP_FOR_SHARE_VIA when a share action exists. ACTION_SEND forwards the
        // single URI and text, and ACTION_SEND_MULTIPLE forwards the URI list. The host must be a
        // SendsToActivity.
        mBtChangeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"button change to list group");
                Bundle info = new Bundle();
                info.putInt("page", AlbusModelObject.PAGE_SELECT_GROUP);
                info.putInt("identity", mIdentity);
                Intent intent = getActivity().getIntent();
                String msg = intent.getStringExtra(Intent.EXTRA_TEXT);
                boolean slink = intent.getBooleanExtra("slink", false);
                String link = intent.getStringExtra("slinkuri");
                Log.d(TAG, "msg:" + msg + ", action:" + mAction);
                if(mAction != null) {
                    info.putInt("page", AlbusModelObject.PAGE_SELECT_GROUP_FOR_SHARE_VIA);
                    if (mAction.compareTo(Intent.ACTION_SEND) == 0) {
                        info.putParcelable("data", mUri);
                        Log.d(TAG, "sharedtext:" + mSharedText);
                        info.putString("text", mSharedText);
                    } else if (mAction.compareTo(Intent.ACTION_SEND_MULTIPLE) == 0) {
                        Log.d(TAG, "Intent.ACTION_SEND_MULTIPLE");
                        info.putParcelableArrayList("data", mListUri);
                    }
                    info.putString("action", mAction);
                }
                info.putString("type", mType);
                info.putString(Intent.EXTRA_TEXT, msg);
                info.putBoolean("slink", slink);
                info.putString("slinkuri", link);
                ((SendsToActivity) getActivity()).replaceToGroupFragment(info);
            }
        });
        mActionbar = (CustomActionbarView) v.findViewById(R.id.ac_actionbar);

        // Dispatches the confirm button on mIdentity. Most branches finish the host themselves,
        // and some finish it before their server call has reported back.
        mActionbar.setOnActionbarButtonClickListener(new OnActionbarButtonClicked()
        {
            @Override
            public void onBtnActionActiveClicked()
            {
                Log.d(TAG, "mIdentity:" + mIdentity);
                switch (mIdentity) {
                    case 36:
                        chatSendContacts();
                        break;
                    case 56:
                        setFirstSelectedriendToCategory();
                        break;
                    case 54:
                        setSelectedriendToCategory();
                        break;
                    case 7:
                        // The invite is only started; backToGroupProfile closes the screen without
                        // waiting for its callback.
                        groupInviteFriends();
                        backToGroupProfile();
                        break;
                    case 72:
                        Log.d(TAG,"PAGE_BROADCAST_INVITE");
                        addBroadcastMember();
                        Intent intentBroadcast = new Intent();
                        // The result carries only the number of selected users.
                        intentBroadcast.putExtra("result", mSelectedFriends.size());
                        getActivity().setResult(Activity.RESULT_OK, intentBroadcast);
                        getActivity().finish();
                        break;
                    case 20: {
                        // Identity 20 hands the adapter's selection back to the caller as strings
                        // under "selected_friend" and "selected_friendid"; checkSelectedFriends
                        // reads that same id extra when the page opens again.
                        Log.d(TAG,"bring back selected friend to broadcast : "+ mAdapter.getSelectionId().toString());
                        Intent intentBroadcastEdit = getActivity().getIntent();
                        intentBroadcastEdit.putExtra("selected_friend", mAdapter.getSelectionName().toString());
                        intentBroadcastEdit.putExtra("selected_friendid", mAdapter.getSelectionId().toString());
                        getActivity().setResult(Activity.RESULT_OK, intentBroadcastEdit);
                        getActivity().finish();
                        break;
                    }
                    case 70:
                        Log.d(TAG, "PAGE_SHARE_PROFILE_PIC");
                        // More than one selection goes to the home screen with all of them; one or
                        // none goes to sendToChatRoom.
                        if (mSelectedFriends.size() > 1) {
                            Log.d(TAG, "SHARE_VIA_MULTIPLE to home");
                            sendToCafizHome();
                        } else {
                            Log.d(TAG, "SHARE_VIA_MULTIPLE to room");
                            sendToChatRoom();
                        }
                        break;
                    case 58:
                        Log.d(TAG, "SHARE_VIA");
                        // Image and video shares go to the viewer whatever the selection count;
                        // other types split on the count as above.
                        if (mType.startsWith("image/") || mType.startsWith("video/")) {
                            Log.d(TAG, "SHARE_VIA image/video");
                            sendToViewer(58);
                        } else {
                            if (mSelectedFriends.size() > 1) {
                                Log.d(TAG, "SHARE_VIA to home");
                                sendToCafizHome();
                            } else {
                                Log.d(TAG, "SHARE_VIA to room");
                                sendToChatRoom();
                            }
                        }
                        break;
                    case 60:
                        Log.d(TAG, "SHARE_VIA_MULTIPLE");
                        // Unlike identity 58, only images go to the viewer here.
                        if (mType.startsWith("image/")) {
                            Log.d(TAG, "SHARE_VIA_MULTIPLE image");
                            sendToViewer(60);
                        } else {
                            if (mSelectedFriends.size() > 1) {
                                Log.d(TAG, "SHARE_VIA_MULTIPLE to home");
                                sendToCafizHome();
                            } else {
                                Log.d(TAG, "SHARE_VIA_MULTIPLE to room");
                                sendToChatRoom();
                            }
                        }
                        break;
                    case 12:
                        groupCreateTopic();
                        break;
                    case 13:
                        Log.d(TAG,"upload group pp success");
                        groupInviteFriends();
                        Intent intentGroupProfile= new Intent();
                        intentGroupProfile.putExtra("result", mSelectedFriends.size());
                        getActivity().setResult(Activity.RESULT_OK, intentGroupProfile);
                        getActivity().finish();
                        break;
                    case 44:
                        sendFileToMultiFriend();

                        break;
                    case 42:
                        sendShareToFriend();
                        break;
                    case 41:
                        sendShareToFriendStatus();
                        break;
                    case 51:
                        shareFizzlinkToFriends();
                        break;
                    case 73:
                        shareChannelMessageToFriends();
                        break;
                    default:
                        // Any other identity opens BroadcastActivity with the adapter's selection,
                        // reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
                        Intent intentBroadcast_ = new Intent(getActivity(), BroadcastActivity.class);
                        intentBroadcast_.putExtra("selected_friend", mAdapter.getSelectionName().toString());
                        intentBroadcast_.putExtra("selected_friendid", mAdapter.getSelectionId().toString());
                        intentBroadcast_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().finish();
                        getActivity().startActivityForResult(intentBroadcast_, 20);
                        break;
                }
            }

            @Override
            public void onBtnCloseClicked()
            {
                // Identity 7 returns RESULT_OK to the group profile, and 56 reopens
                // CategoryActivity for the same category; everything else just finishes.
                switch (mIdentity) {
                    case 7:
                        Log.d(TAG,"back from invite");
                        backToGroupProfile();
                        break;
                    case 56:
                        Intent intentCategoryEdit = new Intent(getActivity(),CategoryActivity.class);
                        intentCategoryEdit.putExtra("name",mName);
                        intentCategoryEdit.putExtra("id",mCategoryId);
                        startActivity(intentCategoryEdit);
                        getActivity().finish();
                        break;
                    default:
                        getActivity().finish();
                        break;
                }
            }
        });

        mActionbar.setOnActionbarMenuButtonClickListener(new CustomActionbarView.OnActionbarMenuButtonClicked()
        {
            @Override
            public void onBtnCategoryClicked()
            {
                // The dialog id 51 is passed both in the bundle and to showDialog;
                // ListCategoryDialog fills the dialog's list.
                Bundle info = new Bundle();
                info.putInt("dialog", 51);

                AlbusDialog.showDialog(51, new ListCategoryDialog(SelectFriendsFragment.this),
                        getActivity(), info, getActivity().getSupportFragmentManager());
            }

            @Override
            public void onBtnSelectAllClicked()
            {
                // Flips the selection through the adapter and inverts mIsSelected, so repeated
                // clicks alternate between select all and clear.
                if(mIsSelected){
                    mAdapter.removeAllSelected();
                    mIsSelected = !mIsSelected;
                }else {
                    mAdapter.setAllSelected();
                    mIsSelected = !mIsSelected;
                }
            }
        });
        // initialize actionbar view
        if (mPage == AlbusModelObject.PAGE_GROUP_INVITE) {
            mActionbar.setButtonInvite();
        } else if (mPage == AlbusModelObject.PAGE_CREATE_GROUP) {
            mActionbar.setButtonInvite();
            mActionbar.setSelectAllButton(false);
        } else if (mPage == AlbusModelObject.PAGE_SHARE_FIZZLINK
                || mIdentity == 58
                || mIdentity == 67
                || mIdentity == 44) {
            mActionbar.setButtonSend();

            mActionbar.setSelectAllButton(false);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mRlChangeList.setVisibility(View.VISIBLE);
            mVillusionBottomBar.setVisibility(View.VISIBLE);
        } else if (mPage == AlbusModelObject.PAGE_MULTI_SELECT_CONTACT
                || mPage == AlbusModelObject.PAGE_SHARE_VIA) {
            mActionbar.setButtonSend();
            if (mIdentity == 36) {
                mActionbar.setSelectAllButton(false);
            }
        }
        else if(mPage == AlbusModelObject.PAGE_SELECT_CONTACT){
            mActionbar.setNoButton();
            mActionbar.setTitle(getActivity().getString(R.string.broadcast_add_friend));
        }

        else if (mPage == AlbusModelObject.PAGE_SELECT_FRIEND_TO_CATEGORY || mPage == AlbusModelObject.PAGE_ADD_FRIEND_TO_CATEGORY_FIRST) {
            mActionbar.setButtonOk();
        }

        else if(mIdentity == 60 || mIdentity == 66){
            mActionbar.setSelectAllButton(false);
            mActionbar.setCategoryButton();
            mActionbar.setButtonSend();
            mRlChangeList.setVisibility(View.VISIBLE);
            mVillusionBottomBar.setVisibility(View.VISIBLE);
        }
        else {
            mActionbar.setButtonNext();
        }

        Log.d(TAG, "~~~~~ Data:" + mPage + " " + mIdentity);

        mEtSearch.requestFocus();
        mIbClear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                mEtSearch.setText("");
                mEtSearch.clearFocus();
            }
        });

        // Created here, so they exist before onActivityCreated and the fetch callbacks use them;
        // they are recreated each time the view is rebuilt.
        mFriends            = new ArrayList<User>();
        mlistRecently       = new ArrayList<User>();
        mFriendsSearchHelper= new ArrayList<User>();
        mSelectedFriends    = new ArrayList<User>();
        mSelectedFriendsId  = new ArrayList<User>();

        mEtSearch.requestFocus();
        mEtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                boolean down;
                String key = mEtSearch.getText().toString();

                // A deletion (count 0) or any replacement of text (before > 0) counts as
                // narrowing back toward the full list. Typing "ab" then deleting "b" gives count
                // 0, so down is true.
                if(count == 0 || before > 0) {
                    down = true;
                }else {
                    down = false;
                }
                limitListView(key,down);
                Log.d(TAG,"~~~text changed~~~ "+ s + count + down);
            }

            @Override
            public void afterTextChanged(Editable s){
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key-up events return false so the framework handles them. A null event, as sent
                // for soft keyboard actions, passes every check and is consumed without clearing
                // focus.
                if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                // only a keyboard done / "enter" keypress is handled
                if ((event != null) && (actionId != EditorInfo.IME_ACTION_DONE)
                        && (event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                if ((event != null) && (!event.isShiftPressed())) {
                    mEtSearch.clearFocus();
                }
                return true;
            }
        });

        // setShowing marks the preview as allowed; onBraderaStarted checks toShowing before
        // scheduling a fetch.
        mLinkPreview = (LinkPreviewLayout) v.findViewById(R.id.link_preview);
        mLinkPreview.setShowing(true);
        mLinkPreview.showPreview(false);
        mLinkPreview.setThumbnailLoader(mThumbnailLoader);
        mLinkPreview.setOpaqueBackgroud();

        return v;
    }

    @Override
    public void onDestroy()
    {
        // Releases mBradera after the fragment is torn down; it was already finished in onStop.
        super.onDestroy();

        mBradera.destroy();
    }

    @Override
    public void onRegisterProgress() {}

    /**
     * Bradera is started here and finished in onStop. If it is already running, the current search
     * is re-applied without a reload.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        mBradera.start();
        if(mBradera.isBraderaStarted()){
            final String keyword = mEtSearch.getText().toString();
            // down is false here. With an empty box outside a category, limitListView calls
            // getAllData, and onBraderaStarted may also load the data.
            limitListView(keyword,false);

        }
        if (mUserPhotoLoader != null) mUserPhotoLoader.start();

    }

    @Override
    public boolean onSignalEvent(Signal signal)
    {
        return false;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Paired with start in onResume, so the connection runs only while the fragment is
        // visible.
        mBradera.finish();

        if (mUserPhotoLoader != null) mUserPhotoLoader.stop();
    }

    /**
     * Sends the file at the intent's "path" to all selected ids in one multi-user call. It uses
     * the same type mapping as sendToChatRoom plus code 1 for "image_JPEG" with attachment type 2.
     * The toast and finish come right after the call, without waiting for the callback.
     */
    public void sendFileToMultiFriend(){
        String path = getActivity().getIntent().getStringExtra("path");

        Message sharedMessage = new Message("");
        sharedMessage.setDataFilePath(path);

        String[] selectedfriend = new String[mSelectedFriends.size()];
        int count =0;
        for(User user : mSelectedFriends){
            selectedfriend[count] = user.getId();
            count++;
        }

        String chatType = "data";
        int attacType = 4;

        int mimeTypeInt = Utils.getFileTypeFromPath(path);

        switch (mimeTypeInt) {
            case 6:
                chatType = "video";
                attacType = 3;
                break;
            case 3:
                chatType = "voice";
                attacType = 5;
                break;
            case 2:
                chatType = "audio";
                attacType = 8;
                break;
            case 1:
                chatType = "image_JPEG";
                attacType = 2;
                break;
            default:
                break;
        }
        sharedMessage.setAttacType(attacType);

        mBradera.chatSendAttachedMessageToMultiUsers(selectedfriend, sharedMessage, chatType, getActivity(), new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Success Send Attached Message:" + path);
            }

            @Override
            public void onError() {
                Log.e(TAG,"Error Send Attached Message!");
            }
        });

        AlbusUtils.setToastView(getActivity(), getString(R.string.msg_share_to_friends));
        getActivity().finish();
    }

    /**
     * Sends the file at the intent's "path" as "data" to each selected user, reusing one Message.
     * Each success shows a toast and finishes the host, so the first success ends the screen.
     */
    public void sendShareToFriend(){
        String path = getActivity().getIntent().getStringExtra("path");

        Message sharedMessage = new Message("");
        sharedMessage.setDataFilePath(path);

        for (User user : mSelectedFriends) {
            mBradera.chatSendAttachedMessage(user, sharedMessage, "data", getActivity(), new Callback() {
                @Override
                public void onSuccess() {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.vmail_send_success));
                    getActivity().finish();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Posts the image at "path" to each selected friend's status, using that friend's status
     * sequence. Only all-lowercase or all-uppercase ".jpg" and ".jpeg" endings count as
     * "image_JPEG" ("a.Jpg" stays "image"). The first success finishes the host.
     */
    public void sendShareToFriendStatus(){

        String path = getActivity().getIntent().getStringExtra("path");

        String type = "image";
        if(path != null && (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".JPG") || path.endsWith(".JPEG"))){
            type = "image_JPEG";
        }
        for(User user: mSelectedFriends){
            Log.d(TAG,"share qrcode to status of friend : "+ user.getId());
            mBradera.shareQrCodeToFriendStatus(getActivity(), user.getId(), path, "", user.getStatusSequence(), type, new Callback() {
                @Override
                public void onSuccess() {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.vmail_send_success));
                    getActivity().finish();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Category 1 shows all contacts again and clears mIsInCategory. Any other id fetches that
     * category's members into mFriends and the search helper, with no recent section, and sets
     * mIsInCategory so an empty search keeps the category.
     */
    public void setDataFriendBasedOnDialog(final int catId, final String catName){
        Log.d(TAG,"setDataFriendBasedOnDialog: "+ catId+" "+catName);
        if(catId == 1){
            mIsInCategory = false;
            getAllData();
        }else {
            mIsInCategory = true;
            mBradera.FetchUserOnCategory(catId, new FetchUserCategoryCallback() {
                @Override
                public void onData(List data) {

                    mFriends.clear();
                    mlistRecently.clear();
                    mFriendsSearchHelper.clear();

                    mFriends.addAll(data);
                    mFriendsSearchHelper.addAll(data);
                    // The fetched users are new objects, so the current selection is reapplied by
                    // id before redrawing.
                    checkSelectedFriend();
                    mAdapter.setCategoryName(catName);

                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    public void setDfView(boolean status){
        if(status){
            mRlDfView.setVisibility(View.VISIBLE);
        }else {
            mRlDfView.setVisibility(View.GONE);
        }

    }
    /**
     * Duplicates are allowed here; getRemovedId drops them when they are read.
     */
    public void setRemovedID(String catId){
        mRemovedId.add(catId);
    }

    public void setSelect(){
        mIsSelected = false;
    }
    /**
     * Same flag as setSelect, and it also shows the selection count in the title.
     */
    public void setSelectAll(){
        mIsSelected = false;
        mActionbar.setTitle(mSelectedFriends.size()+"");

    }
    public void setUnselect(){
        mIsSelected = true;
    }
    /**
     * Same flag as setUnselect, and it also blanks the title.
     */
    public void setUnselectAll(){
        mIsSelected = true;
        mActionbar.setTitle("");
    }

    /**
     * Filters the last fetch by a case-insensitive substring of the name, so "an" matches "Anna"
     * and "Dan". Null users and users with null or empty names are left out even for an empty
     * keyword.
     */
    public void showDataInListView(String keyword){
        mFriends.clear();
        mFriends.addAll(mFriendsSearchHelper);

        List<User> listSearch = new ArrayList<User>();

        for(User user : mFriends){
            if (user == null) continue;
            String name = user.getName();
            if ((name != null) && (!name.isEmpty()) && ((name.toLowerCase().contains(keyword.toLowerCase())))) {
                listSearch.add(user);
            }
        }

        // Carries the checked state of a recent entry over to the matching search result with the
        // same id before the recent section is dropped.
        for(User user : mlistRecently){
            for(User user1 : listSearch){
                if(user.getId().toString().equals(user1.getId().toString())){
                    user1.setSelected(user.isSelected());
                    break;
                }
            }
        }

        // After a search every match appears in the main section and the recent section is empty.
        mFriends.clear();
        mlistRecently.clear();
        mFriends.addAll(listSearch);
        if (mPage != AlbusModelObject.PAGE_SELECT_CONTACT) {
            activeSelectAllButton();
        }
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Fills the category picker dialog. Its adapter is given the dialog fragment and the category
     * list; how a pick reaches setDataFriendBasedOnDialog is left to that adapter.
     */
    static class ListCategoryDialog implements AlbusDialogInterface
    {
        final SelectFriendsFragment friendsFragment;

        CategoryDialogAdapter       adapter         = null;

        List                        categories      = new ArrayList();

        ListCategoryDialog(SelectFriendsFragment friendsFragment)
        {

            this.friendsFragment = friendsFragment;
        }

        @Override
        public void onCancelDialog(int page, DialogInterface dialog, final Context context) {}

        @Override
        public void onCreateDialog(int page, final DialogFragment fragment, View v, Bundle info,
                final Context context)
        {
            final ListView view1 = (ListView) v.findViewById(R.id.lv_dialog_content);
            (v.findViewById(R.id.iv_icon)).setVisibility(View.GONE);

            // Each opening of the dialog starts a fresh set of removed ids.
            friendsFragment.mRemovedId.clear();

            friendsFragment.mBradera.FetchCategory(new FetchCategoryCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onData(List data) {
                    // Results are appended to the same list that was given to the adapter, and the
                    // adapter is then rebuilt over it.
                    categories.addAll(data);

                    adapter = new CategoryDialogAdapter(20, context, fragment, categories, 51);
                    view1.setAdapter(adapter);
                }
            });
        }

        @Override
        public void onDismissDialog(int page, DialogFragment fragment, View v, Bundle info)
        {}

        @Override
        public void onShowDialog(int page, DialogFragment fragment, View v, Bundle info)
        {}
    }
}
