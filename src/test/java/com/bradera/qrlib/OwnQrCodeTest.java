package com.bradera.qrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.util.ImageViewSaver;
import com.dornebex.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The own QR code as QrcodeViewFragment makes and saves it (the nic link, level M, drawn into the
 * image view, saved by ImageViewSaver as a PNG), read back from that file as ScanQrCodeFragment reads
 * a picked picture (FileQRCodeReader).
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class OwnQrCodeTest {

    @Test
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

    /**
     * From the drawer's Scan QR code page to the own QR code, whose share dialog's Save to gallery writes the code
     * under its file name, as the toast says.
     */
    @Test
    @Config(application = com.dornebex.mainapp.BraderaMainApp.class, qualifiers = "w411dp-h891dp")
    public void ownQrCodeIsSavedUnderItsFileName() throws Exception {
        new Session("+628170000331");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.scan_qrcode));
        Finger.tap(Finger.top().findViewById(R.id.btn_go_to_my_qr));
        Finger.tap(Finger.top().findViewById(R.id.btn_share_qrcode));
        Finger.shot("own-qr-share.png");
        Finger.tap(main.getString(R.string.save_to_gallery));
        File saved = new File(Environment.getExternalStorageDirectory(), "Bradera/Other/my_qr_code.png");
        assertTrue(saved.isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("/Bradera/Other/my_qr_code"));
    }

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }
}
