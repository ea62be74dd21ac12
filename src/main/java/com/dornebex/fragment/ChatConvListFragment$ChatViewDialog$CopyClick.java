/*
 * Copies the text of the chat message picked in the dialog to the clipboard when the copy option
 * is clicked. After the dialog is dismissed, the raw message string and its numeric type decide
 * the text: ordinary conversations pick a decoder by message type, while official conversations
 * always read the "message" field of a JSON payload. Every path ends with the same string resource
 * shown as a toast, whether or not anything was copied.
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

class ChatConvListFragment$ChatViewDialog$CopyClick
  implements View.OnClickListener
{
  final ChatConvListFragment.ChatViewDialog chatViewDialog;
  final DialogFragment dialog;
  /**
   * Ordinal into CatfishRESTAPI.MessageType; a value outside the enum's range makes the values()
   * lookup in onClick throw.
   */
  final int type;
  final String msg;

  ChatConvListFragment$ChatViewDialog$CopyClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog, int type, String msg)
  {
    this.chatViewDialog = chatViewDialog;
    this.dialog = dialog;
    this.type = type;
    this.msg = msg;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    Log.d(ChatConvListFragment.TAG, "Copy process:" + this.type + " " + this.msg + " " + FileMetaInfo.isFileMetaInfoValid(this.msg));
    ChatConvListFragment fragment = this.chatViewDialog.convFragment;
    if (!fragment.mIsOfficial)
    {
      String copyText;
      switch (CatfishRESTAPI.MessageType.values()[this.type])
      {
      // Media messages with a comment copy only their caption: when the string parses as file meta
      // info its caption is used, otherwise the whole string is copied.
      case PHOTOSEND_WCOMMENT:
      case DATASEND_WCOMMENT:
      case VIDEO_STREAMING:
      {
        String caption;
        if (FileMetaInfo.isFileMetaInfoValid(this.msg))
          caption = FileMetaInfo.metaInfoBuilder(this.msg).getCaption();
        else
          caption = this.msg;
        AlbusUtils.copyToClipboard(fragment.getActivity(), caption);
        Log.d(ChatConvListFragment.TAG, "Copy text:" + caption);
        AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
        return;
      }
      // Copies the JSON "message" field only when an "slink" field is present; without it the
      // toast is shown and the clipboard is left alone.
      case SHARE_SLINK:
        copyText = null;
        if (Utils.getSlinkFromJson(this.msg, "slink") != null)
          copyText = Utils.getSlinkFromJson(this.msg, "message");
        if (copyText == null)
        {
          AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
          return;
        }
        break;
      case STIKER_MESSAGE:
        copyText = Utils.getSlinkFromJson(this.msg, "message");
        if (copyText == null)
        {
          AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
          return;
        }
        break;
      case QUOTE:
      {
        Quote quote = QuoteUtils.quoteJSONStringDecoder(this.msg, fragment.getActivity());
        if (quote == null)
        {
          AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
          return;
        }
        copyText = quote.getMyMessage();
        break;
      }
      case LONG_MESSAGE:
      case BCASTCONFERENCE_LONGMESSAGE:
        // The text comes from the long-message store by the dialog message's sequence, not from
        // msg.
        copyText = LongMessageExecutor.getLongMessage(this.chatViewDialog.mMsg.getSequence());
        break;
      default:
        copyText = this.msg;
        break;
      }
      AlbusUtils.copyToClipboard(fragment.getActivity(), copyText);
      AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
      return;
    }
    // For official conversations the type is ignored and only the JSON "message" field is copied;
    // if it is absent nothing is copied but the toast still appears.
    String channelMessage = Utils.getSlinkFromJson(this.msg, "message");
    if (channelMessage != null)
      AlbusUtils.copyToClipboard(fragment.getActivity(), channelMessage);
    Log.d(ChatConvListFragment.TAG, "Channel Copy :" + channelMessage + " " + this.msg);
    AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(2131625030));
  }
}
