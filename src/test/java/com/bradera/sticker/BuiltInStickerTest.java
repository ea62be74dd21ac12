package com.bradera.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The built-in sticker packages the app ships in assets/sticker (builtin_manifest and BRBASIC001.zip, plain shapes):
 * the first request for the packages stores them from the manifest and extracts each package with its stickers.
 * No screen asks for these packages (the bottom bar's getAllStickerPackage is never called), so this starts at the
 * service's request.
 */
@RunWith(BraderaTestRunner.class)
public class BuiltInStickerTest {
    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void shippedPackagesAreExtracted() throws Exception {
        new Session("+628124100051").start();
        List<StickerMessageObject> packages = new ArrayList<>();
        BraderaSticker.getAllStickerPackage(new IStickerPackageClientInterface() {
            public void onStickerPackageReady(StickerMessageObject[] pkgs) { }
            public void onStickerPackageUpdate(StickerMessageObject pkg) { packages.add(pkg); }
            public void onStickerPackageWaiting(int progress) { }
        });
        Session.waitFor(() -> packages.size() == 1);
        assertEquals("BRBASIC001", packages.get(0).stickerPackageId);
        assertArrayEquals(new String[] { "BRBASIC001_1", "BRBASIC001_2", "BRBASIC001_3", "BRBASIC001_4" }, packages.get(0).stickerIds);
    }
}
