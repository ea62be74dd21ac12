package com.dornebex.mediaplayer;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bradera.BraderaTestRunner;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.FizzPlayer;
import com.bradera.service.CatfishService;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * The music player as a chat opens it for a fizzlink song (ChatConvInitialization.playFizzLink): the song the
 * device holds plays, pauses, resumes, and next skips to the chat's second song (the premium check for a song the
 * device lacks: ChatTapsTest.fizzlinkSongPlaysInTheMusicPlayerWithoutDownload).
 */
@RunWith(BraderaTestRunner.class)
public class MusicPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (FizzPlayer.hasInst()) FizzPlayer.getInst().stopNDestroyPlayer();
        Session.stop();
    }

    @Test
    public void songFromAChatPlaysPausesResumesAndSkips() throws Exception {
        StandInServer.start();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        open(song("first.mp3"), 11);
        MusicPlayerActivity player = open(song("second.mp3"), 12);   // the chat's next song joins the playlist
        waitFor(() -> playing(11));

        player.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(FizzPlayer.getInst().isPlayerPaused());
        player.findViewById(R.id.iv_play_pause).performClick();   // resumes the same song
        waitFor(() -> playing(11));

        player.findViewById(R.id.iv_next).performClick();
        waitFor(() -> playing(12));
    }

    /** A song file the device holds; its player learns it lasts three minutes. */
    private File song(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), new byte[] { 1, 2, 3 });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        return f;
    }

    /** The player with the extras a chat's fizzlink message gives it. */
    private MusicPlayerActivity open(File song, long sequence) {
        String peer = "peer";
        Intent intent = new Intent(app, MusicPlayerActivity.class).putExtra("fizzlink", "fl" + sequence)
                .putExtra("flpath", song.getAbsolutePath()).putExtra("flname", song.getName())
                .putExtra("idsequence", sequence).putExtra("sender", "Friend").putExtra("room", "Friend")
                .putExtra("room_id", CatfishService.getUserPIN() + ":" + peer);
        return Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
    }

    private static boolean playing(long sequence) {
        FizzPlayer p = FizzPlayer.getInst();
        return p.getCurrentPlayingSeq() == sequence && p.isPlayerPlaying() && !p.isPlayerPaused();
    }
}
