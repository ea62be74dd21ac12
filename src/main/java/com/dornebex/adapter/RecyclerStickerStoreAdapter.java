/*
 * Lists sticker packs from the store in a RecyclerView, showing a numbered name, publisher, price
 * and remote cover image for each row. addItem appends one item and addListItem swaps in a whole
 * list; both then refresh the entire list. Tapping a row reports its current layout position to
 * the StickerStoreItemClickListener given at construction. getSelectedItem lets the caller map
 * that position back to its StickerStoreItem.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UrlImageLoader;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

public class RecyclerStickerStoreAdapter extends RecyclerView.Adapter<RecyclerStickerStoreAdapter.Holder> {
    private static final String TAG = RecyclerStickerStoreAdapter.class.getSimpleName();
    private List mStickerStoreItems = new ArrayList();
    private ThumbnailLoader mStickerUrlLoader;
    private Context mContext;
    private UrlImageLoader mImgLoader;

    public RecyclerStickerStoreAdapter(Context context, StickerStoreItemClickListener listener, ThumbnailLoader urlLoader) {
        mListener = listener;
        mStickerUrlLoader = urlLoader;
        mContext = context;
        // The constructor creates a URL image loader from the context for cover images. The
        // ThumbnailLoader argument is only stored.
        mImgLoader = new UrlImageLoader(mContext, true);
    }

    public void addItem(StickerStoreItem item) {
        mStickerStoreItems.add(item);
        notifyDataSetChanged();
    }

    public void addListItem(List items)
    {
        // The passed list itself becomes the backing list, with no copy made, so later changes by
        // the caller reach this adapter.
        this.mStickerStoreItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mStickerStoreItems.size();
    }

    public StickerStoreItem getSelectedItem(int position)
    {
        return (StickerStoreItem)mStickerStoreItems.get(position);
    }

    public void onBindViewHolder(Holder viewHolder, int position) {

        StickerStoreItem item = (StickerStoreItem) mStickerStoreItems.get(position);
        // Integer addition runs before string concatenation, so position 0 shows "1. " followed by
        // the pack name.
        viewHolder.mTvName.setText(position+1+". "+item.getStickerName());
        viewHolder.mTvPublisher.setText(item.getStickerPublisherName());

        // Only a price of exactly 0.0 shows "Free". Any other price is truncated to an int, so
        // 15000.75 shows "IDR 15000".
        if (item.getStickerPrice() == 0.0) {
            viewHolder.mTvPrice.setText("Free");
        }
        else {
            viewHolder.mTvPrice.setText("IDR "+((int)item.getStickerPrice()));
        }
        // The host is SERVER_TEST over http when it is set, and otherwise a fixed https host.
        // Either way the URL uses port 12200 and appends the item's photo path, with no_image
        // shown as the placeholder.
        mImgLoader.DisplayImage((com.bradera.service.CatfishService.SERVER_TEST != null ? "http://" + com.bradera.service.CatfishService.SERVER_TEST : "https://203.0.113.10") + ":12200/" + item.getPhotoUrl(), R.drawable.no_image, viewHolder.mIvPicture);
        Log.d(TAG, "tomas investigate store = https://203.0.113.10:12200/" + item.getPhotoUrl());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.item_sticker_pack, parent, false);

        Holder holder = new Holder(view);
        return holder;
    }

    /**
     * Assigned once in the constructor and called by every Holder's tap handler.
     */
    final StickerStoreItemClickListener mListener;

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView mIvPicture;
        TextView mTvName;
        TextView mTvPublisher;
        TextView mTvPrice;

        public Holder(View itemView) {
            super(itemView);

            mIvPicture = (ImageView) itemView.findViewById(R.id.iv_ic_sticker);
            mTvName = (TextView) itemView.findViewById(R.id.name_textview);
            mTvPublisher = (TextView) itemView.findViewById(R.id.publisher_textview);
            mTvPrice = (TextView) itemView.findViewById(R.id.price_textview);

            // The whole row is the click target, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's place in the current layout, which can differ from
            // the position it was bound with.
            mListener.onClick(getLayoutPosition());
        }
    }

    public interface StickerStoreItemClickListener {
        void onClick(int position);
    }
}
