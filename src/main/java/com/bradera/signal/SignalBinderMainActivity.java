/*
 * Registers the six callbacks the main screen depends on with an ICatfishUIBinder and removes the
 * same six on unBind. These cover device ID and PIN registration, registration, phone call state,
 * new friends and status comments.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement for callback routine that Main UI
 * requires
 *
 */

public class SignalBinderMainActivity extends SignalBinder {
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindDeviceIdNPinRegisteredCallBack(clientInterface);
        b.bindRegistrationCallback(clientInterface);
        b.bindPhoneCallStateListener(clientInterface);
        b.bindHasNewFriendCallback(clientInterface);
        b.bindNewFriendAddedCallback(clientInterface);
        b.bindCommentOnStatusCallback(clientInterface);
        // The flag is set only after all six registrations succeed, and unBind reads it below.
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        // If bind has not finished on this object, unBind makes no calls at all.
        if(isBound()) {
            b.unBindDeviceIdNPinRegisteredCallBack(clientInterface);
            b.unBindRegistrationCallback(clientInterface);
            b.unBindPhoneCallStateListener(clientInterface);
            b.unBindHasNewFriendCallback(clientInterface);
            b.unBindNewFriendAddedCallback(clientInterface);
            b.unBindCommentOnStatusCallback(clientInterface);
        }
    }
}
