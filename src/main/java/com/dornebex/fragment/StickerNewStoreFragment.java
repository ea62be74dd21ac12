/*
 * This fragment builds a vertical sticker-store list, but configViews leaves the screen showing
 * only the "no sticker" layout, with the list and progress bar hidden. A tap on a row goes through
 * onClick. onClick looks up the StickerStoreItem at that position in the adapter and opens
 * StickerDetailViewerActivity with the item as an extra. The Bradera instance made in onCreate is
 * never started here, and every IBradera callback is empty.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dornebex.activity.StickerDetailViewerActivity;
import com.dornebex.adapter.RecyclerStickerStoreAdapter;
import com.dornebex.media.ThumbnailLoader;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class StickerNewStoreFragment extends Fragment implements RecyclerStickerStoreAdapter.StickerStoreItemClickListener, IBradera{

    /**
     * The tag is taken from StickerStoreFragment, so this fragment's log lines carry that class's
     * name.
     */
    private static final String TAG = StickerStoreFragment.class.getSimpleName();


    private LinearLayout mLlNoStickerStore;
    private RecyclerView mRecyclerView;
    private RecyclerStickerStoreAdapter mRecyclerAdapter;
    private String mNic;
    private Bradera mBradera = null;
    private ProgressBar mPbDownload;
    private ThumbnailLoader mStickerUrlLoader;
    /**
     * Filled only by newInstance, from a serializable "INSTALLEDSTICKER" entry in the given
     * bundle.
     */
    private List mInstalledSticker;

    /**
     * Sets the starting visibility: the empty-state layout is shown, and the list and the progress
     * bar are gone.
     */
    private void configViews(View view){
        mLlNoStickerStore = (LinearLayout)view.findViewById(R.id.ll_no_sticker_text);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_sticker_store_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mPbDownload = (ProgressBar)view.findViewById(R.id.pb_download);

        mLlNoStickerStore.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mPbDownload.setVisibility(View.GONE);


    }

    /**
     * With a null bundle mInstalledSticker stays null; otherwise it gets whatever was stored under
     * "INSTALLEDSTICKER".
     */
    public static StickerNewStoreFragment newInstance(Bundle savedInstanceState) {
        StickerNewStoreFragment fragment = new StickerNewStoreFragment();
        if(savedInstanceState!=null){
            fragment.mInstalledSticker = (List)savedInstanceState.getSerializable("INSTALLEDSTICKER");
        }

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    @Override
    public void onBraderaStarted() {



    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onClick(int position) {
        // The position comes from the adapter's click listener, so it indexes the adapter's own
        // list.
        StickerStoreItem stickerStoreItem = mRecyclerAdapter.getSelectedItem(position);



        Intent openStickerDetail = new Intent(getActivity(), StickerDetailViewerActivity.class);
        // StickerStoreItem must be Serializable or Parcelable for putExtra to accept it; the
        // detail activity reads it under this key.
        openStickerDetail.putExtra("StickerStoreItem", stickerStoreItem);


        startActivity(openStickerDetail);
    }

    /**
     * Only stored; nothing in this class reads the loader afterwards.
     */
    public void setStickerUrlLoader(ThumbnailLoader loader){
        mStickerUrlLoader = loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_store, container, false);

        Log.d(TAG, "StickerStoreFragment");
        // If Utils.hasKitKat() is true, the root follows the locale's direction. Otherwise, if
        // Utils.hasJellyBeanMR1() is true, it is forced left-to-right. If both are false, the
        // layout's own direction stays.
        if (Utils.hasKitKat()){
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }else if(Utils.hasJellyBeanMR1()){
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        configViews(rootView);

        return rootView;
    }



    @Override
    public void onRegisterProgress() {

    }
}
