/*
 * Builds the preview text and delivery-status indicators for a group row in search results, using
 * the Group's last message and last delivery status. getChatMessage first picks a sender prefix.
 * It then chooses between a localized placeholder and the raw text by message type, and hands
 * file-like messages to setTvChatText, which maps a file type code to a label. After that, a
 * failed delivery status replaces the preview, and a general-purpose group message replaces it
 * again with its bare text. getStatusIcon and isHideStatus read the same status index and treat
 * the same six statuses as showing an icon.
 */
package com.dornebex.util;

import android.content.Context;

import com.bradera.model.FileMetaInfo;
import com.bradera.model.Group;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;
import com.dornebex.R;

public class GlobalSearchGroupUtil {
    private static final String TAG = GlobalSearchGroupUtil.class.getSimpleName();

    /**
     * get Chat Message with Group Object
     */
    public static String getChatMessage(Group pGroup, Context pContext){
        // Starts empty, so a group with no last message yields "" unless the delivery status later
        // marks it as failed.
        String mChat = "";

        Message lastMessage = pGroup.getLastMessage();
        String mPrefix = "";
        if(lastMessage != null){
            if(lastMessage.getSender().getId() != null){
                // The prefix is the localized "me" text when the sender id equals the current
                // user's PIN, otherwise the sender's name if it has one. A null sender id leaves
                // the prefix empty.
                if(lastMessage.getSender().getId().equals(CatfishService.getUserPIN()))
                    mPrefix = pContext.getString(R.string.user_text_me) + ": ";
                else if(lastMessage.getSender().getName() != null)
                    mPrefix = lastMessage.getSender().getName() + ": ";
            }
            Log.d(TAG, "~~~ Message Type ~~~ " + lastMessage.getType() + " " + lastMessage.getText());
            // Types are compared by enum ordinal, so getType() must hold a MessageType ordinal.
            if (lastMessage.getType() == CatfishRESTAPI.MessageType.PERSONCONTACT.ordinal()) {
                mChat = mPrefix + pContext.getString(R.string.contactsharelinktext);
            } else if (lastMessage.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal() || lastMessage.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()) {
                mChat = mPrefix + pContext.getString(R.string.chat_preforrmatter_message_too_long_to_be_displayed);
            } else if(lastMessage.getType()== CatfishRESTAPI.MessageType.QUOTE.ordinal()){
                // Quote text that is not recognized as quote JSON is shown raw. If decoding
                // returns null, mChat stays "".
                if(QuoteUtils.isQuoteMessage(lastMessage.getText())){
                    Quote decodeQuote = QuoteUtils.quoteJSONStringDecoder(lastMessage.getText(),pContext);
                    if(decodeQuote != null){
                        // The preview joins the user's own reply and the quoted text with one
                        // space.
                        String tempChat = decodeQuote.getMyMessage() + " " + decodeQuote.getQuoteMessage();
                        mChat = mPrefix + tempChat;
                    }
                }else mChat = mPrefix + lastMessage.getText();
            } else if (lastMessage.getType() == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL.ordinal()) {
                mChat =  mPrefix + pContext.getString(R.string.icon_messageadapt_stiker);
            } else if (lastMessage.getType() == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal()) {
                mChat =  mPrefix + pContext.getString(R.string.link);
            } else if (lastMessage.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal() || lastMessage.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO.ordinal()) {
                Log.d(TAG,lastMessage.getText());
                String filePath;
                String fileName;
                String strSplitter = "::";
                // Text that parses as file metadata gives the file name directly.
                if (FileMetaInfo.isFileMetaInfoValid(lastMessage.getText())) {
                    filePath = lastMessage.getText();
                    FileMetaInfo fileInfo = FileMetaInfo.metaInfoBuilder(filePath);
                    fileName = fileInfo.getFileName();
                    mChat = setTvChatText(fileName, mPrefix, pContext);
                } else {
                    // Otherwise the text is read as a colon-separated string, split on "::" first
                    // and then on ":".
                    if(lastMessage.getText().split(strSplitter).length > 1 || lastMessage.getText().split(":").length > 1){
                        // For example, "a:photo.jpg::x" splits on "::" into "a:photo.jpg", whose
                        // second ":" piece "photo.jpg" is used, and a first piece with no ":" is
                        // used whole. With only single colons, as in "x:clip.mp4", element 1
                        // ("clip.mp4") is taken.
                        if(lastMessage.getText().split(strSplitter).length > 1)
                            fileName = lastMessage.getText().split(strSplitter)[0].split(":")[lastMessage.getText().split(strSplitter)[0].split(":").length > 1 ? 1 : 0];
                        else
                            fileName = lastMessage.getText().split(":")[1];
                        // Text containing "topic_image" gets the fixed topic-image title with no
                        // sender prefix.
                        if(!lastMessage.getText().contains("topic_image")){
                            mChat = setTvChatText(fileName, mPrefix, pContext);
                        }else{
                            mChat = pContext.getString(R.string.title_topic_image);
                        }
                    }else{
                        // Text with no separators is tried again as file metadata, and is
                        // otherwise shown raw after the prefix.
                        filePath = lastMessage.getText();
                        if (FileMetaInfo.isFileMetaInfoValid(filePath)) {
                            FileMetaInfo fileInfo = FileMetaInfo.metaInfoBuilder(filePath);
                            fileName = fileInfo.getFileName();
                            mChat = setTvChatText(fileName, mPrefix, pContext);
                        } else {
                            mChat =  mPrefix + lastMessage.getText();
                        }
                    }
                }
            } else {
                // All other types follow the same topic_image rule as above; otherwise the raw
                // text is shown after the prefix.
                if(lastMessage.getText().contains("topic_image")){
                    mChat = pContext.getString(R.string.title_topic_image);
                }else{
                    mChat =  mPrefix + lastMessage.getText();
                }
            }
        }

        // values()[index] throws ArrayIndexOutOfBoundsException if the stored status is not a
        // valid ordinal. DROP and BCASTFAIL replace any preview built above but keep the sender
        // prefix.
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[pGroup.getLastDeliveryStatus()]) {
            case DROP:
            case BCASTFAIL:
                Log.d(TAG, "--message delivery status-- fail/cancel");
                mChat = mPrefix + pContext.getString(R.string.text_failed_to_send);
                break;
        }

        if (lastMessage != null) {
            // Runs last, so a general-purpose group message shows its bare text with no prefix,
            // even over the failure text.
            switch (CatfishRESTAPI.MessageType.values()[lastMessage.getType()]) {
                case GROUP_GENERAL_PURPOSE_MESSAGE:
                    mChat = lastMessage.getText();
                    break;
            }
        }
        return mChat;
    }

    /**
     * get Status Icon with Group object, -1 when no icon applies
     */
    public static int getStatusIcon(Group pGroup){
        // -1 means no icon; any status other than the six listed keeps it.
        int mStatusIcon = -1;

        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[pGroup.getLastDeliveryStatus()]) {
            case QUEUEING:
            case BCASTQUEUE:
                Log.d(TAG, "--message delivery status-- sending");
                mStatusIcon = R.drawable.ic_wait;
                break;
            case SENT:
            case BCASTSENT:
                Log.d(TAG, "--message delivery status-- sent");
                mStatusIcon = R.drawable.ic_send;
                break;
            case DROP:
            case BCASTFAIL:
                Log.d(TAG, "--message delivery status-- fail/cancel");
                mStatusIcon = R.drawable.ic_cancel;
                break;
        }

        return mStatusIcon;
    }

    /**
     * determine to hide the draft status when the group has unread messages.
     */
    public static boolean isHideDraftStatus(Group pGroup){
        // True only when both the unread count and the total message count are positive; zero in
        // either gives false.
        if(pGroup.getUnreadMessagescount() > 0 && pGroup.getMessagesCount() > 0){
            return true;
        }else
            return false;
    }

    /**
     * determine to hide status when there's no delivery status to show or there's a draft
     */
    public static boolean isHideStatus(Group pGroup,boolean isForInvite){
        // Hidden by default; only the six statuses that getStatusIcon maps to an icon make it
        // visible.
        boolean mIsHideStatus = true;
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[pGroup.getLastDeliveryStatus()]) {
            case QUEUEING:
            case BCASTQUEUE:
            case SENT:
            case BCASTSENT:
            case DROP:
            case BCASTFAIL:
                mIsHideStatus = false;
                break;
        }

        // A non-empty draft hides the status even when one exists, except in invite mode, where
        // the computed value stands.
        if(!pGroup.getGroupChatDraft().isEmpty() && !isForInvite){
            mIsHideStatus = true;
        }

        return mIsHideStatus;
    }

    /**
     * pick the default chat preview text for the file type.
     */
    private static String setTvChatText(String fileName, String mPrefix, Context pContext) {
        String mChatDefaultText = "";
        // Codes 1, 2, 3 and 6 each select their own string resource, prefixed like the other
        // previews. Any other code falls back to the generic text_file string.
        switch (Utils.getFileTypeFromPath(fileName)) {
            case 1:
                mChatDefaultText =  mPrefix + pContext.getString(R.string.icon_messageadapt_foto);
                break;
            case 2:
                mChatDefaultText =  mPrefix + pContext.getString(R.string.icon_messageadapt_video);
                break;
            case 3:
                mChatDefaultText =  mPrefix + pContext.getString(R.string.icon_messageadapt_suara);
                break;
            case 6:
                mChatDefaultText =  mPrefix + pContext.getString(2131625137);
                break;
            default:
                mChatDefaultText =  mPrefix + pContext.getString(R.string.text_file);
                break;
        }
        return mChatDefaultText;
    }
}
