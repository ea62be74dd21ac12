package com.dornebex.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.base.FizzPlayer;
import com.bradera.channel.ChannelExecutor;
import com.bradera.service.SlinkFileInfoExecutor;
import com.dornebex.R;
import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Channels by taps from the main screen. The toolbar's Explore lists the channel server's channels; a tap on a
 * channel's row opens its profile (ChannelProfileDialog), whose Subscribe subscribes and opens the channel's
 * conversation with its posts (texts and a file); a tap on a post opens it in the viewer (the file's page beside it),
 * whose menu's Share forwards it to a friend; the conversation's channel item, Channel info, Unsubscribe unsubscribes. A
 * channel's id typed in the main screen's search opens its profile too. A file post's download button puts the file on
 * storage (its name, size and path from /fzstream). A song post plays in the viewer by its play button.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreScreenTest {

    @After
    public void tearDown() {
        if (FizzPlayer.hasInst()) FizzPlayer.getInst().stopNDestroyPlayer();
        Finger.close();
        Session.stop();
    }

    @Test
    public void channelIsBrowsedSubscribedReadAndUnsubscribed() throws Exception {
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000101");
        String news = w.channel("+628170000102", "dailynews", "Daily News", "news every day");
        long now = System.currentTimeMillis();
        w.post(news, now - 60000, "Bridge opens today");
        w.post(news, now - 30000, "Rain expected tomorrow");
        w.filePost(news, now - 20000, "timetable.pdf", "bridge timetable".getBytes(), ChannelExecutor.MsgChannelType.T_FILE);
        Finger.launch();
        com.bradera.Friend rina = new com.bradera.Friend(s, "+628170000104", "Rina Putri");

        Finger.tap("Explore");
        Finger.waitFor(() -> Finger.texts().contains("Daily News"));
        Finger.shot("explore.png");
        Finger.tap("Daily News");
        Finger.waitFor(() -> Finger.texts().contains("Subscribe"));
        Finger.shot("channel-profile.png");
        Finger.tap("Subscribe");
        Finger.waitFor(() -> w.subscribed(s.me[0], news));
        ChatGroupConvActivity chat = Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Bridge opens today") && Finger.texts().contains("Rain expected tomorrow")
                && Finger.texts().contains("timetable.pdf"));
        Finger.shot("channel-posts.png");
        android.view.View post = Finger.find("timetable.pdf");
        while (post.findViewById(R.id.ib_file_download) == null) post = (android.view.View) post.getParent();
        Finger.tap(post.findViewById(R.id.ib_file_download));
        java.io.File file = new java.io.File(SlinkFileInfoExecutor.mParentPath, "timetable.pdf");
        Finger.waitFor(() -> file.isFile() && new String(java.nio.file.Files.readAllBytes(file.toPath())).equals("bridge timetable"));
        Finger.shot("channel-file-downloaded.png");

        Finger.tap("Rain expected tomorrow");
        Finger.top(ChannelViewerActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Rain expected tomorrow"));
        Finger.shot("channel-viewer.png");
        Finger.tap("More options");
        Finger.shot("channel-viewer-menu.png");
        Finger.tap(chat.getString(R.string.share));
        Finger.shot("channel-share.png");
        android.view.View title = Finger.find(chat.getString(R.string.share));   // no empty row of the shared chooser layout above or below the title
        assertEquals(((android.view.View) title.getParent()).getPaddingTop(), title.getTop());
        assertEquals(title.getBottom(), Finger.find(chat.getString(R.string.chat_internal)).getTop());
        Finger.tap(chat.getString(R.string.chat_internal));
        Finger.top(com.dornebex.activity.SendsToActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Rina Putri"));
        android.view.View row = Finger.find("Rina Putri");
        while (row.findViewById(R.id.stfd_maxwidth_cbox) == null) row = (android.view.View) row.getParent();
        Finger.tap(row.findViewById(R.id.stfd_maxwidth_cbox));
        Finger.shot("channel-forward.png");
        Finger.tap("Send");
        Finger.waitFor(() -> forwarded(s, rina, "Rain expected tomorrow"));
        Finger.top(ChannelViewerActivity.class);
        Finger.back();

        Finger.tap(chat.getString(R.string.channel_info));   // the channel's photo in the bar
        Finger.tap(chat.getString(R.string.channel_info));   // the channel menu's first item
        Finger.waitFor(() -> Finger.texts().contains("Unsubscribe"));
        Finger.tap("Unsubscribe");
        Finger.waitFor(() -> !w.subscribed(s.me[0], news));
        Finger.waitFor(() -> !(Finger.top() instanceof ChatGroupConvActivity));
    }

    @Test
    public void typedChannelIdOpensItsProfile() throws Exception {
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000111");
        String sport = w.channel("+628170000112", "sporttoday", "Sport Today", "all the scores");
        Activity main = Finger.launch();

        Finger.tap(main.findViewById(R.id.action_search_main));
        Finger.type((EditText) main.findViewById(R.id.action_search_edittext), "sporttoday");
        Finger.tap(main.findViewById(R.id.rlRoot));
        Finger.waitFor(() -> Finger.texts().contains("Sport Today") && Finger.texts().contains("Subscribe"));
        Finger.shot("channel-by-id.png");
        Finger.tap("Subscribe");
        Finger.waitFor(() -> w.subscribed(s.me[0], sport));
    }

    /**
     * A song the channel posts, opened in the viewer from its row and played there twice (play, pause, play): the
     * viewer keeps one receiver of the player's broadcasts, and takes it along when the user leaves.
     */
    @Test
    public void songPlayedInTheViewerKeepsOneReceiver() throws Exception {
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000131");
        String radio = w.channel("+628170000132", "cityradio", "City Radio", "songs of the city");
        w.filePost(radio, System.currentTimeMillis() - 30000, "anthem.mp3", new byte[] { 1, 2, 3 }, ChannelExecutor.MsgChannelType.T_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Finger.launch();
        subscribeFromExplore("City Radio");
        Finger.waitFor(() -> Finger.texts().contains("Just now"));
        Finger.tap("Just now");
        ChannelViewerActivity viewer = Finger.top(ChannelViewerActivity.class);
        android.view.View play = viewer.findViewById(R.id.item_voice_chat_friend_play_bt);
        Finger.tap(play);
        Finger.waitFor(() -> FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying());
        Finger.tap(play);   // paused
        Finger.tap(play);   // and played again
        Finger.waitFor(() -> FizzPlayer.getInst().isPlayerPlaying() && !FizzPlayer.getInst().isPlayerPaused());
        Finger.shot("channel-song-playing.png");
        assertEquals(1, Host.receivers("com.bradera.intents.action.MEDIAPLAYER"));
        Finger.back();
        Finger.top(ChatGroupConvActivity.class);
        assertEquals(0, Host.receivers("com.bradera.intents.action.MEDIAPLAYER"));
    }

    /** The channel of this name subscribed from the toolbar's Explore, on its profile: its conversation opens. */
    private static void subscribeFromExplore(String name) throws Exception {
        Finger.tap("Explore");
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.tap(name);
        Finger.waitFor(() -> Finger.texts().contains("Subscribe"));
        Finger.tap("Subscribe");
        Finger.top(ChatGroupConvActivity.class);
    }

    /** Whether the friend's mailbox holds a message from the user that carries this text. */
    private static boolean forwarded(Session s, com.bradera.Friend friend, String text) {
        com.bradera.service.CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend.pin, 0);
        if (r.messages == null) return false;
        for (com.bradera.service.CatfishMessageObject m : r.messages) {
            if (s.me[0].equalsIgnoreCase(m.senderpin) && m.message != null && m.message.contains(text)) return true;
        }
        return false;
    }

    /** The phone turned while the viewer shows a post: the viewer comes back showing the same post. */
    @Test
    public void postStaysInTheViewerWhenThePhoneTurns() throws Exception {
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000121");
        String news = w.channel("+628170000122", "citynews", "City News", "news of the city");
        long now = System.currentTimeMillis();
        w.post(news, now - 60000, "Market opens early");
        w.post(news, now - 30000, "Road closed on Sunday");
        Finger.launch();
        subscribeFromExplore("City News");
        Finger.waitFor(() -> Finger.texts().contains("Road closed on Sunday"));
        Finger.tap("Road closed on Sunday");
        Finger.top(ChannelViewerActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Road closed on Sunday"));
        Finger.turn();
        Finger.waitFor(() -> Finger.texts().contains("Road closed on Sunday"));
        Finger.shot("channel-viewer-turned.png");
    }
}
