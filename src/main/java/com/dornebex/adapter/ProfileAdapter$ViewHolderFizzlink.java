/*
 * Opens a shared link attached to a comment. A tap on the link container reads the comment's
 * status JSON and derives a file type from its filepath. It then starts either the music player or
 * the link file viewer, with extras taken from that JSON. Taps elsewhere on the row go to
 * commentClickAction. Both dispatch paths resolve the link the same way: the simplelink value
 * first, otherwise the last path segment of slink.
 */
package com.dornebex.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

public class ProfileAdapter$ViewHolderFizzlink extends ProfileAdapter$ViewHolderBasic
{
  public ImageView mIvFizzIcon;
  public LinearLayout mLlFizzContainer;
  public TextView mTvComment;
  public TextView mTvFizzDesc;
  public TextView mTvFizzTitle;

  public ProfileAdapter$ViewHolderFizzlink(ProfileAdapter adapter, View view)
  {
    super(adapter, view);
    initializeBasicView(view);
    this.mTvComment = ((TextView)view.findViewById(R.id.tv_comment));
    this.mTvFizzTitle = ((TextView)view.findViewById(R.id.tv_media_title));
    this.mTvFizzDesc = ((TextView)view.findViewById(R.id.tv_media_description));
    this.mIvFizzIcon = ((ImageView)view.findViewById(R.id.iv_media_icon));
    this.mLlFizzContainer = ((LinearLayout)view.findViewById(R.id.ll_fizzlink_container));
    // Outline clipping is turned on only where Utils.hasLollipopMR1 reports support, so there the
    // icon is clipped to its outline.
    if (Utils.hasLollipopMR1())
      this.mIvFizzIcon.setClipToOutline(true);
    view.setOnClickListener(this);
    this.mLlFizzContainer.setOnClickListener(this);
  }

  private void dispatchToFizzLinkViewer(Comment comment)
  {
    Intent intent = new Intent(this.mAdapter.mContext, FizzlinkFileViewerActivity.class);
    try
    {
      // Long.parseLong also throws NumberFormatException on null, so a lookup that returns null
      // ends up in the catch as well.
      long timestamp = Long.parseLong(Utils.getSlinkFromJson(comment.getStatusComment(), "timestamp"));
      intent.putExtra("timestamp", timestamp);
    }
    catch (NumberFormatException e)
    {
      // a missing or malformed timestamp is left out
    }
    String slink = Utils.getSlinkFromJson(comment.getStatusComment(), "simplelink");
    // An empty or absent simplelink falls back to slink, keeping only its last path segment: a
    // value such as p/q/abc becomes abc. If slink is also absent, the extra is put as null.
    if ((slink == null) || (slink.compareTo("") == 0))
    {
      slink = Utils.getSlinkFromJson(comment.getStatusComment(), "slink");
      if (slink != null)
        slink = Uri.parse(slink).getLastPathSegment();
    }
    intent.putExtra("slink", slink);
    intent.putExtra("filepath", Utils.getSlinkFromJson(comment.getStatusComment(), "filepath"));
    this.mAdapter.mContext.startActivity(intent);
  }

  private void dispatchToFizzPlayer(Comment comment)
  {
    Intent intent = new Intent(this.mAdapter.mContext, MusicPlayerActivity.class);
    String slink = Utils.getSlinkFromJson(comment.getStatusComment(), "simplelink");
    if ((slink == null) || (slink.compareTo("") == 0))
    {
      slink = Utils.getSlinkFromJson(comment.getStatusComment(), "slink");
      if (slink != null)
        slink = Uri.parse(slink).getLastPathSegment();
    }
    String filePath = Utils.getSlinkFromJson(comment.getStatusComment(), "filepath");
    // The unknown_contact string doubles as the fallback file name when no filepath is present.
    // Otherwise only the file's name, without its directory, is sent.
    String fileName = this.mAdapter.mContext.getString(R.string.unknown_contact);
    if (filePath != null)
      fileName = new File(filePath).getName();
    String senderName = null;
    User sender = comment.getSender();
    if (sender != null)
      senderName = sender.getName();
    if (senderName == null)
      senderName = this.mAdapter.mContext.getString(R.string.unknown_contact);
    intent.putExtra("fizzlink", slink);
    intent.putExtra("flpath", filePath);
    intent.putExtra("flname", fileName);
    intent.putExtra("idsequence", comment.getSequence());
    intent.putExtra("sender", senderName);
    intent.putExtra("room", senderName);
    // The topic key joins the sender id and the sequence. Sender id A1 with sequence 42 gives
    // sc:A1:42. With no sender, string concatenation yields sc:null:42.
    String topicKey = "sc:" + (sender != null ? sender.getId() : null) + ":" + comment.getSequence();
    Log.d(ProfileAdapter.TAG, "--- playFizzLink: topic_key: " + topicKey);
    intent.putExtra("room_id", topicKey);
    this.mAdapter.mContext.startActivity(intent);
  }

  public void onClick(View view)
  {
    if (view.getId() != R.id.ll_fizzlink_container)
    {
      int tagPosition = ((Integer)view.getTag()).intValue();
      commentClickAction(tagPosition);
    }
    else
    {
      // The container path finds the row's comment through getLayoutPosition rather than a view
      // tag.
      int position = getLayoutPosition();
      Comment comment = ((Profile)this.mAdapter.mItems.get(position)).getComment();
      int fileType = Utils.getFileTypeFromPath(Utils.getSlinkFromJson(comment.getStatusComment(), "filepath"));
      // file types 2 and 6 are played in the music player
      if ((fileType == 2) || (fileType == 6))
        dispatchToFizzPlayer(comment);
      else
        dispatchToFizzLinkViewer(comment);
    }
  }
}
