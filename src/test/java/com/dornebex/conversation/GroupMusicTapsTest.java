package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.base.FizzPlayer;
import com.bradera.media.StorageDir;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.mediaplayer.MusicPlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A group's songs in the music player as a user reaches them: the group made by taps, its chat opened from the
 * groups tab, a member (another phone played through CatfishRESTAPI) sharing songs as fizzlinks there, each opened
 * by a tap on its row. A song "on the phone" is a file in the group's audio folder, as a download leaves it.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GroupMusicTapsTest {
    private Session s;
    private Friend ann;
    private String key;

    @After
    public void tearDown() {
        if (FizzPlayer.hasInst()) FizzPlayer.getInst().stopNDestroyPlayer();
        Finger.close();
        Session.stop();
    }

    /** Two songs opened from the chat: Next plays the second at once, Previous the first. */
    @Test
    public void nextAndPreviousPlayTheGroupsSongs() throws Exception {
        openChat("+628124600001");
        long one = song("one.mp3", true), two = song("two.mp3", true);
        Finger.waitFor(() -> Finger.texts().contains("two.mp3"));
        tapSong("one.mp3");
        Finger.waitFor(() -> playing(one));
        Finger.back();
        tapSong("two.mp3");
        MusicPlayerActivity player = Finger.top(MusicPlayerActivity.class);
        Finger.shot("group-songs-player.png");
        Finger.tap(player.findViewById(R.id.iv_next));
        assertTrue(playing(two));
        Finger.tap(player.findViewById(R.id.iv_prev));
        assertTrue(playing(one));
    }

    /**
     * A song not on the phone, opened after one that is, joins the playlist; Next makes it the current track (it
     * streams), and the player opened on it hides the download for a user who hasn't paid (the premium check).
     */
    @Test
    public void songNotOnThePhoneBecomesTheCurrentTrack() throws Exception {
        openChat("+628124600011");
        long one = song("one.mp3", true), far = song("far.mp3", false);
        Finger.waitFor(() -> Finger.texts().contains("far.mp3"));
        tapSong("one.mp3");
        Finger.waitFor(() -> playing(one));
        Finger.back();
        tapSong("far.mp3");
        MusicPlayerActivity player = Finger.top(MusicPlayerActivity.class);
        assertEquals(2, FizzPlayer.getInst().getPlaylist().size());
        Finger.tap(player.findViewById(R.id.iv_next));
        assertTrue(playing(far) && FizzPlayer.getInst().isPlayerStreaming());
        Finger.back();
        tapSong("far.mp3");
        player = Finger.top(MusicPlayerActivity.class);
        Finger.shot("group-song-streaming.png");
        MusicPlayerActivity shown = player;
        Finger.waitFor(() -> shown.findViewById(R.id.ib_download).getVisibility() == View.GONE);
        assertFalse(new File(StorageDir.getGroupChatDir(4) + "far.mp3").exists());
    }

    /** The user made a group with Ann by taps and opened its chat from the groups tab. */
    private void openChat(String myPhone) throws Exception {
        s = new Session(myPhone);
        Finger.launch();
        ann = new Friend(s, myPhone.substring(0, myPhone.length() - 1) + "9", "Ann Lee");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // each test's own group name: the groups tab can still list the group an earlier test made
        String group = "Hikers " + myPhone.substring(myPhone.length() - 2);
        GroupTaps.create(group, "Ann Lee");
        key = GroupTaps.key(GroupTaps.openChat(group));
    }

    /** Ann shares a song in the group as her app shares a fizzlink there (SHARE_SLINK_AT_POOL); its sequence. */
    private long song(String name, boolean onThePhone) throws Exception {
        if (onThePhone) Files.write(new File(StorageDir.getGroupChatDir(4) + name).toPath(), new byte[] { 1, 2, 3 });
        String link = Long.toString(Math.abs(name.hashCode()), 36) + "Xy";
        String text = new JSONObject().put("slink", "bradera://fl.bradera.com/" + link).put("message", "listen")
                .put("filename", name).put("filesize", "3 MB").put("filepath", "/storage/emulated/0/Music/" + name)
                .put("timestamp", "1700000000000").put("simplelink", link).toString();
        long seq = CatfishRESTAPI.uniqueMonotonicSequence();
        assertTrue(s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, key.split(":")[0], Long.parseLong(key.split(":")[1]),
                CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal(), text, seq).hasSuccess());
        return seq;
    }

    /** Taps the fizzlink card of the song's row in the open chat. */
    private static void tapSong(String name) throws Exception {
        View card = Finger.find(name);
        while (card.getId() != R.id.ll_fizz_container) card = (View) card.getParent();
        Finger.tap(card);
    }

    private static boolean playing(long sequence) {
        FizzPlayer p = FizzPlayer.getInst();
        return p.getCurrentPlayingSeq() == sequence && p.isPlayerPlaying() && !p.isPlayerPaused();
    }
}
