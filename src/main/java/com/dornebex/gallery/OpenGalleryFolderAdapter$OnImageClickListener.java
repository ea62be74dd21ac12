package com.dornebex.gallery;

import android.view.View;

/**
 * Marks the clicked item as selected and reports the click to the adapter interface.
 */
class OpenGalleryFolderAdapter$OnImageClickListener implements View.OnClickListener {

    final OpenGalleryFolderAdapter mAdapter;

    int mPosition;

    // constructor
    public OpenGalleryFolderAdapter$OnImageClickListener(OpenGalleryFolderAdapter adapter, int position) {

        this.mAdapter = adapter;
        this.mPosition = position;
    }


    /**
     * Updates the selected position before reporting it, so the interface sees the new selection.
     */
    @Override
    public void onClick(View v) {
        // notify that item is clicked
        mAdapter.mSelectedPos = mPosition;
        mAdapter.notifyItemChanged(mAdapter.mSelectedPos);

        // pass clicked item information
        mAdapter.mAdapterIface.actItemClick(mAdapter.mSelectedPos);
    }

}
