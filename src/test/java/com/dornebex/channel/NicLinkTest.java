package com.dornebex.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.NicLinkActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Opening someone's profile from a link: a user link (as the own QR code holds it), tapped in another app, opens
 * NicLinkActivity over the running app (the device starts it: Finger.start); its NicProfileDialog looks the id up
 * and shows that user's name; the back key closes the profile and the link's screen with it. The invite link that the
 * drawer's Add friend page hands out, opened on another user's phone, shows the inviter, whose Add sends the request;
 * a channel's link, copied from its profile's about, opens that channel's profile.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NicLinkTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void userLinkShowsTheProfile() throws Exception {
        String[] other = StandInServer.register("+628170000302", "Rina Putri");
        Session s = new Session("+628170000301");
        Finger.launch();

        NicLinkActivity link = (NicLinkActivity) Finger.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://nic.messenger.example/" + other[0])).setClass(s.app, NicLinkActivity.class));
        Finger.waitFor(() -> Finger.texts().contains("Rina Putri"));
        Finger.shot("nic-link-profile.png");
        View profile = Finger.windows().get(Finger.windows().size() - 1);   // the back key goes to the dialog's window
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Finger.waitFor(link::isFinishing);
        assertTrue(link.isFinishing());
    }

    @Test
    public void inviteLinkOpensTheInviterAndARequestIsSent() throws Exception {
        Session inviter = new Session("+628170000311");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.add_friend));
        Finger.tap(main.getString(R.string.invite_friend));
        Intent chooser = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Matcher link = Pattern.compile("user\\.chatapp\\.example/\\S+").matcher(text);
        assertTrue(text, link.find() && link.group().endsWith("/" + inviter.me[0]));
        Finger.close();

        // the invited user's phone: the link tapped in a messenger
        Session invited = new Session("+628170000312");
        Finger.launch();
        open(link.group());
        Finger.waitFor(() -> Finger.texts().contains("User 0311"));
        Finger.shot("invite-link-profile.png");
        Finger.tap(Finger.top().getString(R.string.addfriend_btn_add));
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = invited.api.getMessagesWithRdcounter(invited.server, inviter.me[0], 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> invited.me[0].equalsIgnoreCase(m.senderpin)
                    && m.messagetype == CatfishRESTAPI.MessageType.REQUESTFRD);
        });
    }

    @Test
    public void channelLinkOpensTheChannel() throws Exception {
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000321");
        w.channel("+628170000322", "hikingnews", "Hiking News", "trails and weather");
        Finger.launch();
        Finger.tap("Explore");
        Finger.waitFor(() -> Finger.texts().contains("Hiking News"));
        Finger.tap("Hiking News");
        Finger.waitFor(() -> Finger.texts().contains("Subscribe"));
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.ibInfoChannelAbout));
        Finger.waitFor(() -> Finger.texts().contains("channel.chatapp.example/hikingnews"));
        Finger.shot("channel-about-link.png");
        Finger.tap("channel.chatapp.example/hikingnews");   // copies the link, to paste it in another app

        open(((ClipboardManager) s.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Finger.waitFor(() -> Finger.texts().contains("Hiking News") && Finger.texts().contains("Subscribe"));
        Finger.shot("channel-link-profile.png");
    }

    /** Another app (a browser, a messenger) opens the link: the system picks the activity by the manifest's filters. */
    private static Activity open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = Finger.top().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes " + link, app);
        return Finger.start(view.setClassName(app.activityInfo.packageName, app.activityInfo.name));
    }
}
