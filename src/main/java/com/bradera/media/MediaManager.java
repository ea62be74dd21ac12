/*
 * Finds picture folders on device storage and hands them to a client as GalleryItem lists.
 * ui_getMediaFolder wraps a MediaManager in the service's DB handler, and run calls
 * do_get_media_folder. That method first posts the folder list stored by CatfishMediaStorage, then
 * clears the stored lists, rescans with refreshListAllFolders and posts the new list. Each list
 * reaches the client through MediaManagerRespon on the main handler. The rescan walks the
 * top-level directories of each root from getStorageDirectories and calls cursorListPictures on
 * each; that call queries MediaStore for images under the directory, lists the files of every
 * directory holding one, and stores each picture.
 */
package com.bradera.media;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.bradera.model.GalleryItem;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class MediaManager implements Runnable {
    public static final String TAG = "MediaManager";

    /**
     * parseMediaPicture builds items only for MEDIA_TYPE_PHOTO and MEDIA_TYPE_VIDEO; any other
     * type yields null.
     */
    public static final int MEDIA_TYPE_PHOTO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_GIF = 2;
    public static final int MEDIA_TYPE_VOICE = 3;
    public static final int MEDIA_TYPE_AUDIO = 4;

    /**
     * run acts only on ACTION_UI_GET_MEDIA_FOLDER; MediaManagerRespon always reports
     * ACTION_TYPE_UNKNOWN to the client.
     */
    public static final int ACTION_TYPE_UNKNOWN = -1;
    public static final int ACTION_UI_GET_MEDIA_FOLDER = 0x0;
    public static final int ACTION_UI_GET_FRIEND_MEDIA = 0x1;
    public static final int ACTION_UI_GET_GROUP_MEDIA = 0x2;

    private CatfishService mService = null;
    private ICatfishClientInterface mClient = null;
    private CatfishMessageObject mMsg = null;
    private int mAction = ACTION_TYPE_UNKNOWN;

    /**
     * Only used to log how long each cursorListPictures call takes.
     */
    private long __millisStart = 0;
    private long __millisEnd = 0;

    public MediaManager(
            ICatfishClientInterface ifclient,
            CatfishService service,
            CatfishMessageObject msg,
            int action)
    {
        mClient = ifclient;
        mMsg = msg;
        mService = service;
        mAction = action;

        Log.d(TAG, "~~~~~ MediaManager:" + mAction);
    }

    /**
     * Returns null when the query gives no cursor or no rows; otherwise returns a list, which is
     * empty when no listed file passes the extension test.
     */
    private ArrayList cursorListPictures(String _dir) {
        ArrayList al2 = null;
        Cursor cursor2 = null;
        // Deduplicates and sorts parent directories: "/s/DCIM/Camera/a.jpg" and
        // "/s/DCIM/Camera/b.jpg" both yield "/s/DCIM/Camera".
        SortedSet<String> dirList = new TreeSet<>();

        CatfishMediaStorage catfishMediaStorage = new CatfishMediaStorage(mService);
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // LIKE with % on both sides is a substring match. The trailing "/" keeps "/DCIM" from
        // matching "/DCIM2/x.jpg". Any % or _ inside _dir acts as a wildcard.
        String[] selection_arr2 = {"%" + _dir + "/%"};
        String selection2 = "_data like?";
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        // DATE_TAKEN order only shapes the cursor; the TreeSet re-sorts directories by name and
        // files follow listFiles order.
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        al2 = new ArrayList();

        if (uriExternal != null) {
            cursor2 = mService.getContentResolver().query(uriExternal, projection, selection2, selection_arr2, sortOrder);
        }

        if (cursor2 != null) {
            if (cursor2.moveToFirst()) {
                String songPath2;
                do {
                    songPath2 = cursor2.getString(0);
                    // Strips the file name, so "/s/DCIM/Camera/a.jpg" becomes "/s/DCIM/Camera".
                    songPath2 = songPath2.substring(0, songPath2.lastIndexOf("/"));
                    try {
                        dirList.add(songPath2);
                    }catch(Exception ex){

                    }
                } while (cursor2.moveToNext());
                // The set is copied to an array before it is cleared, and the array drives the
                // file listing below.
                String[] dirAr2 = new String[dirList.size()];
                dirList.toArray(dirAr2);

                cursor2.close();

                if(dirList.size()==0) return null;
                dirList.clear();


                // Each directory is read from the file system, not from MediaStore, so the result
                // is whatever files are there now.
                for (int i = 0; i < dirAr2.length; i++) {

                    File f = new File(dirAr2[i]);
                    File[] files = f.listFiles();
                    Log.d(TAG, "@### f:" + _dir  + ", " + dirAr2[i]);
                    if(files!=null) {
                        for (File file : files) {
                            try {
                                if (file.isDirectory()) {
                                    File[] list = file.listFiles();
                                }
                                // This is a substring test, not a suffix test: "a.jpg.bak" passes
                                // and "a.Jpg" does not.
                                if (file.getName().contains(".jpg") || file.getName().contains(".JPG") || file.getName().contains(".jpeg") || file.getName().contains(".JPEG") || file.getName().contains(".png") || file.getName().contains(".PNG") || file.getName().contains(".gif") || file.getName().contains(".GIF") || file.getName().contains(".bmp") || file.getName().contains(".BMP")) {
                                    String path = file.getAbsolutePath();
                                    String[] s = path.split("/");
                                    String file_name = s[s.length - 1];

                                    Log.d(TAG, "#### picture:" + file_name + ", " + path);
                                    GalleryItem item = new GalleryItem(file_name, path);
                                    // Each picture is stored under the scanned top-level directory
                                    // _dir, not under its own parent directory.
                                    catfishMediaStorage.storeOpenFolderList(_dir, path, file_name);
                                    al2.add(item);
                                }
                            }catch (Exception ex){ ex.printStackTrace(); }
                        }
                    }

                }

            } else {
                cursor2.close();
                al2 = null;
            }
        } else {
            al2 = null;
        }


        return al2;
    }

    private void do_get_media_folder() {
        Log.d(TAG, "do_get_media_folder");
        CatfishMediaStorage catfishMediaStorage = new CatfishMediaStorage(mService);
        // Type 0 is MEDIA_TYPE_PHOTO, so each row becomes a photo GalleryItem.
        Cursor mCursor = catfishMediaStorage.getAllFolderList();
        List itemList = parseMediaPictures(mCursor, 0);
        mCursor.close();

        for(int i=0;i<itemList.size();i++) {
            String dir = ((GalleryItem)(itemList.get(i))).getDirectory();

            catfishMediaStorage.getOpenFolderList(dir);
            Log.d(TAG,">> get open folder:"+i+" "+ ((GalleryItem)itemList.get(i)).getRealName() + " " + dir + " NULLL!!!");
        }

        Log.d(TAG,"do_get_media_folder first:"+itemList.size());
        // The first post carries the stored list; the client gets a second post after the rescan.
        mService.postToMainHandler(new MediaManagerRespon(mClient, itemList));
        // Runs before refreshListAllFolders, whose storeFolderList and storeOpenFolderList calls
        // then write into the same storage.
        catfishMediaStorage.deleteAllMediaList();
        itemList = refreshListAllFolders();

        Log.d(TAG,"do_get_media_folder second:"+itemList.size());
        mService.postToMainHandler(new MediaManagerRespon(mClient, itemList));

    }

    /**
     * Builds the storage roots from the EXTERNAL_STORAGE, SECONDARY_STORAGE and
     * EMULATED_STORAGE_TARGET environment variables. A HashSet removes duplicates, so the order of
     * the returned list is not fixed.
     */
    public static List getStorageDirectories() {
        // Final set of paths
        final Set<String> rv = new HashSet<>();
        // Primary physical SD-CARD (not emulated)
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        // All Secondary SD-CARDs (all exclude primary) separated by ":"
        final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        // Primary emulated SD-CARD
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without an emulated target, EXTERNAL_STORAGE is used, or "/storage/sdcard0" when that
        // variable is empty.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                // EXTERNAL_STORAGE undefined; falling back to default.
                rv.add("/storage/sdcard0");
            } else {
                rv.add(rawExternalStorage);
            }
        } else {
            String rawUserId = "";
            // On multi-user systems the last segment of the external storage path is the user id:
            // "/storage/emulated/0" gives "0", so the root becomes target + "/0"; a non-numeric
            // segment leaves the bare target.
            if (Utils.hasJellyBeanMR1()) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTarget);
            } else {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs splitted into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(rv, rawSecondaryStorages);
        }

        String[] temp = rv.toArray(new String[rv.size()]);
        List<String> itemListAll = new ArrayList<String>(Arrays.asList(temp));

        return itemListAll;
    }

    /**
     * Advances with moveToNext, so the cursor must sit before the row to read; returns null at the
     * end of the cursor.
     */
    public static GalleryItem parseMediaPicture(Cursor cursor, int type) {
        if (!cursor.moveToNext())
            return null;

        int iName = cursor.getColumnIndex("media_name");
        int iCaption = cursor.getColumnIndex("media_caption");
        int iRoot = cursor.getColumnIndex("media_root");
        int iDir = cursor.getColumnIndex("media_directory");

        String root = cursor.getString(iRoot);
        String dir = cursor.getString(iDir);

        String name = cursor.getString(iName);

        GalleryItem bucket = null;
        if (type == MEDIA_TYPE_PHOTO) {
            bucket = new GalleryItem(name, dir, null, null);
        } else if (type == MEDIA_TYPE_VIDEO) {
            bucket = new GalleryItem(name, dir);
        }

        return bucket;
    }

    /**
     * Collects items until parseMediaPicture returns null, which also happens for unsupported
     * types, giving an empty list.
     */
    private ArrayList parseMediaPictures(Cursor recordCursor, int type) {
        ArrayList list = new ArrayList();

        GalleryItem bucket = null;
        do {
            bucket = parseMediaPicture(recordCursor, type);
            if (bucket == null) {
                break;
            }

            list.add(bucket);
        } while (true);

        return list;
    }

    /**
     * Used by getStorageDirectories to split the external storage path into segments.
     */
    private static final Pattern DIR_SEPARATOR = Pattern.compile("/");
    /**
     * Only direct subdirectories of each root are scanned; files lying directly in a root are
     * skipped. A root that cannot be listed gives null and is passed over.
     */
    private List refreshListAllFolders() {
        CatfishMediaStorage catfishMediaStorage = new CatfishMediaStorage(mService);
        List itemList = new ArrayList();
        GalleryItem item = null;

        List itemListAll;
        itemListAll=getStorageDirectories();

        for(int k=0;k<itemListAll.size();k++){
            String str = ((String)itemListAll.get(k));
            String f1 = str;
            File f = new File(f1);
            File[] files = f.listFiles();
            // Storage path may be missing or unreadable
            if (files == null) {
                continue;
            }

            for(File file : files)
            {
                Log.d(TAG, "@@@ f:"+file.getAbsolutePath() );
                if (file.isDirectory()) {
                    String path=file.getPath();
                    String[] s=path.split("/");
                    String folder_name=s[s.length-1];
                    // DCIM is shown as "Camera"; "Android" folders are never scanned.
                    if(folder_name.equals("DCIM")){
                        folder_name="Camera";
                    }
                    if(!folder_name.equals("Android")) {

                        __millisStart = System.currentTimeMillis();
                        // The LIKE pattern catches images at any depth, so "/s/DCIM" also covers
                        // "/s/DCIM/Camera/x.jpg".
                        ArrayList al = cursorListPictures(file.getPath());
                        __millisEnd = System.currentTimeMillis();
                        Log.d(TAG, ">>> cursorListPictures takes:" + (__millisEnd-__millisStart) + " ms");
                        if (al != null) {
                            if (al.size() != 0) {
                                // Taken from the first picture's getDirectory(), which is stored
                                // as the folder's real name.
                                String real_name = ((GalleryItem) al.get(0)).getDirectory();

                                String f_name = folder_name;
                                // Names over 13 characters keep 10 plus "...": "Downloaded Images"
                                // (17) becomes "Downloaded...".
                                if (folder_name.length() > 13) {
                                    f_name = folder_name.substring(0, 10);
                                    f_name += "...";
                                }

                                item = new GalleryItem(f_name, folder_name, real_name, null, al);
                                catfishMediaStorage.storeFolderList(file.getAbsolutePath(), real_name, folder_name);

                                itemList.add(item);
                            }
                        }
                    }
                }
            }
        }

        return itemList;
    }

    /**
     * Only builds the job and posts it with postToDBHandler; results come back later through
     * postToMainHandler.
     */
    @UiThread
    public static void ui_getMediaFolder(CatfishService service, ICatfishClientInterface ifclient) {
        CatfishMessageObject msg = CatfishMessageObject.obtain();
        MediaManager getMediaFolder = new MediaManager(ifclient,
                service,
                msg,
                ACTION_UI_GET_MEDIA_FOLDER);

        service.postToDBHandler(getMediaFolder);
    }

    @Override
    public void run() {
        if (mAction == ACTION_UI_GET_MEDIA_FOLDER) {
            do_get_media_folder();
        }
    }
}
