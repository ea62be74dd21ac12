/*
 * Backs a sticker picker grid for one package, where each cell shows a sticker and sends or
 * long-presses it through the attachment listener. Cells map to list entries shifted by one: cell
 * i loads "<sticker storage dir>/<package id>/(i+1).png" and uses mItems entry i+1. Because of
 * this, getItemCount is size - 1 and entry 0 never gets a cell. A click builds a JSON message from
 * the entry with createJsonNewMessage and passes it to onStickerSend, accepting at most one click
 * per two seconds. A long press passes it to onStickerLongClick instead. Only the constructor that
 * takes a list sets mItems, which getItemCount and both handlers read.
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

/**
 * The adapter uses the raw holder type, so onBindViewHolder casts to StickerItemHolder. The cast
 * holds because onCreateViewHolder creates only that type.
 */
public class RecyclerStickerGridAdapter extends RecyclerView.Adapter {

    private ThumbnailLoader mThumbnailLoader = null;
    private StickerPathLoader mStickerPathLoader = null;

    ChatsBottomBarView.onAttachmentClickListener mStickerListener;
    String mStickerPackageId;
    List mItems;

    /**
     * A single timestamp is shared by every cell, so the two-second throttle applies across the
     * whole grid, not per sticker.
     */
    long mLastClickTime = 0;

    private String mExtFile;

    static final String TAG = RecyclerStickerGridAdapter.class.getSimpleName();

    public RecyclerStickerGridAdapter(final String photoId, final ChatsBottomBarView.onAttachmentClickListener listener, final ThumbnailLoader imgLoader) {
        mStickerPackageId = photoId;
        mStickerListener = listener;
        mThumbnailLoader = imgLoader;
    }

    public RecyclerStickerGridAdapter(final String photoId, List items, final ChatsBottomBarView.onAttachmentClickListener listener, final StickerPathLoader imgLoader, final String extrFile) {
        mStickerPackageId = photoId;
        mItems = items;
        mStickerListener = listener;
        mStickerPathLoader = imgLoader;
        mExtFile = extrFile;
    }

    public RecyclerStickerGridAdapter(final String photoId, final ChatsBottomBarView.onAttachmentClickListener listener, final StickerPathLoader imgLoader) {
        mStickerPackageId = photoId;
        mStickerListener = listener;
        mStickerPathLoader = imgLoader;

    }

    /**
     * Returns null when either argument is null. photoId is only checked, never written. The JSON
     * holds the sticker id and a fixed 50 by 50 size.
     */
    protected String createJsonMessage(final String photoId, String stickerid) {
        if (photoId == null || stickerid == null) {
            return null;
        }
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("stickerid",stickerid);
            jsonObj.put("stickerHeight",50);
            jsonObj.put("stickerWidth",50);
        } catch (JSONException e) {
            return null;
        }
        final String jsonData = jsonObj.toString();
        return jsonData;
    }

    /**
     * stickerid is an index into mItems, not an id. The entry is cast to StickerDataInstall, and
     * an index outside the list throws IndexOutOfBoundsException. The message field is always an
     * empty string.
     */
    final String createJsonNewMessage(final String photoId, int stickerid) {
        if (photoId == null) {
            return null;
        }
        StickerDataInstall stk = (StickerDataInstall) mItems.get(stickerid);
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sendid",stk.getSendId());
            jsonObj.put("stickerid",stk.getStickerId());
            jsonObj.put("recvid",stk.getRecvId());
            jsonObj.put("stckrlink",stk.getStickerLink());
            jsonObj.put("message", "");
        } catch (JSONException e) {
            return null;
        }
        final String jsonData = jsonObj.toString();
        return jsonData;
    }

    @Override
    public int getItemCount() {
        // With 6 entries this gives 5 cells, which show entries 1 to 5.
        return mItems.size() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final RecyclerStickerGridAdapter.StickerItemHolder stickerItemHolder = (RecyclerStickerGridAdapter.StickerItemHolder) holder;
        final Context context = holder.itemView.getContext();
        ImageView iv = stickerItemHolder.getIv_ic_sticker();
        String extFileName = CatfishPhotoStorage.getStickerStorageDir(context) + "/" + mStickerPackageId;
        if(mStickerPathLoader != null) {

            // For cell 0 of package "p", the path is "<storage dir>/p/1.png".
            final String path = extFileName + "/" + (i + 1) + ".png";
            Log.d(TAG, "DANA DATA " + i + " = " + path);
            // When only a ThumbnailLoader was supplied, mStickerPathLoader is null and no image is
            // loaded into the cell here.
            mStickerPathLoader.loadImage(path, iv);
        }

        // Re-enables the view because a long press may have disabled it and holders are recycled.
        iv.setEnabled(true);
        // sticker files and list entries are numbered from 1
        final int pos = i + 1;
        stickerItemHolder.getIv_ic_sticker().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // elapsedRealtime is monotonic, so wall-clock changes do not affect the check. If
                // the last accepted click was at 10000 ms and now is 11500 ms, the 1500 ms gap is
                // under 2000 and the click is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // The timestamp is stored before the message is built, so a click that yields null
                // still starts a new two-second window.
                mLastClickTime = SystemClock.elapsedRealtime();

                final String stickerItem = createJsonNewMessage(mStickerPackageId, pos);

                if (stickerItem == null)
                    return;

                // Without a listener nothing is sent, but the throttle window has already been
                // set.
                if (mStickerListener != null) {
                    Log.d(TAG, "danaClick Masuk = " + stickerItem);
                    mStickerListener.onStickerSend(stickerItem,(StickerDataInstall) mItems.get(pos));
                }
            }
        });

        // Long presses ignore mLastClickTime. Every path returns true, so the press counts as
        // handled.
        stickerItemHolder.getIv_ic_sticker().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String stickerItem = createJsonNewMessage(mStickerPackageId, pos);
                // The view is disabled before the null check, so it stays disabled even when no
                // message is built. onBindViewHolder re-enables it when the holder is bound again.
                v.setClickable(false);
                v.setEnabled(false);

                if (stickerItem == null)
                    return true;

                if (mStickerListener != null) {
                    Log.d(TAG, "danaClick Masuk = " + stickerItem);
                    mStickerListener.onStickerLongClick(stickerItem, (StickerDataInstall) mItems.get(pos));
                }
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerStickerGridAdapter.StickerItemHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_sticker_item, parent, false));
    }


/**
 * The sticker ImageView is found once when the holder is created and reused on every bind.
 */
public static class StickerItemHolder extends RecyclerView.ViewHolder
{
    final RecyclerStickerGridAdapter adapter;
    private ImageView iv_ic_sticker;

    public StickerItemHolder(RecyclerStickerGridAdapter adp, View itemView)
    {
        super(itemView);
        adapter = adp;
        iv_ic_sticker = (ImageView) itemView.findViewById(R.id.imgSticker);
    }

    public ImageView getIv_ic_sticker() {
        return iv_ic_sticker;
    }

}}
