/*
 * Registers the ten service callbacks a group chat client needs by passing one ClientInterface to
 * ten bind calls on an ICatfishUIBinder, and removes the same ten through the matching unbind
 * calls. The inherited bound flag links the two methods: bind sets it at its end and unBind does
 * nothing unless it is set, so bind has to run first.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement the subroutine to bind to callback method
 * that group chat requires
 *
 */

public class SignalBinderGroup extends SignalBinder {
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindUploadPool(clientInterface);
        b.bindDownloadPool(clientInterface);
        b.bindDownloadFizzlink(clientInterface);
        b.bindPoolDataFileReceivedCallback(clientInterface);
        b.bindHasNewMessageConverenceCallBack(clientInterface);
        b.bindDeletedTopicConverenceCallBack(clientInterface);
        b.bindResponsePoolCallBack(clientInterface);
        b.bindHasGroupDeleteCallBack(clientInterface);
        b.bindUpdatedTopicMemberCallBack(clientInterface);
        b.bindHasNewTopicConverenceCallBack(clientInterface);

        // Reached only after all ten bind calls return; if one of them throws, the flag keeps its
        // previous value.
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        // When bind has never completed on this object, none of the ten unbind calls reach the
        // binder.
        if(isBound()) {
            b.unBindUploadPool(clientInterface);
            b.unBindDownloadPool(clientInterface);
            b.unBindDownloadFizzlink(clientInterface);
            b.unBindPoolDataFileReceivedCallback(clientInterface);
            b.unBindHasNewMessageConverenceCallBack(clientInterface);
            b.unBindDeletedTopicConverenceCallBack(clientInterface);
            b.unBindResponsePoolCallBack(clientInterface);
            b.unBindHasGroupDeleteCallBack(clientInterface);
            b.unBindUpdatedTopicMemberCallBack(clientInterface);
            b.unBindHasNewTopicConverenceCallBack(clientInterface);
        }
    }
}
