/*
 * Lists media folders from the static GallerySelectState.mFolderList, and a null entry is drawn as
 * a progress row. Each folder row shows its name, item count and thumbnail, and one row is
 * highlighted at a time. A tap moves the highlight and reports the position and folder through the
 * interface. Each bind also passes the current selection count to the interface so the host
 * toolbar stays in step.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.VideoThumbnailLoader;
import com.dornebex.util.UIIface;
import com.bradera.model.GalleryItem;

import java.io.File;
import com.dornebex.R;

public class GalleryFoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	UIIface.GFAdapterInterface mAdapterIface = null;
	private ThumbnailLoader mThumbnailLoader = null;
	private VideoThumbnailLoader mVideoThumbnailLoader = null;
	/**
	 * Position of the highlighted row, starting at the first folder.
	 */
	int mSelectedPos = 0;

	private static final int VIEW_PROG = 0;
	private static final int VIEW_ITEM = 1; //item galery

	public GalleryFoldersAdapter(Context context, ThumbnailLoader thumbsLoader, VideoThumbnailLoader videoThumbsLoader,
				     UIIface.GFAdapterInterface iface)
	{
		mThumbnailLoader = thumbsLoader;
		mVideoThumbnailLoader = videoThumbsLoader;
		mAdapterIface = iface;
	}


	@Override
	public int getItemCount() {
		return GallerySelectState.mFolderList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry in the shared list is a loading slot and gets the progress layout.
		return (GallerySelectState.mFolderList.get(position) != null) ? VIEW_ITEM : VIEW_PROG;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position)
	{
		final GalleryItem item = GallerySelectState.mFolderList.get(position);
		// For progress rows the item is null; it is first used only after this check.
		if (!(viewholder instanceof ViewHolder)) return;
		final ViewHolder holder = (ViewHolder) viewholder;

		holder.folderTextView.setText(item.getAbbreviatedName());
		holder.totalTextView.setText(String.valueOf(item.getTotal()));

		String itemThumb, itemDir;
		// The thumbnail path becomes a file URI string, while the directory is parsed as given. A
		// null or empty value skips its loader.
		itemThumb =(item.getThumbDirectory()==null || item.getThumbDirectory().length()<=0)? null:
			Uri.fromFile(new File(item.getThumbDirectory())).toString();
		itemDir = (item.getDirectory()==null || item.getDirectory().length()<=0)? null: Uri.parse(item.getDirectory()).toString();

		if(mVideoThumbnailLoader!=null && (itemDir!=null) && !itemDir.isEmpty())
			mVideoThumbnailLoader.loadImage(itemDir, holder.folderImageView, true);

		// When both values exist, both loaders target the same image view, and the picture
		// thumbnail load is issued second.
		if(mThumbnailLoader!=null && (itemThumb!=null) && !itemThumb.isEmpty())
			mThumbnailLoader.loadImage(itemThumb, holder.folderImageView, true);

		// This runs on every bind, so the host receives the selection count whenever rows are
		// redrawn.
		if(mAdapterIface!=null)
			mAdapterIface.actToolbarItemSelect(GallerySelectState.getSelectedItemSize());

		holder.itemView.setSelected(mSelectedPos == position);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updating old as well as new positions
				int oldPos = mSelectedPos;
				mSelectedPos = position;
				// E.g. tapping row 3 while row 0 is highlighted rebinds rows 0 and 3, so only row
				// 3 shows as selected.
				notifyItemChanged(oldPos);
				notifyItemChanged(mSelectedPos);
				if(mAdapterIface!=null)
					mAdapterIface.actItemClickSingle(mSelectedPos, item);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder vh;
		if(viewType==VIEW_ITEM)
		{
			View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.gallery_folder_item, parent, false);
			vh = new ViewHolder(v);
		}
		else
		{
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.progress_item, parent, false);
			vh = new ProgressViewHolder(v);
		}

		return vh;
	}

	/**
	 * Holds only the image view found in the progress layout; nothing is bound to it.
	 */
	class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ImageView folderImageView;

		public ProgressViewHolder(View view) {
			super(view);

			folderImageView = (ImageView)view.findViewById(R.id.folder_image_view);
		}

	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView folderTextView;
		public TextView totalTextView;
		public ImageView folderImageView;

		public ViewHolder(View view) {
			super(view);
			folderTextView = (TextView) view.findViewById(R.id.folder_text_view);
			totalTextView = (TextView) view.findViewById(R.id.total_text_view);

			folderImageView = (ImageView)view.findViewById(R.id.folder_image_view);
		}
	}

}
