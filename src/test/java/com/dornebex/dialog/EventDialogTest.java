package com.dornebex.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * An event the server holds (EventDialogManager's global event, with its picture stored by its publisher) pops up on
 * the main screen: the first check of a start looks for the app-update event, the next, when the user comes back to
 * the main screen, for the global event; its dialog shows the event's title and text.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventDialogTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void serversEventShowsOnTheMainScreen() throws Exception {
        showEvent("+628110000701", "+628110000709");
        Finger.shot("event-dialog.png");
        assertTrue(Finger.texts().contains("New stickers for the holy month"));
    }

    /** The phone turned while the event is shown: the main screen comes back, and no dialog without its event. */
    @Test
    public void phoneTurnedWhileTheEventIsShown() throws Exception {
        showEvent("+628110000702", "+628110000708");
        Activity main = Finger.turn();
        Finger.shot("event-dialog-turned.png");
        List<View> windows = Finger.windows();
        assertSame(main.getWindow().getDecorView(), windows.get(windows.size() - 1));
    }

    /** The server's event stored by its publisher, the app started, and the event's dialog on the main screen. */
    private void showEvent(String phone, String publisherPhone) throws Exception {
        Session s = new Session(phone);
        String publisher = StandInServer.register(publisherPhone)[0];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffc107);   // a solid picture, so that the PNG shows it
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        long oq = CatfishRESTAPI.uniqueMonotonicSequence();
        assertTrue(s.api.uploadDataChunk(s.host(), publisher, oq, picture.length, 0, picture.length, picture).hasSuccess());
        assertTrue(s.api.setDsName(s.host(), publisher, publisher, oq, "event.png", Utils.getFileTypeFromPath("event.png"), "").hasSuccess());
        String slink = s.api.getSlink(s.host(), publisher, publisher, oq).slink;
        String event = new JSONObject().put("event_id", "ev-ramadan").put("event_title", "Ramadan stickers")
                .put("event_description", "New stickers for the holy month").put("event_footer", "Bradera team")
                .put("event_version", "1.en").put("event_slink", slink).put("event_dialog_color", "#5c6bc0")
                .put("event_dialog_closable", 1).put("event_use_close_button", 1).put("event_dialog_button", "See them").toString();
        assertTrue(s.api.storageInsertData(CatfishRESTAPI.STORAGE_API_VERSION + CatfishRESTAPI.STORAGE_PROFILE + CatfishRESTAPI.STORAGE_INSERTDATA,
                s.server, "NICEVENT01", event, "event_global_event", "global_event_ch1.en").hasSuccess());

        Finger.launch();
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("event_update_ps")));
        Finger.tap("Explore");   // a page, and back to the main screen
        Finger.back();
        Finger.waitFor(() -> Finger.texts().contains("Ramadan stickers"));
    }
}
