package com.bradera.qrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bradera.BraderaTestRunner;
import com.bradera.util.ImageViewSaver;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
