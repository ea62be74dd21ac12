/*
 * Shows call history in a RecyclerView. Each HistoryCall is a parent row or a child row, chosen by
 * its isChild flag. onCreateViewHolder inflates the matching layout into ItemCallParent or
 * ItemCallChild, and onBindViewHolder fills in the name, the time and a status from setStatus.
 * Parent rows load a friend photo and pass clicks, long presses and call-button taps to the
 * HistoryAdapterInterface, which collapses and expands child rows. Every handler finds its item
 * through the position stored in the view tag, reading the list the adapter holds by reference.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.fragment.CallHistoryFragment;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.bradera.R;
import com.bradera.consts.GPMessage;
import com.bradera.model.HistoryCall;
import com.bradera.util.Utils;

import java.util.List;
import android.widget.LinearLayout;
import android.widget.ImageButton;
import com.dornebex.view.CircleImageView;

public class RecyclerCallHistoryListAdapter  extends RecyclerView.Adapter {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final String TAG = RecyclerCallHistoryListAdapter.class.getSimpleName();
    private Context mContext = null;
    /**
     * Rows in display order. Every access casts an element to HistoryCall, so the list may hold
     * nothing else.
     */
    List mCallHistories = null;
    /**
     * Taken from the hosting activity; bind skips photo loading when it is null.
     */
    private UserPhotoLoader mUserPhotoLoader = null;
    /**
     * Receives every user action from the rows: call, dialog, collapse and uncollapse.
     */
    CallHistoryFragment.HistoryAdapterInterface mAdapterIface = null;

    /**
     * The context must be an AlbusMainActivity, because the photo loader is fetched from it by
     * cast; any other context throws ClassCastException here.
     */
    public RecyclerCallHistoryListAdapter(Context context, List callHistories, CallHistoryFragment.HistoryAdapterInterface adapterIface) {
        mContext = context;
        mCallHistories = callHistories;
        mAdapterIface = adapterIface;
        mUserPhotoLoader = ((AlbusMainActivity)mContext).getUserPhotoLoader();
    }

    /**
     * Reads the call type as an ordinal of GPMessageType, so it must be a valid index or the array
     * lookup throws. Outgoing and incoming calls show the duration text, while a cancelled
     * outgoing or missed incoming call shows a fixed string, each with its own icon.
     */
    private void setStatus(HistoryCall call, TextView tvStatus, ImageView ivStatus) {
        int iRes = -1;
        switch (GPMessage.GPMessageType.values()[call.getType()]) {
            case SUB_VOICE_CALL_OUT:
                tvStatus.setText(AlbusUtils.getMessageCallTime(call.getDuration(), mContext));
                iRes = R.drawable.e_callback;
                break;
            case SUB_VOICE_CALL_IN:
                tvStatus.setText(AlbusUtils.getMessageCallTime(call.getDuration(), mContext));
                iRes = R.drawable.e_callfrom;
                break;
            case SUB_VOICE_CALL_MISSED_OUT:
                tvStatus.setText(mContext.getResources().getString(R.string.canceled));
                iRes = R.drawable.e_canceled;
                break;
            case SUB_VOICE_CALL_MISSED_IN:
                tvStatus.setText(mContext.getResources().getString(R.string.missedcall));
                iRes = R.drawable.e_missedfrom;
                break;
            default:
                break;
        }
        // For any other type iRes stays -1, so neither the icon nor the text is set and a recycled
        // view keeps what it showed before.
        if (iRes >= 0)
            ivStatus.setImageResource(iRes);
    }

    @Override
    public int getItemCount() {
        return mCallHistories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a parent unless its HistoryCall is flagged as a child, so one list mixes both
        // kinds.
        if (! ((HistoryCall)mCallHistories.get(position)).isChild()) return TYPE_PARENT;

        return TYPE_CHILD;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final HistoryCall call = (HistoryCall)mCallHistories.get(position);
        if (getItemViewType(position) == TYPE_PARENT) {
            RecyclerCallHistoryListAdapter.ItemCallParent vh = (RecyclerCallHistoryListAdapter.ItemCallParent)holder;
            // Reset on each bind because holders are reused between rows.
            vh.rivIcon.setVisibility(View.VISIBLE);
            vh.tvName.setTypeface(null, Typeface.NORMAL);

            // The attempt count shows only on a collapsed parent with more than one attempt; for
            // example, a count of 3 shows " (3)". Otherwise the view is hidden, so a reused row
            // shows no old count.
            if (call.isCollapsed() && call.getCountTry() > 1) {
                vh.tvCountChild.setText(" (" + call.getCountTry() + ")");
                vh.tvCountChild.setVisibility(View.VISIBLE);
            } else {
                vh.tvCountChild.setVisibility(View.GONE);
            }


            vh.tvTime.setText(AlbusUtils.getLastChatTimeActivities("" + call.getTimeStamp(), mContext, true) + ",");
            vh.tvName.setText(SmiledText.getSmiledText(mContext, call.getName(), vh.tvName));
            setStatus(call, vh.tvStatus, vh.ivStatus);

            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadFriendPhoto(call.getId(), vh.rivIcon);
            }
            // The listeners read the row position from the view tag set at the end of this branch,
            // so they look up the item at click time.
            vh.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (int) v.getTag();
                    HistoryCall c = (HistoryCall)mCallHistories.get(pos);
                    mAdapterIface.showDialog(c.getId(), c.getName(), c.getFriendStatus(), c.getTimeStamp());
                    return true;
                }
            });

            vh.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    HistoryCall c = (HistoryCall)mCallHistories.get(pos);
                    // Only parents with more than one attempt toggle. The count passed is the
                    // number of child rows, countTry minus one, so 3 attempts collapse or expand 2
                    // rows. Expanding also passes the item's origin position.
                    if (! c.isChild() && call.getCountTry() > 1) {
                        if (c.isCollapsed())
                            mAdapterIface.uncollapseList(pos, c.getOriginPos(), c.getCountTry() - 1);
                        else
                            mAdapterIface.collapseList(pos, c.getCountTry() - 1);

                    }
                }
            });

            vh.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    HistoryCall c = (HistoryCall)mCallHistories.get(pos);
                    mAdapterIface.call(c.getId(), c.getName(), c.getFriendStatus());
                }
            });

            // The tags must match the bound position, because every listener above finds its item
            // through them.
            vh.llItem.setTag(position);
            vh.btnCall.setTag(position);
            vh.rivIcon.setTag(position);
        } else {
            // Child rows have no photo, call button or count, only a name, a status and a time.
            RecyclerCallHistoryListAdapter.ItemCallChild secondVH = (RecyclerCallHistoryListAdapter.ItemCallChild) holder;

            secondVH.tvName.setTypeface(null, Typeface.NORMAL);
            secondVH.tvName.setText(SmiledText.getSmiledText(mContext, call.getName(), secondVH.tvName));
            setStatus(call, secondVH.tvStatus, secondVH.ivStatus);

            secondVH.tvTime.setText(AlbusUtils.getLastChatTimeActivities("" + call.getTimeStamp(), mContext, true) + ",");

            // Tapping a child row opens the same dialog that a long press on a parent opens.
            secondVH.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    HistoryCall c = (HistoryCall)mCallHistories.get(pos);
                    mAdapterIface.showDialog(c.getId(), c.getName(), c.getFriendStatus(), c.getTimeStamp());
                }
            });

            secondVH.llItem.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_PARENT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_call_history_parent, parent, false);
            // The layout direction follows the locale when Utils.hasKitKat holds and is forced
            // left-to-right when only hasJellyBeanMR1 holds; otherwise it is left unset.
            if (Utils.hasKitKat()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            holder = new RecyclerCallHistoryListAdapter.ItemCallParent(this, itemView);

            ((RecyclerCallHistoryListAdapter.ItemCallParent)holder).rivIcon.setVisibility(View.VISIBLE);
            // Runs for each parent holder created and sets the default user drawable as the
            // loader's loading image.
            mUserPhotoLoader.setLoadingImage(R.drawable.default_user_list);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_call_history_child, parent, false);
            if (Utils.hasKitKat()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            holder = new RecyclerCallHistoryListAdapter.ItemCallChild(this, itemView);
        }

        return holder;
    }

    /**
     * Clears the SmiledText cache first, so the names are rebuilt when every row is bound again.
     */
    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

static class ItemCallChild extends RecyclerView.ViewHolder {
    final RecyclerCallHistoryListAdapter adapter;
    LinearLayout llItem = null;
    ImageView ivStatus = null;
    TextView tvName = null;
    TextView tvStatus = null;
    TextView tvTime = null;

    public ItemCallChild(RecyclerCallHistoryListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        ivStatus = (ImageView) itemView.findViewById(R.id.iv_call_status);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
        tvTime = (TextView) itemView.findViewById(R.id.tv_call_time);
    }
}

/**
 * The icon lookup casts to CircleImageView, so the parent layout must use that view for
 * riv_call_icon.
 */
static class ItemCallParent extends RecyclerView.ViewHolder {
    final RecyclerCallHistoryListAdapter adapter;
    LinearLayout llItem = null;
    ImageButton btnCall = null;
    ImageView rivIcon = null;
    ImageView ivStatus = null;
    TextView tvName = null;
    TextView tvStatus = null;
    TextView tvTime = null;
    TextView tvCountChild;

    public ItemCallParent(RecyclerCallHistoryListAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        rivIcon = (CircleImageView)itemView.findViewById(R.id.riv_call_icon);
        llItem = (LinearLayout) itemView.findViewById(R.id.li_call_child);
        tvName = (TextView) itemView.findViewById(R.id.tv_call_name);
        ivStatus = (ImageView) itemView.findViewById(R.id.iv_call_status);
        btnCall = (ImageButton) itemView.findViewById(R.id.ib_call);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_call_status);
        tvTime = (TextView) itemView.findViewById(R.id.tv_call_time);
        tvCountChild = (TextView)itemView.findViewById(R.id.tv_child_count);
    }
}}
