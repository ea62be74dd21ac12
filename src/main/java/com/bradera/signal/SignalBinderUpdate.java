/*
 * Binds the single incoming-updates callback to a ClientInterface, and removes it only after bind
 * has set the bound flag.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement update routine that main chat
 * requires
 *
 */

public class SignalBinderUpdate extends SignalBinder{
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindUpdatesIncomingCallBack(clientInterface);
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        if(isBound()) {
            // The binder spells this method with a lower-case "unbind".
            b.unbindUpdatesIncomingCallBack(clientInterface);
        }
    }
}
