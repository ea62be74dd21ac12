package com.bradera.qrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.ImageViewSaver;
import com.dornebex.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The own QR code as QrcodeViewFragment makes and saves it (the nic link, level M, drawn into the
 * image view, saved by ImageViewSaver as a PNG), read back from that file as ScanQrCodeFragment reads
 * a picked picture (FileQRCodeReader); the own QR page's username and PIN copied by a tap.
 */
@RunWith(BraderaTestRunner.class)
public class OwnQrCodeTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    @Config(application = Application.class)
    public void ownQrCodeSavedToFileReadsBackAsTheNicLink() {
        Application app = RuntimeEnvironment.getApplication();
        String ownNic = "A1B2C3D4";
        String content = "http://nic.bradera.com/" + ownNic;

        QRHelper qrcodeUtil = QRHelper.newInstance();
        qrcodeUtil.setContent(content);
        qrcodeUtil.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
        qrcodeUtil.setWidthAndHeight(400, 400);
        Bitmap qrcode = qrcodeUtil.generate();

        ImageView iv = new ImageView(app);
        iv.setImageBitmap(qrcode);
        iv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        iv.layout(0, 0, 400, 400);

        String filePath = new File(app.getFilesDir(), ownNic).getAbsolutePath();
        assertTrue(ImageViewSaver.saveView(iv, filePath));

        assertEquals(content, FileQRCodeReader.getContent(filePath + ".png"));
    }

    /** Drawer, Scan QR code, Go to my qr: a tap on the username and one on the PIN copy each to the clipboard. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void usernameAndPinAreCopied() throws Exception {
        Session s = new Session("+628110000951");
        // a username set earlier, as the username page's save leaves it (NicUsernameExecutor)
        new CatfishPreferences(s.app).edit().putString("nic_username", "sekar").commit();
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Scan QR code");
        Finger.tap("Go to my qr");
        Finger.shot("own-qr.png");
        ClipboardManager clipboard = (ClipboardManager) s.app.getSystemService(Context.CLIPBOARD_SERVICE);
        Finger.tap("@sekar");
        assertEquals("@sekar", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Finger.tap("NIC:" + s.me[0]);
        assertEquals(s.me[0], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
