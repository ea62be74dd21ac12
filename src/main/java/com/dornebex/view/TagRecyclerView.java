/*
 * A horizontally scrolling strip showing a message's tags, where a tag click opens the channel
 * viewer for that message's sender and tag. Every constructor runs init, which builds one tag list
 * shared with the adapter, sets the layout manager and installs the default click handler. setList
 * refills that shared list from a message and hides the strip when the message has no tags.
 */
package com.dornebex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.adapter.ChannelTagAdapter;
import com.dornebex.util.UIIface;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TagRecyclerView extends RecyclerView {

    protected static final String TAG = TagRecyclerView.class.getSimpleName();

    Context mContext;

    private ChannelTagAdapter mTagAdapter;
    /**
     * Handed to the adapter in init; setList clears and refills this same instance, then notifies
     * the adapter.
     */
    private List mTags;
    private LinearLayoutManager mLayoutManager;

    public TagRecyclerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TagRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TagRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mTags = new ArrayList();
        mTagAdapter = new ChannelTagAdapter(mContext, mTags);
        // The override makes canScrollHorizontally always report true.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        setLayoutManager(mLayoutManager);
        setAdapter(mTagAdapter);

        // Default handler: a non-null message opens the viewer with the sender's name; a null
        // message is only logged.
        setTagClickIface(new UIIface.TagChannelClickInterface() {
            @Override
            public void tagClick(Message msgData, String tagToView) {
                Log.d(TAG, ".. Tag Click: "+msgData + " "+tagToView);

                if(msgData != null) {
                    startChannelViewer(mContext, msgData, msgData.getSender().getName(), tagToView);

                } else {
                    Log.d(TAG, ".. Tag Click NULL MESSAGE CLICK!!!!");
                }
            }
        });
    }


    /**
     * Packs the sender id, sequence, timestamp, data type and tag into extras, with "details"
     * fixed at 1.
     */
    final void startChannelViewer(Context ctx, Message msg, String userName, String tag) {
        Intent intent = new Intent(ctx, ChannelViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("details", 1);
        extras.putString("name", userName);
        extras.putString("id", msg.getSender().getId());
        extras.putLong("sequence", msg.getSequence());
        extras.putLong("timestamp", msg.getTimeStamp());
        extras.putInt("type", msg.getDataType());
        extras.putString("tag", tag);
        intent.putExtras(extras);
        ctx.startActivity(intent);
    }


    public void setList(Message data) {
        int visibility;
        // A null or empty tag list leaves mTags unchanged, so the old tags stay in the adapter
        // while the strip is GONE.
        if(data.getTags() != null && data.getTags().size() > 0) {
            mTags.clear();
            mTags.addAll(data.getTags());
            mTagAdapter.notifyDataSetChanged();
            visibility = View.VISIBLE;
        } else {
            // no tags: hide the whole strip
            visibility = View.GONE;
        }
        setVisibility(visibility);
        // Runs in both branches, so the adapter gets the current message even when the strip is
        // hidden.
        mTagAdapter.setMessageTag(data);
    }

    public void setTagClickIface(UIIface.TagChannelClickInterface tagChannelClickIface) {
        mTagAdapter.setTagClickIface(tagChannelClickIface);
    }
}
