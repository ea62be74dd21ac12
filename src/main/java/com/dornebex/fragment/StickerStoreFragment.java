/*
 * The list holds ten entries, the strings "0" through "9", shown through StickerStoreAdapter. A
 * tap on any row opens StickerStoreActivity with the "page" extra set to 1, whatever the row.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dornebex.activity.StickerStoreActivity;
import com.dornebex.adapter.StickerStoreAdapter;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

public class StickerStoreFragment extends ListFragment {

    private static final String TAG = "StickerStoreFragment";
    private List mSticker;
    private StickerStoreAdapter mAdapter;

    /**
     * The bundle is ignored; every instance starts alike.
     */
    public static StickerStoreFragment newInstance(Bundle savedInstanceState){
        StickerStoreFragment f = new StickerStoreFragment();

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built again each time the activity is created, so it never grows past ten.
        mSticker = new ArrayList<String>();
        for (int i =0; i< 10; i++){
            mSticker.add(i + "");
        }

        Log.d(TAG, "sticker size:" + mSticker.size());
        mAdapter = new StickerStoreAdapter(getActivity(), mSticker);

        setListAdapter(mAdapter);

        // getListView() requires the inflated layout to hold a ListView with the id
        // android.R.id.list.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), StickerStoreActivity.class);
                // The row index i is not passed on, so every row opens the same page.
                intent.putExtra("page", 1);
                startActivity(intent);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As a ListFragment with its own view, fragment_sticker_home must contain the list that
        // getListView() finds.
        View rootView = inflater.inflate(R.layout.fragment_sticker_home, container, false);
        Log.d(TAG, "StickerStoreFragment");

        return rootView;
    }
}
