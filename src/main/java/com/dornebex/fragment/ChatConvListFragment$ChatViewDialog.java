package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI$MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the dialogs this fragment opens for one message and wires their buttons. The button
 * listeners read mMsg and convFragment back through this object.
 */
class ChatConvListFragment$ChatViewDialog
  implements AlbusDialogInterface
{
  final ChatConvListFragment convFragment;
  Message mMsg;

  public ChatConvListFragment$ChatViewDialog(ChatConvListFragment fragment, Message mMsg)
  {
    this.convFragment = fragment;
    this.mMsg = mMsg;
  }

  /**
   * Returns the share-link fields as a new JSON string, or "" when there is no usable "slink".
   * Every field is read from this.mMsg's text.
   */
  private String getJSONText(Message message)
  {
    String slink = Utils.getSlinkFromJson(this.mMsg.getText(), "slink");
    Log.d(ChatConvListFragment.TAG, "slink:" + slink);
    // An "slink" of "0" counts as no link, the same as null or empty.
    if ((slink != null) && (!slink.isEmpty()) && (slink.compareTo("0") != 0))
    {
      JSONObject json = new JSONObject();
      try
      {
        // Only the link key is stored in the message, so the full link is built by putting the
        // scheme and host in front of it.
        json.put("slink", "chatapp://links.example/" + slink);
        json.put("message", Utils.getSlinkFromJson(this.mMsg.getText(), "message"));
        json.put("filename", Utils.getSlinkFromJson(this.mMsg.getText(), "filename"));
        json.put("filesize", Utils.getSlinkFromJson(this.mMsg.getText(), "filesize"));
        json.put("filepath", Utils.getSlinkFromJson(this.mMsg.getText(), "fiepath"));
        json.put("timestamp", Utils.getSlinkFromJson(this.mMsg.getText(), "timestamp"));
        json.put("simplelink", Utils.getSlinkFromJson(this.mMsg.getText(), "simplelink"));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json.toString();
    }
    return "";
  }

  /**
   * The stored type number indexes the enum directly, so a number outside the enum's range throws
   * ArrayIndexOutOfBoundsException.
   */
  final boolean isFizzlinkType(Message message)
  {
    return CatfishRESTAPI$MessageType.values()[this.mMsg.getType()] == CatfishRESTAPI$MessageType.SHARE_SLINK;
  }

  public void onCancelDialog(int id, DialogInterface dialogInterface, Context context)
  {
  }

  /**
   * AlbusDialog calls this with the dialog id. Any id not listed here leaves the view as inflated.
   */
  public void onCreateDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle, Context context)
  {
    switch (id)
    {
    case 37:
      AlbusDialog.setOnAttachItemClicked(new ChatConvListFragment$ChatViewDialog$3(this));
      return;
    case 52:
      AlbusDialog.setOnChooserVideoResolutionClicked(new ChatConvListFragment$ChatViewDialog$4(this));
      return;
    case 79:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView positiveView = (TextView)view.findViewById(2131297585);
      TextView negativeView = (TextView)view.findViewById(2131297587);
      titleView.setVisibility(8);
      positiveView.setText(this.convFragment.getResources().getString(2131624124));
      negativeView.setText(this.convFragment.getResources().getString(2131624125));
      positiveView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$1(this, dialogFragment));
      negativeView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$2(this, dialogFragment));
      return;
    }
    case 300:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView positiveView = (TextView)view.findViewById(2131297585);
      TextView negativeView = (TextView)view.findViewById(2131297587);
      // 0 is View.VISIBLE and 8 is View.GONE.
      titleView.setVisibility(0);
      positiveView.setVisibility(0);
      negativeView.setVisibility(0);
      if (isFizzlinkType(this.mMsg))
        negativeView.setVisibility(0);
      titleView.setText(2131624495);
      positiveView.setText(this.convFragment.getResources().getString(2131624962));
      negativeView.setText(this.convFragment.getResources().getString(2131624959));
      positiveView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$11(this, dialogFragment, context));
      negativeView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$12(this, dialogFragment, context));
      return;
    }
    // This is the long-press menu. Copy, quote and delete start visible, then each message type
    // adjusts them. After that the official, hideCopy and not-friend steps run in that order, and
    // each can hide what an earlier step showed.
    case 39:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView topView = (TextView)view.findViewById(2131297585);
      TextView quoteView = (TextView)view.findViewById(2131297587);
      TextView copyView = (TextView)view.findViewById(2131297588);
      TextView deleteView = (TextView)view.findViewById(2131297589);
      TextView hiddenView = (TextView)view.findViewById(2131297590);
      TextView extraView = (TextView)view.findViewById(2131297591);
      TextView shareView = (TextView)view.findViewById(2131297592);
      TextView resendView = (TextView)view.findViewById(2131297594);
      titleView.setVisibility(8);
      topView.setVisibility(8);
      hiddenView.setVisibility(8);
      resendView.setVisibility(8);
      copyView.setVisibility(0);
      quoteView.setVisibility(0);
      deleteView.setVisibility(0);
      String text = this.mMsg.getText();
      int type = this.mMsg.getType();
      // When the text is empty, copy and quote are hidden later unless a type branch clears this
      // flag.
      boolean hideCopy = text.isEmpty();
      Log.d(ChatConvListFragment.TAG, "Long clicked=" + type + " " + this.mMsg.getSequence() + " " + this.mMsg.getText());
      // leaving this block early skips the dropped-message check at its end
      typeHandled:
      {
        switch (CatfishRESTAPI$MessageType.values()[type])
        {
        // Broadcast messages can be copied but not quoted. A plain break is used so the
        // dropped-message check still runs.
        case BCASTMESSAGE:
        case BCASTVOICE:
          quoteView.setVisibility(8);
          break;
        case PERSONCONTACT:
        case PING:
          quoteView.setVisibility(8);
          copyView.setVisibility(8);
          break typeHandled;
        // For media with a comment, copy shows only when there is a caption. Quote stays visible
        // if a voice, image or data file exists locally, and checking stops at the first file
        // found.
        case PHOTOSEND_WCOMMENT:
        case DATASEND_WCOMMENT:
        case VIDEO_STREAMING:
        {
          shareView.setVisibility(0);
          shareView.setText(this.convFragment.getResources().getString(2131624495));
          extraView.setVisibility(0);
          extraView.setText(this.convFragment.getResources().getText(2131624921));
          // Valid meta info with an empty caption leaves nothing to copy.
          if ((!hideCopy) && (FileMetaInfo.isFileMetaInfoValid(text)) && (FileMetaInfo.metaInfoBuilder(text).getCaption().isEmpty()))
            hideCopy = true;
          boolean checkFiles;
          boolean hasLocalFile;
          String voiceFilePath = this.mMsg.getVoiceFilePath();
          if ((voiceFilePath != null) && (!voiceFilePath.isEmpty()) && (Utils.isFileExist(voiceFilePath)))
          {
            checkFiles = false;
            hasLocalFile = true;
          }
          else
          {
            checkFiles = true;
            hasLocalFile = false;
          }
          String imageFilePath = this.mMsg.getImageFilePath();
          if ((checkFiles) && (imageFilePath != null) && (!imageFilePath.isEmpty()) && (Utils.isFileExist(imageFilePath)))
          {
            checkFiles = false;
            hasLocalFile = true;
          }
          String dataFilePath = this.mMsg.getDataFilePath();
          if ((checkFiles) && (dataFilePath != null) && (!dataFilePath.isEmpty()) && (Utils.isFileExist(dataFilePath)))
            hasLocalFile = true;
          if (hideCopy)
          {
            copyView.setVisibility(8);
            quoteView.setVisibility(8);
          }
          else
          {
            copyView.setVisibility(0);
            quoteView.setVisibility(0);
          }
          if (hasLocalFile)
            quoteView.setVisibility(0);
          // Cleared so the later hideCopy step does not undo the copy and quote choices made here.
          hideCopy = false;
          break typeHandled;
        }
        case SHARE_SLINK:
        {
          // Share and extra are only set up when the layout left share hidden.
          if (shareView.getVisibility() == 8)
          {
            shareView.setVisibility(0);
            shareView.setText(this.convFragment.getResources().getString(2131624495));
            extraView.setVisibility(0);
            extraView.setText(this.convFragment.getResources().getText(2131624921));
          }
          String slinkMessage = "";
          // The message field is read only when the text carries an "slink" field.
          if (Utils.getSlinkFromJson(text, "slink") != null)
            slinkMessage = Utils.getSlinkFromJson(text, "message");
          if ((slinkMessage == null) || (slinkMessage.isEmpty()))
            copyView.setVisibility(8);
          hideCopy = false;
          break typeHandled;
        }
        case STIKER_MESSAGE:
        {
          String stickerMessage = Utils.getSlinkFromJson(text, "message");
          if ((stickerMessage != null) && (!stickerMessage.isEmpty()))
            break typeHandled;
        }
        // a sticker without message text falls through and is handled like a general purpose message
        case GENERAL_PURPOSE_MESSAGE:
          // Copy, quote and resend are then hidden by the hideCopy step below.
          hideCopy = true;
          break typeHandled;
        case LONG_MESSAGE:
          if (CatfishRESTAPI$MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI$MessageDeliveryStatus.DROP)
            resendView.setVisibility(0);
          hideCopy = false;
          break typeHandled;
        default:
          break;
        }
        // Only the default branch and the broadcast types reach this check.
        if (CatfishRESTAPI$MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI$MessageDeliveryStatus.DROP)
          resendView.setVisibility(0);
      }
      copyView.setText(2131624268);
      deleteView.setText(2131624302);
      quoteView.setText(2131624846);
      // The first letter is capitalised and the rest lowercased, for example "ABC" becomes "Abc".
      // An empty string would throw here.
      String resendLabel = this.convFragment.getString(2131624104).toLowerCase();
      String capitalizedLabel = resendLabel.substring(0, 1).toUpperCase() + resendLabel.substring(1);
      resendView.setText(capitalizedLabel + " " + this.convFragment.getString(2131623944));
      // Official chats offer share and copy only, overriding whatever the type branches chose.
      if (this.convFragment.mIsOfficial)
      {
        shareView.setVisibility(0);
        shareView.setText(this.convFragment.getResources().getString(2131624495));
        quoteView.setVisibility(8);
        resendView.setVisibility(8);
        deleteView.setVisibility(8);
        extraView.setVisibility(8);
      }
      if (hideCopy)
      {
        copyView.setVisibility(8);
        quoteView.setVisibility(8);
        resendView.setVisibility(8);
      }
      // Non-friends can never quote, whatever the earlier steps chose.
      if (this.convFragment.mIsNotFriend)
        quoteView.setVisibility(8);
      // type and text are captured now, so the listeners use these values when clicked.
      copyView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$5(this, dialogFragment, type, text));
      deleteView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$6(this, dialogFragment));
      resendView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$7(this, dialogFragment, text));
      quoteView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$8(this, dialogFragment, type, text));
      shareView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$9(this, dialogFragment));
      extraView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$10(this, dialogFragment));
      return;
    }
    default:
      return;
    }
  }

  public void onDismissDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle)
  {
  }

  public void onShowDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle)
  {
  }
}
