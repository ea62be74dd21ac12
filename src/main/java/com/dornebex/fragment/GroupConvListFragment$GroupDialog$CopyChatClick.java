/*
 * Copies the text of a group message to the clipboard and then shows a toast. The handler
 * dismisses the dialog and maps the message's numeric type to a CatfishRESTAPI.MessageType. That
 * type decides where the text comes from. Long messages are fetched by sequence number from
 * LongMessageExecutor. Every other type reads the fragment's shared mCaptionHelper string,
 * unwrapping file meta info, a JSON field or a quote as the type requires.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

class GroupConvListFragment$GroupDialog$CopyChatClick
  implements View.OnClickListener
{
  final GroupConvListFragment.GroupDialog groupDialog;
  final DialogFragment dialogFragment;
  /**
   * Stored by the constructor but only written to the log; the copy branch is chosen from the
   * message type, not from this value.
   */
  final int type;

  GroupConvListFragment$GroupDialog$CopyChatClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment, int type)
  {
    this.groupDialog = groupDialog;
    this.dialogFragment = dialogFragment;
    this.type = type;
  }

  public void onClick(View view)
  {
    this.dialogFragment.dismiss();
    Log.d(GroupConvListFragment.TAG, "Copy process:" + this.type + " " + this.groupDialog.convListFragment.mCaptionHelper);
    // getType() is used as an index into values(), so it must lie in 0..values().length-1 or the
    // array access throws.
    switch (CatfishRESTAPI.MessageType.values()[this.groupDialog.mMsg.getType()])
    {
    case BCASTCONFERENCE_LONGMESSAGE:
    case LONG_MESSAGE:
    {
      String longMessage = LongMessageExecutor.getLongMessage(this.groupDialog.mMsg.getSequence());
      AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), longMessage);
      break;
    }
    case DATASEND_WCOMMENT:
    case BCASTCONFERENCE:
    case BCASTCONFERENCE_VIDEO:
    {
      // the caption may be wrapped in file meta info
      String caption;
      if (FileMetaInfo.isFileMetaInfoValid(this.groupDialog.convListFragment.mCaptionHelper))
        caption = FileMetaInfo.metaInfoBuilder(this.groupDialog.convListFragment.mCaptionHelper).getCaption();
      else
        caption = this.groupDialog.convListFragment.mCaptionHelper;
      AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), caption);
      Log.d(GroupConvListFragment.TAG, "Copy text:" + caption);
      break;
    }
    // The message field is copied only when the same JSON also yields a slink field; if either
    // lookup returns null, nothing is copied.
    case SHARE_SLINK_AT_POOL:
      if (Utils.getSlinkFromJson(this.groupDialog.convListFragment.mCaptionHelper, "slink") != null)
      {
        String message = Utils.getSlinkFromJson(this.groupDialog.convListFragment.mCaptionHelper, "message");
        if (message != null)
          AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), message);
      }
      break;
    case STIKER_MESSAGE_POOL:
    {
      String message = Utils.getSlinkFromJson(this.groupDialog.convListFragment.mCaptionHelper, "message");
      if (message != null)
        AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), message);
      break;
    }
    // A null decode result skips the copy; otherwise only getMyMessage() of the decoded quote is
    // copied.
    case QUOTE:
    {
      Quote quote = QuoteUtils.quoteJSONStringDecoder(this.groupDialog.convListFragment.mCaptionHelper, this.groupDialog.convListFragment.getActivity());
      if (quote != null)
        AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), quote.getMyMessage());
      break;
    }
    // Types without their own branch copy mCaptionHelper as is, without any parsing.
    default:
      AlbusUtils.copyToClipboard(this.groupDialog.convListFragment.getActivity(), this.groupDialog.convListFragment.mCaptionHelper);
      break;
    }
    // Runs after every branch, so the toast appears even when a null lookup left nothing copied.
    AlbusUtils.setToastView(this.groupDialog.convListFragment.getActivity(), this.groupDialog.convListFragment.getString(2131625030));
  }
}
