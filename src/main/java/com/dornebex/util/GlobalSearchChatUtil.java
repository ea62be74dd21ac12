package com.dornebex.util;

import android.content.Context;

import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;
import com.dornebex.keys.CacheKeys;

/**
 * Builds the name, icons, preview text and visibility flags of a chat row in global search
 * results, as the chat list shows them.
 */
public class GlobalSearchChatUtil {

    /**
     * Cache key of the shown name, or null when the user has no id or status sequence yet.
     */
    public static String getNameKey(User pUser) {
        if (pUser.getId() != null && pUser.getStatusSequence() != 0) {
            return CacheKeys.namekey(pUser.getId(), pUser.getStatusSequence());
        }
        return null;
    }

    /**
     * A suggestion without a name is shown under the generic suggestion title.
     */
    public static String getChatName(User pUser, Context pContext) {
        if (pUser.isSuggestion() && pUser.getName().isEmpty()) {
            return pContext.getString(2131625004);
        }
        return pUser.getName();
    }

    public static int getBroadcastProfileIcon() {
        return 2131231090;
    }

    public static int getOfficialProfileIcon() {
        return 2131231107;
    }

    /**
     * The row's text while a call with this user goes on; null for a state with no text.
     */
    public static String getFizzcallActivity(BraderaCallState pState, Context pContext) {
        switch (pState) {
            case INCOMINGCALL:
                return pContext.getString(2131624571);
            case ONGOINGCALL:
                return pContext.getString(2131624758);
            case CALLING:
                return pContext.getString(2131624771);
            case WAITING:
                return pContext.getString(2131624343);
            default:
                return null;
        }
    }

    public static String getChatDay(User pUser, Context pContext) {
        return AlbusUtils.getLastTimeActivities(pUser.getLastChatActivity(), pContext);
    }

    /**
     * Icon of the delivery state of the last message, -1 when no icon applies.
     */
    public static int getStatusIcon(User pUser) {
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[pUser.getLastChatStatus()]) {
            case SENT:
            case BCASTSENT:
                return 2131232205;
            case BCASTRECEIVED:
            case DELIVERED:
                return 2131232189;
            case READ:
                return 2131232188;
            case BCASTFAIL:
            case DROP:
                return 2131232163;
            case BCASTQUEUE:
            case QUEUEING:
                return 2131232204;
            default:
                return -1;
        }
    }

    /**
     * Preview of the last message, with the "me" prefix on the own messages (those with a
     * delivery state); null when there is no last message.
     */
    public static String getChatMessage(User pUser, Context pContext) {
        Message message = pUser.getLastMessage();
        if (message == null) {
            return null;
        }
        String prefix = isHideStatusDelivery(pUser, false) ? "" : pContext.getString(2131623952) + ": ";
        switch (CatfishRESTAPI.MessageType.values()[message.getType()]) {
            case PING:
                return prefix + pContext.getString(2131624058);
            case STIKER_MESSAGE:
                return prefix + pContext.getString(2131624994);
            case DATASEND_WCOMMENT:
                switch (Utils.getFileTypeFromPath(message.getDataFilePath())) {
                    case 1:
                        return prefix + pContext.getString(2131624798);
                    case 2:
                        return prefix + pContext.getString(2131624862);
                    case 3:
                        return prefix + pContext.getString(2131624865);
                    default:
                        return prefix + pContext.getString(2131624465);
                }
            case QUOTE:
                if (QuoteUtils.isQuoteMessage(message.getText())) {
                    Quote quote = QuoteUtils.quoteJSONStringDecoder(message.getText(), pContext);
                    return quote == null ? "" : prefix + quote.getMyMessage() + " " + quote.getQuoteMessage();
                }
                return message.getText();
            case LONG_MESSAGE:
                return prefix + pContext.getString(2131624617);
            case VIDEO_STREAMING:
                return prefix + pContext.getString(2131624864);
            case SHARE_SLINK:
                return prefix + pContext.getString(2131624494);
            case PERSONCONTACT:
                return prefix + pContext.getString(2131624260);
            default:
                return prefix + message.getText();
        }
    }

    /**
     * The unread counter shows only when there are unread messages.
     */
    public static boolean isHideMessagesCount(User pUser) {
        return !(pUser.getHaveUnreadItem() > 0 && pUser.getUnreadCount() > 0);
    }

    /**
     * Unread messages or typing take the place of the draft mark.
     */
    public static boolean isHideDraftStatus(User pUser) {
        return pUser.getUnreadCount() > 0 || pUser.isTyping();
    }

    /**
     * The delivery state shows only for a state the own messages have, and not over a draft.
     */
    public static boolean isHideStatusDelivery(User pUser, boolean isHideDraftStatus) {
        if (getStatusIcon(pUser) <= 0) {
            return true;
        }
        return !pUser.getChatDraft().isEmpty() && !isHideDraftStatus;
    }
}
