/*
 * Binds a file attachment row with a file name, thumbnail, download icon and progress bar. A tap
 * on the download icon or the attachment container hands the row's comment to the adapter's
 * handleClick. Any other tap on the row goes to commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderFile extends ProfileAdapter$ViewHolderBasic
{
  public ImageView mIvDownload;
  public ImageView mIvThumbFile;
  public LinearLayout mLlAttachContainer;
  public ProgressBar mProgressBar;
  public TextView mTvFileName;

  public ProfileAdapter$ViewHolderFile(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mTvFileName = ((TextView)view.findViewById(R.id.tv_file_name));
    this.mIvThumbFile = ((ImageView)view.findViewById(R.id.iv_thumb_file));
    this.mIvDownload = ((ImageView)view.findViewById(R.id.iv_download_file));
    this.mProgressBar = ((ProgressBar)view.findViewById(R.id.progressBar));
    this.mLlAttachContainer = ((LinearLayout)view.findViewById(R.id.ll_attach_container));
    view.setOnClickListener(this);
    this.mLlAttachContainer.setOnClickListener(this);
    this.mIvDownload.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    int id = view.getId();
    // Both branches read the position from the clicked view's tag. The row view, the container and
    // the download icon each need an Integer position tag before they can be tapped, or the cast
    // throws.
    if ((id == R.id.iv_download_file) || (id == R.id.ll_attach_container))
    {
      int position = ((Integer)view.getTag()).intValue();
      Comment comment = ((Profile)this.mAdapter.mItems.get(position)).getComment();
      this.mAdapter.handleClick(comment);
    }
    else
    {
      int position = ((Integer)view.getTag()).intValue();
      commentClickAction(position);
    }
  }
}
