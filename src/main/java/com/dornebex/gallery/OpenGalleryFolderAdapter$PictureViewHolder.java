package com.dornebex.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Views of one picture row. The ids are looked up in the opengallery_folder_listitem layout, and
 * any id missing there leaves its field null.
 */
class OpenGalleryFolderAdapter$PictureViewHolder extends RecyclerView.ViewHolder {
    final OpenGalleryFolderAdapter mAdapter;
    public ImageView folderImageView;
    public ImageView selectionImageView;
    public RelativeLayout selectionLayout;


    public OpenGalleryFolderAdapter$PictureViewHolder(OpenGalleryFolderAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;

        folderImageView = (ImageView) itemView.findViewById(R.id.gallery_imageview);
        selectionImageView = (ImageView) itemView.findViewById(R.id.gallery_imageview_selection);
        selectionLayout = (RelativeLayout) itemView.findViewById(R.id.gallery_selection_layout);

    }
}
