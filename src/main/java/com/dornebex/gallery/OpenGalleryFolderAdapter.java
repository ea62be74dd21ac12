/*
 * A RecyclerView adapter that lists the items of one folder held in GallerySelectState, in picture
 * mode (state 0) or video mode (any other state). onCreateViewHolder inflates the layout for the
 * mode, and onBindViewHolder loads the thumbnail (and for videos the duration) and draws the
 * selection mark. It wires two taps: a tap on the item moves the highlight and reports the
 * position through actItemClick, and a tap on the selection icon toggles the item in
 * GallerySelectState. Every bind reports the current selection count through actToolbarItemSelect.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.VideoThumbnailLoader;
import com.dornebex.util.UIIface;
import com.bradera.model.GalleryItem;
import com.bradera.util.Log;

import java.io.File;
import java.util.ArrayList;
import com.dornebex.R;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A simple RecyclerView Adapter for use in e.g. fragments.
 */
public class OpenGalleryFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    final private static String TAG = OpenGalleryFolderAdapter.class.
            getSimpleName();

    /**************
     *  Variables  *
     **************/

    private Context mContext;

    /**
     * Position of the last tapped item, drawn with setSelected; it starts at 0, so the first item
     * is highlighted before any tap.
     */
    int mSelectedPos = 0;

    /**
     * Index of the folder in GallerySelectState's folder list; the constructor always replaces the
     * -1.
     */
    int mFolderPosition = -1;

    /**
     * Chooses both the layout and the bind branch: 0 means pictures, any other value means videos.
     */
    private int mState = 0;

    private static final int MODE_GENERAL = 1;
    private static final int MODE_SELECTION = 2;

    private ThumbnailLoader mThumbnailLoader;
    private VideoThumbnailLoader mVideoThumbnailLoader;

    UIIface.GFAdapterInterface mAdapterIface;

    /**
     * For a content URI, takes OpenableColumns.DISPLAY_NAME from the first row of a resolver query
     * and closes the cursor even if reading fails.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor fileCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            try {
                if (fileCursor != null && fileCursor.moveToFirst()) {
                    result = fileCursor.getString(fileCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (fileCursor != null) {
                    fileCursor.close();
                }
            }
        }

        // No display name available: fall back to the last path segment
        if (result == null) {

            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }


    /*******************
     *  Adapter Methods  *
     *******************/

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public OpenGalleryFolderAdapter(Context context,
                                    int pos,
                                    int state,
                                    ThumbnailLoader imageLoader,
                                    VideoThumbnailLoader videoLoader,
                                    UIIface.GFAdapterInterface iface) {

        mFolderPosition = pos;

        mState = state;

        mContext = context;

        mThumbnailLoader = imageLoader;

        mVideoThumbnailLoader = videoLoader;

        mAdapterIface = iface;
    }

    /**
     * Returns 0 when the folder or its item list is missing, so an unknown folder index shows an
     * empty list rather than failing.
     */
    @Override
    public int getItemCount() {

        GalleryItem folderItem = GallerySelectState.getFolderItem(mFolderPosition);
        if (folderItem == null)
            return 0;

        ArrayList<GalleryItem> itemSet = folderItem.getPictures();

        if (itemSet == null)
            return 0;

        return itemSet.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Reads the folder without null checks; binding only happens for positions below the count
        // from getItemCount, which has already found the folder and its list.
        GalleryItem folderItem = GallerySelectState.mFolderList.get(mFolderPosition);
        GalleryItem dataItem = folderItem.getPictures().get(position);
        String fileName = dataItem.getThumbDirectory();

        // Runs on every bind, so the toolbar count is refreshed each time a row is redrawn,
        // including after a selection toggle.
        if (mAdapterIface != null) {
            mAdapterIface.actToolbarItemSelect(GallerySelectState.getSelectedItemSize());
        }

        ImageView imageView ;
        View.OnClickListener onClickListener;
        String durationStr = "00:00";

        // Picture mode builds the thumbnail from the item's thumbnail path, while video mode uses
        // the item's main path.
        if (mState == 0) {
            Uri uri  = Uri.fromFile(new File(fileName));

            // If the holder does not match the mode, the row is left unbound.
            if (!(holder instanceof OpenGalleryFolderAdapter.PictureViewHolder))
                return;

            OpenGalleryFolderAdapter.PictureViewHolder pictureViewHolder = (OpenGalleryFolderAdapter.PictureViewHolder) holder;

            if (mThumbnailLoader != null && !uri.toString().isEmpty())
                mThumbnailLoader.loadImage(uri, pictureViewHolder.folderImageView, true, 1.0f, 1.0f, false, true);

            pictureViewHolder.itemView.setSelected(mSelectedPos == position);

            pictureViewHolder.itemView.setOnClickListener(new OpenGalleryFolderAdapter.OnImageClickListener(this, position));


            // The mark is drawn from GallerySelectState rather than the holder, so recycled views
            // show the correct state.
            if (GallerySelectState.checkSelection(mFolderPosition, position)) {
                pictureViewHolder.selectionImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_gallery_redio_actived));
            } else {
                pictureViewHolder.selectionImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_gallery_redio_normal));
            }

            imageView = pictureViewHolder.selectionImageView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the row, toggles its selection, and asks for a rebind; the rebind
                    // redraws the mark and reports the new count to the toolbar.
                    mSelectedPos = position;
                    notifyItemChanged(mSelectedPos);
                    GallerySelectState.toggleSelection(mFolderPosition, position);
                    notifyItemChanged(position);
                }
            };


        } else {

            try {
                // The interface formats the video's duration; an IllegalArgumentException from it
                // falls back to "00:00".
                durationStr = (this.mAdapterIface.getFormattedTime(dataItem.getDirectory()));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "" + e.getMessage());
                durationStr = "00:00";
            }

            if (!(holder instanceof OpenGalleryFolderAdapter.VideoViewHolder))
                return;

            OpenGalleryFolderAdapter.VideoViewHolder videoViewHolder = (OpenGalleryFolderAdapter.VideoViewHolder) holder;

            videoViewHolder.timeVideoText.setText(durationStr);

            String fPath = Uri.fromFile(new File(dataItem.getDirectory())).toString();

            if (mVideoThumbnailLoader != null && !fPath.isEmpty())
                mVideoThumbnailLoader.loadImage(fPath, videoViewHolder.folderVideoView, true);

            videoViewHolder.itemView.setSelected(mSelectedPos == position);

            videoViewHolder.itemView.setOnClickListener(new OpenGalleryFolderAdapter.OnImageClickListener(this, position));


            if (GallerySelectState.checkSelection(mFolderPosition, position)) {

                videoViewHolder.selectionVideoView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_gallery_redio_actived));
            } else {
                videoViewHolder.selectionVideoView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_gallery_redio_normal));
            }

            imageView = videoViewHolder.selectionVideoView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedPos = position;
                    notifyItemChanged(mSelectedPos);
                    GallerySelectState.toggleSelection(mFolderPosition, position);
                    notifyItemChanged(position);
                }
            };

        }

        // Only the selection icon toggles selection; a tap elsewhere on the row goes to
        // OnImageClickListener.
        imageView.setOnClickListener(onClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (mState == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.opengallery_folder_listitem, parent, false);

            return new OpenGalleryFolderAdapter.PictureViewHolder(this, v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.opengallery_folder_video_listitem, parent, false);

            return new OpenGalleryFolderAdapter.VideoViewHolder(this, v);
        }

    }

/**
 * Marks the clicked item as selected and reports the click to the adapter interface.
 */
static class OnImageClickListener implements View.OnClickListener {

    /**
     * Each listener stores the position it was bound with; a rebind replaces the listener with one
     * for the new position.
     */
    final OpenGalleryFolderAdapter mAdapter;

    int mPosition;

    // constructor
    public OnImageClickListener(OpenGalleryFolderAdapter adapter, int position) {

        this.mAdapter = adapter;
        this.mPosition = position;
    }


    @Override
    public void onClick(View v) {
        // notify that item is clicked
        mAdapter.mSelectedPos = mPosition;
        // Redraws the tapped row so its setSelected highlight shows before the click is reported
        // to the interface.
        mAdapter.notifyItemChanged(mAdapter.mSelectedPos);

        // pass clicked item information
        mAdapter.mAdapterIface.actItemClick(mAdapter.mSelectedPos);
    }

}

/**
 * Holds the thumbnail and selection views of a picture row, found once in the constructor so
 * binding does not repeat the lookups.
 */
static class PictureViewHolder extends RecyclerView.ViewHolder {
    final OpenGalleryFolderAdapter mAdapter;
    public ImageView folderImageView;
    public ImageView selectionImageView;
    public RelativeLayout selectionLayout;


    public PictureViewHolder(OpenGalleryFolderAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;

        folderImageView = (ImageView) itemView.findViewById(R.id.gallery_imageview);
        selectionImageView = (ImageView) itemView.findViewById(R.id.gallery_imageview_selection);
        selectionLayout = (RelativeLayout) itemView.findViewById(R.id.gallery_selection_layout);

    }
}

/**
 * Holds the views of a video row, which adds a text view for the duration shown in
 * onBindViewHolder.
 */
static class VideoViewHolder extends RecyclerView.ViewHolder {
    final OpenGalleryFolderAdapter mAdapter;
    public ImageView folderVideoView;
    public ImageView selectionVideoView;
    public RelativeLayout selectionLayout;
    public TextView timeVideoText;

    public VideoViewHolder(OpenGalleryFolderAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;

        folderVideoView = (ImageView) itemView.findViewById(R.id.gallery_videoview);
        selectionVideoView = (ImageView) itemView.findViewById(R.id.gallery_videoview_selection);
        selectionLayout = (RelativeLayout) itemView.findViewById(R.id.gallery_video_selection_layout);
        timeVideoText = (TextView) itemView.findViewById(R.id.gallery_timevideo);

    }
}}
