/*
 * Binds the two registration callbacks, device ID and PIN registered and registration, to a
 * ClientInterface. unBind removes them only if bind has already set the bound flag.
 */
package com.bradera.signal;

import com.bradera.base.ClientInterface;
import com.bradera.service.ICatfishUIBinder;

/**
 * Class Implement for registration routine
 *
 */

public class SignalBinderRegistration  extends SignalBinder {

    @Override
    public void bind(ICatfishUIBinder b, ClientInterface clientInterface) {
        b.bindDeviceIdNPinRegisteredCallBack(clientInterface);
        b.bindRegistrationCallback(clientInterface);
        // The flag is raised only after both bind calls have returned.
        setBound(true);
    }

    @Override
    public void unBind(ICatfishUIBinder b, ClientInterface clientInterface) {
        if(isBound()) {
            b.unBindDeviceIdNPinRegisteredCallBack(clientInterface);
            b.unBindRegistrationCallback(clientInterface);
        }
    }
}
