/*
 * Fills the views of one chat-list row from a single Message, for three kinds of rows: channel
 * posts, messages from others and the user's own messages. Each public layout method composes
 * private helpers that set the date and unread badge, the chat text, the attachment widget (photo,
 * video, voice, file, sticker, quote, contact or Fizzlink) and the bubble background. All of them
 * write into the same ViewHolder and read the same Message. The Context is cast to
 * ChatGroupConvActivity wherever loaders, workers or thumbnail downloads are needed, so it must be
 * that activity. The hasAttachment flag is set by the attachment methods before they reach the
 * shared text helpers, which pick the attachment type passed to the text formatters from it.
 */
package com.dornebex.conversation.chat;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;

import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.fragment.ChatConvListFragment.ChatAdapterInterface;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UrlImageLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.consts.GPMessage;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one message to one view holder. Nothing is copied, so every layout call writes straight
 * into the holder's views, and state such as hasAttachment persists across calls on the same
 * instance.
 */
public class ChatConvLayout implements ChatConvInterface
{
    private static final String TAG = "ChatConvLayout";
    /**
     * Cast to ChatGroupConvActivity in many methods, so any other Context type makes those methods
     * throw ClassCastException.
     */
    private Context mContext;
    private ViewHolder mHolder;
    private Message mMessage;
    /**
     * Passed as the key argument to SmiledText.getSmiledText and into log lines. This class itself
     * never changes it from null.
     */
    private String mMessageKey = null;
    /**
     * Declared with String keys and Float progress values, next to a map of Integer states.
     * setProgress replaces both references with the caller's maps, so the caller and this instance
     * then share the same map objects.
     */
    protected Map mProgressMap = new HashMap<String, Float>();
    protected Map mProgressStateMap = new HashMap<String, Integer>();
    /**
     * Starts false and only ever becomes true, set by the attachment layout methods before they
     * call setMyNormalMsgLayout or settingChatAndDateForFriend. Those two pass 767 to the text
     * formatter when it is true and 2815 when it is false.
     */
    private boolean hasAttachment = false;

    /**
     * Keeps references to the context, message and holder. Each later layout call renders this one
     * message into this one holder.
     */
    public ChatConvLayout(Context context, Message message, ViewHolder holder, ChatAdapterInterface iFace)
    {
        mContext = context;
        mMessage = message;
        mHolder = holder;
    }

    /**
     * Parses the message text as a JSON list of users and loads the first user's photo into the
     * first contact slot. It reads index 0 unconditionally, so the list must hold at least one
     * user.
     */
    private void contactLayout()
    {
        ((ChatGroupConvActivity) mContext).getUserPhotoLoader().loadFriendPhoto(
                ((User) AlbusUtils.getListUsersFromJSON(mMessage.getText()).get(0)).getId(), mHolder.mCivContact1);

        // Tags the container with the message so that code handling taps on it can get the message
        // back from the view.
        mHolder.mContactContainer.setTag(mMessage);
    }

    /**
     * Shows up to four contact photos from the JSON user list in the message text. When both the
     * loader and the list are non-null, entries 0 and 1 are read unconditionally, so the list
     * needs at least two users. With three users, slots 1 to 3 are loaded and slot 4 is left as it
     * was.
     */
    private void contactMultipleLayout()
    {
        UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        List<User> userList = AlbusUtils.getListUsersFromJSON(mMessage.getText());

        // Either a missing photo loader or a list that cannot be parsed skips all photo loading,
        // but the container is still tagged below.
        if (userPhotoLoader != null && userList != null)
        {
            userPhotoLoader.loadFriendPhoto(userList.get(0).getId(), mHolder.mCivContact1);
            userPhotoLoader.loadFriendPhoto(userList.get(1).getId(), mHolder.mCivContact2);
            if (userList.size() > 2)
                userPhotoLoader.loadFriendPhoto(userList.get(2).getId(), mHolder.mCivContact3);
            if (userList.size() > 3)
                userPhotoLoader.loadFriendPhoto(userList.get(3).getId(), mHolder.mCivContact4);
        }

        mHolder.mContactContainer.setTag(mMessage);
    }

    /**
     * Returns the first thumbnail path that exists, trying three sources in order: a file in the
     * cache dir named by the message sequence (sequence 42 gives cacheDir + "/42"), then the
     * message's own thumbnail URI, then the slink-named ".png" in the thumbnail storage dir. The
     * result can be null or empty, so callers test both.
     */
    private String getChannelThumbPath(Context context, Message msg)
    {
        String thumbnailPath = AlbusUtils.getURIPathIfExists(StorageDir.getCacheDir() + "/" + msg.getSequence());
        if (thumbnailPath != null && !thumbnailPath.isEmpty())
        {
            Log.d(TAG, ">>> getChannelThumbPath: use cached:" + thumbnailPath);
            return thumbnailPath;
        }
        thumbnailPath = AlbusUtils.getURIPathIfExists(msg.getImageThumbURI());
        if (thumbnailPath != null && !thumbnailPath.isEmpty())
        {
            Log.d(TAG, ">>> getChannelThumbPath: use local thumbnail:" + thumbnailPath);
            return thumbnailPath;
        }
        String slink = msg.getSlink();
        if (slink != null && !slink.isEmpty())
        {
            // Whatever this last lookup returns is passed back, even when it is null. The log line
            // runs in both cases.
            thumbnailPath = AlbusUtils.getURIPathIfExists(CatfishPhotoStorage.getThumbnailStorageDir(context) + "/" + slink
                    + ".png");
            Log.d(TAG, ">>> getChannelThumbPath: use server thumbnail:" + thumbnailPath);
        }

        return thumbnailPath;
    }


    /**
     * Finds a local file to show for a picture message. Non-image messages go only to the
     * slink-keyed thumbnail. Image messages try, in order: the image file, the data file, the
     * thumbnail URI and the slink thumbnail. Each candidate must exist and have a length above
     * zero. The path getters are dereferenced without null checks, so they must return non-null
     * strings.
     */
    private String getImageThumbPath()
    {
        if (mMessage == null) return null;
        String dataFilePath = mMessage.getDataFilePath();
        // Locale.US keeps the lower-casing independent of the device language. The checks below
        // are substring tests, so "IMG.JPG" counts as an image, and so does a name such as
        // "a.jpg.txt".
        String dataFileLower = dataFilePath.toLowerCase(Locale.US);
        // This branch treats the message as non-image: it has no image file, no thumbnail URI, and
        // a data path that contains none of the four image extensions.
        if (mMessage.getImageFilePath().isEmpty() && mMessage.getImageThumbURI().isEmpty() && (!dataFileLower.contains(".jpg")) && (!dataFileLower.contains(".jpeg")) &&
                (!dataFileLower.contains(".png")) && (!dataFileLower.contains(".bmp")))
        {
            if (mMessage.getSlink().isEmpty())
                return null;

            File thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (thumb != null && thumb.exists() && thumb.length() > 0)
            {
                Log.d(TAG, "onAttachMsg - Fizzlink:" + thumb.getAbsolutePath());
                return thumb.getAbsolutePath();
            }

            return null;
        }

        String imageFilePath = mMessage.getImageFilePath();
        if (imageFilePath != null && !imageFilePath.isEmpty() && new File(imageFilePath).exists() && (new File(imageFilePath).length() > 0))
        {
            Log.d(TAG, "onAttachMsg - Image: " + "Use image file: " + imageFilePath);
            return imageFilePath;
        }

        // The data file is used directly as the picture once the image file is missing or empty,
        // because the extension check above has already passed for picture messages.
        if (new File(dataFilePath).exists() && (new File(dataFilePath).length() > 0))
        {
            Log.d(TAG, "onAttachMsg - Image: " + "Use data file: " + dataFilePath);
            return dataFilePath;
        }

        File thumb = FileUtils.getFile(mMessage.getImageThumbURI());
        if (thumb != null && thumb.exists() && thumb.length() > 0)
        {
            Log.d(TAG, "onAttachMsg - Image: " + "Use thumbnail: " + thumb.getAbsolutePath());
            return thumb.getAbsolutePath();
        }

        if (!mMessage.getSlink().isEmpty())
        {
            thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (thumb != null && thumb.exists() && thumb.length() > 0)
            {
                Log.d(TAG, "onAttachMsg - Fizzlink:" + thumb.getAbsolutePath());
                return thumb.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Sets up a channel audio post. The chat line is shown only when the JSON text has an "slink"
     * key and a non-empty "message". Otherwise it is hidden, which overrides whatever
     * setChannelGeneralLayout showed just before.
     */
    private void setAudioLayoutChannel(String sessionID, UIIface.MediaPlayerInterface iFace)
    {
        Log.d(TAG, ".. setAudioLayoutChannel");
        mHolder.mLlAudioChannel.setTitle(mMessage.getTitle());
        String channelChat = Utils.getSlinkFromJson(mMessage.getText(), "slink");
        if (channelChat != null)
        {
            channelChat = Utils.getSlinkFromJson(mMessage.getText(), "message");
            if (channelChat != null && channelChat.compareTo("") != 0)
                setChannelChat(channelChat);
            else mHolder.mTvChat.setVisibility(View.GONE);
        }
        else mHolder.mTvChat.setVisibility(View.GONE);

        // The unread badge is shown only when the sender's id differs from the current user's PIN,
        // so the user's own unread posts get no badge. The badge reads as the count, a space and
        // the localized suffix, for example "3 " followed by that string.
        if (mMessage.isUnread())
        {
            Log.d(TAG, "msg unread");
            if (!mMessage.getSender().getId().equals(CatfishService.getUserPIN()))
            {
                Log.d(TAG, "msg unread from friend: " + mMessage.getUnreadMsgCount());
                String unreadMoply = mContext.getResources().getString(R.string.ussd_unread_moply);
                mHolder.mTvNewMsg.setText(mMessage.getUnreadMsgCount() + " " + unreadMoply);
                mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
            }

        }
        // After the voice view is tagged, its player interface is handed to the activity together
        // with the message sequence, so the activity can reach this row's player by sequence.
        mHolder.mLlAudioChannel.setVoiceTag(mMessage, iFace);
        ((ChatGroupConvActivity) mContext).setVoiceMPIfaces(mMessage.getSequence(),
                mHolder.mLlAudioChannel.getVoiceIface());
        mMessage.setChatMsg(true);
        mHolder.mLlAudioChannel.setVoiceChatFriendProgress();
        mHolder.mLlAudioChannel.setDownloadButtonVisible(View.GONE);
    }

    /**
     * isMe selects the user's or the friend's highlight layout. Only the resource differs between
     * the branches: a highlighted message gets the fixed resource id, and an ordinary one gets 0,
     * which on Android removes the background. The reset matters when a holder that showed a
     * highlighted message is reused.
     */
    private void setBubbleHighlighted(boolean isMe)
    {
        int layoutId = 0;
        LinearLayout linearLayout;

        if(mMessage.isHighlighted())
        {
            layoutId = 2131099864;

            if(!isMe)
                linearLayout = mHolder.mLlFriendHighlight;
            else
                linearLayout = mHolder.mLlMyHighlight;
        }
        else
        {
            if(!isMe)
                linearLayout = mHolder.mLlFriendHighlight;
            else
                linearLayout = mHolder.mLlMyHighlight;
        }

        linearLayout.setBackgroundResource(layoutId);
    }

    /**
     * Shows channel text as plain text, without smiley or link processing. When the text parses as
     * FileMetaInfo, its caption is shown instead. The view is hidden when the text is empty, a
     * single newline or a single space; two spaces would still be shown.
     */
    private void setChannelChat(String chat)
    {
        FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(chat);
        if (metaInfo != null)
            chat = metaInfo.getCaption();

        if (!chat.equals("") && !chat.isEmpty() && !chat.equals("\n") && !chat.equals(" "))
        {
            mHolder.mTvChat.setVisibility(View.VISIBLE);
            Log.d(TAG, "setChannelChat: Message Key: " + mMessageKey + ", text: " + chat);
            mHolder.mTvChat.setText(chat);
        }
        else
        {
            mHolder.mTvChat.setVisibility(View.GONE);
        }
    }

    /**
     * Whether or not the message has an slink, the upload progress and the failed or cancelled
     * state are applied only when a data file path is present. The view is always tagged with the
     * message for tap handling.
     */
    private void setDataFile()
    {
        String dataFilePath;

        if (!mMessage.getSlink().isEmpty())
        {
            Log.d(TAG, "onAttachMsg - File/Video");
            dataFilePath = mMessage.getDataFilePath();

            if (!dataFilePath.isEmpty())
            {
                mHolder.mDataFileView.setDataFileProgressUpload(mMessage);
                // Runs after the progress view is set, so a failed or cancelled transfer can
                // overwrite the date text with the failure label.
                setOnProgressCancel(dataFilePath);
            }
        }
        else
        {
            Log.d(TAG, "onAttachMsg - else - File/Video");
            dataFilePath = mMessage.getDataFilePath();

            if (!dataFilePath.isEmpty())
            {
                mHolder.mDataFileView.setDataFileProgressUpload(mMessage);
                setOnProgressCancel(dataFilePath);
            }
        }

        mHolder.mDataFileView.setTag(mMessage);
    }

    /**
     * Marks the message as a chat message, then uses the overload that takes the local path when
     * one exists and the message-only overload when it does not.
     */
    private void setDataFileReceiver()
    {
        mMessage.setChatMsg(true);
        String dataFilePath = mMessage.getDataFilePath();
        if (!dataFilePath.isEmpty())
            mHolder.mDataFileView.setDataFileChatForReceiver(mMessage, dataFilePath);
        else
            mHolder.mDataFileView.setDataFileChatForReceiver(mMessage);

        mHolder.mDataFileView.setTag(mMessage);
    }

    /**
     * Channel file post. The chat text comes from the JSON "message" key and is hidden when that
     * key is absent or empty. The tag pairs the session id with the message so a tap handler can
     * open the file in the right session.
     */
    private void setFileLayoutChannel(String sessionID)
    {
        Log.d(TAG, ".. setFileLayoutChannel");
        mMessage.setChatMsg(true);
        mHolder.mLlFileChannel.setTitle(mMessage.getTitle());
        String channelChat = Utils.getSlinkFromJson(mMessage.getText(), "message");
        if (channelChat != null && channelChat.compareTo("") != 0)
            setChannelChat(channelChat);
        else mHolder.mTvChat.setVisibility(View.GONE);

        mHolder.mLlFileChannel.setDataFileChannel(mMessage);
        mHolder.mLlFileChannel.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Fizzlink card for a received message. When the JSON has no "slink", the localized
     * attachment-failed text is shown as the chat line. The card title is the file name, and the
     * description is the size followed by " - Fizzlink".
     */
    private void setFizzlinkFriendLayout(String sessionID)
    {
        String message;
        String slink = Utils.getSlinkFromJson(mMessage.getText(), "slink");
        if (slink == null)
        {
            message = mContext.getString(R.string.attachment_failed);
            setFriendChat(message);
        }
        else
        {
            message = Utils.getSlinkFromJson(mMessage.getText(), "message");
            if (message != null && message.compareTo("") != 0)
                setFriendChat(message);
            else mHolder.mTvChat.setVisibility(View.GONE);
        }

        String msgSize = Utils.getSlinkFromJson(mMessage.getText(), "filesize");
        Log.d(TAG, "fizzlink size from json :" + msgSize);
        // A JSON size that is missing or exactly "0" falls back to the Fizzlink's data size. For
        // example, a filesize of "0" and a data size of 2048 give the description "2048 -
        // Fizzlink".
        if (msgSize == null || msgSize.equals("0"))
        {
            msgSize = "" + mMessage.getFizzlink().getDataSize();
            Log.d(TAG, "fizzlink size from fizzlink:" + msgSize);
        }

        String fileName = Utils.getSlinkFromJson(mMessage.getText(), "filename");
        // Only "%20" is turned back into a space; no other escape is decoded. For example,
        // "my%20file.pdf" becomes "my file.pdf".
        if(fileName == null || fileName.isEmpty())
            fileName = "";
        else
            fileName = fileName.replace("%20", " ");

        mHolder.mLlFizzContainer.setTitle(fileName);
        mHolder.mLlFizzContainer.setDescription(msgSize + " - Fizzlink");

        String filePath = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
        // Multimedia files show their slink thumbnail when it exists. Otherwise a type icon is
        // shown and the activity is asked to download the thumbnail. Other files get only the type
        // icon, and a missing "filepath" leaves the icon untouched.
        if (filePath != null && Utils.isMultimediaFile(filePath))
        {
            File thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (thumb == null || !thumb.exists())
            {
                mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filePath));
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
            else
            {
                Log.d(TAG, "joss:" + thumb.getAbsolutePath());
                mHolder.mLlFizzContainer.setThumbnailView(thumb.getAbsolutePath());
            }
        }
        else if (filePath != null)
        {
            mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filePath));
        }

        mHolder.mLlFizzContainer.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Fizzlink card for the user's own message. It differs from the friend version in two ways:
     * the size text is taken straight from the JSON without a fallback, and the local thumbnail
     * URI is tried before the slink thumbnail.
     */
    private void setFizzlinkLayout(String sessionID)
    {
        String message;
        String slink = Utils.getSlinkFromJson(mMessage.getText(), "slink");
        if (slink == null)
        {
            message = mContext.getString(R.string.attachment_failed);
            setFriendChat(message);
        }
        else
        {
            message = Utils.getSlinkFromJson(mMessage.getText(), "message");
            if (message != null && !message.isEmpty())
            {
                Log.d(TAG, ".. setFizzlinkLayout message " + message);
                setFriendChat(message);
            }
            else mHolder.mTvChat.setVisibility(View.GONE);
        }

        String fileName = Utils.getSlinkFromJson(mMessage.getText(), "filename");
        if (fileName == null || fileName.isEmpty())
            fileName = "";
        else
            fileName = fileName.replace("%20", " ");

        mHolder.mLlFizzContainer.setTitle(fileName);
        mHolder.mLlFizzContainer.setDescription(Utils.getSlinkFromJson(mMessage.getText(),
                "filesize") + " - Fizzlink");

        String filePath = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
        if (filePath != null && Utils.isMultimediaFile(filePath))
        {
            // The thumbnail file from the message's own URI is preferred. The slink-keyed
            // thumbnail is tried only when that file is absent.
            File thumb = FileUtils.getFile(mMessage.getImageThumbURI());
            if (thumb == null || !thumb.exists())
                thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (thumb == null || !thumb.exists())
            {
                mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filePath));
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
            else
            {
                Log.d(TAG, "joss:" + thumb.getAbsolutePath());
                mHolder.mLlFizzContainer.setThumbnailView(thumb.getAbsolutePath());
            }
        }
        else if (filePath != null)
        {
            mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filePath));
        }

        mHolder.mLlFizzContainer.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Uses attachment type 767 for text that comes with an attachment.
     */
    private void setFriendChat(String chat)
    {
        setFriendChat(chat, 767);
    }

    /**
     * Renders another user's text with smiley spans and clickable links. As in setChannelChat, a
     * FileMetaInfo caption replaces the raw text, and empty, single-newline or single-space text
     * hides the view.
     */
    private void setFriendChat(String chat, int attachmentType)
    {
        FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(chat);
        if (metaInfo != null)
            chat = metaInfo.getCaption();

        if (!chat.equals("") && !chat.isEmpty() && !chat.equals("\n") && !chat.equals(" "))
        {
            mHolder.mTvChat.setVisibility(View.VISIBLE);
            Log.d(TAG, "setFriendChat: Message Key: " + mMessageKey + ", text: " + chat);
            mHolder.mTvChat.setText(SmiledText.getSmiledText(mContext, mMessageKey, chat, mHolder.mTvChat,
                    attachmentType));
            // Links are added after setText because they are applied to the text the view already
            // holds.
            CFLinkify.addLinks(mHolder.mTvChat,
                    CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);
        }
        else
        {
            mHolder.mTvChat.setVisibility(View.GONE);
        }
    }

    /**
     * Channel news post. The preview image comes from getChannelThumbPath, and the preview is
     * hidden when no thumbnail path is found.
     */
    private void setNewsLayoutChannel(String sessionID)
    {
        Log.d(TAG, ".. setNewsLayoutChannel: title: " + mMessage.getTitle());
        mHolder.mLlNewsChannel.setTitle(mMessage.getTitle());

        String filePath = getChannelThumbPath(mContext, mMessage);
        if (filePath != null && !filePath.isEmpty())
        {
            Log.d(TAG, ".. setNewsLayoutChannel :" + filePath);
            mHolder.mLlNewsChannel.setThumbnailView(filePath);
        }
        else
            mHolder.mLlNewsChannel.hidePreviewImage();

        mHolder.mLlNewsChannel.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Turns the date line into the failure label when delivery status matches DROP or BCASTFAIL by
     * ordinal. The stored status integer must therefore follow the enum's declaration order.
     * Callers set the date first, so this override wins.
     */
    private void setOnProgressCancel(String filePath)
    {
        int msgDeliveryStatus = mMessage.getDeliveryStatus();
        int msgState = mMessage.getProgressUploadDownloadState();

        boolean isFailed = ((msgDeliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal())
                || (msgDeliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal()));

        // A failed delivery replaces only the text. The delivery icon is refreshed only in the
        // cancelled branch below.
        if (isFailed)
            mHolder.mTvDay.setText(mContext.getString(R.string.ussd_failed));

        // state 3: transfer cancelled
        if (msgState == 3)
        {
            mHolder.mTvDay.setText(mContext.getString(R.string.ussd_failed));
            mHolder.mIvDlvStatus.setImageResource(
                    ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
        }
    }

    /**
     * Channel photo post. It shows a cached or local thumbnail when one exists. Otherwise it shows
     * a file-type icon derived from the JSON "filepath", and hands the transfer state and slink to
     * processThumb to deal with the missing preview.
     */
    private void setPhotoLayoutChannel(String sessionID)
    {
        Log.d(TAG, ".. setPhotoLayoutChannel");
        mHolder.mLlPhotoChannel.setTitle(mMessage.getTitle());
        String photoPath = getChannelThumbPath(mContext, mMessage);
        if (photoPath != null && !photoPath.isEmpty())
        {
            Log.d(TAG, ".. setPhotoLayoutChannel:" + photoPath);
            mHolder.mLlPhotoChannel.setThumbnailView(photoPath);
        }
        else
        {
            String fileSource = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
            int preview = AlbusUtils.getIconFileThumb(fileSource);
            mHolder.mLlPhotoChannel.setPreviewRes(preview);
            int state = mMessage.getProgressUploadDownloadState();
            String slink = mMessage.getSlink();

            mHolder.mLlPhotoChannel.processThumb(state, slink);
        }
        mHolder.mLlPhotoChannel.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Shows a received picture. hasDataFile is true when either the data file path or, as a
     * fallback, the image file path is non-empty. For example, an empty data path with an image
     * path of "/x.jpg" gives true.
     */
    private void setPictureForReceiver(String path, boolean fillThumb)
    {
        if (mMessage == null) return;
        mMessage.setChatMsg(true);
        Log.d(TAG, "on attach image chat");
        String dataFilePath = mMessage.getDataFilePath();

        boolean hasDataFile;

        if (dataFilePath == null || dataFilePath.isEmpty())
            dataFilePath = mMessage.getImageFilePath();

        hasDataFile = !(dataFilePath == null || dataFilePath.isEmpty());
        mHolder.mPictureView.setReceiverPictureLayout(mMessage, path, hasDataFile, fillThumb);
    }

    /**
     * Shows a quote bubble. It sets the quoted sender name, the quoted text and an icon for the
     * quoted type, then the reply text and date, then sizes the quote box against the reply. Text
     * that is not a quote shows the literal "error quote" and an empty reply.
     */
    private void setQuoteLayout()
    {
        if (QuoteUtils.isQuoteMessage(mMessage.getText()))
        {
            Quote quote = QuoteUtils.quoteJSONStringDecoder(mMessage.getText(), mContext);
            // A quote of the current user's own message is labelled with the anonymous-name string
            // instead of the sender's name.
            if (quote.getSenderID().equals(CatfishService.getUserPIN()))
            {
                mHolder.mTvQuoteName.setText(SmiledText.getSmiledText(mContext,
                        mContext.getString(R.string.anonymous_name), mHolder.mTvQuoteName, 0));
            }
            else
            {
                mHolder.mTvQuoteName.setText(SmiledText.getSmiledText(mContext,
                        quote.getSenderName(), mHolder.mTvQuoteName, 0));
            }

            mHolder.mTvQuote.setText(SmiledText.getSmiledText(mContext, quote.getQuoteMessage(),
                    mHolder.mTvQuote));
            CFLinkify.addLinks(mHolder.mTvQuote,
                    CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);

            // Quoted type 0 has no icon. Any other type shows the icon that AlbusUtils maps it to.
            if (quote.getQuotedType() == 0)
            {
                mHolder.mIvQuoted.setVisibility(View.GONE);
            }
            else
            {
                mHolder.mIvQuoted.setVisibility(View.VISIBLE);
                mHolder.mIvQuoted.setImageResource(AlbusUtils.getQuotedIcon(quote.getQuotedType()));
            }

            // The reply text has to be set before the measurements below, because its width
            // decides the quote box width.
            settingChatAndDate(quote.getMyMessage());

            // Converts 8 dp and 4 dp to pixels using the display density, truncating toward zero.
            // A density of 2.0 gives 16 px and 8 px; a density of 1.5 gives 12 px and 6 px.
            int marginLeftRight = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            int marginTop = (int) (4 * mContext.getResources().getDisplayMetrics().density);

            //for long quoted message
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            textViewParams.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            llParams.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);

            // Passing 0 as both measure specs means UNSPECIFIED with size 0, so each view reports
            // its natural content width.
            mHolder.mTvChat.measure(0, 0);
            mHolder.mLlQuote.measure(0, 0);

            // The quote box stretches to the full width when the reply is at least as wide as the
            // quote. Otherwise it wraps its own content.
            if (mHolder.mTvChat.getMeasuredWidth() >= mHolder.mLlQuote.getMeasuredWidth())
                mHolder.mLlQuote.setLayoutParams(textViewParams);
            else
                mHolder.mLlQuote.setLayoutParams(llParams);
        }
        else
        {
            mHolder.mTvQuoteName.setText("error quote");
            mHolder.mTvQuote.setText("");
            settingChatAndDate("");
        }

        mHolder.mLlQuote.setTag(mMessage);
    }

    /**
     * Channel quote post. The whole message text is wrapped in double quotes, and the source line
     * is the localized prefix string, a space and the message source.
     */
    private void setQuoteLayoutChannel(String sessionID)
    {
        Log.d(TAG, ".. setQuoteLayoutChannel");
        mHolder.mLlQuoteChannel.setQuoteContent("\"" + mMessage.getText() + "\"");

        String channelName = mContext.getResources().getString(R.string.ussd_via) + " ";
        mHolder.mLlQuoteChannel.setQuoteSource(channelName + mMessage.getSource());
        mHolder.mLlQuoteChannel.setTag(new Fizzlink.FizzData(sessionID, mMessage));
    }

    /**
     * Video the user sent. With an slink, it shows the video view, passes playback parameters when
     * a local data file exists, and sets a thumbnail. Without an slink, it shows the data-file
     * view instead and runs setDataFile when a data path is present.
     */
    private void setVideo(String sessionID, boolean fillThumb, UIIface.MediaPlayerInterface iFace)
    {
        if (!mMessage.getSlink().isEmpty())
        {
            mHolder.mVideoView.setVisibility(View.VISIBLE);
            mHolder.mDataFileView.setVisibility(View.GONE);
            String filePath = mMessage.getDataFilePath();

            Log.d(TAG, "on video attach chat:" + filePath);
            if (!filePath.isEmpty())
            {
                Fizzlink fizzlink = mMessage.getFizzlink();
                mHolder.mVideoView.setParams(mMessage, fizzlink.getFileName(),
                        filePath, mMessage.getSequence(), sessionID, fizzlink.getSenderName(),
                        fizzlink.getDescription(), iFace);
            }

            Log.d(TAG, "on video attach chat thumb:" + mMessage.getImageThumbURI());

            // Thumbnail order: the file from the thumbnail URI, then the slink thumbnail stream.
            // The stream result is checked only for null, not for existence. When both fail, the
            // view gets a null thumbnail and the activity is asked to download one.
            File thumb = FileUtils.getFile(mMessage.getImageThumbURI());
            if (thumb != null && thumb.exists())
            {
                Log.d(TAG, "Thumb exists: " + thumb.getAbsolutePath());
                mHolder.mVideoView.setThumbnail(thumb.getAbsolutePath(), fillThumb);
            }
            else
            {
                thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
                if (thumb != null)
                {
                    mHolder.mVideoView.setThumbnail(thumb.getAbsolutePath(), fillThumb);
                }
                else
                {
                    mHolder.mVideoView.setThumbnail(null, fillThumb);
                    ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
                }
            }
        }
        else
        {
            mHolder.mVideoView.setVisibility(View.GONE);
            mHolder.mDataFileView.setVisibility(View.VISIBLE);

            if (!mMessage.getDataFilePath().isEmpty())
                setDataFile();
        }
    }

    /**
     * Video a friend sent. It plays the local file when the Fizzlink is marked downloaded and the
     * file exists. Otherwise it sets up streaming by slink and shows the transfer progress, then
     * picks a thumbnail the same way setVideo does.
     */
    private void setVideoForFriend(String sessionID, boolean fillThumb, UIIface.MediaPlayerInterface iFace)
    {
        Fizzlink fizzlink = mMessage.getFizzlink();
        boolean isExist;

        File file;
        // new File throws NullPointerException for a null path, and that case counts as the file
        // not existing.
        try
        {
            file = new File(fizzlink.getFilePath());
            isExist = file.exists();
        }
        catch (NullPointerException e)
        {
            isExist = false;
        }

        if (fizzlink.isDownloaded() && isExist)
        {
            mHolder.mVideoView.setParams(mMessage, fizzlink.getFileName(), fizzlink.getFilePath(), mMessage.getSequence(),
                    sessionID, fizzlink.getSenderName(), fizzlink.getDescription(), iFace);
        } else
        {
            mHolder.mVideoView.setParamsStream(mMessage, fizzlink.getFileName(), mMessage.getSlink(), mMessage.getSequence(),
                    sessionID, fizzlink.getSenderName(), fizzlink.getDescription(), iFace);

            int state = mMessage.getProgressUploadDownloadState();
            int progress = mMessage.getProgressUploaded();

            Log.d(TAG, "progresss : " + mMessage.getSequence() + "state" + state + "progresss : " + progress);
            // states: 1 downloading, 2 downloaded, 3/4 not downloaded
            if(state == 1)
            {
                mHolder.mVideoView.setProgress(progress, state);
            }
            else if(state == 2)
            {
                Log.d(TAG, "progresss : downloaded " + state + " " + mMessage.getSequence() + "progresss : " + progress);
                mHolder.mVideoView.setProgress(progress, state);
                mHolder.mVideoView.setFilePath(fizzlink.getFilePath());
            }
            else if(state == 3 || state == 4)
            {
                mHolder.mVideoView.setUnDownloaded();
            }
        }
        Log.d(TAG, "slink video :" + mMessage.getSlink() + " " + mMessage.getStreamThumbnailStatus());

        File thumb = FileUtils.getFile(mMessage.getImageThumbURI());
        if (thumb != null && thumb.exists())
        {
            Log.d(TAG, "Thumb exists: " + thumb.getAbsolutePath());
            mHolder.mVideoView.setThumbnail(thumb.getAbsolutePath(), fillThumb);
        }
        else
        {
            thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (thumb != null)
            {
                mHolder.mVideoView.setThumbnail(thumb.getAbsolutePath(), fillThumb);
            }
            else
            {
                mHolder.mVideoView.setThumbnail(null, fillThumb);
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
        }
    }

    /**
     * Channel video post. A local file counts only if its length is at least the Fizzlink's data
     * size, so a partial download falls back to streaming. For example, 500 KB on disk against a
     * size of 1 MB gives streaming.
     */
    private void setVideoLayoutChannel(String sessionID, boolean fillThumb, UIIface.MediaPlayerInterface iFace)
    {
        Log.d(TAG, ".. setVideoLayoutChannel");
        Fizzlink fizzlink = mMessage.getFizzlink();
        boolean isExist;

        try
        {
            File file = new File(fizzlink.getFilePath());
            long fileSize = fizzlink.getDataSize();

            if (file.exists() && (file.length() >= fileSize))
            {
                Log.d(TAG, "File size Oke:" + file.length() + " " + fileSize);
                isExist = file.exists();
            }
            else
                isExist = false;
        }
        catch (NullPointerException e)
        {
            isExist = false;
        }

        mHolder.mLlVideoChannel.setTitle(mMessage.getTitle());
        if (fizzlink.isDownloaded() && isExist)
        {
            Log.d(TAG, "video file downloaded");
            mHolder.mLlVideoChannel.setParams(fizzlink.getFileName(), fizzlink.getFilePath(),
                    mMessage.getSequence(), sessionID, fizzlink.getSenderName(),
                    fizzlink.getDescription(), iFace);
        }
        else
        {
            mHolder.mLlVideoChannel.setParamsStream(mMessage, fizzlink.getFileName(), mMessage.getSlink(), mMessage.getSequence(),
                    sessionID, fizzlink.getSenderName(), fizzlink.getDescription(), iFace);

            int state = mMessage.getProgressUploadDownloadState();
            int progress = mMessage.getProgressUploaded();

            Log.d(TAG, "progresss : " + mMessage.getSequence() + ", state:" + state + ", progresss :" + progress);
            // State 1 shows progress. State 2 shows progress and also points the player at the
            // downloaded file. States 3 and 4 show the not-downloaded view. Any other state leaves
            // the progress view untouched.
            if(state == 1)
            {
                mHolder.mLlVideoChannel.setProgress(progress, state);
            }
            else if(state == 2)
            {
                Log.d(TAG, "progresss : downloaded " + state + " " + mMessage.getSequence() + "progresss : " + progress);
                mHolder.mLlVideoChannel.setProgress(progress, state);
                mHolder.mLlVideoChannel.setFilePath(fizzlink.getFilePath());
            }
            else if(state == 3 || state == 4)
            {
                mHolder.mLlVideoChannel.setUnDownloaded();
            }
        }
        Log.d(TAG, "slink video :" + mMessage.getSlink() + " " + mMessage.getStreamThumbnailStatus());

        // Channel videos use only the slink thumbnail, checked for existence. When it is missing,
        // the view gets a null thumbnail and the activity is asked to download one.
        File thumb = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
        if (thumb != null && thumb.exists())
        {
            Log.d(TAG, ">>> setVideoLayoutChannel: thumbnail: " + thumb.getAbsolutePath());
            mHolder.mLlVideoChannel.setThumbnail(thumb.getAbsolutePath(), fillThumb);
        }
        else
        {
            Log.d(TAG, ">>> setVideoLayoutChannel: thubnail not exists: download from server");
            mHolder.mLlVideoChannel.setThumbnail(null, fillThumb);
            ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
        }
    }

    private void setVoiceFriendLayout()
    {
        mMessage.setChatMsg(true);
        mHolder.mVoiceView.setVoiceChatFriendProgress();
    }

    /**
     * The voice file path is preferred, and the data file path is the fallback. With a path,
     * upload progress is shown and a failed or cancelled state can overwrite the date. Without
     * one, the voice view is only made visible.
     */
    private void setVoiceLayout()
    {
        String filePath = mMessage.getVoiceFilePath();
        if (filePath.isEmpty())
            filePath = mMessage.getDataFilePath();

        if (!filePath.isEmpty())
        {
            Log.d(TAG, "Has Voice=" + mMessage.getVoiceFilePath());
            int progress = mMessage.getProgressUploaded();
            mHolder.mVoiceView.setVoiceUploadProgress(progress, filePath);
            setOnProgressCancel(filePath);
        }
        else
        {
            mHolder.mVoiceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses attachment type 767.
     */
    private void settingChatAndDate(String message)
    {
        settingChatAndDate(message, 767);
    }

    /**
     * spannableChat already sets mTvDay from the timestamp. The line after it sets mTvDay again
     * from the timestamp.
     */
    private void settingChatAndDate(String message, int attachmentType)
    {
        // Records the bound message on the holder before laying out the text.
        mHolder.mMessage = mMessage;
        spannableChat(message, attachmentType);

        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(),
                mContext,
                true));
    }
    
    /**
     * Friend-side text and date. The attachment type is 767 when an attachment method set
     * hasAttachment and 2815 otherwise. The unread badge follows the same rule as in
     * setAudioLayoutChannel.
     */
    private void settingChatAndDateForFriend(String message)
    {
        mHolder.mMessage = mMessage;
        int attachment = hasAttachment ? 767 : 2815;

        setFriendChat(message, attachment);
        
        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(), mContext, true));

        if (mMessage.isUnread())
        {
            Log.d(TAG, "msg unread");
            if (!mMessage.getSender().getId().equals(CatfishService.getUserPIN()))
            {
                Log.d(TAG, "msg unread from friend: " + mMessage.getUnreadMsgCount());
                String unreadMoply = mContext.getResources().getString(R.string.ussd_unread_moply);
                mHolder.mTvNewMsg.setText(mMessage.getUnreadMsgCount() + " " + unreadMoply);
                mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
            }
        } 
    }

    /**
     * Channel rows set only the date and the unread badge here; the chat text is set separately by
     * each channel layout.
     */
    private void settingDateForChannel()
    {
        mHolder.mMessage = mMessage;

        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(), mContext, true));

        if (mMessage.isUnread())
        {
            Log.d(TAG, "msg unread");
            if (!mMessage.getSender().getId().equals(CatfishService.getUserPIN()))
            {
                Log.d(TAG, "msg unread from friend: " + mMessage.getUnreadMsgCount());
                String unreadMoply = mContext.getResources().getString(R.string.ussd_unread_moply);
                mHolder.mTvNewMsg.setText(mMessage.getUnreadMsgCount() + " " + unreadMoply);
                mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads "stickerid", "stckrlink" and "message" from the JSON text in that order. A missing key
     * or text that is not JSON throws JSONException, which is caught, so every value not yet read
     * keeps its default. For example, a missing "message" leaves the message empty while the id
     * and link are kept.
     */
    private void settingSticker(boolean seen)
    {
        String stickerId=null, message="", packageName = null, stickerName = null;
        String stickerLink=null;

        Log.d(TAG, "dana pesan2 = " + mMessage.getText());

        try
        {
            JSONObject jsonObject = new JSONObject(mMessage.getText());
            stickerId = jsonObject.getString("stickerid");
            stickerLink = jsonObject.getString("stckrlink");
            // height holds the id length and serves as the substring end, so the name part runs to
            // the end of the id.
            int height = stickerId.length();
            // Splits at the last underscore, so "pack_one_smile" gives package "pack_one" and name
            // "smile". An id without one leaves both null.
            int index = stickerId.lastIndexOf("_");

            if (index >= 0) {
                packageName = stickerId.substring(0,index);
                stickerName = stickerId.substring(index+1, height);
            }
            message = jsonObject.getString("message");
        }
        catch (JSONException e)
        {
        }

        Log.d(TAG, "sticker id: " + stickerId);

        mHolder.mTvChat.setText(SmiledText.getSmiledText(mContext, message, mHolder.mTvChat));

        // Sticker files are looked up as <sticker storage>/<package>/<name>.png, using the two
        // parts split from the id above.
        String stickerPath = CatfishPhotoStorage.getStickerStorageDir(mContext) + "/" + packageName +
                "/" + stickerName + ".png";

        // A local sticker file is loaded through the activity's image loader. Otherwise
        // UrlImageLoader fetches it from a URL built from the sticker storage host and the sticker
        // link, and is given a fixed resource id and the package and name.
        if(Utils.isFileExist(stickerPath))
        {
            Log.d(TAG, "dana stickers2 succeed = " + stickerPath);
            ((ChatGroupConvActivity) mContext).getLocalImageLoader()
                    .loadImage(stickerPath, mHolder.mIvSticker, seen);
        }
        else
        {
            Log.d(TAG, "dana stickers2 failed = " + stickerPath);

                new UrlImageLoader(mContext, packageName, stickerName, true)
                    .DisplayImage("https://"+ CatfishService.getStickerStorageHost() +":12200/dlfizzlink?fl=" + stickerLink + "&user=a",
                            2131231105, mHolder.mIvSticker);
        }

        // settingChatAndDate runs spannableChat on the same message. The text set above is
        // therefore replaced by the spannable version, or hidden when the message is empty, and
        // the date is set.
        settingChatAndDate(message);
    }

    /**
     * Uses attachment type 767.
     */
    private void spannableChat(String message)
    {
        spannableChat(message, 767);
    }

    /**
     * Sets the formatted chat text and the date. Null or empty text hides the chat view, and so
     * does a null result from ChatConvUtil.getSpannableChat. The date line is set on every path.
     */
    private void spannableChat(String message, int attachmentType)
    {
        if (message != null && !message.isEmpty())
        {
            Spannable spannable = ChatConvUtil.getSpannableChat(mMessage, mContext, mHolder.mTvChat,
                    message, attachmentType);

            if (spannable != null)
            {
                mHolder.mTvChat.setVisibility(View.VISIBLE);
                mHolder.mTvChat.setText(spannable);

                CFLinkify.addLinks(mHolder.mTvChat,
                        CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);
            }
            else
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }

            mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                    "" + mMessage.getTimeStamp(), mContext, true));
        }
        else
        {
            mHolder.mTvChat.setVisibility(View.GONE);

            mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                    "" + mMessage.getTimeStamp(), mContext, true));
        }
    }

    /**
     * The general layout runs first and shows the raw text. The audio setup then replaces that
     * text from the JSON or hides it.
     */
    @Override
    public void setChannelAudioLayout(String sessionId, UIIface.MediaPlayerInterface iFace)
    {
        setChannelGeneralLayout(false);
        setAudioLayoutChannel(sessionId, iFace);
    }

    @Override
    public void setChannelFileLayout(String sessionId)
    {
        setChannelGeneralLayout(false);
        setFileLayoutChannel(sessionId);
    }

    /**
     * Date and unread badge first, then the raw message text as the chat line, then the
     * friend-side bubble background.
     */
    @Override
    public void setChannelGeneralLayout(boolean isUnread)
    {
        settingDateForChannel();
        setChannelChat(mMessage.getText());
        setBubbleHighlighted(false);
    }

    /**
     * Same as the general layout but with no chat text set. The chat view keeps whatever
     * visibility it already had.
     */
    @Override
    public void setChannelGeneralNoMsgLayout(boolean isUnread)
    {
        settingDateForChannel();
        mHolder.mMessage = mMessage;

        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(),
                mContext,
                true));

        setBubbleHighlighted(false);
    }

    /**
     * An slink means the text is JSON, and the "message" key becomes the chat line. Without one,
     * the raw text goes through the general layout. In both cases the news thumbnail and bubble
     * background follow.
     */
    @Override
    public void setChannelNewsLayout(String sessionID)
    {
        if(mMessage.getSlink() != null && !mMessage.getSlink().isEmpty())
        {
            mHolder.mMessage = mMessage;
            settingDateForChannel();
            String message = Utils.getSlinkFromJson(mMessage.getText(), "message");

            if (message != null && !message.equals(""))
                setChannelChat(message);
            else mHolder.mTvChat.setVisibility(View.GONE);
        }
        else
        {
            setChannelGeneralLayout(false);
        }

        setNewsLayoutChannel(sessionID);
        setBubbleHighlighted(false);
    }

    /**
     * The chat line comes from the JSON "message" key and is hidden when that key is missing or
     * empty. The date, the photo preview and the background follow.
     */
    @Override
    public void setChannelPhotoLayout(String sessionID)
    {
        mHolder.mMessage = mMessage;
        String channelChat = Utils.getSlinkFromJson(mMessage.getText(), "message");
        if (channelChat != null && !channelChat.equals(""))
            setChannelChat(channelChat);
        else mHolder.mTvChat.setVisibility(View.GONE);

        settingDateForChannel();
        setPhotoLayoutChannel(sessionID);
        setBubbleHighlighted(false);
    }

    /**
     * Date and background without chat text, then the quoted content and its source.
     */
    @Override
    public void setChannelQuoteLayout(String sessionID)
    {
        setChannelGeneralNoMsgLayout(false);
        setQuoteLayoutChannel(sessionID);
    }

    /**
     * The chat line is the JSON "message" value. Text that is not JSON or has no such key falls
     * back to the raw text, because any exception is caught.
     */
    @Override
    public void setChannelVideoLayout(String sessionId, boolean isUnread, UIIface.MediaPlayerInterface iFace)
    {
        settingDateForChannel();
        String channelChat;
        try
        {
            JSONObject jsonObject = new JSONObject(mMessage.getText());
            channelChat = jsonObject.getString("message");
        }
        catch (Exception e)
        {
            channelChat = mMessage.getText();
        }
        setChannelChat(channelChat);

        setVideoLayoutChannel(sessionId, isUnread, iFace);
        setBubbleHighlighted(false);
    }

    /**
     * getDataType is used as an index into the GPMessageType values, so it must be a valid ordinal
     * or the lookup throws. The attachment size is read as milliseconds and divided by 1000, so
     * 65000 becomes 65 seconds. Other types set neither text nor icon.
     */
    @Override
    public void setFriendCallLayout()
    {
        switch (GPMessage.GPMessageType.values()[mMessage.getDataType()])
        {
            case SUB_VOICE_CALL_IN:
                int callDuration = mMessage.getAttachment().getSize();
                String time = AlbusUtils.getMessageCallTime(callDuration / 1000, mContext);

                settingChatAndDate(time);
                mHolder.mIvCallType.setImageResource(R.drawable.btn_incoming_on);
                break;

            case SUB_VOICE_CALL_MISSED_IN:
                settingChatAndDate(mContext.getString(R.string.ussd_missed_call));
                mHolder.mIvCallType.setImageResource(R.drawable.btn_miss_call_on);
                break;
        }

        setBubbleHighlighted(false);
        // This one fixed sender id gets the bundled default avatar instead of a loaded photo.
        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }

        mHolder.mCivProfPic.setTag(mMessage);
    }

    /**
     * Contact card from a friend: date and avatar without chat text, then one contact photo.
     */
    @Override
    public void setFriendContactLayout()
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        contactLayout();
    }

    /**
     * As setFriendContactLayout but with up to four contact photos.
     */
    @Override
    public void setFriendContactMultipleLayout()
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        contactMultipleLayout();
    }

    /**
     * Friend file message. hasAttachment is set before setFriendNormalMsgLayout so the text uses
     * type 767.
     */
    @Override
    public void setFriendDataFileLayout()
    {
        hasAttachment = true;
        setBubbleHighlighted(false);
        setFriendNormalMsgLayout();
        setDataFileReceiver();
    }

    /**
     * Keeps the caller's maps themselves rather than copies, so later changes the caller makes are
     * visible here.
     */
    public void setProgress(Map progressMap, Map progressStateMap)
    {
        mProgressMap = progressMap;
        mProgressStateMap = progressStateMap;
    }

    /**
     * Date and avatar without chat text, because setFizzlinkFriendLayout sets the chat line from
     * the JSON.
     */
    @Override
    public void setFriendFizzlinkLayout(String sessionID)
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        setFizzlinkFriendLayout(sessionID);
        setBubbleHighlighted(false);
    }

    @Override
    public void setFriendInvitationLayout() {
    }

    /**
     * An unread long message shows the normal text with a show-more control. Otherwise the
     * show-less control is shown and the long-message worker loads the full text for this sequence
     * into the chat view. Both controls are tagged with the holder so their tap handlers can reach
     * this row.
     */
    @Override
    public void setFriendLongMsgLayout()
    {
        hasAttachment = true;
        Log.d(TAG, "setFriendLongMsgLayout:" + mMessage.isLongMessageUnread() + " " + mMessage.getSequence());

        if (mMessage.isLongMessageUnread())
        {
            setFriendNormalMsgLayout();
            mHolder.mTvShowLongMsg.setVisibility(View.VISIBLE);
            mHolder.mTvLessLongMsg.setVisibility(View.GONE);
        }
        else
        {
            mHolder.mMessage = mMessage;
            mHolder.mTvShowLongMsg.setVisibility(View.GONE);
            mHolder.mTvLessLongMsg.setVisibility(View.VISIBLE);
            ((ChatGroupConvActivity) mContext).getLongMessageWorker().loadMessage(
                    String.valueOf(mHolder.mMessage.getSequence()), mHolder.mTvChat, true);
        }

        setBubbleHighlighted(false);
        mHolder.mTvShowLongMsg.setTag(mHolder);
        mHolder.mTvLessLongMsg.setTag(mHolder);
    }

    /**
     * Long message plus a link preview, which uses the activity's thumbnail loader.
     */
    @Override
    public void setFriendLongMsgLayoutWithLink()
    {
        setFriendLongMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * Text, date and unread badge, then the friend background and the sender's avatar. The avatar
     * is tagged with the message.
     */
    @Override
    public void setFriendNormalMsgLayout()
    {
        settingChatAndDateForFriend(mMessage.getText());
        setBubbleHighlighted(false);
        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }

        mHolder.mCivProfPic.setTag(mMessage);
    }

    /**
     * Normal friend message plus a link preview built from the message's preview data.
     */
    @Override
    public void setFriendNormalMsgLayoutWithLink()
    {
        setFriendNormalMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * Sets only the date and the avatar. It leaves the chat text and the unread badge untouched.
     */
    @Override
    public void setFriendNormalMsgNoChatLayout()
    {
        mHolder.mMessage = mMessage;
        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(),
                mContext,
                true));

        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }

        mHolder.mCivProfPic.setTag(mMessage);
    }

    /**
     * The normal layout sets the caption and date first, then the picture is chosen by
     * getImageThumbPath and handed to the receiver picture view.
     */
    @Override
    public void setFriendPictureLayout(boolean fillThumb)
    {
        hasAttachment = true;
        setBubbleHighlighted(false);
        setFriendNormalMsgLayout();
        String path = getImageThumbPath();

        setPictureForReceiver(path, fillThumb);
    }

    /**
     * The avatar is tagged only when a photo is loaded, not for the fixed default sender. The
     * quote layout then sets the quoted content, the reply and the date.
     */
    @Override
    public void setFriendQuoteLayout()
    {
        hasAttachment = true;
        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            mHolder.mCivProfPic.setTag(mMessage);
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }

        setQuoteLayout();
        setBubbleHighlighted(false);
    }

    /**
     * Avatar first, then the sticker and its caption, then the friend background.
     */
    @Override
    public void setFriendStickerLayout(boolean seen)
    {

        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }

        mHolder.mCivProfPic.setTag(mMessage);

        settingSticker(seen);

        setBubbleHighlighted(false);
    }

    /**
     * Normal friend layout for the caption and date, then the video player or stream setup.
     */
    @Override
    public void setFriendVideoLayout(String sessionID, boolean fillThumb, UIIface.MediaPlayerInterface iFace)
    {
        hasAttachment = true;
        setBubbleHighlighted(false);
        setFriendNormalMsgLayout();
        setVideoForFriend(sessionID, fillThumb, iFace);
    }

    /**
     * With hasChat, the normal friend layout is used. Without it, the raw message text, if any,
     * goes through spannableChat and the unread badge is applied separately. The voice view is
     * then tagged and its player interface is handed to the activity by sequence.
     */
    @Override
    public void setFriendVoiceLayout(boolean hasChat, UIIface.MediaPlayerInterface iFace)
    {
        hasAttachment = true;
        if (hasChat)
        {
            setFriendNormalMsgLayout();
        }
        else
        {
            setFriendNormalMsgNoChatLayout();
            String message = mMessage.getText();
            if (message != null && !message.equals(""))
                spannableChat(message);
            else
                mHolder.mTvChat.setVisibility(View.GONE);

            if (mMessage.isUnread())
            {
                Log.d(TAG, "msg unread");
                if (!mMessage.getSender().getId().equals(CatfishService.getUserPIN()))
                {
                    Log.d(TAG, "msg unread from friend: " + mMessage.getUnreadMsgCount());
                    String unreadMoply = mContext.getResources().getString(R.string.ussd_unread_moply);
                    mHolder.mTvNewMsg.setText(mMessage.getUnreadMsgCount() + " " + unreadMoply);
                    mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
                }
            } 
        }

        setBubbleHighlighted(false);
        mHolder.mVoiceView.setVoiceTag(mHolder, mMessage, iFace);
        ((ChatGroupConvActivity) mContext).setVoiceMPIfaces(mMessage.getSequence(),
                mHolder.mVoiceView.getVoiceIface());
        setVoiceFriendLayout();
    }

    /**
     * As setFriendCallLayout, but for outgoing and missed outgoing calls, using the user's own
     * bubble. No avatar is loaded.
     */
    @Override
    public void setMyCallLayout()
    {
        switch (GPMessage.GPMessageType.values()[mMessage.getDataType()])
        {
            case SUB_VOICE_CALL_OUT:
                int callDuration = mMessage.getAttachment().getSize();
                String time = AlbusUtils.getMessageCallTime(callDuration / 1000, mContext);

                settingChatAndDate(time);
                mHolder.mIvCallType.setImageResource(R.drawable.btn_outcoming_on);
                break;

            case SUB_VOICE_CALL_MISSED_OUT:
                settingChatAndDate(mContext.getString(R.string.myPackChatWidgetCallMissed));
                mHolder.mIvCallType.setImageResource(R.drawable.btn_miss_out_on);
                break;
        }
        setBubbleHighlighted(true);
    }

    /**
     * Own contact card: date and delivery icon without chat text, then one contact photo.
     */
    @Override
    public void setMyContactLayout()
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        contactLayout();
    }

    /**
     * As setMyContactLayout but with up to four contact photos.
     */
    @Override
    public void setMyContactMultipleLayout()
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        contactMultipleLayout();
    }

    /**
     * setDataFile runs after the normal layout, so a failed or cancelled transfer can replace the
     * date it set.
     */
    @Override
    public void setMyDataFileLayout()
    {
        hasAttachment = true;
        setBubbleHighlighted(true);
        setMyNormalMsgLayout();
        setDataFile();
    }

    /**
     * Date and delivery icon without chat text, because setFizzlinkLayout sets the chat line from
     * the JSON.
     */
    @Override
    public void setMyFizzlinkLayout(String sessionID)
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        setFizzlinkLayout(sessionID);
        setBubbleHighlighted(true);
    }

    /**
     * Same toggle logic as setFriendLongMsgLayout, with the normal layout and background for the
     * user's own messages.
     */
    @Override
    public void setMyLongMsgLayout()
    {
        hasAttachment = true;
        Log.d(TAG, "setMyLongMsgLayout:" + mMessage.isLongMessageUnread() + " " + mMessage.getSequence());
        if (mMessage.isLongMessageUnread())
        {
            setMyNormalMsgLayout();
            mHolder.mTvShowLongMsg.setVisibility(View.VISIBLE);
            mHolder.mTvLessLongMsg.setVisibility(View.GONE);
        }
        else
        {
            mHolder.mMessage = mMessage;
            mHolder.mTvShowLongMsg.setVisibility(View.GONE);
            mHolder.mTvLessLongMsg.setVisibility(View.VISIBLE);
            ((ChatGroupConvActivity) mContext).getLongMessageWorker().loadMessage(
                    String.valueOf(mHolder.mMessage.getSequence()), mHolder.mTvChat, true);
        }

        setBubbleHighlighted(true);
        mHolder.mTvShowLongMsg.setTag(mHolder);
        mHolder.mTvLessLongMsg.setTag(mHolder);
    }

    /**
     * Own long message plus a link preview.
     */
    @Override
    public void setMyLongMsgLayoutWithLink()
    {
        setMyLongMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * Text and date with attachment type 767 or 2815 depending on hasAttachment, then the user's
     * background and a delivery icon chosen from the delivery status and the message type.
     */
    @Override
    public void setMyNormalMsgLayout()
    {
        int attachment = hasAttachment ? 767 : 2815;
        settingChatAndDate(mMessage.getText(), attachment);
        setBubbleHighlighted(true);
        mHolder.mIvDlvStatus.setImageResource(
                ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
    }

    /**
     * Own normal message plus a link preview.
     */
    @Override
    public void setMyNormalMsgLayoutWithLink()
    {
        setMyNormalMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * Sets only the date and delivery icon. It leaves the chat text alone.
     */
    @Override
    public void setMyNormalMsgNoChatLayout()
    {
        mHolder.mMessage = mMessage;
        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities(
                "" + mMessage.getTimeStamp(),
                mContext,
                true));
        mHolder.mIvDlvStatus.setImageResource(
                ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
    }

    /**
     * setPicture runs last so its failed or cancelled override of the date is not overwritten by
     * the normal layout.
     */
    @Override
    public void setMyPictureLayout(boolean fillThumb)
    {
        hasAttachment = true;
        setBubbleHighlighted(true);
        setMyNormalMsgLayout();
        setPicture(fillThumb);
    }

    /**
     * Delivery icon first, then the quote layout, which sets the reply text and date.
     */
    @Override
    public void setMyQuoteLayout()
    {
        hasAttachment = true;
        mHolder.mIvDlvStatus.setImageResource(
                ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
        setQuoteLayout();
        setBubbleHighlighted(true);
    }

    /**
     * Delivery icon and holder message first, then the sticker, its caption and the date.
     */
    @Override
    public void setMyStickerLayout(boolean seen)
    {
        mHolder.mIvDlvStatus.setImageResource(
                ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
        mHolder.mMessage = mMessage;

        settingSticker(seen);

        setBubbleHighlighted(true);
    }

    /**
     * Caption and date first, then either the video view or the data-file view.
     */
    @Override
    public void setMyVideoLayout(String sessionID, boolean fillThumb, UIIface.MediaPlayerInterface iFace)
    {
        hasAttachment = true;
        setBubbleHighlighted(true);
        setMyNormalMsgLayout();
        setVideo(sessionID, fillThumb, iFace);
    }

    /**
     * Without hasChat, the text is parsed as JSON to look for a caption. The voice view is then
     * tagged, its player interface is handed to the activity by sequence, and setVoiceLayout shows
     * the upload progress.
     */
    @Override
    public void setMyVoiceLayout(boolean hasChat, UIIface.MediaPlayerInterface iFace)
    {
        hasAttachment = true;
        if (hasChat)
        {
            setMyNormalMsgLayout();
        }
        else
        {
            setMyNormalMsgNoChatLayout();
            try
            {
                JSONObject jsonObject = new JSONObject(mMessage.getText());
                // A "caption" key gives the text to show. JSON without it hides the chat. Text
                // that is not JSON hides the chat as well.
                if (jsonObject.has("caption"))
                {
                    String message = jsonObject.getString("caption");
                    spannableChat(message);
                }
                else
                    mHolder.mTvChat.setVisibility(View.GONE);
            }
            catch (JSONException e)
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
        }

        setBubbleHighlighted(true);
        mHolder.mVoiceView.setVoiceTag(mHolder, mMessage, iFace);
        ((ChatGroupConvActivity) mContext).setVoiceMPIfaces(mMessage.getSequence(),
                mHolder.mVoiceView.getVoiceIface());
        setVoiceLayout();
    }

    /**
     * Holders without a new-message view are skipped. Otherwise the message text is shown there
     * with smileys and links.
     */
    @Override
    public void setNewFriendLayout()
    {
        if (mHolder.mTvNewMsg == null)
            return;

        mHolder.mTvNewMsg.setText(SmiledText.getSmiledText(mContext, mMessageKey, mMessage.getText(),
                mHolder.mTvNewMsg));
        CFLinkify.addLinks(mHolder.mTvNewMsg,
                CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);
    }

    @Override
    public void setNewJoinedGroupLayout()
    {
    }

    @Override
    public void setNoFriendHeaderLayout()
    {
    }

    /**
     * Does nothing visible when no picture file is found. Otherwise it shows the picture with
     * upload progress, and a failed or cancelled transfer replaces the date.
     */
    public void setPicture(boolean fillThumb)
    {
        String path = getImageThumbPath();
        if (path != null && !path.isEmpty())
        {
            Log.d(TAG, ">>> setPicture: path: " + path);
            mHolder.mPictureView.setPictureProgress(path, mMessage, fillThumb);

            setOnProgressCancel(path);
        }
        else
        {
            Log.d(TAG, ">>> setPicture: path: NOT EXISTS");
        }
    }

    /**
     * Typing indicator row: it binds the message to the holder and shows the sender's avatar, or
     * the default icon for the fixed sender id.
     */
    @Override
    public void setWritingLayout()
    {
        mHolder.mMessage = mMessage;

        if (mMessage.getSender().getId().equals("6C3AA8342C"))
            mHolder.mCivProfPic.setImageResource(R.drawable.icn_user_120);
        else
        {
            UserPhotoLoader userPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
            if (userPhotoLoader != null)
            {
                userPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
            }
        }
    }
}
