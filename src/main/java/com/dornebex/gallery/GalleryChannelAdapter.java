/*
 * Shows gallery items as a RecyclerView list of thumbnails. Each row turns one GalleryItem's
 * directory into a file URI and loads it into the row image through the thumbnail loader passed
 * in.
 */
package com.dornebex.gallery;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornebex.media.ThumbnailLoader;
import com.bradera.model.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import com.dornebex.R;

public class GalleryChannelAdapter extends RecyclerView.Adapter<GalleryChannelAdapter.PictureChannelViewHolder>
{
	private ThumbnailLoader mThumbnailLoader;
	/**
	 * The constructor replaces this empty list with the caller's list. It is raw, and elements are
	 * cast to GalleryItem on bind, so any other type fails there.
	 */
	private ArrayList mGalleryItems = new ArrayList<GalleryItem>();

	public GalleryChannelAdapter(ArrayList items, ThumbnailLoader thumbsLoader)
	{
		mGalleryItems = items;
		mThumbnailLoader = thumbsLoader;
	}

	@Override
	public int getItemCount()
	{
		return mGalleryItems.size();
	}

	@Override
	public void onBindViewHolder(PictureChannelViewHolder holder, int position)
	{
		GalleryItem item = (GalleryItem)mGalleryItems.get(position);
		String url = item.getDirectory();
		Uri mySource = null;
		// When the directory is null no URI is built, and the loader is skipped for that row.
		if(url != null)
			mySource = Uri.fromFile(new File(url));
		if(mThumbnailLoader != null && mySource != null && !mySource.toString().isEmpty())
			mThumbnailLoader.loadImage(mySource, holder.folderImageView, true, 1.0f, 1.0f, false, true);
	}

	@Override
	public PictureChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.gallery_channel_picture, parent, false);

		PictureChannelViewHolder holder = new PictureChannelViewHolder(v);

		return holder;
	}

	public class PictureChannelViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView folderImageView;

		public PictureChannelViewHolder(View view)
		{
			super(view);

			folderImageView = (ImageView)view.findViewById(2131296700);
		}
	}
}
