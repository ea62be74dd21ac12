/*
 * Shows a vertical list of channel chat tags in a RecyclerView backed by ChannelChatTagAdapter,
 * starting empty and filled later through setData. onCreateView also registers a
 * ChannelViewerIface on the host ChannelViewerActivity. Of its callbacks, only updateProgress
 * changes anything: it passes progress values for a hash to the adapter and redraws the list.
 * setCurrentPosition and setData use the list and adapter created in onCreateView, so they must be
 * called after it.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.adapter.ChannelChatTagAdapter;
import com.dornebex.util.UIIface;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

public class ChannelTagListFragment extends Fragment {

    protected static final String TAG = ChannelTagListFragment.class.getSimpleName();
    private RecyclerView mListChat;
    ChannelChatTagAdapter mAdapter = null;

    public ChannelTagListFragment() {

    }

    public static ChannelTagListFragment newInstance() {
        ChannelTagListFragment fragment = new ChannelTagListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_chat_tag_list, container, false);

        mListChat = (RecyclerView) view.findViewById(R.id.listChatTag);

        Log.d(TAG, "... onCreateView");

        // Starts empty; real items arrive later through setData.
        List dataChat = new ArrayList<>();

        mAdapter = new ChannelChatTagAdapter(getActivity(), dataChat);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListChat.setLayoutManager(manager);
        mListChat.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        ((ChannelViewerActivity)getActivity()).setFragementIface(new UIIface.ChannelViewerIface() {
            @Override
            public void refreshView() {
                Log.d(TAG, "... refreshView");
                // tidak ada perubahan di tag
            }

            @Override
            public void refreshViewFromCancelDownload() {
                Log.d(TAG, "... refreshViewFromCancel");
                // tidak ada perubahan di tag
            }

            @Override
            public void updateProgress(String hash, int current, int max) {
                Log.d(TAG, "... updateProgress :" + hash + " " + current + " " + max);
                // Only the adapter's progress state for this hash changes; the tag list itself is
                // untouched.
                mAdapter.setUpdateProgress(hash, current, max);
                // Redraws the whole list rather than only the row for this hash.
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setCurrentPosition(int position){
        // Jumps to the item without animation; mListChat is null until onCreateView has run.
        mListChat.getLayoutManager().scrollToPosition(position);
    }

    public void setData(List data){
        // No notifyDataSetChanged is called here, so any redraw depends on what the adapter's
        // setData does.
        mAdapter.setData(data);
    }
}
