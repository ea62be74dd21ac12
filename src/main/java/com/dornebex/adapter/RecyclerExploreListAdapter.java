/*
 * Lists channels in a RecyclerView in two sections, subscribed channels and then all channels.
 * Each section has a header row, shown only when its list is not empty. The item count, the view
 * type and the binding all use the same position arithmetic over the two lists and the header
 * counts. Channel rows get a photo, a name, a status and click listeners that open the profile
 * dialog or the chat, depending on the row's section.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.activity.ExploreActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.bradera.R;
import com.bradera.model.Channel;
import com.bradera.service.CatfishService;
import com.bradera.util.Utils;

import java.util.List;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dornebex.view.CircleImageView;

public class RecyclerExploreListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private static final String TAG = RecyclerExploreListAdapter.class.getSimpleName();
    /**
     * Package-private because the click listener classes read it to show dialogs and start
     * activities.
     */
    Context mContext = null;
    private List mSubcribeds = null;
    private List mAllChannels = null;
    private UserPhotoLoader mUserPhotoLoader = null;


    /**
     * The context must be an ExploreActivity, because the photo loader is fetched from it by cast.
     */
    public RecyclerExploreListAdapter(Context context, List subcribeds, List allChannels) {
        mContext = context;
        mSubcribeds = subcribeds;
        mAllChannels = allChannels;
        mUserPhotoLoader = ((ExploreActivity)mContext).getUserPhotoLoader();
    }

    /**
     * Each header count is 1 for a non-empty list and 0 for an empty one.
     */
    public int getAllChannelHeader() {
        return mAllChannels.size() > 0 ? 1 : 0;
    }

    public int getCountHeader() {
        return getSubscribedHeader() + getAllChannelHeader();
    }

    @Override
    public int getItemCount() {
        // For example, 2 subscribed and 3 other channels give 2 + 3 + 2 headers = 7 rows.
        return mSubcribeds.size() + mAllChannels.size() + getCountHeader();
    }

    @Override
    public int getItemViewType(int position) {
        // Whenever there is any row, position 0 is a header: the subscribed header, or the
        // all-channels header when nothing is subscribed.
        if (position == 0)
            return TYPE_HEADER;

        // The second header comes right after the subscribed section; with 2 subscribed channels
        // that is position 3. With none subscribed this also equals 0.
        if (position == mSubcribeds.size() + getSubscribedHeader())
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    public int getSubscribedHeader() {
        return mSubcribeds.size() > 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Channel channelSelect;
        int subcChannelSelect;
        if (getItemViewType(position) == TYPE_HEADER) {
            RecyclerExploreListAdapter.ItemHeader vh = (RecyclerExploreListAdapter.ItemHeader) holder;
            // Position 0 gets the subscribed title only when that section exists; every other
            // header gets the all-channels title.
            if (position == 0 && getSubscribedHeader() == 1)
                vh.mTvTitle.setText(R.string.channelssubcribed);
            else
                vh.mTvTitle.setText(R.string.allchannels);

            vh.mTvTitle.setVisibility(View.VISIBLE);
            vh.mTvTitle.setTag(position);
        } else {
            RecyclerExploreListAdapter.ItemChannel vh = (RecyclerExploreListAdapter.ItemChannel) holder;
            // Subscribed channels come first, then all channels, each section preceded by its header
            if (position < mSubcribeds.size() + getSubscribedHeader()) {
                // With 2 subscribed channels, positions 1 and 2 map to indexes 0 and 1 once the
                // header is skipped.
                channelSelect = (Channel)(mSubcribeds.get(position - getSubscribedHeader()));
                subcChannelSelect = 1;
            } else {
                // Skips the subscribed rows and both headers. With 2 subscribed channels, position
                // 4 maps to index 0 of all channels; with none subscribed, position 1 does.
                channelSelect = (Channel) (mAllChannels.get(position - (mSubcribeds.size() + getCountHeader())));
                subcChannelSelect = 0;
            }
            vh.rivIcon.setVisibility(View.VISIBLE);
            vh.tvName.setTypeface(null, Typeface.NORMAL);

            vh.tvStatus.setText(SmiledText.getSmiledText(mContext, channelSelect.getStatusProfile(), vh.tvStatus));
            vh.tvName.setText(SmiledText.getSmiledText(mContext, channelSelect.getName(), vh.tvName));

            if (mUserPhotoLoader != null) {
                // The current user's own channel loads through loadUserPhoto and other channels
                // through loadFriendPhoto; getNicProfile must not return null here.
                if (channelSelect.getNicProfile().equals(CatfishService.getUserPIN()))
                    mUserPhotoLoader.loadUserPhoto(channelSelect.getNicProfile(), vh.rivIcon);
                else
                    mUserPhotoLoader.loadFriendPhoto(channelSelect.getNicProfile(), vh.rivIcon);
            }

            // New listeners are made on each bind so they hold this row's channel and subscription
            // flag.
            vh.rivIcon.setOnClickListener(new RecyclerExploreListAdapter$ChannelPhotoClick(this, channelSelect, subcChannelSelect));

            vh.llItem.setOnClickListener(new RecyclerExploreListAdapter$ChannelRowClick(this, subcChannelSelect, channelSelect));
            vh.llItem.setTag(position);
            vh.rivIcon.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_ITEM: {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
                if (Utils.hasKitKat()) {
                    itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                holder = new RecyclerExploreListAdapter.ItemChannel(this, itemView);
                ((RecyclerExploreListAdapter.ItemChannel)holder).rivIcon.setVisibility(View.VISIBLE);
                ((RecyclerExploreListAdapter.ItemChannel)holder).btnShortcut.setVisibility(View.GONE);
                mUserPhotoLoader.setLoadingImage(R.drawable.default_user_list);
                return holder;
            }
            case TYPE_HEADER: {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
                if (Utils.hasKitKat()) {
                    itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                return new RecyclerExploreListAdapter.ItemHeader(this, itemView);
            }
        }
        // Reached only for a view type other than the two this adapter returns.
        return null;
    }

    /**
     * Clears the SmiledText cache, then binds every row again.
     */
    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

/**
 * The icon lookup casts to CircleImageView, so item_channel must use that view for riv_call_icon.
 */
static class ItemChannel extends RecyclerView.ViewHolder {
    final RecyclerExploreListAdapter adapter;
    LinearLayout llItem = null;
    Button btnShortcut = null;
    ImageView rivIcon = null;
    TextView tvName = null;
    TextView tvStatus = null;

    public ItemChannel(RecyclerExploreListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        rivIcon = (CircleImageView) itemView.findViewById(R.id.riv_call_icon);
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        btnShortcut = (Button) itemView.findViewById(R.id.ib_shortcut);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
    }
}

/**
 * Holds the single title view of a section header.
 */
static class ItemHeader extends RecyclerView.ViewHolder {
    final RecyclerExploreListAdapter adapter;
    TextView mTvTitle = null;

    public ItemHeader(RecyclerExploreListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_header);
    }
}}
