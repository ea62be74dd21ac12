package com.dornebex.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.ExploreActivity;
import com.dornebex.dialog.ChannelProfileDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browsing channels (ExploreActivity): the channel server's channels are listed, the subscribed one under its
 * own header; a tap on another channel's row opens its profile (ChannelProfileDialog), whose subscribe button
 * subscribes; a tap on the subscribed channel's photo opens its profile, whose unsubscribe button unsubscribes.
 */
@RunWith(BraderaTestRunner.class)
public class ExploreScreenTest {
    private ChannelWorld w;
    private ActivityController<ExploreActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void channelIsSubscribedAndUnsubscribed() throws Exception {
        w = new ChannelWorld();
        String[] me = StandInServer.register("+628170000101");
        String news = w.channel("+628170000102", "dailynews", "Daily News", "news every day");
        String sport = w.channel("+628170000103", "sporttoday", "Sport Today", "all the scores");
        assertTrue(w.api.channelSubscribe(w.server(), me[0], news).hasSuccess());
        new Session(me).serve();

        screen = Robolectric.buildActivity(ExploreActivity.class).setup();
        ExploreActivity a = screen.get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_explore);
        Session.waitFor(() -> ChannelWorld.row(list, R.id.tv_call_name, "Sport Today") != null
                && ChannelWorld.row(list, R.id.tv_call_name, "Daily News") != null);

        ChannelWorld.row(list, R.id.tv_call_name, "Sport Today").findViewById(R.id.li_call_child).performClick();
        View subscribe = button(a, R.id.btnSubscribe);
        subscribe.performClick();
        Session.waitFor(() -> w.subscribed(me[0], sport));

        Session.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CHANNEL") == null);
        ChannelWorld.row(list, R.id.tv_call_name, "Daily News").findViewById(R.id.riv_call_icon).performClick();
        button(a, R.id.btnUnSubscribe).performClick();
        Session.waitFor(() -> !w.subscribed(me[0], news));
        assertTrue(w.subscribed(me[0], sport));
    }

    /** The shown profile dialog's button, once the profile and the membership have come. */
    private static View button(ExploreActivity a, int id) throws Exception {
        ShadowLooper.idleMainLooper();
        ChannelProfileDialog dialog = (ChannelProfileDialog) a.getSupportFragmentManager().findFragmentByTag("CHANNEL");
        assertNotNull(dialog);
        Session.waitFor(() -> dialog.getView() != null && dialog.getView().findViewById(id).getVisibility() == View.VISIBLE);
        return dialog.getView().findViewById(id);
    }
}
