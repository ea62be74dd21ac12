/*
 * Shows the uploaded Fizzlink records in a list and keeps that list in step with the Bradera
 * service, whose callbacks fill the shared mFizzlink list that FizzlinkAdapter draws. Bradera is
 * created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy, and
 * onBraderaStarted starts the first load, registers for progress and checks the backup. An upload
 * goes from a file-picker request (code 1) through onActivityResult and the size check to upload
 * dialog 53, and progress values above 100 trigger a reload. Multi-select through
 * FizzlinkActionMode records list positions in mSelectedPosition, which delete dialog 57 later
 * reads. A saved sort type is re-applied by postGetData after each load, and search filters
 * against a snapshot taken in enterSearchMode.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.adapter.FizzlinkAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.share.ShareExternal;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.backup.BraderaBackupHelper;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Fizzlink;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGeneral;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * Lists the user's uploaded fizzlinks and supports search, sort, multi-select delete, upload and
 * share. It also receives upload and download progress from Bradera.
 */
public class FizzlinkFragment extends ListFragment implements View.OnClickListener, IBradera.IBraderaUploadDownloadProgress {
    
    /**
     * Shared log tag; the static nested comparator and dialog classes use it too.
     */
    static final String TAG = "FizzlinkFragment";
    
    /* Set when the page was opened from a chat or group */
    boolean mIsFromChatOrGroup = false;
    /**
     * Read from the launching intent's "Identity" extra, with -1 when absent. After an upload
     * started from a chat or group, it is sent back as both the "identity" and "page" extras, and
     * the value 2 switches the id extra key from "friendid" to "id".
     */
    int mIdentity = -1;
    /**
     * Group id is read after chat id in onCreateView, so a non-empty group id wins when both are
     * present.
     */
    String mId = null;
    /**
     * Chat name is read after group name in onCreateView, so a non-empty chat name wins when both
     * are present.
     */
    String mName = null;
    
    /**
     * CatfishPreferences key that persists whether multi-select action mode is active, written by
     * setIsOnActionMode and read back by isOnActionMode.
     */
    private static final String FIZZLINK_IS_ON_ACTION_MODE = "FIZZLINK_IS_ON_ACTION_MODE";
    
    /**
     * Entry point for every data call; the fragment passes itself as the listener, so
     * onBraderaStarted and the progress methods are called back here.
     */
    Bradera mBradera;
    /**
     * Reassigned on each getUploadedData call; holds the "fizzlink_new" first-load flag.
     */
    SharedPreferences mPref;
    
    /* List of fizzlink data */
    List mFizzlink;
    /**
     * Wraps the very same mFizzlink list object, so every update clears, refills or sorts that
     * list in place and then calls notifyDataSetChanged; assigning a new list to mFizzlink would
     * leave the adapter showing the old one.
     */
    FizzlinkAdapter mAdapter;
    
    private int mVisibleItem = 0;
    private int mTopItem = 0;

    LinearLayout mLlHeader; // The upload header
    private TextView mTvFooter;
    LinearLayout mLlProgress; // Progress bar for the fizzlinks list
    /**
     * Mirrors the "fizzlink_new" preference, which defaults to true and stays true until a load
     * yields at least one item.
     */
    private boolean mIsFizzlinkFirstLoaded;
    private Button mBtnRetry;
    LinearLayout mLlFailed;
    LinearLayout mLlNoFizzlink;
    private LinearLayout mLlNoResults = null;
    private Dialog mDialog;
    /**
     * Set only by showCancelDialog, so dismissDialog can close the cancel-upload dialog and no
     * other.
     */
    private FizzlinkDialog mFizzlinkDialog;
    private boolean mIsOnActionMode;
    
    /**
     * Path handed over through newInstance's "flpath" value; an empty string means no upload is
     * waiting, and onCreateView consumes it once.
     */
    private String mPendingPathFileToUpload = "";
    
    /**
     * Full-list snapshot taken by enterSearchMode and restored by limitListView when reset is
     * true; it is null outside search mode.
     */
    private List mFizzlinkSearchHelper;
    
    /**
     * Filled from mSelectedPosition when the delete action is chosen, and cleared only when a new
     * action mode starts, so repeated delete actions within one mode append.
     */
    List mSelectedFizzlink;
    /**
     * Keys and values are both the list position; only the keys are read, and they index mFizzlink
     * in its current order.
     */
    HashMap mSelectedPosition; // used to store selected positions from the list
    
    MenuItem mClearItem = null;
    MenuItem mDeleteItem = null;
    
    /**
     * Set when upload progress reports above 100; the upload's onSuccess clears it and schedules a
     * thumbnail cache refresh.
     */
    boolean mUploadedCompleted = false;
    
    /**
     * Orders items by the sort code chosen in the activity: 1 name A–Z, 2 name Z–A, 3 sequence
     * high to low, 4 sequence low to high, 5 size small to large, 6 size large to small, 7
     * extension A–Z. Any other code compares every pair as equal, and since Collections.sort is
     * stable the list order then stays unchanged.
     */
    static class CompareFizzlink implements Comparator<Fizzlink> {
        private int mType;
        public CompareFizzlink(int type) { mType = type; }
        public int compare(Fizzlink lhs, Fizzlink rhs) {
            int res = 0;
            
            switch (mType) {
                case 1: {
                    // Names are upper-cased with a fixed locale so case does not affect order:
                    // "b.txt" and "A.txt" sort as A.txt then b.txt on any device language.
                    String leftFileType = Utils.getFileNameFromPath(lhs.getFilePath()).toUpperCase(Locale.US);
                    String rightFileType = Utils.getFileNameFromPath(rhs.getFilePath()).toUpperCase(Locale.US);
                    res = leftFileType.compareTo(rightFileType);
                    break;
                }
                case 2: {
                    String leftFileType = Utils.getFileNameFromPath(lhs.getFilePath()).toUpperCase(Locale.US);
                    String rightFileType = Utils.getFileNameFromPath(rhs.getFilePath()).toUpperCase(Locale.US);
                    res = rightFileType.compareTo(leftFileType);
                    break;
                }
                case 3: {
                    long leftDateTime = lhs.getSequence();
                    long rightDateTime = rhs.getSequence();
                    // Explicit comparisons instead of returning a difference avoid narrowing a
                    // long to an int. Here a larger right sequence returns 1, which places lhs
                    // after rhs, so the higher sequence comes first; for example sequences 5 and 9
                    // sort as 9, 5.
                    if (rightDateTime > leftDateTime) res = 1;
                    else if (rightDateTime < leftDateTime) res = -1;
                    else res = 0;
                    break;
                }
                case 4: {
                    long leftDateTime = lhs.getSequence();
                    long rightDateTime = rhs.getSequence();
                    // Reversed signs from case 3, so the lower sequence comes first: 9 and 5 sort
                    // as 5, 9.
                    if (rightDateTime > leftDateTime) res = -1;
                    else if (rightDateTime < leftDateTime) res = 1;
                    else res = 0;
                    break;
                }
                case 5: {
                    long leftSize = lhs.getDataSize();
                    long rightSize = rhs.getDataSize();
                    // A larger right size returns -1, keeping the smaller item first: sizes 300
                    // and 100 sort as 100, 300.
                    if (rightSize > leftSize) res = -1;
                    else if (rightSize < leftSize) res = 1;
                    else res = 0;
                    break;
                }
                case 6: {
                    long leftSize = lhs.getDataSize();
                    long rightSize = rhs.getDataSize();
                    // Reversed signs from case 5, so the larger item comes first: 100 and 300 sort
                    // as 300, 100.
                    if (rightSize > leftSize) res = 1;
                    else if (rightSize < leftSize) res = -1;
                    else res = 0;
                    break;
                }
                case 7: {
                    String lhsFile = "";
                    if(lhs.getFilePath().contains("file://")) {
                        lhsFile = lhs.getFilePath();
                    }
                    else {
                        lhsFile = "file://"+lhs.getFilePath();
                    }
                    
                    String rhsFile = "";
                    if(rhs.getFilePath().contains("file://")) {
                        rhsFile = rhs.getFilePath();
                    }
                    else {
                        rhsFile = "file://"+rhs.getFilePath();
                    }
                    
                    String leftExt = Utils.getExtension(lhsFile);
                    if(leftExt == null) leftExt = "";
                    
                    String rightExt = Utils.getExtension(rhsFile);
                    if(rightExt == null) rightExt = "";
                    
                    leftExt = leftExt.toUpperCase(Locale.US);
                    rightExt = rightExt.toUpperCase(Locale.US);
                    res = leftExt.compareTo(rightExt);
                    break;
                }
            }
            
            Log.d(TAG, "... CompareFizzlink : " + res + " " + mType);
            return res;
        }
        
        /**
         * Two comparators are equal only when they are the same instance, even if their sort types
         * match.
         */
        @Override public boolean equals(Object o) { return this == o; }
    }
    
    /* Method to load the list of uploaded fizzlinks */
    final void getUploadedData() {
        // Two paths follow. While "fizzlink_new" is true, the method loads from data storage with
        // the spinner shown and falls back to a backup fetch. After that, it uses the plain
        // getUploadedFizzlink call, with no spinner, no network check and no failure panel.
        mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mIsFizzlinkFirstLoaded = mPref.getBoolean("fizzlink_new", true);
        
        if(mIsFizzlinkFirstLoaded) {
            Log.d(TAG, "ardenfizz masuk firstload");
            mLlFailed.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            mLlNoFizzlink.setVisibility(View.GONE);
            
            // With no network on the first load, the failure panel is shown; its retry button
            // calls this method again.
            if(AlbusUtils.isNetworkAvailable(getContext())) {
                mBradera.getUploadedFizzlinkFromDatastorage(new Callback.FizzlinkUploadedList() {
                    @Override
                    public void onData(List data) {
                        // Contents are replaced in place so the adapter keeps seeing the same list
                        // object.
                        mFizzlink.clear();
                        mFizzlink.addAll(data);

                        // An empty storage result triggers a second request that also consults the
                        // backup, and its result decides between the empty-state panel and the
                        // list.
                        if(data.size() <= 0) {
                            Log.d("KESTREL", "No Fizzlink, get again");
                            mBradera.getUploadedFizzlinkAndBackup(new Callback.FizzlinkUploadedList() {
                                @Override
                                public void onData(List data) {
                                    mFizzlink.clear();
                                    mFizzlink.addAll(data);

                                    boolean hasSorted = false;

                                    if(data.size() <= 0) {
                                        mLlNoFizzlink.setVisibility(View.VISIBLE);
                                        getListView().setVisibility(View.INVISIBLE);
                                        ((FizzlinkActivity)getActivity()).setListExists(false);
                                    }
                                    else {
                                        mLlNoFizzlink.setVisibility(View.GONE);
                                        getListView().setVisibility(View.VISIBLE);
                                        ((FizzlinkActivity)getActivity()).setListExists(true);
                                        // postGetData notifies the adapter itself when it sorts,
                                        // so the notify below runs only when no saved sort was
                                        // applied, which avoids a second refresh.
                                        hasSorted = postGetData();
                                    }

                                    Log.d(TAG, "fizz="+mFizzlink.size());

                                    if(!hasSorted) {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    mLlProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    mLlProgress.setVisibility(View.GONE);
                                    mLlFailed.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        else {
                            Log.d("KESTREL", "Fizzlink is available");
                            mLlNoFizzlink.setVisibility(View.GONE);
                            getListView().setVisibility(View.VISIBLE);
                            Log.d(TAG, "fizz="+mFizzlink.size());
                            mAdapter.notifyDataSetChanged();

                            mLlProgress.setVisibility(View.GONE);

                            // For a non-empty result, thumbnails are requested for the loaded
                            // items. Each thumbnail that arrives reloads the list through this
                            // method and drops the adapter's cached image for that link, so the
                            // new thumbnail is drawn instead of the cached one.
                            mBradera.getStreamThumbnailDownloadInFizzlinkRestore(mFizzlink, new Callback.StreamHasThumbnailCallback() {
                                @Override
                                public void onStreamHasThumbnail(String link, int position) {
                                    getUploadedData();
                                    mAdapter.clearImageCacheByLink(link);
                                }

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                        // The flag is cleared only when at least one item is in the list, so an
                        // empty result keeps the first-load path, with its spinner and backup
                        // fallback, for the next call.
                        if(mFizzlink.size() > 0) {
                            mPref.edit().putBoolean("fizzlink_new", false).commit();
                        }
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        mLlProgress.setVisibility(View.GONE);
                        mLlFailed.setVisibility(View.VISIBLE);
                    }
                });
            }
            else {
                mLlProgress.setVisibility(View.GONE);
                mLlNoFizzlink.setVisibility(View.GONE);
                mLlFailed.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Later loads: errors are ignored, and the list stays as it was if the request fails.
            mBradera.getUploadedFizzlink(new Callback.FizzlinkUploadedList() {
                @Override
                public void onData(List data) {
                    mFizzlink.clear();
                    mFizzlink.addAll(data);

                    boolean hasSorted = false;

                    // An empty result shows the empty-state panel, hides the list and tells the
                    // activity no list exists; otherwise the saved sort is applied.
                    if(data.size() <= 0) {
                        mLlNoFizzlink.setVisibility(View.VISIBLE);
                        getListView().setVisibility(View.INVISIBLE);
                        ((FizzlinkActivity)getActivity()).setListExists(false);
                    }
                    else {
                        mLlNoFizzlink.setVisibility(View.GONE);
                        getListView().setVisibility(View.VISIBLE);
                        ((FizzlinkActivity)getActivity()).setListExists(true);
                        hasSorted = postGetData();
                    }

                    if(!hasSorted) {
                        mAdapter.notifyDataSetChanged();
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
     * Re-applies the last sort chosen by the user and returns true only when it sorted and already
     * notified the adapter, which callers use to skip their own notify.
     */
    final boolean postGetData() {
        // Set the fizzlink list view's item to that of previously selected method
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default of 0 means no sort was ever chosen, so the list keeps the order received;
        // for example, a saved 3 reorders each fresh load by sequence, high to low.
        int sortType = sharedPreferences.getInt("last_fizzlink_sort", 0);
        Log.d(TAG, "... postGetData:" + sortType);
        
        boolean hasSorted = false;
        
        if(sortType > 0) {
            CompareFizzlink cmp = new CompareFizzlink(sortType);
            Collections.sort(mFizzlink, cmp);
            mAdapter.notifyDataSetChanged();
            hasSorted = true;
        }
        
        return hasSorted;
    }
    
    /**
     * Dialog 57 confirms deletion of the items in mSelectedPosition. Its FizzlinkDialog is not
     * stored, so dismissDialog does not affect it.
     */
    final void showDeleteFizzlinkDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 57);
        AlbusDialog.showDialog(57, new FizzlinkDialog(this),
                getActivity(), bundle, ((FizzlinkActivity)getActivity()).getSupportFragmentManager());
    }
    
    /**
     * Dialog 70 is shown when the picked file fails the size check in onActivityResult.
     */
    private void showExceedLimitFileSizeDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 70);
        AlbusDialog.showDialog(70, new FizzlinkDialog(this),
                getActivity(), bundle, ((FizzlinkActivity)getActivity()).getSupportFragmentManager());
    }
    
    /**
     * Dialog 53 carries the picked path; the upload itself starts from that dialog's upload
     * listener.
     */
    private void showUploadDialog(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 53);
        AlbusDialog.showDialog(53, new FizzlinkDialog(this, filePath),
                getActivity(), bundle, ((FizzlinkActivity)getActivity()).getSupportFragmentManager());
    }
    
    /**
     * The "flpath" value is kept only in a field, with an empty default, and onCreateView opens
     * the upload dialog for it when it is non-empty.
     */
    public static FizzlinkFragment newInstance(Bundle bundle) {
        FizzlinkFragment frag = new FizzlinkFragment();
        frag.mPendingPathFileToUpload = bundle.getString("flpath", "");
        return frag;
    }
    
    /**
     * Closes only the dialog stored by showCancelDialog; this is called when progress reports
     * completion.
     */
    public void dismissDialog() {
        if (mFizzlinkDialog != null) mFizzlinkDialog.closeDialog();
    }
    
    /**
     * Must run before limitListView is called with reset true, because reset restores the list
     * from this snapshot.
     */
    public void enterSearchMode() {
        Log.d(TAG, ">>> onEnterSearchMode");
        mFizzlinkSearchHelper = new ArrayList();
        mFizzlinkSearchHelper.addAll(mFizzlink);
    }
    
    /**
     * Prefers the persisted flag when CatfishPreferences is available, so the state survives
     * fragment recreation; otherwise it returns the last in-memory value.
     */
    public boolean isOnActionMode() {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        if (pref != null) mIsOnActionMode = pref.getBoolean(FIZZLINK_IS_ON_ACTION_MODE, false);
        return mIsOnActionMode;
    }
    
    /**
     * An empty search reloads from Bradera rather than from the snapshot, and then the snapshot is
     * dropped; enterSearchMode must have run first, since this clears it.
     */
    public void leaveSearchMode() {
        Log.d(TAG, ">>> onLeaveSearchMode");
        limitListView("", false);
        mFizzlinkSearchHelper.clear();
        mFizzlinkSearchHelper = null;
    }
    
    /* Method to limit the fizzlink list view only to files whose path contains the searched keywords */
    public void limitListView(String search, boolean reset) {
        Log.d(TAG, "onlimitListView:" + search);
        
        // Matching is case-insensitive on the full file path. With reset true the full snapshot is
        // restored first, so a changed keyword filters every item; with reset false it narrows the
        // list already shown. For example, "REP" matches "/a/report.pdf" but not "/b/notes.txt".
        if(search.length() > 0) {
            String fileName;
            Fizzlink sp;

            if(reset) {
                mFizzlink.clear();
                mFizzlink.addAll(mFizzlinkSearchHelper);
            }

            List<Fizzlink> fizzlinkFromListFile = new ArrayList();
            for(Iterator it = mFizzlink.iterator(); it.hasNext();) {
                sp = (Fizzlink) it.next();

                // Null entries are skipped, and items with a null or empty path never match.
                if (sp == null) continue;

                fileName = sp.getFilePath();
                if(fileName != null && !fileName.isEmpty() && fileName.toLowerCase(Locale.US)
                        .contains(search.toLowerCase(Locale.US))) fizzlinkFromListFile.add(sp);
            }

            // With no match, the no-results panel replaces the list view.
            setNoResultsView(fizzlinkFromListFile.size() > 0 ? false : true );

            // The filtered result replaces the contents in place, so the adapter shows only
            // matches.
            mFizzlink.clear();
            mFizzlink.addAll(fizzlinkFromListFile);
            mAdapter.notifyDataSetChanged();
        }
        else {
            // An empty keyword hides the no-results panel and reloads the full list from Bradera.
            setNoResultsView(false);
            getUploadedData();
        }
    }
    
    /* Method to play the current clicked Fizzlink as a media streaming */
    final void playFizzLink(Fizzlink fizz) {
        // Passes the stream link, path, display name, sequence and sender to the player. A missing
        // path or sender falls back to the same unknown-file string, and the room id is
        // "fizzlink:" followed by the user PIN.
        Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        String slink = fizz.getLink();
        Log.d(TAG, "--- Fizzlink Message: slink: " + slink);
        String filename;
        
        String flPath = fizz.getFilePath();
        if (flPath == null) filename = getActivity().getString(R.string.uploadedfizz_unknownfile);
        else filename = new File(flPath).getName();
        
        String sender = fizz.getSenderName();
        if (sender == null) sender = getActivity().getString(R.string.uploadedfizz_unknownfile);
        
        intent.putExtra("fizzlink", slink);
        intent.putExtra("flpath", flPath);
        intent.putExtra("flname", filename);
        intent.putExtra("idsequence", fizz.getSequence());
        intent.putExtra("sender", sender);
        intent.putExtra("room", getActivity().getString(R.string.uploadedfizz_uploadedby));

        String topic_key = "fizzlink:" + CatfishService.getUserPIN();
        Log.d(TAG, "--- playFizzLink: topic_key: " + topic_key);
        intent.putExtra("room_id", topic_key);
        getActivity().startActivity(intent);
    }
    
    public void setNoResultsView(Boolean flag) {
        if (flag) {
            mLlNoResults.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        } else {
            mLlNoResults.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Commits the flag synchronously so isOnActionMode reads the new value right away; unlike
     * isOnActionMode, it does not check for null preferences.
     */
    public void setIsOnActionMode(boolean actionMode) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        pref.edit().putBoolean(FIZZLINK_IS_ON_ACTION_MODE, actionMode).commit();
        mIsOnActionMode = actionMode;
    }
    
    /**
     * The dialog is stored so that dismissDialog can close it when an upload finishes; dialog 56
     * confirms cancelling an upload and deleting its record.
     */
    public void showCancelDialog(Fizzlink fizz) {
        mFizzlinkDialog = new FizzlinkDialog(this, fizz);
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 56);
        AlbusDialog.showDialog(56, mFizzlinkDialog,
                getActivity(), bundle, ((FizzlinkActivity)getActivity()).getSupportFragmentManager());
    }
    
    /* Method to show the share dialog for a fizzlink */
    public void showShareDialog(Fizzlink fizz) {
        // Whether the file still exists locally is passed to the share dialog through the bundle.
        boolean isFizzlinkFileExist = ShareExternal.isFileExist(fizz);

        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 47);
        bundle.putBoolean("is_fizzlink_file_exist", isFizzlinkFileExist);
        AlbusDialog.showDialog(47, new FizzlinkDialog(this, fizz),
                getActivity(), bundle, ((FizzlinkActivity)getActivity()).getSupportFragmentManager());
    }
    
    /**
     * Request code 1 is the one onActivityResult accepts; without a file-picker app a toast
     * appears instead. The header click and onClick build the same picker intent.
     */
    public void uploadFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*");
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(getActivity(),getString(R.string.sendsto_need_file_manager));
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Modal multi-choice starts action mode on long press, and selection changes are routed to
        // FizzlinkActionMode.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new FizzlinkActionMode(this));
        
        // Runs after onCreateView, which created the empty mFizzlink list this adapter wraps.
        mAdapter = new FizzlinkAdapter(getActivity(), mFizzlink);
        
        // On KitKat and newer the adapter is set here; on older versions it is set after the
        // header is prepared, so exactly one of the two calls runs.
        if (Utils.hasKitKat()) setListAdapter(mAdapter);
        
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final View header = layoutInflater.inflate(R.layout.list_uploadedfizzlink_header, null, false);
        
        // setLayoutDirection exists only from Jelly Bean MR1; those versions below KitKat are
        // forced left-to-right, while KitKat and newer follow the locale.
        if (Utils.hasKitKat()) header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        else if (Utils.hasJellyBeanMR1()) header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        
        header.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intentGetFile = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*");
                try {
                    startActivityForResult(intentGetFile, 1);
                } catch (ActivityNotFoundException e) {
                    AlbusUtils.setToastView(getActivity(),getString(R.string.sendsto_need_file_manager));
                }
            }
        });

        // This header view is hidden while action mode is active and shown again when it ends.
        mLlHeader = (LinearLayout) header.findViewById(R.id.headerfizzlinkUpload);

        if (!Utils.hasKitKat()) setListAdapter(mAdapter);
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                /* File types 2 and 6 are streamed in the media player */
                int fileType = Utils.getFileTypeFromPath(((Fizzlink) mFizzlink.get(pos)).getFilePath());
                
                if (fileType == 2 || fileType == 6) {
                    playFizzLink((Fizzlink) mFizzlink.get(pos));
                }
                else {
                    /* Other file types open in the file viewer */
                    Intent intent = new Intent(getActivity(), FizzlinkFileViewerActivity.class);
                    // The viewer receives the path, timestamp, link and sequence of the clicked
                    // item.
                    intent.putExtra("filepath", ((Fizzlink) mFizzlink.get(pos)).getFilePath());
                    intent.putExtra("timestamp", ((Fizzlink) mFizzlink.get(pos)).getTimeStamp());
                    intent.putExtra("slink", ((Fizzlink) mFizzlink.get(pos)).getLink());
                    intent.putExtra("sequence", ((Fizzlink) mFizzlink.get(pos)).getSequence());
                    startActivity(intent);
                }
            }
        });
        
        // mFizzlink was just created empty in onCreateView, so unless data has already arrived
        // this reports false; the load callbacks update the activity later.
        boolean isListExist = mFizzlink != null && mFizzlink.size() > 0 ? true : false;
        ((FizzlinkActivity)getActivity()).setListExists(isListExist);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:"+requestCode+" "+resultCode);
        if(resultCode == Activity.RESULT_OK && requestCode == 1) {
            
            if(resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                
                String filePath = null;
                // The picked content URI is resolved to a file path before the size check and
                // upload.
                filePath = MediaFilePath.getPath(getActivity(),uri);
                Log.d(TAG, "File path:"+filePath);
                
                //check the size of files
                boolean isFileWithinLimit = AlbusUtils.fileSizeExceedCheck(filePath, 500*1024L);
                
                if (isFileWithinLimit) showUploadDialog(filePath);
                else showExceedLimitFileSizeDialog();
            }
        }
    }
    
    @Override
    public void onBraderaStarted() {
        // Loading waits for the service to start, because every list call goes through mBradera.
        getUploadedData();
        // Registers for aggregate progress; each map update is passed to the adapter and redrawn.
        mBradera.requestProgressUploadDownload(new Callback.ProgressUploadDownload() {
            
            @Override
            public boolean onUpdateProgressDownloadNUpload(String map, int persen, int fail) {
                Log.d(TAG, "onHasProgressUploadDownNUpload int");
                return false;
            }
            
            @Override
            public boolean onHasProgressUploadDownNUpload(Map map, Map fail) {
                Log.d(TAG, "hasil map : "+fail.entrySet().toString());
                mAdapter.setProgress(map, fail);
                mAdapter.notifyDataSetChanged();
                return false;
            }
            
            @Override
            public void onSuccess() {
                
            }
            
            @Override
            public void onError() {
                
            }
        });
        
        // The backup check runs only while the list has not yet been marked restored.
        if(!BraderaBackupHelper.isFizzlinkListRestored()){
            mBradera.fizzlinkCheckBackup(new Callback() {
                
                @Override
                public void onSuccess() {
                    
                }
                
                @Override
                public void onError() {
                    
                }
            });
        }
    }
    
    @Override
    public void onBraderaStopped() {}
    
    /**
     * The empty-state panel and the footer text both open the file picker with request code 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            
        case R.id.llnofizzlink:
        case R.id.tvUploadFizzlink:
            
            Intent intentGetFile = new Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*");
            try {
                startActivityForResult(intentGetFile, 1);
            } catch (ActivityNotFoundException e) {
                AlbusUtils.setToastView(getActivity(),getString(R.string.sendsto_need_file_manager));
            }
            
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // mBradera is created here, started in onResume, finished in onStop and destroyed in
        // onDestroy.
        mBradera = new Bradera(getActivity(), this, new SignalBinderGeneral());

        ((BraderaMainApp) getActivity().getApplication()).trackScreen(14);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
        // Reads the hosting activity's intent, binds the status panels, creates the shared lists,
        // registers the sort listener and opens any pending upload dialog.
        View view = inflater.inflate(R.layout.fragment_fizzlink, container, false);
        
        if (Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        else if (Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        mLlNoResults = (LinearLayout) view.findViewById(R.id.llnoresult);
        
        Intent intent = getActivity().getIntent();
        mIsFromChatOrGroup = intent.getBooleanExtra("From chat or group", false);
        mIdentity = intent.getIntExtra("Identity", -1);
        
        // Empty strings are ignored, so only a non-empty extra replaces the null default.
        if(intent.getStringExtra("Id from chat") != null
                && intent.getStringExtra("Id from chat").length() > 0) {
            mId = intent.getStringExtra("Id from chat");
        }
        
        if(intent.getStringExtra("Id from group") != null
                && intent.getStringExtra("Id from group").length() > 0) {
            mId = intent.getStringExtra("Id from group");
        }
        
        if(intent.getStringExtra("Name from group") != null
                && intent.getStringExtra("Name from group").length() > 0) {
            mName = intent.getStringExtra("Name from group");
        }
        
        if(intent.getStringExtra("Name from chat") != null
                && intent.getStringExtra("Name from chat").length() > 0) {
            mName = intent.getStringExtra("Name from chat");
        }
        
        mLlNoFizzlink = (LinearLayout) view.findViewById(R.id.llnofizzlink);
        mTvFooter = (TextView) view.findViewById(R.id.tvUploadFizzlink);
        mLlProgress = (LinearLayout) view.findViewById(R.id.llprogresfizz);
        mLlFailed = (LinearLayout) view.findViewById(R.id.llfailedtoload);
        mBtnRetry = (Button) view.findViewById(R.id.btnretry);
        // Retry re-runs the whole load, including the first-load network check.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getUploadedData();
            }
        });
        mTvFooter.setOnClickListener(this);
        mLlNoFizzlink.setOnClickListener(this);
        // Created here, before onActivityCreated wraps it in the adapter; later code only changes
        // its contents.
        mFizzlink = new ArrayList();
        
        mSelectedFizzlink = new ArrayList();
        mSelectedPosition = new HashMap();
        
        // The pending path is cleared after use so a recreated view does not open the upload
        // dialog a second time.
        if (!mPendingPathFileToUpload.isEmpty()) {
            showUploadDialog(mPendingPathFileToUpload);
            mPendingPathFileToUpload = "";
        }
        
        /* Listener to sort the fizzlink list view when the user chooses a sort option in the activity */
        ((FizzlinkActivity) getActivity()).setOnSortEven(new UIIface.OnSort() {
            @Override
            public void onSort(int type) {
                Log.d(TAG, "... onSort:" + type);
                // Sorts in place, then saves the type so postGetData re-applies it after later
                // reloads; for example, choosing 6 keeps the largest files first after each
                // refresh.
                CompareFizzlink cmp = new CompareFizzlink(type);
                Collections.sort(mFizzlink, cmp);

                SharedPreferences sharedPreferences = PreferenceManager.
                        getDefaultSharedPreferences(getActivity());
                sharedPreferences.edit().putInt("last_fizzlink_sort", type).commit();

                mAdapter.notifyDataSetChanged();
            }
        });
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Bradera instance created in onCreate.
        mBradera.destroy();
    }
    
    @Override
    public boolean onHasProgressUploadDownNUpload(Map map, Map fail) {
        // This listener method only logs; the adapter gets aggregate progress from the callback
        // registered in onBraderaStarted.
        Log.d(TAG, "progress="+map+" fail="+fail);
        return false;
    }
    
    @Override
    public void onRegisterProgress() {}
    
    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and finished in onStop, so each return to the foreground starts
        // it again.
        mBradera.start();
    }
    
    @Override
    public boolean onSignalEvent(Signal signal) { return false; }
    
    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public boolean onUpdateProgressDownloadNUpload(String map, int persen, int fail) {
        Log.d(TAG, "id="+map+" progress="+persen+" fail="+fail);
        
        // A value above 100 means completion: the cancel dialog closes, the completion flag is set
        // and the list reloads. Values up to and including 100 update that id's progress in the
        // adapter, for example 45 shows 45 for that item.
        if (persen > 100) {
            dismissDialog();
            mUploadedCompleted = true;
            getUploadedData();
        }
        else {
            mAdapter.setUpdateProgress(map, persen, fail);
            Log.d(TAG, "progresss : "+map+"progresss : "+persen+"state "+fail);
            mAdapter.notifyDataSetChanged();
        }
        
        return false;
    }

    /**
     * Drives the long-press selection mode: it tracks checked positions in the fragment's
     * mSelectedPosition, mirrors them into each item's selection flag, and hands the selection to
     * the delete dialog.
     */
    static class FizzlinkActionMode implements AbsListView.MultiChoiceModeListener {
        final FizzlinkFragment fizzlinkFragment;
        
        TextView tvTitle;
        BaseThemeActivity activity;

        FizzlinkActionMode(FizzlinkFragment fizzlinkFragment) {
            this.fizzlinkFragment = fizzlinkFragment;
        }
        
        /**
         * Copies the item at each selected position into mSelectedFizzlink; the positions are only
         * valid while mFizzlink keeps the same order.
         */
        private void getSelectedDataFizzlink() {
            for (Map.Entry sp : (Set<Map.Entry>)fizzlinkFragment.mSelectedPosition.entrySet()) {
                int pos = (Integer)sp.getKey();
                fizzlinkFragment.mSelectedFizzlink.add(fizzlinkFragment.mFizzlink.get(pos));
            }
        }
        
        /**
         * The title shows the checked count as text in every case, for example "3" for three
         * checked rows.
         */
        private void setTitle(ActionMode mode) {
            int count = fizzlinkFragment.getListView().getCheckedItemCount();
            switch (count) {
            case 0: tvTitle.setText("0"); break;
            case 1: tvTitle.setText("1"); break;
            default: tvTitle.setText("" + count); break;
            }
        }
        
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem mi) {
            switch (mi.getItemId()) {
            case R.id.action_delete:
                // mode.finish() does not clear mSelectedPosition, so the delete dialog can still
                // read the positions after the mode closes.
                getSelectedDataFizzlink();
                fizzlinkFragment.showDeleteFizzlinkDialog();
                mode.finish();
                break;
            }
            
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            
            // Set status bar color
            activity = (BaseThemeActivity) fizzlinkFragment.getActivity();
            // Also stores the activity, which onDestroyActionMode needs to restore the normal
            // status bar.
            activity.applyStatusBarAlternative();
            
            MenuInflater inflater = fizzlinkFragment.getActivity().getMenuInflater();
            inflater.inflate(R.menu.ab_fizzlink, menu);
            
            LayoutInflater infl = ((FizzlinkActivity) fizzlinkFragment.getActivity()).getLayoutInflater();
            View v = infl.inflate(R.layout.dialog_title_selected, null);
            mode.setCustomView(v);
            
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            setTitle(mode);
            
            fizzlinkFragment.mLlHeader.setVisibility(View.GONE);
            
            // Each new mode starts with an empty selection, since positions left from a previous
            // mode stay in the map until this point.
            fizzlinkFragment.mSelectedFizzlink.clear();
            fizzlinkFragment.mSelectedPosition.clear();
            
            fizzlinkFragment.mClearItem = menu.findItem(R.id.action_clear);
            // Only delete is offered in this mode; the clear item is hidden.
            fizzlinkFragment.mClearItem.setVisible(false);
            
            fizzlinkFragment.mDeleteItem = menu.findItem(R.id.action_delete);
            fizzlinkFragment.mDeleteItem.setVisible(true);
            
            fizzlinkFragment.setIsOnActionMode(true);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            
            // Set status bar color
            activity.applyStatusBar();
            
            fizzlinkFragment.mLlHeader.setVisibility(View.VISIBLE);
            
            // Each recorded position has its selection flag cleared so the rows redraw unselected;
            // the map itself is kept for a pending delete dialog.
            Integer[] array = new Integer[fizzlinkFragment.mSelectedPosition.keySet().size()];
            ArrayList<Integer> positionList = new ArrayList(Arrays.asList(fizzlinkFragment.mSelectedPosition.keySet().toArray(array)));
            
            for (int i: positionList)
                ((Fizzlink) fizzlinkFragment.mFizzlink.get(i)).setSelection(false);
            
            fizzlinkFragment.mAdapter.notifyDataSetChanged();
            
            fizzlinkFragment.setIsOnActionMode(false);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            
            // The title is refreshed on every check change, and the item's flag follows the
            // checked state.
            setTitle(mode);
            
            ((Fizzlink) fizzlinkFragment.mFizzlink.get(position)).setSelection(checked);
            fizzlinkFragment.mAdapter.notifyDataSetChanged();
            
            // Checked rows are added by position and unchecked rows removed, so the map always
            // holds the current selection.
            if (checked) fizzlinkFragment.mSelectedPosition.put(position, position);
            else fizzlinkFragment.mSelectedPosition.remove(position);
        }

        /**
         * The menu is left as built in onCreateActionMode.
         */
        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return true; }
    }

    /**
     * Serves dialogs 47, 53, 56 and 57. The constructor used decides which field is set: 47 and 56
     * need mFizz, 53 needs mPath, and 57 uses neither, reading the fragment's selection instead.
     */
    static class FizzlinkDialog implements AlbusDialogInterface {
        final FizzlinkFragment fizzlinkFragment;
        
        private Dialog mDialog;
        String mPath;
        Fizzlink mFizz;
        
        public FizzlinkDialog(FizzlinkFragment fizzlinkFragment) {
            this.fizzlinkFragment = fizzlinkFragment;
        }

        public FizzlinkDialog(FizzlinkFragment fizzlinkFragment, Fizzlink fizz) {
            this.fizzlinkFragment = fizzlinkFragment;
            mFizz = fizz;
        }

        public FizzlinkDialog(FizzlinkFragment fizzlinkFragment, String path) {
            this.fizzlinkFragment = fizzlinkFragment;
            mPath = path;
        }

        /* Method to build the JSON text used to share a fizzlink */
        final String getJSONText() {
            String slink = mFizz.getLink();
            
            Log.d(TAG, "slink:" + slink);
            
            String str = "";
            
            // A null link or the value "0" gives an empty string. An empty link is not excluded,
            // so it still produces JSON with an empty link. If a put throws, the trace is printed
            // and the fields added so far are still serialized.
            if (slink != null && slink.compareTo("0") != 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("slink", "bradera://fl.sharelink.example/" + slink);
                    jsonObject.put("message", mFizz.getMessage());
                    jsonObject.put("filename", new File(mFizz.getFilePath()).getName());
                    jsonObject.put("filesize", Utils.getFileSize(mFizz.getDataSize()));
                    jsonObject.put("filepath", mFizz.getFilePath());
                    jsonObject.put("timestamp", mFizz.getTimeStamp().toString());
                    jsonObject.put("simplelink", mFizz.getLink());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                str = jsonObject.toString();
            }
            
            return str;
        }

        public void closeDialog() {
            // mDialog is set in onCreateDialog, so this must be called only after that.
            if(mDialog.isShowing()) mDialog.dismiss();
        }
        
        public void onCancelDialog(int dialogID, DialogInterface dialog, Context c) {}
        
        public void onCreateDialog(final int dialogID, final DialogFragment fragment, View v, Bundle bundle,
                                   Context activity) {
            // The dialog is kept for closeDialog and made non-cancellable by outside touch, then
            // listeners are registered per dialog id.
            mDialog = fragment.getDialog();
            mDialog.setCanceledOnTouchOutside(false);

            switch (dialogID) {
            case 56:
                mDialog.setCanceledOnTouchOutside(false);

                AlbusDialog.setOnActionClickListener(56,
                        new AlbusDialog.OnActionClickListener() {
                            @Override
                            public void onActionYesListener() {
                                // Broadcasts the item's sequence locally so the upload can be
                                // stopped, then deletes the record; on success the list reloads
                                // and a toast with a fixed string resource appears.
                                Intent intent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_UPLOAD");
                                long sequence = mFizz.getSequence();
                                intent.putExtra("sequence", sequence);
                                LocalBroadcastManager.getInstance(fizzlinkFragment.getActivity()).sendBroadcast(intent);
                                fizzlinkFragment.mAdapter.notifyDataSetChanged();
                                
                                fizzlinkFragment.mBradera.deleteSingleFizzlink(sequence, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        fizzlinkFragment.getUploadedData();
                                        AlbusUtils.setToastView(fizzlinkFragment.getActivity(),
                                                fizzlinkFragment.getResources().getString(2131624149));
                                    }
    
                                    @Override
                                    public void onError() {
    
                                    }
                                });
                            }

                            @Override
                            public void onActionNoListener() {}
                        });
                break;
            case 57:
                AlbusDialog.setOnActionClickListener(57,
                        new AlbusDialog.OnActionClickListener() {
                            @Override
                            public void onActionYesListener() {
                                // A delete is issued for the item at each selected position; the
                                // reload is requested right after the calls are issued, without
                                // waiting for their callbacks.
                                for (Map.Entry sp : (Set<Map.Entry>)fizzlinkFragment.mSelectedPosition.entrySet()) {
                                    int pos = (Integer)sp.getKey();
                                    Fizzlink fizz = (Fizzlink) fizzlinkFragment.mFizzlink.get(pos);
                                    fizzlinkFragment.mBradera.deleteSingleFizzlink(fizz.getSequence(), new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                }

                                fizzlinkFragment.getUploadedData();
                            }

                            @Override
                            public void onActionNoListener() {}
                        });
                break;
            case 47:
                // Registers one listener covering the four share targets of dialog 47.
                AlbusDialog.setOnShareButtonClicked(new AlbusDialog.OnShareButtonListener() {
                    public void onShareToFriendClicked() {
                        fragment.dismiss();

                        // Sharing to a friend opens the share page with the JSON text, link and
                        // sender PIN.
                        Intent intent = new Intent(fizzlinkFragment.getActivity(), SendsToActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
                        intent.putExtra("identity", 51);
                        intent.putExtra(Intent.EXTRA_TEXT, getJSONText());
                        intent.putExtra("slink", true);
                        intent.putExtra("slinkuri", mFizz.getLink());
                        intent.putExtra("id", mFizz.getSenderPin());
                        fizzlinkFragment.startActivity(intent);
                    }
                    
                    public void onShareToPoolClicked() {
                        fragment.dismiss();

                        // Sharing to a group opens the group picker with the JSON text and link,
                        // without a sender id.
                        Intent intent = new Intent(fizzlinkFragment.getActivity(), SendsToActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP);
                        intent.putExtra("identity", 51);
                        intent.putExtra(Intent.EXTRA_TEXT, getJSONText());
                        intent.putExtra("slink", true);
                        intent.putExtra("slinkuri", mFizz.getLink());
                        fizzlinkFragment.startActivity(intent);
                    }
                    
                    public void onShareToMyStatusClicked() {
                        long userStatusSequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq",
                                0);
                        String slink = mFizz.getLink();
                        String text = getJSONText();
                        
                        // A null or empty link takes the share-and-save path under the user PIN,
                        // and text is "" for a null link because getJSONText returns empty; any
                        // other link is posted to the status with the stored "userstatus_seq", or
                        // 0 if unset.
                        if(slink == null || slink.compareTo("") == 0){
                            fizzlinkFragment.mBradera.shareAndSaveFizzlink(fizzlinkFragment.getActivity(),
                                    CatfishService.getUserPIN(), text, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            AlbusUtils.setToastView(fizzlinkFragment.getActivity(), "Success Share Fizzlink");
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                        }
                        else{
                            Log.d(TAG, "Send fizzlink" + text + " to :" + userStatusSequence);
                            fizzlinkFragment.mBradera.shareFizzlinkToMyStatus(new Callback() {
                                @Override
                                public void onSuccess() {
                                    AlbusUtils.setToastView(fizzlinkFragment.getActivity(), "Success Share Fizzlink");
                                }

                                @Override
                                public void onError() {

                                }
                            }, text, userStatusSequence);
                        }

                        fragment.dismiss();
                    }
                    
                    public void onShareExternalAppsClicked() {
                        // External sharing is delegated with the item's link and the Bradera
                        // instance; this branch leaves the dialog open.
                        ShareExternal.shareFizzlinkToExternal(mFizz.getLink(),
                                                              fizzlinkFragment.getActivity(), fizzlinkFragment.mBradera);
                    }
                });
                
                break;
            case 53:
                ImageView icon_file = (ImageView) v.findViewById(R.id.iv_icon_file);
                TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
                
                // The upload dialog shows the file icon and name derived from mPath.
                icon_file.setImageResource(AlbusUtils.getIconFileThumb(mPath));
                tv_filename.setText(new File(mPath).getName());
                
                AlbusDialog.setOnFizzlinkUploadListener(new AlbusDialog.OnFizzlinkUpload() {
                    
                    @Override
                    public void onUploadFizzlink(String message) {
                        Log.d(TAG, "on button upload");
                        
                        // Starts the upload of mPath with the typed message. If completion was
                        // already reported through progress above 100, onSuccess clears the flag
                        // and, after 1000 ms, clears the adapter's last uploaded image cache and
                        // redraws.
                        fizzlinkFragment.mBradera.uploadFizzlink(new Callback() {
                            @Override
                            public void onSuccess() {
                                if(fizzlinkFragment.mUploadedCompleted) {
                                    fizzlinkFragment.mUploadedCompleted = false;

                                    // new Handler() binds to the looper of the thread running
                                    // onSuccess.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fizzlinkFragment.mAdapter.clearLastUploadedImageCache();
                                            fizzlinkFragment.mAdapter.notifyDataSetChanged();
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void onError() {
                                Log.d(TAG, "on upload fizzlink error");
                            }
                        }, mPath, message);
                        
                        // The list reload is requested right after the upload call returns.
                        fizzlinkFragment.getUploadedData();
                        
                        // When opened from a chat or group, this activity finishes and the
                        // conversation is brought back with CLEAR_TOP and SINGLE_TOP, so an
                        // existing instance is reused; identity 2 sends the id as "id", any other
                        // value as "friendid".
                        if (fizzlinkFragment.mIsFromChatOrGroup) {
                            fizzlinkFragment.getActivity().finish();

                            Intent intent = new Intent(fizzlinkFragment.getActivity(), ChatGroupConvActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("identity", fizzlinkFragment.mIdentity);
                            intent.putExtra("page", fizzlinkFragment.mIdentity);
                            if(fizzlinkFragment.mName != null) {
                                intent.putExtra("name", fizzlinkFragment.mName);
                            }
                            
                            String key = "friendid";
                            if (fizzlinkFragment.mIdentity == 2) {
                                key = "id";
                            }
                            
                            intent.putExtra(key, fizzlinkFragment.mId);
                            fizzlinkFragment.startActivity(intent);
                        }
                    }
                });
                
                break;
            }
        }
        
        /**
         * No action is needed on dismiss.
         */
        public void onDismissDialog(int dialogID, DialogFragment df, View v, Bundle b) {}
        
        /**
         * No action is needed on show.
         */
        public void onShowDialog(int dialogID, DialogFragment df, View v, Bundle b) {}
    }
}
