/*
 * Runs one sticker database operation per instance on a worker thread. The constructor fixes the
 * action and its inputs, and run() reads or writes sticker and package rows through
 * StickerDataStorage. It then passes bitmap loading, downloads and built-in extraction on to
 * StickerStorageManager, StickerService or StickerBuiltInExtractExecutor, and reports back by
 * posting StickerDatabaseResponse objects to the service's main handler. Lookup actions fill the
 * shared StickerMessageObject in place from two queries, the sticker row first and then the
 * package row, because the package id comes from the sticker row. Clients that also implement
 * IStickerExitTaskEarly can stop sticker loads between steps.
 */
package com.bradera.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.service.CatfishService;
import com.bradera.sticker.StickerDatabaseResponse.StickerDatabaseResponseStatus;
import com.bradera.sticker.StickerService.StickerServiceAction;
import com.bradera.sticker.StickerService.StickerStatus;
import com.bradera.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries one action. run() does blocking database and asset reads and reaches
 * clients only by posting responses to handlers or by passing them on to StickerStorageManager and
 * the executors it queues.
 */
public class StickerDatabaseExecutor implements Runnable {

    /**
     * Selects the branch of run(). GET_FIRST_FRAME shares the GET_STICKER branch and differs only
     * in setting a stickerType bit before the bitmap load. GET_STICKER_PACKAGE_ICON is a leaner
     * GET_STICKER_ICON that reads only the package type from the package row.
     */
    public enum StickerDatabaseAction {
        GET_ALL_PACKAGE,            // get list of sticker package and sticker list.
        /**
         * Looks up a sticker and its package and loads its bitmap; an unknown id queues a download
         * instead.
         */
        GET_STICKER,
        GET_STICKER_ICON,           // Get sticker icon from Database
        GET_STICKER_PACKAGE_ICON,
        /**
         * In both outcomes no response is posted to the client.
         */
        PREPARE_STICKER,            // download sticker if it is not in the database.
        STORE_STICKER_PACKAGE,
        UPDATE_STICKER_PACKAGE,
        STORE_STICKER,
        UPDATE_STICKER_SIZE,
        UPDATE_STICKER_STATUS,
        /**
         * Same lookup as GET_STICKER, with bit 0x20 of stickerType forced on before the bitmap
         * request.
         */
        GET_FIRST_FRAME,
        /**
         * Uses stickerPackageId from the message object, not stickerId.
         */
        DELETE_STICKER_PACKAGE,
        EXTRACT_ONE_STICKER         // extract a single built-in sticker.
    }

    private static final String TAG = "StickerDatabaseExecutor";
    /**
     * Must be non-null when run() starts, since switching on a null enum throws
     * NullPointerException.
     */
    private StickerDatabaseAction mAction = null;

    /**
     * Request and result in one: lookup branches overwrite its fields with database values and
     * then pass this same object to responses and to StickerStorageManager, so the caller's object
     * is mutated. It is null only with the package-client constructor.
     */
    private StickerMessageObject mStickerObject = null;

    /**
     * Set only by the package-client constructor and used only by GET_ALL_PACKAGE, as the receiver
     * of the package list and of the built-in extraction.
     */
    private IStickerPackageClientInterface mStickerPackageClient = null;
    /**
     * Receiver for single-sticker responses and downloads; with the last two constructors it stays
     * null and responses are built with a null client.
     */
    private IStickerClientInterface mStickerClient = null;

    /**
     * The same object as mStickerClient when that client supports early exit, otherwise null,
     * which makes isTaskCanceled() return false.
     */
    private IStickerExitTaskEarly mStickerClientControler = null;

    /**
     * Uses the caller's message object as given, so it must already carry stickerId, or
     * stickerPackageId for DELETE_STICKER_PACKAGE, or every field to write for the store and
     * update actions.
     */
    public StickerDatabaseExecutor(IStickerClientInterface stickerClient, StickerDatabaseAction action, StickerMessageObject messageObject) {
        mStickerClient = stickerClient;
        if (stickerClient instanceof IStickerExitTaskEarly) {
            mStickerClientControler = (IStickerExitTaskEarly) (stickerClient);
        }
        mAction = action;
        mStickerObject = messageObject;
    }

    /**
     * Reads the sticker id from a JSON string.
     */
    public StickerDatabaseExecutor(IStickerClientInterface stickerClient, StickerDatabaseAction action, String jsonStr) {
        // jsonStr may be a JSON object or a bare id, because getStringFromJson returns its input
        // when parsing fails or the key is absent: both "s1" and {"stickerId":"s1"} yield s1.
        String stickerId = getStringFromJson(jsonStr, "stickerId");
        mStickerClient = stickerClient;
        if (stickerClient instanceof IStickerExitTaskEarly) {
            mStickerClientControler = (IStickerExitTaskEarly) (stickerClient);
        }
        mAction = action;
        // Only stickerId is set here; the lookup branches fill the other fields from the database.
        mStickerObject = StickerMessageObject.obtain();
        mStickerObject.stickerId = stickerId;
    }

    /**
     * Leaves mStickerObject and mStickerClient null, so only GET_ALL_PACKAGE, which reads neither,
     * fits this constructor.
     */
    public StickerDatabaseExecutor(IStickerPackageClientInterface stickerClient, StickerDatabaseAction action) {
        mStickerPackageClient = stickerClient;
        mAction = action;
    }

    /**
     * No client is stored, so no cancellation applies. The write actions (the store, update and
     * delete ones) need only the message object and post nothing.
     */
    public StickerDatabaseExecutor(StickerDatabaseAction action, StickerMessageObject messageObject) {
        mAction = action;
        mStickerObject = messageObject;
    }

    /**
     * True when the client asks for an early exit or reports itself canceled. Only GET_STICKER and
     * GET_FIRST_FRAME check it: at entry, before posting the download-wait notice, and before
     * loading the bitmap.
     */
    private boolean isTaskCanceled() {
        if (mStickerClientControler == null) {
            return false;
        } else {
            return mStickerClientControler.isExitTaskEarly() || mStickerClientControler.isCanceled();
        }
    }

    /**
     * run() and extractStickerManifest() fetch the service through this method each time, so an
     * override replaces every lookup in this class; run() stops at once when it returns null.
     */
    protected CatfishService getCatfishService() {
        return CatfishService.getServiceInstance();
    }


    /**
     * Reads the asset sticker/builtin_manifest, parses it as one JSON object and stores a package
     * row for each id in its "pks" array. Any IO or JSON error propagates to GET_ALL_PACKAGE,
     * which then skips resetting the update flag and posting its responses.
     */
    private void extractStickerManifest() throws IOException, JSONException {
        CatfishService catfishService = getCatfishService();
        InputStream stickerManifestIn = catfishService.getAssets().open("sticker/builtin_manifest");
        BufferedReader reader = new BufferedReader(new InputStreamReader(stickerManifestIn));

        String mLine;
        StringBuilder builder = new StringBuilder();
        // readLine drops the line breaks and they are not re-added; JSON needs no whitespace
        // between tokens, so the parsed result is unchanged.
        while ((mLine = reader.readLine()) != null) {
            builder.append(mLine);
        }
        StickerDataStorage stickerDataStorage = new StickerDataStorage(getCatfishService());
        JSONObject manifestJson = new JSONObject(builder.toString());
        // The "pks" value is fetched as text and parsed again as an array; each element is then
        // read with getString and passed to storeStickerPackage as a package id.
        JSONArray jsonArray = new JSONArray(manifestJson.getString("pks"));
        {
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d(TAG, "storeStickerPackage stickerPackageId = " + jsonArray.getString(i));
                stickerDataStorage.storeStickerPackage(jsonArray.getString(i));
            }
        }
        // Reached only after every package id has been stored.
        reader.close();
        stickerManifestIn.close();
    }

    /**
     * Returns the value of key when in is a JSON object that has it, otherwise in itself; parse
     * errors are logged, not thrown. Example: {"stickerId":"7"} with key stickerId gives "7", and
     * "7" alone also gives "7".
     */
    public String getStringFromJson(String in, String key) {
        String stringResult = in;
        try {
            JSONObject inJson = new JSONObject(in);
            if (inJson.has(key)) {
                stringResult = inJson.getString(key);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.toString());
        }
        return stringResult;
    }

    /**
     * Performs mAction once. Branches that read a sticker row share one pattern: query by id, copy
     * the columns into mStickerObject, close the cursor, then query the package by the id just
     * read.
     */
    @Override
    public void run() {
        // Without a service there are no assets, preferences or handlers to post to, so the task
        // ends silently and no response is posted.
        if (getCatfishService() == null) {
            return;
        }

        CatfishService catfishService = getCatfishService();
        // Both helpers are created on each run; nothing is kept between executions.
        StickerDataStorage stickerDataStorage = new StickerDataStorage(catfishService);
        StickerStorageManager stickerStorageManager = new StickerStorageManager();

        // Shared by the single-sticker branches; each branch closes it before reassigning it to
        // the package query.
        Cursor cursor;

        switch (mAction) {

            // Answers from the database only when it holds package rows and builtin_update is
            // false; otherwise, including a first run with an empty table, it seeds packages from
            // the built-in manifest.
            case GET_ALL_PACKAGE: {
                Cursor packageCursor = stickerDataStorage.getAllStickerPackage();
                SharedPreferences stickerPreference = getCatfishService().getSharedPreferences("sticker_pref", Context.MODE_PRIVATE);
                // A missing key reads as false, so on a first run only the row count decides the
                // path.
                boolean updateFromBuiltIn = stickerPreference.getBoolean("builtin_update", false);
                Log.d(TAG,"GET_ALL_PACKAGE count = " + packageCursor.getCount() +" update = " + updateFromBuiltIn);
                // A table with rows but builtin_update set to true still takes the manifest path
                // and stores the listed packages again.
                if (packageCursor.getCount() > 0 && !updateFromBuiltIn) {
                    // Sized by the row count as an upper bound.
                    StickerMessageObject[] stickerPackages = new StickerMessageObject[packageCursor.getCount()];
                    int index = 0;
                    while (packageCursor.moveToNext()) {
                        stickerPackages[index] = StickerMessageObject.obtain();

                        String stickerPackageId = packageCursor.getString(packageCursor.getColumnIndex("stickerpackageid"));
                        String stickerPackageName = packageCursor.getString(packageCursor.getColumnIndex("stickerpackagename"));
                        String stickerPackageDescription = packageCursor.getString(packageCursor.getColumnIndex("stickerpackagedescription"));
                        String stickerPackagePublisher = packageCursor.getString(packageCursor.getColumnIndex("stickerpackagepublisher"));
                        int stickerPackageType = packageCursor.getInt(packageCursor.getColumnIndex("stickerpackagetype"));
                        int stickerPackagePrice = packageCursor.getInt(packageCursor.getColumnIndex("stickerpackageprice"));
                        int stickerCount = packageCursor.getInt(packageCursor.getColumnIndex("stickercount"));

                        stickerPackages[index].stickerPackageId = stickerPackageId;
                        stickerPackages[index].stickerPackageName = stickerPackageName;
                        stickerPackages[index].stickerPackageDescription = stickerPackageDescription;
                        stickerPackages[index].stickerPackagePublisher = stickerPackagePublisher;
                        stickerPackages[index].stickerPackageType = stickerPackageType;
                        stickerPackages[index].stickerPackagePrice = stickerPackagePrice;
                        stickerPackages[index].stickerCount = stickerCount;

                        // Only packages with stickers advance index. A zero-count package is
                        // handed to StickerBuiltInExtractExecutor, and its slot is overwritten by
                        // the next row. The array is trimmed to index before it is posted.
                        if (stickerPackages[index].stickerCount == 0) {
                            // re-extract from builtin
                            LocalStorageWorker.postRunnable(new StickerBuiltInExtractExecutor(getCatfishService(), stickerPackages[index]));
                        } else {
                            Cursor stickerCursor = stickerDataStorage.getStickerItem(stickerPackageId);
                            // Both arrays are sized by the stored stickercount, not by the sticker
                            // cursor, so if the cursor returns fewer rows the remaining ids and
                            // frame sizes stay null.
                            stickerPackages[index].stickerIds = new String[stickerPackages[index].stickerCount];
                            stickerPackages[index].stickerFrameSize = new int[stickerPackages[index].stickerCount][];
                            int stickerIndex = 0;
                            while (stickerCursor.moveToNext()) {
                                String stickerId = stickerCursor.getString(stickerCursor.getColumnIndex("stickerid"));
                                Log.d(TAG, " StickerId found = " + stickerId);
                                int stickerWidth = stickerCursor.getInt(stickerCursor.getColumnIndex("stickerwidth"));
                                int stickerHeight = stickerCursor.getInt(stickerCursor.getColumnIndex("stickerheight"));
                                stickerPackages[index].stickerIds[stickerIndex] = stickerId;
                                // Each frame size is a two-element array, with width at 0 and
                                // height at 1.
                                stickerPackages[index].stickerFrameSize[stickerIndex] = new int[2];
                                stickerPackages[index].stickerFrameSize[stickerIndex][0] = stickerWidth;
                                stickerPackages[index].stickerFrameSize[stickerIndex][1] = stickerHeight;
                                stickerIndex++;
                            }
                            stickerCursor.close();
                            index++;
                        }
                    }
                    packageCursor.close();
                    // Example: three package rows where the second has stickerCount 0 end with
                    // index 2, so the posted array holds the first and third packages.
                    stickerPackages = Arrays.copyOf(stickerPackages, index);
                    // The package client receives the trimmed array through a response tagged
                    // GET_ALL_PACKAGE.
                    getCatfishService().postToMainHandler(new StickerDatabaseResponse(mStickerPackageClient, stickerPackages, mAction));
                } else {
                    // extract from builtin.
                    try {
                        // The manifest step stores package rows only; the executor posted below is
                        // given the rest of the work with the same client.
                        extractStickerManifest();
                        // Cleared only after the manifest has been stored, so a failed extraction
                        // leaves the flag as it was and the next GET_ALL_PACKAGE takes this path
                        // again; commit() writes synchronously before the responses are posted.
                        stickerPreference.edit().putBoolean("builtin_update",false).commit();
                        Log.d(TAG,"GET_ALL_PACKAGE extract build in sticker");
                        // The client first gets a response carrying 0 instead of a package array,
                        // and then the extract executor is queued on the local storage worker.
                        getCatfishService().postToMainHandler(new StickerDatabaseResponse(mStickerPackageClient, 0, mAction));
                        LocalStorageWorker.postRunnable(new StickerBuiltInExtractExecutor(getCatfishService(), mStickerPackageClient));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            // Fills mStickerObject from the sticker and package rows, then asks
            // StickerStorageManager for the icon bitmap with the same client. An unknown id yields
            // an ERROR response with code 300, and no download is started.
            case GET_STICKER_ICON: {

                /** Get sticker details **/
                Log.d(TAG, "GET_STICKER_ICON id = " + mStickerObject.stickerId);
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                Log.d(TAG, "GET_STICKER_ICON cursor count = " + cursor.getCount());
                // moveToFirst both tests for a matching row and positions the cursor for the
                // column reads.
                if (cursor.moveToFirst()) {
                    int STICKER_NAME_INDEX = cursor.getColumnIndex("stickername");
                    int PACKAGE_ID_INDEX = cursor.getColumnIndex("stickerpackageid");
                    int STICKER_FORMAT_INDEX = cursor.getColumnIndex("stickerformattype");
                    int STICKER_TYPE_INDEX = cursor.getColumnIndex("stickertype");
                    int STICKER_FRAME_COUNT_INDEX = cursor.getColumnIndex("stickerframecount");
                    int STICKER_FRAME_DURATION_INDEX = cursor.getColumnIndex("stickerframeduration");
                    int STICKER_FRAME_INDEX_INDEX = cursor.getColumnIndex("stickerframeindex");
                    int STICKER_LOOP_COUNT_INDEX = cursor.getColumnIndex("stickerloopcount");
                    int STICKER_STATUS_INDEX = cursor.getColumnIndex("stickerstatus");
                    mStickerObject.stickerName = cursor.getString(STICKER_NAME_INDEX);
                    mStickerObject.stickerPackageId = cursor.getString(PACKAGE_ID_INDEX);
                    mStickerObject.stickerFormatType = cursor.getInt(STICKER_FORMAT_INDEX);
                    mStickerObject.stickerType = cursor.getInt(STICKER_TYPE_INDEX);
                    mStickerObject.stickerFrameCount = cursor.getInt(STICKER_FRAME_COUNT_INDEX);
                    mStickerObject.stickerLoopCount = cursor.getInt(STICKER_LOOP_COUNT_INDEX);
                    // A status is read only when the column index is positive; otherwise
                    // stickerStatus keeps the value the object already held. The stored int is a
                    // StickerStatus ordinal, so 0 maps to its first constant.
                    if (STICKER_STATUS_INDEX > 0) {
                        mStickerObject.stickerStatus =  StickerStatus.values()[cursor.getInt(STICKER_STATUS_INDEX)];
                    }
                    mStickerObject.stickerFrameDurationArrayStr = cursor.getString(STICKER_FRAME_DURATION_INDEX);
                    try {
                        // A duration string that fails to parse leaves stickerFrameDuration as it
                        // was, unlike the frame index below, which gets a default.
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameDurationArrayStr);
                        mStickerObject.stickerFrameDuration = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameDuration[i] = jsonArray.getInt(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mStickerObject.stickerFrameIndexArrayStr = cursor.getString(STICKER_FRAME_INDEX_INDEX);
                    try {
                        // Example: "[1,3,2]" becomes {0,2,1}.
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameIndexArrayStr);
                        mStickerObject.stickerFrameIndex = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameIndex[i] = jsonArray.getInt(i) - 1; // Convert from 1-indexed to 0-indexed
                        }
                    } catch (JSONException e) {
                        // Used when the index string is missing or malformed: frames in order, so
                        // frameCount 4 gives {0,1,2,3} and frameCount 0 gives an empty array.
                        mStickerObject.stickerFrameIndex = new int[mStickerObject.stickerFrameCount];
                        for (int i = 0; i < mStickerObject.stickerFrameCount; i++) {
                            mStickerObject.stickerFrameIndex[i] = i;
                        }
                        e.printStackTrace();
                    }
                    cursor.close();
                    Log.d(TAG, " GET_STICKER_ICON id = " + mStickerObject.stickerId + " status = " + mStickerObject.stickerStatus.name());
                    // A sticker that is not yet READY gets an immediate SUCCESS response with no
                    // bitmaps, and the branch still goes on to the package lookup and the icon
                    // request.
                    if (mStickerObject.stickerStatus != StickerStatus.READY) {
                        getCatfishService().postToMainHandler(new StickerDatabaseResponse(
                                mStickerClient,
                                mStickerObject,
                                null,
                                null,
                                StickerDatabaseAction.GET_STICKER_ICON,
                                StickerDatabaseResponseStatus.SUCCESS));
                    }

                    /** Get package details by package id **/
                    cursor = stickerDataStorage.getStickerPackageDetail(mStickerObject.stickerPackageId);
                    // A missing package row leaves the package fields as they were, and the icon
                    // request still runs.
                    if (cursor.moveToFirst()) {
                        int PACKAGE_TYPE_INDEX = cursor.getColumnIndex("stickerpackagetype");
                        int PACKAGE_NAME_INDEX = cursor.getColumnIndex("stickerpackagename");
                        int PACKAGE_DESCRIPTION_INDEX = cursor.getColumnIndex("stickerpackagedescription");
                        int PACKAGE_PUBLISHER_INDEX = cursor.getColumnIndex("stickerpackagepublisher");
                        int PACKAGE_PRICE_INDEX = cursor.getColumnIndex("stickerpackageprice");
                        int STICKER_COUNT_INDEX = cursor.getColumnIndex("stickercount");
                        mStickerObject.stickerPackageType = cursor.getInt(PACKAGE_TYPE_INDEX);
                        mStickerObject.stickerPackageName = cursor.getString(PACKAGE_NAME_INDEX);
                        mStickerObject.stickerPackageDescription = cursor.getString(PACKAGE_DESCRIPTION_INDEX);
                        mStickerObject.stickerPackagePublisher = cursor.getString(PACKAGE_PUBLISHER_INDEX);
                        mStickerObject.stickerPackagePrice = cursor.getInt(PACKAGE_PRICE_INDEX);
                        mStickerObject.stickerCount = cursor.getInt(STICKER_COUNT_INDEX);
                    }
                    cursor.close();
                    stickerStorageManager.getStickerIconBitmap(mStickerObject, mStickerClient);
                } else {
                    Log.d(TAG, "GET_STICKER_ICON Ready to Download");
                    // The response carries code 300 and a null bitmap.
                    getCatfishService().postToMainHandler(new StickerDatabaseResponse(
                            mStickerClient,
                            mStickerObject,
                            (Bitmap) null,
                            StickerDatabaseAction.GET_STICKER_ICON,
                            StickerDatabaseResponseStatus.ERROR,
                            300,
                            "Sticker Icon Not Found"));
                    cursor.close();
                }
                break;
            }

            // Parses the sticker row like GET_STICKER_ICON but without the name. It defaults the
            // status to NOT_EXTRACTED, posts no early non-READY response and takes only the
            // package type from the package row.
            case GET_STICKER_PACKAGE_ICON: {

                /** Get sticker details **/
                Log.d(TAG, "GET_STICKER_ICON id = " + mStickerObject.stickerId);
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                Log.d(TAG, "GET_STICKER_ICON cursor count = " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    int PACKAGE_ID_INDEX = cursor.getColumnIndex("stickerpackageid");
                    int STICKER_FORMAT_INDEX = cursor.getColumnIndex("stickerformattype");
                    int STICKER_TYPE_INDEX = cursor.getColumnIndex("stickertype");
                    int STICKER_FRAME_COUNT_INDEX = cursor.getColumnIndex("stickerframecount");
                    int STICKER_FRAME_DURATION_INDEX = cursor.getColumnIndex("stickerframeduration");
                    int STICKER_FRAME_INDEX_INDEX = cursor.getColumnIndex("stickerframeindex");
                    int STICKER_LOOP_COUNT_INDEX = cursor.getColumnIndex("stickerloopcount");
                    int STICKER_STATUS_INDEX = cursor.getColumnIndex("stickerstatus");
                    mStickerObject.stickerPackageId = cursor.getString(PACKAGE_ID_INDEX);
                    mStickerObject.stickerFormatType = cursor.getInt(STICKER_FORMAT_INDEX);
                    mStickerObject.stickerType = cursor.getInt(STICKER_TYPE_INDEX);
                    mStickerObject.stickerFrameCount = cursor.getInt(STICKER_FRAME_COUNT_INDEX);
                    mStickerObject.stickerLoopCount = cursor.getInt(STICKER_LOOP_COUNT_INDEX);
                    if (STICKER_STATUS_INDEX > 0) {
                        mStickerObject.stickerStatus =  StickerStatus.values()[cursor.getInt(STICKER_STATUS_INDEX)];
                    }
                    // Ensures a non-null status before the bitmap request when the column was
                    // skipped and the object held no status.
                    if (mStickerObject.stickerStatus == null) {
                        mStickerObject.stickerStatus = StickerStatus.NOT_EXTRACTED;
                    }
                    mStickerObject.stickerFrameDurationArrayStr = cursor.getString(STICKER_FRAME_DURATION_INDEX);
                    try {
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameDurationArrayStr);
                        mStickerObject.stickerFrameDuration = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameDuration[i] = jsonArray.getInt(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mStickerObject.stickerFrameIndexArrayStr = cursor.getString(STICKER_FRAME_INDEX_INDEX);
                    try {
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameIndexArrayStr);
                        mStickerObject.stickerFrameIndex = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameIndex[i] = jsonArray.getInt(i) - 1; // Convert from 1-indexed to 0-indexed
                        }
                    } catch (JSONException e) {
                        mStickerObject.stickerFrameIndex = new int[mStickerObject.stickerFrameCount];
                        for (int i = 0; i < mStickerObject.stickerFrameCount; i++) {
                            mStickerObject.stickerFrameIndex[i] = i;
                        }
                        e.printStackTrace();
                    }
                    cursor.close();

                    /** Get Package Type by package id **/
                    // we need package type for get frames
                    cursor = stickerDataStorage.getStickerPackageDetail(mStickerObject.stickerPackageId);
                    if (cursor.moveToFirst()) {
                        int PACKAGE_TYPE_INDEX = cursor.getColumnIndex("stickerpackagetype");
                        mStickerObject.stickerPackageType = cursor.getInt(PACKAGE_TYPE_INDEX);
                    }
                    cursor.close();
                    stickerStorageManager.getStickerIconBitmap(mStickerObject, mStickerClient);
                } else {
                    Log.d(TAG, "GET_STICKER_ICON Ready to Download");
                    // The failure is reported with action GET_STICKER_ICON, so a client sees the
                    // same action from both icon branches.
                    getCatfishService().postToMainHandler(new StickerDatabaseResponse(
                            mStickerClient,
                            mStickerObject,
                            (Bitmap) null,
                            StickerDatabaseAction.GET_STICKER_ICON,
                            StickerDatabaseResponseStatus.ERROR,
                            300,
                            "Sticker package database icon not found"));
                    cursor.close();
                }
                break;
            }

            // GET_FIRST_FRAME falls through into GET_STICKER; the two differ only in the
            // stickerType bit set just before the bitmap load.
            case GET_FIRST_FRAME:
            case GET_STICKER: {
                // A canceled task returns before any query, so nothing is posted to the client.
                if (isTaskCanceled()) {
                    return;
                }
                Log.d(TAG, "GET_STICKER id = " + mStickerObject.stickerId);
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                Log.d(TAG, "GET_STICKER cursor count = " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    int STICKER_NAME_INDEX = cursor.getColumnIndex("stickername");
                    int PACKAGE_ID_INDEX = cursor.getColumnIndex("stickerpackageid");
                    int STICKER_FORMAT_INDEX = cursor.getColumnIndex("stickerformattype");
                    int STICKER_TYPE_INDEX = cursor.getColumnIndex("stickertype");
                    int STICKER_FRAME_COUNT_INDEX = cursor.getColumnIndex("stickerframecount");
                    int STICKER_FRAME_DURATION_INDEX = cursor.getColumnIndex("stickerframeduration");
                    int STICKER_FRAME_INDEX_INDEX = cursor.getColumnIndex("stickerframeindex");
                    int STICKER_LOOP_COUNT_INDEX = cursor.getColumnIndex("stickerloopcount");
                    int STICKER_STATUS_INDEX = cursor.getColumnIndex("stickerstatus");
                    mStickerObject.stickerName = cursor.getString(STICKER_NAME_INDEX);
                    mStickerObject.stickerPackageId = cursor.getString(PACKAGE_ID_INDEX);
                    mStickerObject.stickerFormatType = cursor.getInt(STICKER_FORMAT_INDEX);
                    mStickerObject.stickerType = cursor.getInt(STICKER_TYPE_INDEX);
                    mStickerObject.stickerFrameCount = cursor.getInt(STICKER_FRAME_COUNT_INDEX);
                    mStickerObject.stickerLoopCount = cursor.getInt(STICKER_LOOP_COUNT_INDEX);
                    if (STICKER_STATUS_INDEX > 0) {
                        mStickerObject.stickerStatus =  StickerStatus.values()[cursor.getInt(STICKER_STATUS_INDEX)];
                    }
                    mStickerObject.stickerFrameDurationArrayStr = cursor.getString(STICKER_FRAME_DURATION_INDEX);
                    try {
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameDurationArrayStr);
                        mStickerObject.stickerFrameDuration = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameDuration[i] = jsonArray.getInt(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mStickerObject.stickerFrameIndexArrayStr = cursor.getString(STICKER_FRAME_INDEX_INDEX);
                    try {
                        JSONArray jsonArray = new JSONArray(mStickerObject.stickerFrameIndexArrayStr);
                        mStickerObject.stickerFrameIndex = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mStickerObject.stickerFrameIndex[i] = jsonArray.getInt(i) - 1; // Convert from 1-indexed to 0-indexed
                        }
                    } catch (JSONException e) {
                        mStickerObject.stickerFrameIndex = new int[mStickerObject.stickerFrameCount];
                        for (int i = 0; i < mStickerObject.stickerFrameCount; i++) {
                            mStickerObject.stickerFrameIndex[i] = i;
                        }
                        e.printStackTrace();
                    }
                    cursor.close();

                    /** Get package details by package id **/
                    cursor = stickerDataStorage.getStickerPackageDetail(mStickerObject.stickerPackageId);
                    // Here too a missing package row does not stop the branch.
                    if (cursor.moveToFirst()) {
                        int PACKAGE_TYPE_INDEX = cursor.getColumnIndex("stickerpackagetype");
                        int PACKAGE_NAME_INDEX = cursor.getColumnIndex("stickerpackagename");
                        int PACKAGE_DESCRIPTION_INDEX = cursor.getColumnIndex("stickerpackagedescription");
                        int PACKAGE_PUBLISHER_INDEX = cursor.getColumnIndex("stickerpackagepublisher");
                        int PACKAGE_PRICE_INDEX = cursor.getColumnIndex("stickerpackageprice");
                        int STICKER_COUNT_INDEX = cursor.getColumnIndex("stickercount");
                        mStickerObject.stickerPackageType = cursor.getInt(PACKAGE_TYPE_INDEX);
                        mStickerObject.stickerPackageName = cursor.getString(PACKAGE_NAME_INDEX);
                        mStickerObject.stickerPackageDescription = cursor.getString(PACKAGE_DESCRIPTION_INDEX);
                        mStickerObject.stickerPackagePublisher = cursor.getString(PACKAGE_PUBLISHER_INDEX);
                        mStickerObject.stickerPackagePrice = cursor.getInt(PACKAGE_PRICE_INDEX);
                        mStickerObject.stickerCount = cursor.getInt(STICKER_COUNT_INDEX);
                    }
                    cursor.close();
                    // As in the icon branch, a sticker that is not READY gets an immediate SUCCESS
                    // response with null bitmaps, and processing continues to the cancel check and
                    // the bitmap load.
                    if (mStickerObject.stickerStatus != StickerStatus.READY) {
                        getCatfishService().postToMainHandler(new StickerDatabaseResponse(
                                mStickerClient,
                                mStickerObject,
                                null,
                                null,
                                StickerDatabaseAction.GET_STICKER,
                                StickerDatabaseResponseStatus.SUCCESS));
                    }
                } else {
                    Log.d(TAG, "GET_STICKER Ready to Download");
                    // Cancellation suppresses only the WAITING_DOWNLOAD notice; the download below
                    // is queued either way.
                    if (!isTaskCanceled()) {
                        getCatfishService().postToMainHandler(new StickerDatabaseResponse(
                                mStickerClient,
                                mStickerObject,
                                (Bitmap) null,
                                StickerDatabaseAction.GET_STICKER,
                                StickerDatabaseResponseStatus.WAITING_DOWNLOAD,
                                300,
                                "Sticker database notfound"));
                    }
                    // Queues a StickerService download for this sticker on the service handler,
                    // with the current server host and the same client.
                    getCatfishService().postToServiceHandler(new StickerService(
                            mStickerClient,
                            getCatfishService(),
                            CatfishService.getCurrentServerHost(),
                            getCatfishService(),
                            mStickerObject,
                            StickerServiceAction.DOWNLOAD_STICKER), 2);
                    cursor.close();
                    // Leaves the switch without requesting a bitmap.
                    break;
                }

                // Checked again after the queries; on cancel the client reference is dropped and
                // no bitmap is requested.
                if (isTaskCanceled()) {
                    mStickerClient = null;
                    return;
                }

                if (mAction == StickerDatabaseAction.GET_FIRST_FRAME) {
                    // force the first-frame flag
                    mStickerObject.stickerType &= ~0x20;
                    mStickerObject.stickerType |= 0x20;
                }

                // Receives the object after both the sticker and the package fields are filled,
                // together with the client to deliver to.
                stickerStorageManager.getStickerBitmap(mStickerObject, mStickerClient);

                break;
            }

            // Only tests whether the sticker row exists. If it does, nothing happens; if not, a
            // download is queued as in GET_STICKER but with no response to the client.
            case PREPARE_STICKER: {
                Log.d(TAG, " PREPARE_STICKER ");
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                if (cursor.moveToFirst()) {

                } else {
                    Log.d(TAG, " PREPARE_STICKER Download Sticker id = " + mStickerObject.stickerId);
                    getCatfishService().postToServiceHandler(new StickerService(
                            mStickerClient,
                            getCatfishService(),
                            CatfishService.getCurrentServerHost(),
                            getCatfishService(),
                            mStickerObject,
                            StickerServiceAction.DOWNLOAD_STICKER), 2);
                }
                cursor.close();
                break;
            }

            // Writes the whole message object as a package row; no response is posted for this or
            // any of the other write actions.
            case STORE_STICKER_PACKAGE: {
                stickerDataStorage.storeStickerPackage(mStickerObject);
                break;
            }

            case UPDATE_STICKER_PACKAGE: {
                stickerDataStorage.updateStickerPackage(mStickerObject);
                break;
            }

            // Upsert by sticker id: insert a new row when none exists, otherwise update the
            // existing row from the object's fields.
            case STORE_STICKER: {
                Log.d(TAG, " Store sticker to database id = " + mStickerObject.stickerId);
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                if (!cursor.moveToFirst()) {
                    // Store new sticker item.
                    stickerDataStorage.storeStickerItem(mStickerObject);
                    cursor.close();
                    break;
                } else {
                    // Update Sticker
                    stickerDataStorage.updateStickerItem(mStickerObject);
                    cursor.close();
                    break;
                }
            }

            case UPDATE_STICKER_SIZE: {
                stickerDataStorage.updateStickerItemSize(mStickerObject);
                break;
            }

            case UPDATE_STICKER_STATUS: {
                stickerDataStorage.updateStickerItemStatus(mStickerObject);
                break;
            }

            // Asks StickerStorageManager to delete each sticker id listed for the package, then
            // deletes the package from the database, so the ids are read while the package still
            // exists.
            case DELETE_STICKER_PACKAGE: {
                cursor = stickerDataStorage.getStickerItemAndIcon(mStickerObject.stickerPackageId);
                Log.d(TAG, " Delete Sticker package = " + mStickerObject.stickerPackageId + " count = "  + cursor.getCount());
                // moveToNext from the starting position visits every row and does nothing for a
                // package with no stickers.
                while (cursor.moveToNext()) {
                    stickerStorageManager.deleteSticker(cursor.getString(cursor.getColumnIndex("stickerid")));
                }
                cursor.close();
                stickerDataStorage.deleteStickerPackage(mStickerObject.stickerPackageId);
                break;
            }

            // Skips extraction while the sticker is EXTRACTING or DOWNLOADING. A missing row or
            // any other status, READY included, queues StickerBuiltInExtractExecutor for this
            // sticker.
            case EXTRACT_ONE_STICKER: {
                cursor = stickerDataStorage.getStickerItemDetail(mStickerObject.stickerId);
                if (cursor.moveToFirst()) {
                    int STICKER_STATUS_INDEX = cursor.getColumnIndex("stickerstatus");
                    if (STICKER_STATUS_INDEX > 0) {
                        StickerStatus stickerStatus = StickerStatus.values()[cursor.getInt(STICKER_STATUS_INDEX)];
                        if (stickerStatus == StickerStatus.EXTRACTING ||
                                stickerStatus == StickerStatus.DOWNLOADING) {
                            cursor.close();
                            // Returns rather than breaking, so no executor is posted; the cursor
                            // is closed first because this path skips the close below.
                            return;
                        }
                    }
                }
                cursor.close();
                // Posted with both the sticker client and the message object, unlike
                // GET_ALL_PACKAGE, which passes either a package object or the package client.
                LocalStorageWorker.postRunnable(new StickerBuiltInExtractExecutor(getCatfishService(), mStickerClient, mStickerObject));
                break;
            }

            // Every constant of StickerDatabaseAction has its own case, so none of them reaches
            // this branch.
            default:
                break;
        }
    }
}
