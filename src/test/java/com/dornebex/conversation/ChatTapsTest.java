package com.dornebex.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.base.FizzPlayer;
import com.bradera.media.StorageDir;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.activity.SlideImageViewerActivity;
import com.dornebex.browser.InAppBrowserActivity;
import com.dornebex.gallery.FullScreenPictureActivity;
import com.dornebex.mediaplayer.MusicPlayerActivity;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1:1 chat as a user reaches it: from the main screen, a friend's message lists the chat on the chats tab and a tap
 * on its row opens it; the friend is another phone played through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatTapsTest {
    private Session s;

    @After
    public void tearDown() {
        if (FizzPlayer.hasInst()) FizzPlayer.getInst().stopNDestroyPlayer();
        Finger.close();
        Session.stop();
    }

    /** Attach, Contact: Send does nothing until a friend is ticked; the two ticked friends go to the chat's friend as one card. */
    @Test
    public void contactCardSendsTheTickedFriends() throws Exception {
        Friend budi = openChat("+628124100011", "+628124100012", "Budi");
        Friend ani = new Friend(s, "+628124100013", "Ani");
        Friend cici = new Friend(s, "+628124100014", "Cici");
        Finger.tap(Finger.top().findViewById(R.id.ib_attach));
        Finger.tap("Contact");
        Finger.top(CustomActionBarPageActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Cici"));
        Finger.tap("Send");
        assertTrue(Finger.top() instanceof CustomActionBarPageActivity);
        tick("Ani");
        tick("Cici");
        Finger.shot("contact-card-picker.png");
        Finger.tap("Send");
        Finger.top(ChatGroupConvActivity.class);
        CatfishMessageObject[] card = new CatfishMessageObject[1];
        Finger.waitFor(() -> (card[0] = received(budi.pin, CatfishRESTAPI.MessageType.PERSONCONTACT)) != null);
        JSONArray contacts = new JSONObject(card[0].message).getJSONArray("contacts");
        assertEquals(2, contacts.length());
        assertFalse(card[0].message.contains(budi.pin));
        assertTrue(card[0].message.contains(ani.pin) && card[0].message.contains(cici.pin));
        assertEquals(1, s.api.getMessagesWithRdcounter(s.host(), budi.pin, 0).messages.stream()
                .filter(m -> m.messagetype == CatfishRESTAPI.MessageType.PERSONCONTACT).count());
    }

    /**
     * A link typed into the field shows its page's preview above the bar and the sent message keeps it; a friend's link
     * shows its preview once the chat is opened again; a tap on it opens the page in the browser, whose share sends the
     * link on to the friend picker. The pages are served on this machine.
     */
    @Test
    public void linksShowTheirPreview() throws Exception {
        AtomicInteger fetched = new AtomicInteger();
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 8097), 0);
        web.createContext("/", x -> {
            String title = x.getRequestURI().getPath().contains("banjir") ? "Banjir di Kemang" : "Pasar Baru dibuka";
            byte[] page = ("<html><head><title>" + title + "</title><meta property=\"og:description\" content=\"Berita hari ini\">"
                    + "</head><body>berita</body></html>").getBytes("UTF-8");
            fetched.incrementAndGet();
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        web.start();
        try {
            Friend budi = openChat("+628124100021", "+628124100022", "Budi");
            String text = "Ini beritanya http://127.0.0.1:8097/banjir.html";
            Finger.type((EditText) Finger.top().findViewById(R.id.et_message), text);
            Finger.waitFor(() -> Finger.texts().contains("Banjir di Kemang"));
            Finger.shot("link-preview-typed.png");
            Finger.tap(Finger.top().findViewById(R.id.ib_send_msg));
            Finger.waitFor(() -> s.mailboxHas(budi.pin, s.me[0], text));
            String link = "Lihat http://127.0.0.1:8097/pasar.html";
            budi.text(link);
            Finger.waitFor(() -> fetched.get() >= 2);
            Finger.back();
            Finger.tap("Budi");
            Finger.top(ChatGroupConvActivity.class);
            Finger.waitFor(() -> Finger.texts().contains("Banjir di Kemang") && Finger.texts().contains("Pasar Baru dibuka"));
            Finger.shot("link-preview-chat.png");
            Finger.tap("Pasar Baru dibuka");
            Finger.tap(Finger.top(InAppBrowserActivity.class).findViewById(R.id.share));
            Finger.shot("browser-share.png");
            Finger.tap(Finger.top().getString(R.string.send_to_bradera));
            assertEquals("http://127.0.0.1:8097/pasar.html", Finger.top(SendsToActivity.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            web.stop(0);
        }
    }

    /**
     * A friend's photo with a caption, as the app's own photo send builds it ("tipe":"image"), the chat's first row with
     * a file after it: one row with the caption and a download mark; a tap on the mark brings the friend's picture into
     * that row and adds none; a tap on it opens the viewer, whose Save writes it to the phone's gallery.
     */
    @Test
    public void friendsPhotoIsDownloadedIntoItsRowOpenedAndSaved() throws Exception {
        s = new Session("+628124100031");
        Finger.launch();
        Friend wayan = new Friend(s, "+628124100032", "Wayan");   // a name of its own: the class's tests share the database
        byte[] photo = redJpeg();
        wayan.file("pantai_kuta.jpg", photo, "image", "Sunset di Kuta");
        wayan.file("laporan.pdf", "%PDF-1.4 laporan".getBytes("UTF-8"), "data", "ini laporannya");
        Finger.waitFor(() -> Finger.texts().contains("Wayan"));
        Finger.tap("Wayan");
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().containsAll(Arrays.asList("Sunset di Kuta", "laporan.pdf")) && shown(R.id.ll_pic_download) != null);
        assertFalse(Finger.texts().toString(), Finger.texts().stream().anyMatch(t -> t.contains("slink")));
        int rows = rows();
        Finger.shot("photo-received.png");
        Finger.tap(shown(R.id.ll_pic_download));
        File got = new File(StorageDir.getPrivateChatDir(0), "pantai_kuta.jpg");
        Finger.waitFor(() -> shown(R.id.ll_pic_download) == null && got.isFile() && got.length() == photo.length
                && showsRed(shown(R.id.iv_picture)));
        Finger.shot("photo-downloaded.png");
        assertArrayEquals(photo, Files.readAllBytes(got.toPath()));
        assertEquals(rows, rows());
        assertEquals(1, Finger.texts().stream().filter("Sunset di Kuta"::equals).count());
        Finger.tap(shown(R.id.iv_picture));
        Finger.top(ProfilesImageViewerActivity.class);
        Finger.tap("More options");
        Finger.shot("photo-viewer-menu.png");
        Finger.tap("Save");
        File[] saved = new File(StorageDir.getMediaDir(9)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(photo, Files.readAllBytes(saved[0].toPath()));
    }

    /** The phone turned while the viewer shows a friend's photo's details: the viewer comes back, and no dialog without its details. */
    @Test
    public void phoneTurnedWhileThePhotosDetailsAreShown() throws Exception {
        // a name of its own: the class's tests share the database
        downloadedPhoto("+628124100091", "+628124100092", "Kadek", "danau_batur.jpg", "Danau Batur");
        Finger.tap(shown(R.id.iv_picture));
        Finger.top(ProfilesImageViewerActivity.class);
        Finger.tap("More options");
        Finger.tap("Details");
        // the details are read off the UI thread (the geocoder asks the network) and shown when done
        Finger.waitFor(() -> Finger.texts().stream().anyMatch(t -> t.startsWith("Name: danau_batur.jpg")));
        Finger.shot("photo-details.png");
        Activity viewer = Finger.turn();
        Finger.shot("photo-details-turned.png");
        assertSame(viewer.getWindow().getDecorView(), Finger.windows().get(Finger.windows().size() - 1));
    }

    /**
     * The slide viewer pages through the chat's pictures: the friend's photo, downloaded in its row, is its page.
     * Nothing in this build opens the slide viewer (a photo's tap opens ProfilesImageViewerActivity), so the test starts
     * it with the extras that tap gives, and the chat's type.
     */
    @Test
    public void slideViewerPagesThroughTheChatsPhotos() throws Exception {
        // a name of its own: the class's tests share the database
        Friend nyoman = downloadedPhoto("+628124100081", "+628124100082", "Nyoman", "sawah_ubud.jpg", "Sawah di Ubud");
        File got = new File(StorageDir.getPrivateChatDir(0), "sawah_ubud.jpg");
        Finger.start(new Intent(RuntimeEnvironment.getApplication(), SlideImageViewerActivity.class)
                .putExtra("image", got.getPath()).putExtra("sender", "Nyoman").putExtra("room", "Nyoman")
                .putExtra("id", nyoman.pin).putExtra("conversation_type", 1).putExtra("conversation_media_type", 0)
                .putExtra("timestamp", System.currentTimeMillis()));
        Finger.top(SlideImageViewerActivity.class);
        Finger.waitFor(() -> shown(R.id.imgDisplay) != null && showsRed(shown(R.id.imgDisplay)));
        Finger.shot("slide-viewer.png");
    }

    /**
     * A picture shared from another app (its ACTION_SEND starts SendsToActivity, with the storage permission the user
     * granted before): the friend ticked, Send, a caption typed on the caption page, Send: the friend gets the photo.
     */
    @Test
    public void sharedPictureGoesToTheFriendWithItsCaption() throws Exception {
        s = new Session("+628124100041");
        Finger.launch();
        Friend sari = new Friend(s, "+628124100042", "Sari");
        sari.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("Sari"));   // her profile filed (ACCEPT_FRIEND_COMMIT): the picker lists friends once
        File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/pantai.jpg");
        pic.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Finger.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic))
                .setClassName(RuntimeEnvironment.getApplication(), SendsToActivity.class.getName()));
        Finger.waitFor(() -> Finger.texts().contains("Sari"));
        tick("Sari");
        Finger.tap("Send");
        Finger.top(FullScreenPictureActivity.class);
        Finger.tap(shown(R.id.gallery_caption_button));
        Finger.type((EditText) shown(R.id.gallery_caption_edittext), "pantai kita");
        Finger.tap(shown(R.id.button_agreement));
        Finger.shot("picture-caption-page.png");
        Finger.tap("Send");
        Finger.waitFor(() -> {
            CatfishMessageObject m = received(sari.pin, CatfishRESTAPI.MessageType.DATASEND_WCOMMENT);
            return m != null && new JSONObject(m.message).getString("message").equals("pantai kita")
                    && new JSONObject(m.message).getString("name").equals("pantai.jpg");
        });
    }

    /**
     * A friend's file and song (as ChatDataUploadExecutor sends them): each arrives as one row with its name and caption
     * and a download mark; a tap on the mark brings it to the phone's chat storage into that row: the file's row then
     * tells its size and opens it in the app that shows PDFs, and the song's play button plays it in the app's player.
     */
    @Test
    public void friendsFileAndSongAreDownloadedAndTheSongPlays() throws Exception {
        Friend budi = openChat("+628124100071", "+628124100072", "Budi");
        ShadowMediaPlayer.setMediaInfoProvider(stream -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        byte[] pdf = "%PDF-1.4 laporan".getBytes("UTF-8");
        byte[] mp3 = { (byte) 0xff, (byte) 0xfb, 0x10, 0, 1, 2, 3, 4 };
        budi.file("laporan.pdf", pdf, "data", "ini laporannya");
        budi.file("lagu.mp3", mp3, "audio", "dengar");
        Finger.waitFor(() -> Finger.texts().containsAll(Arrays.asList("laporan.pdf", "ini laporannya", "dengar"))
                && shown(R.id.data_download) != null && shown(R.id.voice_dl_btn) != null);
        assertFalse(Finger.texts().toString(), Finger.texts().stream().anyMatch(t -> t.contains("slink")));
        int rows = rows();
        Finger.shot("file-and-song-received.png");
        Finger.tap(shown(R.id.data_download));
        Finger.tap(shown(R.id.voice_dl_btn));
        Finger.waitFor(() -> Finger.texts().contains("16 B downloaded") && shown(R.id.voice_btn_play) != null);
        Finger.shot("file-and-song-downloaded.png");
        assertEquals(rows, rows());
        assertArrayEquals(mp3, Files.readAllBytes(new File(StorageDir.getPrivateChatDir(4), "lagu.mp3").toPath()));
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.ViewActivity");   // another app that shows PDFs
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter pdfs = IntentFilter.create(Intent.ACTION_VIEW, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, pdfs);
        Finger.tap("laporan.pdf");
        Intent opened = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        assertEquals("application/pdf", opened.getType());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(opened.getData())) {
            assertArrayEquals(pdf, ByteStreams.toByteArray(in));
        }
        Finger.tap(shown(R.id.voice_btn_play));
        Finger.waitFor(() -> FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying());
        Finger.tap(shown(R.id.voice_btn_play));   // paused
        Finger.tap(shown(R.id.voice_btn_play));   // and played again
        Finger.waitFor(() -> FizzPlayer.getInst().isPlayerPlaying() && !FizzPlayer.getInst().isPlayerPaused());
        assertEquals(1, Host.receivers("com.bradera.intents.action.MEDIAPLAYER"));   // the two plays keep one receiver of the player's broadcasts
        Finger.back();
        Finger.top(AlbusMainActivity.class);
        assertEquals(0, Host.receivers("com.bradera.intents.action.MEDIAPLAYER"));   // and the chat left takes it along
    }

    /**
     * A friend shares a song by fizzlink (the JSON CustomActionBarPageActivity.getJSONFizzlink builds): a tap on its row
     * opens the music player, which streams it; the track is not on the phone and the user isn't premium, so the
     * player offers no download.
     */
    @Test
    public void fizzlinkSongPlaysInTheMusicPlayerWithoutDownload() throws Exception {
        Friend budi = openChat("+628124100061", "+628124100062", "Budi");
        ShadowMediaPlayer.setMediaInfoProvider(stream -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        budi.send(CatfishRESTAPI.MessageType.SHARE_SLINK, new JSONObject().put("slink", "bradera://fl.bradera.com/Qw3rTy12")
                .put("message", "dengar ini").put("filename", "kenangan.mp3").put("filesize", "3 MB")
                .put("filepath", "/storage/emulated/0/Music/kenangan.mp3").put("timestamp", "1700000000000")
                .put("simplelink", "Qw3rTy12").toString());
        Finger.waitFor(() -> shown(R.id.flv_conv) != null);
        Finger.shot("fizzlink-song-row.png");
        Finger.tap(shown(R.id.flv_conv));
        MusicPlayerActivity player = Finger.top(MusicPlayerActivity.class);
        Finger.waitFor(() -> FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying()
                && player.findViewById(R.id.ib_download).getVisibility() == View.GONE);
        Finger.shot("fizzlink-song-player.png");
    }

    /** A chat of more messages than it loads at once (100): at its top, Show more brings the earlier ones. */
    @Test
    public void showMoreLoadsTheEarlierMessages() throws Exception {
        s = new Session("+628124100101");
        Finger.launch();
        Friend budi = new Friend(s, "+628124100102", "Budi");
        budi.text("the first message");
        for (int i = 1; i <= 100; i++) budi.text("note " + i);
        Finger.waitFor(() -> Finger.texts().contains("note 100"));
        Finger.tap("Budi");
        ListView list = Finger.top(ChatGroupConvActivity.class).findViewById(android.R.id.list);
        Finger.waitFor(() -> list.getCount() == 100);
        for (int i = 0; i < 60 && !Finger.texts().contains("Show more"); i++) Finger.drag(list, list.getHeight() * 3 / 4);
        Finger.shot("chat-show-more.png");
        Finger.tap("Show more");
        Finger.waitFor(() -> list.getCount() == 101);
        Finger.drag(list, list.getHeight() / 2);
        assertTrue(Finger.texts().contains("the first message"));
    }

    /**
     * Search in a chat of more messages than it loads (100): a word only in the earliest message, which is not loaded,
     * is fetched from the phone's store to the list's top and found there: its row is brought into view, no "No results".
     */
    @Test
    public void searchFindsAWordOnlyInTheEarliestMessage() throws Exception {
        s = new Session("+628124100141");
        Finger.launch();
        Friend putu = new Friend(s, "+628124100142", "Putu");   // a name of its own: the class's tests share the database
        putu.text("see you at the pasar");
        for (int i = 1; i <= 100; i++) putu.text("line " + i);
        Finger.waitFor(() -> Finger.texts().contains("line 100"));
        Finger.tap("Putu");
        ListView list = Finger.top(ChatGroupConvActivity.class).findViewById(android.R.id.list);
        Finger.waitFor(() -> list.getCount() == 100);
        int toasts = ShadowToast.shownToastCount();
        Finger.tap("Search");
        Finger.type((EditText) shown(R.id.et_search_chat), "pasar");
        Finger.shot("chat-search-typed.png");
        Finger.tap(shown(R.id.iv_search_up));
        Finger.waitFor(() -> list.getCount() == 101);
        Finger.frames(20);
        Finger.shot("chat-search-found.png");
        assertEquals("toasts: " + ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        assertTrue(Finger.texts().toString(), Finger.texts().contains("see you at the pasar"));
    }

    /** Scrolled up in a chat, the friend's new messages are counted over the list; a tap on the count goes down to them, and it goes. */
    @Test
    public void newMessageCountGoesDownToThem() throws Exception {
        s = new Session("+628124100111");
        Finger.launch();
        Friend budi = new Friend(s, "+628124100112", "Budi");
        for (int i = 1; i <= 40; i++) budi.text("note " + i);
        Finger.waitFor(() -> Finger.texts().contains("note 40"));
        Finger.tap("Budi");
        ListView list = Finger.top(ChatGroupConvActivity.class).findViewById(android.R.id.list);
        Finger.waitFor(() -> list.getCount() == 40);
        for (int i = 0; i < 10 && !Finger.texts().contains("note 40"); i++) Finger.drag(list, -list.getHeight() / 2);
        Finger.drag(list, list.getHeight() / 2);
        assertFalse(Finger.texts().contains("note 40"));
        budi.text("are you there");
        budi.text("hello?");
        Finger.waitFor(() -> Finger.texts().contains("2"));
        Finger.shot("chat-new-messages-count.png");
        Finger.tap("2");
        Finger.waitFor(() -> Finger.texts().contains("hello?"));
        Finger.shot("chat-new-messages-shown.png");
        assertFalse(Finger.texts().toString(), Finger.texts().contains("2"));   // down at them, the count goes
    }

    /** A chat's row on the chats tab, long pressed, Delete, confirmed: the row goes, and stays gone once the app is opened again. */
    @Test
    public void deletedChatLeavesTheChatsTab() throws Exception {
        s = new Session("+628124100131");
        Finger.launch();
        new Friend(s, "+628124100132", "Made").text("selamat pagi");
        Friend ketut = new Friend(s, "+628124100133", "Ketut");
        ketut.text("sampai besok");   // left unread: the chat is never opened
        Finger.waitFor(() -> Finger.texts().containsAll(Arrays.asList("selamat pagi", "sampai besok")));
        Finger.longPress(Finger.find("Ketut"));
        Finger.tap("Delete");
        Finger.shot("chats-delete.png");
        Finger.tap("OK");
        Finger.waitFor(() -> !Finger.texts().contains("Ketut"));
        Finger.back();   // the app left, and opened again from the launcher
        Finger.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Finger.waitFor(() -> Finger.texts().contains("selamat pagi"));
        Finger.shot("chats-deleted-reopened.png");
        assertFalse(Finger.texts().contains("Ketut"));
        ketut.text("apa kabar");   // the row comes back counting only the new message, as does the tab's badge
        Finger.waitFor(() -> Finger.texts().contains("apa kabar"));
        Finger.shot("chats-deleted-written-again.png");
        View row = Finger.find("apa kabar");
        while (row.findViewById(R.id.tv_sum_new_chat) == null) row = (View) row.getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_sum_new_chat)).getText().toString());
        View tab = ((TabLayout) Finger.top().findViewById(R.id.tab_layout)).getTabAt(1).getCustomView();
        assertEquals("2", ((TextView) tab.findViewById(R.id.tvAlertTab)).getText().toString());   // Made's one and Ketut's new one
    }

    /** A solid red photo as a JPEG, which showsRed tells on the screen. */
    private static byte[] redJpeg() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        BufferedImage red = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = red.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 32, 24);
        ImageIO.write(red, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** The user signed in, a friend sends a photo with a caption; the user opens the chat and downloads it into its row. */
    private Friend downloadedPhoto(String phone, String friendPhone, String name, String fileName, String caption) throws Exception {
        s = new Session(phone);
        Finger.launch();
        Friend friend = new Friend(s, friendPhone, name);
        byte[] photo = redJpeg();
        friend.file(fileName, photo, "image", caption);
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.tap(name);
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> shown(R.id.ll_pic_download) != null);
        Finger.tap(shown(R.id.ll_pic_download));
        File got = new File(StorageDir.getPrivateChatDir(0), fileName);
        Finger.waitFor(() -> shown(R.id.ll_pic_download) == null && got.isFile() && got.length() == photo.length);
        return friend;
    }

    /** Whether the picture shown is the red one. */
    private static boolean showsRed(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 80;
    }

    /** The rows of the open chat's list. */
    private static int rows() throws Exception {
        return ((ListView) Finger.top().findViewById(android.R.id.list)).getAdapter().getCount();
    }

    /** A shown view of this id in the window on top (rows hold other rows' views hidden), or null. */
    private static View shown(int id) throws Exception {
        return shown(Finger.windows().get(Finger.windows().size() - 1), id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The user signed in with this phone, the friend befriended and saying hello, the chat opened from the chats tab. */
    private Friend openChat(String myPhone, String friendPhone, String friendName) throws Exception {
        s = new Session(myPhone);
        Finger.launch();
        Friend friend = new Friend(s, friendPhone, friendName);
        friend.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains(friendName));
        Finger.tap(friendName);
        Finger.top(ChatGroupConvActivity.class);
        return friend;
    }

    /** Ticks the check box of the picker's row that shows this name. */
    private static void tick(String name) throws Exception {
        View row = Finger.find(name);
        while (row.findViewById(R.id.stfd_maxwidth_cbox) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.stfd_maxwidth_cbox));
    }

    /** The last message of this type from the user in owner's mailbox at the server. */
    private CatfishMessageObject received(String owner, CatfishRESTAPI.MessageType type) {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), owner, 0);
        CatfishMessageObject last = null;
        if (r.messages != null) {
            for (CatfishMessageObject m : r.messages) {
                if (s.me[0].equals(m.senderpin) && m.messagetype == type) last = m;
            }
        }
        return last;
    }

    /**
     * A friend's video, as the app's own video send builds it ("tipe":"video"): one row with Stream and Download; Stream
     * plays it from the server in the app's player, Download brings it to the phone into that row, which then offers Play.
     */
    @Test
    public void friendsVideoStreamsAndDownloadsIntoItsRow() throws Exception {
        Friend budi = openChat("+628124100121", "+628124100122", "Budi");
        ShadowMediaPlayer.setMediaInfoProvider(stream -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        byte[] mp4 = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4 };
        budi.file("liburan.mp4", mp4, "video", "liburan kami");
        Finger.waitFor(() -> shown(R.id.ll_stream) != null && shown(R.id.ll_download) != null);
        int rows = rows();
        Finger.shot("video-received.png");
        Finger.tap("Stream");
        Finger.waitFor(() -> FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying());
        Finger.shot("video-streaming.png");
        Finger.tap("Download");
        File got = new File(StorageDir.getPrivateChatDir(1), "liburan.mp4");
        Finger.waitFor(() -> got.isFile() && got.length() == mp4.length && shown(R.id.ll_play_download) != null);
        Finger.shot("video-downloaded.png");
        assertArrayEquals(mp4, Files.readAllBytes(got.toPath()));
        assertEquals(rows, rows());
    }
}
