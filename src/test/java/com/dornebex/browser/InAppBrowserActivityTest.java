package com.dornebex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.SendsToActivity;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The in-app browser as a user reaches it: a friend's link in a chat, its preview tapped. Its menu, each row tapped on
 * its text, copies the link, puts the search bar (which takes the words to find) in place of the top bar, and opens
 * the browser's settings, whose JavaScript switch holds for the next page. (Its share: ChatTapsTest.) The page is served on this machine.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InAppBrowserActivityTest {
    private HttpServer web;
    private String url;   // each test its own page: a link previewed in an earlier test shows no chat here

    @After
    public void tearDown() {
        if (web != null) web.stop(0);
        Finger.close();
        Session.stop();
    }

    @Test
    public void menuCopiesTheLinkAndSearchesThePage() throws Exception {
        InAppBrowserActivity browser = openLink("+628110000981", "+628110000982");
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        Finger.tap("Menu");
        Finger.shot("browser-menu.png");
        Finger.tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Finger.tap("Menu");
        Finger.tap("Search");
        Finger.type((EditText) browser.findViewById(R.id.et_search), "pasar");
        Finger.shot("browser-search.png");
        assertFalse(browser.findViewById(R.id.share).isShown());
        Finger.tap("Close search");
        assertFalse(browser.findViewById(R.id.et_search).isShown());
        assertTrue(browser.findViewById(R.id.share).isShown());
    }

    /**
     * The search bar's Next goes forward through the matches and Previous back. Robolectric's web view has no page
     * engine to highlight a match, so its engine (the provider WebView hands findNext to) is watched for the direction.
     */
    @Test
    public void searchNextGoesForwardAndPreviousBack() throws Exception {
        InAppBrowserActivity browser = openLink("+628110000989", "+628110000990");
        WebView page = browser.findViewById(R.id.webView);
        Object engine = ReflectionHelpers.getField(page, "mProvider");
        List<Boolean> forward = new ArrayList<>();
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(WebView.class.getClassLoader(),
                engine.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("findNext")) forward.add((Boolean) args[0]);
                    return method.invoke(engine, args);
                }));
        Finger.tap("Menu");
        Finger.tap("Search");
        Finger.type((EditText) browser.findViewById(R.id.et_search), "pasar");
        Finger.tap("Next");
        Finger.tap("Previous");
        assertEquals(Arrays.asList(true, false), forward);
    }

    @Test
    public void javascriptSwitchedOffInSettingsHoldsForTheNextPage() throws Exception {
        InAppBrowserActivity browser = openLink("+628110000983", "+628110000984");
        assertTrue(((WebView) browser.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        Finger.tap("Menu");
        Finger.tap("Settings");
        Finger.shot("browser-settings.png");
        Finger.tap("Adjust view");
        Finger.back();
        Finger.tap("Close");
        Finger.tap("Pasar Baru dibuka");
        WebView next = Finger.top(InAppBrowserActivity.class).findViewById(R.id.webView);
        assertFalse(next.getSettings().getJavaScriptEnabled());
    }

    /** The phone turned while the menu is open: the page comes back without the menu, and the menu opens and copies again. */
    @Test
    public void menuOpenWhenThePhoneTurns() throws Exception {
        openLink("+628110000987", "+628110000988");
        Finger.tap("Menu");
        assertTrue(Finger.texts().contains("Reduce data"));
        InAppBrowserActivity turned = (InAppBrowserActivity) Finger.turn();
        Finger.shot("browser-turned.png");
        assertFalse(Finger.texts().contains("Reduce data"));
        Finger.tap("Menu");
        Finger.tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) turned.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * "Use in-app browser" (drawer, Settings, Data storage) unticked by a tap on its text is unticked when the page opens
     * again, after the Chats and groups page too, and the friend's link then opens in another browser.
     */
    @Test
    public void linkOpensInAnotherBrowserOnceInAppBrowserIsUnticked() throws Exception {
        openLink("+628110000985", "+628110000986");
        Finger.tap("Close");
        Finger.back();
        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Data storage");
        Finger.tap("Use in-app browser");
        Finger.back();
        Finger.tap("Chats and groups");
        Finger.back();
        Finger.tap("Data storage");
        Finger.shot("setting-data-storage-browser.png");
        assertFalse(((CheckBox) Finger.find("Use in-app browser")).isChecked());
        assertTrue(Finger.texts().contains("Links open in another browser"));

        Finger.back();
        Finger.back();
        Finger.tap("Budi");
        Finger.tap("Pasar Baru dibuka");
        Intent opened = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    /** From the chats tab, a friend's link opened by a tap on its preview. */
    private InAppBrowserActivity openLink(String phone, String friendPhone) throws Exception {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 8096), 0);
        web.createContext("/", x -> {
            byte[] page = "<html><head><title>Pasar Baru dibuka</title></head><body>pasar</body></html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        web.start();
        url = "http://127.0.0.1:8096/" + phone.substring(9) + ".html";
        Session s = new Session(phone);
        Finger.launch();
        new Friend(s, friendPhone, "Budi").text(url);
        Finger.waitFor(() -> Finger.texts().contains(url));
        Finger.tap("Budi");
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Pasar Baru dibuka"));
        Finger.tap("Pasar Baru dibuka");
        return Finger.top(InAppBrowserActivity.class);
    }

    /** The phone turned while the share's options are open: the page comes back without them, and Share sends the link on again. */
    @Test
    public void shareOpenWhenThePhoneTurns() throws Exception {
        openLink("+628110000991", "+628110000992");
        Finger.tap(Finger.top().findViewById(R.id.share));
        String bradera = Finger.top().getString(R.string.send_to_bradera);
        assertTrue(Finger.texts().contains(bradera));
        InAppBrowserActivity turned = (InAppBrowserActivity) Finger.turn();
        Finger.shot("browser-share-turned.png");
        assertFalse(Finger.texts().contains(bradera));
        Finger.tap(turned.findViewById(R.id.share));
        Finger.tap(bradera);
        assertEquals(url, Finger.top(SendsToActivity.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
