/*
 * Fills one recycled chat-row ViewHolder with a single group-conversation Message: text, sender
 * name and photo, timestamp, likes, highlight, and a body for the message's kind (sticker, quote,
 * contact, fizzlink, voice, video, picture, data file or long text). The caller picks one public
 * ChatConvInterface setter per message. Most setters first set hasAttachment, then call a shared
 * base setter ("normal" or "no chat", mine or friend), then a private helper for the body, and
 * finally setBubbleHighlighted. All helpers read the same mMessage and write into the same
 * mHolder. Many paths cast mContext to ChatGroupConvActivity to reach its loaders and workers, so
 * the context must be that activity.
 */
package com.dornebex.conversation.group;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.conversation.chat.ChatConvInterface;
import com.dornebex.conversation.chat.ChatConvUtil;
import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UrlImageLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.bradera.base.Bradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupConvLayout implements ChatConvInterface
{
    /**
     * The holder is reused across rows, so each setter must overwrite or hide every view it
     * touches, or content from an earlier message stays visible.
     */
    private ViewHolder mHolder;
    private Message mMessage;
    private Context mContext;

    private String mMessageKey = null;
    private String mNameKey = null;

    private static final String TAG = GroupConvLayout.class.getSimpleName();

    /**
     * Read by setMyNormalMsgLayout and settingChatAndDateForFriend to choose the flag given to the
     * span builders. It must be set before those calls for the attachment flag (0x2ff) to apply
     * instead of the plain-text one (0xaff).
     */
    private boolean hasAttachment = false;

    /**
     * Only stores references; nothing is drawn until one of the layout setters runs.
     */
    public GroupConvLayout(Context context, Message message, ViewHolder holder)
    {
        mContext = context;
        mMessage = message;
        mHolder = holder;
    }

    /**
     * Message text is expected as "pin:name". For "1234:name here", pin is "1234" and name is
     * "name here". With no colon, indexOf gives -1, so pin and name are both the whole text.
     */
    private void contactLayout()
    {
        String msg = mMessage.getText();
        String pin = msg.split(":")[0];
        String name = msg.substring(msg.indexOf(":") + 1);

        // The photo comes from the pool store by pin instead of the activity's photo loader,
        // because this is the user's own bubble showing a shared contact.
        mHolder.mCivContact1.setImageBitmap(CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, pin));
        mHolder.mContactMsg.setText(mContext.getResources().getString(2131624810));
        mHolder.mContactName.setText(SmiledText.getSmiledText(mContext, name, mHolder.mContactName));
        // The container is tagged with the message so a view-level handler can recover it from the
        // view.
        mHolder.mContactContainer.setTag(mMessage);
    }

    /**
     * Returns the first existing file among the image file, the data file and the image thumbnail,
     * and only when the message looks like an image. Otherwise, or if none of those exist, it
     * falls back to the fizzlink stream thumbnail. Returns null when nothing is found.
     */
    private String getImageThumbPath()
    {
        if (mMessage == null)
        {
            return null;
        }
        String path = null;
        File file;

        // Lowercased so extension checks ignore case: "IMG.JPG" still matches ".jpg". The data
        // path must be non-null here, or toLowerCase throws.
        String messageDataPath = mMessage.getDataFilePath().toLowerCase(Locale.US);
        // Image attachment: try the image file, then the data file, then the thumbnail
        if (!mMessage.getImageFilePath().isEmpty() || !mMessage.getImageThumbURI().isEmpty() ||
                messageDataPath.contains(".jpg") || messageDataPath.contains(".jpeg") ||
                messageDataPath.contains(".png") || messageDataPath.contains(".bmp") )
        {
            path = mMessage.getImageFilePath();
            if (path != null && !path.isEmpty() &&
                    new File(path.toLowerCase(Locale.US)).exists())
            {
                Log.d(TAG, "onAttachMsg - Image: Use image file: " + path);
                return path;
            }
            // The data file is tested without lowercasing, unlike the image path above.
            path = mMessage.getDataFilePath();
            file = new File(path);
            if (file.exists())
            {
                Log.d(TAG, "onAttachMsg - Image: Use data file: " + path);
                return path;
            }
            file = FileUtils.getFile(mMessage.getImageThumbURI());
            if (file != null && file.exists())
            {
                Log.d(TAG, "onAttachMsg - Image: Use thumbnail: " + file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        }
        // Reached for non-image messages and for image messages whose local files are all missing.
        if (!mMessage.getSlink().isEmpty())
        {
            file = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (file != null && file.exists())
            {
                Log.d(TAG, "onAttachMsg - Fizzlink:" + file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        }
        // Callers treat null or empty as "nothing to show" and return without touching the picture
        // view.
        return null;
    }

    private boolean getPendingDownloadState()
    {
        // Stored statuses are ints compared against enum ordinals, so reordering
        // CatfishRESTAPI.MessageDeliveryStatus changes what counts as pending. True for a pending,
        // failed or in-progress download.
        boolean isPending =
                (mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal() ||
                        mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal() ||
                        mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal());

        return isPending;
    }

    /**
     * Returns the caption stored in file metadata when the text parses as metadata; otherwise it
     * returns the text unchanged.
     */
    private String handleCaptionAudioVoice(String data)
    {
        Log.d(TAG, "Already download: " + data);

        if (FileMetaInfo.isFileMetaInfoValid(data))
        {
            FileMetaInfo fileMetaInfo = FileMetaInfo.metaInfoBuilder(data);
            data = fileMetaInfo.getCaption();
        }
        return data;
    }

    /**
     * Pulls the caption out of the data file path of a message whose file has not been received
     * yet, and either shows it or hides the chat text.
     */
    private void parseUndownloadedMessageCaption()
    {
        // A received message keeps whatever chat text was already set.
        if (mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal())
        {
            return;
        }
        String filePath = mMessage.getDataFilePath();
        String caption = "";
        // The caption is everything after the last colon. For "a:b:c:d:hello", lastIndex is 7 and
        // the caption is "hello".
        int lastIndex = filePath == null || filePath.isEmpty() ?
                -1 : filePath.lastIndexOf(":");
        // When the colon is the last character, or there is none, the caption stays empty and the
        // text view is hidden.
        if (lastIndex >= 0 && lastIndex < filePath.length() -1)
        {
            caption = filePath.substring(lastIndex + 1);
        }
        if (caption == null || caption.isEmpty())
        {
            mHolder.mTvChat.setVisibility(View.GONE);
        }
        else
        {
            try
            {
                // Colons inside a caption travel as messageCharSubstitute so they don't split the
                // path. This turns them back into ":". The encoding exception can't occur for
                // UTF-8, so it is swallowed.
                String s = new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8");
                caption = caption.replace(s, ":");
            }
            catch (UnsupportedEncodingException exception) {}
            setFriendChat(caption);
        }
    }

    /**
     * Always writes a background, including 0 when the message isn't highlighted, so a recycled
     * row loses an earlier highlight.
     */
    private void setBubbleHighlighted(boolean isSender)
    {
        int backgroundResource;

        if (mMessage.isHighlighted())
        {
            backgroundResource = 2131099864;
        }
        else
        {
            backgroundResource = 0;
        }

        // The sender and friend bubbles use separate highlight containers, and only the chosen one
        // is changed.
        LinearLayout mainLayout = (isSender) ? mHolder.mLlMyHighlight : mHolder.mLlFriendHighlight;
        mainLayout.setBackgroundResource(backgroundResource);
    }

    /**
     * Like contactLayout, this parses "pin:name" from the text, but it also chooses the photo
     * source and caption by who the shared contact is.
     */
    private void setContactLayoutForFriend()
    {
        String msg = mMessage.getText();
        String pin = msg.split(":")[0];
        String name = msg.substring(msg.indexOf(":")+1);

        // adder is 0 for the user's own pin, 1 for a pin that matchFriendData finds, and 2
        // otherwise. For example, a stranger's pin gives 2, so the pool photo and the third string
        // are used.
        int adder = 0;
        if(!pin.equals(CatfishService.getUserPIN()))
            adder =  (Bradera.matchFriendData(pin)==null)? 2: 1;

        // Throws ClassCastException if the context isn't a ChatGroupConvActivity.
        UserPhotoLoader mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();

        if (adder == 0)
        {
            if (mUserPhotoLoader != null)
            {
                mUserPhotoLoader.loadUserPhoto(pin, mHolder.mCivContact1);
            }
            mHolder.mContactMsg.setText(mContext.getResources().getString(2131624811));
        }
        else
        {
            mHolder.mCivContact1.setImageBitmap(CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, pin));

            if(adder == 1)
            {
                mHolder.mContactMsg.setText(mContext.getResources().getString(2131624814));
            }
            else if (adder == 2)
            {
                mHolder.mContactMsg.setText(mContext.getResources().getString(2131624809));
            }

        }
        mHolder.mContactName.setText(SmiledText.getSmiledText(mContext, name, mHolder.mContactName));
        mHolder.mContactContainer.setTag(mMessage);
    }

    /**
     * Both branches do the same work and differ only in the log line. An empty data path returns
     * before the data-file view is touched.
     */
    private void setDataFile()
    {
        String filePath;

        if (!mMessage.getSlink().isEmpty())
        {
            Log.d(TAG, ">>> setDataFile: " + " Data File");

            filePath = mMessage.getDataFilePath();

            if (filePath.isEmpty())
            {
                return;
            }

            // Shows upload progress for the user's own file, then lets setOnProgressCancel replace
            // the date text if delivery failed.
            mHolder.mDataFileView.setDataFileProgressUpload(mMessage);

            setOnProgressCancel(filePath);
        }
        else
        {
            Log.d(TAG, ">>> setDataFile: else - Data File");
            filePath = mMessage.getDataFilePath();

            if (filePath.isEmpty())
            {
                return;
            }

            mHolder.mDataFileView.setDataFileProgressUpload(mMessage);

            setOnProgressCancel(filePath);
        }
    }

    /**
     * Fizzlink body for a friend's message, built from the JSON in the message text read by
     * Utils.getSlinkFromJson.
     */
    private void setFizzlinkFriendLayout(String roomName)
    {
        Log.d(TAG, "fizzlink msg:" + mMessage.getText());

        String msg = "";
        // Without an "slink" key, a fixed string resource is shown as the chat text instead.
        if(Utils.getSlinkFromJson(mMessage.getText(), "slink") == null)
        {
            msg = mContext.getString(2131625100);

            setFriendChat(msg);
        }
        else
        {
            msg = Utils.getSlinkFromJson(mMessage.getText(), "message");
            if (msg == null || msg.compareTo("") == 0)
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
            else
            {
                setFriendChat(msg);
            }
        }

        // Size comes from JSON, but a missing value or "0" falls back to the Fizzlink object's
        // data size. For example, filesize "0" with getDataSize 2048 gives "2048".
        String size = Utils.getSlinkFromJson(mMessage.getText(), "filesize");
        Log.d(TAG, "fizzlink size from json :" + size);
        if(size==null || size.equals("0"))
        {
            size = "" + mMessage.getFizzlink().getDataSize();
            Log.d(TAG, "fizzlink size from fizzlink:" + size);
        }
        // Only "%20" is turned back into a space; other percent escapes stay as they are.
        String filename = Utils.getSlinkFromJson(mMessage.getText(), "filename");
        if(filename == null || filename.isEmpty())
            filename = "";
        else
            filename = filename.replace("%20", " ");

        mHolder.mLlFizzContainer.setTitle(filename);

        // The description reads, for example, "2048 - Fizzlink".
        mHolder.mLlFizzContainer.setDescription(size + " - Fizzlink");

        String filepath = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
        // Multimedia files try a local stream thumbnail. If there is none, a generic icon for the
        // file type is shown and the activity is asked to download the thumbnail.
        if (filepath != null && Utils.isMultimediaFile(filepath))
        {
            File file = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (file != null && file.exists())
            {
                Log.d(TAG, "joss:" + file.getAbsolutePath());
                mHolder.mLlFizzContainer.setThumbnailView(file.getAbsolutePath());
            }
            else
            {
                mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filepath));
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
        }
        else if(filepath!=null)
        {
            mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filepath));
        }
        // The tag carries this layout, the room name and the message together, so a reader of the
        // tag gets all three.
        mHolder.mLlFizzContainer.setTag(new GroupConvLayout.FizzData(this, roomName, mMessage));
    }

    /**
     * Same as setFizzlinkFriendLayout for the user's own message, with two differences: the size
     * comes straight from JSON with no fallback, and the thumbnail search starts with the
     * message's own thumbnail URI.
     */
    private void setFizzlinkLayout(String roomName)
    {
        Log.d(TAG, "msg:" + mMessage.getText());

        String msg = "";
        if(Utils.getSlinkFromJson(mMessage.getText(), "slink") == null)
        {
            msg = mContext.getString(2131625100);

            setFriendChat(msg);
        }
        else
        {
            msg = Utils.getSlinkFromJson(mMessage.getText(), "message");
            if (msg == null || msg.compareTo("") == 0)
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
            else
            {
                setFriendChat(msg);
            }
        }
        String filename = Utils.getSlinkFromJson(mMessage.getText(), "filename");
        if(filename == null || filename.isEmpty())
            filename = "";
        else
            filename = filename.replace("%20", " ");

        mHolder.mLlFizzContainer.setTitle(filename);

        mHolder.mLlFizzContainer.setDescription(Utils.getSlinkFromJson(mMessage.getText(), "filesize") + " - Fizzlink");



        String filepath = Utils.getSlinkFromJson(mMessage.getText(), "filepath");
        if (filepath != null && Utils.isMultimediaFile(filepath))
        {
            // Tries the message's thumbnail URI first, then the fizzlink stream thumbnail; the
            // fallback icon and download happen only when both are missing.
            File file = FileUtils.getFile(mMessage.getImageThumbURI());

            if(file == null || !file.exists())
                file = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());



            if (file != null && file.exists()) {
                Log.d(TAG, "joss:" + file.getAbsolutePath());
                mHolder.mLlFizzContainer.setThumbnailView(file.getAbsolutePath());
            }
            else
            {
                mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filepath));
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
        }
        else if(filepath!=null)
        {
            mHolder.mLlFizzContainer.setIcon(AlbusUtils.getIconFileThumb(filepath));
        }
        mHolder.mLlFizzContainer.setTag(new GroupConvLayout.FizzData(this, roomName, mMessage));
    }

    /**
     * Uses 0x2ff, the same default as spannableChat and settingChatAndDate.
     */
    private void setFriendChat(String msg)
    {
        setFriendChat(msg, 0x2ff);
    }

    /**
     * Sets the chat text for a friend's bubble and hides the view when there is nothing to show.
     */
    private void setFriendChat(String msg, int flag)
    {
        // If the text is file metadata, only its caption is displayed. msg must be non-null, or
        // the checks below throw.
        FileMetaInfo fileMetaInfo = FileMetaInfo.metaInfoBuilder(msg);

        if (fileMetaInfo != null)
        {
            msg = fileMetaInfo.getCaption();
        }

        // Only exact blanks are hidden: "", "\n" or " ". Two spaces still give a visible view.
        if (msg.equals("") || msg.isEmpty() || msg.equals("\n") || msg.equals(" "))
        {
            mHolder.mTvChat.setVisibility(View.GONE);
        }
        else
        {
            mHolder.mTvChat.setVisibility(View.VISIBLE);
            Log.d(TAG, "hideShowTvChat: Message Key: " + mMessageKey + ", text: " + msg);
            mHolder.mTvChat.setText(SmiledText.getSmiledText(mContext, mMessageKey, msg, mHolder.mTvChat, flag));
            // Links are added after setText because they are applied to the text already in the
            // view.
            CFLinkify.addLinks(mHolder.mTvChat, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
        }
    }

    /**
     * Shows a friend's data file with its download state, then a caption taken from the data path.
     */
    private void setGroupDataFile()
    {
        hasAttachment = true;
        boolean isDownloadPending = getPendingDownloadState();
        String filePath;

        int deliveryStatus = mMessage.getDeliveryStatus();
        if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal())
        {
            filePath = mMessage.getDataFilePath();
        }

        filePath = mMessage.getDataFilePath();

        // An empty data path skips the file view but still goes on to the caption logic below.
        if (!filePath.isEmpty())
        {
            mHolder.mDataFileView.setDataFileGroupDownload(mMessage, filePath, isDownloadPending);
        }

        Log.d(TAG, ">>> setGroupDataFile: Data File: " + filePath);

        // The caption is taken only when the file hasn't been received; for a received file, the
        // chat text set earlier stays.
        if (mMessage.getDeliveryStatus() != CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal())
        {
            try
            {
                String msg = mMessage.getDataFilePath();
                // With no colon, lastIndexOf gives -1 and substring(0) keeps the whole path as the
                // caption. For "x:y:note" the caption is "note".
                msg = msg.substring(msg.lastIndexOf(":") + 1);
                if(msg!=null)
                {
                    try
                    {
                        String s = new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8");
                        msg = msg.replace(s, ":");
                    }
                    catch (UnsupportedEncodingException exception){}
                }
                setFriendChat(msg);

            }
            catch (StringIndexOutOfBoundsException se)
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
        }
        // Tagging lets a handler on the data-file view recover the message.
        mHolder.mDataFileView.setTag(mMessage);
    }

    /**
     * Shows the sender name only when ChatConvUtil builds one; a null result leaves the name
     * view's visibility as it was.
     */
    private void setName()
    {
        Spannable spannable = ChatConvUtil.getSpannableName(mMessage, mContext, mHolder.mTvName);
        Log.d(TAG, "name:" + mMessage.getSender().getName());
        Log.d(TAG, "name:" + spannable);
        if (spannable != null) {
            mHolder.mTvName.setVisibility(View.VISIBLE);
            mHolder.mTvName.setText(spannable);
        }
    }

    /**
     * For DROP or BCASTFAIL status, replaces the date text with a fixed string. It must run after
     * the date is set, or the date would overwrite it.
     */
    private void setOnProgressCancel(String filePath)
    {
        int deliveryStatus = mMessage.getDeliveryStatus();
        boolean fail = false;
        if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal() ||
                deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal())
        {
            fail = true;
        }
        if (fail)
        {
            mHolder.mTvDay.setText(mContext.getString(2131625098));
        }
    }

    /**
     * Quote body: the quoted sender and text, an optional icon, the user's reply as chat text, and
     * a header width matched to the reply.
     */
    private void setQuoteLayout()
    {
        if(QuoteUtils.isQuoteMessage(mMessage.getText()))
        {
            Quote quote = QuoteUtils.quoteJSONStringDecoder(mMessage.getText(), mContext);
            // A quote of the user's own message shows a fixed string resource instead of a sender
            // name.
            if(quote.getSenderID().equals(CatfishService.getUserPIN()))
            {

                mHolder.mTvQuoteName.setText(SmiledText.getSmiledText(mContext, mContext.getString(2131623952), mHolder.mTvQuoteName, 0));
            }
            else
            {
                mHolder.mTvQuoteName.setText(SmiledText.getSmiledText(mContext, quote.getSenderName(), mHolder.mTvQuoteName, 0));
            }

            mHolder.mTvQuote.setText(SmiledText.getSmiledText(mContext, quote.getQuoteMessage(), mHolder.mTvQuote));

            int flag = CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT;
            CFLinkify.addLinks(mHolder.mTvQuote, flag);

            // Type 0 means no icon; any other type picks its icon from AlbusUtils.getQuotedIcon.
            if(quote.getQuotedType() == 0)
            {
                mHolder.mIvQuoted.setVisibility(View.GONE);
            }
            else
            {
                mHolder.mIvQuoted.setVisibility(View.VISIBLE);
                mHolder.mIvQuoted.setImageResource(AlbusUtils.getQuotedIcon(quote.getQuotedType()));
            }

            // The reply text is set before the measuring below, which depends on its width.
            settingChatAndDate(quote.getMyMessage());
            // Margins are 8dp at the sides and 4dp at the top, truncated by the int cast. At
            // density 2.625 this gives 21px and 10px (10.5 truncated).
            float density = mContext.getResources().getDisplayMetrics().density;
            int marginDPLeftRight = (int) (8 * density);
            int marginDPTopBottom = (int) (4 * density);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams. MATCH_PARENT,
                    LinearLayout.LayoutParams. WRAP_CONTENT);
            mainParams.setMargins(marginDPLeftRight, marginDPTopBottom, marginDPLeftRight, 0);


            LinearLayout.LayoutParams widthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            widthParams.setMargins(marginDPLeftRight, marginDPTopBottom, marginDPLeftRight, 0);


            // A MeasureSpec of 0 is UNSPECIFIED, so each view reports its natural width, not a
            // width limited by its parent.
            mHolder.mTvChat.measure(0, 0); // measure to get the actual width
            mHolder.mLlQuote.measure(0,0);

            int textActualWidth = mHolder.mTvChat.getMeasuredWidth();
            int   headerActualWidth = mHolder.mLlQuote.getMeasuredWidth();


            // When the reply is at least as wide as the quote header, the header fills the bubble;
            // otherwise it wraps its content so it isn't wider than the reply.
            if(textActualWidth >= headerActualWidth)
            {
                mHolder.mLlQuote.setLayoutParams(mainParams);
            }
            else
            {
                mHolder.mLlQuote.setLayoutParams(widthParams);
            }
        }
        else
        {
            // Text that isn't a quote gets a fixed placeholder, and the chat text is hidden
            // through the empty string.
            mHolder.mTvQuoteName.setText("error quote");
            mHolder.mTvQuote.setText("");
            settingChatAndDate("");
        }
        // The tag is set in both branches so the quote container always points at the current
        // message.
        mHolder.mLlQuote.setTag(mMessage);
    }

    /**
     * Video for the user's own message. With a fizzlink, it shows the video view and its
     * thumbnail; without one, it falls back to the data-file view.
     */
    private void setVideo(String roomName, boolean isSender, UIIface.MediaPlayerInterface iface)
    {
        if(!mMessage.getSlink().isEmpty())
        {
            mHolder.mVideoView.setVisibility(View.VISIBLE);
            mHolder.mDataFileView.setVisibility(View.GONE);

            Log.d(TAG, "on video attach chat");

            if(!mMessage.getDataFilePath().isEmpty())
            {
                Fizzlink fizzlink = mMessage.getFizzlink();
                mHolder.mVideoView.setParams(mMessage, fizzlink.getFileName(), mMessage.getDataFilePath(), mMessage.getSequence(), roomName, fizzlink.getSenderName(), fizzlink.getDescription(), iface);
            }
            // The message's thumbnail URI takes priority; finding it returns early and skips the
            // stream-thumbnail step.
            File cover = FileUtils.getFile(mMessage.getImageThumbURI());
            if(cover!=null && cover.exists())
            {
                mHolder.mVideoView.setThumbnail(cover.getAbsolutePath(), isSender);
                return;
            }
            // The stream thumbnail is used whenever getThumbStream returns non-null. Only a null
            // result clears the thumbnail and asks the activity to download it.
            cover = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if (cover != null)
            {
                mHolder.mVideoView.setThumbnail(cover.getAbsolutePath(), isSender);
            }
            else
            {
                mHolder.mVideoView.setThumbnail(null, isSender);
                ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
            }
        }
        else
        {
            // The two views are switched so a recycled row doesn't show both.
            mHolder.mVideoView.setVisibility(View.GONE);
            mHolder.mDataFileView.setVisibility(View.VISIBLE);
            if (!mMessage.getDataFilePath().isEmpty())
            {
                setDataFile();
            }
        }
    }

    /**
     * Video for a friend's message: plays from the local file when it was downloaded, otherwise
     * streams, then sets the thumbnail and, while the download is pending, the caption.
     */
    private void setVideoForFriend(String roomName, boolean isSender, UIIface.MediaPlayerInterface iface)
    {
        File file = null;
        Fizzlink fizzlink = mMessage.getFizzlink();
        // new File throws NullPointerException for a null path; catching it makes a missing path
        // count as "not downloaded".
        try{
            file = new File(fizzlink.getFilePath());
        } catch(NullPointerException e){ file = null;}

        // Needs the fizzlink's downloaded flag and an existing file; a flag left set for a deleted
        // file falls back to streaming.
        boolean isDownloaded = (fizzlink.isDownloaded() && file!=null && file.exists());
        if(isDownloaded)
        {
            mHolder.mVideoView.setParams(mMessage, fizzlink.getFileName(), fizzlink.getFilePath(), mMessage.getSequence(), roomName, fizzlink.getSenderName(), fizzlink.getDescription(), iface);
        }
        else
        {
            mHolder.mVideoView.setParamsStream(mMessage, fizzlink.getFileName(), mMessage.getSlink(), mMessage.getSequence(), roomName, fizzlink.getSenderName(), fizzlink.getDescription(), iface);

            // State 1 shows progress. State 2 also shows progress and gives the view the fizzlink
            // file path. States 3 and 4 mark the video undownloaded. Other values leave the
            // progress display as it is.
            int state = mMessage.getProgressUploadDownloadState();
            int progress = mMessage.getProgressUploaded();

            Log.d(TAG, "progresss : " + mMessage.getSequence() +  "state" + state + "progresss : " + progress);
            if (state == 1)
            {
                mHolder.mVideoView.setProgress(progress, state);
            }
            else if (state == 2)
            {
                Log.d(TAG, "progresss : downloaded " + state + " " + mMessage.getSequence() +  "progresss : " + progress);
                mHolder.mVideoView.setProgress(progress, state);
                mHolder.mVideoView.setFilePath(fizzlink.getFilePath());
            }
            else if (state == 3 || state == 4)
            {
                mHolder.mVideoView.setUnDownloaded();
            }
        }

        Log.d(TAG, "slink video :" + mMessage.getSlink() + " " + mMessage.getStreamThumbnailStatus());
        // Same thumbnail order as setVideo. The early return also skips the caption step below, so
        // a video with a local thumbnail never reaches it.
        File cover = FileUtils.getFile(mMessage.getImageThumbURI());
        if(cover!=null && cover.exists())
        {

            mHolder.mVideoView.setThumbnail(cover.getAbsolutePath(), isSender);
            return;
        }

        cover = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
        if (cover != null)
        {
            mHolder.mVideoView.setThumbnail(cover.getAbsolutePath(), isSender);
        }
        else
        {
            mHolder.mVideoView.setThumbnail(null, isSender);
            ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMessage.getSlink());
        }


        // The caption is parsed only while the download is pending, and only when the data path
        // has at least five colon-separated parts; fewer parts hide the chat text.
        boolean isDownloadPending = getPendingDownloadState();
        if (isDownloadPending)
        {
            try
            {
                String dataFilePath = mMessage.getDataFilePath();
                String msg[] = dataFilePath.split(":");
                Log.d(TAG, "Not downloaded " + dataFilePath + " " + msg.length);
                if (msg.length < 5)
                {
                    mHolder.mTvChat.setVisibility(View.GONE);
                }
                else
                {
                    parseUndownloadedMessageCaption();
                }
            }
            catch (StringIndexOutOfBoundsException se)
            {
            }
        }
    }

    /**
     * Voice for a friend's message. It sets the caption first, then download progress on the voice
     * view, using a file path that depends on delivery status.
     */
    private void setVoiceFriendLayout()
    {
        Log.d(TAG, "msg voice friend --------- :" + mMessage.getText());
        String filePath;
        String info = null;

        boolean isDownloadPending = getPendingDownloadState();
        if(isDownloadPending)
        {
            try
            {
                String dataFilePath = mMessage.getDataFilePath();
                String msg[] = dataFilePath.split(":");
                Log.d(TAG, "Not downloaded " + dataFilePath + " " + msg.length);
                // For a pending download, the caption is the last segment of a path with at least
                // five parts: "a:b:c:d:hi" gives "hi". With fewer parts, info stays null and
                // spannableChat hides the text.
                if (msg.length >= 5)
                {
                    String caption = dataFilePath.substring(dataFilePath.lastIndexOf(":") + 1);
                    if (caption != null && !caption.isEmpty())
                    {
                        try
                        {
                            String s = new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8");
                            caption = caption.replace(s, ":");
                        }
                        catch (UnsupportedEncodingException exception){}
                    }
                    info = caption;
                }
            }
            catch (StringIndexOutOfBoundsException se){}
        }
        else
        {
            String data = mMessage.getText();
            Log.d(TAG, "Already download: " + data);
            data = handleCaptionAudioVoice(data);
            info = data;
        }
        // spannableChat hides the view for null or empty info, so no separate hide is needed.
        spannableChat(info);

        int progress = mMessage.getProgressUploaded();
        // For a received message, the voice file path is preferred over the data path; otherwise
        // only the data path is used. An empty result returns before the progress is set.
        if (mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal())
        {
            filePath = mMessage.getVoiceFilePath();

            if (filePath.isEmpty())
            {
                filePath = mMessage.getDataFilePath();
            }

            if (filePath.isEmpty())
            {
                return;
            }
        }
        else
        {
            filePath = mMessage.getDataFilePath();

            if (filePath.isEmpty())
            {
                return;
            }
        }

        // Uses the pending flag computed at the start, so it matches the caption branch chosen
        // above.
        mHolder.mVoiceView.setVoiceDownloadProgress(isDownloadPending, progress, filePath);
    }

    /**
     * Voice for the user's own message: the caption comes from the JSON text, then upload progress
     * on the voice view.
     */
    private void setVoiceLayout()
    {
        Log.d(TAG, "voice me ---- :" + mMessage.getText());
        try{
            // Text that isn't JSON throws JSONException, which is swallowed, so the chat view
            // keeps its earlier state. Valid JSON without "caption" hides it.
            JSONObject jsonObject = new JSONObject(mMessage.getText());
            if(jsonObject.has("caption"))
            {
                spannableChat(jsonObject.getString("caption"));
            }
            else
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
        }catch(JSONException e)
        {
        }

        String filePath;

        int progress = mMessage.getProgressUploaded();
        // Either branch prefers the voice file path and falls back to the data path; an empty
        // result returns before upload progress is set.
        if (mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal())
        {
            filePath = mMessage.getVoiceFilePath();

            if (filePath.isEmpty())
            {
                filePath = mMessage.getDataFilePath();
            }

            if (filePath.isEmpty())
            {
                return;
            }
        }
        else
        {
            Log.d(TAG, "onAttachMsg - else - voice");
            filePath = mMessage.getVoiceFilePath();

            if (filePath.isEmpty())
            {
                filePath = mMessage.getDataFilePath();
            }

            if (filePath.isEmpty())
            {
                return;
            }
        }

        mHolder.mVoiceView.setVoiceUploadProgress(progress, filePath);
    }

    private void settingChatAndDate(String msg)
    {
        settingChatAndDate(msg, 0x2ff);
    }

    /**
     * Shared base for the user's text: binds the message to the holder, sets the spanned chat
     * text, the relative timestamp and the likes.
     */
    private void settingChatAndDate(String msg, int flag)
    {
        // Storing the message on the holder gives handlers that read the holder the message
        // currently shown.
        mHolder.mMessage = mMessage;
        spannableChat(msg, flag);
        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities("" + mMessage.getTimeStamp(), mContext, true));
        settingLike();
    }

    private void settingChatAndDateForFriend(String msg)
    {
        mHolder.mMessage = mMessage;

        // Same rule as in setMyNormalMsgLayout: 0xaff only while no attachment setter has run for
        // this instance.
        int flag = (!hasAttachment) ? 0xaff : 0x2ff;
        setFriendChat(msg, flag);

        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities("" + mMessage.getTimeStamp(), mContext, true));
        settingLike();
    }

    /**
     * Shows the like count only when it's above zero and otherwise hides the container.
     */
    private void settingLike()
    {
        int likeCount = mMessage.getLikeCount();

        if (likeCount > 0)
        {
            mHolder.mLlLikeContainer.setVisibility(View.VISIBLE);
            mHolder.mTvLikeCount.setText("" + likeCount);
        }
        else
        {
            mHolder.mLlLikeContainer.setVisibility(View.GONE);
        }

        // The unread banner appears only for unread messages from other users, with the unread
        // count before a fixed string.
        if (mMessage.isUnread() && !mMessage.getSender().getId().equals(CatfishService.getUserPIN()))
        {
            String toasText = mContext.getResources().getString(2131625084);
            mHolder.mTvNewMsg.setText(mMessage.getUnreadMsgCount() + " " + toasText);
            mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sticker body: reads the sticker id, link and caption from JSON, loads the image from local
     * storage or the network, then sets the text and date.
     */
    private void settingSticker()
    {
        String stickerId = null;
        String stickerName = null;
        String stickerPack = null;
        String stickerLink = null;
        String caption = "";

        Log.d(TAG, "faruk pesan2 = " + mMessage.getText());

        try
        {
            JSONObject json = new JSONObject(mMessage.getText());
            stickerId = json.getString("stickerid");
            // Each getString throws on a missing key, so a missing "recvid" ends parsing before
            // "stckrlink" and "message" are read, and the caption stays empty.
            json.getString("recvid");
            stickerLink = json.getString("stckrlink");

            // sticker id is "<pack>_<name>"
            int len = stickerId.length();
            // A stickerid without an underscore leaves pack and name null. Because the split is
            // at the last underscore, "cats_2_happy" gives pack "cats_2" and name "happy".
            int idx = stickerId.lastIndexOf("_");
            if (idx >= 0) {
                stickerPack = stickerId.substring(0, idx);

                stickerName = stickerId.substring(idx + 1, len);
            }

            caption = json.getString("message");
        }
        catch (JSONException e){}

        Log.d(TAG, "sticker id: " + stickerId);

        // This text is replaced by settingChatAndDate at the end, which goes through spannableChat
        // and may hide the view.
        mHolder.mTvChat.setText(SmiledText.getSmiledText(mContext, caption, mHolder.mTvChat));

        // Local file layout is <sticker dir>/<pack>/<name>.png, using the pack and name split from
        // the id.
        String localStickerName = CatfishPhotoStorage.getStickerStorageDir(mContext) + "/" + stickerPack + "/" + stickerName + ".png";
        // The remote URL is built from the sticker storage host and the sticker link; it's used
        // only when the local file is missing.
        String remoteStickerName = "https://" + CatfishService.getStickerStorageHost() + ":12200/dlfizzlink?fl=" + stickerLink + "&user=a";

        if (Utils.isFileExist(localStickerName))
        {
            Log.d(TAG, "faruk stickers2 succeed = " + localStickerName);
            ((ChatGroupConvActivity) mContext).getLocalImageLoader().loadImage(localStickerName, mHolder.mIvSticker);
        }
        else
        {
            Log.d(TAG, "faruk stickers2 failed = " + localStickerName);
            // The loader gets the pack and name along with the URL, and a drawable resource to
            // show until the image arrives.
            new UrlImageLoader(mContext, stickerPack, stickerName, true).DisplayImage(
                        remoteStickerName, 2131231105, mHolder.mIvSticker);
        }

        settingChatAndDate(caption);
    }

    private void spannableChat(String data)
    {
        spannableChat(data, 0x2ff);
    }

    /**
     * Builds the chat text through ChatConvUtil.getSpannableChat; a null or empty input, or a null
     * span, hides the view.
     */
    private void spannableChat(String data, int flag)
    {
        if (data != null && !data.isEmpty())
        {
            Spannable spannable = ChatConvUtil.getSpannableChat(mMessage, mContext, mHolder.mTvChat, data, flag);
            if (spannable != null)
            {
                mHolder.mTvChat.setVisibility(View.VISIBLE);
                mHolder.mTvChat.setText(spannable);
                CFLinkify.addLinks(mHolder.mTvChat, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
            }
            else
            {
                mHolder.mTvChat.setVisibility(View.GONE);
            }
        }
        else
        {
            mHolder.mTvChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNoFriendHeaderLayout() {}

    @Override
    public void setNewFriendLayout() {}

    /**
     * Shows the raw message text in the new-message view, if the holder has one.
     */
    @Override
    public void setNewJoinedGroupLayout()
    {
        if (mHolder.mTvNewMsg != null)
        {
            mHolder.mTvNewMsg.setText(mMessage.getText());
        }
    }

    /**
     * setMyNormalMsgNoChatLayout sets the date, status and likes, and setFizzlinkLayout then sets
     * the chat text and the fizzlink card.
     */
    @Override
    public void setMyFizzlinkLayout(String roomName)
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        setFizzlinkLayout(roomName);

        setBubbleHighlighted(true);
    }

    @Override
    public void setFriendFizzlinkLayout(String roomName)
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        setFizzlinkFriendLayout(roomName);

        setBubbleHighlighted(false);
    }

    /**
     * Sets the delivery-status icon first, then the sticker; isSender isn't read.
     */
    @Override
    public void setMyStickerLayout(boolean isSender)
    {
        mHolder.mIvDlvStatus.setImageResource(ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));

        settingSticker();

        setBubbleHighlighted(true);

    }

    /**
     * The friend photo is loaded only when the activity provides a loader; the tag is set either
     * way.
     */
    @Override
    public void setFriendStickerLayout(boolean isSender)
    {
        UserPhotoLoader mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        if (mUserPhotoLoader != null)
        {
            mUserPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
        }

        setName();
        settingSticker();
        mHolder.mCivProfPic.setTag(mMessage);

        setBubbleHighlighted(false);
    }

    /**
     * The link preview is set after the normal layout and uses the activity's thumbnail loader.
     */
    @Override
    public void setFriendNormalMsgLayoutWithLink()
    {
        setFriendNormalMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * Shared base for a friend's text bubble; the attachment setters call it before adding their
     * body.
     */
    @Override
    public void setFriendNormalMsgLayout()
    {
        setName();
        settingChatAndDateForFriend(mMessage.getText());

        UserPhotoLoader mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        if (mUserPhotoLoader != null)
        {
            mUserPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
        }
        setBubbleHighlighted(false);

        mHolder.mCivProfPic.setTag(mMessage);
    }

    /**
     * Like setFriendNormalMsgLayout, but it sets no chat text; the caller fills or hides mTvChat.
     */
    @Override
    public void setFriendNormalMsgNoChatLayout()
    {
        mHolder.mMessage = mMessage;
        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities("" + mMessage.getTimeStamp(), mContext, true));

        UserPhotoLoader mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        if (mUserPhotoLoader != null)
        {
            mUserPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
        }

        mHolder.mCivProfPic.setTag(mMessage);
        setName();
        settingLike();
    }

    @Override
    public void setMyNormalMsgLayoutWithLink()
    {
        setMyNormalMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    @Override
    public void setMyNormalMsgLayout()
    {
        // Attachment setters set hasAttachment before calling this, so their caption uses 0x2ff;
        // plain text gets 0xaff.
        int flag = (!hasAttachment) ? 0xaff : 0x2ff;
        settingChatAndDate(mMessage.getText(), flag);

        mHolder.mIvDlvStatus.setImageResource(ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));

        setBubbleHighlighted(true);
    }

    /**
     * Sets the date, delivery icon and likes, but no chat text.
     */
    @Override
    public void setMyNormalMsgNoChatLayout()
    {
        mHolder.mMessage = mMessage;

        mHolder.mTvDay.setText(AlbusUtils.getLastChatTimeActivities("" + mMessage.getTimeStamp(), mContext, true));
        mHolder.mIvDlvStatus.setImageResource(ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
        settingLike();
    }

    /**
     * Fills the no-chat base, then the contact card built from the "pin:name" text.
     */
    @Override
    public void setFriendContactLayout()
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        setContactLayoutForFriend();
    }

    @Override
    public void setMyContactLayout()
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        contactLayout();
    }

    /**
     * The data-file view is filled after the normal layout so setOnProgressCancel can replace the
     * date it set.
     */
    @Override
    public void setMyDataFileLayout()
    {
        hasAttachment = true;
        setMyNormalMsgLayout();
        setDataFile();
        setBubbleHighlighted(true);
    }


    /**
     * setQuoteLayout sets the chat text and date itself, so no normal-layout call comes first.
     */
    @Override
    public void setMyQuoteLayout()
    {
        hasAttachment = true;
        mHolder.mIvDlvStatus.setImageResource(ChatConvUtil.deliveryUpdate(mMessage.getDeliveryStatus(), mMessage.getType()));
        setQuoteLayout();
        setBubbleHighlighted(true);
    }

    @Override
    public void setFriendQuoteLayout()
    {
        hasAttachment = true;

        Log.d(TAG, "------------quote------------");
        UserPhotoLoader mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        if (mUserPhotoLoader != null)
        {
            mUserPhotoLoader.loadFriendPhoto(mMessage.getSender(), mHolder.mCivProfPic);
        }

        setBubbleHighlighted(false);
        setName();
        setQuoteLayout();
        mHolder.mCivProfPic.setTag(mMessage);
    }

    @Override
    public void setFriendContactMultipleLayout() {}
    @Override
    public void setMyContactMultipleLayout() {}
    @Override
    public void setFriendCallLayout() {}
    @Override
    public void setMyCallLayout() {}
    /**
     * An unread long message shows the short normal layout with a "show more" view. Otherwise the
     * full text is loaded into mTvChat by sequence, and the date and likes aren't set on this
     * path.
     */
    @Override
    public void setMyLongMsgLayout()
    {
        hasAttachment = true;
        Log.d(TAG, "setMyLongMsgLayout:" + mMessage.isLongMessageUnread() + " " + mMessage.getSequence());
        if(mMessage.isLongMessageUnread())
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
            ((ChatGroupConvActivity) mContext).getLongMessageWorker().loadMessage(String.valueOf(mHolder.mMessage.getSequence()), mHolder.mTvChat, true);
        }

        setBubbleHighlighted(true);

        // Both toggle views are tagged with the holder so a click can reach the message and its
        // text view.
        mHolder.mTvShowLongMsg.setTag(mHolder);
        mHolder.mTvLessLongMsg.setTag(mHolder);
    }

    /**
     * Unlike the user's version, both branches run setFriendNormalMsgLayout, so the name, photo,
     * date and likes are always set.
     */
    @Override
    public void setFriendLongMsgLayout()
    {
        Log.d(TAG, "setFriendLongMsgLayout:" + mMessage.isLongMessageUnread() + " " + mMessage.getSequence());
        if(mMessage.isLongMessageUnread())
        {
            setFriendNormalMsgLayout();
            mHolder.mTvShowLongMsg.setVisibility(View.VISIBLE);
            mHolder.mTvLessLongMsg.setVisibility(View.GONE);
        }
        else
        {
            mHolder.mMessage = mMessage;

            // The normal layout runs before the long-message load so the load's text replaces the
            // short text, not the other way round.
            setFriendNormalMsgLayout();

            mHolder.mTvShowLongMsg.setVisibility(View.GONE);
            mHolder.mTvLessLongMsg.setVisibility(View.VISIBLE);
            ((ChatGroupConvActivity) mContext).getLongMessageWorker().loadMessage(String.valueOf(mHolder.mMessage.getSequence()), mHolder.mTvChat, true);
        }

        setBubbleHighlighted(false);

        mHolder.mTvShowLongMsg.setTag(mHolder);
        mHolder.mTvLessLongMsg.setTag(mHolder);
    }
    @Override
    public void setWritingLayout(){}

    @Override
    public void setMyLongMsgLayoutWithLink()
    {
        hasAttachment = true;
        setMyLongMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    @Override
    public void setFriendLongMsgLayoutWithLink()
    {
        setFriendLongMsgLayout();
        mHolder.mRlLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) mContext).getThumbnailLoader());
        mHolder.mRlLinkPreview.setContent(mMessage.getLinkPreview());
    }

    /**
     * The voice view is tagged with the holder, message and player interface. Its interface is
     * then registered with the activity under the message sequence before the caption and progress
     * are set.
     */
    @Override
    public void setMyVoiceLayout(boolean isForward, UIIface.MediaPlayerInterface iface)
    {
        hasAttachment = true;
        setMyNormalMsgNoChatLayout();
        mHolder.mVoiceView.setVoiceTag(mHolder, mMessage, iface);
        ((ChatGroupConvActivity) mContext).setVoiceMPIfaces(mMessage.getSequence(), mHolder.mVoiceView.getVoiceIface());
        setVoiceLayout();
        setBubbleHighlighted(true);
    }

    @Override
    public void setFriendVoiceLayout(boolean isForward, UIIface.MediaPlayerInterface iface)
    {
        hasAttachment = true;
        setFriendNormalMsgNoChatLayout();
        mHolder.mVoiceView.setVoiceTag(mHolder, mMessage, iface);
        ((ChatGroupConvActivity) mContext).setVoiceMPIfaces(mMessage.getSequence(), mHolder.mVoiceView.getVoiceIface());
        setVoiceFriendLayout();
        setBubbleHighlighted(false);
    }

    /**
     * hasAttachment is set before setMyNormalMsgLayout so the caption uses the attachment flag,
     * then the video body is added.
     */
    @Override
    public void setMyVideoLayout(String groupId, boolean isForward, UIIface.MediaPlayerInterface iface)
    {
        hasAttachment = true;
        setMyNormalMsgLayout();
        setVideo(groupId, isForward, iface);
        setBubbleHighlighted(true);
    }

    @Override
    public void setFriendVideoLayout(String groupId, boolean isForward, UIIface.MediaPlayerInterface iface)
    {
        hasAttachment = true;
        setFriendNormalMsgLayout();
        setVideoForFriend(groupId, isForward, iface);
        setBubbleHighlighted(false);
    }

    /**
     * The user's picture uses the upload-progress view, and the friend's uses the download version
     * below.
     */
    @Override
    public void setMyPictureLayout(boolean isForward)
    {
        hasAttachment = true;
        setMyNormalMsgLayout();
        setPicture(isForward);
        setBubbleHighlighted(true);
    }

    @Override
    public void setFriendPictureLayout(boolean isForward)
    {
        hasAttachment = true;
        setFriendNormalMsgLayout();
        setPictureDownload();
        setBubbleHighlighted(false);
    }

    /**
     * Caption and file state come from setGroupDataFile, which may replace the text set by the
     * normal layout.
     */
    @Override
    public void setFriendDataFileLayout()
    {
        hasAttachment = true;
        setFriendNormalMsgLayout();
        setGroupDataFile();
        setBubbleHighlighted(false);
    }

    @Override
    public void setFriendInvitationLayout() {}

    @Override
    public void setChannelNewsLayout(String data) {}

    @Override
    public void setChannelAudioLayout(String data, UIIface.MediaPlayerInterface iface) {}

    @Override
    public void setChannelFileLayout(String data) {}

    @Override
    public void setChannelGeneralLayout(boolean isSender) {}

    @Override
    public void setChannelGeneralNoMsgLayout(boolean isSender) {}

    @Override
    public void setChannelPhotoLayout(String data) {}

    @Override
    public void setChannelQuoteLayout(String data) {}

    @Override
    public void setChannelVideoLayout(String groupId, boolean isForward, UIIface.MediaPlayerInterface iface) {}

    /**
     * Shows the user's picture with upload progress. With no usable path it returns and leaves the
     * picture view unchanged.
     */
    public void setPicture(boolean isForward)
    {
        Log.d(TAG, "onAttachMsg - image");
        String path = getImageThumbPath();
        if (path == null || path.isEmpty())
        {
            return;
        }
        mHolder.mPictureView.setPictureProgress(path, mMessage, isForward);
        setOnProgressCancel(path);
    }

    /**
     * For a received picture, the local image or thumbnail is shown. Otherwise a placeholder
     * thumbnail is shown along with the caption parsed from the data path.
     */
    public void setPictureDownload()
    {
        if (mMessage == null)
        {
            return;
        }
        boolean downloaded = mMessage.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal();
        boolean isDownloadPending = getPendingDownloadState();

        if (downloaded)
        {
            String path = getImageThumbPath();
            Log.d(TAG, ">>> setPictureDownload: path: " + path);
            if (path == null || path.isEmpty())
            {
                return;
            }
            mHolder.mPictureView.setGroupPictureLayout(isDownloadPending, mMessage, path);
        }
        else
        {
            Log.d(TAG, ">>> setPictureDownload: undisplayed: Image Attach: " + mMessage.getSlink());

            // The thumbnail is looked up in the pool directory by sequence first, then by slink
            // under the thumbnail directory; the second path is used without checking that it
            // exists.
            String thumbPath = CatfishPhotoStorage.mPoolThumbnailPath + mMessage.getSequence();
            File thumbFile = new File(thumbPath);
            if (!thumbFile.exists())
            {
                thumbPath = CatfishPhotoStorage.getThumbnailStorageDir(mContext) + "/" + mMessage.getSlink() + ".png";
            }

            mHolder.mPictureView.setGroupPictureLayout(isDownloadPending, mMessage, thumbPath);

            // Called only for messages not yet received, which is also the only case where
            // parseUndownloadedMessageCaption does anything.
            parseUndownloadedMessageCaption();
        }
    }

/**
 * Tag value for fizzlink containers; set by both fizzlink helpers so whoever reads the tag gets
 * the message and room with it.
 */
public static class FizzData
{
    public Message msg;
    public String roomname;
    /**
     * Final, so a tag keeps the layout it was created with, while the message and room name stay
     * public and reassignable.
     */
    final GroupConvLayout layout;

    public FizzData(GroupConvLayout layout, String roomname, Message msg)
    {
        this.layout = layout;
        this.roomname = roomname;
        this.msg = msg;
    }
}}
