/*
 * Row for a fizzlink comment. A tap on the fizz container reads "filepath" from the comment's
 * status JSON and classifies it with Utils.getFileTypeFromPath. Type codes 2 and 6 start
 * MusicPlayerActivity and every other code starts FizzlinkFileViewerActivity. Any other tap runs
 * the like check. Both launchers pull their extras from the same status JSON through
 * Utils.getSlinkFromJson and start the activity from the adapter's mContext.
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

public class ProfileFriendAdapter$ViewHolderFizzlink extends ProfileFriendAdapter$ViewHolderBasic {
  public ImageView mIvFizzIcon;
  public LinearLayout mLlFizzContainer;
  public TextView mTvComment;
  public TextView mTvFizzDesc;
  public TextView mTvFizzTitle;

  public ProfileFriendAdapter$ViewHolderFizzlink( ProfileFriendAdapter adapter, View paramView)
  {
    super(adapter, paramView);
    initializeBasicView(paramView);
    this.mTvComment = ((TextView)paramView.findViewById(2131297599));
    this.mTvFizzTitle = ((TextView)paramView.findViewById(2131297642));
    this.mTvFizzDesc = ((TextView)paramView.findViewById(2131297640));
    this.mIvFizzIcon = ((ImageView)paramView.findViewById(2131296760));
    this.mLlFizzContainer = ((LinearLayout)paramView.findViewById(2131296960));
    // Clipping the icon to its outline is applied only when Utils.hasLollipopMR1 returns true.
    if (Utils.hasLollipopMR1())
      this.mIvFizzIcon.setClipToOutline(true);
    paramView.setOnClickListener(this);
    this.mLlFizzContainer.setOnClickListener(this);
  }

  /**
   * Builds the viewer intent with three extras: a long timestamp, a link key and the file path.
   */
  private void dispatchToFizzLinkViewer(Comment paramComment)
  {
    Intent localIntent = new Intent(adapter.mContext, FizzlinkFileViewerActivity.class);
    try
    {
      String str1 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "timestamp");
      // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
      // both cases land in the catch below.
      long l = Long.parseLong(str1);
      localIntent.putExtra("timestamp", l);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      // a missing or malformed timestamp is simply not passed on
    }
    String str2 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "simplelink");
    // "simplelink" is preferred; if it is null or empty, "slink" is used instead and cut to its
    // last path segment, so an slink of a/b/xyz gives xyz. If both are absent, a null "slink"
    // extra is sent.
    if ((str2 == null) || (str2.compareTo("") == 0))
    {
      str2 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "slink");
      if (str2 != null)
        str2 = Uri.parse(str2).getLastPathSegment();
    }
    localIntent.putExtra("slink", str2);
    String str3 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "filepath");
    localIntent.putExtra("filepath", str3);
    adapter.mContext.startActivity(localIntent);
  }

  private void dispatchToFizzPlayer(Comment paramComment)
  {
    Intent localIntent = new Intent(adapter.mContext, MusicPlayerActivity.class);
    String str1 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "simplelink");
    if ((str1 == null) || (str1.compareTo("") == 0))
    {
      str1 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "slink");
      if (str1 != null)
        str1 = Uri.parse(str1).getLastPathSegment();
    }
    String str2 = Utils.getSlinkFromJson(paramComment.getStatusComment(), "filepath");
    // The display name defaults to a string resource and is replaced by the file name when
    // filepath is present, so /x/song.mp3 gives song.mp3.
    String str3 = adapter.mContext.getString(2131625082);
    if (str2 != null)
      str3 = new File(str2).getName();
    String str4 = null;
    User localUser = paramComment.getSender();
    if (localUser != null)
      str4 = localUser.getName();
    // The sender name falls back to the same resource string when there is no sender or the sender
    // has no name. It is sent as both "sender" and "room".
    if (str4 == null)
      str4 = adapter.mContext.getString(2131625082);
    localIntent.putExtra("fizzlink", str1);
    localIntent.putExtra("flpath", str2);
    localIntent.putExtra("flname", str3);
    localIntent.putExtra("idsequence", paramComment.getSequence());
    localIntent.putExtra("sender", str4);
    localIntent.putExtra("room", str4);
    if (localUser != null)
    {
      // For sender id u1 and sequence 42 this gives sc:u1:42. Without a sender, no room_id extra
      // is set.
      String str5 = "sc:" + localUser.getId() + ":" + paramComment.getSequence();
      Log.d(ProfileFriendAdapter.TAG, "--- playFizzLink: topic_key: " + str5);
      localIntent.putExtra("room_id", str5);
    }
    adapter.mContext.startActivity(localIntent);
  }

  public void onClick(View view)
  {
    int i = view.getId();
    if (i != 2131296960) {
      int i1 = ((Integer)view.getTag()).intValue();
      commentClickAction(i1);
    }
    else {
      // This branch reads the position from the container's own tag, so binding must give the
      // container an Integer tag as well as the row.
      int i2 = ((Integer)view.getTag()).intValue();
      Comment Comment = ((Profile)adapter.mItems.get(i2)).getComment();
      int i3 = Utils.getFileTypeFromPath(Utils.getSlinkFromJson(Comment.getStatusComment(), "filepath"));
      // Type codes 2 and 6 open the player; every other code opens the viewer.
      if ((i3 == 2) || (i3 == 6)) {
        dispatchToFizzPlayer(Comment);
      }
      else
        dispatchToFizzLinkViewer(Comment);
    }
  }
}
