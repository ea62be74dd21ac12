/*
 * Shows a list of tag strings in a RecyclerView and reports taps to a TagChannelClickInterface.
 * Each report carries the Message held by the adapter together with the tapped tag string.
 * onBindViewHolder stores the row's position as the text view's tag. The click listener, created
 * once per holder in onCreateViewHolder, reads that position back to look up the string in mData.
 * The message and the interface can be set or replaced at any time, and with no interface set a
 * tap is only logged.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.util.UIIface;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.util.List;

public class ChannelTagAdapter extends RecyclerView.Adapter {
	
    public static class TagHolder extends RecyclerView.ViewHolder {
    	
    	final ChannelTagAdapter adapter;
    	
        public TextView tvTag;
        public LinearLayout llContainer;

        public TagHolder(ChannelTagAdapter channelTagAdapter, View itemView) {
            super(itemView);
            
        	this.adapter = channelTagAdapter;
            
        	tvTag = (TextView) itemView.findViewById(2131297513);
        	llContainer = (LinearLayout) itemView.findViewById(2131296930);
        }
    }

    private LayoutInflater inflater;
    List mData;
	static final String TAG = ChannelTagAdapter.class.getSimpleName();
	UIIface.TagChannelClickInterface mIface;
	/**
	 * Passed unchanged with every tag click. It stays null unless it is set by the three-argument
	 * constructor or by setMessageTag.
	 */
	Message mMessageTag = null;

    public ChannelTagAdapter(Context context, List data) {
        inflater = LayoutInflater.from(context);
		mData = data;
		
        
    }
    
    public ChannelTagAdapter(Context context, List data, Message message) {
    	inflater = LayoutInflater.from(context);
    	mData = data;

    	mMessageTag = message;
    }
    
    public void setTagClickIface(UIIface.TagChannelClickInterface iface) {
    	mIface = iface;
    }
    
    public void setMessageTag(Message message) {
    	mMessageTag = message;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it applies the parent's layout params to
        // the item, and RecyclerView attaches the view itself.
        View view = inflater.inflate(2131427655, parent, false);
        TagHolder holder = new TagHolder(this, view);
        
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		
        		// The position comes from the tag written at bind time, so it follows recycling.
        		// For example, a holder rebound to position 5 reports 5.
        		int position = (Integer)v.getTag();
        		Log.d(TAG, ".. Tag: " + position + " " + (String)mData.get(position));
        		if (mIface != null) {
        			mIface.tagClick(mMessageTag, (String)mData.get(position));
        		}
        	}
        });
        
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	TagHolder tagHolder = (TagHolder) holder;
		// Every element of mData must be a String, or the cast throws ClassCastException.
		tagHolder.tvTag.setText(((String) mData.get(position)).toString());
		tagHolder.tvTag.setTag(position);
    }

    @Override
    public int getItemCount() {
    	// A null list gives zero items rather than failing.
    	if (mData != null){
    		return mData.size();
    	}
    	
    	return 0;
    }
}
