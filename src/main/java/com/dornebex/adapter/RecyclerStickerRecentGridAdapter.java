/*
 * Shows recently used stickers in a RecyclerView grid, with each cell loading its PNG from local
 * sticker storage by pack and sticker number. Binding a cell derives the pack id from the sticker
 * id, starts the image load through the supplied StickerPathLoader, and attaches tap and
 * long-press handlers. A tap builds a JSON message from the item and passes it to the attachment
 * listener's onStickerSend, and taps across the whole grid are throttled to one per two seconds. A
 * long press builds the same JSON, disables the cell and calls onStickerLongClick. The constructor
 * receives the list, listener and loader and keeps them by reference.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

public class RecyclerStickerRecentGridAdapter extends RecyclerView.Adapter {

    /**
     * Every read casts items to StickerDataInstall. This is the caller's list, so the caller must
     * notify the adapter when it changes.
     */
    List mItems;
    static final String TAG = RecyclerStickerRecentGridAdapter.class.getSimpleName();
    private ThumbnailLoader mThumbnailLoader = null;
    private StickerPathLoader mStickerPathLoader = null;
    ChatsBottomBarView.onAttachmentClickListener mStickerListener;
    private String mExtFile;

    /**
     * Holds the elapsedRealtime milliseconds of the last accepted tap. The field is shared by
     * every cell, so the two-second guard covers the whole grid rather than each sticker.
     */
    long mLastClickTime = 0;

    public RecyclerStickerRecentGridAdapter(List data, ChatsBottomBarView.onAttachmentClickListener myListener, StickerPathLoader stickerImageLoader, String extFile) {
        mItems = data;
        mStickerListener = myListener;
        mStickerPathLoader = stickerImageLoader;
        mExtFile = extFile;

    }

    /**
     * Returns JSON holding the sticker link as stickerid and a fixed 50 by 50 size. recvId is only
     * checked for null. The method returns null when either argument is null or a put fails.
     */
    protected String createJsonMessage(String recvId, String stickerLink) {

        if (recvId == null)
            return null;
        if (stickerLink == null)
            return null;

        JSONObject json = new JSONObject();

        try {

            json.put("stickerid", stickerLink);
            json.put("stickerHeight", 50);
            json.put("stickerWidth", 50);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /**
     * Serializes the item at position with its send id, sticker id, receiver id, sticker link and
     * an empty message. packID only triggers a null return and is never written into the JSON.
     */
    final String createJsonNewMessage(String packID, int position) {
        if (packID == null)
            return null;
        JSONObject json = new JSONObject();
        StickerDataInstall item;
        item = (StickerDataInstall) mItems.get(position);
        try {
            json.put("sendid", item.getSendId());
            json.put("stickerid", item.getStickerId());
            json.put("recvid", item.getRecvId());
            json.put("stckrlink", item.getStickerLink());
            json.put("message", "");
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public class StickerItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_ic_sticker;

        public StickerItemHolder(View itemView) {
            super(itemView);
            iv_ic_sticker = (ImageView) itemView.findViewById(R.id.iv_ic_sticker);
        }

        public ImageView getIv_ic_sticker() {
            return iv_ic_sticker;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        StickerItemHolder itemHolder = (StickerItemHolder)viewHolder;
        Context context = viewHolder.itemView.getContext();

        // The pack id is the text before the first underscore of the sticker id, so "12_5" gives
        // "12". An id with no underscore yields the whole id.
        final String packID = ((StickerDataInstall) mItems.get(position)).getStickerId().split("_")[0];

        // Load the sticker image from the local sticker storage
        ImageView iv_ic_sticker = itemHolder.getIv_ic_sticker();
        // The cell is re-enabled here because a long press on this view, before it was recycled,
        // leaves it disabled and unclickable.
        iv_ic_sticker.setEnabled(true);
        iv_ic_sticker.setClickable(true);
        String filePath = CatfishPhotoStorage.getStickerStorageDir(context)+"/"+packID;
        // Without a loader the image view keeps whatever it showed before, which may be content
        // from a recycled cell.
        if (mStickerPathLoader != null) {
            // For pack "12" this resolves to the sticker storage dir, then "/12/", then the
            // sticker id number and ".png".
            String dataPath = filePath + "/" + ((StickerDataInstall) mItems.get(position)).getStickerIdNumber() + ".png";
            Log.d(TAG, "tomasrecentsticker datapath " + position + " = " + dataPath);
            mStickerPathLoader.loadImage(dataPath, iv_ic_sticker);
        }

        itemHolder.getIv_ic_sticker().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 2000 ms of the last accepted one is dropped. For example, taps at
                // 5000 and 6500 ms accept only the first, while a tap at 7000 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // position is the index captured when this cell was bound, but the item itself is
                // read from mItems at tap time.
                String jsonMessage = createJsonNewMessage(packID, position);
                if (jsonMessage != null) {
                    if (mStickerListener != null) {
                        Log.d(TAG, "tomasClick Masuk = " + jsonMessage);
                        mStickerListener.onStickerSend(jsonMessage, (StickerDataInstall) mItems.get(position));
                    }
                }
            }
        });
        itemHolder.getIv_ic_sticker().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String jsonMessage = createJsonNewMessage(packID, position);
                // Disabling the view blocks further taps and long presses on this cell until
                // onBindViewHolder re-enables it.
                v.setClickable(false);
                v.setEnabled(false);
                if (jsonMessage != null) {
                    if (mStickerListener != null) {
                        Log.d(TAG, "tomasClick Masuk = " + jsonMessage);
                        mStickerListener.onStickerLongClick(jsonMessage, (StickerDataInstall)mItems.get(position));
                    }
                }
                // Returning true consumes the event, so no tap fires after the long press.
                return true;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View view = vi.inflate(R.layout.item_recent_sticker_collection, parent, false);

        StickerItemHolder vh = new StickerItemHolder(view);
        return vh;
    }

}
