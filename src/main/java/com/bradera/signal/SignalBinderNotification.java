/*
 * Registers six notification-related callbacks with an ICatfishUIBinder and removes them on
 * unBind. They cover new conference topics, status comments and responses, new phone contacts,
 * declined invitations and friends' status comments. The bound flag set at the end of bind
 * controls whether unBind makes any calls.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement for notification routine
 *
 */

public class SignalBinderNotification extends SignalBinder{
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindHasNewTopicConverenceCallBack(clientInterface);
        b.bindCommentOnStatusCallback(clientInterface);
        b.bindResponseOnStatusCallback(clientInterface);
        b.bindHasNewPhoneContactCallback(clientInterface);
        b.bindHasDeclineInvitationCallback(clientInterface);
        b.bindFriendHasStatusCommentCallBack(clientInterface);
        // The flag is set only after all six registrations return.
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        // Skips all six unbind calls unless bind has completed on this object.
        if(isBound()) {
            b.unBindHasNewTopicConverenceCallBack(clientInterface);
            b.unBindCommentOnStatusCallback(clientInterface);
            b.unBindResponseOnStatusCallback(clientInterface);
            b.unBindHasNewPhoneContactCallback(clientInterface);
            b.unBindHasDeclineInvitationCallback(clientInterface);
            b.unBindFriendHasStatusCommentCallBack(clientInterface);
        }
    }
}
