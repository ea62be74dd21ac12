/*
 * Lists the folders that hold images in MediaStore as a two-column grid, lets the user open a
 * folder, and sends the selected pictures back to the screen that opened the gallery. A load first
 * calls loadAllPictures, which walks every image under the storage addresses, fills mDirectories
 * with their parent folders and queues an "All Pictures" item. It then calls loadFirstPictures,
 * which queues one item for each of the first directories; scrolling to the end calls
 * loadCustomPictures for the next batch. These loads run off the UI thread and put items into
 * mLoadedFolders, and a UI runnable then moves them into the static GallerySelectState.mFolderList
 * and notifies mAdapter. Scroll and pull-to-refresh start a load only while the static mIsLoading
 * flag is false, checked under the class lock. The loaded list, picture count and directories are
 * saved to a Bundle in onDestroyView and onSaveInstanceState, and onCreateView restores from that
 * Bundle instead of querying again.
 */
package com.dornebex.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.GalleryItem;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import com.dornebex.R;

public class GalleryPictureFragment extends Fragment implements IBradera {

    static final String TAG = "GalleryPictureFragment";
    /**
     * Grid adapter, built in onCreateView with mAdapterIface as its click callback; every load
     * path reports its inserts and changes to it on the UI thread.
     */
    GalleryFoldersAdapter mAdapter;
    RecyclerView          mRecyclerView;
    SwipeRefreshLayout    mRefreshLayout;

    /**
     * Parent directory paths of all images, taken from the set that loadAllPictures fills. They
     * are in the order the set yields them and are used as the paging source: adapter item n shows
     * directory n-1, because item 0 is "All Pictures". The array is replaced only when a query
     * returned rows, and it is restored from the saved Bundle.
     */
    String[] mDirectories = null;
    /**
     * Snapshot from saveState() taken when the view is destroyed, or the "Bundle Directories"
     * bundle from the saved instance state. While it is non-null, the next onCreateView restores
     * from it and then clears it, so a later view creation queries again.
     */
    Bundle   mSavedState  = null;
    private ArrayList mAllParentDirectories = null;
    private long mTotalDirectories = 0;
    /**
     * Static, so it is shared by every instance of this fragment. loadAllPictures adds each run's
     * file count, pull-to-refresh resets it to 0, and it is saved and restored with the state
     * Bundle.
     */
    static long mTotalPictures   = 0;
    /**
     * Value of the "PAGE_FROM" extra, -1 when the extra is absent. It picks the target activity in
     * sendPictureList and is forwarded to the folder screen as "gallery_additional_desc".
     */
    int         mPageFromId;
    /**
     * Last position passed to actToolbarItemSelect; it is only read for the navigation click log.
     */
    int         mCount           = 0;
    /**
     * Static and volatile because plain threads, AsyncTask threads and the UI thread all read it.
     * It is set true before a load starts and false by that load's UI runnable, and scroll and
     * refresh test and set it inside synchronized(GalleryPictureFragment.class), so only one of
     * them can claim a load at a time.
     */
    static volatile boolean  mIsLoading  = false;
    /**
     * Created in onCreate, so it is bound to the looper of the thread that runs onCreate.
     */
    private        Handler   mHandler;
    /**
     * Created in onCreate with this fragment as its listener, started in onActivityCreated,
     * finished in onDestroyView and destroyed in onDestroy.
     */
    private        Bradera    mBradera    = null;
    /**
     * mPageId, mPersonId and mChatId come from the "page", "identity" and "id" extras and are sent
     * back unchanged by sendPictureList.
     */
    private        int       mPageId;
    private        int       mPersonId;
    private        String    mChatId;
    private        Toolbar   mToolbar;
    /**
     * Shown in place of the grid when a load leaves the folder list empty; see
     * showOrHideRecyclerView.
     */
    private        TextView  mAttentionText;

    /**
     * Callbacks the adapter uses for item clicks and for toolbar changes in selection mode; set to
     * null in onDestroy.
     */
    private        UIIface.GFAdapterInterface mAdapterIface = null;
    private        GetFirstPicturesAsyncTask  mFirstAsyncTask;

    /**
     * Folder items made by a load off the UI thread. The load's UI runnable moves them into
     * GallerySelectState.mFolderList, so the list that the adapter reads changes only on the UI
     * thread, together with its notices.
     */
    private final ArrayList<GalleryItem> mLoadedFolders = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them
     * after a configuration change or process death.
     */
    public GalleryPictureFragment() {
        super();
    }

    /**
     * Sets no arguments; the fragment reads everything it needs from the host activity's intent in
     * onCreateView.
     */
    public static GalleryPictureFragment newInstance() {
        return new GalleryPictureFragment();
    }

    // This method loads all folders...
    private long cursorListAllFirstFoldersWithSize() {
        Log.d(TAG, "Loading all folders");
        long totalSize;
        // cursorListAllPictures has to run first because it fills mDirectories, which
        // cursorListFirstPictures reads. The sum counts each picture twice, once in "All Pictures"
        // and once in its own folder.
        ArrayList<String> storages = AlbusUtils.getStorageAddresses(getContext());
        totalSize = cursorListAllPictures(storages);
        totalSize += cursorListFirstPictures();
        Log.d(TAG, "Cursor loading all folders");

        return totalSize;
    }

    private long cursorListAllFoldersWithSize() {
        Log.d(TAG, "Loading all folders");
        long totalSize;
        // Same order as the method above, but the second step is cursorListPictures, which goes
        // over every directory from the last index down instead of the first batch.
        ArrayList<String> storages = AlbusUtils.getStorageAddresses(getContext());
        totalSize = cursorListAllPictures(storages);
        totalSize += cursorListPictures();
        Log.d(TAG, "Cursor loading all folders");

        return totalSize;
    }

    private long cursorListAllPictures(ArrayList<String> addresses) {
        // Queries every image whose path contains one of the storage addresses, walks the rows
        // from newest to oldest, and builds a file item and a parent folder entry for each row. It
        // writes mDirectories and adds the "All Pictures" item straight into mFolderList, and
        // returns this call's file count, or 0 when no folder was found.
        ArrayList<GalleryItem> galleryItems   = new ArrayList<>();
        CustomFolderSet        folders        = new CustomFolderSet();
        Cursor                 cursor         = null;
        String                 parentFolder;
        String                 realName;
        String[]               selectionArgs  = new String[addresses.size()];
        Uri                    uri            = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int                    lastSlashIdx;
        String                 itemSelections;
        StringBuilder          builder        = new StringBuilder();
        String[]               projection     = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED };

        // It generates a builder and appends it into itemSelection
        for (int i = 0; i < addresses.size() - 1; i++) {
            builder.append("_data like? or ");
        }
        // For n addresses this builds n placeholders joined by "or". With two addresses the clause
        // is "_data like? or _data like? ", which lines up with the two selectionArgs filled
        // below.
        builder.append("_data like? ");
        itemSelections = builder.toString();

        for (int i = 0; i < addresses.size(); i++) {
            // Wrapping each address in % makes LIKE match any path that contains it; the address
            // "/sdcard" becomes "%/sdcard%".
            selectionArgs[i] = '%' + addresses.get(i) + '%';
        }


        // The query is sorted ascending by modification date and is skipped while the fragment has
        // no activity, which leaves cursor null.
        if (uri != null && getActivity() != null)
            cursor = getActivity().getContentResolver().query(uri, projection, itemSelections, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " ASC");

        // moveToLast followed by moveToPrevious reads the ascending result backwards, so
        // galleryItems.get(0) is the most recently modified file. A continue inside the do-while
        // still runs moveToPrevious, so rows with an empty path advance the cursor as well.
        if (cursor != null && cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                if (path == null || path.length() == 0) {
                    continue;
                }

                lastSlashIdx = path.lastIndexOf("/");
                // The parent is everything before the last slash: "/a/b/c.jpg" gives "/a/b".
                parentFolder = path.substring(0, lastSlashIdx);
                if (parentFolder.equals("Android")) {
                    continue;
                }

                String[] allPartNames = path.split("/");
                // realName is the last path segment, the file name: "c.jpg" in the example above.
                realName = allPartNames[allPartNames.length - 1];
                galleryItems.add(new GalleryItem(realName, path));

                try {
                    // Any exception from the set's add is ignored, so the walk goes on with the
                    // next row.
                    folders.add(parentFolder);
                } catch (Exception e) {
                }

            } while (cursor.moveToPrevious());

            // mDirectories is rebuilt only when the cursor had at least one row; otherwise it
            // keeps its earlier value.
            mDirectories = new String[folders.size()];
            folders.toArray(mDirectories);
        }
        // Joins the folder names with " -- " for a single log line; the result is not used
        // anywhere else.
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = folders.iterator();
        while (it.hasNext()) {
            String element = it.next();
            sb.append(element + " -- ");
        }
        Log.e("Folders", sb.toString());
        cursor.close();

        // No folder with pictures was found
        if (folders.size() == 0)
            return 0;

        folders.clear();


        // Calculates the total size
        mTotalPictures += galleryItems.size();
        // totalSize counts only this call's files, while mTotalPictures keeps adding across calls
        // until a refresh resets it.
        long totalSize = 0 + galleryItems.size();

        if (mTotalPictures == 0) {
            return 0;
        } else if (galleryItems.size() > 0) {
            // The "All Pictures" item holds every file item and takes the newest file's directory
            // as its own.
            GalleryItem galleryItem = new GalleryItem("All Pictures", "All Pictures", galleryItems.get(0).getDirectory(), null, galleryItems);
            GallerySelectState.mFolderList.add(galleryItem);
        }

        return totalSize;
    }

    private long cursorListCustomPictures(int currentItemSize, int startPos, int endPos) {

        // For each directory in startPos to endPos-1 a null placeholder is appended and reported
        // as inserted at currentItemSize. When the folder has images, the placeholder is then
        // swapped for a folder item and reported as changed. The return value is the number of
        // files found across the range.
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListCustomPictures: mDirectories is NULL. return 0 size");
            return 0;
        }

        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        Cursor                 cursor;
        long                   totalSize        = 0;

        for (int i = startPos; i < endPos; i++) {
            // Adds a placeholder item
            GallerySelectState.mFolderList.add(null);
            // RecyclerView rejects adapter notifications while it is computing a layout, so the
            // notice is skipped during a layout pass.
            if (!mRecyclerView.isComputingLayout()) {
                mAdapter.notifyItemInserted(currentItemSize);
            }

            File folder = new File(mDirectories[i]);

            // A directory for which listFiles() returns null, because it is missing, is not a
            // directory or cannot be read, is skipped without a query.
            if (!(folder.listFiles() != null)) {
                continue;
            }

            cursor = null;
            galleryItems = new ArrayList<>();
            Uri    uri           = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path          = null;
            String realName      = null;
            String displayName   = null;

            // The pair keeps only files that sit directly in the folder. For folder "/a/b",
            // "/a/b/x.jpg" matches the first pattern, while "/a/b/c/y.jpg" also matches
            // "%/a/b/%/%" and is excluded.
            String selectionArgs[] = {
                    '%' + folder.toString() + '%',
                    '%' + folder.toString() + "/%/%"
            };

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            if (uri != null)
                cursor = getContext().getContentResolver().query(uri, projection, "_data like? and _data not like? ", selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            if (cursor.moveToFirst() && cursor != null) {
                do {
                    path = cursor.getString(0);
                    if (path == null || path.length() == 0)
                        continue;

                    String allPartNames[] = path.split("/");
                    realName = allPartNames[allPartNames.length - 1];
                    galleryItems.add(new GalleryItem(realName, path));

                } while (cursor.moveToNext());
            }
            cursor.close();

            // The display name is the folder's last segment, and names longer than 13 characters
            // become their first 10 characters plus "...". "HolidayPictures2" (16 characters)
            // shows as "HolidayPic...", while a 13-character name is kept whole.
            String allPartNames[] = mDirectories[i].split("/");
            realName = allPartNames[allPartNames.length - 1];
            if (realName.length() > 13)
                displayName = realName.substring(0, 10) + "...";
            else
                displayName = realName;

            // The placeholder for this directory was the last element appended, so removing the
            // last index and appending the real item puts the item in the placeholder's place.
            if (galleryItems.size() > 0) {
                // Removes the placeholder item
                int index = GallerySelectState.mFolderList.size();
                GallerySelectState.mFolderList.remove(index - 1);

                GalleryItem galleryItem = new GalleryItem(displayName, realName, galleryItems.get(0).getDirectory(), null, galleryItems);
                GallerySelectState.mFolderList.add(galleryItem);

                if (!mRecyclerView.isComputingLayout()) {
                    mAdapter.notifyItemChanged(currentItemSize);
                }
            }
            // currentItemSize moves on for every directory that reached the query, whether or not
            // it held images, so the next placeholder's notice uses the next position.
            currentItemSize++;

            // Calculates the total size
            totalSize += galleryItems.size();
        }

        return totalSize;
    }
    private long cursorListFirstPictures() {
        // Builds folder items for the first min(29, mDirectories.length) directories, adding each
        // to mFolderList. Once the loop ends it reports positions 0 to notInsertedItems-1 as
        // inserted, where the count starts at 1 so that it covers "All Pictures".
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListFirstPictures: mDirectories is NULL. return 0 size");
            return 0;
        }

        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        Cursor                 cursor;
        int                    currentItemSize;
        int                    notInsertedItems = 1; // One item already embedded (first 'All Pictures')
        long                   totalSize        = 0;

        // Loads at most the first 29 directories
        int maxLoadingItems = 29;
        // With fewer than 29 directories all of them are loaded; with 29 or more the batch plus
        // "All Pictures" makes 30 items.
        if (mDirectories.length < 29)
            maxLoadingItems = mDirectories.length;

        for (int i = 0; i < maxLoadingItems; i++) {

            File folder = new File(mDirectories[i]);

            if (!(folder.listFiles() != null)) {
                continue;
            }
            cursor = null;
            galleryItems = new ArrayList<>();
            Uri    uri           = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path          = null;
            String realName      = null;
            String displayName   = null;

            String selectionArgs[] = {
                    '%' + folder.toString() + '%',
                    '%' + folder.toString() + "/%/%"
            };

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            if (uri != null)
                cursor = getContext().getContentResolver().query(uri, projection, "_data like? and _data not like? ", selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            if (cursor.moveToFirst() && cursor != null) {
                do {
                    path = cursor.getString(0);
                    if (path == null || path.length() == 0)
                        continue;

                    String allPartNames[] = path.split("/");
                    realName = allPartNames[allPartNames.length - 1];
                    galleryItems.add(new GalleryItem(realName, path));

                } while (cursor.moveToNext());
            }

            // The file count is taken before the cursor is closed and decides whether the folder
            // gets an item.
            currentItemSize = galleryItems.size();
            cursor.close();

            String allPartNames[] = mDirectories[i].split("/");
            realName = allPartNames[allPartNames.length - 1];
            if (realName.length() > 13)
                displayName = realName.substring(0, 10) + "...";
            else
                displayName = realName;

            // Only folders with at least one file get an item and raise notInsertedItems; empty
            // folders add nothing to the list.
            if (currentItemSize > 0) {
                GalleryItem galleryItem = new GalleryItem(displayName, realName, galleryItems.get(0).getDirectory(), null, galleryItems);
                GallerySelectState.mFolderList.add(galleryItem);
                notInsertedItems++;
            }

            // Calculates the total size
            totalSize += galleryItems.size();
        }

        // Notifies the adapter of the inserted items
        for (int k = 0; k < notInsertedItems; k++) {
            // All inserts are reported in one pass after the loop. With three folders holding
            // images, positions 0 to 3 are reported, position 0 being "All Pictures".
            mAdapter.notifyItemInserted(k);
        }

        return totalSize;
    }
    private long cursorListPictures() {
        // Walks mDirectories from the last index down to 0. Each directory gets a placeholder that
        // is reported at position notInsertedItems, which starts at 1 after "All Pictures", and
        // the placeholder is replaced when the folder has images. The return value is the total
        // file count.
        if (mDirectories == null) {
            Log.e(TAG, ">>> cursorListPictures: mDirectories is NULL. return 0 size");
            return 0;
        }

        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        Cursor                 cursor;
        int                    notInsertedItems = 1;
        long                   totalSize        = 0;

        // Start at the last valid index; the loop counts down to index 0.
        int length = (mDirectories == null) ? -1 : mDirectories.length-1;
        for (int i = length; i >= 0; i--) {

            // Adds a placeholder item
            GallerySelectState.mFolderList.add(null);
            // As in cursorListCustomPictures, notices are skipped while the RecyclerView is
            // computing a layout.
            if (!mRecyclerView.isComputingLayout()) {
                mAdapter.notifyItemInserted(notInsertedItems);
            }

            File folder = new File(mDirectories[i]);

            if (!(folder.listFiles() != null)) {
                continue;
            }

            cursor = null;
            galleryItems = new ArrayList<>();
            Uri    uri           = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path          = null;
            String realName      = null;
            String displayName   = null;

            String selectionArgs[] = {
                    '%' + folder.toString() + '%',
                    '%' + folder.toString() + "/%/%"
            };

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            if (uri != null)
                cursor = getContext().getContentResolver().query(uri, projection, "_data like? and _data not like? ", selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            if (cursor.moveToFirst() && cursor != null) {
                do {
                    path = cursor.getString(0);
                    if (path == null || path.length() == 0)
                        continue;

                    String allPartNames[] = path.split("/");
                    realName = allPartNames[allPartNames.length - 1];
                    galleryItems.add(new GalleryItem(realName, path));

                } while (cursor.moveToNext());
            }
            cursor.close();

            String allPartNames[] = mDirectories[i].split("/");
            realName = allPartNames[allPartNames.length - 1];
            if (realName.length() > 13)
                displayName = realName.substring(0, 10) + "...";
            else
                displayName = realName;
            
            if (galleryItems.size() > 0) {
                // Removes the placeholder item
                int index = GallerySelectState.mFolderList.size();
                GallerySelectState.mFolderList.remove(index - 1);
                GalleryItem galleryItem = new GalleryItem(displayName, realName, galleryItems.get(0).getDirectory(), null, galleryItems);
                GallerySelectState.mFolderList.add(galleryItem);

                if (!mRecyclerView.isComputingLayout()) {
                    mAdapter.notifyItemChanged(notInsertedItems);
                }
            }

            // Calculates the total size
            totalSize += galleryItems.size();
            // notInsertedItems increases only for directories that got past the listFiles check,
            // so the next notice uses the next position.
            notInsertedItems++;
        }

        return totalSize;
    }

    /**
     * Loads all pictures and collects their parent directories
     */
    final void loadAllPictures(ArrayList<String> addresses) {
        // Runs off the UI thread with the same storage query as cursorListAllPictures, but it also
        // keeps the cursor's row count and gives each file item its own path as thumbnail. The
        // "All Pictures" item goes into mLoadedFolders, carrying the query's selection,
        // projection, sort order, URI and arguments. mDirectories is set here and read by
        // loadFirstPictures and loadCustomPictures.
        ArrayList<GalleryItem> galleryItems    = new ArrayList<>();
        CustomFolderSet        folders         = new CustomFolderSet();
        Cursor                 cursor          = null;
        String                 parentFolder;
        String                 realName;
        String[]               selectionArgs   = new String[addresses.size()];
        Uri                    uri             = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int                    lastSlashIdx;
        String                 itemSelections;
        int                    photoCount      = -1;
        StringBuilder          builder         = new StringBuilder();
        String[]               projection      = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED };

        // It generates a builder and appends it into itemSelection
        for (int i = 0; i < addresses.size() - 1; i++) {
            builder.append("_data like? or ");
        }
        builder.append("_data like? ");
        itemSelections = builder.toString();

        for (int i = 0; i < addresses.size(); i++) {
            selectionArgs[i] = '%' + addresses.get(i) + '%';
        }

        if (uri != null && getActivity() != null)
            cursor = getActivity().getContentResolver().query(uri, projection, itemSelections, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " ASC");

        // photoCount is the total number of rows, including rows whose path turns out empty below,
        // so the total stored on the item can be larger than galleryItems.size().
        photoCount = (cursor != null) ? cursor.getCount() : 0;

        // Reads the ascending rows from the last one back, so index 0 of galleryItems is the
        // newest file and its directory becomes the "All Pictures" thumbnail directory.
        if (cursor != null && cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                if (path == null || path.length() == 0) {
                    continue;
                }

                lastSlashIdx = path.lastIndexOf("/");
                parentFolder = path.substring(0, lastSlashIdx);
                if (parentFolder.equals("Android")) {
                    continue;
                }

                String[] allPartNames = path.split("/");
                realName = allPartNames[allPartNames.length - 1];
                GalleryItem galleryItem = new GalleryItem(realName, path);
                // For a single file the thumbnail source is the file's own path.
                galleryItem.setThumbDirectory(path);

                galleryItems.add(galleryItem);

                try {
                    folders.add(parentFolder);
                } catch (Exception e) {
                }

            } while (cursor.moveToPrevious());

            // The array is sized from the set after the walk, so each parent folder appears once,
            // in the order the set returns them.
            mDirectories = new String[folders.size()];
            folders.toArray(mDirectories);
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = folders.iterator();
        while (it.hasNext()) {
            String element = it.next();
            sb.append(element + " -- ");
        }
        Log.e("Folders", sb.toString());
        // cursor is null when the fragment had no activity at query time; only a real cursor is
        // closed.
        if (cursor != null)
            cursor.close();

        // No folder with pictures was found
        if (folders.size() == 0)
            return;

        folders.clear();


        // Calculates the total size
        mTotalPictures += galleryItems.size();

        // The item is queued only while the fragment is attached. It goes to mLoadedFolders rather
        // than straight into mFolderList, and the caller's UI runnable moves it across.
        if (galleryItems.size() > 0 && getActivity() != null) {
            GalleryItem galleryItem = new GalleryItem("All Pictures", "All Pictures", galleryItems.get(0).getDirectory(), null, galleryItems);
            galleryItem.setThumbDirectory(galleryItems.get(0).getDirectory());
            galleryItem.setItemCondition(itemSelections);
            galleryItem.setItemProjection(projection);
            galleryItem.setItemSortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " ASC");
            galleryItem.setUriItem(uri);
            galleryItem.setSelectionItemArguments(selectionArgs);
            galleryItem.setTotal(photoCount);

            mLoadedFolders.add(galleryItem);
        }

    }
    /**
     * Loads data for the directories between two positions
     * @param currItems current item count of the adapter
     * @param startPos initial cursor
     * @param endPos final cursor
     * @return number of folders added
     */
    final int loadCustomPictures(int currItems, int startPos, int endPos) {
        // Builds one item per directory with images in startPos to endPos-1 and queues each in
        // mLoadedFolders. Each item holds no file list: it takes the folder's newest file as
        // thumbnail and the cursor's row count as its total, plus the query that selects its
        // files. It returns the number of items queued, which the scroll handler uses to report
        // inserts.
        if (mDirectories == null) {
            Log.e(TAG, ">>> loadCustomPictures: mDirectories is NULL. return 0");
            return 0;
        }
        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        Cursor                 cursor;
        int                    notInsertedItems = 0;
        // Indexes up to endPos-1 are read from mDirectories, so the caller must keep endPos at or
        // below mDirectories.length; the scroll handler clamps it before calling.
        int                    endTerminator    = endPos;

        for (int i = startPos; i < endTerminator; i++) {
            
            // currItems is not read in this method; positions come from the caller.
            File folder = new File(mDirectories[i]);

            if (!(folder.listFiles() != null)) {
                continue;
            }

            Log.e("Code checking", "Test " + String.valueOf(i + 1));
            cursor = null;
            galleryItems = new ArrayList<>();
            Uri    uri           = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path          = null;
            String realName      = null;
            String displayName   = null;
            int    photoCount    = -1;
            // "%/a/b/%" requires a slash right after the folder name, so a sibling such as
            // "/a/bc/x.jpg" does not match. "%/a/b/%/%" then excludes files in subfolders, leaving
            // only the files directly inside "/a/b".
            String selectionArgs[] = {
                    '%' + folder.toString() + "/%",
                    '%' + folder.toString() + "/%/%"
            };

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            if (uri != null && getContext() != null) {
                // It's the main item query
                cursor = getContext().getContentResolver().query(uri, projection, "_data like? and _data not like? ", selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            }

            // A null cursor, from a detached fragment or a failed query, skips the folder without
            // building an item.
            if (cursor != null) {
                // Sets the cursor count
                photoCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        // Rows are sorted newest first, so the first non-empty path is the newest
                        // file; the loop stops there because only the thumbnail is needed.
                        String current = cursor.getString(0);
                        if (current == null || current.length() == 0)
                            continue;
                        path = current;
                        break;

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                continue;
            }

            String allPartNames[] = mDirectories[i].split("/");
            realName = allPartNames[allPartNames.length - 1];
            if (realName.length() > 13)
                displayName = realName.substring(0, 10) + "...";
            else
                displayName = realName;

            // A folder with no matching rows gets no item, and the item is built only while the
            // fragment is attached.
            if (photoCount == 0) {
                continue;
            } else if (photoCount > 0 && getActivity() != null) {

                // The file list passed here is empty; the item relies on setTotal and the stored
                // query for its contents.
                GalleryItem galleryItem = new GalleryItem(displayName, realName, path, null, galleryItems);
                galleryItem.setThumbDirectory(path);
                galleryItem.setItemCondition("_data like? and _data not like? ");
                galleryItem.setItemProjection(projection);
                galleryItem.setItemSortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                galleryItem.setSelectionItemArguments(selectionArgs);
                galleryItem.setUriItem(uri);
                galleryItem.setTotal(photoCount);

                mLoadedFolders.add(galleryItem);
                // Counts only the items actually queued, so skipped folders do not shift the
                // positions the scroll handler reports.
                notInsertedItems++;
            }
        }

        return notInsertedItems;
    }
    /**
     * Loads data for the first directories (at most 29)
     */
    final void loadFirstPictures() {
        // Returns at once when mDirectories is null, which is the case when loadAllPictures found
        // no rows and nothing was restored. Otherwise each folder is built the same way as in
        // loadCustomPictures, and the items are queued in mLoadedFolders.
        if (mDirectories == null) {
            Log.e(TAG, ">>> loadFirstPictures: mDirectories is NULL");
            return;
        }
        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        Cursor                 cursor;
        // 30 items fill the first screen: "All Pictures" plus up to imageCacheNum - 1 folders.
        final int              imageCacheNum    = 30;

        // Loads at most the first 29 directories
        int maxLoadingItems = imageCacheNum - 1;
        // The literal 29 equals imageCacheNum - 1. With 50 directories that all hold images,
        // indexes 0 to 28 are loaded and the list reaches 30 items, so the first scroll batch
        // starts at directory 29.
        if (mDirectories.length < 29)
            maxLoadingItems = mDirectories.length;

        for (int i = 0; i < maxLoadingItems; i++) {
                
            File folder = new File(mDirectories[i]);

            if (!(folder.listFiles() != null)) {
                continue;
            }
            Log.e("Code checking", "Test " + String.valueOf(i + 1));
            cursor = null;
            galleryItems = new ArrayList<>();
            Uri    uri           = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String path          = null;
            String realName      = null;
            String displayName   = null;
            int    photoCount    = -1;
            String selectionArgs[] = {
                    '%' + folder.toString() + "/%",
                    '%' + folder.toString() + "/%/%"
            };

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            if (uri != null && getContext() != null) {
                // It's the main item query
                cursor = getContext().getContentResolver().query(uri, projection, "_data like? and _data not like? ", selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            }

            if (cursor != null) {
                // Sets the cursor count
                photoCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        String current = cursor.getString(0);
                        if (current == null || current.length() == 0)
                            continue;
                        path = current;
                        break;

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                continue;
            }

            String allPartNames[] = mDirectories[i].split("/");
            realName = allPartNames[allPartNames.length - 1];
            if (realName.length() > 13)
                displayName = realName.substring(0, 10) + "...";
            else
                displayName = realName;

            if (photoCount == 0) {
                continue;
            } else if (photoCount > 0 && getActivity() != null) {

                GalleryItem galleryItem = new GalleryItem(displayName, realName, path, null, galleryItems);
                galleryItem.setThumbDirectory(path);
                galleryItem.setItemCondition("_data like? and _data not like? ");
                galleryItem.setItemProjection(projection);
                galleryItem.setItemSortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                galleryItem.setSelectionItemArguments(selectionArgs);
                galleryItem.setUriItem(uri);
                galleryItem.setTotal(photoCount);

                mLoadedFolders.add(galleryItem);
            }
        }
    }

    /**
     * Loads the first pictures in the background
     */
    class GetFirstPicturesAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<GalleryPictureFragment> mReference;

        public GetFirstPicturesAsyncTask(GalleryPictureFragment reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs the same two loads as the load in onCreateView, through the enclosing fragment
            // instance; if the task was cancelled before it ran, it only clears mIsLoading.
            if (!isCancelled()) {
                ArrayList<String> storageAddresses = AlbusUtils.getStorageAddresses(getContext());
                loadAllPictures(storageAddresses); // This loads all folders
                loadFirstPictures();
            } else {
                mIsLoading = false;
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. It moves the queued items into mFolderList, then either shows
            // the grid and reports every position as changed, or shows the empty-state text.
            mIsLoading = false;
            mRefreshLayout.setRefreshing(false);

            GallerySelectState.mFolderList.addAll(mLoadedFolders);
            mLoadedFolders.clear();
            if (GallerySelectState.mFolderList.size() > 0) {
                showOrHideRecyclerView(true);
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.notifyItemChanged(i);
                }
                
            } else {
                showOrHideRecyclerView(false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Marks a load as running and shows the spinner unless the task was already cancelled,
            // in which case both are set false.
            boolean condition = (!isCancelled()) ? true : false;
            mIsLoading = condition;
            mRefreshLayout.setRefreshing(condition);
        }
    }

    /**
     * Saves state / Allows configuration changes, without the need to load again
     * @return Bundle state: items already loaded items
     */
    private Bundle saveState() {
        // The keys here must match the ones onCreateView reads back; the folder list is stored as
        // a parcelable list.
        Bundle savedState = new Bundle();
        savedState.putParcelableArrayList("Loaded Directories", GallerySelectState.mFolderList);
        savedState.putLong("Loaded Files Size", mTotalPictures);
        savedState.putStringArray("Parent Directories", mDirectories);

        return savedState;
    }

    /**
     * Shows or hide RecyclerView
     */
    final void showOrHideRecyclerView(boolean load) {
        // true shows the grid and hides the empty-state text; false does the opposite.
        int attention   = View.GONE;
        int recyclerLayout  = View.VISIBLE;
        if (load == false) {
            attention   = View.VISIBLE;
            recyclerLayout  = View.GONE;
        }

        mAttentionText.setVisibility(attention);
        mRecyclerView.setVisibility(recyclerLayout);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mBradera is started only when it reports finished, which is the state onDestroyView
        // leaves it in.
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>> onActivityCreated");

        // Starts Bradera instance
        if (mBradera != null && mBradera.isFinish()) {
            mBradera.start();
        }
    }

    @Override
    public void onBraderaStarted() {
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
        super.onCreate(savedInstanceState);
        // Created once per fragment instance with this fragment as the IBradera listener;
        // onDestroy releases it.
        mBradera = new Bradera(getActivity(), this);

        // Sets up the shared selection state before any view or load uses GallerySelectState.
        GallerySelectState.define();

        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>> onCreateView");
        // Integer extras default to -1 when absent; the string extras are captured as finals for
        // the folder click callback below.
        View mainView = inflater.inflate(R.layout.fragment_gallery_picture, container, false);
        final int              intPage        = getActivity().getIntent().getIntExtra("page", -1);
        final int              intPageFrom    = getActivity().getIntent().getIntExtra("PAGE_FROM", -1);
        final String           strIntId       = getActivity().getIntent().getStringExtra("id");
        final int              intIdentity    = getActivity().getIntent().getIntExtra("identity", -1);
        final String           strMessage     = getActivity().getIntent().getStringExtra("fizzlink_msg");
        final String           strLinkUri     = getActivity().getIntent().getStringExtra("slink_uri");
        final String           strLink        = getActivity().getIntent().getStringExtra("slink");

        mPageId     = intPage;
        mPageFromId = intPageFrom;
        mChatId     = strIntId;
        mPersonId   = intIdentity;
        mRefreshLayout  = (SwipeRefreshLayout)  mainView.findViewById(R.id.srl_gallery_main);
        mRecyclerView   = (RecyclerView)        mainView.findViewById(R.id.rv_gallery_entries);
        mToolbar        = (Toolbar)             getActivity().findViewById(R.id.layout_toolbar);
        mAttentionText  = (TextView)            mainView.findViewById(R.id.tv_gallery_handler);

        setHasOptionsMenu(true);

        // A snapshot already held in memory from onDestroyView wins over the one in
        // savedInstanceState.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("Bundle Directories");
        }

        // Batch size for each scroll load, and one of the two item counts that trigger a full
        // refresh of the grid after a load.
        final int imageCacheNum = 30;

        // Loads the folders in the background, or restores them from the saved state
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Taking the class lock matches the lock scroll and refresh use, so mIsLoading is
                // claimed here before either of them can start a load.
                synchronized (GalleryPictureFragment.class) {
                    mIsLoading = true;
                    mRefreshLayout.setRefreshing(true);
                    // AsyncTask.execute runs the runnable on AsyncTask's default serial executor,
                    // off the UI thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On the restore path the list, the picture count and the directories
                            // are taken from the snapshot, and the snapshot is cleared so that it
                            // is used once.
                            if (mSavedState != null) {
                                GallerySelectState.mFolderList  = mSavedState.getParcelableArrayList("Loaded Directories");
                                mTotalPictures  = mSavedState.getLong("Loaded Files Size", 0L);
                                mDirectories    = mSavedState.getStringArray("Parent Directories");
                                mSavedState     = null;

                                // If the fragment has been detached by now, nothing is posted to
                                // the UI.
                                if (getActivity() == null)
                                    return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The restored list decides between the grid and the
                                        // empty-state text, and the loading flag and spinner are
                                        // cleared afterwards.
                                        if (GallerySelectState.mFolderList.size() > 0) {
                                            showOrHideRecyclerView(true);

                                            // Items are refreshed only when the adapter reports
                                            // exactly imageCacheNum items or one per directory
                                            // plus "All Pictures".
                                            if (mAdapter.getItemCount() == imageCacheNum || mAdapter.getItemCount() == mDirectories.length + 1) {
                                                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                    mAdapter.notifyItemChanged(i);
                                                }
                                            }
                                        } else {
                                            showOrHideRecyclerView(false);
                                        }

                                        mIsLoading = false;
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                });
                                return;
                            }

                            // Both loads run only when at least one storage address is found; with
                            // none, the UI runnable below shows the empty-state text.
                            ArrayList<String> storageAddresses  = AlbusUtils.getStorageAddresses(getContext());
                            if (storageAddresses.size() > 0) {
                                loadAllPictures(storageAddresses); // This loads all folders
                                loadFirstPictures();
                            }

                            if (getActivity() == null)
                                return;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves the queued items in on the UI thread, where the
                                    // adapter reads the list.
                                    GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                    mLoadedFolders.clear();
                                    if (GallerySelectState.mFolderList.size() > 0) {
                                        showOrHideRecyclerView(true);
                                        // Same check as on the restore path: with 10 directories
                                        // the grid is refreshed when the adapter reports 11 items,
                                        // and with 40 or more when it reports 30.
                                        if (mAdapter.getItemCount() == imageCacheNum || mAdapter.getItemCount() == mDirectories.length + 1) {
                                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                mAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    } else {
                                        showOrHideRecyclerView(false);
                                    }

                                    mIsLoading = false;
                                    mRefreshLayout.setRefreshing(false);
                                }
                            });

                        }
                    });
                }
            }
        });

        // The first press clears any selection; a press with nothing selected finishes the
        // activity. Either way, every item is redrawn so that selection marks go away.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">>> onClick setNavigationOnClickListener mCount:" + mCount);
                int selectedCount = GallerySelectState.getSelectedItemSize();
                if (selectedCount > 0) {
                    GallerySelectState.clearSelections();
                } else {
                    ((GalleryActivity)getActivity()).finish();
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapterIface = new UIIface.GFAdapterInterface() {
            @Override
            public void actItemClick(int position) {
            }

            @Override
            public String getFormattedTime(String test) {
                return null;
            }

            @Override
            public void actItemClickSingle(int position, GalleryItem item) {
                // Opens the folder screen with the folder's real name, its grid position and the
                // caller extras captured above, so the folder screen can pass them on.
                Intent intent = new Intent(getActivity(), OpenGalleryFolderActivity.class);

                intent.putExtra("gallery_folder_name", item.getRealName());
                intent.putExtra("gallery_pageid", intPage);
                intent.putExtra("gallery_chatid", strIntId);
                intent.putExtra("gallery_person id", intIdentity);
                intent.putExtra("gallery_fizzlink_message", strMessage);
                intent.putExtra("gallery_slink_uri", strLinkUri);
                intent.putExtra("gallery_slink", strLink);
                intent.putExtra("gallery_additional_desc", mPageFromId);
                intent.putExtra("gallery_folder_position", position);


                getActivity().startActivity(intent);
            }

            @Override
            public void actToolbarItemSelect(int position) {
                Log.d(TAG, ">>> actToolbarItemSelect:" + position);
                // A position above 0 switches to the alternative status bar and a toolbar built
                // for that position; position 0 restores the default status bar and toolbar. The
                // options menu is rebuilt afterwards in both cases.
                mCount  = position;
                BaseThemeActivity activity = (BaseThemeActivity)getActivity();

                if (position > 0) {
                    activity.applyStatusBarAlternative();
                    ((GalleryActivity) getActivity()).setToolbar(position);
                } else {
                    activity.applyStatusBar();
                    ((GalleryActivity) getActivity()).setToolbar(0);
                }
                ((GalleryActivity) getActivity()).supportInvalidateOptionsMenu();
            }
        };

        // Two columns, matching the span count of 2 given to GridSpacingItemDecoration below.
        CustomGridLayoutManager glm = new CustomGridLayoutManager(mainView.getContext(), 2, 1, false);
        mRecyclerView.setLayoutManager(glm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The view cache size of 30 matches imageCacheNum, the number of items in the first load.
        mRecyclerView.setItemViewCacheSize(30);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8, false));

        mAdapter = new GalleryFoldersAdapter(getActivity(), ((GalleryActivity)getActivity()).getThumbnailLoader(), null, mAdapterIface);

        mRecyclerView.setAdapter(mAdapter);

        // Loads more items for RecyclerView at each scroll
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The check is posted to the SwipeRefreshLayout's queue, so it runs after the current
            // scroll callback returns.
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

                Log.d(TAG, "onScroll");
                super.onScrolled(recyclerView, dx, dy);

                mRefreshLayout.post(new Runnable() {
                    public void run() {
                        // Sets the number of items that can be in the adapter, the item index, and the last visible item position
                        final int itemCount     = mAdapter.getItemCount();
                        int lastPosition        = 0;
                        if (mRecyclerView.getLayoutManager() != null) {
                            lastPosition = ((CustomGridLayoutManager)mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        }
                        
                        // Loads more when nothing is loading, the last item is fully visible
                        // and not all directories are shown yet
                        synchronized (GalleryPictureFragment.class) {
                            // Loads more only when directories exist, no load is running, the last
                            // item is fully visible and fewer than mDirectories.length + 1 items
                            // are shown. With 50 directories and 30 items, a last visible position
                            // of 29 equals itemCount - 1 and 30 < 51, so a batch starts.
                            if (mDirectories != null && (mDirectories.length > 0 || itemCount > 0) && mIsLoading == false && (lastPosition == itemCount - 1) && itemCount < mDirectories.length + 1) {
                                mIsLoading = true;
                                mRefreshLayout.setRefreshing(true);

                                Thread thread = new Thread(new Runnable() {
                                    public void run() {

                                        // Loads up to 30 more directories
                                        final int currItemSize = itemCount;
                                        // Item 0 is "All Pictures", so the next directory to load
                                        // has index itemCount - 1; 30 items give start 29.
                                        final int start        = currItemSize - 1; // The first item is 'All Pictures'
                                        int       end          = start + imageCacheNum;

                                        // end = start + 30, clamped to the directory count: start
                                        // 29 gives 59, which becomes 50 when there are 50
                                        // directories.
                                        if (end >= mDirectories.length)
                                            end = mDirectories.length;

                                        final int finishTotal;
                                        // A start of 0 means only "All Pictures" is shown; no
                                        // batch runs and the loading state is cleared.
                                        if (start > 0) {
                                            finishTotal = loadCustomPictures(currItemSize, start, end);
                                            if (getActivity() != null) {
                                                // This runs on a plain thread, so the list update
                                                // and the notices are posted to the main looper.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                                        mLoadedFolders.clear();
                                                        // Notifies the new items once all of them are in the list
                                                        if (GallerySelectState.mFolderList.size() == currItemSize + finishTotal || GallerySelectState.mFolderList.size() == mDirectories.length) {
                                                            // The new items occupy positions currItemSize
                                                            // onward: 30 items plus a batch of 20 report inserts
                                                            // at positions 30 to 49.
                                                            for (int i = currItemSize; i < currItemSize + finishTotal; i++) {
                                                                mAdapter.notifyItemInserted(i);
                                                            }

                                                            mIsLoading = false;
                                                            mRefreshLayout.setRefreshing(false);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // With no activity there is nothing to update; only
                                                // the flag is cleared.
                                                mIsLoading = false;
                                            }
                                        } else {
                                            mIsLoading = false;
                                            // The spinner is a view, so it is cleared through post
                                            // on the UI thread rather than from this thread.
                                            mRefreshLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mRefreshLayout.setRefreshing(false);
                                                }
                                            });
                                        }
                                    }
                                });

                                thread.start();
                            }
                        }
                    }
                });

            }
        });


        // Pull to refresh gallery
        mRefreshLayout.setColorSchemeResources(R.color.albus_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        // The refresh runs on its own thread. It claims mIsLoading under the class
                        // lock and does nothing when another load already holds it.
                        boolean startLoad = false;
                        synchronized (GalleryPictureFragment.class) {
                            if (mIsLoading == false) {
                                mIsLoading = true;
                                startLoad = true;
                            }
                        }
                        if (startLoad) {
                                mRefreshLayout.post(new Runnable() {
                                    public void run() {
                                        // Activates loading condition and shows up infinite loading view
                                        mIsLoading = true;
                                        mRefreshLayout.setRefreshing(true);
                                    }
                                });

                                // Resets the total pictures property; mFolderList is cleared on the UI thread
                                mTotalPictures = 0;

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The size is read before redefine so that the removal
                                            // notice covers every item that was listed.
                                            int size = GallerySelectState.mFolderList.size();
                                            GallerySelectState.redefine();
                                            // Removes the old items from the adapter
                                            mAdapter.notifyItemRangeRemoved(0, size);
                                        }
                                    });
                                }
                                // The clearing runnable was posted to the UI queue before the
                                // loads start, and the runnable that adds the new items is posted
                                // after them, so the UI thread always clears before it adds.
                                final ArrayList<String> storageAddresses = AlbusUtils.getStorageAddresses(getContext());

                                if (storageAddresses.size() > 0) {
                                    loadAllPictures(storageAddresses); // This loads all folders
                                    loadFirstPictures();
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Moves the refreshed items in, then reports every
                                            // position as changed or shows the empty-state text.
                                            GallerySelectState.mFolderList.addAll(mLoadedFolders);
                                            mLoadedFolders.clear();
                                            if (GallerySelectState.mFolderList.size() > 0) {
                                                showOrHideRecyclerView(true);
                                        
                                                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                                    mAdapter.notifyItemChanged(i);
                                                }
                                            } else {
                                                showOrHideRecyclerView(false);
                                            }

                                            // The flag is released under the same lock that
                                            // claimed it.
                                            synchronized (GalleryPictureFragment.class) {
                                                mIsLoading = false;
                                                mRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                    });
                                }
                        }
                    }
                });
                thread.start();
            }
        });
        return mainView;
    }

    @Override
    public void onDestroy() {
        // Releases mBradera and drops the adapter callbacks so that neither outlives the fragment.
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        if (mBradera != null) {
            mBradera.destroy();
            mBradera = null;
        }
        mAdapterIface = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops mBradera while the view is gone; onActivityCreated starts it again when it reports
        // finished.
        Log.d(TAG, ">>>>>>>> onDestroyView:" + TAG);
        if (mBradera != null && !mBradera.isFinish())
            mBradera.finish();

        super.onDestroyView();
        // Snapshots the list after the view is destroyed, so a recreated view restores it instead
        // of querying again.
        mSavedState = saveState();
    }

    @Override
    public void onPause() {
        // Stops any fling in progress before the fragment pauses.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        super.onPause();
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>> onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Prefers the snapshot kept from onDestroyView and builds a new one only when none is
        // held; onCreateView reads it back under the same key.
        savedInstanceState.putBundle("Bundle Directories", (mSavedState == null) ? saveState() : mSavedState);
        setUserVisibleHint(true);
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // Returns false for every signal.
        return false;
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
     * Sends back selected gallery items to destination Activities
     */
    public void sendPictureList() {
        // Finishes incoming Activity
        getActivity().finish();

        // finish() only schedules the activity's end, so getActivity() still works for building
        // and starting the intent below. Chat and group both go to ChatGroupConvActivity, which is
        // also used for any other value, including -1 when the PAGE_FROM extra was missing.
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the top and hands
        // it the intent through onNewIntent instead of creating a new instance.
        Intent intent;
        switch (mPageFromId) {
            // Intent to ChatGroupConvActivity
            case AlbusModelObject.PAGE_CHAT:
            case AlbusModelObject.PAGE_GROUP:
                intent = new Intent(getActivity(), ChatGroupConvActivity.class);
                break;

            // Intent to ProfileActivity
            case AlbusModelObject.PAGE_PROFILE:
                intent = new Intent(getActivity(), ProfileActivity.class);
                break;

            // Intent to ProfileFriendActivity
            case AlbusModelObject.PAGE_PROFILE_FRIEND:
                intent = new Intent(getActivity(), ProfileFriendActivity.class);
                break;

            // Intent to CommentActivity
            case AlbusModelObject.PAGE_COMMENT:
                intent = new Intent(getActivity(), CommentActivity.class);
                break;

            default:
                intent = new Intent(getActivity(), ChatGroupConvActivity.class);
                break;
        }
        // Intent flags to close previous Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Save message / content
        intent.putExtra("page", mPageId);
        intent.putExtra("identity", mPersonId);
        intent.putExtra("id", mChatId); // ChatId
        // The selected items come from GallerySelectState, and receivers must read them with this
        // exact key, spaces included.
        intent.putParcelableArrayListExtra("GalleryPhoto_Uri and Caption", GallerySelectState.getCompleteItemsUri());

        getActivity().startActivity(intent);
    }
}
