package com.bradera.qrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.setting.CatfishPreferences;
import com.dornebex.R;
import com.dornebex.activity.NicLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Drawer, Scan QR code, My QR code: a tap on the username and one on the PIN copy each to the clipboard; the share
 * dialog's Save to gallery writes the code under its file name, as the toast says, and that file reads back (as
 * ScanQrCodeFragment reads a picked picture) as the own nic link, which another app's VIEW hands to the app.
 */
@RunWith(BraderaTestRunner.class)
public class OwnQrCodeTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ownQrCodeIsCopiedAndSaved() throws Exception {
        Session s = new Session("+628110000951");
        // a username set earlier, as the username page's save leaves it (NicUsernameExecutor)
        new CatfishPreferences(s.app).edit().putString("nic_username", "sekar").commit();
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.scan_qrcode));
        Finger.tap("My QR code");
        Finger.shot("own-qr.png");
        ClipboardManager clipboard = (ClipboardManager) s.app.getSystemService(Context.CLIPBOARD_SERVICE);
        Finger.tap("@sekar");
        assertEquals("@sekar", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Finger.tap("NIC:" + s.me[0]);
        assertEquals(s.me[0], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Finger.tap(Finger.top().findViewById(R.id.btn_share_qrcode));
        Finger.shot("own-qr-share.png");
        Finger.tap(main.getString(R.string.save_to_gallery));
        File saved = new File(Environment.getExternalStorageDirectory(), "Bradera/Other/my_qr_code.png");
        assertTrue(saved.isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("/Bradera/Other/my_qr_code"));
        String link = FileQRCodeReader.getContent(saved.getPath());
        assertEquals("http://nic.bradera.com/" + s.me[0], link);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(NicLinkActivity.class.getName(),
                s.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }
}
