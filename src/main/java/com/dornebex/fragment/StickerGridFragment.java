/*
 * A Bradera instance is created in onCreate, started in onResume, finished in onPause and again in
 * onStop, and destroyed in onDestroy. The sticker data is loaded whenever Bradera reports it has
 * started. The package id comes from the "stickerIdPackage" argument, so a caller must set
 * arguments before onCreate runs. The listener and StickerPathLoader given to the constructor are
 * passed unchanged into every adapter. The store item only decides the image extension.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornebex.adapter.RecyclerStickerGridAdapter;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;

import java.util.List;
import com.dornebex.R;

/**
 * Shows the stickers of one package in a four-column grid. Data is fetched only through Bradera,
 * once it reports it has started.
 */
public class StickerGridFragment extends Fragment implements IBradera{


    /**
     * Tags every log line together with the current package id, which makes it possible to tell
     * the pages apart in the log.
     */
    static final String TAG = StickerGridFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; until then it is null, so the log line in onCreate
     * prints null.
     */
    String stickerIdPackage;
    /**
     * Set in onCreateView; getAllData writes its adapter into it, so a fetch must not complete
     * before the view exists.
     */
    RecyclerView mRecyclerView;
    RecyclerStickerGridAdapter mAdapter;
    /**
     * Holds the raw list from the last onData call; its elements are cast to StickerDataInstall
     * when logged.
     */
    List mListStickerItems;
    private GridView mGridView;
    /**
     * The grid always has four columns, so eight stickers fill two rows.
     */
    private static final int DEFAULT_SPAN_COUNT = 4;
    /**
     * Null when the system rebuilds the fragment through the no-argument constructor; onCreate
     * checks exactly this field to drop such a page.
     */
    ChatsBottomBarView.onAttachmentClickListener mStickerListener;
    /**
     * Null on the ThumbnailLoader path, which makes getAllData fall back to the "png" extension.
     */
    StickerStoreItem mStickerStoreItem;
    private ThumbnailLoader mThumbnailLoader = null;
    StickerPathLoader mStickerPathLoader = null;
    private Bradera mBradera = null;

    /**
     * Asks Bradera for the items of stickerIdPackage. Each onData call builds a new adapter and
     * replaces the grid's adapter, so repeated fetches simply swap the whole list.
     */
    private void getAllData() {

        Log.d(TAG,"jorinData "+stickerIdPackage);


            // The result arrives through onData; any of the three callbacks may run after the view
            // has changed.
            mBradera.fetchStickerItemMember(stickerIdPackage, new Callback.FetchListStickerItemCallback() {
                @Override
                public void onData(List stickerDataInstallBase) {
                    mListStickerItems = stickerDataInstallBase;
                    Log.d(TAG,"JORIN STICKER DATA = "+stickerDataInstallBase.size());
                    // Logs each item's link; the cast fails on any element that is not a
                    // StickerDataInstall.
                    for (int i = 0; i < stickerDataInstallBase.size(); i++) {

                        Log.d(TAG,"JORIN DATA "+i+" = "+ ((StickerDataInstall) stickerDataInstallBase.get(i)).getStickerLink());

                    }

                    // A store item whose getExtfile() returns "gif" gives the adapter "gif"; with
                    // no store item the adapter gets "png".
                    if(mStickerStoreItem != null){
                        mAdapter = new RecyclerStickerGridAdapter(stickerIdPackage, mListStickerItems, mStickerListener, mStickerPathLoader, mStickerStoreItem.getExtfile());
                    }else{
                        mAdapter = new RecyclerStickerGridAdapter(stickerIdPackage, mListStickerItems, mStickerListener, mStickerPathLoader, "png");
                    }
                    mRecyclerView.setAdapter(mAdapter);
                }

                // Success carries no data, so nothing happens here; the list comes only through
                // onData.
                @Override
                public void onSuccess() {

                }

                // On error the grid keeps whatever adapter it had before, or stays empty if it
                // never had one.
                @Override
                public void onError() {

                }
            });

    }

    /**
     * Does not set arguments, so the caller must add "stickerIdPackage" before the fragment is
     * attached.
     */
    public static StickerGridFragment newInstance(ChatsBottomBarView.onAttachmentClickListener listener, StickerPathLoader loader, StickerStoreItem stickerStoreItem) {
        StickerGridFragment fragment = new StickerGridFragment(listener, loader, stickerStoreItem);

        return fragment;
    }

    /**
     * Leaves mStickerPathLoader and mStickerStoreItem null, so the adapters later get a null
     * loader and the "png" extension.
     */
    public static StickerGridFragment newInstance(ChatsBottomBarView.onAttachmentClickListener listener, ThumbnailLoader loader) {
        StickerGridFragment fragment = new StickerGridFragment(listener, loader);

        return fragment;
    }

    /**
     * The system calls this one when it re-creates the fragment; every field stays unset, which
     * onCreate detects.
     */
    public StickerGridFragment() {

    }

    public StickerGridFragment(ChatsBottomBarView.onAttachmentClickListener listener, StickerPathLoader loader, StickerStoreItem stickerStoreItem) {

        mStickerListener = listener;
        mStickerPathLoader = loader;
        mStickerStoreItem = stickerStoreItem;

    }

    public StickerGridFragment(ChatsBottomBarView.onAttachmentClickListener listener, ThumbnailLoader loader) {

        mStickerListener = listener;

        mThumbnailLoader = loader;

    }

    @Override
    public void onBraderaStarted() {

        Log.d(TAG, "jorin ========= OnBraderaStarted "+stickerIdPackage+" ========");

        getAllData();
    }


    @Override
    public void onBraderaStopped() {
        Log.d(TAG, "jorin ========= OnBraderaStopped "+stickerIdPackage+" ========");

    }


    /**
     * Every signal returns false; no signal changes the grid.
     */
    @Override
    public boolean onSignalEvent(Signal signal) {
        Log.d(TAG, "jorin ========= OnSignalEvent  "+stickerIdPackage+" ========");

        return false;
    }



    @Override
    public void onRegisterProgress() {
        Log.d(TAG, "jorin ========= OnRegisterProgress  "+stickerIdPackage+" ========");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "jorin ========= OnCreate "+stickerIdPackage+" ========");

        super.onCreate(savedInstanceState);

        // Bradera reports back to this fragment through IBradera. It is created here so that
        // onResume can start it.
        mBradera = new Bradera(getActivity(), this);

        // Throws if no arguments were set, because getArguments() is then null.
        stickerIdPackage = getArguments().getString("stickerIdPackage");

        // Made again by the system (after a turn), the page has no listener, loader or store item:
        // it leaves the pager, which builds the page again with them.
        if (mStickerListener == null)
            getFragmentManager().beginTransaction().remove(this).commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "jorin ========= OnCreateView "+stickerIdPackage+" ========");

        View v = inflater.inflate(R.layout.gridview_recycler_fragment, container,
                false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        // Each page gets its own pool, so recycled cells are not shared between sticker pages.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);

        // getContext() is non-null here because the view is only built while the fragment is
        // attached.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext() ,DEFAULT_SPAN_COUNT);

        mRecyclerView.setLayoutManager(layoutManager);
        return  v;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "jorin ========= OnDestroy  "+stickerIdPackage+" ========");

        super.onDestroy();
        // Bradera is released after the fragment's own teardown; it was created in onCreate, so it
        // is never null here.
        mBradera.destroy();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "jorin ========= OnPause  "+stickerIdPackage+" ========");

        super.onPause();
        // The same finish call is repeated in onStop, so a pause followed by a stop finishes
        // Bradera twice.
        mBradera.finish();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "jorin ========= OnResume  "+stickerIdPackage+" ========");
        super.onResume();
        // If Bradera already reports started right after start(), data is fetched here; otherwise
        // onBraderaStarted fetches it. Both paths may run, and each replaces the adapter.
        mBradera.start();

        if(mBradera.isBraderaStarted()){
            getAllData();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "jorin ========= OnStop  "+stickerIdPackage+" ========");

        super.onStop();

        mBradera.finish();

    }


}
