/*
 * Binds one callback, for contacts found by email, to a ClientInterface and unbinds it later. The
 * unbind happens only if bind has set the bound flag.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement for sync routine
 *
 */

public class SignalBinderSync  extends SignalBinder {
    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindFromContactEmail(clientInterface);
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        // Without a completed bind on this object, the unbind call is skipped.
        if(isBound()) {
            b.unBindFromContactEmail(clientInterface);
        }
    }
}
