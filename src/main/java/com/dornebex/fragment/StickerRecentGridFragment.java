/*
 * This fragment shows the recently used stickers in a four-column grid. It rebuilds them from a
 * JSON string that ChatsBottomBarView stores in SharedPreferences. getAllData decodes that string
 * into a priority queue and polls up to MAX_RECENT_STICKER items, in priority order. It then
 * installs a new adapter with the "png" extension. Bradera serves only to time the load, through
 * onResume or onBraderaStarted, and follows the same start, finish and destroy order as
 * StickerGridFragment.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornebex.adapter.RecyclerStickerRecentGridAdapter;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.RecentStickerItem;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import com.dornebex.R;

public class StickerRecentGridFragment extends Fragment implements IBradera{
    private static final String TAG = StickerRecentGridFragment.class.getSimpleName();
    private RecyclerStickerRecentGridAdapter mAdapter;
    private List mListStickerItems;
    private RecyclerView mRecyclerView;
    private GridView mGridView;
    private static final int DEFAULT_SPAN_COUNT = 4;
    private ChatsBottomBarView.onAttachmentClickListener mStickerListener;
    /**
     * Set only by the ThumbnailLoader constructor and never read.
     */
    private ThumbnailLoader mThumbnailLoader = null;
    /**
     * Null when the fragment was built with a ThumbnailLoader; the adapter then gets a null
     * loader.
     */
    private StickerPathLoader mStickerPathLoader = null;
    private Bradera mBradera = null;

    private void getAllData() {
        // getContext() is null when the fragment is detached, so this method must run only while
        // it is attached.
        Context mContext = getContext();

        // The file and key must match the ones ChatsBottomBarView writes; a mismatch shows an
        // empty grid.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE);
        // If no recents were saved, the text is an empty JSON array.
        String jsonPQSticker = sharedPreferences.getString("last_recents_sticker", "[]");

        PriorityQueue<RecentStickerItem> pq = ChatsBottomBarView.convertJsonToPQSticker(jsonPQSticker);


        // A fresh list on each call, so repeated loads never collect duplicates.
        mListStickerItems = new ArrayList();

        // take at most MAX_RECENT_STICKER items from the queue
        int count = 0;
        // The test count <= MAX-1 is the same as count < MAX_RECENT_STICKER. With a queue of 3 and
        // a larger limit, all 3 are taken; with a queue longer than the limit, exactly
        // MAX_RECENT_STICKER are taken.
        while(!pq.isEmpty() && count <= ChatsBottomBarView.MAX_RECENT_STICKER-1){
            // poll removes the head, so items come out in the queue's priority order and the local
            // queue empties as it goes.
            RecentStickerItem recentStickerItem = pq.poll();
            mListStickerItems.add(recentStickerItem.stickerData);
            Log.d(TAG, "jorinrecentsticker = "+recentStickerItem.stickerData.getStickerId());
            count++;
        }


        // The extension is fixed at "png" for every recent sticker, whatever package it came from.
        mAdapter = new RecyclerStickerRecentGridAdapter(mListStickerItems, mStickerListener, mStickerPathLoader, "png");


        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Arguments are not needed; all data comes from SharedPreferences.
     */
    public static StickerRecentGridFragment newInstance(ChatsBottomBarView.onAttachmentClickListener listener, StickerPathLoader loader) {
        StickerRecentGridFragment fragment = new StickerRecentGridFragment(listener, loader);

        return fragment;
    }

    public static StickerRecentGridFragment newInstance(ChatsBottomBarView.onAttachmentClickListener listener, ThumbnailLoader loader) {
        StickerRecentGridFragment fragment = new StickerRecentGridFragment(listener, loader);

        return fragment;
    }

    /**
     * The system uses this one when it rebuilds the fragment; mStickerListener stays null, and
     * onCreate checks for that.
     */
    public StickerRecentGridFragment() {

    }

    public StickerRecentGridFragment(ChatsBottomBarView.onAttachmentClickListener listener, StickerPathLoader loader) {

        mStickerListener = listener;
        mStickerPathLoader = loader;

    }

    public StickerRecentGridFragment(ChatsBottomBarView.onAttachmentClickListener listener, ThumbnailLoader loader) {

        mStickerListener = listener;

        mThumbnailLoader = loader;

    }

    /**
     * Loads the grid as soon as Bradera is running; this may repeat the load made in onResume.
     */
    @Override
    public void onBraderaStarted() {

        getAllData();


    }


    @Override
    public void onBraderaStopped() {


    }


    /**
     * Every signal returns false, so signals never refresh the recents.
     */
    @Override
    public boolean onSignalEvent(Signal signal) {

        return false;
    }



    @Override
    public void onRegisterProgress() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        mBradera = new Bradera(getActivity(), this);

        // Made again by the system (after a turn), the page has no listener or loader: it leaves
        // the pager, which builds the page again with them.
        if (mStickerListener == null)
            getFragmentManager().beginTransaction().remove(this).commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.gridview_recycler_fragment, container,
                false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        // Each recents page gets its own pool of cells.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext() ,DEFAULT_SPAN_COUNT);

        mRecyclerView.setLayoutManager(layoutManager);
        return  v;
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
        // Bradera is released after the fragment's own teardown.
        mBradera.destroy();
    }

    @Override
    public void onPause() {


        super.onPause();
        // finish is called again in onStop, so a pause followed by a stop finishes Bradera twice.
        mBradera.finish();
    }

    @Override
    public void onResume() {

        super.onResume();
        mBradera.start();

        // As in StickerGridFragment, the fetch happens here or in onBraderaStarted, and either one
        // replaces the adapter.
        if(mBradera.isBraderaStarted()){
            getAllData();
        }
    }

    @Override
    public void onStop() {


        super.onStop();

        mBradera.finish();

    }


}
