package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.launch;
import static com.dornebex.authentication.Screens.launcherIntent;
import static com.dornebex.authentication.Screens.registerByPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.Start;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.introduction.IntroductionActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start screens against the stand-in server: a new user goes from the launcher through the
 * introduction, registers by phone with the code the server printed, sets name and photo and lands
 * on the main screen; a registered user starts on the main screen; a wrong or empty code is refused.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegistrationByPhoneTest {

    private Application app;

    /** The stand-in server, and CatfishService served to the app's bindService as the system would. */
    @Before
    public void setUp() throws Exception {
        Screens.install();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void newUserRegistersByPhoneAndLandsOnTheMainScreen() throws Exception {
        Activity home = registerByPhone("81234567891", "Ayu");

        Start.screenshot(home, "5-main.png");
        home.findViewById(R.id.iv_action_profile).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Start.screenshot(home, "6-main-drawer.png");
        assertTrue(home instanceof AlbusMainActivity);
        assertNotNull(((AlbusMainActivity) home).getHomeFragment());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertNotNull(home.findViewById(R.id.navigation_view));
        assertTrue(CatfishPhotoStorage.getUserProfilePhotoFile(home).exists());
        // the set-profile page's photo, once uploaded, goes on to the friends
        Session.waitFor(() -> ShadowToast.showedToast("Sending your profile picture to your friends"));
    }

    /** By taps from the launcher to one main screen: its two tutorial cards in turn, and Back leaves no main screen. */
    @Test
    public void registrationByTapsEndsOnOneMainScreen() throws Exception {
        Finger.launch();
        Activity intro = Finger.top(IntroductionActivity.class);
        Finger.waitFor(() -> CatfishService.getCatfishPreferences().getInt("cfid_loginstate", 0) != 0);
        Finger.tap(intro.findViewById(R.id.button_get_started));
        Activity page = Finger.top(AuthenticationActivity.class);
        Finger.type((EditText) page.findViewById(R.id.editTextNo), "81234567897");
        Finger.tap(page.findViewById(R.id.buttoncontinue));
        page = next(page);
        String code = StandInServer.codeFor(page.getIntent().getStringExtra("id"));
        Finger.type((EditText) page.findViewById(R.id.edt_verification_code), code);
        Finger.tap(page.findViewById(R.id.btn_verify));
        page = next(page);
        Finger.type(Screens.firstEditText(page.findViewById(R.id.cet_reg_displayname)), "Citra");
        Finger.type(Screens.firstEditText(page.findViewById(R.id.cet_reg_username)), "@citra7897");
        Finger.tap(page.findViewById(R.id.ll_done));
        AlbusMainActivity main = Finger.top(AlbusMainActivity.class);
        Finger.waitFor(() -> Finger.texts().contains(main.getString(R.string.tutorial1_subtitle)));
        Finger.tap(main.getString(R.string.tutorial_got_it));
        Finger.waitFor(() -> Finger.texts().contains(main.getString(R.string.tutorial3_subtitle)));
        Finger.shot("main-tutorial-2.png");
        Finger.tap(main.getString(R.string.tutorial_got_it));
        assertTrue(Finger.top() == main);
        assertTrue(CatfishService.getCatfishPreferences().getBoolean("done_maintutorial", false));
        Finger.back();
        assertFalse(Finger.top() instanceof AlbusMainActivity);   // started once: no second one under it
    }

    /** The page the app brings over this one. */
    private static Activity next(Activity page) throws Exception {
        Finger.waitFor(() -> Finger.top() != page);
        return Finger.top();
    }

    @Test
    public void registeredUserStartsOnTheMainScreen() throws Exception {
        registerByPhone("81234567892", "Budi");
        Screens.forgetStarted();

        AlbusMainActivity again = (AlbusMainActivity) launch(launcherIntent());
        assertFalse(again.isFinishing());
        // No screen of the app opens on top of it (the system's permission request may).
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName()));
        }
        assertNotNull(again.getHomeFragment());
        assertEquals(3, ((TabLayout) again.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void smsWithTheCodeFillsItAndVerifies() throws Exception {
        Activity verify = Screens.toVerification("81234567896");
        String code = StandInServer.codeFor(verify.getIntent().getStringExtra("id"));
        SmsMessage.SubmitPdu sms = SmsMessage.getSubmitPdu(null, "+628100", "Bradera code " + code, false);
        byte[] pdu = new byte[sms.encodedMessage.length + 1];   // no service centre address
        System.arraycopy(sms.encodedMessage, 0, pdu, 1, sms.encodedMessage.length);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
        ShadowLooper.idleMainLooper();
        assertEquals(code, ((EditText) verify.findViewById(R.id.edt_verification_code)).getText().toString());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AuthenticationType.SET_PROFILE, Screens.waitForStarted(verify).getSerializableExtra("page"));
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() throws Exception {
        Activity verify = Screens.toVerification("81234567893");
        EditText code = (EditText) verify.findViewById(R.id.edt_verification_code);
        View button = verify.findViewById(R.id.btn_verify);

        code.setText("");
        assertFalse(button.isEnabled());

        String real = StandInServer.codeFor(verify.getIntent().getStringExtra("id"));
        Finger.type(code, real.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(button);
        Session.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        Start.screenshot(verify, "7-wrong-code.png");
        // the toast's own view, as the user reads it (AlbusUtils.setToastView pads the text with spaces)
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Wrong verification code", shown.getText().toString().trim());
        assertNull(Finger.top());   // nothing started over the page
        assertTrue(code.isEnabled());

        Finger.type(code, real);
        Finger.tap(button);
        assertEquals(AuthenticationType.SET_PROFILE, Finger.top(AuthenticationActivity.class).getIntent().getSerializableExtra("page"));
    }

    /** The introduction's second page, swiped to, is still the second page when the phone turns. */
    @Test
    public void introductionPageStaysWhenThePhoneTurns() throws Exception {
        Finger.launch();
        Activity intro = Finger.top(IntroductionActivity.class);
        View pager = intro.findViewById(R.id.view_pager);
        Finger.swipe(pager, -pager.getWidth() * 3 / 4);
        Activity turned = Finger.turn();
        Finger.shot("introduction-turned.png");
        Rect r = new Rect();
        assertTrue(Finger.texts().toString(), Finger.find(turned.getString(R.string.tutorial2_title)).getGlobalVisibleRect(r)
                && r.left >= 0 && r.right <= pager.getWidth());
    }
}
