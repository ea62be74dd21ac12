package com.dornebex.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one video row from opengallery_folder_video_listitem. timeVideoText receives the
 * duration string set while binding, "00:00" when unreadable.
 */
class OpenGalleryFolderAdapter$VideoViewHolder extends RecyclerView.ViewHolder {
    final OpenGalleryFolderAdapter mAdapter;
    public ImageView folderVideoView;
    public ImageView selectionVideoView;
    public RelativeLayout selectionLayout;
    public TextView timeVideoText;

    public OpenGalleryFolderAdapter$VideoViewHolder(OpenGalleryFolderAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;

        folderVideoView = (ImageView) itemView.findViewById(R.id.gallery_videoview);
        selectionVideoView = (ImageView) itemView.findViewById(R.id.gallery_videoview_selection);
        selectionLayout = (RelativeLayout) itemView.findViewById(R.id.gallery_video_selection_layout);
        timeVideoText = (TextView) itemView.findViewById(R.id.gallery_timevideo);

    }
}
