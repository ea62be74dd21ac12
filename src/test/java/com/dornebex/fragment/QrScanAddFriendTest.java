package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ScanQrCodeActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding a friend by a QR code picture: the other user's QR code is shown and saved by the QR code page
 * (MenuActivity page 8, QrcodeViewFragment); the scan page (ScanQrCodeActivity, ScanQrCodeFragment) is
 * handed that picture from the gallery, reads it (FileQRCodeReader) and sends the friend request.
 */
@RunWith(BraderaTestRunner.class)
public class QrScanAddFriendTest {

    private Session session;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void friendAddedFromAQrCodePicture() throws Exception {
        String other = StandInServer.register("+628110000632")[0];
        session = new Session("+628110000631").start();

        Activity qrPage = Robolectric.buildActivity(MenuActivity.class, new Intent(session.app, MenuActivity.class)
                .putExtra("page", 8).putExtra("identity", 6).putExtra("id", other).putExtra("name", "Other")).setup().get();
        ShadowLooper.idleMainLooper();
        qrPage.findViewById(R.id.btn_share_qrcode).performClick();
        File picture = new File(CatfishPhotoStorage.getImageStorageDir(qrPage) + "/" + other + ".png");
        assertTrue(picture.isFile());

        ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class, new Intent(session.app, ScanQrCodeActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        scan.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = session.api.getMessagesWithRdcounter(session.server, other, 0);
            if (r.messages == null) return false;
            for (CatfishMessageObject m : r.messages) if (session.me[0].equalsIgnoreCase(m.senderpin)) return true;
            return false;
        });
        waitFor(scan::isFinishing);
    }

    /** Drawer, Scan QR code, the gallery: a picture with no QR code in it leaves the scan page as it was. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void pictureWithoutACodeLeavesTheScanPage() throws Exception {
        new Session("+628110000633");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.scan_qrcode));
        ScanQrCodeActivity scan = Finger.top(ScanQrCodeActivity.class);
        Finger.tap(scan.findViewById(R.id.btn_gallery));
        File picture = new File(scan.getFilesDir(), "pantai.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // the gallery (another app) hands back the picked picture
        shadowOf(scan).receiveResult(Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Finger.shot("scan-no-code.png");
        assertTrue(Finger.top() == scan && !scan.isFinishing());
    }
}
