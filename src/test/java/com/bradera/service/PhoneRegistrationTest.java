package com.bradera.service;

import android.content.Intent;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A phone number registered to the signed-in user's account by the service: the server then finds the account by
 * that number. No screen of this build asks for it, so the test starts at the service's own call
 * (CatfishUIBinder.registerPhoneNumber).
 */
@RunWith(BraderaTestRunner.class)
public class PhoneRegistrationTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void registeredPhoneFindsTheAccount() throws Exception {
        Session s = new Session("+628110000661").serve();
        String phone = "+628110000662";
        ICatfishUIBinder binder = (ICatfishUIBinder) CatfishService.getServiceInstance().onBind(new Intent("com.bradera.service.UISERVICE"));
        binder.registerPhoneNumber(new CatfishClientInterface(), phone, s.me[0]);
        Session.waitFor(() -> s.me[0].equals(s.api.getAccountInfoWithPhone(s.server, phone).userpin));
    }
}
