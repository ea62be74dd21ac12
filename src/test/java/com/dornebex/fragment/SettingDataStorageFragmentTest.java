package com.dornebex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.service.CatfishService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Settings, Data storage, from the main screen's drawer: "No media" picked for Wi-Fi by a tap on the row's text is
 * kept (the page shows it when opened again) and stops the service downloading media by itself on Wi-Fi.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingDataStorageFragmentTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void noMediaOverWifiIsKeptAndStopsAutoDownload() throws Exception {
        Session s = new Session("+628110000971");
        Activity main = Finger.launch();
        shadowOf((ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        assertTrue(CatfishService.getServiceInstance().isAttachAutoDownload());

        SettingBackupFragmentTest.toSettings(main, "Data storage");
        Finger.tap("Wi-Fi");
        Finger.shot("setting-data-wifi-dialog.png");
        Finger.tap("No media");
        Finger.back();
        Finger.tap("Data storage");
        Finger.shot("setting-data-storage.png");
        assertTrue(Finger.texts().contains("No media"));
        assertFalse(CatfishService.getServiceInstance().isAttachAutoDownload());
    }
}
