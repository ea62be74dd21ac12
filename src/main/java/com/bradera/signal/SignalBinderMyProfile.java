/*
 * Registers the ten callbacks a profile screen uses with an ICatfishUIBinder and removes the same
 * ten on unBind. They cover status upload and download, new messages, friend profile updates,
 * status comments and responses, link uploads, incoming updates and incoming voice calls. As in
 * the other binders, the bound flag set by bind gates every unbind call.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement for callback routine that user's
 * profile requires
 *
 */

public class SignalBinderMyProfile extends SignalBinder {
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindUploadStatus(clientInterface);
        b.bindDownloadStatus(clientInterface);
        b.bindHasNewMessageCallBack(clientInterface);
        b.bindFriendProfileUpdate(clientInterface);
        b.bindCommentOnStatusCallback(clientInterface);
        b.bindResponseOnStatusCallback(clientInterface);
        b.bindResponseNetralOnStatusCallback(clientInterface);
        b.bindFizzlinkUploadCallBack(clientInterface);
        b.bindUpdatesIncomingCallBack(clientInterface);
        b.bindVoiceCallIncoming(clientInterface);
        // The flag is set only after every registration above has returned.
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        // Every unbind call is skipped unless bind has completed on this object.
        if(isBound()) {
            b.unBindUploadStatus(clientInterface);
            b.unBindDownloadStatus(clientInterface);
            b.unBindHasNewMessageCallBack(clientInterface);
            b.unBindFriendProfileUpdate(clientInterface);
            b.unBindCommentOnStatusCallback(clientInterface);
            b.unBindResponseOnStatusCallback(clientInterface);
            b.unBindResponseNetralOnStatusCallback(clientInterface);
            b.unBindFizzlinkUploadCallBack(clientInterface);
            // The binder spells this method with a lower-case "unbind", unlike the other calls in
            // this block.
            b.unbindUpdatesIncomingCallBack(clientInterface);
            b.unBindVoiceCallIncoming(clientInterface);
        }
    }
}
