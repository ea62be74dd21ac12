package com.dornebex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;

import com.bradera.BraderaTestRunner;
import com.dornebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app browser: it opens the link it is given, copies it from its menu, and its settings page changes how it
 * loads pages.
 */
@RunWith(BraderaTestRunner.class)
public class InAppBrowserActivityTest {

    private static InAppBrowserActivity open(int page, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InAppBrowserActivity.class).putExtra("page", page).putExtra("uridata", url);
        InAppBrowserActivity activity = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheGivenUrl() {
        String url = "http://127.0.0.1:8001/index.html";
        WebView webView = open(0, url).findViewById(R.id.webView);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** The menu copies the page's link (its share button: ChatTapsTest, from a friend's link in a chat). */
    @Test
    public void linkIsCopied() {
        String url = "http://127.0.0.1:8001/page.html";
        InAppBrowserActivity browser = open(0, url);
        browser.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) browser.getFragmentManager().findFragmentByTag("BROWSER_DIALOG")).getView()
                .findViewById(R.id.ib_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void javascriptSettingIsSavedAndTakesEffect() {
        Switch javascript = open(1, "http://127.0.0.1:8001/").findViewById(R.id.switch_adjust_view);
        assertTrue(javascript.isChecked());
        javascript.performClick();

        WebView webView = open(0, "http://127.0.0.1:8001/").findViewById(R.id.webView);
        assertFalse(webView.getSettings().getJavaScriptEnabled());
    }
}
