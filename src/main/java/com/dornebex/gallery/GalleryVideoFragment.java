/*
 * Lists the device's video folders in a two-column grid and sends the chosen videos back to the
 * screen that opened the gallery. A background pass queries MediaStore for every video under the
 * storage roots, builds an "All Videos" entry, and collects the parent folders into mDirectories.
 * It then builds one entry per folder for the first batch; these entries gather in mLoadedFolders
 * and are appended to the static GallerySelectState.mFolderList on the UI thread. Scrolling to the
 * last fully visible cell loads the next batch from mNextDirIndex, and pull-to-refresh clears the
 * list and repeats the first load; each start checks and sets the static mIsLoading flag under the
 * GalleryVideoFragment class lock. The cursorList methods form a second path that writes straight
 * into mFolderList with null placeholders and adapter notices, driven by GetVideosAsyncTask and
 * GetFirstVideosThread.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.GFAdapterInterface;
import com.bradera.model.GalleryItem;
import com.bradera.model.PictureSend;
import com.bradera.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Future;
import com.dornebex.R;

/**
 * Any load method needs the setup in onCreateView to have run first, because the loads read
 * mContext, mRecyclerView and mAdapter, which are assigned there.
 */
public class GalleryVideoFragment extends Fragment {
    /**
     * Callbacks handed to the adapter for folder clicks and selection-count changes; built in
     * onCreateView and set to null in onDestroy.
     */
    private GFAdapterInterface mAdapterIface = null;
    /**
     * Static, so every instance shares this total and it outlives a recreated fragment.
     * loadAllVideos and cursorListAllVideos add to it, refresh sets it to 0 before reloading, and
     * saveState stores it.
     */
    static long mTotalVideos;
    static final String TAG = "GalleryVideoFragment";

    /**
     * These ids are read from the opening intent in onCreateView and written back as extras by
     * sendVideoList, so the target screen gets the same page, person and group values.
     */
    private int mPageId;
    /**
     * Chooses the target activity in sendVideoList and is forwarded to the folder screen on click.
     */
    int mPageFromId;
    private int mPersonId;
    private String mGroupId;

    /**
     * Assigned the view's context in onCreateView and replaced by the activity when a folder is
     * clicked; the background queries and sendVideoList use its content resolver and
     * startActivity.
     */
    Context mContext;
    TextView mAttentionText;
    RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    /**
     * Created in onCreateView before any load result reaches the UI; the UI runnables read its
     * item count to decide which notices to send.
     */
    GalleryFoldersAdapter mAdapter;
    SwipeRefreshLayout mRefreshLayout;

    private GetVideosAsyncTask mVideoAsyncTask;
    private Future mRunningTask;

    /**
     * Holds the last selection count passed to actToolbarItemSelect; it is only logged on a
     * navigation click.
     */
    int mCount = 0;

    /**
     * Parent folder paths of every video kept by the last all-videos query. Batch loaders index
     * into it, and the scroll condition compares the list against its length plus one. It stays
     * null until a query returns at least one row, and it becomes an empty array when rows exist
     * but all are skipped.
     */
    String[] mDirectories = null;

    /**
     * Static and volatile, so the flag is shared by all instances and visible across the UI,
     * executor and loader threads. The start checks read and set it inside a block synchronized on
     * GalleryVideoFragment.class, and a finished load clears it again.
     */
    static volatile boolean mIsLoading = false;
    /**
     * A bundle taken from savedInstanceState in onCreateView and returned again by
     * onSaveInstanceState when it is still set.
     */
    Bundle mSavedState = null;
    /**
     * Index of the first directory not yet read, or -1 before the first batch. loadFirstVideos
     * sets it to its batch size and the scroll loader sets it to the end of each range. Background
     * threads write it and the scroll runnable reads it, which is why it is volatile.
     */
    volatile int mNextDirIndex = -1;

    private ArrayList mAllParentDirectories = null;

    /**
     * Folder items made by a load off the UI thread. The load's UI runnable moves them into
     * GallerySelectState.mFolderList, so the list that the adapter reads changes only on the UI
     * thread, together with its notices.
     */
    private final ArrayList<GalleryItem> mLoadedFolders = new ArrayList<>();

    /**
     * Counts the selected items for which AlbusUtils.videoPropertyCheckBeforeSend returns 1, 2 or
     * 3; any other result adds nothing. Case 3 falls into the default break, which only leaves the
     * switch. For example, results 1, 0 and 3 give 2. Every element must be a PictureSend, or the
     * loop's cast throws ClassCastException.
     */
    private int checkTotalVideosToPass(ArrayList selectedFile) {
        int counter = 0;
        for (PictureSend video : (ArrayList<PictureSend>) selectedFile) {
            switch (AlbusUtils.videoPropertyCheckBeforeSend(video.getDirectory())) {
                case 1:
                case 2:
                case 3:
                    counter++;
                default:
                    break;
            }
        }
        return counter;
    }

    /**
     * Runs the two first-load steps in the order they need: loadFirstVideos reads the mDirectories
     * that loadAllVideos writes, and alone it only logs and returns. Both steps leave their items
     * in mLoadedFolders.
     */
    private void firstLoad() {
        loadAllVideos(AlbusUtils.getStorageAddresses(getContext()));
        loadFirstVideos();
    }

    /**
     * Queries every video whose path contains one of the storage roots, collects the parent
     * folders into mDirectories, and appends an "All Videos" item to mLoadedFolders. The
     * selection always has at least one placeholder, so callers pass a non-empty root list.
     */
    final void loadAllVideos(ArrayList rootAddress) {
        // The loop reads these columns by position: 0 is the file path and 2 is the row id used to
        // look up a thumbnail.
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media._ID
        };

        // Column 1 of this projection, the thumbnail's file path, becomes the item's cover.
        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };

        ArrayList<GalleryItem> tempFolder = new ArrayList<>();
        CustomFolderSet set = new CustomFolderSet();
        StringBuilder sb = new StringBuilder();
        // Builds one placeholder per root, joined by "or". For two roots the selection reads
        // "_data like? or _data like? ", which matches a video under either root.
        for (int cnt = 0; cnt < rootAddress.size() - 1; cnt++) {
            sb.append(MediaStore.Images.ImageColumns.DATA).append(" like? or ");
        }
        sb.append(MediaStore.Images.ImageColumns.DATA).append(" like? ");

        String selection = sb.toString();
        String string2[] = new String[rootAddress.size()];

        // Each root is wrapped in % wildcards, so any path containing the root text matches. For
        // example, "/storage/emulated/0" becomes "%/storage/emulated/0%".
        for (int count = 0; count < rootAddress.size(); count++) {
            string2[count] = "%" + rootAddress.get(count) + "%";
        }

        Cursor cursor1 = null;
        // The query runs only while the fragment has a context; otherwise cursor1 stays null,
        // mDirectories keeps its previous value, and nothing is added.
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null && this.getContext() != null) {
            cursor1 = this.getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    string2,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        }

        // totalSize counts every returned row, including rows later skipped for an empty path or
        // the name "Android", so it can be larger than the number of kept items.
        int totalSize = 0;
        if (cursor1 != null) {
            totalSize = cursor1.getCount();
        }

        // Walks from the last row back to the first. Under the DESC sort this visits the oldest
        // video first, so tempFolder ends up ordered from oldest to newest.
        if (cursor1 != null && cursor1.moveToLast()) {
            do {
                String filePath1 = cursor1.getString(0);
                if (filePath1 != null && filePath1.length() != 0) {
                    // Keeps everything before the last "/" as the parent folder, for example
                    // "/sd/DCIM/Camera/a.mp4" gives "/sd/DCIM/Camera". This value goes into the
                    // folder set.
                    String img = (filePath1.substring(0,filePath1.lastIndexOf("/")));
                    String video = cursor1.getString(0);
                    String result1 [] = video.split("/");
                    // The last path segment, the file name ("a.mp4" in the example above), is used
                    // as both names of the per-video item.
                    String newResult1 = result1[result1.length - 1];
                    // Rows whose last path segment is exactly "Android" are left out of both
                    // tempFolder and the folder set.
                    if (!newResult1.equals("Android")) {
                        String thumbVideoCursorPath = "";

                        // The thumbnail selection is built inline from the row id in column 2, for
                        // example "video_id =42", with no selection arguments.
                        String thumbVideoVideo_id = "video_id =" + cursor1.getString(2);

                        Cursor cursor2 = null;
                        // The thumbnail query runs only while an activity is attached and goes
                        // through mContext; without it the cover stays an empty string.
                        if (MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI != null && getActivity() != null) {
                            cursor2 = mContext.getContentResolver().query(
                                    thumbVideoUri,
                                    thumbVideoProjection,
                                    thumbVideoVideo_id,
                                    null,
                                    null);
                        }

                        // When no thumbnail row exists, the cover path stays the empty string set
                        // above.
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            thumbVideoCursorPath = cursor2.getString(1);
                        }

                        GalleryItem item = new GalleryItem(newResult1, newResult1, video, thumbVideoCursorPath);
                        item.setThumbDirectory(thumbVideoCursorPath);
                        tempFolder.add(item);

                        if (cursor2 != null) {
                            cursor2.close();
                        }

                        // An exception from the folder set is swallowed, so one bad path does not
                        // end the walk; its video is already in tempFolder.
                        try {
                            set.add(img);
                        } catch (Exception e) {
                        }
                    }
                }
            } while (cursor1.moveToPrevious());

            // mDirectories is replaced only when the cursor had rows, and set.toArray fills it
            // with the set's distinct parent folders.
            mDirectories = new String[set.size()];
            set.toArray(mDirectories);
        }

        // Adds to the shared static total rather than replacing it, so the value depends on
        // earlier loads unless a refresh has set it to 0.
        mTotalVideos += tempFolder.size();

        // With no folders, or a shared total of 0, no "All Videos" entry is made and the caller
        // gets no item from this step.
        if (set.size() == 0 || mTotalVideos == 0) {
            return;
        }
        set.clear();

        // Reaching this line means the set is non-empty. Each set.add follows a tempFolder.add, so
        // tempFolder has at least one element here and get(0) cannot fail.
        Log.d("Test GalleryVid", tempFolder.get(0).getDirectory());
        if (tempFolder.size() > 0) {
            if (getActivity() != null) {
                // Directory and cover come from tempFolder's first element, which the reverse walk
                // makes the least recently modified kept video.
                GalleryItem item = new GalleryItem("All Videos", "All Videos", tempFolder.get(0).getDirectory(), tempFolder.get(0).getThumbDirectory(),
                        null, tempFolder);
                // The entry stores the query that produced it: selection, projection, sort order,
                // content URI, arguments and the raw row count. These are the same values used for
                // cursor1 above.
                item.setItemCondition(selection);
                item.setItemProjection(projection);
                item.setItemSortOrder(MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
                item.setUriItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                item.setSelectionItemArguments(string2);
                item.setTotal(totalSize);

                // The entry goes to mLoadedFolders, not to the adapter's list; the caller's UI
                // runnable moves it there.
                mLoadedFolders.add(item);
            }
        }
        cursor1.close();
    }

    /**
     * Builds one entry for each of the first directories, up to 29, and appends the entries to
     * mLoadedFolders. Each folder needs its own video query and a thumbnail query, so this runs on
     * a background thread after loadAllVideos has set mDirectories.
     */
    final void loadFirstVideos() {
        if (mDirectories == null) {
            Log.e(TAG, ">>> loadFirstVideos: mDirectories is NULL");
            return;
        }

        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };

        // Only the first folders are loaded here; the rest follow while scrolling.
        int threadLimit;
        // 29 folders plus the "All Videos" entry make the 30 items that the completion checks in
        // onCreateView compare against. The scroll loader then continues at index threadLimit.
        if (mDirectories.length < 29) {
            threadLimit = mDirectories.length;
        }
        else {
            threadLimit = 29;
        }
        // With 12 directories, threadLimit and mNextDirIndex are both 12; with 80 they are both
        // 29, and index 29 is the first directory left for the scroll loader.
        mNextDirIndex = threadLimit;

        for (int videoFolderIndex = 0; videoFolderIndex < threadLimit; videoFolderIndex++) {
            // The File is only used to check that the folder can be listed and to build the path
            // patterns.
            File videoFile = new File(mDirectories[videoFolderIndex]);
            String coverVideoPath;

            // File.listFiles returns null when the path is not a directory or cannot be read. Such
            // folders are skipped without an entry and without a query.
            if (videoFile.listFiles() != null) {
                ArrayList<GalleryItem> tempFolder = new ArrayList<>();
                // The first pattern keeps any path under the folder path, and the second
                // drops paths with another "/" after it, so only files directly inside the folder
                // count. For /sd/DCIM, /sd/DCIM/a.mp4 is kept and /sd/DCIM/Camera/b.mp4 is
                // dropped.
                String[] selectionItemArguments = {
                        "%" + videoFile.toString() + "/%",
                        "%" + videoFile.toString() + "/%/%"
                };

                String[] videoProjection = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media._ID
                };

                Cursor cursor = null;
                if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null && getContext() != null) {
                    cursor = getContext().getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA +
                                    " not like ? ",
                            selectionItemArguments,
                            MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                }

                coverVideoPath = "";

                String videoPath = "";
                // total is the folder's raw row count, stored on the entry and used to decide
                // whether the folder gets one.
                int total = 0;
                if (cursor != null) {
                    total = cursor.getCount();
                    if (cursor.moveToFirst()) {
                        do {
                            String filePath = cursor.getString(0);
                            if (filePath != null && filePath.length() != 0) {
                                // Keeps the first non-empty path, which is the newest video under
                                // the DESC sort; it becomes the entry's directory.
                                if (videoPath.length() == 0) {
                                    videoPath = filePath;
                                }

                                String cursorVideoId = cursor.getString(2);
                                // A thumbnail query runs for each row until one yields a path, so
                                // the cover is the newest video whose thumbnail lookup returned a
                                // row.
                                if (coverVideoPath.length() == 0) {
                                    String thumbVideoVideo_id = "video_id =" + cursorVideoId;

                                    Cursor cursorThumbnail = null;
                                    if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null && getActivity() != null) {
                                        cursorThumbnail = mContext.getContentResolver().query(
                                                thumbVideoUri,
                                                thumbVideoProjection,
                                                thumbVideoVideo_id,
                                                null,
                                                null);
                                    }

                                    if (cursorThumbnail != null && cursorThumbnail.moveToFirst()) {
                                        coverVideoPath = cursorThumbnail.getString(1);
                                    }
                                    if (cursorThumbnail != null) {
                                        cursorThumbnail.close();
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    else {
                        // An empty result leaves the folder without a cover; total is 0 here, so
                        // no entry is made.
                        coverVideoPath = "";
                    }
                    cursor.close();
                }

                Log.e("Fuk u again", "Total:" + String.valueOf(total) + ", Thumb path: " + coverVideoPath);

                // The display name is the last segment of the folder path, for example "Camera"
                // for "/sd/DCIM/Camera".
                String[] result = mDirectories[videoFolderIndex].split("/");
                String folderName = result[result.length - 1];

                // Names longer than 13 characters are cut to their first 10 plus "...". For
                // example, "Screen_Recordings" (17 characters) becomes "Screen_Rec..."; names of
                // 11 to 13 characters are kept whole.
                if (folderName.length() > 13) {
                    folderName = folderName.substring(0,10) + "...";
                }

                // Only folders with at least one matching row, and only while an activity is
                // attached, produce an entry.
                if (total > 0) {
                    if (getActivity() != null) {
                        // The entry gets an empty video list and, through the setters below, the
                        // query settings and row count that describe its contents.
                        GalleryItem galleryItem = new GalleryItem(folderName, result[result.length - 1], videoPath, coverVideoPath, null, tempFolder);
                        galleryItem.setThumbDirectory(coverVideoPath);
                        galleryItem.setItemCondition(MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA + " not like ? ");
                        galleryItem.setItemProjection(videoProjection);
                        galleryItem.setItemSortOrder(MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                        galleryItem.setSelectionItemArguments(selectionItemArguments);
                        galleryItem.setUriItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        galleryItem.setTotal(total);

                        mLoadedFolders.add(galleryItem);
                    }
                }
            }
        }
    }

    /**
     * Runs the same all-roots video query as loadAllVideos, but adds the "All Videos" entry
     * straight to GallerySelectState.mFolderList and reads through mContext. total_add is never
     * increased, so every path returns 0; the found videos are counted into mTotalVideos instead.
     */
    public long cursorListAllVideos (ArrayList rootAddress) {
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media._ID
        };

        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };

        long total_add = 0;
        ArrayList<GalleryItem> tempFolder = new ArrayList<>();
        CustomFolderSet set = new CustomFolderSet();
        StringBuilder sb = new StringBuilder();
        for (int cnt = 0; cnt < rootAddress.size() - 1; cnt++) {
            sb.append(MediaStore.Images.ImageColumns.DATA).append(" like? or ");
        }
        sb.append(MediaStore.Images.ImageColumns.DATA).append(" like? ");

        String selection = sb.toString();
        String string2[] = new String[rootAddress.size()];

        for (int count = 0; count < rootAddress.size(); count++) {
            string2[count] = "%" + rootAddress.get(count) + "%";
        }

        Cursor cursor1 = null;
        // Only the URI is checked before querying, so mContext must already be set, which
        // onCreateView does.
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null)
            cursor1 = mContext.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    string2,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        if (cursor1 != null && cursor1.moveToLast()) {
            do {
                String filePath1 = cursor1.getString(0);
                if (filePath1 != null && filePath1.length() != 0) {
                    String img = (filePath1.substring(0,filePath1.lastIndexOf("/")));
                    String video = cursor1.getString(0);
                    String result1 [] = video.split("/");
                    String newResult1 = result1[result1.length - 1];
                    if (!newResult1.equals("Android")) {
                        String thumbVideoCursorPath = "";

                        String thumbVideoVideo_id = "video_id =" + cursor1.getString(2);

                        Cursor cursor2 = null;
                        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null)
                            cursor2 = mContext.getContentResolver().query(
                                    thumbVideoUri,
                                    thumbVideoProjection,
                                    thumbVideoVideo_id,
                                    null,
                                    null);

                        if (cursor2 != null && cursor2.moveToFirst()) {
                            thumbVideoCursorPath = cursor2.getString(1);
                        }

                        cursor2.close();

                        GalleryItem item = new GalleryItem(newResult1, newResult1, video, thumbVideoCursorPath);
                        item.setThumbDirectory(thumbVideoCursorPath);
                        tempFolder.add(item);

                        try {
                            set.add(img);
                        } catch (Exception e) {
                        }
                    }
                }
            } while (cursor1.moveToPrevious());

            mDirectories = new String[set.size()];
            set.toArray(mDirectories);
        }

        // cursor1 is closed before the early-return check, so both exits run after it is closed.
        cursor1.close();

        mTotalVideos += tempFolder.size();

        if (set.size() == 0 || mTotalVideos == 0) {
            return 0;
        }

        set.clear();

        if (tempFolder.size() > 0) {
            // After the backward walk tempFolder runs from oldest to newest, and reversing it
            // makes get(0) the newest video, which then supplies the entry's directory and cover.
            Collections.reverse(tempFolder);
            GalleryItem item = new GalleryItem("All Videos", "All Videos", tempFolder.get(0).getDirectory(), tempFolder.get(0).getThumbDirectory(),
                    null, tempFolder);
            // No adapter notice is sent for this insert; whoever calls this method must refresh
            // the adapter afterwards.
            GallerySelectState.mFolderList.add(item);
        }
        return total_add;
    }

    /**
     * Builds an entry for every directory in mDirectories, from the last index down to 0, writing
     * into GallerySelectState.mFolderList as it goes. It returns the number of videos found across
     * all folders, or 0 when mDirectories is null.
     */
    public long cursorListVideos () {
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListVideos: mDirectories is NULL. return 0 size");
            return 0;
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };
        long total_add = 0;
        // Positions given to the adapter start at 1, the slot after "All Videos", and move up only
        // after a readable folder.
        int loading_cnt = 1;

        int lastIndex = mDirectories == null ? -1 : mDirectories.length - 1;
        for (int i = lastIndex; i >= 0; i--) {
            // A null placeholder is appended before the folder is queried, and an insert notice is
            // sent for it; the placeholder is replaced once the folder's videos are known.
            GallerySelectState.mFolderList.add(null);
            // Notices are skipped while the RecyclerView computes a layout, because RecyclerView
            // throws IllegalStateException if its adapter is notified during that pass.
            if (!mRecyclerView.isComputingLayout()) {
                mAdapter.notifyItemInserted(loading_cnt);
            }
            int total = 0;

            String[] videoProjection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media._ID
            };
            File file = new File(mDirectories[i]);
            if (file.listFiles() != null) {
                ArrayList<GalleryItem> tempFolder = new ArrayList<>();
                // The second pattern excludes paths with a further "/" below the folder, so nested
                // subfolders are left out. The first pattern has no slash after the folder path.
                String[] string2 = {
                        "%" + file.toString() + "%",
                        "%" + file.toString() + "/%/%"
                };

                Cursor cursor = null;
                if (videoUri != null)
                    cursor = mContext.getContentResolver().query(
                            videoUri,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA +
                                    " not like ? ",
                            string2,
                            MediaStore.Video.Media.DATE_MODIFIED + " ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String filePath2 = cursor.getString(0);
                        if (filePath2 != null && filePath2.length() != 0) {
                            String folderCoverPath = "";

                            // Each video row gets its own thumbnail query keyed by the id in
                            // column 2; an empty string stands when no thumbnail row exists.
                            String thumbId = cursor.getString(2);
                            String thumbVideoTiti = "video_id =" + thumbId;

                            Cursor cursor2 = null;
                            if (videoUri != null) {
                                cursor2 = mContext.getContentResolver().query(
                                        thumbVideoUri,
                                        thumbVideoProjection,
                                        thumbVideoTiti,
                                        null,
                                        null);
                            }

                            if (cursor2 != null && cursor2.moveToFirst()) {
                                folderCoverPath = cursor2.getString(1);
                            }

                            String[] result = filePath2.split("/");
                            String newResult = result[result.length - 1];

                            GalleryItem galleryItem = new GalleryItem(newResult, newResult, filePath2, folderCoverPath);
                            tempFolder.add(galleryItem);
                            cursor2.close();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                String[] result = mDirectories[i].split("/");
                String folderName = result[result.length - 1];
                if (folderName.length() > 13) {
                    folderName = folderName.substring(0,10) + "...";
                }
                total = tempFolder.size();

                // The last list element is the null appended at the start of this pass, as long as
                // nothing else appended in between. It is swapped for the real entry. A folder
                // with no videos keeps its null entry.
                if (total > 0) {
                    int tempFolderLocation = GallerySelectState.mFolderList.size();
                    GallerySelectState.mFolderList.remove(tempFolderLocation - 1);

                    GalleryItem item = new GalleryItem(folderName, result[result.length - 1], tempFolder.get(0).getDirectory(),
                            tempFolder.get(0).getThumbDirectory(), null, tempFolder);
                    GallerySelectState.mFolderList.add(item);
                    if (!mRecyclerView.isComputingLayout()) {
                        mAdapter.notifyItemChanged(loading_cnt);
                    }
                }

                loading_cnt++;
                // Adds this folder's video count to the method's return value.
                total_add += tempFolder.size();

            }
        }

        return total_add;
    }

    /**
     * Same work as cursorListVideos, limited to the highest-indexed directories down to
     * firstLoadLimit.
     */
    private long cursorListFirstVideos () {
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListFirstVideos: mDirectories is NULL. return 0 size");
            return 0;
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };
        long total_add = 0;
        int loading_cnt = 1;

        // firstLoadLimit is 30 below the last index, never below 0. With 50 directories it is 19,
        // so indices 49 down to 19 load, 31 folders; with 20 directories it is 0 and all 20 load.
        int firstLoadLimit = mDirectories == null ? -1 : mDirectories.length - 1;
        if (firstLoadLimit - 30 < 0) {
            firstLoadLimit = 0;
        }
        else {
            firstLoadLimit = firstLoadLimit - 30;
        }

        for (int i = mDirectories.length - 1; i >= firstLoadLimit; i--) {
            GallerySelectState.mFolderList.add(null);
            if (!mRecyclerView.isComputingLayout()) {
                mAdapter.notifyItemInserted(loading_cnt);
            }
            int total = 0;

            String[] videoProjection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media._ID
            };
            File file = new File(mDirectories[i]);
            if (file.listFiles() != null) {
                ArrayList<GalleryItem> tempFolder = new ArrayList<>();
                String[] string2 = {
                        "%" + file.toString() + "%",
                        "%" + file.toString() + "/%/%"
                };

                Cursor cursor = null;
                if (videoUri != null)
                    cursor = mContext.getContentResolver().query(
                            videoUri,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA +
                                    " not like ? ",
                            string2,
                            MediaStore.Video.Media.DATE_MODIFIED + " ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String filePath2 = cursor.getString(0);
                        if (filePath2 != null && filePath2.length() != 0) {
                            String folderCoverPath = "";

                            String thumbId = cursor.getString(2);
                            String thumbVideoTiti = "video_id =" + thumbId;

                            Cursor cursor2 = null;
                            if (videoUri != null) {
                                cursor2 = mContext.getContentResolver().query(
                                        thumbVideoUri,
                                        thumbVideoProjection,
                                        thumbVideoTiti,
                                        null,
                                        null);
                            }

                            if (cursor2 != null && cursor2.moveToFirst()) {
                                folderCoverPath = cursor2.getString(1);
                            }

                            String[] result = filePath2.split("/");
                            String newResult = result[result.length - 1];

                            GalleryItem galleryItem = new GalleryItem(newResult, newResult, filePath2, folderCoverPath);
                            tempFolder.add(galleryItem);
                            cursor2.close();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                String[] result = mDirectories[i].split("/");
                String folderName = result[result.length - 1];
                if (folderName.length() > 13) {
                    folderName = folderName.substring(0,10) + "...";
                }
                total = tempFolder.size();

                if (total > 0) {
                    int tempFolderLocation = GallerySelectState.mFolderList.size();
                    GallerySelectState.mFolderList.remove(tempFolderLocation - 1);

                    GalleryItem item = new GalleryItem(folderName, result[result.length - 1], tempFolder.get(0).getDirectory(),
                            tempFolder.get(0).getThumbDirectory(), null, tempFolder);
                    GallerySelectState.mFolderList.add(item);
                    if (!mRecyclerView.isComputingLayout()) {
                        mAdapter.notifyItemChanged(loading_cnt);
                    }
                }

                loading_cnt++;
                total_add += tempFolder.size();

            }
        }
        return total_add;
    }

    /**
     * The order matters: cursorListAllVideos sets mDirectories, which cursorListVideos then walks.
     * The first call adds 0, so the result equals the folder videos counted by the second call.
     */
    final long cursorListAllFoldersWithSize() {
        long totalFilesSize = 0;
        Log.d(TAG, "Loading all folders");
        ArrayList rootAddress = AlbusUtils.getStorageAddresses(getContext());
        totalFilesSize += cursorListAllVideos(rootAddress);
        totalFilesSize += cursorListVideos();
        return totalFilesSize;
    }

    /**
     * Same order as cursorListAllFoldersWithSize, but only the first range of directories is
     * loaded after the "All Videos" entry.
     */
    final long cursorListAllFirstFoldersWithSize() {
        long totalFilesSize = 0;
        Log.d(TAG, "Loading all folders");
        ArrayList rootAddress = AlbusUtils.getStorageAddresses(getContext());
        totalFilesSize += cursorListAllVideos(rootAddress);
        totalFilesSize += cursorListFirstVideos();
        Log.d(TAG, "Cursor loading all folders");
        return totalFilesSize;
    }

    /**
     * Loads directories from indexStart down to indexEnd, both inclusive, with the
     * placeholder-and-replace steps of cursorListVideos. The caller must keep 0 <= indexEnd <=
     * indexStart < mDirectories.length. pos is the adapter position of the first notice and moves
     * up for each readable folder; for example (31, 40, 35) covers the six folders 40 down to 35.
     */
    private long cursorListCustomVideos(int pos, int indexStart, int indexEnd) {
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListCustomVideos: mDirectories is NULL. return 0 size");
            return 0;
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };
        long total_add = 0;

        for (int i = indexStart; i >= indexEnd; i--) {
            GallerySelectState.mFolderList.add(null);
            if (!mRecyclerView.isComputingLayout()) {
                mAdapter.notifyItemInserted(pos);
            }
            int total = 0;

            String[] videoProjection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media._ID
            };

            File file = new File(mDirectories[i]);

            if (file.listFiles() != null) {
                ArrayList<GalleryItem> tempFolder = new ArrayList<>();
                String[] string2 = {
                        "%" + file.toString() + "%",
                        "%" + file.toString() + "/%/%"
                };

                Cursor cursor = null;
                if (videoUri != null)
                    cursor = mContext.getContentResolver().query(
                            videoUri,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA +
                                    " not like ? ",
                            string2,
                            MediaStore.Video.Media.DATE_MODIFIED + " ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String filePath2 = cursor.getString(0);
                        if (filePath2 != null && filePath2.length() != 0) {
                            String folderCoverPath = "";

                            String thumbId = cursor.getString(2);
                            String thumbVideoTiti = "video_id =" + thumbId;

                            Cursor cursor2 = null;
                            if (videoUri != null) {
                                cursor2 = mContext.getContentResolver().query(
                                        thumbVideoUri,
                                        thumbVideoProjection,
                                        thumbVideoTiti,
                                        null,
                                        null);
                            }

                            if (cursor2 != null && cursor2.moveToFirst()) {
                                folderCoverPath = cursor2.getString(1);
                            }

                            String[] result = filePath2.split("/");
                            String newResult = result[result.length - 1];

                            GalleryItem galleryItem = new GalleryItem(newResult, newResult, filePath2, folderCoverPath);
                            tempFolder.add(galleryItem);
                            cursor2.close();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                String[] result = mDirectories[i].split("/");
                String folderName = result[result.length - 1];
                if (folderName.length() > 13) {
                    folderName = folderName.substring(0,10) + "...";
                }
                total = tempFolder.size();

                if (total > 0) {
                    int tempFolderLocation = GallerySelectState.mFolderList.size();
                    GallerySelectState.mFolderList.remove(tempFolderLocation - 1);

                    GalleryItem item = new GalleryItem(folderName, result[result.length - 1], tempFolder.get(0).getDirectory(),
                            tempFolder.get(0).getThumbDirectory(), null, tempFolder);
                    GallerySelectState.mFolderList.add(item);
                    if (!mRecyclerView.isComputingLayout()) {
                        mAdapter.notifyItemChanged(pos);
                    }
                }

                pos++;
                total_add += tempFolder.size();

            }
        }
        return total_add;
    }

    /**
     * Builds entries for directories indexStart up to indexEnd - 1, in ascending order, and
     * appends them to mLoadedFolders. It returns how many entries it appended, which the scroll
     * loader uses as the number of new positions to announce; a null mDirectories returns 0.
     */
    final int loadCustomVideos(int pos, int indexStart, int indexEnd) {
        if (mDirectories == null) {
            Log.e(TAG, ">>> loadCustomVideos: mDirectories is NULL. return 0");
            return 0;
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbVideoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] thumbVideoProjection = new String[] {
                "video_id",
                "_data"
        };

        int total = 0;
        // Counts only entries actually appended, so unreadable or empty folders do not count
        // toward the return value.
        int loading_cnt = 0;

        for (int i = indexStart; i < indexEnd; i++) {
            String[] videoProjection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media._ID
            };

            String pathRetrieved = "";
            String folderCoverPath = "";
            String[] selectionArgs = null;

            File file = new File(mDirectories[i]);
            if (file.listFiles() != null) {
                ArrayList<GalleryItem> tempFolder = new ArrayList<>();

                // Same pair of patterns as loadFirstVideos: paths directly inside the folder
                // match, and deeper ones are excluded.
                selectionArgs = new String[]{
                        "%" + file.toString() + "/%",
                        "%" + file.toString() + "/%/%"
                };

                Cursor cursor = null;
                if (videoUri != null && getContext() != null) {
                    cursor = getContext().getContentResolver().query(
                            videoUri,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA + " not like ? ",
                            selectionArgs,
                            MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                }

                if (cursor != null) {
                    // total holds this folder's raw row count; it is declared outside the loop, so
                    // each folder that gets a cursor sets it before it is checked.
                    total = cursor.getCount();
                    if (cursor.moveToFirst()) {
                        do {
                            pathRetrieved = cursor.getString(0);
                            if (pathRetrieved != null && pathRetrieved.length() != 0) {
                                String videoId = cursor.getString(2);
                                String thumbVideoTitlduso = "video_id =" + videoId;

                                Cursor cursor2 = null;
                                if (thumbVideoUri != null && getActivity() != null) {
                                    cursor2 = mContext.getContentResolver().query(
                                            thumbVideoUri,
                                            thumbVideoProjection,
                                            thumbVideoTitlduso,
                                            null,
                                            null);
                                }

                                // The cover is overwritten for every row whose thumbnail lookup
                                // returns a row, so it ends with the last such row under the DESC
                                // sort, the oldest video that has one.
                                if (cursor2 != null && cursor2.moveToFirst()) {
                                    folderCoverPath = cursor2.getString(1);
                                }
                                if (cursor2 != null) {
                                    cursor2.close();
                                }
                            }
                        } while (cursor.moveToNext());

                        cursor.close();

                        String[] result = mDirectories[i].split("/");
                        String folderName = result[result.length - 1];
                        if (folderName.length() > 13) {
                            folderName = folderName.substring(0, 10) + "...";
                        }

                        // The entry is built after the whole walk, once the cover has its final
                        // value.
                        if (total > 0) {
                            if (getActivity() != null) {
                                // Both the entry's directory and its cover are set to the
                                // thumbnail path found above.
                                GalleryItem item = new GalleryItem(folderName, result[result.length - 1], folderCoverPath,
                                        folderCoverPath, null, tempFolder);
                                item.setThumbDirectory(folderCoverPath);
                                item.setItemCondition(MediaStore.Video.Media.DATA + " like ? and " + MediaStore.Video.Media.DATA + " not like ? ");
                                item.setItemProjection(videoProjection);
                                item.setItemSortOrder(MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                                item.setSelectionItemArguments(selectionArgs);
                                item.setUriItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                item.setTotal(total);

                                mLoadedFolders.add(item);

                                // Counted only when an entry is really appended, so the count
                                // matches the number of entries added to mLoadedFolders.
                                loading_cnt++;
                            }
                        }
                    }
                }
            }
        }
        return loading_cnt;
    }

    public static GalleryVideoFragment newInstance() {
        return new GalleryVideoFragment();
    }

    /**
     * Packs the folder list, the shared total and mDirectories under the three keys that
     * onCreateView reads back.
     */
    private Bundle saveState() {
        Bundle stateBundle = new Bundle();
        stateBundle.putParcelableArrayList("Loaded Directories", GallerySelectState.mFolderList);
        stateBundle.putLong("Loaded Files Size", mTotalVideos);
        stateBundle.putStringArray("Parent Directories", mDirectories);
        return stateBundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>> onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GallerySelectState.define();
    }

    /**
     * Swaps the "not found" text and the grid. It changes views, so it belongs on the UI thread.
     */
    final void showOrHideRecyclerView(boolean show) {
        if (show) {
            mAttentionText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            mAttentionText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>> onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Missing extras give -1 for the int values and null for the strings.
        final int pageId = getActivity().getIntent().getIntExtra("page",-1);
        final int pageFromId = getActivity().getIntent().getIntExtra("PAGE_FROM", -1);
        final String groupId = getActivity().getIntent().getStringExtra("id");
        final int personId = getActivity().getIntent().getIntExtra("identity",-1);
        final String fizzMsg = getActivity().getIntent().getStringExtra("fizzlink_msg");
        final String slinkUri = getActivity().getIntent().getStringExtra("slink_uri");
        final String slink = getActivity().getIntent().getStringExtra("slink");
        mPageId = pageId;
        mPageFromId = pageFromId;
        mGroupId = groupId;
        mPersonId = personId;
        mRefreshLayout = view.findViewById(R.id.swiperefresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The toolbar belongs to the activity's layout, so it is looked up through getActivity
        // rather than the inflated view.
        mToolbar = getActivity().findViewById(R.id.layout_toolbar);

        // A bundle is taken from the saved state only when none is held already.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("Bundle Directories");
        }

        // View.post runs the runnable later on the UI thread, after onCreateView has returned, so
        // the fields assigned further down are set by then.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The class lock is shared with the scroll loader and refresh, so setting the
                // loading flag here cannot interleave with their checks.
                synchronized (GalleryVideoFragment.class) {
                    mIsLoading = true;
                    mRefreshLayout.setRefreshing(true);
                    // AsyncTask.execute runs the runnable on AsyncTask's shared serial executor,
                    // so this load and any refresh runnable run one after another, off the UI
                    // thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mSavedState != null) {
                                // Reads the three values under the same keys saveState wrote,
                                // replacing the shared folder list with the saved one.
                                GallerySelectState.mFolderList = mSavedState.getParcelableArrayList("Loaded Directories");
                                mTotalVideos = mSavedState.getLong("Loaded Files Size", 0);
                                mDirectories = mSavedState.getStringArray("Parent Directories");

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (GallerySelectState.mFolderList.size() > 0) {
                                                showOrHideRecyclerView(true);
                                                // Every position is redrawn only when the first
                                                // batch is complete, meaning 30 items or one item
                                                // per directory plus "All Videos".
                                                if (mAdapter.getItemCount() == 30 || mAdapter.getItemCount() == mDirectories.length + 1) {
                                                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                        mAdapter.notifyItemChanged(i);
                                                    }
                                                }
                                            }
                                            else {
                                                showOrHideRecyclerView(false);
                                            }
                                            mIsLoading = false;
                                            mRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                }
                            }
                            else {
                                // The queries run only when at least one storage root exists,
                                // since loadAllVideos needs one placeholder per root.
                                ArrayList rootAddress = AlbusUtils.getStorageAddresses(getContext());
                                if (rootAddress.size() > 0) {
                                    loadAllVideos(rootAddress);
                                    loadFirstVideos();
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                            mLoadedFolders.clear();
                                            if (GallerySelectState.mFolderList.size() > 0) {
                                                showOrHideRecyclerView(true);
                                                if (mAdapter.getItemCount() == 30 || mAdapter.getItemCount() == mDirectories.length + 1) {
                                                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                        mAdapter.notifyItemChanged(i);
                                                    }
                                                }
                                            }
                                            else {
                                                showOrHideRecyclerView(false);
                                            }
                                            mIsLoading = false;
                                            mRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        mSavedState = null;

        // Assigned before the posted load runs, because the post above defers that runnable; the
        // load's thumbnail queries read mContext.
        mContext = view.getContext();
        // Two columns in vertical order, not reversed.
        CustomGridLayoutManager Videomanager = new CustomGridLayoutManager(view.getContext(), 2,
                GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(Videomanager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that adapter changes do not alter its own size, so inserts do not
        // force a full re-measure.
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen cells bound before they return to the shared pool.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ">>> onClick setNavigationOnClickListener mCount:" + mCount);
                // With a selection active the first tap clears it, and without one it finishes the
                // activity. Either way the adapter is told to rebind every cell.
                if (GallerySelectState.getSelectedItemSize() > 0) {
                    GallerySelectState.clearSelections();
                }
                else {
                    ((GalleryActivity)getActivity()).finish();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapterIface = new GFAdapterInterface() {
            @Override
            public void actItemClickSingle(int position, GalleryItem item) {
                // The folder screen is started from the current activity, and mContext keeps that
                // activity afterwards.
                mContext = getActivity();

                Intent openFolder = new Intent(mContext, OpenGalleryFolderActivity.class);
                Log.e("FirstChosenPosition", String.valueOf(position));
                // The clicked entry's real name and its grid position are sent with the page,
                // chat, person and link extras read in onCreateView.
                openFolder.putExtra("gallery_folder_name", item.getRealName());
                openFolder.putExtra("gallery_pageid", pageId);
                openFolder.putExtra("gallery_chatid", groupId);
                openFolder.putExtra("gallery_person id", personId);
                openFolder.putExtra("gallery_fizzlink_message", fizzMsg);
                openFolder.putExtra("gallery_slink_uri", slinkUri);
                openFolder.putExtra("gallery_slink", slink);
                openFolder.putExtra("gallery_additional_desc", mPageFromId);
                openFolder.putExtra("gallery_folder_position", position);
                mContext.startActivity(openFolder);
            }

            @Override
            public void actItemClick(final int item_cnt) {

            }

            @Override
            public void actToolbarItemSelect(int cnt) {
                // A positive count switches to the alternative status bar and a title showing the
                // count; 0 restores the default bar and title. Invalidating the options menu
                // afterwards makes the toolbar icons match the new mode.
                Log.d(TAG, ">>> actToolbarItemSelect:" + cnt);
                // Update Toolbar status.
                mCount = cnt;

                BaseThemeActivity activity = (BaseThemeActivity) getActivity();
                if (cnt > 0) {
                    // Under selection state. Active alternative status bar.
                    activity.applyStatusBarAlternative();

                    // Set title
                    ((GalleryActivity)getActivity()).setToolbar(cnt);
                }
                else {
                    // Back to non-selection mode. Active default status bar.
                    activity.applyStatusBar();
                    ((GalleryActivity)getActivity()).setToolbar(0);
                }

                // Update Toolbar icon.
                ((GalleryActivity)getActivity()).supportInvalidateOptionsMenu();

            }

            @Override
            public String getFormattedTime(String duration) {
                return null;
            }
        };

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8, false));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted to the refresh layout so it runs on the UI thread after the
                // current scroll pass, reading the final item count and visible position.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        final int itemCount = mAdapter.getItemCount();
                        // With no layout manager the position counts as 0; otherwise the manager
                        // must be a CustomGridLayoutManager for the cast to work.
                        final int lastVisible = mRecyclerView.getLayoutManager() != null ? ((CustomGridLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() : 0;
                        synchronized (GalleryVideoFragment.class) {
                            // Load the next folders once the last item is fully visible.
                            if (!mIsLoading && lastVisible == itemCount - 1 && itemCount < mDirectories.length + 1) {
                                mIsLoading = true;
                                mRefreshLayout.setRefreshing(true);
                                // The batch runs on a new plain thread, not on the AsyncTask
                                // executor used by the first load and refresh.
                                Runnable loader = new Runnable() {
                                    @Override
                                    public void run() {
                                        final int indexStart;
                                        // The loader continues at the first directory not yet
                                        // read. Before one is known, the item count minus the
                                        // "All Videos" entry is used. For example, 30 items give
                                        // indexStart 29 and indexEnd 59, capped at
                                        // mDirectories.length.
                                        indexStart = mNextDirIndex >= 0 ? mNextDirIndex : itemCount - 1;
                                        int indexEnd;
                                        indexEnd = indexStart + 30;
                                        // The range end is capped at the directory count. With 45
                                        // directories and a start of 29, the end is 45 and indices
                                        // 29 to 44 load; a later pass that starts at 45 gets an
                                        // empty range and appends nothing.
                                        if (indexEnd >= mDirectories.length) {
                                            indexEnd = mDirectories.length;
                                        }

                                        // A start of 0 loads nothing here.
                                        if (indexStart > 0) {
                                            // itemCount is passed as the position, and the new
                                            // entries land in mLoadedFolders for the main-thread
                                            // step to move.
                                            final int newItemCount = loadCustomVideos(itemCount, indexStart, indexEnd);
                                            // The next batch continues after this one, whether or
                                            // not its folders produced entries.
                                            mNextDirIndex = indexEnd;
                                            if (getActivity() != null) {
                                                // A Handler on the main Looper posts the runnable to
                                                // the UI thread, where the adapter's list may
                                                // change.
                                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                                        mLoadedFolders.clear();
                                                        // The flag and spinner are reset once the adapter
                                                        // count covers the items appended by this batch.
                                                        if (mAdapter.getItemCount() == itemCount + newItemCount) {
                                                            if (newItemCount > 0) {
                                                                // Announces each appended position; with itemCount
                                                                // 30 and newItemCount 25 this covers positions 30 to
                                                                // 54.
                                                                for (int i = itemCount; i < itemCount + newItemCount; i++) {
                                                                    mAdapter.notifyItemInserted(i);
                                                                }
                                                                mIsLoading = false;
                                                                mRefreshLayout.setRefreshing(false);
                                                            }
                                                            else {
                                                                mIsLoading = false;
                                                                mRefreshLayout.setRefreshing(false);
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                // With the activity gone, the flag is cleared so
                                                // later scrolls can load again.
                                                mIsLoading = false;
                                            }
                                        }
                                    }
                                };
                                Thread newThread = new Thread(loader);
                                newThread.start();

                            }
                        }
                    }
                });
            }
        });

        // The adapter starts with a null list and takes its thumbnail loader from the host, so the
        // host must be a GalleryActivity.
        mAdapter = new GalleryFoldersAdapter(mContext, null, ((GalleryActivity)getActivity()).getVideoThumbnailLoader(), mAdapterIface);
        mRecyclerView.setAdapter(mAdapter);
        // Found before the posted load runs, which is the first code to call
        // showOrHideRecyclerView.
        mAttentionText = view.findViewById(R.id.text_view_not_found);
        // scheme colors for animation
        mRefreshLayout.setColorSchemeResources(
                R.color.darkChartreuse
        );

        mRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload runs on the AsyncTask serial executor, in turn with the first
                        // load.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                boolean start;
                                // The check and the set happen in one locked step, so two
                                // refreshes cannot both see the flag clear and start.
                                synchronized (GalleryVideoFragment.class) {
                                    start = !mIsLoading;
                                    if (start) {
                                        mIsLoading = true;
                                    }
                                }
                                if (start) {
                                        // show refresh animation while reloading
                                        mRefreshLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIsLoading = true;
                                                mRefreshLayout.setRefreshing(true);
                                            }
                                        });

                                        // The total is set to 0 before reloading because
                                        // loadAllVideos adds to it.
                                        mTotalVideos = 0;
                                        if (getActivity() != null) {
                                            // The old list is cleared on the UI thread. Its size
                                            // is read before redefine so the removal notice covers
                                            // every old position. This runnable and the one below
                                            // are both posted from this thread to the main queue,
                                            // so the clear runs before the new entries are
                                            // appended.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int folderSize = GallerySelectState.mFolderList.size();
                                                    GallerySelectState.redefine();
                                                    mAdapter.notifyItemRangeRemoved(0, folderSize);
                                                }
                                            });
                                        }

                                        mTotalVideos = 0;
                                        ArrayList rootAddress = AlbusUtils.getStorageAddresses(getContext());
                                        if (rootAddress.size() > 0) {
                                            loadAllVideos(rootAddress);
                                            loadFirstVideos();
                                        }
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                                    mLoadedFolders.clear();
                                                    if (GallerySelectState.mFolderList.size() > 0) {
                                                        showOrHideRecyclerView(true);
                                                        if (mAdapter.getItemCount() == 30 || mAdapter.getItemCount() == mDirectories.length + 1) {
                                                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                                mAdapter.notifyItemChanged(i);
                                                            }
                                                        }
                                                    }
                                                    else {
                                                        showOrHideRecyclerView(false);
                                                    }

                                                    // The flag is cleared under the same lock used by
                                                    // the checks that set it.
                                                    synchronized (GalleryVideoFragment.class) {
                                                        mIsLoading = false;
                                                        mRefreshLayout.setRefreshing(false);
                                                    }
                                                }
                                            });
                                        }
                                }
                            }
                        });
                    }
                }
        );
        return view;

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        // Drops the fragment's reference to the callback object built in onCreateView.
        mAdapterIface = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, ">>>>>>>> onDestroyView:" + TAG);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops any fling, so no further onScrolled calls from it start a batch while paused.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>> onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A held bundle is saved as is; otherwise a fresh one is built from the current list,
        // total and directories.
        outState.putBundle("Bundle Directories", mSavedState == null ? saveState() : mSavedState);
        setUserVisibleHint(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Loads all folders in the background through the cursorList path and then shows either the
     * grid or the "not found" text.
     */
    private class GetVideosAsyncTask extends AsyncTask<Void, Long, Long> {

        /**
         * Holds the fragment weakly, so the task does not keep it alive.
         */
        private WeakReference mGalleryVideoFragmentReference;

        public GetVideosAsyncTask(GalleryVideoFragment frag) {
            super();
            this.mGalleryVideoFragmentReference = new WeakReference(frag);
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // The method's own return value is discarded; the result passed on is the shared
            // static total.
            cursorListAllFoldersWithSize();
            return mTotalVideos;
        }

        @Override
        protected void onPostExecute(Long mFilesSize) {
            // A cancelled task changes no views.
            if (isCancelled()) {
                return;
            }

            GalleryVideoFragment frag = (GalleryVideoFragment) mGalleryVideoFragmentReference.get();
            if (frag != null) {
                // The Long result is unboxed here, and a total of 0 shows the "not found" text.
                if (mFilesSize == 0) {
                    mAttentionText.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                else {
                    mAttentionText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Long result) {
        }
    }

    /**
     * Checks the selected videos and either warns when more than one is flagged, or returns the
     * whole selection to the screen given by mPageFromId.
     */
    public void sendVideoList () {
        ArrayList<PictureSend> selectedFile = (ArrayList<PictureSend>) GallerySelectState.getCompleteItemsUri();

        int bypassVideos = checkTotalVideosToPass(selectedFile);
        // Two or more flagged videos block the send and show a message with their count; zero or
        // one flagged lets the whole selection through.
        if (bypassVideos > 1) {
            // A Snackbar is shown on API 21 and above, a short Toast below that.
            if(Build.VERSION.SDK_INT >= 21) {
                Snackbar snackbar = Snackbar
                        .make(getActivity().findViewById(android.R.id.content), "There are " + String.valueOf(bypassVideos) + " long videos. Fizzlink only allowed 1 (one) at a time.", Snackbar.LENGTH_LONG)
                        .setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_close_color));
                snackbar.show();
            }
            else {
                Toast.makeText(getActivity(), "There are " + String.valueOf(bypassVideos) + " long videos. Fizzlink only allowed 1 (one) at a time.", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Context context = mContext;
            Intent intent;

            // Chat and group pages share a target, and an unknown page id falls back to the chat
            // screen.
            switch (mPageFromId) {
                case AlbusModelObject.PAGE_CHAT:
                case AlbusModelObject.PAGE_GROUP:
                    intent = new Intent(getActivity(),ChatGroupConvActivity.class);
                    break;
                case AlbusModelObject.PAGE_PROFILE:
                    intent = new Intent(getActivity(),ProfileActivity.class);
                    break;
                case AlbusModelObject.PAGE_PROFILE_FRIEND:
                    intent = new Intent(getActivity(),ProfileFriendActivity.class);
                    break;
                case AlbusModelObject.PAGE_COMMENT:
                    intent = new Intent(getActivity(),CommentActivity.class);
                    break;
                default:
                    intent = new Intent(getActivity(),ChatGroupConvActivity.class);
                    break;
            }

            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front,
            // closes the activities above it, and delivers this intent through onNewIntent instead
            // of creating a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("page",mPageId);
            intent.putExtra("identity",mPersonId);
            intent.putExtra("id",mGroupId);
            // The selection list travels as a parcelable extra along with the page, identity and
            // id values read in onCreateView.
            intent.putParcelableArrayListExtra("GalleryVideo_Uri and Caption",selectedFile);
            context.startActivity(intent);
        }
    }

    /**
     * A thread that repeats the first-batch load once a second while it stays the current worker.
     */
    class GetFirstVideosThread extends Thread {
        private Thread m_oThread;
        private final WeakReference mFragmentReference;

        public GetFirstVideosThread (GalleryVideoFragment frag) {
            this.mFragmentReference = new WeakReference(frag);
        }

        @Override
        public void run() {
            Thread oThread = Thread.currentThread();
            // The loop repeats only while m_oThread refers to the thread running it; stopThread
            // sets the field to null so the loop ends after the current pass.
            while(m_oThread == oThread) {

                try {
                    // Waits one second before each pass, and an interrupt only ends the wait
                    // early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }

                mIsLoading = true;

                // Adds the folder video count of the first batch to the shared total, then shows
                // the grid if the total is positive.
                mTotalVideos += cursorListAllFirstFoldersWithSize();

                if (mTotalVideos > 0) {
                    showOrHideRecyclerView(true);
                }
                else {
                    showOrHideRecyclerView(false);
                }
                mIsLoading = false;
            }
        }

        public void stopThread() {
            m_oThread = null;
        }
    }
}
