package com.dornebex.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.fragment.StickerDetailViewerFragment;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.UrlImageLoader;
import com.bradera.sticker.StickerStoreItem;
import com.dornebex.R;

public class RecyclerStickerDetailAdapter extends RecyclerView.Adapter<RecyclerStickerDetailAdapter.Holder> {

    /**
     * Starts at 1, so only the header row exists until setmStickerNumber is called.
     */
    private int mStickerNumber = 1;
    private String mFileLocation;
    private Context mContext;
    private UrlImageLoader mImgLoader;
    private StickerPathLoader mStickerPathLoader;
    final RecyclerStickerDetailAdapter.StickerInstallClickListener mListener;
    /**
     * Column count of the grid. The header's span size is set to this value so that it fills a
     * whole row.
     */
    int mDefaultSpanCount;

    StickerStoreItem mStickerStoreItem;

    private StickerDetailViewerFragment.LocalImageLoader mLocalImageLoader;
    public RecyclerStickerDetailAdapter(Context context, GridLayoutManager gridLayoutManager, int spanCount, StickerPathLoader imgLoader, StickerDetailViewerFragment.LocalImageLoader localImageLoader, RecyclerStickerDetailAdapter.StickerInstallClickListener listener) {
        mDefaultSpanCount = spanCount;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and takes the full width; every sticker cell takes one
                // column.
                if (position == 0) {
                    return mDefaultSpanCount;
                }
                return 1;
            }
        });
        mStickerPathLoader = imgLoader;
        mLocalImageLoader = localImageLoader;
        mContext = context;
        mImgLoader = new UrlImageLoader(context, true);

        mListener = listener;
    }

    @Override
    public RecyclerStickerDetailAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view types from getItemViewType decide the layout: 0 gives the header toolbar and
        // any other value gives a sticker cell.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_detail_toolbar, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_sticker_detail_item, parent, false);
        }
        return new RecyclerStickerDetailAdapter.Holder(this, view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mStickerNumber;
    }

    @Override
    public void onBindViewHolder(RecyclerStickerDetailAdapter.Holder holder, int position) {
        View rowItem = holder.itemView;
        ImageView stickerImage;
        if (position == 0) {
            stickerImage = (ImageView) rowItem.findViewById(R.id.imgStickerPreview);
            mImgLoader.DisplayImage((com.bradera.service.CatfishService.SERVER_TEST != null ? "http://" + com.bradera.service.CatfishService.SERVER_TEST : "https://203.0.113.10") + ":12200/"+mStickerStoreItem.getPhotoUrl(), R.drawable.ic_account_circle_black_24dp, stickerImage);

            TextView tvTitle = (TextView) rowItem.findViewById(R.id.tvStickerTitle);
            TextView tvSender = (TextView) rowItem.findViewById(R.id.tvSender);
            Button btnInstall = (Button) rowItem.findViewById(R.id.btnInstall);
            TextView tvDesc = (TextView) rowItem.findViewById(R.id.tvStickerDesc);
            TextView tvNumStickers = (TextView) rowItem.findViewById(R.id.tvNumStickers);

            tvTitle.setText(mStickerStoreItem.getStickerName());
            tvSender.setText(mStickerStoreItem.getStickerPublisherName());
            // Type "1" or a price of 0 shows the "add" label. Otherwise the label is "IDR " plus
            // the price cast to int, which truncates, so 15000.75 gives "IDR 15000".
            if (mStickerStoreItem.getType().equalsIgnoreCase("1") || mStickerStoreItem.getStickerPrice() == 0) {
                btnInstall.setText(holder.itemView.getContext().getString(R.string.add));
            } else {
                String add_button_price = "IDR " + (int)mStickerStoreItem.getStickerPrice();
                btnInstall.setText(add_button_price);
            }

            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The free-or-paid test is run again at click time against the current
                    // mStickerStoreItem. The route therefore follows whatever item is set when the
                    // click happens.
                    if (mStickerStoreItem.getType().equalsIgnoreCase("1") || mStickerStoreItem.getStickerPrice() == 0) {
                        mListener.onInstallClick(view);
                    } else {
                        mListener.onBillingClick(view);
                    }

                }
            });

            tvDesc.setText(mStickerStoreItem.getStickerDesc());
            tvNumStickers.setText(mStickerStoreItem.getStickerCount() + " stickers");

        } else {
            stickerImage = (ImageView) rowItem.findViewById(R.id.imgSticker);
            // Position 3, for example, loads "<mFileLocation>/3.png", so the sticker files are
            // expected to be numbered from 1.
            mLocalImageLoader.loadImage(mFileLocation + "/" + position + ".png", stickerImage);
        }

    }

    /**
     * Calls notifyDataSetChanged, so the grid rebuilds with the new row count right away.
     */
    public void setmStickerNumber(int mStickerNumber) {
        this.mStickerNumber = mStickerNumber;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters this one does not call notifyDataSetChanged. Cells that are already
     * bound keep their old image paths until they are bound again.
     */
    public void setmFileLocation(String mFileLocation) {
        this.mFileLocation = mFileLocation;
    }

    public void setmStickerStoreItem(StickerStoreItem mStickerStoreItem) {
        this.mStickerStoreItem = mStickerStoreItem;
        notifyDataSetChanged();
    }


/**
 * The holder keeps only the root view; onBindViewHolder looks up its child views on every bind.
 */
public static class Holder extends RecyclerView.ViewHolder {
    final RecyclerStickerDetailAdapter adapter;

    public Holder(RecyclerStickerDetailAdapter adp, View itemView) {
        super(itemView);
        adapter = adp;
    }
}

/**
 * onInstallClick handles free packs (type "1" or price 0) and onBillingClick handles paid ones.
 */
public interface StickerInstallClickListener {
    public void onInstallClick(View v);
    public void onBillingClick(View v);
}}
